/*
 * Test helper that drives the app like a player. It launches screens through Robolectric, taps
 * bank letters, answer slots and dialog buttons, and advances the main looper's clock. It also
 * opens each named SQLite database directly for raw reads and writes. The picture-name helpers
 * rely on the "__"-separated picture name reported by GameHelper.
 */
package org.welnovik.picdsound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a player does: from the launcher, by taps. */
class Game {

    /**
     * The twelve views of the letter bank, in screen order; tapBank and bank walk them in this
     * order.
     */
    static final int[] BANK = { R.id.finish_text, R.id.textView2, R.id.textView3, R.id.textView4,
            R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9,
            R.id.textView10, R.id.textView11, R.id.textView12 };

    static HomeScreen home() {
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    /** Taps Play on a new launcher screen and opens the game screen it starts. */
    static MainActivity play() {
        HomeScreen home = home();
        home.findViewById(R.id.playTextView).performClick();
        // The cast holds because the intent Play starts names MainActivity.
        return (MainActivity) open(home);
    }

    /** Opens the activity that the given one started last. */
    static Activity open(Activity from) {
        // Reading the next started intent removes it from the queue, so each intent can be opened
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String answer() {
        // The answer is the second "__" field: "SEA (the-ocean)__SEE__1__to-look.png" gives "SEE".
        return GameHelper.getCurrentPic().split("__")[1];
    }

    static List<String> bank(Activity game) {
        List<String> letters = new ArrayList<>();
        for (int id : BANK) {
            letters.add(((TextView) game.findViewById(id)).getText().toString());
        }
        return letters;
    }

    /** Taps the visible bank letters that spell the word. */
    static void type(Activity game, String word) {
        for (char c : word.toCharArray()) {
            // Each tapped letter is hidden, so a repeated letter is taken from the next visible
            // copy.
            tapBank(game, c);
        }
    }

    static void tapBank(Activity game, char c) {
        for (int id : BANK) {
            TextView tv = game.findViewById(id);
            // Only a visible view whose whole text is that one letter counts, and the first match
            // in BANK order is tapped.
            if (tv.getVisibility() == View.VISIBLE && tv.getText().toString().equals("" + c)) {
                tv.performClick();
                return;
            }
        }
        // Fails the test when the letter is absent or already used.
        throw new AssertionError("no visible bank letter " + c);
    }

    /** Fills the slots with the answer but a wrong last letter. */
    static void typeWrong(Activity game) {
        String answer = answer();
        type(game, answer.substring(0, answer.length() - 1));
        for (int id : BANK) {
            TextView tv = game.findViewById(id);
            // The first visible letter the answer does not end with is used, so the last slot gets
            // a wrong letter; an empty text always ends the answer and is skipped.
            if (tv.getVisibility() == View.VISIBLE && !answer.endsWith(tv.getText().toString())) {
                tv.performClick();
                return;
            }
        }
    }

    static TextView slot(Activity game, int i) {
        // Slots are the answer row's children, left to right from index 0.
        return (TextView) ((ViewGroup) game.findViewById(R.id.answerRow)).getChildAt(i);
    }

    static void wait(int seconds) {
        // Advancing the main looper's clock runs tasks posted with delays up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps a button of the dialog shown last. */
    static void answerDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling afterwards runs whatever the button's handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void exec(Context context, String db, String sql) {
        SQLiteDatabase database = context.openOrCreateDatabase(db, 0, null);
        database.execSQL(sql);
        database.close();
    }

    static String query(Context context, String db, String sql) {
        SQLiteDatabase database = context.openOrCreateDatabase(db, 0, null);
        Cursor cursor = database.rawQuery(sql, null);
        // Only the first column of the first row is read, as a string; no rows gives null. Each
        // call opens and closes its own connection.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        database.close();
        return value;
    }
}
