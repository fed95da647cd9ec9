package org.welnovik.picdsound;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class PictureDb {
	
	Context context;
	PictureOpenHelper openHelper;
	public static AssetManager assets;

	/**
	 * Constructor for PictureDb class
	 * 
	 * @param ctx    The current context of the app
	 */
	public PictureDb(Context ctx) {
		context = ctx;
		// Opening forces onCreate or onUpgrade to run now. GameHelper later opens
		// one_pic_same_sound.db by name and expects main_table to be filled.
		this.initHelper();
		this.close();
	}
	
	/*
	 * Initialize openHelper
	 */
	public void initHelper() {
		openHelper = new PictureOpenHelper(context);
		openHelper.getWritableDatabase();
	}

	/**
	 * Closes the openHelper
	 */
	public void close() {
		openHelper.close();
	}

	class PictureOpenHelper extends SQLiteOpenHelper {

		public PictureOpenHelper(Context context) {
			// Raising this version runs onUpgrade, which keeps answered rows and re-reads the
			// asset list.
			super(context, "one_pic_same_sound.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			/*
			 * Create the table 'main_table' where all the picture names and their
			 * answered status will be stored.
			 */
			String sqlCommand = "CREATE TABLE IF NOT EXISTS main_table"
					+ " ( _id INTEGER PRIMARY KEY, "
					+ "pic TEXT NOT_NULL, set_number INTEGER NOT_NULL, answered_flag" +
					" CHAR(1) DEFAULT 'U')";
			db.execSQL(sqlCommand);
			
			/*
			 * Read the file names in the Pictures folder and put them into the
			 * picture database.
			 */
			assets = context.getAssets();
			try {
				// Read the file names in the  Pictures folder
				String pictureList[] = assets.list("Pictures");
				// Names must look like part__part__N__rest with N an integer, so
				// cat__hat__2__x.png goes into set 2. A name with fewer parts or a non-integer
				// third part throws, and only IOException is caught.
				for(int i = 0 ; i < pictureList.length ; i++) {
					// Skip the logo picture
					if(pictureList[i].equals("logo_picture.png")) {
						continue;
					}
					// Split the string at every occurrence of "__"
					String[] pictureSplit = pictureList[i].split("__");
					/*
					 * Convert the set number, which is the third element in the split array,
					 * to an int.
					 */
					int setNumber = Integer.parseInt(pictureSplit[2]);
					// Add picture's name and set number to the database
					sqlCommand = "INSERT INTO main_table ( pic, set_number" +
							") VALUES( ?, ?)";
					// New rows take the default answered_flag 'U', so every picture starts
					// unanswered.
					db.execSQL(sqlCommand, new Object[] { pictureList[i], setNumber });
				}
			} catch (IOException e) {
				Log.e("file path error", e.toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Answered pictures survive the upgrade. Unanswered rows are rebuilt from the current
			// assets, so removed files drop out.
			ArrayList<String> pictureList = new ArrayList<String>();
			
			// Delete all records with unanswered flag
			db.execSQL("DELETE FROM main_table WHERE answered_flag = 'U'");
			
			// Read all remaining pictures from the database into the pictures list
			String selectQuery = "SELECT pic FROM main_table";
			Cursor cursor = db.rawQuery(selectQuery, null);
			
			if(cursor.moveToFirst()) {
				do{
					// Loop to add all old answered pictures to the pictures list
					pictureList.add(cursor.getString(cursor.getColumnIndex("pic")));
				} while(cursor.moveToNext());
			}
			cursor.close();
			
			// Read all pictures from the assets and add the new ones to the database
			assets = context.getAssets();
			try {
				// Read the file names in the Pictures folder
				String newPictureList[] = assets.list("Pictures");
				for(int i = 0 ; i < newPictureList.length ; i++) {
					// Skip the logo picture
					if(newPictureList[i].equals("logo_picture.png")) {
						continue;
					}
					boolean skipFlag = false;
					/*
					 *  loop through old pictures list and determine the status of the current new
					 * picture
					 */
					for(String oldPicture : pictureList) {
						// If old picture is the same as current new picture
						if(oldPicture.equals(newPictureList[i])) {
							skipFlag = true;
							break;
						}
						/* If the new and old picture names match,
						 * don't add the new picture.
						 */
						if(GameHelper.matchesPicName(newPictureList[i], oldPicture)) {
							// A renamed file whose parts still match an answered picture under
							// matchesPicName is treated as already answered and is not asked
							// again.
							skipFlag = true;
							break;
						}
					}
					// Only add pictures that are neither old nor matches of old pictures
					if(!skipFlag) {
						// Split the string at every occurrence of "__"
						String[] pictureSplit = newPictureList[i].split("__");
						/*
						 * Convert the set number, which is the third element
						 * in the split array, to an int.
						 */
						int setNumber = Integer.parseInt(pictureSplit[2]);
						
						// Add the new pictures to the database
						String sqlCommand = "INSERT INTO main_table ( pic, set_number" +
								") VALUES( ?, ?)";
						// The same name format rule as in onCreate applies here.
						db.execSQL(sqlCommand, new Object[] { newPictureList[i], setNumber });
					}
				}
			} catch (IOException e) {
				Log.e("file path error", e.toString());
			}
		}
	}
}
