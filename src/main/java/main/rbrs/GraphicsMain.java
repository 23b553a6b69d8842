/*
 * Owns the shared paint and sprite batch and draws one frame onto gd. The frame is cleared to
 * black, moved to the letterbox offset, scaled from game to screen size, and then the visible
 * sprites are drawn in batch order, so later ones cover earlier ones.
 */
package main.rbrs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class GraphicsMain {
	public Canvas gd;
	public Paint p;
	public OSpriteBatch sb;

	public GraphicsMain(Canvas gd) {
		this.gd = gd;
	}

	// true: 等宽字体
	public void Init(boolean mono) {
		// Init must run before any OSprite is built, since sprites add themselves to sb; OCanvas
		// and OFont also read p.
		p = new Paint();
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		p.setTextSize(20);
		p.setTypeface(mono ? Typeface.MONOSPACE : Typeface.DEFAULT);
		sb = new OSpriteBatch();
	}

	public void update() {
		gd.drawColor(Color.BLACK);
		gd.save();
		// A sprite at game (x, y) lands at screen (Dleft + x*zoomScene, Dtop + y*zoomScene). With
		// Dleft 0, Dtop 15 and zoom 0.833, game (0, 0) is drawn at screen (0, 15).
		gd.translate(TempVar.Dleft, TempVar.Dtop);
		gd.scale(TempVar.zoomScene, TempVar.zoomScene);
		for (OSprite s : sb) {
			if (s.visible) {
				gd.drawBitmap(s.bitmap, s.x, s.y, null);
			}
		}
		// restore undoes the translate and scale, so the next frame starts from an untransformed
		// canvas.
		gd.restore();
	}

	public void Dispose() {
		// Sprites removed here are no longer drawn but keep their bitmaps.
		sb.clear();
	}
}
