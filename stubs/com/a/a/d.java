package com.a.a;

/**
 * Stand-in for the Facebook SDK's dialog error.
 */
public class d extends Throwable {
    public d(String message) {
        super(message);
    }
}
