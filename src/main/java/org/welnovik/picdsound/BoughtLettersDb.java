package org.welnovik.picdsound;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is for the database containing all the letters that
 * the player has bought so far
 */
public class BoughtLettersDb {

	Context context;
	BoughtLettersOpenHelper openHelper;

	/**
	 * Constructor for BoughtLettersDb class
	 * 
	 * @param ctx    The current context of the app
	 */
	public BoughtLettersDb(Context ctx) {
		// Opening forces SQLiteOpenHelper to run onCreate or onUpgrade now. The connection is
		// closed right after, so the object holds no open handle.
		context = ctx;
		initHelper();
		close();
	}

	/*
	 * Initialize openHelper
	 */
	private void initHelper() {
		openHelper = new BoughtLettersOpenHelper(context);
		openHelper.getWritableDatabase();
	}

	/**
	 * Closes the openHelper
	 */
	public void close() {
		openHelper.close();
	}

	class BoughtLettersOpenHelper extends SQLiteOpenHelper {

		public BoughtLettersOpenHelper(Context context) {
			// Raising this version to any higher number runs onUpgrade, which drops the table and
			// loses every bought letter.
			super(context, "bought_letters.db", null, 2);
		}

		/* When database is created for the first time, this method is called. */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Create the table "bought_letters_table" to store the bought letters
			String sqlCommand = "CREATE TABLE bought_letters_table"
					+ " (_id INTEGER PRIMARY KEY, letter_index"
					+ " INTEGER NOT_NULL, letter TEXT NOT_NULL)";
			db.execSQL(sqlCommand);
		}

		/*
		 * When the version number of database is changed, this method is called and the older table
		 * is replaced by newer table.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Delete the old table
			db.execSQL("DROP TABLE IF EXISTS bought_letters_table");
			/*
			 * Create the new table.
			 */
			onCreate(db);
		}
	}

}
