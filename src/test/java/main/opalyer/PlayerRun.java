/*
 * Runs the player and saves screenshots: the loading screen while the API is held, the title once
 * loading ends, and five frames after successive taps.
 */
package main.opalyer;

import android.graphics.Bitmap;

import game.scene.STitle;

import java.io.FileOutputStream;
import java.net.ServerSocket;

import main.rbrs.TempVar;

import org.junit.Test;

/** The start: runs the player under Robolectric and writes a frame after each step to target/player-N.png. */
public class PlayerRun extends PlayerHost {
	@Test
	public void run() throws Exception {
		ServerSocket slowApi = startBehindSlowApi();
		save(1);
		slowApi.close();
		// Closing the held socket lets loading finish and the title appear.
		waitFor(() -> TempVar.scene instanceof STitle);
		// The pauses give the loop time to post frames of the new state before saving.
		Thread.sleep(300);
		save(2);
		for (int n = 3; n <= 7; n++) {
			tap();
			Thread.sleep(500);
			save(n);
		}
	}

	private static void save(int n) throws Exception {
		FileOutputStream out = new FileOutputStream("target/player-" + n + ".png");
		// Writes the last posted frame as PNG; the quality value has no effect on PNG.
		frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
