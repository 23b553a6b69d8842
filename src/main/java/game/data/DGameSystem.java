/*
 * Loads the title picture as soon as it is built, so TempVar.data.System must already be read; the
 * asset name comes from OWRFile.HashToFile.
 */
package game.data;

import android.graphics.Bitmap;

import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DGameSystem {
	public Bitmap Title;

	public DGameSystem() {
		Title = OBitmap.LoadBitmapAssets(TempVar.context.getResources(),
				"game/" + OWRFile.HashToFile("Graphics/Title/" + TempVar.data.System.TitleName));
	}
}
