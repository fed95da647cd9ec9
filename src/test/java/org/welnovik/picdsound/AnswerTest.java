/*
 * Robolectric tests that play the puzzle screen through taps and check the SQLite databases behind
 * it. They cover right and wrong answers, leaving mid-puzzle, finishing every set, and upgrading
 * version-1 databases. Every test begins at the launcher with 200 coins on the first picture.
 */
package org.welnovik.picdsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

    /** Types the right answer and opens the congrats screen that follows. */
    private static CongratsActivity solve(MainActivity game) {
        // After the right word is typed, the congrats screen is started one second later, so the
        // clock must be advanced before it can be found.
        Game.type(game, Game.answer());
        Game.wait(1);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // 2000 is the request code the game screen uses for the congrats screen.
        assertEquals(2000, started.requestCode);
        return Robolectric.buildActivity(CongratsActivity.class, started.intent).setup().get();
    }

    /** Hands the congrats screen's reply back to the game screen. */
    private static void reply(MainActivity game, CongratsActivity congrats) {
        assertTrue(congrats.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(congrats).getResultCode());
        // The original intent stands in for the request so the game screen receives the reply
        // under the same request code.
        shadowOf(game).receiveResult(congrats.getIntent(), Activity.RESULT_OK, shadowOf(congrats).getResultIntent());
    }

    @Test
    public void rightAnswerPaysAdvancesAndShowsCongrats() {
        MainActivity game = Game.play();
        String pic = GameHelper.getCurrentPic();
        String answer = Game.answer();
        CongratsActivity congrats = solve(game);

        // A right answer pays 12 coins (200 to 212) and moves the picture number from 1 to 2.
        assertEquals("212", Game.query(game, "coin_number.db", "SELECT coin_count FROM coin_number_table"));
        assertEquals("2", Game.query(game, "coin_number.db", "SELECT current_number FROM coin_number_table"));
        assertEquals("A", Game.query(game, "one_pic_same_sound.db",
                "SELECT answered_flag FROM main_table WHERE pic = '" + pic + "'"));
        // Both per-picture tables are emptied once the picture is solved.
        assertEquals("0", Game.query(game, "all_chars.db", "SELECT count(*) FROM all_chars_table"));
        assertEquals("0", Game.query(game, "bought_letters.db", "SELECT count(*) FROM bought_letters_table"));

        Bundle bundle = congrats.getIntent().getBundleExtra("BUNDLE");
        assertEquals(answer, bundle.getString("ANSWER"));
        // The suggestion is the picture name up to " (": "SEA (the-ocean)__SEE__1__to-look.png"
        // gives "SEA".
        assertEquals(pic.substring(0, pic.indexOf(" (")), bundle.getString("SUGGESTION"));
        assertEquals(answer, ((TextView) congrats.findViewById(R.id.answerTextView)).getText().toString());
        assertEquals(bundle.getString("SUGGESTION_MEANING"),
                ((TextView) congrats.findViewById(R.id.suggestionMeaningTextView)).getText().toString());
        assertEquals(bundle.getString("ANSWER_MEANING"),
                ((TextView) congrats.findViewById(R.id.answerMeaningTextView)).getText().toString());
        assertEquals("212 X", ((TextView) congrats.findViewById(R.id.totalCoinsTextView)).getText().toString());

        congrats.findViewById(R.id.continueTextView).performClick();
        assertEquals("CONTINUE", shadowOf(congrats).getResultIntent().getStringExtra("RESPONSE"));
        reply(game, congrats);
        // CONTINUE moves to another picture and keeps the game screen open with the new total.
        assertNotEquals(pic, GameHelper.getCurrentPic());
        assertEquals("212 X", ((TextView) game.findViewById(R.id.coinsTextView)).getText().toString());
        assertFalse(game.isFinishing());

        congrats = solve(game);
        // Back on the second congrats screen answers ABORT, which closes the game screen too.
        congrats.onBackPressed();
        assertEquals("ABORT", shadowOf(congrats).getResultIntent().getStringExtra("RESPONSE"));
        reply(game, congrats);
        assertTrue(game.isFinishing());
    }

    @Test
    public void wrongAnswerChangesNothingAndASlotGivesItsLetterBack() {
        MainActivity game = Game.play();
        String pic = GameHelper.getCurrentPic();
        Game.typeWrong(game);

        // A wrong word shakes the answer row and plays the incorrect sound.
        assertNotNull(game.findViewById(R.id.answerRow).getAnimation());
        assertTrue(shadowOf(GameHelper.soundPool).wasResourcePlayed(R.raw.incorrect));
        Game.wait(1);
        // Even after the one-second delay, no congrats screen is started and neither coins,
        // picture number nor answered flag change.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        assertEquals("200", Game.query(game, "coin_number.db", "SELECT coin_count FROM coin_number_table"));
        assertEquals("1", Game.query(game, "coin_number.db", "SELECT current_number FROM coin_number_table"));
        assertEquals("U", Game.query(game, "one_pic_same_sound.db",
                "SELECT answered_flag FROM main_table WHERE pic = '" + pic + "'"));

        TextView slot = Game.slot(game, 0);
        int hidden = hidden(game);
        // Tapping a filled slot empties it and shows its letter in the bank again, so one fewer
        // bank letter is hidden.
        slot.performClick();
        assertEquals("", slot.getText().toString());
        assertEquals(hidden - 1, hidden(game));
        // The freed letter goes into the first empty slot, which is slot 0 here.
        Game.tapBank(game, Game.answer().charAt(0));
        assertEquals(Game.answer().substring(0, 1), slot.getText().toString());

        // The second slot's letter goes back, then into the first slot: the emptied second slot
        // has nothing left to give back.
        Game.slot(game, 1).performClick();
        slot.performClick();
        Game.tapBank(game, Game.answer().charAt(1));
        Game.slot(game, 1).performClick();
        assertEquals(hidden - 1, hidden(game));
    }

    /**
     * Counts hidden bank letters; each letter placed in a slot is hidden, not removed.
     */
    private static int hidden(Activity game) {
        int hidden = 0;
        for (int id : Game.BANK) {
            hidden += game.findViewById(id).getVisibility() == View.INVISIBLE ? 1 : 0;
        }
        return hidden;
    }

    @Test
    public void leavingAndComingBackKeepsThePictureAndItsBank() {
        MainActivity game = Game.play();
        String pic = GameHelper.getCurrentPic();
        Game.type(game, Game.answer().substring(0, 1));
        // The bank is captured with one letter already used, so the comparison also covers which
        // letters are hidden.
        java.util.List<String> bank = Game.bank(game);
        game.onBackPressed();
        assertTrue(game.isFinishing());

        MainActivity again = Game.play();
        assertEquals(pic, GameHelper.getCurrentPic());
        assertEquals(bank, Game.bank(again));
        assertEquals("200", Game.query(again, "coin_number.db", "SELECT coin_count FROM coin_number_table"));
    }

    @Test
    public void answeringEverySetWalksToTheFinishScreen() {
        MainActivity game = Game.play();
        for (int set = 1; set <= 2; set++) {
            for (int pic = 0; pic < 2; pic++) {
                // Picture names carry their set after the second "__": for "SUN
                // (a-star)__SON__2__a-boy.png" that is "2".
                assertEquals(set + "", GameHelper.getCurrentPic().split("__")[2]);
                CongratsActivity congrats = solve(game);
                congrats.findViewById(R.id.continueTextView).performClick();
                reply(game, congrats);
            }
            if (set == 1) {
                assertEquals("2", Game.query(game, "coin_number.db", "SELECT current_set FROM coin_number_table"));
            }
        }
        // Two sets of two pictures: the fourth answer opens the finish screen and closes the game,
        // and the coins end at 200 + 4 × 12 = 248.
        assertEquals(FinishActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
        assertEquals("248", Game.query(game, "coin_number.db", "SELECT coin_count FROM coin_number_table"));
    }

    /**
     * Writes a database as a version-1 install left it, then stamps it version 1 so opening it
     * through the app runs the upgrade.
     */
    private static void version1(Context context, String db, String... sql) {
        SQLiteDatabase database = context.openOrCreateDatabase(db, 0, null);
        for (String s : sql) {
            database.execSQL(s);
        }
        database.setVersion(1);
        database.close();
    }

    @Test
    public void anUpdateKeepsAnsweredPicturesAndGivesCoins() {
        Context context = RuntimeEnvironment.getApplication();
        // Two answered pictures, two unanswered, and the current picture BEE, which the upgrade is
        // expected to replace.
        version1(context, "one_pic_same_sound.db",
                "CREATE TABLE main_table (_id INTEGER PRIMARY KEY, pic TEXT, set_number INTEGER, answered_flag CHAR(1) DEFAULT 'U')",
                "INSERT INTO main_table (pic, set_number, answered_flag) VALUES ('SEA (the-ocean)__SEE__1__to-look.png', 1, 'A')",
                "INSERT INTO main_table (pic, set_number, answered_flag) VALUES ('SUN (a-star)__SON__2__a-boy.png', 2, 'A')",
                "INSERT INTO main_table (pic, set_number, answered_flag) VALUES ('BEE (an-insect)__BE__1__to-exist.png', 1, 'U')",
                "INSERT INTO main_table (pic, set_number, answered_flag) VALUES ('PEAR (a-fruit)__PAIR__1__two-of-a-kind.png', 1, 'U')");
        version1(context, "coin_number.db",
                "CREATE TABLE coin_number_table (_id INTEGER PRIMARY KEY, coin_count INTEGER, current_number INTEGER, current_pic TEXT, current_set INTEGER)",
                "INSERT INTO coin_number_table VALUES (null, 50, 3, 'BEE (an-insect)__BE__1__to-exist.png', 1)");
        version1(context, "bought_letters.db",
                "CREATE TABLE bought_letters_table (_id INTEGER PRIMARY KEY, letter_index INTEGER, letter TEXT)",
                "INSERT INTO bought_letters_table (letter_index, letter) VALUES (0, 'B')");
        version1(context, "all_chars.db",
                "CREATE TABLE all_chars_table (_id INTEGER PRIMARY KEY, character TEXT)",
                "INSERT INTO all_chars_table (character) VALUES ('B')");

        // Opening the launcher performs every upgrade.
        HomeScreen home = Game.home();

        // The BEE row is replaced in place by KNIGHT, while the order and the answered flags stay
        // the same.
        assertEquals("SEA (the-ocean)__SEE__1__to-look.png,SUN (a-star)__SON__2__a-boy.png,"
                        + "KNIGHT (a-warrior)__NIGHT__2__the-dark-hours.png,PEAR (a-fruit)__PAIR__1__two-of-a-kind.png",
                Game.query(home, "one_pic_same_sound.db", "SELECT group_concat(pic) FROM (SELECT pic FROM main_table ORDER BY _id)"));
        assertEquals("A,A,U,U", Game.query(home, "one_pic_same_sound.db",
                "SELECT group_concat(answered_flag) FROM (SELECT answered_flag FROM main_table ORDER BY _id)"));
        // The update gives 200 coins (50 to 250) and resets the current picture to
        // "logo_picture.png".
        assertEquals("250", Game.query(home, "coin_number.db", "SELECT coin_count FROM coin_number_table"));
        assertEquals("logo_picture.png", Game.query(home, "coin_number.db", "SELECT current_pic FROM coin_number_table"));
        assertEquals("250 X", ((TextView) home.findViewById(R.id.coinsTextView)).getText().toString());
        assertEquals("0", Game.query(home, "all_chars.db", "SELECT count(*) FROM all_chars_table"));

        // With its letters cleared, play resumes at PEAR, the unanswered picture left in set 1.
        MainActivity game = Game.play();
        assertEquals("0", Game.query(game, "bought_letters.db", "SELECT count(*) FROM bought_letters_table"));
        assertEquals("PEAR (a-fruit)__PAIR__1__two-of-a-kind.png", GameHelper.getCurrentPic());
    }
}
