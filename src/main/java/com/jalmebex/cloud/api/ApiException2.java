package com.jalmebex.cloud.api;

/**
 * Checked exception declared by onError; its only content is the message.
 */
public class ApiException2 extends Exception {

    public ApiException2(String prefix) {
        super(prefix);
    }
}
