/*
 * Runs the game on a SurfaceView: when the surface appears, a render thread starts and, if no game
 * data exists yet, a daemon loader thread also starts to build the data, scaling, graphics and
 * first scene. Until the loader clears Initing, each frame draws the loading screen; after that,
 * each frame advances audio, draws through TempVar.gm, then updates the scene and touch timers. It
 * sleeps out the rest of the 1000/FPS ms budget. Touch and key handlers on the UI thread write
 * shared OInput flags that the loop reads. Flags raised by other code, such as loadFail,
 * shopDiaplsy and isdispose, make the loop post dialogs to the UI thread or tear everything down.
 */
package main.opalyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import game.data.DGameSystem;
import game.data.DMain;
import game.scene.SCUI;
import game.scene.SGame;
import game.scene.SStart;
import game.scene.STitle;

import java.math.BigDecimal;
import java.util.Random;

import main.alone.MainAlone;
import main.org_alone50116.st.R;
import main.rbrs.GraphicsMain;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OFont;
import main.rbrs.OInput;
import main.rbrs.TempVar;

public class GameMainScene extends SurfaceView
implements SurfaceHolder.Callback,
		View.OnLongClickListener, 
		Runnable 
{
	
	/**
	 * Supplies the canvas that is locked and posted on every frame, both for the loading screen
	 * and for game drawing.
	 */
	private SurfaceHolder sfh;			//SurfaceHolder句柄
	private Thread GameThread;			//运行线程
	/**
	 * Keeps the loop in run alive; surfaceDestroyed clears it, and so does update once no scene
	 * remains.
	 */
	private static Boolean GameStart;	//总控制游戏开始结束
	/**
	 * Set by ExitGame; the loop then releases audio, scene, logic, canvas and data, finishes every
	 * activity and exits the process.
	 */
	private static boolean isdispose;	//是否需要释放游戏全资源
	private Bitmap loadingBitmap[];		//加载动画
	/**
	 * True from construction until the loader thread finishes, or until updateInit finds no
	 * loading bitmaps because data already existed.
	 */
	private boolean Initing;			// 加载
	/**
	 * Percent shown on the loading screen with two decimals; the loader sets it to 0 at the start
	 * and 100 once the system data is built.
	 */
	public static float Loadproess;
	public static boolean loadFail;
	private int Initindex;
	public static Context mcontext;
	public static boolean FiLoadSuccess;
	public static boolean ClickOne;
	public static boolean shopDiaplsy = false;
	public static boolean FirstLoadTip;
	public static boolean FromSave;
	private Dialog shopDialog;

    /**
     * Rounds half-up to three decimals, so 720/540 = 1.33333 becomes 1.333 before it is used as a
     * zoom factor.
     */
    public float RoundFloat(float d){

	    BigDecimal bd=new BigDecimal(d);

	    bd=bd.setScale(3, BigDecimal.ROUND_HALF_UP);

	    return bd.floatValue();
	}
	
	public GameMainScene(Context context) {
		super(context);
		FirstLoadTip = false;
	    mcontext = context;
		TempVar.context = context;
		// The second tip is a format string filled with a third resource string; rn below picks
		// one tip at random, and it stays fixed while loading.
		tips = new String[]{TempVar.context.getString(R.string.game_title_tixing1),TempVar.context.getString(R.string.game_title_tixing2,TempVar.context.getString(R.string.game_title_tixing3))};
		Initing = true;
		sfh = this.getHolder();
		sfh.addCallback(this);
		isdispose = false;
		this.setOnLongClickListener(this);
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
		Random rad = new Random();
		rn = rad.nextInt(tips.length);
	}
	int count = 0;
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(TempVar.data == null){
			loadingBitmap = new Bitmap[2];
			//加载动画
			loadingBitmap[0] = OBitmap.LoadBitmapAssets(this.getResources(), "system/qg_run_01.png");
			loadingBitmap[1] = OBitmap.LoadBitmapAssets(this.getResources(), "system/qg_run_02.png");		
			// Loads on a daemon thread so that the render thread can keep animating the loading
			// screen meanwhile.
			Thread initRun = new Thread(initR);
			initRun.setDaemon(true);
			initRun.start();
		}
		GameStart = true;
		GameThread = new Thread(this);
		GameThread.start();
	}
	private int time = 0;
	long TimeStart,TimeEnd;
	@Override
	public synchronized void run() {
		while(GameStart){
			long time_start = System.currentTimeMillis();	
			if(!Initing){
				// A dialog cannot be built on this thread, so an empty message goes to
				// updateHandler, which runs LoadLackBoxDialog on the UI thread.
				if(loadFail){
					loadFail = false;
					updateHandler.sendMessage(updateHandler.obtainMessage());
				}else{
					if(shopDiaplsy){
						shopDiaplsy = false;
						updateHandler.sendMessage(updateHandler.obtainMessage());
					}
					// Order matters: the frame is drawn from the current state first, and update
					// then advances the scene and input for the next frame.
					OAudio.Update();
					updateDraw();
					update();
				}
			}else{
				updateInit();
			}
			// Teardown runs here on the game thread rather than in the dialog callback, so it
			// cannot overlap a frame in progress.
			if(isdispose){
				
		    	OAudio.StopBGM();
		    	OAudio.StopBGS();
				OAudio.StopVoice();		    	
			    TempVar.scene.dispose();
			    TempVar.scene = null;
			    TempVar.logic.Dispose();
			    TempVar.logic = null;
			    TempVar.canvas.Dispose();
			    TempVar.canvas = null;	
			    TempVar.gm.Dispose();
			    TempVar.data.Dispose();
				TempVar.data = null;		    
			    GameStart = false;
			    System.gc();

				for(Activity a : TempVar.allActivities){
					a.finish();
				}
				System.exit(0);
			}
			TimeEnd = System.currentTimeMillis();
			TimeStart = time_start;
			// A frame counter that wraps after 1000; update uses it to clear OnTouchUp only on
			// every fifth frame.
			time++;
			if(time > 1000){
				time = 0;
			}
			
			try {
			// With FPS 30 the budget is 1000/30 = 33 ms, so a 10 ms frame sleeps 23 ms; a frame
			// over budget does not sleep at all.
			if(TimeEnd - TimeStart < (1000/TempVar.FPS)){
					Thread.sleep(1000 / TempVar.FPS - (TimeEnd - TimeStart));
			}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	public synchronized void updateDraw(){
		if(!GameStart){
			return;
		}
		try{
			// GraphicsMain draws onto the locked canvas through gd, and finally posts it only if
			// the lock returned a canvas.
			TempVar.gm.gd = sfh.lockCanvas();
			TempVar.gm.update();
			drawFPS();
		}catch (Exception e) {
		}finally{
			try {

				if (TempVar.gm.gd != null) {

					sfh.unlockCanvasAndPost(TempVar.gm.gd);

				}

				} catch (Exception e) {
				}
		}
		
	}
	
	int DownTime = 0;
	public synchronized void updateInit(){
		Canvas g = sfh.lockCanvas();
		try{
			// A null bitmap array means surfaceCreated found data already loaded, so loading ends
			// at once and nothing is drawn.
			if((loadingBitmap == null)){
				Initing = false;
				return;
			}
			Initindex++;
			g.drawColor(Color.BLACK);
			Paint p = new Paint();
			p.setTextSize(20);
			p.setColor(Color.WHITE);
			// The bitmap index changes every three frames, so the two-frame animation alternates
			// at one third of the frame rate.
			g.drawBitmap(loadingBitmap[(Initindex/3)%2], (TempVar.Scenewidth-loadingBitmap[Initindex%2].getWidth())/2, (TempVar.Sceneheight-loadingBitmap[Initindex%2].getHeight())/2-25, p);
			String t = TempVar.context.getString(R.string.liuding_loading)+String.format("%.2f", Loadproess)+ "%";
			g.drawText(t, (TempVar.Scenewidth-OFont.GetWidth(t, p))/2, (TempVar.Sceneheight-loadingBitmap[Initindex%2].getHeight())/2+loadingBitmap[Initindex%2].getHeight(), p);
			g.drawText(tips[rn], (TempVar.Scenewidth-OFont.GetWidth(tips[rn], p))/2, (TempVar.Sceneheight-loadingBitmap[Initindex%2].getHeight())/2+loadingBitmap[Initindex%2].getHeight()+40, p);
		}catch (Exception e) {
			e.printStackTrace();
	    }finally{
	  		try {  
	  	      if (g != null) {
	  	      	sfh.unlockCanvasAndPost(g);
	  	      }
					} catch (Exception e) {
						e.printStackTrace();
						}
	    }		
	}

	/**
	 * A long press is counted in frames: with FPS 30 it takes 24 frames (30 × 0.8) of OnTouchDown,
	 * about 0.8 s; ACTION_UP resets the count.
	 */
	public synchronized void update(){
		if(TempVar.scene != null){
			TempVar.scene.update();
		}
		if(TempVar.scene == null){
			GameStart = false;
		}
		if(time % 5 == 0 && OInput.OnTouchUp){
			OInput.OnTouchUp = false;
		}
		if(OInput.OnTouchDown){
			DownTime++;
		}
		if(DownTime >= TempVar.FPS * 1f * 0.8f){
			OInput.OnTouchLong = true;
		}
	}
	
	public synchronized void drawFPS(){
        // Shows the target FPS unless the last frame overran; a 50 ms frame at FPS 30 shows
        // 1000/50 = 20. deltaTime cannot be zero here because it must exceed the budget.
        int FPS = TempVar.FPS;
        int deltaTime = (int)(TimeEnd-TimeStart);   
		if(deltaTime > (1000/TempVar.FPS)){
			FPS = 1000/deltaTime;
		}
        TempVar.gm.p.setColor(Color.BLACK);
		TempVar.gm.p.setAlpha(120);
        int fontsize = OFont.GetWidth(TempVar.context.getString(R.string.tongpingjingling)+TempVar.gm.sb.GetSize(), TempVar.gm.p);
        // The translucent backdrop is sized to the wider second line, plus 10 px padding on each
        // side.
        TempVar.gm.gd.drawRect(new Rect(0,0,10+fontsize+10,50), TempVar.gm.p);
        TempVar.gm.p.setColor(Color.WHITE);
        TempVar.gm.p.setAlpha(255);
        TempVar.gm.gd.drawText("FPS:"+FPS, 10, 20, TempVar.gm.p);
        TempVar.gm.gd.drawText(TempVar.context.getString(R.string.tongpingjingling)+TempVar.gm.sb.GetSize(), 10, 40, TempVar.gm.p);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the loop after the current frame; a later surfaceCreated starts a fresh thread.
		GameStart = false;
	}
	
	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			OInput.OnTouchDown = true;
			OInput.OnTouchUp = false;
			OInput.TouchDX = OInput.TouchX = event.getX();
			OInput.TouchDY = OInput.TouchY = event.getY();
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			OInput.OnTouchMove = true;
			OInput.OnTouchUp = false;
			OInput.TouchX = event.getX();
			OInput.TouchY = event.getY();
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			DownTime = 0;
			OInput.OnTouchUp = true;
			OInput.OnTouchMove = false;
			OInput.OnTouchDown = false;
			OInput.OnTouchLong = false;
		}else {
			DownTime = 0;
			OInput.OnTouchUp = false;
			OInput.OnTouchMove = false;
			OInput.OnTouchDown = false;
			OInput.OnTouchLong = false;
			return false;
		}
		return true;
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Outside the game, title and CUI scenes Back exits at once; inside them it asks first,
		// but not while loading is still running.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			OInput.BackButton = true;
			OInput.MenuButton = false;
			OInput.HomeButton = false;
			if((TempVar.scene instanceof SGame) == false &&
					(TempVar.scene instanceof STitle) == false &&
					(TempVar.scene instanceof SCUI) == false){
					for(Activity a : TempVar.allActivities){
						a.finish();
					}
					System.exit(0);
				return true;
			}else{
				if(!Initing){
					
					ReBoxDialog();
				}
			}
			
			
		}else if (keyCode == KeyEvent.KEYCODE_HOME){
			OInput.HomeButton = true;
			OInput.MenuButton = false;
			OInput.BackButton = false;
		}else if (keyCode == KeyEvent.KEYCODE_MENU){
			OInput.HomeButton = false;
			OInput.MenuButton = true;
			OInput.BackButton = false;
			// Returning false lets the system handle Menu as well, after the flag has been set.
			return false;
		}else {
			OInput.MenuButton = false;
			OInput.HomeButton = false;
			OInput.BackButton = false;
			return false;
		}
		return true;
	}	
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key release clears all three button flags, whatever key was released.
		OInput.HomeButton = false;
		OInput.BackButton = false;
    	OInput.MenuButton = false;
		return false;
    }
	Runnable initR = new Runnable(){
		@Override
		public void run() {
			try{
				if(TempVar.data == null)	//数据加载
				{	
				
					Loadproess = 0;
					TempVar.data = new DMain();
					TempVar.isHD = false;
					if(TempVar.IsZoom){
						// Fits height first: screen 1200×720 and game 960×540 give zoom 1.333, a
						// scaled width of 1279 and Dleft −39, so the width-fit branch below is
						// used instead.
						TempVar.zoomScene 	= RoundFloat((float)TempVar.Sceneheight 	/(float)TempVar.GameHeight);    
						TempVar.zoomSceneF 	= RoundFloat((float)TempVar.GameHeight 	/(float)TempVar.Sceneheight);
						TempVar.isHD = TempVar.Sceneheight >= TempVar.GameHeight &&
										TempVar.Scenewidth >= TempVar.GameWidth;
						TempVar.Dleft 		= (int)(TempVar.Scenewidth-(TempVar.GameWidth*(TempVar.zoomScene)))/2;
						TempVar.Dtop 		= 0;
						if(TempVar.Dleft < 0){
							// Width fit: 1200/960 = 1.25 gives Dleft 0 and Dtop (720 − 675)/2 =
							// 22, centring the game vertically.
							TempVar.zoomScene 	= RoundFloat((float)TempVar.Scenewidth 	/(float)TempVar.GameWidth);
							TempVar.zoomSceneF 	= RoundFloat((float)TempVar.GameWidth 	/(float)TempVar.Scenewidth);
							TempVar.Dleft 		= 0;
							TempVar.Dtop 		= (int)(TempVar.Sceneheight-(TempVar.GameHeight*(TempVar.zoomScene)))/2;
						}
					}else{
						TempVar.zoomScene 	= 1f;
						TempVar.zoomSceneF 	= 1f;
						TempVar.Dleft 		= (int)(TempVar.Scenewidth-(TempVar.GameWidth*(TempVar.zoomScene)))/2;
						TempVar.Dtop 		= (int)(TempVar.Sceneheight-(TempVar.GameHeight*(TempVar.zoomScene)))/2;
					}
					SGame.PostURL(4001);
					// From here Scenewidth holds the scaled game width instead of the screen
					// width, and later readers such as the dialog width see that value.
					TempVar.Scenewidth = (int)(TempVar.GameWidth*(TempVar.zoomScene));
					TempVar.system = new DGameSystem();//系统数据加载
					if(TempVar.gm == null){
						TempVar.gm = new GraphicsMain(null);
					}
					Log.d("game_w", TempVar.GameWidth+"");
					Log.d("game_h", TempVar.GameHeight+"");
					Loadproess = 100;
					// The graphics object is first initialised with true, queried for font widths,
					// disposed, and only then initialised with the configured bitmap-font setting.
					TempVar.gm.Init(true);
					TempVar.font.GetWidth();
					TempVar.gm.Dispose();
					if(TempVar.gm == null){
						Log.d("FONT", "NULLNULL");
					}
					TempVar.gm.Init(TempVar.IsUserBitmapFont);
					// The scene must exist before Initing is cleared, because the loop's next
					// frame calls update and draw on it.
					TempVar.scene = new SStart();
					Initing = false;
					// Not recycled: the game thread may still be drawing them in updateInit, and a
					// recycle during that draw crashes natively. Dropping the references frees them.
					loadingBitmap[0] = null;
					loadingBitmap[1] = null;
					loadingBitmap = null;
				}				
			}catch(Exception e){
				e.printStackTrace();            
			}
		}
	};
	
	/**
	 * Static so that scene code can call it through mcontext; confirming only sets the flag, and
	 * the game thread then performs the shutdown.
	 */
	public static void ReBoxDialog(){
		new AlertDialog.Builder(GameMainScene.mcontext).setTitle("是否退出【"+GameMainScene.mcontext.getString(R.string.app_name)+"】？").setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				ExitGame();
			}
		}).setNegativeButton("取消", null).show();
	}
	
	public static void ExitGame(){
		isdispose = true;
	}
	
	/**
	 * Created on the UI thread with the view, so handleMessage runs there even when the game
	 * thread sends the message.
	 */
	final Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			LoadLackBoxDialog();
		}
	};
	public void LoadLackBoxDialog(){
		// Four outcomes: without FromSave a two-button dialog is shown; otherwise a success toast,
		// a ClickOne toast or a default toast, each of which clears FromSave.
		if(!FromSave){
			
			shopDialog=new Dialog(mcontext,R.style.Theme_dialog);
			LayoutInflater inflater = ((Activity)mcontext).getLayoutInflater();
			View layout=inflater.inflate(R.layout.alone_goshop_title, null);
			View linearLayout=layout.findViewById(R.id.a_title);
			shopDialog.setContentView(linearLayout);
			WindowManager.LayoutParams p2 = shopDialog.getWindow().getAttributes();
			p2.width = TempVar.Scenewidth/2;
			shopDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);	
			TextView tv = (TextView)(linearLayout.findViewById(R.id.a_title_res));
			if(ClickOne){
				tv.setText(getResources().getString(R.string.is_open_load_pf)+"。");
				ClickOne = false;
			}else {
				tv.setText(getResources().getString(R.string.is_open_load_p)+"?");
			}
			Button shopCencel=(Button)linearLayout.findViewById(R.id.a_cencel);
			shopCencel.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(shopDialog.isShowing()){
						shopDialog.cancel();
					}
				}
			});
			Button shopGoto=(Button)linearLayout.findViewById(R.id.a_goto);
			shopGoto.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(shopDialog.isShowing()){
						shopDialog.cancel();
						Intent i=new Intent();
						i.setClass(TempVar.context, MainAlone.class);
						// The Go button cancels the dialog and opens MainAlone with type 5.
						i.putExtra("type", 5);
						TempVar.context.startActivity(i);
					}
				}
			});
			if(!shopDialog.isShowing()){
				shopDialog.show();
				shopDialog.getWindow().setAttributes(p2);
			}
		}else if(FiLoadSuccess){
			Toast.makeText(mcontext, TempVar.context.getString(R.string.title_open_load_success_tip), Toast.LENGTH_LONG).show();
			FromSave = false;
			FiLoadSuccess = false;
		}else if(ClickOne){
			Toast.makeText(mcontext, TempVar.context.getString(R.string.title_open_load_po), Toast.LENGTH_LONG).show();
			ClickOne = false;
			FromSave = false;
		}else {
			Toast.makeText(mcontext, TempVar.context.getString(R.string.title_open_load_tip), Toast.LENGTH_LONG).show();
			FromSave = false;
		}
	}
	private int rn;
	String tips[];
}
