/*
 * Raw ArrayList built with an initial capacity; it starts empty.
 */
package com.jalmebex.cloud.api;

import java.util.ArrayList;

public class PresizedList extends ArrayList {
    public PresizedList(final int size) {
        super(size);
    }
}
