/*
 * Measures text. GetWidth() stores the width of one full-width character, measured with gm.p and
 * truncated to int, so 20.6 becomes 20.
 */
package main.rbrs;

import android.graphics.Paint;

public class OFont {
	public int width;	//一个全角字的宽度

	public static int GetWidth(String s, Paint p) {
		return (int) p.measureText(s);
	}

	public int GetWidth() {
		width = GetWidth("国", TempVar.gm.p);
		return width;
	}
}
