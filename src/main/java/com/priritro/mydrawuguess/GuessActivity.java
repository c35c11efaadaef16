/*
 * Plays back a recorded finger drawing stroke by stroke and, depending on TWord.ReturnMode, lets
 * the user guess its word from a scrambled pool of letter buttons, watch and share it, upload it
 * by mail, or delete or redraw it. onCreate copies and unzips the drawing, reads metadata from the
 * SQLite tables, builds an 18-letter pool and starts timerRun, which reads one command line per
 * tick from ICEdrawfile.db and draws it on replayView. Playback state lives in shared flags:
 * pauseflg stops reposting, quickflg and OKFlg switch to drawing without delays or redraws, and
 * finishflg marks the end of the file. Click listeners read and change these flags, the answer
 * slots and the coin count kept in SharedPreferences, and onWindowFocusChanged fixes the drawing
 * height once layout is known.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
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

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class GuessActivity extends Activity {

	/**
	 * Drives timerRun; every playback step is posted here, so removeCallbacks on it stops the
	 * chain.
	 */
	private Handler mHandlerTime = new Handler();
	MyView replayView;
	RatingBar bar;
	/**
	 * Last replayed point in screen pixels; M commands use it as the quadratic control point and T
	 * commands end the stroke at it.
	 */
	private float mX, mY;
	/**
	 * Loop counters and the filled-slot count shared by onCreate and the listeners; because they
	 * are fields, a listener that reads i after its loop (imgbtnListener) gets the index where the
	 * loop stopped.
	 */
	private int i, j, k;
	/**
	 * Playback speed multiplier from 1 to 4, loaded from the "speed" preference with 3 as default;
	 * step delays are divided by it.
	 */
	int num;
	/**
	 * eraseTop is the top of the next band to clear during an erase animation and ystep is that
	 * band's height in pixels.
	 */
	private float eraseTop, ystep;
	/**
	 * Slots 0 to 17 are the scrambled letter pool and slots 18 to 25 the answer row, one slot per
	 * letter of the answer.
	 */
	private Button btn[] = new Button[26];
	Button btna;
	/**
	 * One entry per pool slot; 1 marks a slot that already got a letter while onCreate scatters
	 * the pool.
	 */
	int[] flg = new int[18];
	/**
	 * pnlflg and pnlflg1 record whether the answer panel and the play row are expanded; shareflg,
	 * shareflg2 and shareflg3 remember which share or answer action to run once playback reaches
	 * the end of the file.
	 */
	boolean pnlflg = true, pnlflg1 = true, shareflg = false, shareflg2 = false,
			shareflg3 = false;
	ImageButton imgbtn, imgbtnplay[] = new ImageButton[5];
	TextView txt, speed;
	LinearLayout lay, layout;
	RelativeLayout rlay;
	TableLayout tbl, tblAns;
	TableRow tblrow;
	FrameLayout guessAllLayout;
	/**
	 * pauseflg halts the timer chain, finishflg is set when the command file is exhausted,
	 * quickflg asks for the rest to be drawn at once, and answerflg keeps the replay overlay
	 * hidden after an answer is shown.
	 */
	boolean pauseflg = false, finishflg = false, quickflg = false,
			answerflg = false;
	/**
	 * Remaining erase steps; while this is above zero, timerRun clears bands instead of reading
	 * commands.
	 */
	private float eraseflg = 0;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEdit;
	private Cursor cur = null;
	ImageView img;
	/**
	 * Answer slot i holds the pool index of the letter placed there, or -1 when the slot is empty.
	 */
	int[] ansflg = new int[8];
	/**
	 * Set to 10 when the drawing can't be loaded; any value above 2 makes onResume finish and
	 * onWindowFocusChanged skip its layout pass.
	 */
	private int file_error = 0;
	/**
	 * Once true, letter taps are ignored and playback runs without delay; it is set after a
	 * correct guess, after giving up or when the answer is requested.
	 */
	boolean OKFlg = false;
	/**
	 * anslen is the answer length; GuessOKId and GuessOKType are the _id and ReadAnswer value of
	 * this user's GuessOK row; difficult is the coin reward, and category 50 switches the pool to
	 * Latin letters.
	 */
	int anslen, judge, GuessOKId, GuessOKType, difficult = 1, category=0;
	boolean moveflg = false;
	private String mScreenshotPath;
	Intent drawIntent;
	BufferedReader buffreader;
	Random r;
	DbProFun myDb;
	File filetmpFile;
	byte[] fileContent;
	private AdView adView;
	AdRequest adRequest;
	String descrip;

	/**
	 * Reads the selected drawing's row, copies its zip to try.zip, unzips it, builds the letter
	 * pool and starts playback. If the drawing file can't be copied or unzipped, it sets
	 * file_error to 10 and returns early. onResume then finishes the activity, and
	 * onWindowFocusChanged skips its layout pass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取得螢幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		// Starts from the full screen size; onWindowFocusChanged later replaces rHeight with the
		// real height of the drawing area.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		globalC.rWidth = dm.widthPixels;
		globalC.rHeight = dm.heightPixels;
		TWord.GuessHightFlg = false;
		// Scales recorded stroke widths by the screen diagonal over 576; a 720x1280 screen has a
		// diagonal of about 1468.6, giving a factor near 2.55.
		TWord.GuessFactor = (float) Math.sqrt((globalC.rWidth * globalC.rWidth)
				+ (globalC.rHeight * globalC.rHeight)) / 576;
		TWord.getmax();
		prefs = getSharedPreferences("Account", Context.MODE_PRIVATE);
		prefEdit = prefs.edit();
		num = prefs.getInt("speed", 3);
		// Drawings and try.zip go under MyDrawUGuess on external storage when it is mounted,
		// otherwise into the app's private files directory.
		boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			mScreenshotPath = android.os.Environment
					.getExternalStorageDirectory() + "/MyDrawUGuess";
		} else {
			mScreenshotPath = getFilesDir().toString();
		}
		TWord.mScreenshotPath = mScreenshotPath;
		File folder = new File(mScreenshotPath);
		if (!folder.exists())
			folder.mkdir();
		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();
		TWord.ParametersInit();
		// Both window calls come before setContentView, because requestWindowFeature throws once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guess);
		replayView = (MyView) findViewById(R.id.myView1);
		replayView.setOnTouchListener(viewListener);
		guessAllLayout = (FrameLayout) findViewById(R.id.guessAllView);
		myDb = new DbProFun();
		// Cursor over the selected AppUID row; below, onCreate reads column 3 (answer), 10 (author
		// name), 14 (zip file name) and 5 (where the zip is stored) from it.
		TWord.GuessCursor = myDb.reqIndexofAppUID(TWord.SelDrawFileId);
		drawIntent = new Intent(this, FingerDrawActivity.class);
		speed = (TextView) findViewById(R.id.txtSpeed);
		imgbtnplay[0] = (ImageButton) findViewById(R.id.imageButton2);
		imgbtnplay[1] = (ImageButton) findViewById(R.id.imageButton3);
		imgbtnplay[2] = (ImageButton) findViewById(R.id.imageButton4);
		imgbtnplay[3] = (ImageButton) findViewById(R.id.imageButton5);
		imgbtnplay[4] = (ImageButton) findViewById(R.id.imageButton6);
		img = (ImageView) findViewById(R.id.imgReplay);
		for (i = 0; i < 5; i++)
			imgbtnplay[i].setOnClickListener(imgbtnListener);
		// ////按鍵設定 /////////////////////////////////////////////////////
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
		// imgbtn is reused: imageButton7 clears the answer row, imageButton1 collapses the answer
		// panel and ImageButton01 the play row, and all three go to btnListener.
		imgbtn = (ImageButton) findViewById(R.id.imageButton7);
		imgbtn.setOnClickListener(btnListener);
		imgbtn = (ImageButton) findViewById(R.id.imageButton1);
		imgbtn.setBackgroundResource(R.drawable.arrow_down);
		imgbtn.setOnClickListener(btnListener);
		imgbtn = (ImageButton) findViewById(R.id.ImageButton01);
		imgbtn.setBackgroundResource(R.drawable.arrow_up);
		imgbtn.setOnClickListener(btnListener);
		btna = (Button) findViewById(R.id.btnQuickReplay1);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnShare);
		// The share button only appears when external storage is present; in ReturnMode 4 it is
		// relabelled as the upload button.
		if (TWord.sdcard) {
			if (TWord.ReturnMode ==4){
				btna.setText("上傳");
			}
			TWord.ObjLang(btna);
			btna.setOnClickListener(btnGiveupListener);
		} else {
			btna.setVisibility(Button.GONE);
		}
		btna = (Button) findViewById(R.id.btnBrowseFinish);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnQuickFinish);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnReqAnswer);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnReqHelp);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnFinish);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnJudge);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnGusRet);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnGusCancel);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnWantQusNo);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnWantQusYes);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnAnsRet);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnDeleteYes);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnDeleteReDraw);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		btna = (Button) findViewById(R.id.btnDeleteCancel);
		TWord.ObjLang(btna);
		btna.setOnClickListener(btnGiveupListener);
		// These panels swallow touches through layTouchLinster, so taps on them don't reach the
		// replay view.
		lay = (LinearLayout) findViewById(R.id.layGuess);
		lay.setOnTouchListener(layTouchLinster);
		lay = (LinearLayout) findViewById(R.id.layPrice);
		lay.setOnTouchListener(layTouchLinster);
		lay = (LinearLayout) findViewById(R.id.layJudge);
		lay.setOnTouchListener(layTouchLinster);
		lay = (LinearLayout) findViewById(R.id.layAns);
		lay.setOnTouchListener(layTouchLinster);
		tbl = (TableLayout) findViewById(R.id.tblWantAns);
		tbl.setOnTouchListener(layTouchLinster);
		tbl = (TableLayout) findViewById(R.id.tblDelReDrawRet);
		tbl.setOnTouchListener(layTouchLinster);
		TextView tt;
		tt = (TextView) findViewById(R.id.textView1);
		TWord.ObjLang(tt);
		tt = (TextView) findViewById(R.id.textView03);
		TWord.ObjLang(tt);
		tt = (TextView) findViewById(R.id.textView4);
		TWord.ObjLang(tt);
		tt = (TextView) findViewById(R.id.txtConfirmTitle);
		TWord.ObjLang(tt);
		tt = (TextView) findViewById(R.id.txtAns);
		TWord.ObjLang(tt);
		tt = (TextView) findViewById(R.id.txtWantAnswer);
		TWord.ObjLang(tt);
		bar = (RatingBar) findViewById(R.id.ratingBar1);
		bar.setOnRatingBarChangeListener(Barlistener);
		r = new Random();
		r.setSeed(System.currentTimeMillis());
		for (i = 0; i < btn.length; i++)
			btn[i].setOnClickListener(btnListener);
		for (i = 0; i < 8; i++)
			ansflg[i] = -1;
		file_error = 0;
		// With an empty cursor the whole setup is skipped: no letters are placed and no playback
		// starts.
		if (TWord.GuessCursor.getCount() > 0) {
			TWord.ans = TWord.GuessCursor.getString(3);
			TWord.GuessUserName = TWord.GuessCursor.getString(10);
			String userFileString = TWord.GuessCursor.getString(14);
			String relativeString = TWord.GuessCursor.getString(5);
			TWord.GuessCursor.close();
			String userSaveString = mScreenshotPath + "/try.zip";
			File foutFile = new File(userSaveString);
			boolean strFlag = false;
			TWord.userHandleFile = null;
			// Only a relative value of "User" means the zip is in the storage folder; null or any
			// other value loads it from the APK assets. TWord.userHandleFile is kept so that the
			// delete dialog can remove the user's file.
			if(relativeString!=null){
				if(relativeString.equals("User")){
					File finFile = new File(mScreenshotPath + File.separator
							+ userFileString);
					TWord.userHandleFile = finFile;
					if (!FileUtils.copyFile(finFile, foutFile)) {
						Toast toast = Toast.makeText(getApplicationContext(),
								TWord.lang("圖檔不存在，請檢查！"), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
						toast.show();
						file_error = 10;
						return;
					} 
				}else{
					strFlag = true;
				}
			}else{
				strFlag = true;
			}
			if(strFlag){
				try {
					InputStream finStreamFile = getAssets().open(userFileString);

					if (!FileUtils.copyFileStream(finStreamFile, foutFile)) {
						Toast toast = Toast.makeText(getApplicationContext(),
								TWord.lang("圖檔不存在，請檢查！"), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
						toast.show();
						file_error = 10;
						return;
					} 
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							TWord.lang("圖檔不存在，請檢查！"), Toast.LENGTH_LONG).show();
					file_error = 10;
					return;
				}
			}
			txt = (TextView) findViewById(R.id.txtAuthor);
			// Mode 1 is the guessing screen. If this user has no GuessOK row for the drawing, one
			// is inserted with ReadAnswer 1 and GuessOKType stays 0; otherwise GuessOKType takes
			// the stored value, which later decides whether coins are paid. The second query
			// fetches the row's _id for the updates made after a correct guess or a bought answer.
			if (TWord.ReturnMode == 1) {
				imgbtnplay[4].setVisibility(Button.GONE);
				txt.setText(TWord.lang("圖畫作者是：" + TWord.GuessUserName));
				if (cur != null)
					cur.close();
				cur = DataBaseHelper.dbn
						.rawQuery("SELECT ReadAnswer FROM GuessOK WHERE UserName=?"
								+ " AND DrawFileId="
								+ TWord.SelDrawFileId, new String[] { TWord.UserNameStr });
				if (cur.getCount() == 0) {
					ContentValues cv = new ContentValues();
					cv.put("UserName", TWord.UserNameStr);
					cv.put("DrawFileId", TWord.SelDrawFileId);
					cv.put("ReadAnswer", 1);
					DataBaseHelper.dbn.insert("GuessOK", null, cv);
				} else {
					cur.moveToFirst();
					GuessOKType = cur.getInt(0);
				}
				if (cur != null)
					cur.close();
				cur = DataBaseHelper.dbn
						.rawQuery("SELECT _id FROM GuessOK WHERE UserName=?"
								+ " AND DrawFileId="
								+ TWord.SelDrawFileId, new String[] { TWord.UserNameStr });
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					GuessOKId = cur.getInt(0);
				}
			} else if (TWord.ReturnMode == 2||TWord.ReturnMode == 4) {
				lay = (LinearLayout) findViewById(R.id.layReplay1);
				lay.setVisibility(LinearLayout.VISIBLE);
				lay = (LinearLayout) findViewById(R.id.layQus);
				lay.setVisibility(LinearLayout.GONE);
				tbl = (TableLayout) findViewById(R.id.TableLayoutAns);
				tbl.setVisibility(TableLayout.GONE);
				if (TWord.ReturnMode == 2)
					txt.setText(TWord.lang("觀看畫畫的題目是：" + TWord.ans));
				else
					txt.setText(TWord.lang("上傳畫畫的題目是：" + TWord.ans));
			} else if (TWord.ReturnMode == 3) {
				lay = (LinearLayout) findViewById(R.id.layGuess);
				lay.setVisibility(LinearLayout.GONE);
				txt.setText(TWord.lang("修改的題目是：" + TWord.ans));
				tbl = (TableLayout) findViewById(R.id.tblDelReDrawRet);
				tbl.setVisibility(TableLayout.VISIBLE);
				tblrow = (TableRow) findViewById(R.id.tblrowPlay);
				tblrow.setVisibility(TableRow.GONE);
				RelativeLayout rlay = (RelativeLayout) findViewById(R.id.rlayArrow);
				rlay.setVisibility(RelativeLayout.GONE);
			}
			// Unzipping try.zip yields ICEdrawfile.db, the command file that timerRun reads line
			// by line.
			Decompress d = new Decompress(mScreenshotPath + "/try.zip",
					mScreenshotPath + "/");
			d.unzip();
			try {
				buffreader = new BufferedReader(new FileReader(mScreenshotPath
						+ "/ICEdrawfile.db"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				file_error = 10;
				return;
			}
			// If get_pic_info throws, the default pic_info_class is kept, and its Category decides
			// the branch below.
			pic_info_class pic = new pic_info_class();
			try {
				pic = TWord.get_pic_info(mScreenshotPath + "/ICEdrawfile.db");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A category of -1 in the drawing file means difficulty and category come from the
			// Question row for the answer; otherwise the file's values win and only the
			// description is looked up. Without a matching row, difficult stays 1 and category
			// stays 0, and in the first branch descrip stays null.
			if(pic.Category==-1){
				if (cur != null)
					cur.close();
				cur = DataBaseHelper.dbn
						.rawQuery("SELECT Difficult, Category, Description FROM Question WHERE Question=?",
								new String[] { TWord.ans });
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					difficult = cur.getInt(0);
					category = cur.getInt(1);
					descrip = cur.getString(2);
					if(descrip == null)descrip = "...";
				}
				if (cur != null)
					cur.close();
			}else{
				difficult = pic.Difficult;
				category = pic.Category;
				descrip = "...";
				if (cur != null)
					cur.close();
				cur = DataBaseHelper.dbn
						.rawQuery("SELECT Description FROM Question WHERE Question=?",
								new String[] { TWord.ans });
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					descrip = cur.getString(0);
					if(descrip == null)descrip = "...";
				}
				if (cur != null)
					cur.close();
			}
			// Up to nine random questions with the same length and category supply decoy letters.
			cur = DataBaseHelper.dbn.rawQuery(
					"SELECT Question FROM Question WHERE length(Question)="
							+ TWord.ans.length() + " AND Category= "
							+ category + " ORDER BY random() LIMIT 9", null);
			cur.moveToFirst();
			// The pool starts with the answer's own characters, then takes each not yet present
			// character of the decoy words until it holds 18. For a 4-letter answer, 14 new decoy
			// characters are needed before the random padding below is used.
			String AnsQusStr = TWord.lang(TWord.ans);
			String word;
			for (i = 0; i < cur.getCount(); i++) {
				word = TWord.lang(cur.getString(0));
				for (j = 0; j < word.length(); j++) {
					if (AnsQusStr.indexOf(word.charAt(j)) == -1) {
						AnsQusStr += word.charAt(j);
						if (AnsQusStr.length() >= 18)
							break;
					}
				}
				if (AnsQusStr.length() >= 18)
					break;
				cur.moveToNext();
			}
			// Any shortfall is padded: category 50 picks random letters from the 26-character
			// string, other categories take TWord.PosChar of a random number below 3000, with no
			// duplicate check.
			for (i = AnsQusStr.length(); i < 18; i++)
				if(category == 50){
					AnsQusStr += "abcdefghijknmnopqrstuvwxyz".charAt(r.nextInt(26));
				}else{
					AnsQusStr += TWord.PosChar(r.nextInt(3000));
				}
				
			anslen = TWord.ans.length();
			// Answer slots beyond the answer length are hidden; a 5-letter answer hides btn[23] to
			// btn[25].
			for (i = 18 + anslen; i < 26; i++)
				btn[i].setVisibility(Button.GONE);
			for (i = 0; i < 18; i++)
				flg[i] = 0;
			// Category 50 pool letters are shown in upper case; the judge in btnListener lowers
			// the typed word again before comparing.
			if(category == 50)
				AnsQusStr = AnsQusStr.toUpperCase();
			// Each character goes to a random free pool slot, retrying until flg shows an unused
			// one; the loop relies on the pool holding at most 18 characters so that a free slot
			// remains.
			for (i = 0; i < AnsQusStr.length(); i++) {
				do {
					j = r.nextInt(18);
				} while (flg[j] != 0);
				btn[j].setText(AnsQusStr.substring(i, i + 1));
				flg[j] = 1;
			}
			if (cur != null)
				cur.close();

			speed.setText("X" + Integer.toString(num));

			// Removing first keeps a single timer chain running; mode 3 starts at once because it
			// draws without delays.
			mHandlerTime.removeCallbacks(timerRun);
			if (TWord.ReturnMode == 3)
				mHandlerTime.postDelayed(timerRun, 0);
			else
				mHandlerTime.postDelayed(timerRun, 10);
			// Upload mode skips the animation and draws the whole file immediately.
			if (TWord.ReturnMode == 4) {
				draw_finish_quickly();
			}
		}
	}

	/**
	 * Called from onResume and undone in onPause, so the display stays on only while this screen
	 * is in front.
	 */
	void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	void stopKeepingScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// //////// 取得螢幕截圖///////////////////////////////////////////
	private void BitmapToFile() {

		// Saves the replay canvas, cropped to its top globalC.rHeight rows, as FingerDrawTmp.jpg
		// at JPEG quality 90 for ShareFile to attach.
		File file = new File(mScreenshotPath + File.separator
				+ "FingerDrawTmp.jpg");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(replayView.mBitmap, 0, 0,
				replayView.mBitmap.getWidth(), globalC.rHeight);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap.recycle();
	}

	/**
	 * Switches to instant drawing unless playback has already finished or is already quick; a
	 * paused chain is restarted after 100 ms, because a paused timerRun stops reposting itself.
	 */
	void quick_draw() {
		if ((!finishflg) && (!quickflg)) {
			quickflg = true;
			if (pauseflg) {
				pauseflg = false;
				mHandlerTime.removeCallbacks(timerRun);
				mHandlerTime.postDelayed(timerRun, 100);
			}
		}
	}

	/**
	 * Captures the whole guessing screen, panels included, into FingerDrawTmp.jpg for a help
	 * request; the arrow button is hidden first so it isn't in the shot.
	 */
	private void BitmapToFile2() {

		File file = new File(mScreenshotPath + File.separator
				+ "FingerDrawTmp.jpg");
		imgbtn = (ImageButton) findViewById(R.id.imageButton1);
		imgbtn.setVisibility(ImageButton.GONE);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// Disabling and destroying the drawing cache before enabling it again forces a fresh
		// snapshot; the pixels are copied so the cache can be switched off again right after.
		guessAllLayout.setDrawingCacheEnabled(false);
		guessAllLayout.destroyDrawingCache();
		guessAllLayout.setDrawingCacheEnabled(true);
		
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

	/**
	 * Sends FingerDrawTmp.jpg through the share chooser. When shareflg2 is set, the help request
	 * text is used, code 128 goes to TWord.shareFileOK and the flag is cleared; otherwise the
	 * artwork text and code 1 are used. Callers write the JPEG first and post this call 200 ms
	 * later.
	 */
	private void ShareFile() {
		if (!TWord.sdcard) {
			Toast toast = Toast.makeText(getApplicationContext(), TWord
					.lang("沒有外部記憶體 ! \n無法使用分享及求助功能 !!!"), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
			toast.show();
		} else {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			Uri screenshotUri = Uri.parse("file://" + mScreenshotPath
					+ "/FingerDrawTmp.jpg");
			if (shareflg2) {
				sharingIntent
						.putExtra(Intent.EXTRA_TEXT, TWord
								.lang("幫幫忙 ! 想想這題目的解答, 謝謝 !"));
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, TWord
						.lang("你塗我猜2 題目解答求助"));
				shareflg2 = false;
				TWord.shareFileOK(128);
			} else {
				sharingIntent.putExtra(Intent.EXTRA_TEXT, TWord.lang("欣賞一下我畫的作品 !"));
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, TWord
						.lang("你塗我猜2 作品欣賞"));
				TWord.shareFileOK(1);
			}
			sharingIntent.setType("image/jpg");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, "Share image using"));
		}
	}

	/**
	 * Sets OKFlg so the rest of the file is drawn without delay or redraws, restarting the timer
	 * if it was paused, and sets answerflg so the replay overlay stays hidden when playback ends.
	 */
	void draw_finish_quickly() {
		if (!pauseflg)
			OKFlg = true;
		else {
			pauseflg = false;
			OKFlg = true;
			mHandlerTime.postDelayed(timerRun, 0);
		}
		answerflg = true;
		img.setVisibility(ImageView.GONE);
	}

	/**
	 * Pauses only while playback is running: timerRun sees pauseflg after its current step and
	 * stops reposting, and the pause image is shown.
	 */
	void draw_pause() {
		if (!finishflg) {
			pauseflg = true;
			img.setBackgroundResource(R.drawable.guesspause);
			img.setVisibility(ImageView.VISIBLE);
		}
	}

	/**
	 * Mails the upload zip with a usage statement in the body and the answer as subject. The
	 * AppUID row's Description is set to '1000' and TWord.uploadDrawFileOK runs before the mail
	 * screen opens, so both happen even if the user then cancels sending.
	 */
	private void sendMail(File outFile) {
		Uri uriToZip = Uri.fromFile(outFile);
		String sendText = "我只將圖檔提供給 \"你塗我猜\" 系列程式作猜題之用 ! 不可使用於其他用途.\n我願意使用此圖檔的作者名稱 : "
				+ TWord.UserNameStr;
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		PackageManager pm = getPackageManager();
		List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);

		// prefer a Gmail client when one is installed
		ResolveInfo best = null;
		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm")
					|| info.activityInfo.name.toLowerCase().contains("gmail"))
				best = info;
		if (best != null)
			sendIntent.setClassName(best.activityInfo.packageName,
					best.activityInfo.name);
		sendIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "drawings@example.com" });
		sendIntent.putExtra(Intent.EXTRA_TEXT, sendText);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "題目名稱 :" + TWord.ans);
		// The type is widened only after the query, so the match list reflects text/plain handlers
		// while the intent that is sent carries the zip as a stream.
		sendIntent.setType("*/*");
		sendIntent.putExtra(Intent.EXTRA_STREAM, uriToZip);
		DataBaseHelper.dbn.execSQL("UPDATE AppUID SET Description = '1000' WHERE _id = "
				+ TWord.SelDrawFileId);
		TWord.uploadDrawFileOK();
		startActivityForResult(sendIntent, 0);
	}

	/**
	 * Restarts or resumes playback. When not paused, the canvas is cleared and the reader reopened
	 * so commands are read from the first line; when paused, the reader keeps its place and
	 * playback continues. Either way the chain restarts after 100 ms.
	 */
	private void replay() {
		mHandlerTime.removeCallbacks(timerRun);
		if (!pauseflg) {
			replayView.clearscreen();
			try {
				buffreader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				buffreader = new BufferedReader(new FileReader(mScreenshotPath
						+ "/ICEdrawfile.db"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		pauseflg = false;
		finishflg = false;
		img.setVisibility(ImageView.GONE);
		mHandlerTime.postDelayed(timerRun, 100);
	}

	/**
	 * Runs the height pass once, guarded by GuessHightFlg, after views have real sizes. The
	 * drawing height is the replay view height minus the author line and the mode's bottom panel
	 * (plus 3 px in modes 2 and 4), and GuessYOffset, the author line height, shifts replayed y
	 * coordinates down. For example, a 1000 px view with a 60 px author line and a 240 px question
	 * panel in mode 1 gives rHeight 700.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if ((file_error <= 2) && (replayView != null) && (!TWord.GuessHightFlg)) {
			globalC.rHeight = replayView.getHeight();

			txt = (TextView) findViewById(R.id.txtAuthor);
			TWord.GuessYOffset = txt.getHeight();
			globalC.rHeight -= TWord.GuessYOffset;
			switch (TWord.ReturnMode) {
			case 1:
				lay = (LinearLayout) findViewById(R.id.layQus);
				globalC.rHeight -= lay.getHeight();
				break;
			case 2:
			case 4:
				imgbtn = (ImageButton) findViewById(R.id.imageButton1);
				imgbtn.setVisibility(ImageButton.GONE);
				lay = (LinearLayout) findViewById(R.id.layReplay1);
				globalC.rHeight -= lay.getHeight() + 3;
				break;
			case 3:
				imgbtn = (ImageButton) findViewById(R.id.imageButton1);
				imgbtn.setVisibility(ImageButton.GONE);
				tbl = (TableLayout) findViewById(R.id.tblDelReDrawRet);
				globalC.rHeight -= tbl.getHeight();
				break;
			}
			TWord.GuessHightFlg = true;
		}

	}

	/**
	 * Stops the timer before releasing the bitmap and the reader, so no queued step draws into a
	 * recycled bitmap or reads a closed file.
	 */
	@Override
	public void onDestroy() {
		mHandlerTime.removeCallbacks(timerRun);
		adView.destroy();
		super.onDestroy();
		try {
			if (replayView.mBitmap != null) {
				replayView.mBitmap.recycle();
				replayView.mBitmap = null;
			}
			replayView = null;

			if (cur != null)
				cur.close();
			if (buffreader != null)
				buffreader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any return to this activity after it was stopped, for example back from the redraw screen,
	 * closes it.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopKeepingScreenOn();
	}

	/**
	 * Builds an ARGB color from a "C" command's four numbers, with b[1] as the top byte down to
	 * b[4] as the lowest; b[0] is the command letter. "C 255 255 0 0" gives 0xFFFF0000, opaque red
	 * for Paint.setColor.
	 */
	public static int byteArrayToInt(String[] b) {
		return (Integer.valueOf(b[4])) | (Integer.valueOf(b[3]) << 8)
				| (Integer.valueOf(b[2]) << 16)
				| (Integer.valueOf(b[1]) << 24);
	}

	/**
	 * Repeats the storage-path setup so that TWord points at this activity and folder again. A new
	 * banner ad view is added to linearLayoutAdv1 and loaded on each resume, and the screen is
	 * kept on until onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (file_error > 2)
			finish();

		boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			mScreenshotPath = android.os.Environment
					.getExternalStorageDirectory() + "/MyDrawUGuess";
		} else {
			mScreenshotPath = getFilesDir().toString();
		}
		TWord.mScreenshotPath = mScreenshotPath;
		File folder = new File(mScreenshotPath);
		if (!folder.exists())
			folder.mkdir();
		TWord.mCurrentContext = this;
		
		adView = new AdView(this, AdSize.BANNER,
				"YOUR_AD_UNIT_ID");
		layout = (LinearLayout) findViewById(R.id.linearLayoutAdv1);
		layout.addView(adView);
		adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
		keepScreenOn();
	}

	// //////// 開始畫面畫點 ///////////////////////////////////////////////
	private final Runnable timerRun = new Runnable() {
		// Words of the current command line; they are only used within one step.
		String[] temp;

		// One playback step. While an erase is pending, it clears the next band; otherwise it
		// reads one line of ICEdrawfile.db, splits it on spaces and applies its command: C color,
		// W width, S start, M move, T stroke end, P dot, E erase. It then reposts itself unless
		// paused, and at end of file it runs pending share actions and sets finishflg.
		public void run() {
			if (eraseflg > 0) {
				// In instant modes the erase happens in one clearscreen; otherwise bands of ystep
				// pixels are cleared 15 ms apart, moving down from eraseTop.
				if ((TWord.ReturnMode == 3) || (OKFlg) || (quickflg)) {
					replayView.clearscreen();
					eraseflg = 0;
					mHandlerTime.postDelayed(this, 0);
				} else {
					replayView.clearReg(0, eraseTop, globalC.rWidth, eraseTop + ystep);
					eraseTop += ystep;
					eraseflg--;
					mHandlerTime.postDelayed(this, 15);
				}
			} else {
				try {
					String line = buffreader.readLine();
					if (line != null) {
						temp = line.split(" ");
						if (temp[0].equals("C")) {
							replayView.mPaint.setColor(byteArrayToInt(temp));
						} else if (temp[0].equals("W")) {
							replayView.mPaint.setStrokeWidth(Integer.valueOf(temp[1])
									* TWord.GuessFactor);
						} else if (temp[0].equals("S")) {
							replayView.mPath.reset();
							// Coordinates are stored on a 0 to 1000 scale of the drawing area.
							// With rWidth 720, x 500 becomes 360; with rHeight 900 and
							// GuessYOffset 60, y 500 becomes 510.
							float x = (float) (Integer.valueOf(temp[1])
									* globalC.rWidth / 1000.0);
							float y = (float) (Integer.valueOf(temp[2])
									* globalC.rHeight / 1000.0) + TWord.GuessYOffset;
							replayView.mPath.moveTo(x, y);
							mX = x;
							mY = y;

							// Instant modes (mode 3, OKFlg, quickflg) draw without invalidating;
							// the invalidate at end of file then shows the finished picture at
							// once.
							if (!((TWord.ReturnMode == 3) || (OKFlg) || (quickflg)))
								replayView.invalidate();
						} else if (temp[0].equals("M")) {
							float x = (float) (Integer.valueOf(temp[1])
									* globalC.rWidth / 1000.0);
							float y = (float) (Integer.valueOf(temp[2])
									* globalC.rHeight / 1000.0) + TWord.GuessYOffset;
							// The path curves through the previous point as control and ends at
							// the midpoint to the new one, which smooths the stroke; the final T
							// closes it with lineTo to the last point.
							replayView.mPath.quadTo(mX, mY, (mX + x) / 2,
									(mY + y) / 2);
							mX = x;
							mY = y;

							if (!((TWord.ReturnMode == 3) || (OKFlg) || (quickflg)))
								replayView.invalidate();
						} else if (temp[0].equals("T")) {
							// A T with an empty path draws nothing. The stroke is committed to
							// mCanvas, so resetting the path afterwards doesn't lose it.
							if (!replayView.mPath.isEmpty()) {
								replayView.mPath.lineTo(mX, mY);
								replayView.mCanvas.drawPath(replayView.mPath, replayView.mPaint);
								replayView.mPath.reset();

								if (!((TWord.ReturnMode == 3) || (OKFlg) || (quickflg)))
									replayView.invalidate();
							}
						} else if (temp[0].equals("P")) {
							// A P is a single tap: a filled circle of half the stroke width at the
							// point, after which the paint is set back to stroke style.
							mX = (float) (Integer.valueOf(temp[1])
									* globalC.rWidth / 1000.0);
							mY = (float) (Integer.valueOf(temp[2])
									* globalC.rHeight / 1000.0) + TWord.GuessYOffset;
							replayView.mPaint.setStyle(Paint.Style.FILL);
							replayView.mCanvas.drawCircle(mX, mY, replayView.mPaint
									.getStrokeWidth() / 2, replayView.mPaint);
							replayView.mPaint.setStyle(Paint.Style.STROKE);
							replayView.mPath.reset();

							if (!((TWord.ReturnMode == 3) || (OKFlg) || (quickflg)))
								replayView.invalidate();
						} else if (temp[0].equals("E")) {
							// Starts an erase of 50 steps from the top of the drawing area; ystep
							// is rHeight / 50 + 1, so a 900 px area gives 19 px bands covering 950
							// px in about 750 ms.
							eraseflg = 50;
							eraseTop = TWord.GuessYOffset;
							ystep = globalC.rHeight / eraseflg + 1;
						}
						// With pauseflg set no repost happens, so the chain stops until replay,
						// quick_draw or draw_finish_quickly posts it again. Delays use integer
						// division by the speed: at speed 3 a stroke end waits 166 ms, a dot 100
						// ms and other commands 10 ms.
						if (!pauseflg) {
							if (!((TWord.ReturnMode == 3) || (OKFlg) || (quickflg))) {
								if (temp[0].equals("T"))
									mHandlerTime.postDelayed(this, 500 / num);
								else if (temp[0].equals("P"))
									mHandlerTime.postDelayed(this, 300 / num);
								else
									mHandlerTime.postDelayed(this, 30 / num);
							} else {
								mHandlerTime.postDelayed(this, 0);
							}
						}
					} else {
						// End of file. shareflg, set by the share button in mode 2, saves the
						// canvas and shares it 200 ms later.
						if (shareflg) {
							BitmapToFile();
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									ShareFile();
								}
							}, 200);
							shareflg = false;
						} else if (shareflg2) {
							shareflg2 = false;
							if (!shareflg3) {
								BitmapToFile2();
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										shareflg2 = true;
										ShareFile();
									}
								}, 200);
							} else {
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										btna = (Button) findViewById(R.id.btnReqHelp);
										TWord.ObjLang(btna);
										btna.setVisibility(ImageButton.INVISIBLE);
										OKFlg = true;
										lay = (LinearLayout) findViewById(R.id.layGuess);
										lay.setVisibility(LinearLayout.GONE);
										tbl = (TableLayout) findViewById(R.id.tblWantAns);
										tbl.setVisibility(TableLayout.VISIBLE);
										img.setVisibility(ImageView.GONE);
										rlay = (RelativeLayout) findViewById(R.id.rlayClearAns);
										rlay.setVisibility(RelativeLayout.GONE);
									}
								}, 300);
							}

						}
						// finishflg lets the next tap restart through replay; the overlay shows
						// the replay image unless an answer was revealed.
						finishflg = true;
						quickflg = false;
						if (answerflg)
							img.setVisibility(ImageView.GONE);
						else {
							img.setBackgroundResource(R.drawable.guessreplay);
							img.setVisibility(ImageView.VISIBLE);
						}
						replayView.invalidate();

					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};
	// ////////// 影像區點擊事件 ///////////////////////////////////////////
	private View.OnTouchListener viewListener = new View.OnTouchListener() {
		// Taps on the drawing are ignored while any dialog panel or the result text is visible.
		// Otherwise a tap restarts a finished replay or resumes a paused one through replay, or
		// pauses a running one; returning false lets the view's own handling continue.
		public boolean onTouch(View view, MotionEvent event) {

			tbl = (TableLayout) findViewById(R.id.tblConfirm);
			if (tbl.getVisibility() == TableLayout.VISIBLE)
				return true;
			tbl = (TableLayout) findViewById(R.id.tblWantAns);
			if (tbl.getVisibility() == TableLayout.VISIBLE)
				return true;
			lay = (LinearLayout) findViewById(R.id.layPrice);
			if (lay.getVisibility() == LinearLayout.VISIBLE)
				return true;
			lay = (LinearLayout) findViewById(R.id.layJudge);
			if (lay.getVisibility() == LinearLayout.VISIBLE)
				return true;
			lay = (LinearLayout) findViewById(R.id.layAns);
			if (lay.getVisibility() == LinearLayout.VISIBLE)
				return true;
			txt = (TextView) findViewById(R.id.txtDisp);
			if (txt.getVisibility() == TextView.VISIBLE)
				return true;
			TWord.PlayMusic(TWord.ClickID);
			if ((finishflg) || (pauseflg)) {
				replay();
			} else {
				pauseflg = true;
				img.setBackgroundResource(R.drawable.guesspause);
				img.setVisibility(ImageView.VISIBLE);
			}
			return false;
		}
	};

	private View.OnTouchListener layTouchLinster = new View.OnTouchListener() {
		// Returns true so that taps on the panels are consumed and never reach the replay view
		// beneath them.
		public boolean onTouch(View view, MotionEvent event) {
			return true;
		}

	};

	private RatingBar.OnRatingBarChangeListener Barlistener = new RatingBar.OnRatingBarChangeListener() {

		// Only plays a sound; the rating itself is read from bar when btnJudge is pressed.
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			TWord.PlayMusic(TWord.RateID);
		}
	};

	private View.OnClickListener btnListener = new View.OnClickListener() {
		// Shadows the activity's txt; each click sets it to txtDisp, the result message.
		TextView txt;

		// Handles the clear, panel-toggle and letter buttons. Clear resets all slots and then
		// falls through to the final count, which is zero, so it also pauses playback. Letter taps
		// update the slot mapping, and once the slots up to anslen are filled the typed word is
		// judged.
		public void onClick(View v) {

			TWord.PlayMusic(TWord.ClickID);

			txt = (TextView) findViewById(R.id.txtDisp);
			// ////////clear
			if (v.getId() == R.id.imageButton7) {
				k = 0;
				for (i = 0; i < 8; i++)
					ansflg[i] = -1;
				for (i = 18; i <= 25; i++) {
					btn[i].setText("");
					btn[i].setBackgroundResource(R.drawable.bgc);
				}
				for (i = 0; i < 18; i++)
					btn[i].setVisibility(Button.VISIBLE);
				imgbtn = (ImageButton) findViewById(R.id.imageButton7);
				imgbtn.setVisibility(ImageButton.GONE);

			} else if (v.getId() == R.id.imageButton1) {
				imgbtn = (ImageButton) findViewById(R.id.imageButton1);
				if (pnlflg) {
					imgbtn.setBackgroundResource(R.drawable.arrow_up);
					pnlflg = false;
					if ((TWord.ReturnMode == 2)&&(TWord.ReturnMode == 4)) {
						lay = (LinearLayout) findViewById(R.id.layReplay1);
						lay.setVisibility(LinearLayout.GONE);
					} else {
						tbl = (TableLayout) findViewById(R.id.TableLayoutAns);
						tbl.setVisibility(TableLayout.GONE);
						imgbtn = (ImageButton) findViewById(R.id.imageButton7);
						imgbtn.setVisibility(ImageButton.GONE);
					}
				} else {
					imgbtn.setBackgroundResource(R.drawable.arrow_down);
					pnlflg = true;
					if ((TWord.ReturnMode == 2)&&(TWord.ReturnMode == 4)) {
						lay = (LinearLayout) findViewById(R.id.layReplay1);
						lay.setVisibility(LinearLayout.VISIBLE);
					} else {
						lay = (LinearLayout) findViewById(R.id.layQus);
						lay.setVisibility(LinearLayout.VISIBLE);
						tbl = (TableLayout) findViewById(R.id.TableLayoutAns);
						tbl.setVisibility(TableLayout.VISIBLE);
						// When the panel reopens, the clear button comes back only if letters are
						// placed and the guess is still open.
						k = 0;
						for (i = 0; i < 8; i++)
							if (ansflg[i] >= 0)
								k++;
						if ((k > 0) && (!OKFlg)) {
							imgbtn = (ImageButton) findViewById(R.id.imageButton7);
							imgbtn.setVisibility(ImageButton.VISIBLE);
						}
					}
				}
				return;
			} else if (v.getId() == R.id.ImageButton01) {
				// Toggles the row of playback buttons and flips its arrow.
				imgbtn = (ImageButton) findViewById(R.id.ImageButton01);
				if (pnlflg1) {
					tblrow = (TableRow) findViewById(R.id.tblrowPlay);
					tblrow.setVisibility(TableRow.GONE);
					imgbtn.setBackgroundResource(R.drawable.arrow_down);
					pnlflg1 = false;
				} else {
					tblrow = (TableRow) findViewById(R.id.tblrowPlay);
					tblrow.setVisibility(TableRow.VISIBLE);
					imgbtn.setBackgroundResource(R.drawable.arrow_up);
					pnlflg1 = true;
				}
				return;
			} else if (!OKFlg) {
				// Any letter tap first reopens the answer panel; taps are then ignored while the
				// confirm table is up.
				tbl = (TableLayout) findViewById(R.id.TableLayoutAns);
				tbl.setVisibility(TableLayout.VISIBLE);
				imgbtn = (ImageButton) findViewById(R.id.imageButton1);
				imgbtn.setBackgroundResource(R.drawable.arrow_down);
				pnlflg = true;

				tbl = (TableLayout) findViewById(R.id.tblConfirm);
				if (tbl.getVisibility() == TableLayout.VISIBLE)
					return;

				// Finds which of the 26 buttons was tapped by comparing ids; an index below 18 is
				// a pool letter, otherwise an answer slot.
				int index;
				for (index = 0; index < btn.length; index++)
					if (btn[index].getId() == v.getId())
						break;
				if (index < 18) {
					imgbtn = (ImageButton) findViewById(R.id.imageButton7);
					imgbtn.setVisibility(ImageButton.VISIBLE);
					k = 0;
					for (i = 0; i < 8; i++)
						if (ansflg[i] >= 0)
							k++;
					// A pool letter moves into the lowest empty slot, and its pool button becomes
					// invisible but keeps its place. Because only the lowest empty slot is filled,
					// and only while fewer than anslen slots are filled, slots at or beyond anslen
					// never receive a letter.
					if (k < anslen) {
						for (i = 0; i < 8; i++) {
							if (ansflg[i] < 0) {
								btn[i + 18].setText(btn[index].getText().toString());
								btn[i + 18].setBackgroundResource(R.drawable.bga);
								btn[index].setVisibility(Button.INVISIBLE);
								ansflg[i] = index;
								break;
							}
						}
					}
				} else {
					// Tapping a filled answer slot empties it and shows its pool button again; the
					// clear button hides when nothing is placed.
					if (ansflg[index - 18] >= 0) {
						btn[index].setText("");
						btn[index].setBackgroundResource(R.drawable.bgc);
						btn[ansflg[index - 18]].setVisibility(Button.VISIBLE);
						ansflg[index - 18] = -1;
					}
					k = 0;
					for (i = 0; i < 8; i++)
						if (ansflg[i] >= 0)
							k++;
					if (k == 0) {
						imgbtn = (ImageButton) findViewById(R.id.imageButton7);
						imgbtn.setVisibility(ImageButton.GONE);
					}
				}
			} else
				return; // once the answer is out, a letter tap is not judged again
			k = 0;
			for (i = 0; i < 8; i++)
				if (ansflg[i] >= 0)
					k++;
			tblAns = (TableLayout) findViewById(R.id.TableLayoutAns);
			// With all anslen slots filled, slots 18 to 18+anslen-1 form the guess. For the answer
			// "cat" in category 50, the buttons read "CAT", which is lowered to "cat" and compared
			// with TWord.lang of the answer.
			if (k >= anslen) {
				String AnsQusStr = "";
				for (i = 0; i < anslen; i++) {
					AnsQusStr += btn[i + 18].getText().toString();
				}
				if(category == 50)AnsQusStr = AnsQusStr.toLowerCase();
				txt.setVisibility(TextView.VISIBLE);
				if (TWord.lang(TWord.ans).equals(AnsQusStr)) {
					// A correct guess turns the panel green, turns the help button into the award
					// button and finishes the drawing instantly. Stats and ReadAnswer 2 are
					// written only if GuessOKType was below 2 when the screen opened, so a drawing
					// already solved, or one whose answer was bought, pays nothing again.
					tblAns.setBackgroundColor(0xff00aa00);
					txt.setText(TWord.lang("恭喜你答對了！"));
					TWord.PlayMusic(TWord.MathWinID);
					btna = (Button) findViewById(R.id.btnReqHelp);
					TWord.ObjLang(btna);
					btna.setText(TWord.lang("頒獎"));
					btna = (Button) findViewById(R.id.btnReqAnswer);
					btna.setVisibility(Button.INVISIBLE);
					btna = (Button) findViewById(R.id.btnQuickFinish);
					btna.setVisibility(Button.INVISIBLE);
					draw_finish_quickly();
					imgbtn = (ImageButton) findViewById(R.id.imageButton7);
					imgbtn.setVisibility(ImageButton.GONE);
					if (GuessOKType < 2) {
						TWord.guessOK();
						if(category == 50)
							TWord.EngGuessOK();
						ContentValues cv = new ContentValues();
						String comTxt = "_id =" + GuessOKId;
						cv.put("ReadAnswer", 2);
						DataBaseHelper.dbn.update("GuessOK", cv, comTxt, null);
					}
				} else {
					// A wrong full guess only colours the panel red; the letters stay so the user
					// can change them.
					tblAns.setBackgroundColor(0xffff0000);
					txt.setText(TWord.lang("喔！喔！你答錯了！"));
					TWord.PlayMusic(TWord.LostID);
				}
			} else {
				// An incomplete row pauses playback and restores the neutral panel colour.
				draw_pause();
				txt.setVisibility(TextView.GONE);
				tblAns.setBackgroundColor(0x7700ccff);
			}
		}
	};

	private View.OnClickListener btnGiveupListener = new View.OnClickListener() {

		// Handles the side bar, option and dialog buttons, dispatching on the view id.
		public void onClick(View v) {

			switch (v.getId()) {
			/////////////////// 左邊功能列 /////////////////////////////////////////
			case R.id.btnQuickReplay1:
			// Both quick buttons make the rest of the drawing appear at once; a paused chain is
			// restarted after 100 ms.
			case R.id.btnQuickFinish:
				TWord.PlayMusic(TWord.ClickID);
				if (!finishflg) {
					quickflg = true;
					if (pauseflg) {
						pauseflg = false;
						mHandlerTime.postDelayed(timerRun, 100);
					}
				}
				break;
			case R.id.btnShare:
				TWord.PlayMusic(TWord.ClickID);
				// In mode 2 a finished drawing is saved and shared right away; otherwise shareflg
				// defers the share to the end of an instant replay.
				if (TWord.ReturnMode == 2) {
					if (finishflg) {
						BitmapToFile();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								ShareFile();
							}
						}, 200);
					} else {
						shareflg = true;
						quick_draw();
					}
				} else if(TWord.ReturnMode == 4){
					if (!finishflg){
						quick_draw();
					}
					File fileCheck = new File(mScreenshotPath + "/ICEdrawfile.db");
					if(fileCheck.length()<1000){
						Toast toast = Toast.makeText(getApplicationContext(), TWord.lang("上傳的圖檔不能太小！"), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						break;
					}
					File fileTry = new File(mScreenshotPath + "/try.zip");
					
					String filefisrtname = prefs.getString("upLoadFileName", "try2");
					int secint  = prefs.getInt("upLoadFileInt", 0);
					filetmpFile = new File(mScreenshotPath + File.separator+filefisrtname+secint+".zip");
					FileUtils.copyFile(fileTry, filetmpFile);
					secint++;
					TWord.coins+=10;
					prefEdit.putInt("upLoadFileInt", secint);
					prefEdit.putInt(TWord.UserNameStr, TWord.coins);
					prefEdit.commit();
					
					sendMail(filetmpFile);
				}
				break;
			/////////////////// 選項列 /////////////////////////////////////////	
			case R.id.btnBrowseFinish:
				TWord.PlayMusic(TWord.ClickID);
				tbl = (TableLayout) findViewById(R.id.tblConfirm);
				tbl.setVisibility(TableLayout.VISIBLE);
				txt = (TextView) findViewById(R.id.txtConfirmTitle);
				if (TWord.ReturnMode == 2) {
					txt.setText(TWord.lang("要結束觀賞？"));
				
				} else {
					txt.setText(TWord.lang("要取消上傳這一張圖？"));
				}
				if (!finishflg) {
					pauseflg = true;
					img.setBackgroundResource(R.drawable.guesspause);
					img.setVisibility(ImageView.VISIBLE);
				}
				break;

			// After a correct guess this is the award button: difficult coins are added and saved
			// unless GuessOKType was 2 or more, and then the prize panel opens. Before that, it
			// requests help by sharing a screenshot of the whole screen, either now or after an
			// instant replay.
			case R.id.btnReqHelp:
				if (OKFlg) {
					lay = (LinearLayout) findViewById(R.id.layGuess);
					lay.setVisibility(LinearLayout.GONE);
					if (GuessOKType < 2) {
						TWord.coins += difficult;
						prefEdit.putInt(TWord.UserNameStr, TWord.coins);
						prefEdit.commit();
						txt = (TextView) findViewById(R.id.textView03);
						txt.setText(TWord.lang("你可獲得金幣 " + difficult + " 枚"));
					} else {
						txt = (TextView) findViewById(R.id.textView03);
						txt.setText(TWord.lang("你好棒又答對了 !"));
					}
					txt = (TextView) findViewById(R.id.txtCoina);
					txt.setText(Integer.toString(TWord.coins));
					lay = (LinearLayout) findViewById(R.id.layPrice);
					lay.setVisibility(LinearLayout.VISIBLE);
					TWord.PlayMusic(TWord.WinMusicID);
					
				} else {
					TWord.PlayMusic(TWord.ClickID);
					shareflg2 = true;
					if (finishflg) {
						BitmapToFile2();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								shareflg2 = true;
								ShareFile();
							}
						}, 200);
					} else {
						shareflg3 = false;
						quick_draw();
					}
				}
				break;
			// Asking for the answer finishes the drawing first; once it has finished, the guess
			// panel is closed after 300 ms and the pay-for-answer table is shown. The same change
			// runs from timerRun when the replay ends with shareflg3 set.
			case R.id.btnReqAnswer:
				TWord.PlayMusic(TWord.ClickID);
				shareflg2 = true;
				if (finishflg) {
					shareflg2 = false;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							btna = (Button) findViewById(R.id.btnReqHelp);
							TWord.ObjLang(btna);
							btna.setVisibility(ImageButton.INVISIBLE);
							OKFlg = true;
							lay = (LinearLayout) findViewById(R.id.layGuess);
							lay.setVisibility(LinearLayout.GONE);
							tbl = (TableLayout) findViewById(R.id.tblWantAns);
							tbl.setVisibility(TableLayout.VISIBLE);
							img.setVisibility(ImageView.GONE);
							rlay = (RelativeLayout) findViewById(R.id.rlayClearAns);
							rlay.setVisibility(RelativeLayout.GONE);
						}
					}, 300);
				} else {
					shareflg3 = true;
					quick_draw();
				}
				break;
			// Moves from the prize panel to the rating panel.
			case R.id.btnFinish:
				TWord.PlayMusic(TWord.ClickID);
				lay = (LinearLayout) findViewById(R.id.layPrice);
				lay.setVisibility(LinearLayout.GONE);
				lay = (LinearLayout) findViewById(R.id.layJudge);
				lay.setVisibility(LinearLayout.VISIBLE);
				break;
			case R.id.btnJudge:
				// Maps the rating bar progress to 0 to 3 for the author (progress 9 gives 2,
				// progress 5 gives 0), adds it to the author's Register row and closes the screen
				// 100 ms later.
				if (bar.getProgress() == 10)
					judge = 3;
				else if (bar.getProgress() >= 8)
					judge = 2;
				else if (bar.getProgress() >= 6)
					judge = 1;
				else
					judge = 0;
				// The author collects the rating as Judge coins when he next picks his account.
				DataBaseHelper.dbn.execSQL("UPDATE Register SET Judge = Judge + ? WHERE UserName = ?",
						new Object[] { judge, TWord.GuessUserName });
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 100);
				break;
			case R.id.btnGusRet:
				// Closes the confirm table; in guess mode, the help button and the clear-answer
				// row come back.
				TWord.PlayMusic(TWord.ClickID);
				if ((TWord.ReturnMode == 2)||(TWord.ReturnMode == 4)) {
					tbl = (TableLayout) findViewById(R.id.tblConfirm);
					tbl.setVisibility(TableLayout.GONE);
				} else {
					btna = (Button) findViewById(R.id.btnReqHelp);
					TWord.ObjLang(btna);
					btna.setVisibility(ImageButton.VISIBLE);
					tbl = (TableLayout) findViewById(R.id.tblConfirm);
					tbl.setVisibility(TableLayout.GONE);
					rlay = (RelativeLayout) findViewById(R.id.rlayClearAns);
					rlay.setVisibility(RelativeLayout.VISIBLE);
				}
				break;
			case R.id.btnGusCancel:
				// Cancel in modes 2 and 4 closes the screen; in guess mode it means giving up,
				// which ends guessing and offers the paid answer.
				if ((TWord.ReturnMode == 2)||(TWord.ReturnMode == 4)) {
					finish();
				} else {
					TWord.PlayMusic(TWord.ClickID);
					OKFlg = true;
					tbl = (TableLayout) findViewById(R.id.tblConfirm);
					tbl.setVisibility(TableLayout.GONE);
					lay = (LinearLayout) findViewById(R.id.layGuess);
					lay.setVisibility(LinearLayout.GONE);
					tbl = (TableLayout) findViewById(R.id.tblWantAns);
					tbl.setVisibility(TableLayout.VISIBLE);
					img.setVisibility(ImageView.GONE);
				}
				break;
			///////////// 位於 tblWantAns 要看答案內 /////////////////////
			case R.id.btnWantQusNo:
			// Declining the answer, closing the answer view or cancelling deletion all close the
			// screen.
			case R.id.btnAnsRet:
			case R.id.btnDeleteCancel:
				finish();
				break;
			case R.id.btnWantQusYes:
				// Buying the answer costs 10 coins; with fewer, only a toast appears. Otherwise
				// the drawing completes and the answer is shown, with the stored description for
				// category 50. Coins are saved, and the GuessOK row gets ReadAnswer 2, so later
				// correct guesses on this drawing pay no coins.
				if (TWord.coins < 10) {
					Toast toast = Toast.makeText(getApplicationContext(), TWord
							.lang("金幣數目不夠喔！"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
					toast.show();
				} else {
					draw_finish_quickly();
					img.setVisibility(ImageView.GONE);
					txt = (TextView) findViewById(R.id.txtAns);
					if(category == 50){
						txt.setText(TWord.lang("正確答案：" + TWord.ans + "\n中文解釋：" + descrip));
					}else{
						txt.setText(TWord.lang("正確答案：" + TWord.ans));
					}
					TWord.PlayMusic(TWord.MathWinID);
					TWord.coins -= 10;
					prefEdit.putInt(TWord.UserNameStr, TWord.coins);
					prefEdit.commit();
					ContentValues cv = new ContentValues();
					String comTxt = "_id =" + GuessOKId;
					cv.put("ReadAnswer", 2);
					DataBaseHelper.dbn.update("GuessOK", cv, comTxt, null);
					txt = (TextView) findViewById(R.id.txtCoind);
					txt.setText(Integer.toString(TWord.coins));
					lay = (LinearLayout) findViewById(R.id.layAns);
					lay.setVisibility(View.VISIBLE);
					tbl = (TableLayout) findViewById(R.id.tblWantAns);
					tbl.setVisibility(TableLayout.GONE);
				}
				break;
			case R.id.btnDeleteYes: {
				// A modal dialog confirms deletion. Yes removes the user's zip when it came from
				// storage (userHandleFile is null for asset drawings), deletes the AppUID row and
				// closes the screen after 200 ms.
				Dialog dialog = new Dialog(GuessActivity.this);
				TWord.PlayMusic(TWord.ClickID);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.mydialoglayout);// 載入自訂畫面
				dialog.setCancelable(false);
				TextView text = (TextView) dialog
						.findViewById(R.id.txtDialogTitle);
				text.setText(TWord.lang("確定要刪除這張圖？"));

				Button yes = (Button) dialog.findViewById(R.id.btnDialogYes);
				TWord.ObjLang(yes);
				yes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (TWord.userHandleFile != null)
							TWord.userHandleFile.delete();

						DataBaseHelper.dbn.delete("AppUID", "_id="
								+ TWord.SelDrawFileId, null);
						dialog.dismiss();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 200);
					}
				});
				Button cancel = (Button) dialog
						.findViewById(R.id.btnDailogCancel);
				TWord.ObjLang(cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TWord.PlayMusic(TWord.ClickID);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
				break;
			case R.id.btnDeleteReDraw: {
				// Redraw deletes the AppUID row, sets TWord.Question to the trimmed answer and,
				// when a matching row is found, TWord.QuestionID, then opens the drawing screen;
				// coming back here triggers onRestart, which closes this screen.
				Dialog dialog = new Dialog(GuessActivity.this);
				TWord.PlayMusic(TWord.ClickID);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.mydialoglayout);// 載入自訂畫面
				dialog.setCancelable(false);
				TextView text = (TextView) dialog
						.findViewById(R.id.txtDialogTitle);
				text.setText(TWord.lang("確定要重畫這張圖？"));

				Button yes = (Button) dialog.findViewById(R.id.btnDialogYes);
				TWord.ObjLang(yes);
				yes.setOnClickListener(new View.OnClickListener() {
					Cursor cur;

					public void onClick(View v) {
						DataBaseHelper.dbn.delete("AppUID", "_id="
								+ TWord.SelDrawFileId, null);
						TWord.Question = TWord.ans.trim();

						cur = DataBaseHelper.dbn.rawQuery(
								"SELECT _id FROM Question WHERE Question=?",
								new String[] { TWord.Question });
						if (cur.getCount() > 0) {
							cur.moveToFirst();
							TWord.QuestionID = cur.getInt(0);
						}
						cur.close();
						startActivity(drawIntent);
					}
				});

				Button cancel = (Button) dialog
						.findViewById(R.id.btnDailogCancel);
				TWord.ObjLang(cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TWord.PlayMusic(TWord.ClickID);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
				break;
			}
		}
	};

	private View.OnClickListener imgbtnListener = new View.OnClickListener() {
		// Playback bar. Buttons 0 and 1 lower and raise the speed within 1 to 4, parsed from the
		// "X" label and saved to preferences; 2 replays, 3 pauses by flag only so the pause image
		// isn't shown, and 4 closes the screen.
		public void onClick(View v) {

			TWord.PlayMusic(TWord.ClickID);
			for (i = 0; i < 5; i++)
				if (imgbtnplay[i].getId() == v.getId())
					break;
			// i keeps the index where the loop stopped; an unmatched id leaves i at 5, so nothing
			// happens.
			if (i <= 1) {
				int newSpeed = Integer.valueOf(speed.getText().toString()
						.substring(1));
				if (i == 1) {
					if (newSpeed < 4)
						newSpeed++;
				} else if (newSpeed > 1)
					newSpeed--;
				num = newSpeed;
				speed.setText("X" + Integer.toString(num));
				prefEdit.putInt("speed", num);
				prefEdit.commit();
			} else if (i == 2) {
				replay();
			} else if (i == 3) {
				pauseflg = true;
			} else if (i == 4) {
				finish();
			}
		}
	};
}
