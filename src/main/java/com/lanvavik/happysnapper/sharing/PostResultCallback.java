/*
 * Reports a post's outcome, either as success strings or as a failure code with its cause.
 */
package com.lanvavik.happysnapper.sharing;

/**
 * Receives responses from facebook.
 * 
 */
public interface PostResultCallback {

    void onPostSucceeded(String... args);

    void onPostFailed(int errorCode, Throwable throwable);
}
