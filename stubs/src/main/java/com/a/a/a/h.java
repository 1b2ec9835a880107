package com.a.a.a;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the outside streaming JSON reader, handing on to jackson-core's JsonParser: a() is
 * the next token, b() skips the current value's children, c() the current token, d() the current
 * field name and f() the current value as text. Parse errors are thrown as g.
 */
public class h implements Closeable {

	private static final JsonFactory FACTORY = new JsonFactory();

	private final JsonParser parser;

	public h(InputStream in) throws IOException {
		parser = FACTORY.createParser(in);
	}

	public l a() throws IOException {
		try {
			return l.of(parser.nextToken());
		}
		catch (JsonProcessingException e) {
			throw new g(e);
		}
	}

	public h b() throws IOException {
		try {
			parser.skipChildren();
			return this;
		}
		catch (JsonProcessingException e) {
			throw new g(e);
		}
	}

	public l c() {
		return l.of(parser.currentToken());
	}

	public String d() throws IOException {
		return parser.currentName();
	}

	public String f() throws IOException {
		return parser.getValueAsString();
	}

	@Override
	public void close() throws IOException {
		parser.close();
	}
}
