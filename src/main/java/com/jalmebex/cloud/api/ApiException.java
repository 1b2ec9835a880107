/*
 * Checked exception that carries only a message, with no cause.
 */
package com.jalmebex.cloud.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
