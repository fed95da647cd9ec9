/*
 * Robolectric tests of a first launch and of the sound setting. The first test plays once and
 * checks the stores it made: 200 coins and question 1 in coin_number.db, and in
 * one_pic_same_sound.db one unanswered row for each Pictures asset but one. It then checks the
 * puzzle shown against the current picture's name. The second test toggles sound on HomeScreen and
 * checks, through the shadow of GameHelper.soundPool, that typing plays the character sound only
 * while sound is on, including in a game opened before the toggle.
 */
package org.welnovik.picdsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunMakesTheStoresAndPlayShowsAPuzzle() throws Exception {
        MainActivity game = Game.play();

        assertEquals("200", Game.query(game, "coin_number.db", "SELECT coin_count FROM coin_number_table"));
        assertEquals("1", Game.query(game, "coin_number.db", "SELECT current_number FROM coin_number_table"));
        // For example, 31 entries under Pictures must give 30 rows still flagged 'U'.
        assertEquals(game.getAssets().list("Pictures").length - 1 + "",
                Game.query(game, "one_pic_same_sound.db", "SELECT count(*) FROM main_table WHERE answered_flag = 'U'"));

        String pic = GameHelper.getCurrentPic();
        // The name splits on "__": part 2 is the question number and part 3 the hint. For example,
        // "…__1__red-apple.png" must show "HINT: red apple".
        assertEquals("1", pic.split("__")[2]);
        assertEquals(pic, Game.query(game, "coin_number.db", "SELECT current_pic FROM coin_number_table"));
        assertEquals("HINT: " + pic.split("__")[3].replace("-", " ").replace(".png", ""),
                ((TextView) game.findViewById(R.id.hintView)).getText().toString());
        // The row has one slot per answer letter.
        assertEquals(Game.answer().length(), ((ViewGroup) game.findViewById(R.id.answerRow)).getChildCount());
        List<String> bank = Game.bank(game);
        for (char c : Game.answer().toCharArray()) {
            // Each letter is removed once, so a letter that repeats in the answer must appear that
            // many times in the bank.
            assertTrue(bank.remove("" + c));
        }
        assertEquals(View.VISIBLE, game.findViewById(R.id.mAdView2).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.premium_bottom2).getVisibility());
        Menu menu = new RoboMenu(game);
        assertTrue(game.onCreateOptionsMenu(menu));
        assertTrue(game.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void soundControlTurnsEffectsOffAndOn() {
        HomeScreen home = Game.home();
        TextView sound = home.findViewById(R.id.soundTextView);
        assertEquals("SOUND: ON", sound.getText().toString());

        sound.performClick();
        assertEquals("SOUND: OFF", sound.getText().toString());
        assertFalse(GameHelper.isSoundOn(home));
        home.findViewById(R.id.playTextView).performClick();
        MainActivity game = (MainActivity) Game.open(home);
        Game.type(game, Game.answer().substring(0, 1));
        // With sound off, typing a correct letter plays nothing.
        assertFalse(shadowOf(GameHelper.soundPool).wasResourcePlayed(R.raw.character));

        sound.performClick();
        assertEquals("SOUND: ON", sound.getText().toString());
        Game.type(game, Game.answer().substring(1, 2));
        // Turning sound back on at home takes effect in the game already open, with no reopening.
        assertTrue(shadowOf(GameHelper.soundPool).wasResourcePlayed(R.raw.character));
    }
}
