/*
 * Explains how the game is played; it only shows its layout.
 */
package org.welnovik.picdsound;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells how the game is played.
 */
public class InfoScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_screen);
    }
}
