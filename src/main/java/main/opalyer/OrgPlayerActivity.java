/*
 * Prepares the window and the screen size, then shows GameMainScene as the whole content view. The
 * activity adds itself to TempVar.allActivities so that the exit paths in GameMainScene can finish
 * it. Pausing and resuming stop and restart the game audio.
 */
package main.opalyer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import main.org_alone50116.st.R;
import main.rbrs.OAudio;
import main.rbrs.TempVar;

import unnamed.huluxia;

public class OrgPlayerActivity extends Activity
{

	private RelativeLayout adLayout;

	private GameMainScene gScene;//游戏显示主场景
	private Context context;   
	public int count =0;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		huluxia.Gourd(this);
        super.onCreate(savedInstanceState);   
        this.context = this;
        // Must run before setContentView, because requestWindowFeature is rejected once content
        // has been set, and the scene needs the screen size.
        Init();
        setContentView(R.layout.activity_org_player);
		adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        
        TempVar.allActivities.add(this);
		// Sensor landscape needs API 9 (GINGERBREAD), so older devices keep the default
		// orientation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);	//横屏幕
		}
        gameStart();
	}
	public void gameStart(){
        // setContentView(gScene) then replaces the inflated layout entirely, so the ad container
        // is left empty.
        adLayout.removeAllViews();
		gScene = new GameMainScene(context);
        gScene.setFocusable(true);
		setContentView(gScene); 
	}
	public void Init(){
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The scaling code in GameMainScene reads these screen pixel sizes.
		TempVar.Sceneheight = dm.heightPixels;        
		TempVar.Scenewidth  = dm.widthPixels;
		
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
		// Audio is stopped on pause and started again on resume; the game loop keeps running.
		OAudio.AudioStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		OAudio.AudioStart();
	}
	
	@Override
	protected void onStart() {	
		super.onStart();		
	}

}
