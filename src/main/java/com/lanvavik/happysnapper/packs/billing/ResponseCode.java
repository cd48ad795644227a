package com.lanvavik.happysnapper.packs.billing;

/**
 * The store's answer code for a request.
 */
public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_ERROR
}
