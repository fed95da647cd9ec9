/*
 * Runs the main guessing screen. It shows one picture from the app assets, a row of answer slots
 * and a bank of twelve letters, and the player spells the answer by tapping bank letters into the
 * active slot. Coins, question number, current picture, bank letters and bought help letters are
 * stored in several private SQLite databases, so a puzzle resumes with the same picture, bank and
 * revealed letters after a restart. onCreate wires the views and listeners, then setupScreen calls
 * loadPuzzle, which picks a picture and builds the bank and slots. Filling the last slot triggers
 * checkAnswer, and the congratulations screen's result decides whether the next puzzle loads.
 */
package org.welnovik.picdsound;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{

    /**
     * Request code for the congratulations screen. onActivityResult uses it to tell that result
     * apart from the coin purchase screen (request code 1000) and from Facebook login results.
     */
    final private int CONGRATS_REQUEST_CODE = 2000;
    final int sdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Static so other classes can open picture assets; it is set in onCreate before setupScreen
     * loads the first picture.
     */
    public static AssetManager assets;
    /**
     * Slot views in answer order, one per answer character; index i matches slotState[i],
     * revealedFlags[i] and child i of answerRow.
     */
    private ArrayList<TextView> answerViews;
    /**
     * Maps each slot to the bank view whose letter it holds, or to null when the slot is empty;
     * clearing a slot uses this to make that bank letter visible again.
     */
    private HashMap<TextView, TextView> answerMap;
    /**
     * The twelve bank views in a fixed order; all_chars.db saves and restores them position by
     * position.
     */
    private ArrayList<TextView> letterBankViews;
    /**
     * Bank positions already given an answer letter by fillRandomLetters, so no two answer letters
     * land on the same position; cleared at each loadPuzzle.
     */
    private ArrayList<Integer> usedBankIndices;
    private TableRow answerRow;
    private TextView letterView1;
    private TextView letterView2;
    private TextView letterView3;
    private TextView letterView4;
    private TextView letterView5;
    private TextView letterView6;
    private TextView helpView;
    private TextView letterView7;
    private TextView letterView8;
    private TextView letterView9;
    private TextView letterView10;
    private TextView letterView11;
    private TextView letterView12;
    private SlotClickListener slotClickListener;
    private BankLetterListener bankLetterListener;
    private static LayoutInflater inflater;
    private ImageView picImageView;
    private TextView hintView;
    private String answer;
    private String answerMeaning;
    private String suggestion;
    private String suggestionMeaning;
    private int answerLength;
    private SQLiteDatabase database;
    private Cursor cursor;
    private InputStream inputStream;
    private char[] alphabet = new char[]{'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S',
            'T','U','V','W','X','Y','Z'};
    /**
     * One string per answer character; a position is set to null once a purchase reveals that
     * letter.
     */
    private String[] answerChars;
    /**
     * Per-slot state, 0 for empty and 1 for filled. It has length 1 only until loadPicture sizes
     * it to the answer.
     */
    private int[] slotState = new int[1];
    private int[] revealedFlags; /* will be 1 for helped letters and 0 for others */
    private AlertDialog buyDialog;
    private Random random;
    /**
     * Index of the slot the next bank tap fills; updateActiveSlot keeps it on the first empty
     * slot.
     */
    private int activeSlot = 0;
    /**
     * True only until the first loadPuzzle, which resumes the saved picture instead of drawing a
     * random one.
     */
    private boolean firstLoad = true;
    /**
     * Slot index shared with fillLetter, which reads this field instead of taking a parameter, so
     * callers must set it before each fillLetter call.
     */
    private int letterIndex;
    private static ImageView premiumImage;
    private static Timer timer;
    private Handler handler;
    private TextView logoTextView;
    private static AdView adView;
    private TextView facebookView;
    public String userName = null;
    private String admobId;
    private ConnectivityManager connectivityManager;
    //Facebook sdk
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    /**
     * Question numbers at which the rate prompt may appear.
     */
    int[] rateThresholds = new int[] { 11, 21, 51, 101, 200 };
    private final String logTag = "PicDSound";
    /**
     * Letter chosen by the last purchase; it is stored with letterIndex in bought_letters.db.
     */
    String boughtLetter;
    private TextView numberTextView;
    private ImageView coinImage;
    private TextView coinsTextView;
    private int screenHeight;
    private int screenWidth;
    /**
     * Path of the screenshot taken three seconds after each puzzle load, passed to the Facebook
     * share screen; it stays null until a capture succeeds.
     */
    String screenshotPath;

    private BoughtLettersDb boughtLettersDb;

    /**
     * Static access to the banner view found by the latest onCreate.
     */
    public static AdView getAdView(){
        return adView;
    }

    public static ImageView getPremiumImage(){
        return premiumImage;
    }

    /**
     * True when the current question number equals one of rateThresholds; for example, number 21
     * gives true and 22 gives false.
     */
    private boolean isRateDue(){
        boolean result = false;
        for(int k : rateThresholds){
            if(k == GameHelper.getCurrentNumber()){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * showRatePrompt writes 0 for "Not yet", 1 for rated and 2 for declined, and -1 is tested
     * here. With -1 the prompt appears at any threshold. With 0 it appears only at thresholds
     * above 11, that is 21, 51, 101 or 200. With 1 or 2 it never appears.
     */
    private void maybeShowRatePrompt(){
        int checkRated = GameHelper.getRated(this);
        if(checkRated == -1 && isRateDue()){
            showRatePrompt();
        }else{
            if(checkRated == 0 && GameHelper.getCurrentNumber() > 11 && isRateDue()){
                showRatePrompt();
            }
        }
    }

    /**
     * Resets the per-puzzle lists and bank visibility, then resumes or draws a picture; both paths
     * reach loadPicture, which rebuilds the bank and the slots. Old slot views are removed here
     * because createAnswerViews only adds new ones.
     */
    private void loadPuzzle(){

        GameHelper.playNewQuestionSound(this);

        // Refreshed on every load because checkAnswer and purchases change the coin count between
        // puzzles.
        coinsTextView.setText(GameHelper.getCoins() + " X");
        numberTextView.setText(""+GameHelper.getCurrentNumber());

        //clear all the structures
        usedBankIndices.clear();
        answerRow.removeAllViews();
        resetActiveSlot();
        answerViews.clear();
        answerMap.clear();

        //set all letters visible again
        for(TextView tv : letterBankViews){
            tv.setVisibility(View.VISIBLE);
        }

        // On the first load, the picture saved in coin_number.db is resumed. checkAnswer writes
        // logo_picture.png there after a solve, marking that no puzzle is in progress, so a new
        // picture is drawn instead.
        if(firstLoad){
            database = getBaseContext().openOrCreateDatabase("coin_number.db", Context.MODE_PRIVATE, null);
            cursor = database.rawQuery("SELECT current_pic FROM coin_number_table", null);
            if(cursor.moveToFirst()){
                GameHelper.setCurrentPic(cursor.getString( cursor.getColumnIndex( "current_pic"  ) ) );
            }
            cursor.close();
            database.close();
            if(!GameHelper.getCurrentPic().equals("logo_picture.png")){
                //remove the current pic from the list of remaining pics
                try{
                    // Drops the resumed picture from the remaining list so loadNextPuzzle cannot
                    // draw it again. If the name is absent, indexOf returns -1, remove throws, and
                    // the error is only logged.
                    GameHelper.getRemainingPics().remove( GameHelper.getRemainingPics().indexOf( GameHelper.getCurrentPic() ) );
                }catch(Exception e){
                    Log.e(logTag, e.toString());
                }
                loadPicture();
            }else{
                loadNextPuzzle();
            }
            firstLoad = false;
        }else{
            loadNextPuzzle();
        }

        //take screenshot
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bm = ImageUtils.captureView(findViewById(R.id.mainLayout));
                    if(ImageUtils.saveBitmapToExternal(MainActivity.this, bm, "screenshot.png") != null){
                        screenshotPath = ImageUtils.saveBitmapToExternal(MainActivity.this, bm, "screenshot.png");
                    }else{
                        screenshotPath = ImageUtils.saveBitmapToInternal(MainActivity.this, bm, "screenshot.png");
                    }
                    maybeShowRatePrompt();
                } catch (Exception e) {
                    Log.e(logTag, "Failed to take snapshot");
                }
            }
        }, 3000);
    }

    /**
     * Draws a random picture from the remaining list and saves it as current. When the list is
     * empty, it moves to the next set and refills the list with that set's unanswered pictures
     * from one_pic_same_sound.db. When no further set exists, FinishActivity opens and this screen
     * closes.
     */
    private void loadNextPuzzle(){

        if(GameHelper.getRemainingPics().size() > 0){

            int randomIndex = random.nextInt(GameHelper.getRemainingPics().size());
            // remove returns the drawn name and takes it out of the list, so one set never repeats
            // a picture.
            GameHelper.setCurrentPic(GameHelper.getRemainingPics().remove(randomIndex));
            GameHelper.saveCurrentPic(this);
            loadPicture();

        }else{ //try loading next set

            GameHelper.setCurrentSet( GameHelper.getCurrentSet() + 1 );
            if(GameHelper.hasSet(this, GameHelper.getCurrentSet())){

                GameHelper.saveCurrentSet(this);

                //collect the unanswered pics of the new set
                database = getBaseContext().openOrCreateDatabase("one_pic_same_sound.db", Context.MODE_PRIVATE, null);
                cursor = database.rawQuery("SELECT pic FROM main_table WHERE answered_flag = "
                        + "'U'" + " AND set_number = " + GameHelper.getCurrentSet(), null);

                if(cursor.moveToFirst()){
                    do{
                        // logo_picture.png is the "no puzzle in progress" marker and is never
                        // added as a playable picture.
                        if(!cursor.getString(cursor.getColumnIndex("pic")).equals("logo_picture.png")){
                            GameHelper.getRemainingPics().add(cursor.getString(cursor.getColumnIndex("pic")));
                        }
                    }while(cursor.moveToNext());
                }
                cursor.close();
                database.close();
                // Goes back through loadPuzzle so the refilled list is drawn from. A set with no
                // unanswered pictures leaves the list empty, which moves on to the set after it.
                loadPuzzle();

            }else{

                startActivity(new Intent(MainActivity.this, FinishActivity.class));
                finish();
            }
        }
    }


    /**
     * The picture file name carries the puzzle data, split on "__": part 0 is the suggestion with
     * an optional parenthesised meaning, part 1 the answer, and part 3 the hint ending in .png,
     * with hyphens standing for spaces. Part 2 is not read. For example, parts "cat (a-pet)",
     * "KAT", anything, "small-pet.png" give suggestion "cat", meaning "(a pet)", answer length 3
     * and hint "small pet".
     */
    private void loadPicture(){

        String[] details = GameHelper.getCurrentPic().split("__");

        String suggestionString = details[0];

        if(suggestionString.contains("(")){
            // The minus one drops the space before the parenthesis, so a name with "(" at index 4
            // keeps characters 0 to 2.
            suggestion = suggestionString.substring(0, suggestionString.indexOf("(") - 1);
            suggestionMeaning = suggestionString.substring(suggestionString.indexOf("(")).replace("-", " ");
        }else{

            suggestion = suggestionString;
            suggestionMeaning = "";
        }
        answer = details[1];
        answerLength = answer.length();
        answerMeaning = details[3].replace("-", " ").replace(".png", "");

        char[] answerChar = answer.toCharArray();
        answerChars = new String[answerChar.length];
        for(int index = 0; index < answerChars.length; index++){
            answerChars[index]=answerChar[index] + "";
        }

        // Fresh arrays sized to the answer, so every slot starts empty and unrevealed.
        slotState = new int[answerLength];
        revealedFlags = new int[answerLength];
        try{

            // A missing or unreadable image only logs, leaving the previous picture on screen.
            inputStream = assets.open("Pictures/"+GameHelper.getCurrentPic());
            Drawable picDrawable = Drawable.createFromStream(inputStream, "Pictures/"+GameHelper.getCurrentPic());
            picImageView.setImageDrawable(picDrawable);
            inputStream.close();
        }catch(IOException e){
            Log.e(logTag, "Error loading image");
        }

        hintView.setText("HINT: " + answerMeaning);

        // The bank must hold the answer letters before createAnswerViews replays bought letters,
        // because fillLetter hides a matching visible bank letter.
        loadLetterBank();
        resetActiveSlot();
        createAnswerViews();
    }

    /*
    * Set active slot to the first index whose state is empty
    */
    private void updateActiveSlot(){

        // If no slot is empty, the loop finds nothing and activeSlot keeps its old value.
        for(int i=0; i < slotState.length; i++){
            if(slotState[i]==0){
                activeSlot = i;
                break;
            }
        }
    }

    /**
     * Counts empty slots and is true only when exactly one remains; states {1,0,1} give true and
     * {0,0,1} give false.
     */
    private boolean isOneSlotLeft(){

        int state = 0;
        for(int i=0; i < slotState.length; i++){
            if(slotState[i]==0){
                ++state;
            }
        }

        return state == 1;
    }

    /**
     * Used to refuse a purchase when one empty slot is left and every other slot already holds its
     * correct letter. Slots are compared with the answer position by position, and the empty slot
     * is given '1' so it does not count. With answer CAT and slots C, A, empty, the count is 2,
     * which equals 3 - 1, so the result is true; slots C, O, empty give 1 and false.
     */
    private boolean isOneLetterShort(){

        boolean result = false;

        if(isOneSlotLeft()){

            int rightAnswer = 0;
            char[] answerChar = answer.toCharArray();
            char[] givenAnswer = new char[answerChars.length];

            for(int i = 0; i < answerChars.length; i++){
                givenAnswer[i] = (answerViews.get(i).getText() != null && !answerViews.get(i).getText().equals(""))
                        ? answerViews.get(i).getText().charAt(0) : '1';
            }

            for(int i = 0; i < answerChars.length; i++){
                if(answerChar[i] == givenAnswer[i]){
                    ++rightAnswer;
                }
            }

            Log.e("PicDSoundRightAnswers: ", Arrays.toString(answerChar));
            Log.e("PicDSoundGivenAnswers: ", Arrays.toString(givenAnswer));

            if(rightAnswer == answerChar.length - 1){
                result = true;
            }
        }

        return result;
    }

    private void resetActiveSlot(){
        activeSlot = 0;
    }

    /**
     * Scans slots in order, stops at the first empty one, and is true only when the last slot is
     * reached while filled; {1,1,1} gives true and {1,0,1} gives false.
     */
    private boolean isAnswerFull(){

        boolean result = false;

        for(int i=0; i < slotState.length; i++){
            if(slotState[i]==0){
                break;
            }
            if(slotState[i]==1){
                if(i==slotState.length-1){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Restores the bank from all_chars.db in saved order, filling at most twelve views. The saved
     * letters are kept only if every answer letter can be matched to a distinct bank view.
     * Otherwise, or when the table has no rows, a new random bank is generated and saved.
     */
    @SuppressWarnings("deprecation")
    private void loadLetterBank(){

        database = getBaseContext().openOrCreateDatabase("all_chars.db", Context.MODE_PRIVATE, null);
        cursor = database.rawQuery("SELECT * FROM all_chars_table", null);

        if(cursor.moveToFirst()){
            int i = 0;
            do{
                String nextChar = cursor.getString(cursor.getColumnIndex("character"));
                letterBankViews.get(i++).setText(nextChar);
            }while(cursor.moveToNext() && i < letterBankViews.size());

            if(!bankMatchesAnswer()){
                fillRandomLetters();
            }
        }else{
            fillRandomLetters();
        }
        cursor.close();
        database.close();
    }

    /**
     * Fills all twelve views with random letters A to Z, then writes the answer letters in order
     * onto distinct random positions, so the bank always contains the whole answer. For a
     * three-letter answer, draws of 7, 7, 2, 10 place letters at 7, 2 and 10, because the repeated
     * 7 is skipped. i advances only on a placement, so the loop needs the answer to be no longer
     * than the bank.
     */
    private void fillRandomLetters(){

        for(int i=0; i < letterBankViews.size(); i++){
            letterBankViews.get(i).setText( "" + alphabet[random.nextInt(alphabet.length)] );
        }

        for(int i=0; i < answer.length(); ){
            int j = random.nextInt(letterBankViews.size());
            if(!usedBankIndices.contains(j)){
                usedBankIndices.add(j);
                letterBankViews.get(j).setText(""+answer.charAt(i++));
            }
        }
        saveLetterBank();
    }

    /**
     * Greedy match in which each answer character claims the first unclaimed bank view with the
     * same text, so repeated letters need repeated views. Answer "TOT" with only one T in the bank
     * claims two views, and the result is false.
     */
    private boolean bankMatchesAnswer(){

        boolean result = false;
        ArrayList<Integer> indicesUsed = new ArrayList<>();

        for(char c : answer.toCharArray()){
            for(int i = 0; i < letterBankViews.size(); i++){
                if(indicesUsed.contains(i)){
                    continue;
                }
                if(letterBankViews.get(i).getText().equals(""+c)){
                    indicesUsed.add(i);
                    break;
                }
            }
        }

        if(indicesUsed.size() == answer.length()){
            result = true;
        }

        return result;
    }

    /**
     * Inflates one slot per answer character into answerRow. Widths of 240, 320, 480 and 600
     * pixels get fixed square sizes, and other widths keep the layout size. It then replays every
     * bought letter stored in bought_letters.db through fillLetter, enters the remaining empty
     * slots in answerMap with null, and gives every slot its font and tap listener.
     */
    private void createAnswerViews(){

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        for(int i=0; i < answerLength; i++){

            TextView tv = (TextView) inflater.inflate(R.layout.answer_textviews, null);

            if(screenWidth == 240){
                tv.setWidth(25);
                tv.setHeight(25);
            }else if(screenWidth == 320){
                tv.setWidth(35);
                tv.setHeight(35);
            }else if(screenWidth == 480){
                tv.setWidth(50);
                tv.setHeight(50);
            }else if(screenWidth == 600){
                tv.setWidth(60);
                tv.setHeight(60);
            }

            answerRow.addView(tv);
            answerViews.add(tv);
        }

        //check if there are any helped letter revealed previously
        database = getBaseContext().openOrCreateDatabase("bought_letters.db", Context.MODE_PRIVATE, null);
        cursor = database.rawQuery("SELECT * FROM bought_letters_table", null);
        if(cursor.moveToFirst()){
            do{
                // Set before fillLetter, which reads this field to find the slot to reveal.
                letterIndex = cursor.getInt(cursor.getColumnIndex("letter_index"));
                fillLetter(cursor.getString(cursor.getColumnIndex("letter")));
            }while(cursor.moveToNext());
        }
        cursor.close();
        database.close();

        for(TextView slot : answerViews){
            slot.setOnClickListener(slotClickListener);
            // Slots revealed by fillLetter already map to the bank view hidden for them, and this
            // check keeps that mapping.
            if(!answerMap.containsKey(slot)){
                answerMap.put(slot, null);
            }
        }
        applyLetterFonts();
    }

    private void applyLetterFonts(){

        for(TextView tv : answerViews){
            FontLoader.applyFont(getBaseContext(), tv);
        }
    }

    /**
     * Appends one row per bank view in bank order; loadLetterBank reads the rows back in the same
     * order.
     */
    private void saveLetterBank(){

        database = getBaseContext().openOrCreateDatabase("all_chars.db", Context.MODE_PRIVATE, null);
        for(TextView tv : letterBankViews){

            String character = tv.getText().toString();
            database.execSQL("INSERT INTO all_chars_table(character) VALUES (?)", new Object[]{character});
        }
        database.close();
    }

    /**
     * Reads the display size in pixels, which later picks slot sizes and help backgrounds,
     * attaches fonts and listeners to the bank, coin display, logo and help view, then loads the
     * first puzzle. It depends on onCreate having found the views, created the lists and
     * listeners, and run GameHelper.loadGameState.
     */
    @SuppressLint("NewApi")
    public void setupScreen(){

        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //Set the 400 X 400 constraint to the image view
        if(screenWidth == 480){
            picImageView.setMinimumWidth(400);
            picImageView.setMinimumHeight(400);
        }

        Log.e("Screen Width and Height", screenWidth + " " + screenHeight);

        boughtLettersDb = new BoughtLettersDb(this);

        for(TextView tv : letterBankViews){
            FontLoader.applyFont(getBaseContext(), tv);
        }

        // Bank letters use BankLetterListener, which puts the tapped letter into the active slot.
        for(TextView tv : letterBankViews){
            tv.setOnClickListener(bankLetterListener);
        }

        // One listener is shared by the coin count and the coin image.
        GameHelper.BuyCoinsClickListener buyCoinsClickListener = GameHelper.createBuyListener(this);
        coinsTextView.setOnClickListener(buyCoinsClickListener);
        coinImage.setOnClickListener(buyCoinsClickListener);
        logoTextView.setOnClickListener(new GameHelper.InfoClickListener(this));
        helpView.setOnClickListener(new BuyLetterListener());

        coinsTextView.setText(GameHelper.getCoins() + " X");
        numberTextView.setText(""+GameHelper.getCurrentNumber());

        loadPuzzle();
    }

    /**
     * Order matters: views, lists and listeners are created and saved progress is loaded before
     * setupScreen starts a puzzle. Banner ads load only for players who are not premium, and
     * premium players see the premium image instead. The Facebook login callback is registered
     * here, and results reach it through onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        timer = new Timer();

        admobId = getString(R.string.parse_admob_id);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if(GameHelper.isSoundOn(this)){
            GameHelper.initSounds(this);
        }

        coinImage = findViewById(R.id.coinImage);
        coinsTextView = findViewById(R.id.coinsTextView);
        numberTextView = findViewById(R.id.numberTextView);
        logoTextView = findViewById(R.id.logoTextView);
        picImageView = findViewById(R.id.pic);
        hintView = findViewById(R.id.hintView);
        answerRow = findViewById(R.id.answerRow);
        letterView1 = findViewById(R.id.finish_text);
        letterView2 = findViewById(R.id.textView2);
        letterView3 = findViewById(R.id.textView3);
        letterView4 = findViewById(R.id.textView4);
        letterView5 = findViewById(R.id.textView5);
        letterView6 = findViewById(R.id.textView6);
        helpView = findViewById(R.id.helpTextView);
        letterView7 = findViewById(R.id.textView7);
        letterView8 = findViewById(R.id.textView8);
        letterView9 = findViewById(R.id.textView9);
        letterView10 = findViewById(R.id.textView10);
        letterView11 = findViewById(R.id.textView11);
        letterView12 = findViewById(R.id.textView12);
        facebookView = findViewById(R.id.facebookTextView);
        // Created once and reused; BuyLetterListener sets its message and buttons on every tap.
        buyDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Light)).create();
        buyDialog.setTitle("Want to buy a letter?");

        // Must be set before setupScreen, because loadPicture opens the picture through it.
        assets = getAssets();
        answerViews = new ArrayList<>();
        answerMap = new HashMap<>();
        letterBankViews = new ArrayList<>();
        usedBankIndices = new ArrayList<>();
        handler = new Handler();
        random = new Random();

        //add letter bank views to TextViews
        letterBankViews.add(letterView1);
        letterBankViews.add(letterView2);
        letterBankViews.add(letterView3);
        letterBankViews.add(letterView4);
        letterBankViews.add(letterView5);
        letterBankViews.add(letterView6);
        letterBankViews.add(letterView7);
        letterBankViews.add(letterView8);
        letterBankViews.add(letterView9);
        letterBankViews.add(letterView10);
        letterBankViews.add(letterView11);
        letterBankViews.add(letterView12);

        premiumImage = findViewById(R.id.premium_bottom2);
        adView = findViewById(R.id.mAdView2);
        bankLetterListener = new BankLetterListener();
        slotClickListener = new SlotClickListener();

        //facebook login requirement
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        GameHelper.loadGameState(this);
        setupScreen();

        if(!GameHelper.isPremium(this)){
            MobileAds.initialize(this, admobId);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("F4C70640D423F5FBF387CF8D3D29735C")
                    .addTestDevice("5E280C8E9E74EE60AF6BBE057DF72B1B")
                    .build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        }else{
            premiumImage.setVisibility(View.VISIBLE);
        }

        //facebook login callback
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.i("LoginActivity", response.toString());
                        // Get facebook data from login
                        try {
                            userName = object.getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        Intent intent = new Intent(MainActivity.this, FacebookActionsActivity.class);
                        intent.putExtra("User", userName);
                        intent.putExtra("Path", screenshotPath);
                        startActivity(intent);
                        overridePendingTransition(R.anim.zoom_in, 0);
                    }
                });

                Bundle params = new Bundle();
                params.putString("fields", "name");
                request.setParameters(params);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                Log.e(logTag, exception.toString());
                Toast.makeText(MainActivity.this, "There was an error logging into facebook.  Please try again later.",
                        Toast.LENGTH_LONG).show();
            }

        });
        // The activity's own onClick handles the Facebook view.
        facebookView.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The settings item is consumed with no action, and other items go to the default
        // handling.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    /**
     * Shows a plain message dialog whose single OK button dismisses it.
     */
    public void showDialog(String title, String message){

        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Light)).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // The rate check runs while the screen is being closed.
        maybeShowRatePrompt();
        finish();
    }

    /**
     * Tapping a filled slot empties it, shows the bank letter it came from again, and moves the
     * active slot to the first empty slot. Empty slots and revealed slots are ignored.
     */
    class SlotClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v){

            TextView letterViewSelected = (TextView)v;
            String letter = letterViewSelected.getText().toString();

            int clicked = answerViews.indexOf(letterViewSelected);
            //don't attempt to replace letter if none was originally in the box or if it's a revealed letter with index clicked
            if(answerMap.get(letterViewSelected) == null || revealedFlags[clicked] == 1){
                return;
            }
            GameHelper.playPop(MainActivity.this);
            if(letter != null){
                letterViewSelected.setText(null);
                answerMap.get(letterViewSelected).setVisibility(View.VISIBLE); //set corresponding bank view visible
                answerMap.put(letterViewSelected, null);
                slotState[answerViews.indexOf(letterViewSelected)] = 0;
                updateActiveSlot();
            }
        }
    }

    /**
     * Puts the tapped bank letter into the active slot, records the pairing in answerMap and hides
     * the bank view. When this fills the last empty slot, checkAnswer runs. A tap while every slot
     * is full only plays the sound.
     */
    class BankLetterListener implements View.OnClickListener{

        @Override
        public void onClick(View v){

            GameHelper.playCharacterSound(MainActivity.this);
            TextView letterSelectedView = (TextView)v;
            TextView textViewOnFocus = answerViews.get(activeSlot);
            String characterSelected = letterSelectedView.getText().toString();

            if(!isAnswerFull()){

                answerMap.put(textViewOnFocus, letterSelectedView);
                textViewOnFocus.setText(characterSelected);
                slotState[activeSlot] = 1; //mark slot as filled
                updateActiveSlot();
                letterSelectedView.setVisibility(View.INVISIBLE);
                if(isAnswerFull()){
                    checkAnswer();
                }
            }
        }
    }

    /**
     * Joins the slot texts and compares them with the answer. On a match it adds 12 coins,
     * advances the question number, clears bought letters, marks the picture answered, stores the
     * coins and number, and sets current_pic to logo_picture.png; after one second it opens
     * CongratsActivity with the suggestion, answer, meanings and coin total. On a mismatch the
     * answer row blinks from half to full opacity for 250 ms, once plus four repeats.
     */
    public void checkAnswer(){

        String givenAnswer = "";
        for (TextView answerView : answerViews) {
            givenAnswer += answerView.getText().toString();
        }

        if(givenAnswer.equals(answer)){

            //add to coins dues
            GameHelper.setCoins(GameHelper.getCoins() + 12);

            //advance question number
            GameHelper.setCurrentNumber(GameHelper.getCurrentNumber() + 1);

            //delete marked auto-help letters
            database = getBaseContext().openOrCreateDatabase("bought_letters.db", Context.MODE_PRIVATE, null);
            database.execSQL("DELETE FROM bought_letters_table");
            database.close();

            //set current pic as answered
            database = getBaseContext().openOrCreateDatabase("one_pic_same_sound.db", Context.MODE_PRIVATE, null);
            database.execSQL("UPDATE main_table SET answered_flag = 'A'  WHERE pic = ?", new Object[]{GameHelper.getCurrentPic()});
            database.close();

            //save coin and current question number and set current_pic to logo_picture.png
            database = getBaseContext().openOrCreateDatabase("coin_number.db", Context.MODE_PRIVATE, null);
            database.execSQL("UPDATE coin_number_table SET coin_count = " + GameHelper.getCoins());
            database.execSQL("UPDATE coin_number_table SET current_number = " + GameHelper.getCurrentNumber());
            database.execSQL("UPDATE coin_number_table SET current_pic = 'logo_picture.png'");
            database.close();

            GameHelper.clearAllChars(this);
            GameHelper.playCorrectSound(this);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent congratsIntent = new Intent(MainActivity.this, CongratsActivity.class);
                    Bundle bundleToCongratsActivity = new Bundle();
                    bundleToCongratsActivity.putString("SUGGESTION", suggestion);
                    bundleToCongratsActivity.putString("SUGGESTION_MEANING", suggestionMeaning);
                    bundleToCongratsActivity.putString("ANSWER", answer);
                    bundleToCongratsActivity.putString("ANSWER_MEANING", answerMeaning);
                    bundleToCongratsActivity.putInt("TOTAL_COINS", GameHelper.getCoins());
                    congratsIntent.putExtra("BUNDLE", bundleToCongratsActivity);
                    GameHelper.activity = MainActivity.this;
                    startActivityForResult(congratsIntent, CONGRATS_REQUEST_CODE );

                }
            }, 1000);
        }else{
            GameHelper.playIncorrectSound(this);
            Animation blinkAnimation = new AlphaAnimation(0.5F, 1);
            blinkAnimation.setDuration(250);
            blinkAnimation.setStartOffset(20);
            blinkAnimation.setRepeatCount(4);
            answerRow.startAnimation(blinkAnimation);
        }
    }

    /**
     * Refuses help when the player is one correct letter from solving, and otherwise opens the
     * purchase dialog. Coins are checked again when Yes is tapped. With 30 or more, 30 are
     * deducted and saved, one letter is revealed and stored in bought_letters.db so it is restored
     * on reload. With fewer, the coin purchase screen opens with request code 1000.
     */
    class BuyLetterListener implements View.OnClickListener{

        @Override
        public void onClick(View v){

            GameHelper.playCharacterSound(MainActivity.this);

            if(isOneLetterShort()){

                showDialog("Nope!", "You have got only one character to fill right. We aren't helping you with that.");
            }else{
                if(GameHelper.getCoins() >= 30){
                    buyDialog.setMessage("A letter will cost you 30 coins\nWant to continue?");
                }else{
                    buyDialog.setMessage("Sorry, you don't have sufficient coins.\nWant to buy some?");
                }

                buyDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which){

                        if(GameHelper.getCoins() >= 30){
                            GameHelper.setCoins(GameHelper.getCoins() - 30);
                            coinsTextView.setText(GameHelper.getCoins() + " X");
                            database = getBaseContext().openOrCreateDatabase("coin_number.db", Context.MODE_PRIVATE, null);
                            database.execSQL("UPDATE coin_number_table SET coin_count = " + GameHelper.getCoins());
                            database.close();

                            boughtLetter="";
                            // Keeps drawing slot indexes until one is not revealed and does not
                            // already show its correct letter; revealed positions also hold null
                            // in answerChars.
                            while(true){
                                letterIndex = random.nextInt(answer.length());
                                String inputCharacter = answerViews.get(letterIndex).getText().toString();
                                if(revealedFlags[letterIndex] == 1){
                                    continue;
                                }else if(inputCharacter.equals("" + answer.charAt(letterIndex))){
                                    continue;
                                }else if(answerChars[letterIndex] != null){
                                    boughtLetter = answerChars[letterIndex];
                                    break;
                                }
                            }

                            GameHelper.playTada(MainActivity.this);
                            fillLetter(boughtLetter);

                            //set bought letters auto-help
                            database = getBaseContext().openOrCreateDatabase("bought_letters.db", Context.MODE_PRIVATE, null);
                            database.execSQL("INSERT INTO bought_letters_table (letter_index, letter)"
                                    + " VALUES(" +letterIndex + ", ?)", new Object[]{boughtLetter});
                            database.close();
                        }else{
                            Intent intent = new Intent(MainActivity.this, BuyCoinsActivity.class);
                            startActivityForResult(intent, 1000);
                            overridePendingTransition(R.anim.zoom_in, 0);
                        }
                    }
                });

                buyDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                buyDialog.show();
            }
        }
    }

    /**
     * Reveals the letter in slot letterIndex: the slot gets a help background and black text and
     * is marked filled and revealed. A bank letter already in that slot goes back to the bank, and
     * other unrevealed slots holding the same letter are emptied with their bank letters returned.
     * One visible bank view with the letter is then hidden and paired with the slot, and the
     * method ends like a bank tap.
     */
    @SuppressLint("NewApi")
    private void fillLetter(String boughtLetter){

        TextView tv = (TextView) answerRow.getChildAt(letterIndex);

        if(answerMap.get(tv) != null){
            answerMap.get(tv).setVisibility(View.VISIBLE);
            tv.setText(null);
        }

        int helpSeatId;
        // The background is chosen by screen width in pixels: 320 or less and 480 give
        // help_seat_35, 600, 720 and 768 give help_seat, 800 gives help_seat_80, 1080 or more
        // gives help_seat_120, and other widths such as 540 give help_seat_40.
        if(screenWidth <= 320){
            helpSeatId = getResources().getIdentifier( "help_seat_35",
                    "drawable", getPackageName() );
        }else if(screenWidth == 600){
            helpSeatId = getResources().getIdentifier( "help_seat",
                    "drawable", getPackageName() );
        }else if(screenWidth == 800){
            helpSeatId = getResources().getIdentifier( "help_seat_80",
                    "drawable", getPackageName() );
        }else if(screenWidth == 480){
            helpSeatId = getResources().getIdentifier( "help_seat_35",
                    "drawable", getPackageName() );
        }else if(screenWidth == 768){
            helpSeatId = getResources().getIdentifier( "help_seat",
                    "drawable", getPackageName() );
        }else if(screenWidth == 720){
            helpSeatId = getResources().getIdentifier( "help_seat",
                    "drawable", getPackageName() );
        }else if(screenWidth >= 1080){
            helpSeatId = getResources().getIdentifier( "help_seat_120",
                    "drawable", getPackageName() );
        }else{
            helpSeatId = getResources().getIdentifier( "help_seat_40",
                    "drawable", getPackageName() );
        }

        Drawable d = getResources().getDrawable( helpSeatId );

        // setBackground exists only from API 16, so older versions use the deprecated setter.
        if( sdkVersion < Build.VERSION_CODES.JELLY_BEAN ) {
            tv.setBackgroundDrawable(d);
        }else{
            tv.setBackground(d);
        }

        tv.setTextColor(Color.BLACK);
        tv.setText(boughtLetter);
        slotState[letterIndex] = 1;
        revealedFlags[letterIndex] = 1;
        //remove the helped character from answerChars
        answerChars[letterIndex] = null;

        /*Check answer views for any view that already contains the boughtLetter
        * and set the view to blank if it was not bought as auto-help*/
        for(int j = 0; j < answerViews.size(); j++){

            TextView answerView = answerViews.get(j);
            if(answerView.getText().toString().equals(boughtLetter)){
                if(revealedFlags[answerViews.indexOf(answerView)] == 0){
                    answerView.setText(null);
                    slotState[j] = 0;
                    answerMap.get(answerView).setVisibility(View.VISIBLE);
                    answerMap.put(answerView, null);
                }
            }
        }


        //find the matching text view in bank and make invisible
        for(TextView bankTextView : letterBankViews){
            if(bankTextView.getText().toString().equals(boughtLetter)){
                if(bankTextView.getVisibility() == View.VISIBLE){
                    answerMap.put(tv, bankTextView);
                    bankTextView.setVisibility(View.INVISIBLE);
                    break;
                }
            }
        }

        updateActiveSlot();

        if(isAnswerFull()){
            checkAnswer();
        }
    }

    /**
     * True when the Facebook SDK holds a current access token.
     */
    public boolean isFacebookLoggedIn(){

        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * A network that is still connecting also counts as available.
     */
    public boolean isNetworkAvailable(){

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return  networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Each button stores the player's choice through GameHelper.setRated: "Not yet" stores 0,
     * "Nope" stores 2, and "OK" opens the store page for this app and stores 1.
     * maybeShowRatePrompt reads these values.
     */
    public void showRatePrompt(){

        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Light)).create();
        alertDialog.setTitle("One sec...");
        alertDialog.setMessage("Care to rate this app?");

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Not yet",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        GameHelper.setRated(MainActivity.this, 0);
                        alertDialog.dismiss();
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Nope",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        GameHelper.setRated(MainActivity.this, 2);
                        alertDialog.dismiss();
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final String appPackageName = "org.welnovik.picdsound";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        GameHelper.setRated(MainActivity.this, 1);
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Routes results. An OK result with request 1000 is a coin purchase handled by
     * GameHelper.handlePurchase, and the coin display is refreshed when it returns true. An OK
     * result from the congratulations screen carries CONTINUE, which loads the next puzzle, or
     * ABORT, which closes this screen. Everything else, including cancelled results, goes to the
     * Facebook callback manager, and its failures are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK && requestCode == 1000){
            if(GameHelper.handlePurchase(this, data, GameHelper.getCoins())){
                coinsTextView.setText(GameHelper.getCoins() + " X");
            }
        }else if(resultCode == Activity.RESULT_OK && requestCode == CONGRATS_REQUEST_CODE){
            if(data.getExtras().getString("RESPONSE").equals("CONTINUE")){
                loadPuzzle();
            }else if (data.getExtras().getString("RESPONSE").equals("ABORT")){
                finish();
            }
        }else{
            //facebook as well
            try{
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }catch(Exception e){
                Log.e(logTag, e.toString());
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch(v.getId()){

            // This needs a network connection. Without a current access token, login starts first.
            // The share screen opens once the profile request has answered.
            case R.id.facebookTextView:
                GameHelper.playCharacterSound(this);
                if (!isNetworkAvailable()) {
                    showDialog("Hold it!", "It appears you don't have internet connection presently." +
                            " Please, try again later");
                } else {
                    if (isFacebookLoggedIn()) {
                    // Uses the stored token to fetch only the name field, then opens the same
                    // share screen as the login callback with the name and screenshot path.
                    GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            Log.i("LoginActivity", response.toString());
                            // Get facebook data from login
                            try {
                                userName = object.getString("name");

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                            Intent intent = new Intent(MainActivity.this, FacebookActionsActivity.class);
                            intent.putExtra("User", userName);
                            intent.putExtra("Path", screenshotPath);
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoom_in, 0);
                        }
                    });

                    Bundle params = new Bundle();
                    params.putString("fields", "name");
                    request.setParameters(params);
                    request.executeAsync();
                    } else {
                        // The login result arrives through onActivityResult and the callback
                        // registered in onCreate.
                        loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile"));

                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the static timer created in onCreate before the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
