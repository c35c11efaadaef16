/*
 * Shows a waiting screen with a banner ad and the coin count, and keeps the start button disabled
 * until a two-step timer finishes. Pressing the button then opens GuessActivity after a short
 * delay. A single Runnable posted on mHandlerTime drives the timer, using flg to tell its first
 * run from its second. The back key is swallowed, and restarting the activity finishes it.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class splashActivity extends Activity {
	
	private AdView adView;
	LinearLayout layout;
    AdRequest adRequest;
	
	Button btn;
	TextView txt;
	Intent guessIntent;
	
	/**
	 * Main-thread handler that schedules timerRun; its callbacks are removed in onDestroy.
	 */
	private Handler mHandlerTime = new Handler();
	/**
	 * Stays false until timerRun's first run, which tells the runnable which step it is on.
	 */
	boolean flg=false;	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    
	  //隱藏最上方狀態列
	    
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
  			   WindowManager.LayoutParams.FLAG_FULLSCREEN);//這行是做全屏使用的
  	// 全螢幕模式 (full screen)
	    
	    setContentView(R.layout.splash_layout);
	    TWord.mCurrentContext=this;				
	  //背景音樂 初始化
	    TWord.PlayMusicInit();
	    TWord.ParametersInit();
	    TWord.PlayMusic(TWord.ClickID);
	  
       // Create an AdMob ad instance via Java code
       adView = new AdView(splashActivity.this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout = (LinearLayout) findViewById(R.id.linearLayoutAdv1);
		layout.addView(adView);
		adRequest = new AdRequest();
	    adView.loadAd(adRequest);	
	    
	    btn=(Button)findViewById(R.id.buttonx);
	    // Disabled and greyed until timerRun's second run re-enables it in white.
	    btn.setEnabled(false);   
	    TWord.ObjLang(btn);
	    btn.setTextColor(0xffaaaaaa);
	  
	    btn.setOnClickListener(btnListener);	  
	    //顯示遊戲金額
	    txt=(TextView)findViewById(R.id.txtCoinf);
	    txt.setText(Integer.toString(TWord.coins));
	  
	    TWord.ObjLang((TextView)findViewById(R.id.txtMenuTitle5));
	    TWord.ObjLang((TextView)findViewById(R.id.TextView01));
	    ImageView img=(ImageView)findViewById(R.id.imageView1);
	    img.setVisibility(View.GONE);
	    LinearLayout lay=(LinearLayout)findViewById(R.id.layGuessPrepare);
	    lay.setVisibility(View.VISIBLE);
	    guessIntent = new Intent(splashActivity.this, GuessActivity.class);

	    // Clears any pending timerRun first so the timer is never queued twice.
	    mHandlerTime.removeCallbacks(timerRun);
	    // First run at 50 ms sets flg and reposts; the second run, about 2050 ms after onCreate,
	    // enables the button.
	    mHandlerTime.postDelayed(timerRun,50);
	  
       
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	       
	        return true;//當回傳為true時，動作為空，因此，按了back鍵後還是會停留在此畫面
	  }
	    return super.onKeyDown(keyCode , event);//反之，當回傳不為true時，則會進入default，執行back鍵原本定義的功能。
	}
	
	private final Runnable timerRun = new Runnable(){
		@Override
		public void run(){ 	   
			   // A single Runnable serves both steps; flg decides whether to wait again or finish.
			   if(flg==false){
				   flg=true;
				   mHandlerTime.postDelayed(timerRun,2000);
			   }
			   else{
			    txt=(TextView)findViewById(R.id.txtMenuTitle5);
			    txt.setText(TWord.lang("題目已備妥"));
		        btn.setTextColor(0xffffffff);
		        btn.setEnabled(true);
		      
			   }
		   }
	 
	};	
	
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goGuessIntent();
		}
	};
	
	private void goGuessIntent(){

		// Disabled at once so repeated taps during the 500 ms wait cannot start GuessActivity
		// twice.
		btn.setEnabled(false);
		btn.setTextColor(0xffaaaaaa);
	    Toast toast = Toast.makeText(getApplicationContext(), TWord.lang("作品內容準備中 ! 請稍候 ..."), Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
	    toast.show();	    
	    
	    TWord.PlayMusic(TWord.ClickID);
	    
	    Handler handler = new Handler(); 
	    // GuessActivity starts 500 ms later, giving the toast time to show first.
	    handler.postDelayed(new Runnable(){@Override public void run(){
	
	    	splashActivity.this.startActivity(guessIntent); }}, 500);
	    
	}

	@Override
	public void onDestroy() {
	    // Destroy the AdView.
	    adView.destroy();
	   
	    super.onDestroy();
	 
	    // Stops a pending timerRun from touching views after the activity is gone.
	    mHandlerTime.removeCallbacks(timerRun);
	    
	}
	@Override
	protected void onResume() {
		super.onResume();
		TWord.mCurrentContext=this;
		
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Returning here from GuessActivity closes this screen instead of showing it again.
		finish();
	}
	
}
