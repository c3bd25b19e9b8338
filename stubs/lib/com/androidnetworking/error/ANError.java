/*
 * Replacement for Fast Android Networking's request error (not served by the registry).
 */
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message) {
        super(message);
    }
}
