/*
 * Bitmap at a game position that enters gm.sb when built and leaves it on Dispose, so gm must
 * exist first.
 */
package main.rbrs;

import android.graphics.Bitmap;

public class OSprite {
	public Bitmap bitmap;
	public int x, y;
	public boolean visible = true;

	public OSprite(Bitmap bitmap) {
		this.bitmap = bitmap;
		TempVar.gm.sb.add(this);
	}

	public void Dispose() {
		TempVar.gm.sb.remove(this);
	}
}
