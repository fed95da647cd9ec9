/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook), which is not served here. The
 * sign-in stand-in answers at once, so no Facebook activity result ever comes back to it.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
