package com.lanvavik.happysnapper.packs.billing;

/**
 * The store's answer to a restore request; the restored items arrive as state changes before it.
 */
public class RestoreResult {
}
