/*
 * Prepares the game's stores before anything reads state, then shows the coin count and sound
 * setting. The launcher also starts either ads or the premium badge. Play opens the puzzle screen.
 * The coin count opens the shop for request 1000, whose reply is handled in onActivityResult.
 * onResume then redraws the coins.
 */
package org.welnovik.picdsound;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Launcher screen. It sets up the game's stores, shows the coins and opens the puzzle screen, the
 * buy-coins screen and the sound setting.
 */
public class HomeScreen extends Activity {

    /**
     * Both views are static so code outside this activity can reach the latest launcher's ad and
     * badge through the getters below.
     */
    private static AdView adView;
    private static ImageView premiumBottomImage;
    private TextView coinsTextView;
    private TextView soundTextView;

    public static AdView getAdView(){
        return adView;
    }

    public static ImageView getPremiumBottomImage(){
        return premiumBottomImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);

        // These objects are built only for what their constructors do and are dropped at once. For
        // AllCharsDb, that is opening the database so its table is created or upgraded.
        new PictureDb(this);
        new CoinNumberDb(this);
        new AllCharsDb(this);
        // Game state is loaded only after the three stores are set up.
        GameHelper.loadGameState(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Sounds are prepared at start only when the setting is on. Turning sound on later
        // prepares them in the toggle.
        if(GameHelper.isSoundOn(this)){
            GameHelper.initSounds(this);
        }

        coinsTextView = (TextView)findViewById(R.id.coinsTextView);
        soundTextView = (TextView)findViewById(R.id.soundTextView);
        adView = (AdView)findViewById(R.id.mAdView);
        premiumBottomImage = (ImageView)findViewById(R.id.premium_bottom);

        coinsTextView.setOnClickListener(GameHelper.createBuyListener(this));
        showSoundSetting();

        findViewById(R.id.playTextView).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                GameHelper.playCharacterSound(HomeScreen.this);
                startActivity(new Intent(HomeScreen.this, MainActivity.class));
            }
        });

        soundTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(GameHelper.isSoundOn(HomeScreen.this)){
                    GameHelper.setSounds(HomeScreen.this, "OFF");
                }else{
                    // initSounds must run before the confirming tap sound, or there would be
                    // nothing loaded to play.
                    GameHelper.setSounds(HomeScreen.this, "ON");
                    GameHelper.initSounds(HomeScreen.this);
                    GameHelper.playCharacterSound(HomeScreen.this);
                }
                showSoundSetting();
            }
        });

        // Ads are initialised and requested only for non-premium players; premium players see the
        // bottom image instead.
        if(!GameHelper.isPremium(this)){
            MobileAds.initialize(this, getString(R.string.parse_admob_id));
            adView.loadAd(new AdRequest.Builder().build());
            adView.setVisibility(View.VISIBLE);
        }else{
            premiumBottomImage.setVisibility(View.VISIBLE);
        }
    }

    private void showSoundSetting(){
        soundTextView.setText(GameHelper.isSoundOn(this) ? "SOUND: ON" : "SOUND: OFF");
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The game screen may have changed the coins.
        coinsTextView.setText(GameHelper.getCoins() +" " + "X");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        // onResume shows the new coins.
        if(resultCode == Activity.RESULT_OK && requestCode == 1000){
            // The current coin count is passed in so the purchase can be added to it.
            GameHelper.handlePurchase(this, data, GameHelper.getCoins());
        }
    }
}
