/*
 * Title screen: shows the title picture, asks for the title music and, on a tap, frees both and
 * starts the game scene.
 */
package game.scene;

import main.rbrs.OAudio;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

public class STitle extends SBase {
	private OSprite back;

	public STitle() {
		back = new OSprite(TempVar.system.Title);
		OAudio.PlayBGM(TempVar.data.System.TitleBGM);
	}

	@Override
	public void update() {
		if (OInput.OnTouchUp) {
			// Consumes the tap so the new game scene's logic does not take it as its first click.
			OInput.OnTouchUp = false;
			dispose();
			TempVar.scene = new SGame();
		}
	}

	@Override
	public void dispose() {
		back.Dispose();
		OAudio.StopBGM();
	}
}
