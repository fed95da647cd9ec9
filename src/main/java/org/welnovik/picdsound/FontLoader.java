/*
 * Builds a typeface from the bundled font asset on each call and applies it to the given text
 * view.
 */
package org.welnovik.picdsound;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontLoader {
	
	static Typeface typeface;
	
	public static void applyFont(Context context, TextView textView) {
		typeface = Typeface.createFromAsset(context.getResources().
				getAssets(), "fonts/ARIBLK.TTF");
		textView.setTypeface(typeface);
	}
}
