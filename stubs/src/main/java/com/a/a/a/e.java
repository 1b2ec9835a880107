package com.a.a.a;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the outside JSON reader's factory: a(in) makes a reader (h) over the stream.
 */
public class e {

	public h a(InputStream in) throws IOException {
		return new h(in);
	}
}
