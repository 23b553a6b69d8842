/*
 * Drives the player activity under Robolectric on an 800x480 landscape screen with native
 * graphics, so drawn pixels are real. The surface shadow keeps the last posted frame, and the
 * helpers start the loop, wait on conditions, send touches and taps, and block System.exit.
 * endLoop stops the loop and resets every static field the player touches, so tests do not leak
 * into each other.
 */
package main.opalyer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import game.scene.STitle;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.concurrent.Callable;

import main.box.data.DWebConfig;
import main.rbrs.OAudio;
import main.rbrs.OInput;
import main.rbrs.TempVar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** The host's part for the player: Robolectric starts the activity, gives the surface and the touches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = PlayerHost.ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PlayerHost {
	/**
	 * Kept so endLoop can restore the API base that tests replace.
	 */
	private static final String API = DWebConfig.apiBase;

	/** Robolectric's surface gives no canvas; this one draws into a bitmap and keeps each posted frame. */
	@Implements(SurfaceView.class)
	public static class ShadowFrameSurfaceView extends ShadowSurfaceView {
		/**
		 * Written by the game loop's thread on each post and read by the test thread, so it is
		 * volatile; it is null until the first frame.
		 */
		static volatile Bitmap posted;
		private Bitmap surface;
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				if (surface == null) {
					// Created on the first lock and reused, matching the 800x480 screen of the
					// test config.
					surface = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
				}
				return new Canvas(surface);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				// A copy is stored, so each post yields a new, unchanging object that tap() can
				// tell apart from the last.
				posted = surface.copy(Bitmap.Config.ARGB_8888, false);
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	protected ActivityController<OrgPlayerActivity> controller;
	protected OrgPlayerActivity activity;
	protected GameMainScene view;

	@Before
	public void giveAudio() {
		// Every media source gets a 1000 ms duration, so the title music prepares and plays
		// instead of failing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	protected void start() {
		controller = Robolectric.buildActivity(OrgPlayerActivity.class).setup();
		activity = controller.get();
		// The game view is the first child of the activity's content view.
		view = (GameMainScene) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Starts the loop behind a web API that never answers: the loader waits at its report, so the loading screen shows. */
	protected ServerSocket startBehindSlowApi() throws IOException {
		// The socket listens but never accepts, so the loader's report request connects and then
		// waits for a reply. Closing the socket ends that wait and loading goes on.
		ServerSocket slowApi = new ServerSocket(0);
		DWebConfig.apiBase = "http://localhost:" + slowApi.getLocalPort() + "/api";
		start();
		view.surfaceCreated(view.getHolder());
		// The first posted frame is the loading screen.
		waitFor(() -> frame() != null);
		return slowApi;
	}

	protected void startToTitle() {
		start();
		view.surfaceCreated(view.getHolder());
		// The loop runs on its own thread, so the test polls until the title scene is set.
		waitFor(() -> TempVar.scene instanceof STitle);
	}

	protected static void waitFor(Callable<Boolean> condition) {
		// Polls every 20 ms for up to 15 seconds. Exceptions from the condition are rethrown as
		// AssertionError.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static void idle() {
		// Runs the main looper's queued work, such as dialogs or toasts posted from the loop
		// thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected boolean touch(int action, float x, float y) {
		// Down time, event time and meta state are all 0; the return value tells whether the view
		// took the event.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Taps once the loop has posted a new frame, so that the pass that showed a line has also begun waiting for the tap. */
	protected void tap() {
		Bitmap last = frame();
		// Compares by reference, since each post stores a new copy.
		waitFor(() -> frame() != last);
		touch(MotionEvent.ACTION_DOWN, 400, 240);
		touch(MotionEvent.ACTION_UP, 400, 240);
	}

	protected static Bitmap frame() {
		return ShadowFrameSurfaceView.posted;
	}

	/** System.exit throws SecurityException instead, until the test ends. */
	@SuppressWarnings("removal")
	protected static void blockExit() {
		// Every permission is allowed except exit, so only exit calls are stopped.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
	}

	@After
	@SuppressWarnings("removal")
	public void endLoop() throws InterruptedException {
		if (view != null) {
			// Destroying the surface stops the game loop.
			view.surfaceDestroyed(view.getHolder());
		}
		// Gives the loop thread time to finish its last pass before the statics are cleared.
		Thread.sleep(200);
		System.setSecurityManager(null);
		OAudio.StopBGM();
		ShadowFrameSurfaceView.posted = null;
		TempVar.allActivities.clear();
		TempVar.data = null;
		TempVar.scene = null;
		TempVar.logic = null;
		TempVar.canvas = null;
		TempVar.gm = null;
		TempVar.system = null;
		// Input and scene flags are static too, so they are reset here for the next test.
		OInput.OnTouchUp = OInput.OnTouchDown = OInput.OnTouchMove = OInput.OnTouchLong = false;
		GameMainScene.loadFail = GameMainScene.shopDiaplsy = GameMainScene.FromSave = false;
		GameMainScene.ClickOne = GameMainScene.FiLoadSuccess = false;
		DWebConfig.apiBase = API;
	}
}
