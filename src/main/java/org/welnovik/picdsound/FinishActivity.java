package org.welnovik.picdsound;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown when every picture of every set is answered.
 */
public class FinishActivity extends Activity {

    /**
     * A plain closing screen with no input and no result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_screen);
    }
}
