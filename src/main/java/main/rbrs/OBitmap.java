/*
 * Decodes an asset into a Bitmap. A missing or unreadable asset prints the error and gives null,
 * and a stream BitmapFactory cannot decode also gives null.
 */
package main.rbrs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class OBitmap {
	public static Bitmap LoadBitmapAssets(Resources res, String path) {
		try {
			InputStream in = res.getAssets().open(path);
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
