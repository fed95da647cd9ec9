/*
 * Shows both words of a solved pair, with their meanings and the coin total. It always ends with
 * RESULT_OK. The RESPONSE extra tells the game screen whether to go on or stop.
 */
package org.welnovik.picdsound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shown after a right answer. It replies RESPONSE "CONTINUE" from its continue control, and
 * "ABORT" when the player leaves it with Back.
 */
public class CongratsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.congrats_screen);

        // Every field comes from the "BUNDLE" extra built by the screen that started this one. The
        // coins arrive as an int under TOTAL_COINS; for 212 the text reads "212 X".
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        ((TextView)findViewById(R.id.suggestionTextView)).setText(bundle.getString("SUGGESTION"));
        ((TextView)findViewById(R.id.suggestionMeaningTextView)).setText(bundle.getString("SUGGESTION_MEANING"));
        ((TextView)findViewById(R.id.answerTextView)).setText(bundle.getString("ANSWER"));
        ((TextView)findViewById(R.id.answerMeaningTextView)).setText(bundle.getString("ANSWER_MEANING"));
        ((TextView)findViewById(R.id.totalCoinsTextView)).setText(bundle.getInt("TOTAL_COINS") +" " + "X");

        findViewById(R.id.continueTextView).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                reply("CONTINUE");
            }
        });
    }

    private void reply(String response){
        setResult(RESULT_OK, new Intent().putExtra("RESPONSE", response));
        finish();
    }

    /**
     * Back does not call the default handler, so leaving still answers RESULT_OK with "ABORT"
     * instead of a cancelled result.
     */
    @Override
    public void onBackPressed(){
        reply("ABORT");
    }
}
