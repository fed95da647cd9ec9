/*
 * Robolectric tests for spending and buying coins. They cover the help dialog's 30-coin letters
 * and the shop opened for request 1000. A test switch makes the store either decline or pay.
 * Premium is checked hiding the ads on both screens.
 */
package org.welnovik.picdsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void unpaid() {
        // The store switch is global, so it is reset after each test to keep the next test unpaid.
        BillingClient.setPaysForTests(false);
    }

    private static String coins(Activity screen) {
        return ((TextView) screen.findViewById(R.id.coinsTextView)).getText().toString();
    }

    /** Opens the buy-coins screen that the given screen started for 1000 and taps a product. */
    private static BuyCoinsActivity buy(Activity from, int product) {
        // 1000 is the request code both the launcher and the game screen use for the shop.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        BuyCoinsActivity shop = Robolectric.buildActivity(BuyCoinsActivity.class, started.intent).setup().get();
        shop.findViewById(product).performClick();
        // The result is passed back only when the shop has closed; a failed purchase leaves it
        // open with no reply.
        if (shop.isFinishing()) {
            shadowOf(from).receiveResult(started.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        }
        return shop;
    }

    @Test
    public void helpSellsARightLetterForThirtyCoinsThatStays() {
        MainActivity game = Game.play();
        game.findViewById(R.id.helpTextView).performClick();
        Game.answerDialog(DialogInterface.BUTTON_POSITIVE);

        // Help costs 30 coins: 200 drops to 170.
        assertEquals("170 X", coins(game));
        assertEquals("170", Game.query(game, "coin_number.db", "SELECT coin_count FROM coin_number_table"));
        // The bought letter's position is stored, so the expected letter is read from the answer
        // at that index.
        int index = Integer.parseInt(Game.query(game, "bought_letters.db", "SELECT letter_index FROM bought_letters_table"));
        String letter = Game.answer().substring(index, index + 1);
        TextView slot = Game.slot(game, index);
        assertEquals(letter, slot.getText().toString());
        // A bought slot gets a bitmap background and ignores taps, keeping its letter.
        assertTrue(slot.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        slot.performClick();
        assertEquals(letter, slot.getText().toString());

        game.onBackPressed();
        MainActivity again = Game.play();
        // The bought letter and the lower coin count are both restored after leaving and
        // replaying.
        assertEquals(letter, Game.slot(again, index).getText().toString());
        assertEquals("170 X", coins(again));
    }

    @Test
    public void helpIsRefusedForTheLastLetterAndSendsThePoorToTheShop() {
        MainActivity game = Game.play();
        String answer = Game.answer();
        // With only the last letter missing, help refuses with "Nope!" and charges nothing.
        Game.type(game, answer.substring(0, answer.length() - 1));
        game.findViewById(R.id.helpTextView).performClick();
        assertEquals("Nope!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("200 X", coins(game));

        // Below the 30-coin price, accepting help opens the shop instead and leaves the 20 coins
        // untouched.
        Game.exec(game, "coin_number.db", "UPDATE coin_number_table SET coin_count = 20");
        game = Game.play();
        game.findViewById(R.id.helpTextView).performClick();
        Game.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(BuyCoinsActivity.class.getName(),
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("20", Game.query(game, "coin_number.db", "SELECT coin_count FROM coin_number_table"));
    }

    @Test
    public void coinsAreBoughtOnlyWhenTheStorePays() {
        MainActivity game = Game.play();
        game.findViewById(R.id.coinsTextView).performClick();
        BuyCoinsActivity shop = buy(game, R.id.buy300TextView);
        // Unpaid: the shop stays open, sets no result, shows its toast and the coins stay at 200.
        assertFalse(shop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shop).getResultCode());
        assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
        assertEquals("200 X", coins(game));

        BillingClient.setPaysForTests(true);
        // The coin image opens the same shop as the coin count.
        game.findViewById(R.id.coinImage).performClick();
        shop = buy(game, R.id.buy300TextView);
        assertEquals("purchased_300_coins", shadowOf(shop).getResultIntent().getStringExtra("PURCHASE"));
        // 300 coins added to 200 gives 500, both on screen and in the database.
        assertEquals("500 X", coins(game));
        assertEquals("500", Game.query(game, "coin_number.db", "SELECT coin_count FROM coin_number_table"));
    }

    @Test
    public void premiumFromTheHomeScreenHidesTheAds() {
        BillingClient.setPaysForTests(true);
        HomeScreen home = Game.home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.mAdView).getVisibility());
        home.findViewById(R.id.coinsTextView).performClick();
        buy(home, R.id.buyPremiumTextView);

        assertTrue(GameHelper.isPremium(home));
        // Premium also adds 500 coins (200 to 700), hides the ad view and shows the premium image.
        assertEquals("700", Game.query(home, "coin_number.db", "SELECT coin_count FROM coin_number_table"));
        assertEquals(View.GONE, home.findViewById(R.id.mAdView).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.premium_bottom).getVisibility());

        MainActivity game = Game.play();
        // The game screen opened after the purchase shows the premium image and no ads as well.
        assertEquals(View.GONE, game.findViewById(R.id.mAdView2).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.premium_bottom2).getVisibility());
    }
}
