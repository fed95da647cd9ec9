/*
 * Robolectric tests of what MainActivity starts, saves and asks for outside the puzzle itself: the
 * logo opening InfoScreen, the screenshot written three seconds after a puzzle shows, the rate
 * prompt tied to the stored question number, and Facebook sign-in and sharing. The tests share
 * static state. That state includes AccessToken's current token, ShadowAlertDialog's latest dialog
 * (reset by playQuestion) and the coin_number.db row that Game.exec rewrites. The Facebook test
 * has to idle the main looper before the share screen starts, because the GraphRequest stub posts
 * its answer there rather than answering at once.
 */
package org.welnovik.picdsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void theLogoOpensTheInfoScreen() {
        MainActivity game = Game.play();
        game.findViewById(R.id.logoTextView).performClick();
        assertEquals(InfoScreen.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Opening InfoScreen also finishes the game activity, so it is not left under the info
        // screen.
        assertTrue(game.isFinishing());
    }

    @Test
    public void theScreenIsSavedThreeSecondsAfterAPuzzleShows() {
        // With external storage removed, the screenshot must fall back to the app's private
        // "PicDSound" directory; once storage is mounted, it goes to PicDSound/screenshot.png on
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity game = Game.play();
        // The path stays null until the three-second delay has run.
        assertNull(game.screenshotPath);
        Game.wait(3);
        assertEquals(new File(game.getDir("PicDSound", Context.MODE_PRIVATE), "screenshot.png").getPath(), game.screenshotPath);
        // A non-zero length proves the image was written, not just the path set.
        assertTrue(new File(game.screenshotPath).length() > 0);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game = Game.play();
        Game.wait(3);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PicDSound/screenshot.png").getPath(), game.screenshotPath);
        assertTrue(new File(game.screenshotPath).length() > 0);
    }

    /** Plays at the given question number and waits for the screenshot. */
    private static MainActivity playQuestion(int number) {
        // Rewrites the stored question number before play, so the prompt check reads that number.
        Game.exec(Game.home(), "coin_number.db", "UPDATE coin_number_table SET current_number = " + number);
        // Without this reset, a dialog from an earlier play would still be the latest one, and the
        // "no prompt" asserts could not pass.
        ShadowAlertDialog.reset();
        MainActivity game = Game.play();
        Game.wait(3);
        return game;
    }

    @Test
    public void theRatePromptAsksAtThresholdsByTheStoredAnswer() {
        MainActivity game = playQuestion(11);
        assertEquals("Care to rate this app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Game.answerDialog(DialogInterface.BUTTON_NEUTRAL);
        // The neutral answer stores 0, and a second play at 11 shows no prompt.
        assertEquals(0, GameHelper.getRated(game));

        playQuestion(11);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        game = playQuestion(21);
        // At 21 the prompt comes back, and the positive answer stores 1 and opens the store page
        // for the app's own package.
        Game.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, GameHelper.getRated(game));
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=org.welnovik.picdsound", market.getDataString());

        playQuestion(51);
        // Once rated is 1, even question 51 brings no prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void facebookSignsInThenOpensTheShareScreen() {
        MainActivity game = Game.play();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be put back at the next step; a null active
        // network makes the click show "Hold it!" and start nothing.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.findViewById(R.id.facebookTextView).performClick();
        assertEquals("Hold it!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(game).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A fresh play plus the wait gives a screenshot path, which the share intent must carry as
        // "Path".
        game = Game.play();
        Game.wait(3);
        // Clearing the static token forces the sign-in path; the LoginManager stub then sets a
        // token at once.
        AccessToken.setCurrentAccessToken(null);
        game.findViewById(R.id.facebookTextView).performClick();
        // The share screen waits for the profile request, which answers later.
        assertNull(shadowOf(game).getNextStartedActivity());
        // Runs the posted "me" answer, and only then does the share screen start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(FacebookActionsActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(game.screenshotPath, share.getStringExtra("Path"));
        assertNotNull(AccessToken.getCurrentAccessToken());
        // Even with a token already set, the click still waits on the profile request before
        // starting the share screen.
        game.findViewById(R.id.facebookTextView).performClick();
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(game.screenshotPath, shadowOf(game).getNextStartedActivity().getStringExtra("Path"));

        // Built from the same intent, so the share screen reads the same Path.
        FacebookActionsActivity actions = Robolectric.buildActivity(FacebookActionsActivity.class, share).setup().get();
        // A bitmap must be loaded: the ShareApi stub reports success only when every photo has an
        // image, and that success gives the toast below.
        assertTrue(((ImageView) actions.findViewById(R.id.screenshotImageView)).getDrawable() instanceof BitmapDrawable);
        actions.findViewById(R.id.shareTextView).performClick();
        assertEquals("Shared on Facebook!", ShadowToast.getTextOfLatestToast());
    }
}
