/*
 * First scene: creates the shared message window and story runner, then hands over to the title on
 * its first update. OCanvas needs TempVar.gm and the game size set beforehand.
 */
package game.scene;

import game.logic.GameLogic;
import main.rbrs.OCanvas;
import main.rbrs.TempVar;

public class SStart extends SBase {
	public SStart() {
		TempVar.canvas = new OCanvas();
		TempVar.logic = new GameLogic();
	}

	@Override
	public void update() {
		TempVar.scene = new STitle();
	}

	@Override
	public void dispose() {
	}
}
