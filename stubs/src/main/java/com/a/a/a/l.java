package com.a.a.a;

/**
 * Stand-in for the outside JSON token type: the tokens of jackson-core's JsonToken under the
 * names the cloud parsers use.
 */
public enum l {
	NOT_AVAILABLE, START_OBJECT, END_OBJECT, START_ARRAY, END_ARRAY, FIELD_NAME, VALUE_EMBEDDED_OBJECT,
	VALUE_STRING, VALUE_NUMBER_INT, VALUE_NUMBER_FLOAT, VALUE_TRUE, VALUE_FALSE, VALUE_NULL;

	static l of(com.fasterxml.jackson.core.JsonToken token) {
		return token == null ? null : valueOf(token.name());
	}
}
