/*
 * Turns views into bitmaps, reads bitmaps from file paths, and writes them as PNG to an
 * app-private folder or to a PicDSound folder on external storage. Each method returns null on
 * failure, so callers must check.
 */
package org.welnovik.picdsound;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/* Class which manages operations that deal with bitmaps */
public class ImageUtils {

	/* Captures the current view so it can be saved */
	public static Bitmap captureView(View view) {
		// The bitmap takes the view's current size, so the view must already be laid out; a zero
		// width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/* Decodes bitmap */
	public static Bitmap decodeBitmap(String filename) {
		File file;
		Bitmap bitMap = null;

		try {
			file = new File(filename);

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			FileInputStream stream = new FileInputStream(file);
			// decodeStream gives null for undecodable data, and I/O errors are caught below, so
			// either way the result is null.
			bitMap = BitmapFactory.decodeStream(stream, null, o);
			stream.close();
		} catch (Exception e) {
			Log.e("PicDSound", e.toString());
		}
		return bitMap;
	}
	
	/* Save bitmap to internal */
	public static String saveBitmapToInternal(Context context, Bitmap bm, String fileName) {
		// getDir creates the directory, named after the app label, if it is absent.
		File dir = new ContextWrapper(context).getDir(GameHelper.getAppName(context), Context.MODE_PRIVATE);
		if(!dir.exists()) {
			dir.mkdir();
		}
		File myPath = new File(dir, fileName);
		FileOutputStream fOut = null;
		String outFilePath = null;
		try {
			fOut = new FileOutputStream(myPath);
			bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			// The path is set only after the write succeeds, so any exception leaves null as the
			// result.
			outFilePath = myPath.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PicDSound", e.toString());
		}
		finally {
			try {
				if(fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				Log.e("PicDSound", e.toString());
			}
		}
		
		return outFilePath;
	}

	/* Save bitmap to external */
	public static String saveBitmapToExternal(Context context, Bitmap bm, String fileName) {
		String outFilePath = null;

		// Saving needs storage mounted read-write; read-only or absent storage skips the write and
		// returns null.
		if(GameHelper.isExternalStorageReady()) {
			File fileDir = new File(Environment.getExternalStorageDirectory().toString(), "PicDSound");
			if(!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File file = new File(fileDir, fileName);
			// Try-with-resources closes the stream even if compress or flush throws.
			try (FileOutputStream fOut = new FileOutputStream(file)) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();
				outFilePath = file.getAbsolutePath();
			} catch (FileNotFoundException e) {
				Log.e("PicDSound", e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("PicDSound", e.toString());
			}
		}

		return outFilePath;
	}
}
