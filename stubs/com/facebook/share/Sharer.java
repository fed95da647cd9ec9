/*
 * Stand-in for the Facebook SDK's Sharer (com.facebook.share), which is not served here.
 */
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
