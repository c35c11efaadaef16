/*
 * Replays a stored drawing command by command and builds a board of shuffled letter buttons for
 * its answer. onCreate reads the selected record, copies its zip to try.zip from user storage or
 * assets, unzips it and opens the stroke file. It then posts timerRun, which draws one command
 * line per tick into replayView. The flags pauseflg, quickflg and OKFlg, checked on every tick,
 * control speed, pausing and instant finish. When the file ends, a screenshot is saved and a share
 * dialog closes the activity; onPause starts the share if it was accepted.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class GuessPageOnlyActivity extends Activity {
	ImageView img;
	RatingBar bar;
	/**
	 * anslen holds the answer length and decides how many of the eight answer buttons, btn[18] to
	 * btn[25], stay visible.
	 */
	int judge,anslen;
	Random r;
	Button btna;
    byte[] fileContent;
    String descrip;
    private int i,j;
	ImageButton imgbtn;
    TextView txt,speed;
	TableLayout tbl;
	TableRow tblrow;
	TableLayout tblAns;
	/**
	 * Speed divisor for the playback delays, set to 5 in onCreate, so the normal gaps become 100,
	 * 60 and 6 ms.
	 */
	int num;
	private String mScreenshotPath;
	
    LinearLayout layout,lay;
    RelativeLayout rlay;
    FrameLayout guessAllLayout;
    int DrawFileId;
    
	boolean shareflg=false,shareflg2=false,shareflg3=false;
	
	/**
	 * Set to 10 when the drawing file cannot be copied or opened; any value above 2 makes onResume
	 * finish the activity and makes onWindowFocusChanged skip its measuring.
	 */
	private int file_error = 0;
	
    private Handler mHandlerTime = new Handler();
    
	private Button[] btn=new Button[26];
	/**
	 * One slot per letter button 0 to 17: 0 means free and 1 means a character has already been
	 * placed there while the pool is scattered.
	 */
	int[] flg=new int[18];
	boolean pnlflg=true,pnlflg1=true;
	BufferedReader buffreader;

	ImageButton[] imgbtnplay = new ImageButton[5];
	/**
	 * pauseflg stops the timer from reposting itself, finishflg marks that the stroke file has run
	 * out, and quickflg makes every step run with no delay and no redraw. answerflg tells onPause
	 * to start the share.
	 */
	boolean pauseflg=false,finishflg=false,quickflg=false,answerflg=false;

	DbProFun myDb;
    private float eraseflg=0,mX,mY;//eraseflg大於0時下次執行先清除畫面
    private Cursor cur = null;
    /**
     * Eight entries, one per answer slot, all set to -1 in onCreate.
     */
    int[] ansflg=new int[8];
    /**
     * Once set by draw_finish_quickly, the remaining commands run with zero delay and without
     * per-step invalidation, as in quick mode.
     */
    boolean OKFlg=false;
    
    int difficult=1,category=0,GuessOKId;
    boolean moveflg=false;
    MyView replayView;
    
	/**
	 * Each run handles exactly one command line and then reposts itself. Playback stops when it
	 * pauses, reaches end of file or hits an IOException, because none of those paths posts again.
	 */
	private final Runnable timerRun = new Runnable() {

        @Override
        public void run() {
        	// An "E" command only sets eraseflg, so the clear happens here on the following tick
        	// and the next line is read right after it, with zero delay.
        	if(eraseflg>0){
        		replayView.clearscreen();
        		eraseflg=0;
               	mHandlerTime.postDelayed(this, 0);
        	}else{
        		String line;
        		try {
					line = buffreader.readLine();
    				if (line != null) {
    					// The wake lock is taken lazily on the first command read and tracked in
    					// TWord.PowerFlg, so the pause, end-of-file and onDestroy paths release it
    					// only once.
    					if(TWord.PowerFlg == false){
    						TWord.wl.acquire();
    						TWord.PowerFlg = true;
    					}
	                	String[] temp = line.split(" ");
	                	if(temp[0].equals("C")){//設顏色
	                		replayView.mPaint.setColor(byteArrayToInt(temp));
	                	}else if(temp[0].equals("W")){//設線寬
	                		// Stored widths are scaled by GuessFactor, the screen diagonal divided
	                		// by 576, so a width of 4 on a 720x1280 screen (diagonal about 1468.6)
	                		// becomes about 10.2 pixels.
	                		replayView.mPaint.setStrokeWidth(Integer.valueOf(temp[1])*TWord.GuessFactor);
	                	}else if(temp[0].equals("S")){//第一點
	                		replayView.mPath.reset();
	                		// Stored coordinates run from 0 to 1000 and are scaled to the drawing
	                		// area. With rWidth 720, an x of 500 gives 360; y also gets
	                		// GuessYOffset added, so it lands below the author text.
	                		float x=(float)(Integer.valueOf(temp[1])*globalC.rWidth/1000.0);
	                		float y=(float)(Integer.valueOf(temp[2])*globalC.rHeight/1000.0)+TWord.GuessYOffset;
	                		replayView.mPath.moveTo(x, y);
	                		mX=x;
	                		mY=y;
	                		if((TWord.ReturnMode != 3)&&(!OKFlg)&&(!quickflg))replayView.invalidate();
	                	}else if(temp[0].equals("M")){//移動
	                		float x=(float)(Integer.valueOf(temp[1])*globalC.rWidth/1000.0);
	                		float y=(float)(Integer.valueOf(temp[2])*globalC.rHeight/1000.0)+TWord.GuessYOffset;
		            		// The curve is drawn to the midpoint between the previous and the new
		            		// point, with the previous point as control, which smooths the stroke.
		            		// The last half segment is closed off by the lineTo on "T".
		            		replayView.mPath.quadTo(mX, mY, (mX+x)/2, (mY+y)/2);
		            		mX=x;
		            		mY=y;
	                		if((TWord.ReturnMode != 3)&&(!OKFlg)&&(!quickflg))replayView.invalidate();
	                	}else if(temp[0].equals("T")){//抬起手指
	                		// The path is drawn into replayView's backing canvas only when the
	                		// finger lifts, so a stroke becomes permanent in one piece. An empty
	                		// path, such as after a "P" dot, is skipped.
	                		if(!replayView.mPath.isEmpty()){
		            			replayView.mPath.lineTo(mX, mY);
		            			replayView.mCanvas.drawPath(replayView.mPath,replayView.mPaint);
		            			replayView.mPath.reset();
	                			if((TWord.ReturnMode != 3)&&(!OKFlg)&&(!quickflg))replayView.invalidate();
	                		}
	                	}else if(temp[0].equals("P")){//點
	                		mX=(float)(Integer.valueOf(temp[1])*globalC.rWidth/1000.0);
	                		mY=(float)(Integer.valueOf(temp[2])*globalC.rHeight/1000.0)+TWord.GuessYOffset;
	            			// A single tap is drawn as a filled circle whose diameter is the
	            			// stroke width; the style is put back to STROKE right away so that
	            			// later paths are drawn as lines.
	            			replayView.mPaint.setStyle(Paint.Style.FILL);
	            			replayView.mCanvas.drawCircle(mX, mY, replayView.mPaint.getStrokeWidth()/2, replayView.mPaint);
	            			replayView.mPaint.setStyle(Paint.Style.STROKE);
	            			replayView.mPath.reset();
		            		if((TWord.ReturnMode != 3)&&(!OKFlg)&&(!quickflg))replayView.invalidate();
	                	}else if(temp[0].equals("E")){//清螢幕
	                		eraseflg=50;
	                	}
	                	// While paused, nothing is reposted and the wake lock is released;
	                	// draw_finish_quickly is the only code here that posts timerRun again
	                	// after a pause.
	                	if(pauseflg){
	                		if(TWord.PowerFlg==true){
	                			TWord.wl.release();
	                			TWord.PowerFlg = false;
	                		}
	                	}else{
		                	if((TWord.ReturnMode != 3)&&(!OKFlg)&&(!quickflg)){
			                	// Longer gaps after a finger lift and after a dot mimic the pauses
			                	// of the original drawing. With num 5 the delays are 100 ms after
			                	// "T", 60 ms after "P" and 6 ms otherwise.
			                	if(temp[0].equals("T")) mHandlerTime.postDelayed(this, 500/num);
			                	else if(temp[0].equals("P")) mHandlerTime.postDelayed(this, 300/num);
			                	else mHandlerTime.postDelayed(this, 30/num);
		                	}else mHandlerTime.postDelayed(this, 0);
	                	}
    				}else{
    					if(TWord.PowerFlg == true){
    						TWord.wl.release();
    						TWord.PowerFlg = false;
    					}
    						// shareflg2 is set in onCreate and cleared here, so the screenshot and
    						// the share question happen only once. Both buttons set ReturnMode 6
    						// and finish, and only "yes" sets answerflg, so onPause will start
    						// ShareFile.
    						if(shareflg2){
    							shareflg2 = false;
    							BitmapToFile2();
    	                		final Dialog dialog = new Dialog(TWord.mCurrentContext);
    	                		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//請注意此行必須放到 setContentView前面]
    	                		dialog.setContentView(R.layout.mydialoglayout);
    	                		dialog.setCancelable(false);
    	                		TextView text = (TextView) dialog.findViewById(R.id.txtDialogTitle);
    	                		text.setText(TWord.lang("確認要分享此題目嗎？"));
    	                		Button button = (Button) dialog.findViewById(R.id.btnDialogYes);
    	                		TWord.ObjLang(button);
    	                		button.setOnClickListener(new View.OnClickListener() {
    	                			public void onClick(View v) {
    	                				dialog.dismiss();
    	                				TWord.ReturnMode = 6;
    	                				answerflg = true;
    	                				finish();
    	                			}
    	                		});
    	                		Button button1 = (Button) dialog.findViewById(R.id.btnDailogCancel);
    	                		TWord.ObjLang(button1);
    	                		button1.setOnClickListener(new View.OnClickListener() {
    	                			public void onClick(View v) {
    	                				dialog.dismiss();
    	                				TWord.ReturnMode = 6;
    	                				answerflg = false;
    	                				finish();
    	                			}
    	                		});
    	                		dialog.show();
    						}
    						// The drawing is only shown now: quickflg was set in onCreate, so
    						// every earlier command ran without invalidate, and this single
    						// invalidate shows the finished picture.
    						finishflg = true;
    						quickflg = false;

    						img.setVisibility(View.GONE);
    						replayView.invalidate();
    				} 
    			} catch (IOException e) {
					e.printStackTrace();
				}
        	}
       	}
	};
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    globalC.rWidth = dm.widthPixels;
	    globalC.rHeight = dm.heightPixels;
	    TWord.GuessHightFlg = false;
	    // GuessFactor is the display diagonal in pixels divided by 576. For example, 720x1280
	    // gives sqrt(518400+1638400), about 1468.6, and a factor of about 2.55.
	    TWord.GuessFactor = (float) Math.sqrt(globalC.rWidth*globalC.rWidth + globalC.rHeight*globalC.rHeight)/576;
	    TWord.getmax();
	    
	    num = 5;
	    
	    //判斷SD卡是否存在
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Screenshots and the unpacked drawing files go to a MyDrawUGuess folder on external
        // storage when it is mounted, and to the app's private files directory otherwise. onResume
        // repeats this choice.
        if(isSDPresent){
           	mScreenshotPath = Environment.getExternalStorageDirectory()+"/MyDrawUGuess";
        }else{
           	mScreenshotPath = getFilesDir().toString();
        }
        TWord.mScreenshotPath = mScreenshotPath;
        final File folder = new File(mScreenshotPath);
           	if(!folder.exists()){
           		folder.mkdir();
           	}
	    requestWindowFeature(Window.FEATURE_NO_TITLE);//請注意此行必須放到 setContentView前面
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.guess);
	    guessAllLayout = (FrameLayout) findViewById(R.id.guessAllView);
	    TWord.mCurrentContext = this;

	    TWord.PlayMusicInit();
	    TWord.ParametersInit();
	    TWord.pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    // The wake lock is created here but only acquired once timerRun reads a command, which
	    // keeps the screen on during playback.
	    TWord.wl = TWord.pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

	    myDb = new DbProFun();
		TWord.GuessCursor = myDb.reqIndexofAppUID(TWord.SelDrawFileId);

	    // ReturnMode 1 selects the question-panel case in onWindowFocusChanged and makes timerRun
	    // redraw on each step unless quick or OK mode is on.
	    TWord.ReturnMode = 1;

	    speed = (TextView) findViewById(R.id.txtSpeed);

	    imgbtnplay[0] = (ImageButton) findViewById(R.id.imageButton2);
	    imgbtnplay[1] = (ImageButton) findViewById(R.id.imageButton3);
	    imgbtnplay[2] = (ImageButton) findViewById(R.id.imageButton4);
	    imgbtnplay[3] = (ImageButton) findViewById(R.id.imageButton5);
	    imgbtnplay[4] = (ImageButton) findViewById(R.id.imageButton6);
	    img = (ImageView) findViewById(R.id.imgReplay);
	    
	    // btn[0] to btn[17] are the shuffled letter pool and btn[18] to btn[25] are the eight
	    // answer slots. That split is why later loops use 18 as the boundary.
	    btn[0] = (Button) findViewById(R.id.button0);
	    btn[1] = (Button) findViewById(R.id.button1);
	    btn[2] = (Button) findViewById(R.id.button2);
	    btn[3] = (Button) findViewById(R.id.button3);
	    btn[4] = (Button) findViewById(R.id.button4);
	    btn[5] = (Button) findViewById(R.id.button5);
	    btn[6] = (Button) findViewById(R.id.Button6);
	    btn[7] = (Button) findViewById(R.id.Button7);
	    btn[8] = (Button) findViewById(R.id.Button8);
	    btn[9] = (Button) findViewById(R.id.Button9);
	    btn[10] = (Button) findViewById(R.id.Button10);
	    btn[11] = (Button) findViewById(R.id.Button11);
	    btn[12] = (Button) findViewById(R.id.Buttona);
	    btn[13] = (Button) findViewById(R.id.Buttonb);
	    btn[14] = (Button) findViewById(R.id.Buttonc);
	    btn[15] = (Button) findViewById(R.id.Buttond);
	    btn[16] = (Button) findViewById(R.id.Buttone);
	    btn[17] = (Button) findViewById(R.id.Buttonf);
	    btn[18] = (Button) findViewById(R.id.btnSharea);
	    btn[19] = (Button) findViewById(R.id.Button02);
	    btn[20] = (Button) findViewById(R.id.Button03);
	    btn[21] = (Button) findViewById(R.id.Button04);
	    btn[22] = (Button) findViewById(R.id.Button05);
	    btn[23] = (Button) findViewById(R.id.Button06);
	    btn[24] = (Button) findViewById(R.id.Button07);
	    btn[25] = (Button) findViewById(R.id.Button08);
	    
	    btna = (Button) findViewById(R.id.btnQuickReplay1);
	    TWord.ObjLang(btna);
	    btna = (Button) findViewById(R.id.btnBrowseFinish);
	    TWord.ObjLang(btna);
	    btna = (Button) findViewById(R.id.btnQuickFinish);
	    TWord.ObjLang(btna);
	    btna = (Button) findViewById(R.id.btnReqAnswer);
    	TWord.ObjLang(btna);
	    btna = (Button) findViewById(R.id.btnReqHelp);
    	TWord.ObjLang(btna);
    	btna = (Button) findViewById(R.id.btnFinish);
    	TWord.ObjLang(btna);
    	btna = (Button) findViewById(R.id.btnJudge);
    	TWord.ObjLang(btna);
    	btna = (Button) findViewById(R.id.btnGusRet);
    	TWord.ObjLang(btna);
    	btna = (Button) findViewById(R.id.btnGusCancel);
    	TWord.ObjLang(btna);
    	btna = (Button) findViewById(R.id.btnWantQusNo);
    	TWord.ObjLang(btna);
    	btna = (Button) findViewById(R.id.btnWantQusYes);
    	TWord.ObjLang(btna);
    	btna = (Button) findViewById(R.id.btnAnsRet);
    	TWord.ObjLang(btna);
    	btna = (Button) findViewById(R.id.btnDeleteYes);
    	TWord.ObjLang(btna);
    	btna = (Button) findViewById(R.id.btnDeleteReDraw);
    	TWord.ObjLang(btna);
    	btna = (Button) findViewById(R.id.btnDeleteCancel);
    	TWord.ObjLang(btna);
    	
		TWord.ObjLang((TextView)findViewById(R.id.textView1));
		TWord.ObjLang((TextView)findViewById(R.id.textView03));
		TWord.ObjLang((TextView)findViewById(R.id.textView4));
		TWord.ObjLang((TextView) findViewById(R.id.txtConfirmTitle));
		TWord.ObjLang((TextView) findViewById(R.id.txtAns));
		TWord.ObjLang((TextView) findViewById(R.id.txtWantAnswer));

		r = new Random();
r.setSeed(System.currentTimeMillis());

        for(i=0;i<8;i++){
        	ansflg[i]=-1;
        }
        file_error = 0;
	    // With no row, nothing below runs, replayView stays null and playback never starts.
	    if(TWord.GuessCursor.getCount()>0){
	    	// Cursor columns used here: 0 is the drawing id, 3 the answer, 5 whether the file is
	    	// user-made, 10 the author and 14 the zip file name. All are read before the cursor is
	    	// closed.
	    	DrawFileId = TWord.GuessCursor.getInt(0);
	    	TWord.ans = TWord.GuessCursor.getString(3);
	    	final String userFileString=TWord.GuessCursor.getString(14);
/***********************製作檔案***************************************************/				    	
	        String userSaveString = mScreenshotPath + "/try.zip";
            File fout_file = new File(userSaveString);
            TWord.userHandleFile = null;
            boolean strFlag = false;
            String PathRecord = TWord.GuessCursor.getString(5);
            // Only a record marked "User" is copied from the storage folder; a null or any other
            // value makes strFlag read the file from the app assets instead. Either source ends up
            // as try.zip.
            if(PathRecord != null){
                if(PathRecord.equals("User")){
                	File fin_file = new File(mScreenshotPath + File.separator +userFileString);
                	TWord.userHandleFile = fin_file;
    				String msg = null;
    			    if(!FileUtils.copyFile(fin_file, fout_file)){
    			    	msg = "圖檔不存在，請檢查！";
    			    	Toast toast = Toast.makeText(getApplicationContext(), TWord.lang(msg), Toast.LENGTH_LONG);
    					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
    			    	toast.show();
    			    	file_error = 10;
    			    	// Every failure path closes the shared cursor and sets file_error before
    			    	// returning, so onResume finishes the activity and replayView stays null.
    			    	TWord.GuessCursor.close();
    			    	return;
    			    }
                }else{
                	strFlag = true; 
                }
            }else{
            	strFlag = true;
            }
            if(strFlag == true){
            	try {
            		InputStream fin_stream_file = getAssets().open(userFileString);
 				    if(!FileUtils.copyFileStream(fin_stream_file, fout_file)){
				    	String msg = "圖檔不存在，請檢查！";
				    	Toast toast = Toast.makeText(getApplicationContext(), TWord.lang(msg), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
				    	toast.show();
				    	file_error = 10;
				    	TWord.GuessCursor.close();
				    	return;
				    }
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), TWord.lang("圖檔不存在，請檢查！"), Toast.LENGTH_LONG).show();
					file_error = 10;
					TWord.GuessCursor.close();
					return;
				}
            	
            }
            
        	final String str=TWord.GuessCursor.getString(10);
        	TWord.GuessUserName = str;
        	TWord.GuessCursor.close();
	    	
        	txt = (TextView) findViewById(R.id.txtAuthor);
		    imgbtnplay[4].setVisibility(View.GONE);
      		txt.setText(TWord.lang("圖畫作者是："+str));

    		if(cur != null)cur.close();
		    cur = DataBaseHelper.dbn.rawQuery("SELECT ReadAnswer FROM GuessOK WHERE UserName=? AND DrawFileId="+ DrawFileId, new String[]{String.valueOf(TWord.UserNameStr)});
		    // A GuessOK row with ReadAnswer 1 is inserted for this user and drawing only if none
		    // exists. The second query then fetches its _id into GuessOKId, whether the row is new
		    // or old.
		    if(cur.getCount()==0){
				ContentValues cv = new ContentValues();
				cv.put("UserName", TWord.UserNameStr);
				cv.put("DrawFileId", DrawFileId);
				cv.put("ReadAnswer", 1);
		    	DataBaseHelper.dbn.insert("GuessOK", null, cv);
		    }

    		if(cur != null)cur.close();
		    cur = DataBaseHelper.dbn.rawQuery("SELECT _id FROM GuessOK WHERE UserName=? AND DrawFileId="+ DrawFileId, new String[]{String.valueOf(TWord.UserNameStr)});
		    if(cur.getCount()>0){
		    	cur.moveToFirst();
		    	GuessOKId = cur.getInt(0);
		    }
		    
			// try.zip is expected to contain ICEdrawfile.db, the text file of stroke commands that
			// buffreader reads line by line in timerRun.
			Decompress d = new Decompress(mScreenshotPath + "/try.zip", mScreenshotPath + "/");
			d.unzip();
			    
			try {
			    buffreader = new BufferedReader(new FileReader(mScreenshotPath+"/ICEdrawfile.db"));
			} catch (FileNotFoundException e) {
			    e.printStackTrace();
			    file_error = 10;
			    return;
			}

			pic_info_class pic = new pic_info_class();
			try {
			    pic = TWord.get_pic_info(mScreenshotPath+"/ICEdrawfile.db");
			} catch (IOException e) {
			    e.printStackTrace();
			}
			
			// A Category of -1 in the drawing's own info means difficulty, category and
			// description come from the Question table. Otherwise the drawing's values are used
			// and only the description is looked up, with "..." when it is missing or null.
			if(pic.Category==-1){
			    if(cur != null)cur.close();
			    cur = DataBaseHelper.dbn.rawQuery("SELECT Difficult, Category, Description FROM Question WHERE Question=?", new String[]{String.valueOf(TWord.ans)});
			    if(cur.getCount()>0){
			    	cur.moveToFirst();
			    	difficult = cur.getInt(0);
				    category = cur.getInt(1);
				    descrip = cur.getString(2);
			    }
			}else{
				difficult = pic.Difficult;
				category = pic.Category;
				descrip = "...";
				if(cur != null)cur.close();
			    cur = DataBaseHelper.dbn.rawQuery("SELECT Description FROM Question WHERE Question=?", new String[]{String.valueOf(TWord.ans)});
			    if(cur.getCount()>0){
			    	cur.moveToFirst();
			    	descrip = cur.getString(0);
			    	if(descrip==null)descrip="...";
			    }
			}
			if(cur != null)cur.close();
		    // Other questions with the same length, difficulty and category, in random order,
		    // supply filler characters that look plausible. Each new character is added once, and
		    // collection stops when the pool reaches 18.
		    cur = DataBaseHelper.dbn.rawQuery("SELECT Question FROM Question WHERE length(Question)="+TWord.ans.length()+" AND Difficult="+difficult+" AND Category= "+category+" ORDER BY random()", null);
		    cur.moveToFirst();
			String AnsQusStr = TWord.lang(TWord.ans);
			// Example: if the answer is "cat" and the first random question is "dog", the pool
			// becomes "catdog". Characters already in the pool are skipped, so the pool holds no
			// duplicates from these sources.
			for(i=0;i<cur.getCount();i++){
				String str1 = TWord.lang(cur.getString(0));
				for(j=0;j<str1.length();j++){
					if(AnsQusStr.indexOf(str1.charAt(j))==-1){
						AnsQusStr += str1.charAt(j);
						if(AnsQusStr.length()>=18)break;
					}
				}
				if(AnsQusStr.length()>=18)break;
				cur.moveToNext();
			}
			// Any room left below 18 is filled with random characters: lowercase letters for
			// category 50, otherwise TWord.PosChar of a number below 3000.
			for(i=AnsQusStr.length();i<18;i++){
				if(category==50){
					AnsQusStr += "abcdefghijknmnopqrstuvwxyz".charAt(r.nextInt(26));
				}else{
					AnsQusStr += TWord.PosChar(r.nextInt(3000));
				}
			}
			anslen = TWord.ans.length();
			// Example: with a three-character answer, btn[21] to btn[25] are hidden, which leaves
			// btn[18] to btn[20] as the answer slots.
			for(i=18+anslen;i<26;i++)btn[i].setVisibility(View.GONE);
			for(i=0;i<18;i++)flg[i]=0;
    		
			if(category == 50)AnsQusStr = AnsQusStr.toUpperCase();
			
			// Each pool character goes to a random free letter button, with flg marking the used
			// ones, so the answer's characters end up scattered among the 18.
			for(i=0;i<AnsQusStr.length();i++){
				do{
					j = r.nextInt(18);
				}while(!(flg[j]==0));
				btn[j].setText(AnsQusStr.substring(i,i+1));
				flg[j] = 1;
			}
		    replayView = (MyView) findViewById(R.id.myView1);
	        // Playback starts in quick mode and shareflg2 is set, so timerRun draws the whole file
	        // at once, shows it, saves the screenshot and asks about sharing.
	        quickflg = true;
		    if(cur != null)cur.close();
	        shareflg2 = true;
	        speed.setText("X"+Integer.toString(num));
	        mHandlerTime.removeCallbacks(timerRun);
	        mHandlerTime.postDelayed(timerRun, 0);
	    }
    }

	/**
	 * Saves a JPEG of the whole guess layout as FingerDrawTmp.jpg; this is the file ShareFile
	 * later attaches.
	 */
	private void BitmapToFile2(){
		File file = new File(
				mScreenshotPath + File.separator + "FingerDrawTmp.jpg");
			
				// imageButton1 is hidden before the capture so that it does not appear in the
				// saved picture.
				imgbtn = (ImageButton) findViewById(R.id.imageButton1);
				imgbtn.setVisibility(View.GONE);

				FileOutputStream fos = null;
				try {
				fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
				}
				
				// Turning the cache off, destroying it and turning it on again makes
				// getDrawingCache render a fresh image instead of returning an old one.
				guessAllLayout.setDrawingCacheEnabled(false);
				guessAllLayout.destroyDrawingCache();
				guessAllLayout.setDrawingCacheEnabled(true);
				// The cache bitmap belongs to the view, so a copy is made; it is the copy that is
				// compressed at quality 90 and recycled afterwards.
				Bitmap bm = Bitmap.createBitmap(guessAllLayout.getDrawingCache());
				guessAllLayout.setDrawingCacheEnabled(false);

				bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);

				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				bm.recycle();
	}
	private void ShareFile() {
		if(TWord.sdcard==false){
			Toast toast = Toast.makeText(getApplicationContext(),
			TWord.lang("沒有外部記憶體 ! \n無法使用分享及求助功能 !!!"), Toast.LENGTH_SHORT);
	    	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
	    	toast.show();
		}else{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		Uri screenshotUri = Uri.parse("file://" + mScreenshotPath+"/FingerDrawTmp.jpg");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, TWord.lang("動動腦 ! 想想這題目的答案 ? \n這是我製作的作品,欣賞一下喔 !"));
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, TWord.lang("你塗我猜2  題目作品欣賞"));
		shareflg2 = false;	
		// shareflg2 is cleared again here so the end-of-playback share prompt cannot come back.
		TWord.shareFileOK(32);
		sharingIntent.setType("image/jpg");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		startActivity(Intent.createChooser(sharingIntent, "Share image using"));
		}
	}
	/**
	 * If playback is running, OKFlg makes the next ticks finish at once. If it is paused, the
	 * timer has stopped reposting, so it must be unpaused and posted again here.
	 */
	void draw_finish_quickly() {
		if(pauseflg==false){
			OKFlg = true;
		}else{
			pauseflg = false;
			OKFlg = true;
            mHandlerTime.postDelayed(timerRun, 0);
		}
	    img.setVisibility(View.GONE);
	}
	/**
	 * Has no effect once the file has ended. Otherwise the next tick sees pauseflg, releases the
	 * wake lock and stops reposting.
	 */
	void draw_pause() {
		if(!finishflg){
			pauseflg = true;
			img.setBackgroundResource(R.drawable.guesspause);
			img.setVisibility(View.VISIBLE);
		}
	}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	if((file_error<=2)&&(replayView!=null)){
    		if(!TWord.GuessHightFlg){
    			globalC.rHeight = replayView.getHeight();
    			txt = (TextView) findViewById(R.id.txtAuthor);
                TWord.GuessYOffset = txt.getHeight();
                // Example with ReturnMode 1: a view 1000 high, an author line of 60 and a question
                // panel of 200 give rHeight 740, so a stored y of 500 is drawn at 370 + 60 = 430.
                globalC.rHeight = (int)(globalC.rHeight-TWord.GuessYOffset);
                switch(TWord.ReturnMode){
                case 1:
        			lay = (LinearLayout)findViewById(R.id.layQus);
        		    globalC.rHeight = globalC.rHeight-(lay.getHeight());
                	break;
                case 2:
                case 4:
			    	imgbtn = (ImageButton) findViewById(R.id.imageButton1);
			    	imgbtn.setVisibility(View.GONE);
    			    lay = (LinearLayout) findViewById(R.id.layReplay1);
    			    globalC.rHeight = globalC.rHeight-((lay.getHeight())+3);
                	break;
                case 3:
			    	imgbtn = (ImageButton) findViewById(R.id.imageButton1);
			    	imgbtn.setVisibility(View.GONE);
    			    tbl = (TableLayout) findViewById(R.id.tblDelReDrawRet);
    			    globalC.rHeight = globalC.rHeight-(tbl.getHeight());
                	break;
                }
    			TWord.GuessHightFlg = true;
    		}
    	}
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back is consumed, so the activity can only be left through its own dialog buttons or by
        // the ReturnMode 6 paths.
        case KeyEvent.KEYCODE_BACK:
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(){
    	super.onDestroy();
    	// Removing the runnable first keeps a pending tick from touching replayView after it is
    	// nulled. The wake lock is released only if timerRun still holds it.
    	mHandlerTime.removeCallbacks(timerRun);
    	if(TWord.PowerFlg==true){
    		TWord.wl.release();
    		TWord.PowerFlg = false;
    	}
    	try{
    	    if(replayView!=null&&replayView.mBitmap!=null){
    	    	replayView.mBitmap.recycle();
    	    	replayView.mBitmap=null;
    	    }
        	replayView=null;
        if(cur != null)cur.close();
    	if(buffreader != null)buffreader.close();
     } catch(IOException e){
			e.printStackTrace();
		}
	}
    @Override 
    protected void onRestart() {
    	super.onRestart();
    	TWord.ReturnMode = 6;
    	finish();
    }
    //"C r g b a" 指令中的四個數值組成顏色值
    public static int byteArrayToInt(String[] b) {  
        return   Integer.valueOf(b[4])   
                | Integer.valueOf(b[3]) << 8   
                | Integer.valueOf(b[2]) << 16   
                | Integer.valueOf(b[1]) << 24;  
    }  
    @Override 
    protected void onPause() {
    	super.onPause();
    	TWord.ReturnMode = 6;
    	if(answerflg)ShareFile();
    }
    @Override 
    protected void onResume() {
    	super.onResume();
    	// A load error recorded in onCreate ends the activity here. Execution still goes on
    	// through the lines below, since finish does not return early.
    	if(file_error>2){
    		TWord.ReturnMode = 6;
    		answerflg=false;
        	finish();
    	}
        
	    //判斷SD卡是否存在
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // The storage path and current context are set again on every resume, because other
        // screens also write to these TWord fields.
        if(isSDPresent){
           	mScreenshotPath = Environment.getExternalStorageDirectory()+"/MyDrawUGuess";
        }else{
           	mScreenshotPath = getFilesDir().toString();
        }
        TWord.mScreenshotPath = mScreenshotPath;
        final File folder = new File(mScreenshotPath);
       	if(!folder.exists()){
       		folder.mkdir();
       	}
	    TWord.mCurrentContext = this;

    }
}
