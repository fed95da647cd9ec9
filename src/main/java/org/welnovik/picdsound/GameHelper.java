package org.welnovik.picdsound;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is a helper for the game. It has some functions that are necessary for this game
 * in order to work correctly.
 */
public class GameHelper {

	// fields of the class
	private static String currentPic;
	private static int currentSet;
	private static int currentNumber;
	/**
	 * This is a shared static handle, reassigned by every method that opens a database. Each of
	 * them closes it again before returning.
	 */
	public static SQLiteDatabase database;
	public static Cursor cursor;
	private static int coins;
	public static SoundPool soundPool;
	public static HashMap<String, Integer> sounds;
	/*
	 * Parts of the two picture names compared in matchesPicName
	 */
	private static String[] firstParts;
	private static String[] secondParts;
	private static ArrayList<String> remainingPics;
	// The app's current activity
	public static Activity activity;


	/**
	 * Loads a state from the database, which restores the progress the player
	 * had at the moment he or she last exited the game.
	 * 
	 * @param context    The current context of the app
	 * 
	 */
	public static void loadGameState(Context context) {
		// This expects the table created by CoinNumberDb. Opening by name here does not run its
		// onCreate, so a fresh file would have no coin_number_table.
		database = context.openOrCreateDatabase("coin_number.db", Context.MODE_PRIVATE, null);

		cursor = database.rawQuery("SELECT coin_count, current_number, current_pic FROM coin_number_table", null);

		// Initialize the remainingPics ArrayList
		remainingPics = new ArrayList<String>();

		// With no row, coins, currentNumber and currentPic keep whatever values they held before.
		if (cursor.moveToFirst()) {
			coins = cursor.getInt(cursor.getColumnIndex("coin_count"));
			currentNumber = cursor.getInt(cursor.getColumnIndex("current_number"));
			currentPic = cursor.getString(cursor.getColumnIndex("current_pic"));
			// The stored current_set is not read here, so the search below always starts from set
			// 1.
			currentSet = 1;
		}

		cursor.close();
		database.close();

		/*
		 *  Collect the unanswered pictures of the first set that still has any.
		 */
		database = context.openOrCreateDatabase("one_pic_same_sound.db", Context.MODE_PRIVATE, null);
		// If there are still sets to go through...
		while(GameHelper.hasSet(context, currentSet)) {
            // Log the current set
            Log.e("PicDSound", "Current set is " + currentSet);
            // find all unanswered pictures from the current set
            cursor = queryUnansweredPics(currentSet);
            if(cursor.moveToFirst()) {
                do {
                    // In a do-while, continue jumps to the moveToNext condition, so the logo row
                    // is skipped without stalling the loop.
                    if(cursor.getString(cursor.getColumnIndex("pic")).equals("logo_picture.png")) {
                        continue;
                    }
                    // Load all pictures with unanswered flag into remainingPics
                    remainingPics.add(cursor.getString(cursor.getColumnIndex("pic")));
                }while(cursor.moveToNext());
            }
            cursor.close();
            // If there are pictures from the current set in the unanswered flag, stop
            if(!remainingPics.isEmpty()) {
                // The first set with any unanswered picture wins. If none has one, currentSet ends
                // at the first number missing from R.array.sets, e.g. 4 for sets 1 to 3, and
                // remainingPics stays empty.
                break;
            }
            // If there are no unanswered pictures from the current set, move to the next set
            currentSet++;

        }

		database.close();
	}

	/**
	 * Initializes the sound provider and all of its private contents.
	 * 
	 * @param context    The current context of the app
	 */
	public static void initSounds(Context context) {
		// maxStreams is 1, so starting any sound stops the one already playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sounds = new HashMap<String, Integer>();
		// Sounds are looked up by name at runtime, so each raw file must exist under exactly these
		// names.
		sounds.put("CORRECT_SOUND", soundPool.load(context,
				context.getResources().getIdentifier("correct", "raw", context.getPackageName()), 1));
		sounds.put("INCORRECT_SOUND", soundPool.load(context,
				context.getResources().getIdentifier("incorrect", "raw", context.getPackageName()), 1));
		sounds.put("NEW_QUESTION_SOUND", soundPool.load(context,
				context.getResources().getIdentifier("new_question", "raw", context.getPackageName()), 1));
		sounds.put("CHARACTER_SOUND", soundPool.load(context,
				context.getResources().getIdentifier("character", "raw", context.getPackageName()), 1));
		sounds.put("TADA", soundPool.load(context,
				context.getResources().getIdentifier("tada", "raw", context.getPackageName()), 1));
		sounds.put("POP", soundPool.load(context,
				context.getResources().getIdentifier("pop", "raw", context.getPackageName()), 1));
	}
	
	/**
	 * Plays the character sound
	 * 
	 * @param context    The activity's current context
	 */
	public static void playCharacterSound(Context context) {
		if(GameHelper.isSoundOn(context)) {
			// initSounds must run first, because sounds.get returns null otherwise and unboxing it
			// throws. The arguments are full left and right volume, priority 1, no loop and normal
			// rate.
			soundPool.play(GameHelper.sounds.get("CHARACTER_SOUND"), 1f, 1f, 1, 0, 1f);
		}
	}
	
	/**
	 * Plays the correct sound
	 * 
	 * @param context    The activity's current context
	 */
	public static void playCorrectSound(Context context) {
		if(GameHelper.isSoundOn(context)) {
			soundPool.play(GameHelper.sounds.get("CORRECT_SOUND"), 1f, 1f, 1, 0, 1f);
		}
	}
	
	/**
	 * Plays the incorrect sound
	 * 
	 * @param context    The activity's current context
	 */
	public static void playIncorrectSound(Context context) {
		if(GameHelper.isSoundOn(context)) {
			soundPool.play(GameHelper.sounds.get("INCORRECT_SOUND"), 1f, 1f, 1, 0, 1f);
		}
	}
	
	/**
	 * Plays the new question sound
	 * 
	 * @param context    The activity's current context
	 */
	public static void playNewQuestionSound(Context context) {
		if(GameHelper.isSoundOn(context)) {
			soundPool.play(GameHelper.sounds.get("NEW_QUESTION_SOUND"), 1f, 1f, 1, 0, 1f);
		}
	}
	
	/**
	 * Plays the tada sound
	 * 
	 * @param context    The activity's current context
	 */
	public static void playTada(Context context) {
		if(GameHelper.isSoundOn(context)) {
			soundPool.play(GameHelper.sounds.get("TADA"), 1f, 1f, 1, 0, 1f);
		}
	}
	
	/**
	 * Plays the pop sound
	 * 
	 * @param context    The activity's current context
	 */
	public static void playPop(Context context) {
		if(GameHelper.isSoundOn(context)) {
			soundPool.play(GameHelper.sounds.get("POP"), 1f, 1f, 1, 0, 1f);
		}
	}

	/**
	 * Stops all currently used sounds and releases the sound pool.
	 */
	public static void releaseSounds() {
		soundPool.stop(sounds.get("CHARACTER_SOUND"));
		soundPool.stop(sounds.get("CORRECT_SOUND"));
		soundPool.stop(sounds.get("INCORRECT_SOUND"));
		soundPool.stop(sounds.get("NEW_QUESTION_SOUND"));
		soundPool.stop(sounds.get("TADA"));
		soundPool.stop(sounds.get("POP"));
		// After release the pool cannot play again, so initSounds must run before any play method
		// is called.
		soundPool.release();
	}
	
	/*
	 * Query the database for all pictures with unanswered flag
	 * from the set provided by the set number parameter
	 */
	private static Cursor queryUnansweredPics(int setNumber) {
		// setNumber is an int, so concatenating it cannot break the SQL text.
		return database.rawQuery("SELECT pic FROM main_table WHERE answered_flag = " +
				"'U' AND set_number = " + setNumber, null);
	}

	/**
	 * Exposes the pictures of the current set that are still to be shown
	 * 
	 * @return    The list of remaining pictures
	 */
	public static ArrayList<String> getRemainingPics() {
		// This returns the live list, not a copy, and InfoClickListener adds to it too. It is null
		// until loadGameState has run.
		return remainingPics;
	}

	/**
	 * Checks if the app has access to external storage
	 * 
	 * @return boolean whether the app has access to external storage or not
	 */
	public static boolean isExternalStorageReady() {
		boolean mExternalStorageAvailable;
		boolean mExternalStorageWriteable;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = true;
		    mExternalStorageWriteable = false;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
		    mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		// Read-only media counts as not ready, because only MEDIA_MOUNTED returns true.
		return mExternalStorageAvailable && mExternalStorageWriteable;
	}

	/**
	 * Saves the current set being played into the coin-number database
	 * 
	 * @param context    The current context of the app
	 */
	public static void saveCurrentSet(Context context) {
		database = context.openOrCreateDatabase("coin_number.db", Context.MODE_PRIVATE, null);

		/* Construct SQL command for passing the current set to the database */
		String execString = "UPDATE coin_number_table SET current_set = " + GameHelper.getCurrentSet();

		// With no WHERE clause every row is updated, which is the single row CoinNumberDb inserts.
		database.execSQL(execString);

		database.close();
	}

	/**
	 * Gets the current set number
	 * 
	 * @return    Integer representing the current set number
	 */
	public static int getCurrentSet() {
		return currentSet;
	}

	/**
	 * Checks if the given set number is one of the sets listed in the app's resources
	 * 
	 * @param context      The current context of the app
	 * @param setNumber    The set number to look for
	 * @return    true if the set exists, false otherwise
	 */
	public static boolean hasSet(Context context, int setNumber) {
		boolean found = false;
		// Set numbers are stored as strings, and an entry that is not an integer makes parseInt
		// throw NumberFormatException.
		String[] sets = context.getResources().getStringArray(R.array.sets);
		for(int i = 0 ; i < sets.length ; i++) {
			if(Integer.parseInt(sets[i]) == setNumber) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Gets the current number
	 * 
	 * @return    Integer representing the current number
	 */
	public static int getCurrentNumber() {
		return currentNumber;
	}

	/**
	 * Sets the current number to the one passed on to the function
	 * 
	 * @param cn    Possible new value to assign to the current number
	 */
	public static void setCurrentNumber(int cn) {
		currentNumber = cn;
	}
	
	/**
	 * Retrieves the name of the app from the manifest.
	 * 
	 * @param context    The current context of the app
	 * @return    String containing the app's name
	 */
	public static String getAppName(Context context) {
	    ApplicationInfo applicationInfo = context.getApplicationInfo();
	    int stringId = applicationInfo.labelRes;

	    // labelRes is 0 when the label is a literal string rather than a resource, so
	    // nonLocalizedLabel is used instead.
	    return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
	}

	/**
	 * Retrieves the SOUNDS property from the shared preferences file. This 
	 * property, if "ON", indicates that the sound setting is on.
	 * <p/>
	 * A couple of details:
	 * <ul>
	 * <li>If the shared preference key already exists then the result
	 * is true if the stored value is "ON" and false otherwise</li>
	 * <li>If the shared preference key doesn't exist yet, it is created with 
	 * the value "ON", and true is returned</li>
	 * </ul> 
	 * 
	 * @param    context The current context of the app
	 * @return    boolean true if sound is on, false if sound is off
	 */

	public static boolean isSoundOn(Context context) {
		boolean soundOn;

		// The preferences file is named after the app label, so changing the label, or a
		// translated label, reads a different file and loses the stored settings.
		SharedPreferences sp = context.getSharedPreferences(GameHelper.getAppName(context), Context.MODE_PRIVATE);

		String val = sp.getString("SOUNDS", "");
		// An empty string stands for a missing key. It is written as ON, so sound defaults to on,
		// and any value other than ON means off.
		if(val.equals("")) {
			// If SOUNDS doesn't have a value yet, then it's created with the value ON
			sp.edit().putString("SOUNDS", "ON").apply();
			soundOn = true;
		}
		else if(!val.equals("ON")) {
			// If SOUNDS has a value, then we put it into a boolean
			soundOn = false;
		}
		else {
			soundOn = true;
		}

		return soundOn;
	}

	/**
	 * Checks if the player has earnt the premium version
	 * already or not. The member of sharedprefs that holds the value
	 * associated with the premium version is "premium"
	 *
	 * @param context    The current context of the app
	 * @return    boolean true if the player has premium, false if the
	 * player has not yet purchased the premium version
	 */
	public static boolean isPremium(Context context) {
		boolean premiumOn;

		SharedPreferences sp = context.getSharedPreferences(GameHelper.getAppName(context), Context.MODE_PRIVATE);

		int val = sp.getInt("premium", -1);
		// -1 marks a missing key. Any other nonzero value means premium, and 0 means not.
		if(val != -1) {
			// If premium has a value, then we don't set it again
			premiumOn = val != 0;
		}
		else {
			/*
			 * If premium doesn't have a value yet, then it's created
			 * with a value of 0
			 */
			sp.edit().putInt("premium", 0).apply();
			premiumOn = false;
		}

		return premiumOn;
	}
	
	/**
	 * Sets the SOUNDS property in the shared preferences file
	 * to the given value
	 * 
	 * @param    context The current context of the app
	 * @param    value The value to store
	 */
	public static void setSounds(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(GameHelper.getAppName(context), Context.MODE_PRIVATE);
		sp.edit().putString("SOUNDS", value).apply();
	}

	/**
	 * Retrieves the rated property from the shared preferences file
	 * 
	 * @param    context The current context of the app
	 * @return    The value of the rated property
	 */
	public static int getRated(Context context) {
		SharedPreferences sp = context.getSharedPreferences(GameHelper.getAppName(context), Context.MODE_PRIVATE);
		// -1 means the property has never been set.
		return sp.getInt("rated", -1);
	}

	/**
	 *  Sets the rated property in the shared preferences file
	 * 
	 * @param    context The current context of the app
	 * @param    rated Integer which is the value of rated
	 */
	public static void setRated(Context context, int rated) {
		SharedPreferences sp = context.getSharedPreferences(GameHelper.getAppName(context), Context.MODE_PRIVATE);
		sp.edit().putInt("rated", rated).apply();
	}
	
	/**
	 *  Sets the premium property in the shared preferences file equal to 1
	 *
	 * @param    context The current context of the app
	 */
	public static void setPremium(Context context) {
		SharedPreferences sp = context.getSharedPreferences(GameHelper.getAppName(context), Context.MODE_PRIVATE);
		sp.edit().putInt("premium", 1).apply();
	}

	/**
	 * Stores the coin count passed on to the function into the database.
	 * 
	 * @param context    The current context of the app
	 * @param coins    	 Current coin value
	 */
	private static void saveCoins(Context context, int coins) {
		database = context.openOrCreateDatabase("coin_number.db", Context.MODE_PRIVATE, null);
		
		// There is no WHERE clause, so this relies on coin_number_table holding one row.
		String execString = "UPDATE coin_number_table SET coin_count = " + coins;
		
		database.execSQL(execString);
		database.close();
	}

	/**
	 * Getter for the number of coins the player currently has
	 * 
	 * @return    Current coin value
	 */
	public static int getCoins() {
		return coins;
	}

	/**
	 * Getter for the current picture
	 * 
	 * @return    Current picture
	 */
	public static String getCurrentPic() {
		return currentPic;
	}

	/**
	 * Saves the current picture to the database
	 * 
	 * @param context    The current context of the app
	 */
	public static void saveCurrentPic(Context context) {
		database = context.openOrCreateDatabase("coin_number.db", Context.MODE_PRIVATE, null);
		
		String execString = "UPDATE coin_number_table SET current_pic = ?";
		
		// The picture name is bound as an argument, so quotes in it do not need escaping.
		database.execSQL(execString, new Object[] { GameHelper.getCurrentPic() });
		database.close();
	}

	/**
	 * Clears the database containing both initial and bought characters
	 * 
	 * @param context    The current context of the app
	 */
	public static void clearAllChars(Context context) {
		database = context.openOrCreateDatabase("all_chars.db", Context.MODE_PRIVATE, null);
		
		// The database is only opened by name, so all_chars_table must already exist or execSQL
		// throws SQLException.
		database.execSQL("DELETE FROM all_chars_table");
		database.close();
	}

	/**
	 * Sets the current pic to the one passed on to the function
	 * 
	 * @param cp    Possible new value to assign to current pic
	 */
	public static void setCurrentPic(String cp) {
		currentPic = cp;
	}
	
	/**
	 * Sets the coin value to the one passed on to the function
	 * 
	 * @param coin    Possible new value to assign to coins
	 */
	public static void setCoins(int coin) {
		coins = coin;
	}
	
	/**
	 * Sets the current set to the one passed on to the function
	 * 
	 * @param cs    Possible new value to assign to the current set
	 */
	public static void setCurrentSet(int cs) {
		currentSet = cs;
	}
	
	/**
	 * Handles a purchase made by the user. It check which product ID
	 * the purchase has and handles that purchase.
	 * 
	 * @param context    The current context of the app
	 * @param intent    The intent created when the user makes a purchase
	 * @param coins    The number of coins the user currently has
	 * @return boolean Returns boolean whether the purchase is handled or not
	 */
	public static boolean handlePurchase(Context context, Intent intent, int coins) {
		// Get all the user data
		Bundle extras = intent.getExtras();
		// Get the purchase product ID
		String purchasedProduct = extras.getString("PURCHASE");
		// Get the given activity from the context
		Activity act = (Activity)context;
		// The context must be an Activity or the cast above throws ClassCastException. Unknown
		// product IDs leave coins unchanged and return false.
		boolean purchaseFlag = false;
		/*
		 * Check the product id of the purchase to know what
		 * action to make for that specific product.
		 * The possible products are:
		 * 300 coins
		 * 750 coins
		 * 1500 coins
		 * Premium version
		 */
		if(purchasedProduct.equals("purchased_300_coins")) {
			// Add premium money and let the user know
			GameHelper.coins = coins + 300;
			// New totals are based on the coins argument, not the current field. For example, 200
			// passed in plus 300 stores 500.
			GameHelper.saveCoins(context, GameHelper.coins);
			Toast.makeText(context, "Congrats, you just bought 300 coins!", 
			Toast.LENGTH_SHORT).show();
			purchaseFlag = true;
		}
		else if(purchasedProduct.equals("purchased_750_coins")) {
			// Add premium money and let the user know
			GameHelper.coins = coins + 750;
			GameHelper.saveCoins(context, GameHelper.coins);
			Toast.makeText(context, "Congrats, you just bought 750 coins!", 
			Toast.LENGTH_SHORT).show();
			purchaseFlag = true;
		}
		else if(purchasedProduct.equals("purchased_1500_coins")) {
			// Add premium money and let the user know
			GameHelper.coins = coins + 1500;
			GameHelper.saveCoins(context, GameHelper.coins);
			Toast.makeText(context, "Congrats, you just bought 1500 coins!", 
			Toast.LENGTH_SHORT).show();
			purchaseFlag = true;
		}
		else if(purchasedProduct.equals("purchased_premium")) {
			// Add premium money, upgrade to premium and let the user know
			GameHelper.coins = coins + 500;
			// Premium adds 500 coins on top of the passed count, so 200 becomes 700.
			GameHelper.saveCoins(context, GameHelper.coins);
			Toast.makeText(context, "Congrats, you just upgraded to premium!",
			Toast.LENGTH_SHORT).show();
			Toast.makeText(context, "500 coins have been added for you.",
					Toast.LENGTH_SHORT).show();
			GameHelper.setPremium(context);
			purchaseFlag = true;
			/*
			 * Just got premium. Hide ad banner
			 */
			if(act instanceof MainActivity) {
				// Show user banner and hide ad
				MainActivity.getAdView().setVisibility(View.GONE);
				MainActivity.getPremiumImage().setVisibility(View.VISIBLE);
			}
			else if(act instanceof HomeScreen) {
				// Show user banner and hide ad
				HomeScreen.getAdView().setVisibility(View.GONE);
				HomeScreen.getPremiumBottomImage().setVisibility(View.VISIBLE);
			}
		}

		// Return boolean that the purchase has been handled
		return purchaseFlag;
	}

	/**
	 * This method compares the "__"-separated parts of two picture names and
	 * determines if they are the same picture or not.
	 * 
	 * @param picA First picture being checked for validities
	 * @param picB Second picture being checked for validities
	 * @return The answer to the validity check, true if the same, false if different
	 *          
	 */
	public static boolean matchesPicName(String picA, String picB) {
		// Both names need at least three parts. When the first check fails and parts two and three
		// agree, a fourth part is needed too, or ArrayIndexOutOfBoundsException is thrown. For
		// example, a__b__3__x.png and a__b__3__y.png match on the first three parts, while
		// x__b__3__y.png and z__b__3__y.png match on parts two to four.
		boolean match;
		
		// Split first filename into its parts
		firstParts = picA.split("__");
		/*
		 * Split second filename into its parts
		 */
		secondParts = picB.split("__");
		
		/*
		 * Check if the first three parts are all the same, first
		 * method of validation
		 */
		if(firstParts[0].equals(
				secondParts[0])
				&& firstParts[1].equals(
						secondParts[1]) &&
					firstParts[2].equals(
					secondParts[2])) {
			match = true;
		}
		/*
		 * Check if the second, third and fourth parts are all the same, second method of
		 * validation
		 */
		else if(firstParts[1].equals(
				secondParts[1]) &&
				firstParts[2].equals(
						secondParts[2]) &&
						firstParts[3].equals(
								secondParts[3])) {
			match = true;
		}
		/*
		 * If neither of the conditions are satisfied then
		 * the two passed pictures are different
		 */
		else {
			match = false;
		}
		
		return match;
	}
	
	/*
	 * Listener for when the info button is pressed
	 */
	static class InfoClickListener implements View.OnClickListener {
		private Context context;
		
		public InfoClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// Play character sound
			GameHelper.playCharacterSound(context);
			/*
			 * Add current picture back to the remaining pictures and proceed
			 * to the info screen
			 */
			GameHelper.remainingPics.add(GameHelper.getCurrentPic());
	    	// The current picture was re-added above so it is asked again after the info screen.
	    	// This needs loadGameState to have created remainingPics.
	    	Intent intent = new Intent(context, InfoScreen.class);
	    	// The context must be an Activity, since it is finished right after starting the info
	    	// screen.
	    	context.startActivity(intent);
	    	((Activity) context).finish();
		}
	}
	
	/*
	 * Listener for when the buy coin button is pressed
	 */
	static class BuyCoinsClickListener implements View.OnClickListener {
		private Context context;
		
		public BuyCoinsClickListener(Context context) {
			this.context = context;
		}

		/**
		 * The result reaches the calling activity's onActivityResult with request code 1000.
		 */
		@Override
		public void onClick(View v) {
			// Play character sound
			GameHelper.playCharacterSound(context);
			// Open the buy coins activity
			Intent intent = new Intent(context, BuyCoinsActivity.class);
			((Activity) context).startActivityForResult(intent, 1000);
			((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
		}
	}

	public static BuyCoinsClickListener createBuyListener(Context ctx) {
		return new BuyCoinsClickListener(ctx);
	}
}
