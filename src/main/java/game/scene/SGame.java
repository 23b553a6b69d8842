/*
 * Plays the first story: shows the message window, lets GameLogic run on each update, and when the
 * story ends hides the window and returns to the title. SStart must already have created
 * TempVar.canvas and TempVar.logic.
 */
package game.scene;

import main.box.data.DWebConfig;
import main.rbrs.OWeb;
import main.rbrs.TempVar;

public class SGame extends SBase {
	public SGame() {
		TempVar.canvas.visible = true;
		TempVar.logic.Start(TempVar.data.Stories[0]);
	}

	@Override
	public void update() {
		TempVar.logic.Update();
		if (TempVar.logic.IsEnd()) {
			dispose();
			TempVar.scene = new STitle();
		}
	}

	@Override
	public void dispose() {
		TempVar.canvas.visible = false;
	}

	// 向服务器报告
	public static void PostURL(int code) {
		// The reply is ignored; GetUrl gives an empty string on any failure, so this never throws.
		OWeb.GetUrl(DWebConfig.apiBase + "?action=post_code&code=" + code);
	}
}
