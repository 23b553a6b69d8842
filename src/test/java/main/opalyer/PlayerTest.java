/*
 * Checks the player under the host: window setup, the loading screen and screen fitting, story
 * playback by taps, touch and key handling, the exit dialog, music across the activity lifecycle,
 * the shop dialog and load toasts, and the FPS overlay. Most checks read frames or static state
 * once the loop thread has reached the wanted point.
 */
package main.opalyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import game.scene.SCUI;
import game.scene.SGame;
import game.scene.STitle;

import java.net.ServerSocket;
import java.util.Arrays;

import main.alone.MainAlone;
import main.box.data.DWebConfig;
import main.org_alone50116.st.R;
import main.rbrs.OAudio;
import main.rbrs.OInput;
import main.rbrs.TempVar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.WebApiServer;

public class PlayerTest extends PlayerHost {
	/**
	 * Color of the title picture at the screen center, used to know the title frame is up.
	 */
	private static final int TITLE = Color.rgb(58, 110, 165);

	/** Whether white text shows in the rectangle. */
	private static boolean hasText(Bitmap f, int left, int top, int right, int bottom) {
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				// Only exact white counts, since the text paint is white and antialiased edges are
				// not.
				if (f.getPixel(x, y) == Color.WHITE) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void startsFullScreenLandscapeWithTheGameScene() {
		start();
		Window w = activity.getWindow();
		// Both flags must be set; other window flags are ignored by the mask.
		int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(flags, w.getAttributes().flags & flags);
		assertTrue(w.hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		// The screen size matches the test's 800x480 qualifiers.
		assertEquals(800, TempVar.Scenewidth);
		assertEquals(480, TempVar.Sceneheight);
		assertEquals(Arrays.asList(activity), TempVar.allActivities);
	}

	@Test
	public void showsTheLoadingScreenThenFitsATallerScreenByWidth() throws Exception {
		ServerSocket slowApi = startBehindSlowApi();
		// The loading picture's center pixel may be either of two colors.
		int picture = frame().getPixel(400, 215);
		assertTrue(picture == Color.rgb(255, 153, 0) || picture == Color.rgb(51, 153, 255));
		assertEquals(Color.BLACK, frame().getPixel(10, 10));
		// The tip is looked for in a band under the picture.
		assertTrue("the tip", hasText(frame(), 200, 292, 600, 316));
		slowApi.close();
		waitFor(() -> TempVar.scene instanceof STitle);
		// 0.833 and 1.2 are reciprocals, and fitting by width leaves 15-pixel bands above and
		// below.
		assertEquals(0.833f, TempVar.zoomScene, 0f);
		assertEquals(1.2f, TempVar.zoomSceneF, 0f);
		assertEquals(0, TempVar.Dleft);
		assertEquals(15, TempVar.Dtop);
		assertEquals(799, TempVar.Scenewidth);
		assertFalse(TempVar.isHD);
		assertNotNull(TempVar.system.Title);
		assertTrue(TempVar.font.width > 0);
	}

	@Test
	@Config(qualifiers = "w1000dp-h480dp-land-mdpi")
	public void fitsAWiderScreenByHeightAndReportsTheStart() throws Exception {
		// A server that records the codes posted to it.
		WebApiServer api = new WebApiServer(0);
		DWebConfig.apiBase = api.Url();
		try {
			startToTitle();
			// Again reciprocals, 0.889 and 1.125; fitting by height centers the game with a
			// 73-pixel margin on the left and none on top.
			assertEquals(0.889f, TempVar.zoomScene, 0f);
			assertEquals(1.125f, TempVar.zoomSceneF, 0f);
			assertEquals(73, TempVar.Dleft);
			assertEquals(0, TempVar.Dtop);
			// Exactly one code is reported during start-up.
			assertEquals(Arrays.asList("4001"), api.codes);
		} finally {
			api.Stop();
		}
	}

	@Test
	public void tapsPlayTheStoryLineByLineAndItsEndReturnsToTheTitle() {
		startToTitle();
		// Waits until the title is actually drawn before tapping.
		waitFor(() -> frame().getPixel(400, 240) == TITLE);
		tap();
		waitFor(() -> TempVar.scene instanceof SGame && TempVar.canvas.visible);
		// Only the message window is left, as the title sprite was removed on dispose.
		assertEquals(1, TempVar.gm.sb.GetSize());
		// Pixel (0, 0) is non-zero once ShowText has wiped the window for the first line.
		waitFor(() -> TempVar.canvas.bitmap.getPixel(0, 0) != 0);
		Bitmap first = TempVar.canvas.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		tap();
		// The second tap moves the logic to event 1 and redraws the window.
		waitFor(() -> TempVar.logic.index == 1);
		waitFor(() -> !TempVar.canvas.bitmap.sameAs(first));
		tap();
		// The event between the second and third line is not a line: it is passed over.
		waitFor(() -> TempVar.logic.index == 3);
		tap();
		// After the last line, the tap ends the story and SGame returns to the title, hiding the
		// window.
		waitFor(() -> TempVar.scene instanceof STitle);
		assertFalse(TempVar.canvas.visible);
	}

	@Test
	public void touchesLandInOInputAndAHeldPressBecomesLong() {
		startToTitle();
		// SCUI consumes nothing, so the flags stay as the view set them.
		TempVar.scene = new SCUI();
		long down = System.currentTimeMillis();
		assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 50));
		touch(MotionEvent.ACTION_MOVE, 120, 60);
		assertTrue(OInput.OnTouchDown && OInput.OnTouchMove);
		assertEquals(100, OInput.TouchDX, 0f);
		assertEquals(120, OInput.TouchX, 0f);
		assertEquals(60, OInput.TouchY, 0f);
		// A press held for at least 700 ms becomes long.
		waitFor(() -> OInput.OnTouchLong);
		assertTrue(System.currentTimeMillis() - down >= 700);
		touch(MotionEvent.ACTION_UP, 120, 60);
		assertTrue(OInput.OnTouchUp);
		assertFalse(OInput.OnTouchDown || OInput.OnTouchMove || OInput.OnTouchLong);
		// Something on the loop side clears OnTouchUp; the test waits so the next press starts
		// clean.
		waitFor(() -> !OInput.OnTouchUp);
		touch(MotionEvent.ACTION_DOWN, 100, 50);
		// Cancel is not taken and clears both down and up.
		assertFalse(touch(MotionEvent.ACTION_CANCEL, 100, 50));
		assertFalse(OInput.OnTouchDown || OInput.OnTouchUp);
	}

	private void key(int action, int code) {
		view.dispatchKeyEvent(new KeyEvent(action, code));
	}

	@Test
	public void backAsksInTheGameScenesAndEndsEverythingElsewhere() {
		startToTitle();
		// On the title, back sets BackButton and shows an exit dialog.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(OInput.BackButton);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		assertFalse(OInput.BackButton);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		assertTrue(OInput.MenuButton);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME);
		// Menu, home and other keys each leave at most one of the three flags set.
		assertTrue(OInput.HomeButton && !OInput.MenuButton);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		assertFalse(OInput.HomeButton || OInput.MenuButton || OInput.BackButton);

		blockExit();
		// With no scene, back ends the activity and calls System.exit, which blockExit turns into
		// SecurityException.
		TempVar.scene = null;
		assertThrows(SecurityException.class, () -> key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void confirmingTheExitDialogStopsAndDisposesEverything() {
		blockExit();
		startToTitle();
		// Waits until the title music is loaded, so the exit also has a player to release.
		waitFor(() -> OAudio.player[0] != null);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posts to the main thread.
		idle();
		waitFor(() -> activity.isFinishing());
		assertNull(TempVar.scene);
		assertNull(TempVar.logic);
		assertNull(TempVar.canvas);
		assertNull(TempVar.data);
		// On exit, the statics are nulled, the batch is emptied and the BGM player is released.
		assertEquals(0, TempVar.gm.sb.GetSize());
		assertNull(OAudio.player[0]);
	}

	@Test
	public void titleMusicPausesWithTheActivityAndResumesWithIt() {
		startToTitle();
		waitFor(() -> OAudio.player[0] != null && OAudio.player[0].isPlaying());
		// Pausing the activity pauses the music, and resuming plays it again, also after a full
		// stop and restart.
		controller.pause();
		assertFalse(OAudio.player[0].isPlaying());
		controller.resume();
		assertTrue(OAudio.player[0].isPlaying());
		controller.pause().stop().restart().start().resume();
		assertTrue(OAudio.player[0].isPlaying());
	}

	private Dialog awaitDialog(Dialog previous) {
		waitFor(() -> {
			// Each poll runs the main looper, since the dialogs are posted from the loop thread.
			idle();
			return ShadowDialog.getLatestDialog() != previous;
		});
		return ShadowDialog.getLatestDialog();
	}

	private String awaitToast() {
		// Setting loadFail makes the loop show a toast that depends on the other flags; the test
		// waits until FromSave is cleared again.
		GameMainScene.loadFail = true;
		waitFor(() -> {
			idle();
			return !GameMainScene.FromSave;
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void lackOfLoadOpensTheShopDialogOrTellsWhyInAToast() {
		startToTitle();
		// shopDiaplsy opens the ask dialog, whose title ends in "?"; cancel closes it.
		GameMainScene.shopDiaplsy = true;
		Dialog ask = awaitDialog(null);
		TextView text = ask.findViewById(R.id.a_title_res);
		assertEquals(activity.getString(R.string.is_open_load_p) + "?", text.getText().toString());
		ask.findViewById(R.id.a_cencel).performClick();
		assertFalse(ask.isShowing());

		// ClickOne with loadFail opens the lack dialog, whose title ends in "。".
		GameMainScene.ClickOne = true;
		GameMainScene.loadFail = true;
		Dialog lack = awaitDialog(ask);
		text = lack.findViewById(R.id.a_title_res);
		assertEquals(activity.getString(R.string.is_open_load_pf) + "。", text.getText().toString());
		// Its go button closes it and opens MainAlone as the shop, with type 5.
		lack.findViewById(R.id.a_goto).performClick();
		assertFalse(lack.isShowing());
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainAlone.class.getName(), shop.getComponent().getClassName());
		assertEquals(5, shop.getIntExtra("type", 0));

		// The toast text depends on which flags are set alongside FromSave: success, ClickOne, or
		// neither.
		GameMainScene.FromSave = GameMainScene.FiLoadSuccess = true;
		assertEquals(activity.getString(R.string.title_open_load_success_tip), awaitToast());
		GameMainScene.FromSave = GameMainScene.ClickOne = true;
		assertEquals(activity.getString(R.string.title_open_load_po), awaitToast());
		GameMainScene.FromSave = true;
		assertEquals(activity.getString(R.string.title_open_load_tip), awaitToast());
	}

	@Test
	public void theFpsOverlayIsDrawnOverTheFrame() {
		startToTitle();
		waitFor(() -> frame().getPixel(400, 240) == TITLE);
		// The overlay shades the top-left corner darker than the title but not fully black, and
		// draws white text on it.
		int shade = frame().getPixel(5, 45);
		assertTrue(shade != TITLE && Color.blue(shade) < Color.blue(TITLE) && Color.blue(shade) > 0);
		assertTrue(hasText(frame(), 10, 5, 60, 45));
	}
}
