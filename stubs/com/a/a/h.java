package com.a.a;

/**
 * Stand-in for the Facebook SDK's error for a response that reports an error.
 */
public class h extends Throwable {
    public h(String message) {
        super(message);
    }
}
