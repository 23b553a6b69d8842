/*
 * Global state shared by the activity, the game loop and the scenes. gm must be set before any
 * sprite is built, data.System must be read before system and the title scene, and the fields are
 * nulled again when the game ends.
 */
package main.rbrs;

import android.app.Activity;
import android.content.Context;

import game.data.DGameSystem;
import game.data.DMain;
import game.logic.GameLogic;
import game.scene.SBase;

import java.util.ArrayList;
import java.util.List;

public class TempVar {
	public static List<Activity> allActivities = new ArrayList<Activity>();
	public static Context context;
	/**
	 * Scenewidth and Sceneheight are in screen pixels, while GameWidth and GameHeight come from
	 * the game data through DSystem.
	 */
	public static int Scenewidth, Sceneheight;		//屏幕大小
	public static int GameWidth, GameHeight;		//游戏大小
	/**
	 * zoomScene scales game to screen and zoomSceneF is its reciprocal: 0.833 and 1.2 on an
	 * 800x480 screen.
	 */
	public static float zoomScene, zoomSceneF;
	/**
	 * Dleft and Dtop are the screen offsets of the scaled game area that GraphicsMain.update
	 * translates by.
	 */
	public static int Dleft, Dtop;
	public static boolean IsZoom = true;
	public static boolean isHD;
	public static boolean IsUserBitmapFont = false;
	public static int FPS = 30;
	public static int DataVersion;
	public static DMain data;
	public static DGameSystem system;
	public static GraphicsMain gm;
	public static SBase scene;
	public static GameLogic logic;
	public static OCanvas canvas;
	/**
	 * Created eagerly; width stays 0 until GetWidth() measures it.
	 */
	public static OFont font = new OFont();
}
