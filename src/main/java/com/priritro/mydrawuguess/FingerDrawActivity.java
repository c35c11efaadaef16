/*
 * Runs the drawing screen of a guessing game: a toolbar of 28 image buttons picks pen colors, pen
 * and eraser widths, clear, undo and finish, while the DrawMyView canvas takes the strokes. Paint
 * changes go through setPaintColor and setPaintStroke, which update drawView.mPaint and append C
 * or W lines to the shared globalC.WriStr record that undo trims and the view replays. Finishing
 * or sharing launches DrawFinishActivity, and finishIntentflg makes this activity close itself
 * when it is next restarted. onResume picks the folder for the shared JPEG, so it must run before
 * BitmapToFile.
 */
package com.priritro.mydrawuguess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Drawing screen. Every paint change and clear is appended as a text line to globalC.WriStr, which
 * the undo button trims and drawView.redraw() replays.
 */
public class FingerDrawActivity extends Activity {
	/**
	 * Built at the end of onCreate; started by the finish button and by onActivityResult after a
	 * share.
	 */
	Intent intent1;
	AdRequest adRequest;
	private AdView adView;
	Button btn;
	ImageView imgBackColor;
	private ColorPickerDialog colordialog;
	DrawMyView drawView;
	/**
	 * Set true just before DrawFinishActivity is launched; onRestart reads it so that returning
	 * here closes this screen.
	 */
	boolean finishIntentflg;
	int REQUEST_CODE = 0;
	BufferedReader buffreader;
	/**
	 * Toolbar buttons by index: 0-11 pen colors, 12 eraser, 13-17 pen widths, 18 width panel, 19
	 * clear, 20 undo, 21 finish confirmation, 22 pen panel, 23-27 eraser widths. imgbtnListener
	 * picks its branch from this index, so the order set in onCreate must match.
	 */
	ImageButton imgbtn[]=new ImageButton[28];
	TableRow row;
	LinearLayout layout;
	AlertDialog.Builder builder;
	TableLayout tbl;
	InputStream instream;
	ScrollView sv;
	LinearLayout lay;
	/**
	 * Filled in by onResume and used by BitmapToFile and ShareFile.
	 */
	private String mScreenshotPath;
	InputStreamReader inputreader;
	android.view.ViewGroup.LayoutParams params;
	ProgressDialog dialog; 
	/**
	 * Pen_Num is set to 12, the count of color buttons; every other toolbar index is an offset
	 * from it.
	 */
	int i,Pen_Num;
	/**
	 * Unselected and selected images for the five width buttons, indexed in step with strokeall in
	 * imgbtnListener.
	 */
	int imgbtnnormal[] = {R.drawable.point1,R.drawable.point3,R.drawable.point4,R.drawable.point5,R.drawable.point6};
	int imgbtnsel[] = {R.drawable.point1_sel,R.drawable.point3_sel,R.drawable.point4_sel,R.drawable.point5_sel,R.drawable.point6_sel};	
	
	/**
	 * Screen height in density-independent pixels; decides whether the pen panel is capped in
	 * onCreate.
	 */
	float dpHeight;
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    String[] permissions = { "offline_access", "publish_stream", "user_photos", "publish_checkins", "photo_upload" };

	// Swallows touches so they don't reach the drawing view underneath
	private View.OnTouchListener TouchLinster = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	private View.OnClickListener btnClickListener = new View.OnClickListener() {		
		public void onClick(View v) {
			if(v.getId() == R.id.btnDrawRet) {
				TWord.PlayMusic(TWord.ClickID);
				tbl=(TableLayout)findViewById(R.id.tblConfirm);
				tbl.setVisibility(View.INVISIBLE); }
			else if(v.getId() == R.id.btnDrawFinish) {
				// A fresh C/W header records the current paint before the canvas is cleared, and
				// finishIntentflg true makes onRestart close this screen when the user comes back.
				init_picstr();
				drawView.clearscreen();
				finishIntentflg = true;
	    		startActivity(intent1); }
			else if(v.getId() == R.id.btnSharea) {
				TWord.PlayMusic(TWord.ClickID);
				// The JPEG must be written before clearscreen wipes the canvas; finishIntentflg
				// stays false because onActivityResult sets it once the chooser returns.
				BitmapToFile();
				init_picstr();
				drawView.clearscreen();
				finishIntentflg = false;
				ShareFile();  }
		}
	};
	
	private View.OnTouchListener viewListener = new View.OnTouchListener() {
		// Any touch on the canvas hides the confirmation table, both width panels and the pen
		// scroll view; returning false leaves the event unconsumed so the drawing view still gets
		// it.
		public boolean onTouch(View vview, MotionEvent event) {
			tbl=(TableLayout)findViewById(R.id.tblConfirm);
			tbl.setVisibility(View.INVISIBLE);		
			lay=(LinearLayout)findViewById(R.id.LayoutStroke);
			lay.setVisibility(View.INVISIBLE);			
			lay=(LinearLayout)findViewById(R.id.layEraser);
			lay.setVisibility(View.INVISIBLE);				
			sv.setVisibility(View.GONE);
			return false;
		}
	};			

	private View.OnLongClickListener selectColorListener = new View.OnLongClickListener() {
		// A long press on button 22 opens a color picker seeded with TWord.PenColor.
		public boolean onLongClick(View v) {
			colordialog = new ColorPickerDialog(
					TWord.mCurrentContext,
					TWord.PenColor, 
					TWord.lang("設定畫筆顏色 :"), new ColorPickerDialog.OnColorChangedListener() {
						public void colorChanged(int mycolor) {	
							imgBackColor.setBackgroundColor(mycolor);
							// Width is set before color, so any W line lands ahead of the C line
							// in the record.
							setPaintStroke(TWord.PenStroke);
							setPaintColor(mycolor);
							TWord.PenColor = mycolor;
							TWord.PlayMusic(TWord.ClickID);
						}
					});			
			colordialog.show();
			// Returning false leaves the long press unconsumed, so the ordinary click on the same
			// button can still run on release.
			return false;
		}
	}; 	

	private View.OnClickListener imgbtnListener = new View.OnClickListener() {		
		public void onClick(View v) {
			TWord.PlayMusic(TWord.ClickID);
			// A color button at index i uses colorall[i]; the eraser at index 12 takes the last
			// entry, colorall[12].
			int colorall[] = {0xff000000, 0xffff0000,0xfffaff09,0xff0000ff, 0xff00ff00, 0xff9900cc, 0xffff6600, 0xff009933, 
					0xff996633, 0xff00ffff, 0xffff00ff, 0xffaaaaaa, 0xffffffff};
			int strokeall[] = { 3, 6, 12, 18, 24};
			int i=0;
  			// Each panel's visibility is noted before all are hidden, so pressing a panel's button
  			// while it is open closes it instead of reopening it.
  			boolean VisStroke=false,VisEraser=false,VisPen=false;
			lay=(LinearLayout)findViewById(R.id.LayoutStroke);
			if (lay.getVisibility()==View.VISIBLE) VisStroke=true;
			lay.setVisibility(View.INVISIBLE);
			lay=(LinearLayout)findViewById(R.id.layEraser);
			if (lay.getVisibility()==View.VISIBLE) VisEraser=true;
			lay.setVisibility(View.INVISIBLE);
			if (sv.getVisibility()==ScrollView.VISIBLE) VisPen=true;
			sv.setVisibility(ScrollView.GONE);			
			// Finds the pressed button's index by id; every button in imgbtn carries this
			// listener, so i ends within 0-27.
			while (i<imgbtn.length && (imgbtn[i].getId() != v.getId())){ i++; }
			tbl=(TableLayout)findViewById(R.id.tblConfirm);
			tbl.setVisibility(View.INVISIBLE);			
			// Color buttons and the eraser clear the highlight of the twelve color buttons; the
			// eraser also switches to TWord.EraserStroke and opens its width panel.
			if (i<=Pen_Num){
				for (int i2=0; i2<Pen_Num; i2++) imgbtn[i2].setBackgroundColor(0x00000000);
				if (i==Pen_Num){
					setPaintStroke(TWord.EraserStroke);
					lay=(LinearLayout)findViewById(R.id.layEraser);
					if (VisEraser==false) lay.setVisibility(View.VISIBLE);
				}else{
					setPaintStroke(TWord.PenStroke);
					TWord.PenColor = colorall[i];
					TWord.PenIndex= i;
				}
				imgBackColor.setBackgroundColor(colorall[i]);
				setPaintColor(colorall[i]);
				return;				
			}if (i==Pen_Num+6) {
				imgBackColor.setBackgroundColor(TWord.PenColor);
				setPaintColor(TWord.PenColor);
				setPaintStroke(TWord.PenStroke);
				lay=(LinearLayout)findViewById(R.id.LayoutStroke);
				if (VisStroke==false) lay.setVisibility(View.VISIBLE);
			}else if(i>Pen_Num && i<Pen_Num+6){
				for (int i2=Pen_Num+1; i2<Pen_Num+6; i2++)	imgbtn[i2].setBackgroundResource(imgbtnnormal[i2-(Pen_Num+1)]);
				setPaintStroke(strokeall[i-(Pen_Num+1)]);
				TWord.PenStroke = strokeall[i-(Pen_Num+1)];
				imgbtn[i].setBackgroundResource(imgbtnsel[i-(Pen_Num+1)]);
			}else if(i>Pen_Num+10 && i<Pen_Num+16){
				for (int i2=Pen_Num+11; i2<Pen_Num+16; i2++) imgbtn[i2].setBackgroundResource(imgbtnnormal[i2-(Pen_Num+11)]);
				setPaintStroke(strokeall[i-(Pen_Num+11)]);
				TWord.EraserStroke=strokeall[i-(Pen_Num+11)];
				imgbtn[i].setBackgroundResource(imgbtnsel[i-(Pen_Num+11)]);				
			}else if (i==Pen_Num+7) {
				// The E line puts the clear into the record so redraw replays it.
				globalC.WriStr.append("E\n");
				drawView.clearscreen();
			}else if (i==Pen_Num+10) {
				imgBackColor.setBackgroundColor(TWord.PenColor);
				setPaintColor(TWord.PenColor);
				setPaintStroke(TWord.PenStroke);
				if (VisPen==false) sv.setVisibility(ScrollView.VISIBLE);
			}else if(i==Pen_Num+9){
				tbl=(TableLayout)findViewById(R.id.tblConfirm);
				tbl.setVisibility(View.VISIBLE);			
			}else if(i==Pen_Num+8){
				// Undo: strip trailing lines back to the previous stroke
				boolean flg = false;
				// Each pass looks at the last line: lines not starting with T, P or E are deleted,
				// the first T, P or E line is deleted and sets flg, and the next one ends the
				// loop. Example: C, W 6, S, T, T, W 12 loses W 12, then S, T, T together, then
				// stops with two lines left.
				do{
					int lastpos = globalC.WriStr.length()-1;
					i = globalC.WriStr.lastIndexOf("\n",lastpos); 
					i = globalC.WriStr.lastIndexOf("\n",i-1); 
					// Stops once two lines or fewer remain, so the C/W header written by
					// init_picstr is kept.
					if (globalC.WriStr.lastIndexOf("\n",i-1)<=0)	break;
					String str = globalC.WriStr.substring(i+1,i+2);
					// A T line is removed together with every line back to the nearest preceding
					// S, by moving i to just before that S.
					if (str.equals("T")) i = globalC.WriStr.lastIndexOf("S",i-1)-1;
					if (!(str.equals("T") || str.equals("P")|| str.equals("E"))) globalC.WriStr.delete(i+1, lastpos+1);
					else{
						if (flg==true) break;
						else{
							globalC.WriStr.delete(i+1, lastpos+1);
							flg=true;
						}
					}
				}while(true);
				drawView.redraw();				
			}
		}
	};
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finishIntentflg = true;
		startActivity(intent1);
	}
    @Override
    @SuppressLint("FloatMath")    
        protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		// Full display size is stored globally here; onWindowFocusChanged later narrows vHeight to
		// the drawable area.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		globalC.vWidth = dm.widthPixels;
		globalC.vHeight = dm.heightPixels;
		float density = this.getResources().getDisplayMetrics().density;  
		dpHeight = (dm.heightPixels / density);  
		TWord.DrawHightFlg = false;
		// The screen diagonal in pixels over 576; e.g. 480x800 gives sqrt(870400), about 933, so
		// DrawFactor is about 1.62.
		TWord.DrawFactor = (float) Math.sqrt(globalC.vWidth*globalC.vWidth+globalC.vHeight*globalC.vHeight)/576;
		
		builder = new AlertDialog.Builder(this); 		
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);       
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.draw);
		TWord.mCurrentContext = this;		
		TWord.PlayMusicInit();
		TWord.ParametersInit();
		finishIntentflg = false;
		TWord.PlayMusic(TWord.ClickID);
		
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout  = (LinearLayout)findViewById(R.id.linearLayoutAdv1);
        layout.addView(adView);
        adRequest = new AdRequest();
        adView.loadAd(adRequest); 		
		
        TextView txt = (TextView) findViewById(R.id.txtQ);
        txt.setText(TWord.lang("畫畫的題目是：" + TWord.Question));
        btn = (Button) findViewById(R.id.btnDrawFinish);
        TWord.ObjLang(btn);
		btn.setOnClickListener(btnClickListener);   
        btn = (Button) findViewById(R.id.btnDrawRet);
		TWord.ObjLang(btn);
        btn.setOnClickListener(btnClickListener);   
        imgBackColor = (ImageView)findViewById(R.id.imgBackColor);
        
		imgbtn[0]=(ImageButton)findViewById(R.id.ImageButtonP0);
		imgbtn[1]=(ImageButton)findViewById(R.id.ImageButtonP1);
		imgbtn[2]=(ImageButton)findViewById(R.id.ImageButtonP2);
		imgbtn[3]=(ImageButton)findViewById(R.id.ImageButtonP3);
		imgbtn[4]=(ImageButton)findViewById(R.id.ImageButtonP4);
		imgbtn[5]=(ImageButton)findViewById(R.id.ImageButtonP5);
		imgbtn[6]=(ImageButton)findViewById(R.id.ImageButtonP6);
		imgbtn[7]=(ImageButton)findViewById(R.id.ImageButtonP7);
		imgbtn[8]=(ImageButton)findViewById(R.id.ImageButtonP8);
		imgbtn[9]=(ImageButton)findViewById(R.id.ImageButtonP9);
		imgbtn[10]=(ImageButton)findViewById(R.id.ImageButtonP10);
		imgbtn[11]=(ImageButton)findViewById(R.id.ImageButtonP11);
		Pen_Num=12;
		
		imgbtn[12]=(ImageButton)findViewById(R.id.imageButton8);
		imgbtn[13]=(ImageButton)findViewById(R.id.imageButton9);
		imgbtn[14]=(ImageButton)findViewById(R.id.imageButton10);
		imgbtn[15]=(ImageButton)findViewById(R.id.imageButton11);
		imgbtn[16]=(ImageButton)findViewById(R.id.imageButton12);
		imgbtn[17]=(ImageButton)findViewById(R.id.imageButton13);
		// Width buttons start with their unselected images, then the second one is marked
		// selected; the eraser widths at 23-27 get the same treatment.
		for (i=13;i<=17;i++) imgbtn[i].setBackgroundResource(imgbtnnormal[i-13]);
		imgbtn[14].setBackgroundResource(imgbtnsel[1]);
		
		imgbtn[18]=(ImageButton)findViewById(R.id.imageButton14);
		imgbtn[19]=(ImageButton)findViewById(R.id.imageButton15);
		imgbtn[20]=(ImageButton)findViewById(R.id.imageButton16);
		imgbtn[21]=(ImageButton)findViewById(R.id.imageButton17);
		imgbtn[22]=(ImageButton)findViewById(R.id.imageButton18);
		
		imgbtn[23]=(ImageButton)findViewById(R.id.ImageButton05);
		imgbtn[24]=(ImageButton)findViewById(R.id.ImageButton04);
		imgbtn[25]=(ImageButton)findViewById(R.id.ImageButton03);
		imgbtn[26]=(ImageButton)findViewById(R.id.ImageButton02);
		imgbtn[27]=(ImageButton)findViewById(R.id.ImageButton01);
		for (i=23;i<=27;i++) imgbtn[i].setBackgroundResource(imgbtnnormal[i-23]);
		imgbtn[24].setBackgroundResource(imgbtnsel[1]);		
						
		// Panels, the confirmation table and the toolbar row get TouchLinster.
		lay=(LinearLayout)findViewById(R.id.LayoutStroke);
		lay.setOnTouchListener(TouchLinster);	
		lay=(LinearLayout)findViewById(R.id.layEraser);
		lay.setOnTouchListener(TouchLinster);
		lay=(LinearLayout)findViewById(R.id.layPen);
		lay.setOnTouchListener(TouchLinster);
		tbl=(TableLayout)findViewById(R.id.tblConfirm);
		tbl.setOnTouchListener(TouchLinster);
		row=(TableRow)findViewById(R.id.tableRow5);
		row.setOnTouchListener(TouchLinster);
		
		// Every toolbar button shares imgbtnListener, which tells them apart by index.
		for (i=0; i<imgbtn.length; i++) imgbtn[i].setOnClickListener(imgbtnListener);
		imgbtn[22].setOnLongClickListener(selectColorListener);
		TextView tv = (TextView) findViewById(R.id.textView5);
		TWord.ObjLang(tv);
		sv=(ScrollView)findViewById(R.id.svPen);

		ViewGroup.LayoutParams params = sv.getLayoutParams(); 
		// On short screens the pen panel is capped; e.g. dpHeight 480 at density 1.5 gives
		// (480-150)*1.5 = 495 pixels, and the posted fullScroll runs after layout to show its
		// bottom.
		if (dpHeight>=500) params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		else {
			params.height=(int) ((dpHeight-150)*density);
			sv.post(new Runnable()
	        {        
	            public void run() 
	            {     
	                sv.fullScroll(ScrollView.FOCUS_DOWN);
	            }
	        });			
		}
		
		drawView = (DrawMyView)findViewById(R.id.drawMyView1); 
		drawView.setOnTouchListener(viewListener);
		
		// The record starts empty, and init_picstr writes the two header lines that undo always
		// keeps.
		globalC.WriStr = new StringBuffer();
		init_picstr();
    	intent1 = new Intent(this, DrawFinishActivity.class);
    }    
    /**
     * Saves the canvas as FingerDrawTmp.jpg at JPEG quality 90, cropped to globalC.vHeight rows,
     * which must not exceed mBitmap's height or createBitmap throws. If the file can't be opened,
     * nothing is written; the cropped copy is recycled after writing.
     */
    private void BitmapToFile(){
    	File file = new File(mScreenshotPath + File.separator + "FingerDrawTmp.jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}		
		Bitmap bitmap = Bitmap.createBitmap( drawView.mBitmap, 0, 0, drawView.mBitmap.getWidth(), globalC.vHeight );
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap.recycle();
    }

    @SuppressWarnings("deprecation")
	private void ShareFile(){
    	if (TWord.sdcard==false) {
    		Toast toast = Toast.makeText(getApplicationContext(),TWord.lang("沒有外部記憶體 ! \n無法使用分享及求助功能 !!!"),Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,90);
	    	toast.show();
	    	return;
    	}    	
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		Uri screenshotUri = Uri.parse("file://" + mScreenshotPath + "/FingerDrawTmp.jpg");    	
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, TWord.lang("欣賞一下我畫的作品 !"));
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, TWord.lang("你塗我猜2 作品欣賞"));
		sharingIntent.setType("image/jpg");
		sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, screenshotUri);
		this.startActivityForResult(Intent.createChooser(sharingIntent, "Share image using"),REQUEST_CODE);
    }
    /**
     * Appends a C line with the paint's four color bytes and a W line with its width cut to int,
     * without the unchanged-value check used by setPaintColor and setPaintStroke.
     */
    public void init_picstr(){
		int i[] = intToByteArray(drawView.mPaint.getColor());
		globalC.WriStr.append("C "+i[0]+" "+i[1]+" "+i[2]+" "+i[3]+"\n");
		globalC.WriStr.append("W "+(int)drawView.mPaint.getStrokeWidth()+"\n");
     }

	/**
	 * Splits a packed ARGB int into four bytes, high first; e.g. 0x12345678 gives 18, 52, 86, 120.
	 * The & 0xFF removes sign extension when the top byte is 128 or more.
	 */
	public static int[] intToByteArray(int a)  
	{  
		int[] ret = new int[4];
	    ret[0] = (a >> 24) & 0xFF; 
	    ret[1] = (a >> 16) & 0xFF;  
	    ret[2] = (a >> 8) & 0xFF;     
	    ret[3] = a & 0xFF;    
	    return ret;  
	} 	

	private void setPaintColor(int mycolor){
		// Returning early when the color is unchanged keeps repeated taps from adding duplicate C
		// lines.
		if (drawView.mPaint.getColor()==mycolor) return;
		drawView.mPaint.setColor(mycolor);
		int i[] = intToByteArray(drawView.mPaint.getColor());		
		globalC.WriStr.append("C "+i[0]+" "+i[1]+" "+i[2]+" "+i[3]+"\n");
	}

	private void setPaintStroke(int mystroke){
		// Compares the float width with the int and skips the W line when they are equal.
		if (drawView.mPaint.getStrokeWidth()==mystroke) return;
		drawView.mPaint.setStrokeWidth(mystroke);
		globalC.WriStr.append("W "+(int)drawView.mPaint.getStrokeWidth()+"\n");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (drawView!=null){
			if (TWord.DrawHightFlg==false){
				globalC.vHeight=drawView.getHeight();
		        TextView txt = (TextView) findViewById(R.id.txtQ);
		        TWord.DrawYOffset=txt.getHeight();
				TableRow row=(TableRow)findViewById(R.id.tableRow5);
				globalC.vHeight = (int) (globalC.vHeight - (row.getHeight()+TWord.DrawYOffset));
				TWord.DrawHightFlg=true;
			}				
		}
	}  	 	   	
	
    @Override
    protected void onResume() {
       super.onResume();

       // Uses a MyDrawUGuess folder on external storage when mounted, else the app files
       // directory; mkdir creates only the last folder level.
       boolean isSDPresent = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
       if(isSDPresent) mScreenshotPath = Environment.getExternalStorageDirectory() + "/MyDrawUGuess";
       else mScreenshotPath = getFilesDir().toString();
       TWord.mScreenshotPath = mScreenshotPath;

       File folder = new File(mScreenshotPath); 
       if(!folder.exists()) folder.mkdir();
       btn = (Button) findViewById(R.id.btnSharea);	
       // The share button is wired only when TWord.sdcard is true and is hidden otherwise.
       if (TWord.sdcard==true){
    	   TWord.ObjLang(btn);
		   btn.setOnClickListener(btnClickListener);  
       }else{
    	   btn.setVisibility(View.GONE);
       }
       TWord.mCurrentContext = this;
       
    }
    @Override
    protected void onRestart() {
    	super.onRestart();
		// Coming back after DrawFinishActivity was launched closes this screen; the flag is
		// cleared first.
		if (finishIntentflg) {
			finishIntentflg=false;
			finish();
		}    	
    }

    @Override
    protected void onDestroy() {
    	// Recycles the canvas bitmap and drops the view; any exception there is ignored so
    	// super.onDestroy still runs.
    	adView.destroy();
    	  try{
    		   if (drawView.mBitmap!=null) {
    			   drawView.mBitmap.recycle();
    			   drawView.mBitmap=null;
    		   }
    		   drawView=null;
    	  }catch (Exception e) {
    	  }    	 
    	  super.onDestroy();
    }

}
