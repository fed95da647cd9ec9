package org.welnovik.picdsound;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is for the database containing the 12 letters of the
 * letter bank of the current picture
 */
public class AllCharsDb {

	Context context;
	AllCharsOpenHelper openHelper;

	/**
	 * Constructor for AllCharsDb class
	 * 
	 * @param ctx    The current context of the app
	 */
	public AllCharsDb(Context ctx) {
		// The constructor opens the database once so that "all_chars.db" is created, or upgraded
		// by onUpgrade, as soon as the object is built, and then closes it. HomeScreen builds one
		// only for this effect.
		context = ctx;
		initHelper();
		close();
	}

	/*
	 * Initialize openHelper
	 */
	private void initHelper() {
		openHelper = new AllCharsOpenHelper(context);
		openHelper.getWritableDatabase();
	}

	/**
	 * Closes the openHelper
	 */
	public void close() {
		openHelper.close();
	}

	class AllCharsOpenHelper extends SQLiteOpenHelper {

		public AllCharsOpenHelper(Context context) {
			// Version 2 is the current version. A file on an older version goes through onUpgrade,
			// which drops every stored letter.
			super(context, "all_chars.db", null, 2);
		}

		/* When database is created for the first time, this method is called. */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Create the table "all_chars_table" to store the letters of the bank
			String sqlCommand = "CREATE TABLE all_chars_table"
					+ " (_id INTEGER PRIMARY KEY, character TEXT NOT_NULL)";
			// The table starts empty. The twelve bank letters are written elsewhere.
			db.execSQL(sqlCommand);
		}

		/*
		 * When the version number of database is changed, this method is called and the older table
		 * is replaced by newer table.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Delete the old table
			db.execSQL("DROP TABLE IF EXISTS all_chars_table");
			/*
			 * Create the new table.
			 */
			onCreate(db);
		}
	}

}
