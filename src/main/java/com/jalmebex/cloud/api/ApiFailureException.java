/*
 * Checked exception whose message is the error code it was built with.
 */
package com.jalmebex.cloud.api;

public class ApiFailureException extends Exception {

    public ApiFailureException(String errorCode) {
        super(errorCode);
    }
}
