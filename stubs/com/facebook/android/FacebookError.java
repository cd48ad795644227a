package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's error for a response that reports an error.
 */
public class FacebookError extends Throwable {
    public FacebookError(String message) {
        super(message);
    }
}
