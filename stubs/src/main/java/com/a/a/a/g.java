package com.a.a.a;

import java.io.IOException;

/**
 * Stand-in for the outside JSON parse error: what jackson-core's parser throws, handed on.
 */
public class g extends IOException {

	public g(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
