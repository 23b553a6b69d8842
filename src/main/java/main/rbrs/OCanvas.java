/*
 * The window is a sprite as wide as the game and a quarter of its height, placed flush with the
 * bottom and hidden until a scene shows it. ShowText wipes it and draws the text cut into
 * fixed-length lines. It copies gm.p, so changes to its own paint leave the shared one alone.
 */
package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** The message window along the bottom of the game area. */
public class OCanvas extends OSprite {
	private static final int PAD = 20;
	private final Paint paint;

	public OCanvas() {
		super(Bitmap.createBitmap(TempVar.GameWidth, TempVar.GameHeight / 4, Bitmap.Config.ARGB_8888));
		y = TempVar.GameHeight - bitmap.getHeight();
		visible = false;
		paint = new Paint(TempVar.gm.p);
	}

	public void ShowText(String text) {
		// Wiping with a fixed ARGB color also clears the previous line, so each call shows only
		// its own text.
		bitmap.eraseColor(0xC0203050);
		Canvas g = new Canvas(bitmap);
		// Characters per line are counted as full-width characters of OFont.width each, so
		// OFont.GetWidth must have run first or this divides by zero. With a 640 wide window and a
		// width of 20, (640 - 40) / 20 gives 30 per line.
		int perLine = (bitmap.getWidth() - PAD * 2) / TempVar.font.width;
		float lineHeight = paint.getTextSize() * 1.5f;
		for (int i = 0, line = 1; i < text.length(); i += perLine, line++) {
			// Baselines sit at PAD/2 + line*lineHeight. With text size 20, lineHeight is 30, so a
			// 70-character text gives lines at 0, 30 and 60 with baselines 40, 70 and 100. Empty
			// text draws nothing over the wiped window.
			g.drawText(text.substring(i, Math.min(text.length(), i + perLine)), PAD, PAD / 2 + line * lineHeight, paint);
		}
	}
}
