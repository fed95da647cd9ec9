package org.welnovik.picdsound;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is for the database containing all the information that is
 * updated as the user proceeds through the game.
 */
public class CoinNumberDb {

	Context context;
	CoinNumberOpenHelper openHelper;
	private static int initialNumber = 1;

	/**
	 * Constructor for CoinNumberDb class
	 * 
	 * @param ctx    The current context of the app
	 */
	public CoinNumberDb(Context ctx) {
		// Opening forces onCreate or onUpgrade to run now. GameHelper later opens coin_number.db
		// directly by name and relies on the table and its single row existing.
		context = ctx;
		initHelper();
		close();
	}

	/*
	 * Initialize openHelper
	 */
	private void initHelper() {
		openHelper = new CoinNumberOpenHelper(context);
		openHelper.getWritableDatabase();
	}

	/**
	 * Closes the openHelper
	 */
	public void close() {
		openHelper.close();
	}

	class CoinNumberOpenHelper extends SQLiteOpenHelper {

		public CoinNumberOpenHelper(Context context) {
			// Each version increase runs onUpgrade once, granting another 200 coins.
			// current_number and current_set are left as they were.
			super(context, "coin_number.db", null, 2);
		}

		/* When database is created for the first time, this method is called. */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Passed on SQL command to create coin-number table in database
			String sqlCommand = "CREATE TABLE "
					+ "coin_number_table (_id"
					+ " INTEGER PRIMARY KEY, coin_count" + 
					" INTEGER NOT_NULL, current_number INTEGER NOT_NULL, " 
					+ "current_pic TEXT, current_set" + 
					" INTEGER NOT_NULL)";

			db.execSQL(sqlCommand);

			// Initialize the value of coin_number_table to 1 and 200.
			// This is the number the first character will be
			// and the number of coins the player has at the start of the game, respectively
			sqlCommand = "INSERT INTO coin_number_table VALUES"
					+ " (null" + ", 200, " + initialNumber + ", 'logo_picture.png', 1)";
			// This is the only row. Every UPDATE in GameHelper has no WHERE clause and relies on
			// that.
			db.execSQL(sqlCommand);
		}

		/*
		 * When the version number of database is changed, this method is called.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			/*
			 * Reset the current picture to the logo picture
			 */
			db.execSQL("UPDATE coin_number_table SET current_pic = 'logo_picture.png'");
			// Give the user 200 extra coins
			db.execSQL("UPDATE coin_number_table SET coin_count = coin_count + 200");
		}
	}

}
