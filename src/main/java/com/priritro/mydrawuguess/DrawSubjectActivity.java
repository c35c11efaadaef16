/*
 * Runs the drawing menu screen, switching between a function menu, a panel of three randomly dealt
 * subjects, an instruction panel and a list of the user's drawings. TWord.ReturnMode, saved to the
 * "Account" preferences, picks the panel on start and restart, and the field state (6 make, 7
 * watch, 8 modify, 9 upload) tells the list adapter and item listener what the list is for. The
 * list takes its length from QusNum and its drawing ids, by position, from TWord.idCursor, so that
 * cursor must hold at least QusNum rows. Tapping a row saves the chosen id and opens a guess
 * screen after 300 ms, and zkeyDisable blocks taps while a deal or launch is pending.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class DrawSubjectActivity extends Activity {
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEdit;
	private LinearLayout drawSubLayout, instructionLayout, selQuestionLayout;
	private LinearLayout itemListLayout, lay;
	private TextView txtMenuTitle, txt;
	private ListView lstPrefer;
	/**
	 * While true, taps on the subject buttons and list rows are ignored; GenQus clears it after
	 * 360 ms, while after goGuessIntent only onResume clears it.
	 */
	boolean zkeyDisable;
	Button btn;
	Cursor c;
	Toast toast;
	/**
	 * Index order: 0 pick a subject, 1 watch, 2 modify, 3 make questions, 4 upload, 5 return.
	 */
	Button[] btnSelSubj = new Button[6];
	/**
	 * Indexes 0 to 2 show the dealt subjects, 3 deals again, 4 opens the user question screen, 5
	 * shows the instructions.
	 */
	Button[] btnSubject = new Button[6];
	/**
	 * Subj and SubjID are parallel to btnSubject[0..2]: entry i holds the trimmed question text
	 * and row id that button i starts drawing with.
	 */
	String[] Subj = new String[3];
	int[] SubjID = new int[3];
	/**
	 * Row count the list adapter reports; it must be refreshed whenever the list is shown again so
	 * it matches TWord.idCursor.
	 */
	private int QusNum;
	DbProFun myDb;
	Intent guessIntent, drawIntent, SetQuesIntent, guessMakeIntent, CopyIntent;
	Random r = new Random();
	/**
	 * 6 make, 7 watch, 8 modify and 9 upload list modes; 0 means no list mode has been entered.
	 */
	int state = 0;
	MyAdapterd adapterd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隱藏標題列
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全螢幕，隱藏狀態列
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.draw_subject);

		// ReturnMode and SelDrawFileId are written here with commit, so they are stored before the
		// next screen opens.
		prefs = getSharedPreferences("Account", MODE_PRIVATE);
		prefEdit = prefs.edit();
		// Set before the TWord setup calls and set again in onResume, so it refers to this
		// activity after returning from another one.
		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();TWord.ParametersInit();
		TWord.PlayMusic(TWord.ClickID);

		myDb = new DbProFun();

		// select
		btnSelSubj[0] = (Button) findViewById(R.id.btnSubjToSel);
		btnSelSubj[1] = (Button) findViewById(R.id.btnExamWatch);
		// Without the sd card flag the watch button gets fixed text and the make button is hidden;
		// init_language later passes these same buttons through TWord.ObjLang.
		if (!TWord.sdcard) {
			btnSelSubj[1].setText("圖 庫 觀 賞");
		}
		btnSelSubj[2] = (Button) findViewById(R.id.btnExamModify);
		btnSelSubj[3] = (Button) findViewById(R.id.btnMakeQues);
		if (!TWord.sdcard) {
			btnSelSubj[3].setVisibility(View.GONE);
		}
		btnSelSubj[4] = (Button) findViewById(R.id.btnUpload);
		btnSelSubj[5] = (Button) findViewById(R.id.btnSubjRet);
		for (int i = 0; i < 6; i++) {
			btnSelSubj[i].setOnClickListener(btnSelSubjClickListener);
		}

		// question
		btnSubject[0] = (Button) findViewById(R.id.btnSubject0);
		btnSubject[1] = (Button) findViewById(R.id.btnSubject1);
		btnSubject[2] = (Button) findViewById(R.id.btnSubject2);
		btnSubject[3] = (Button) findViewById(R.id.btnReGenSubj);
		btnSubject[4] = (Button) findViewById(R.id.btnUsrGenSubj);
		btnSubject[5] = (Button) findViewById(R.id.btnDrawInstruction);
		for (int i = 0; i < 6; i++) {
			btnSubject[i].setOnClickListener(btnSubjectClickListener);
		}
		// return
		btn = (Button) findViewById(R.id.btnExamRet1);
		btn.setOnClickListener(btnSubjectClickListener);
		btn = (Button) findViewById(R.id.btnInstructionRet);
		btn.setOnClickListener(btnSubjectClickListener);

		r.setSeed(System.currentTimeMillis());
		txtMenuTitle = (TextView) findViewById(R.id.txtMenuTitle2);
		itemListLayout = (LinearLayout) findViewById(R.id.layListView1);
		drawSubLayout = (LinearLayout) findViewById(R.id.laySelSubj);
		selQuestionLayout = (LinearLayout) findViewById(R.id.laySelSubject);
		instructionLayout = (LinearLayout) findViewById(R.id.layInstruction);
		adapterd = new MyAdapterd(this);
		lstPrefer = (ListView) findViewById(R.id.listView2);
		lstPrefer.setOnItemClickListener(lstPreferListener);

		// 建立Intent
		guessIntent = new Intent(this, GuessActivity.class);
		drawIntent = new Intent(this, FingerDrawActivity.class);
		SetQuesIntent = new Intent(this, SetQuestionActivity.class);
		guessMakeIntent = new Intent(this, GuessPageOnlyActivity.class);
		CopyIntent = new Intent(this, CopyRighrActivity.class);

		// Runs before ret_main_menu, so the first panel shown already has its texts passed through
		// TWord.ObjLang.
		init_language();

		// no user name: leave
		if (TWord.UserNameStr == null) {
			finish();
		} else {
			// main menu
			ret_main_menu();
		}

	}

	// state handler

	@Override
	protected void onRestart() {
		super.onRestart();
		TWord.PlayMusic(TWord.ClickID); // 播放音效
		// On return from a launched screen, the count is reloaded so added or removed drawings
		// appear, and notifyDataSetChanged redraws the list in its mode. For example, with
		// ReturnMode 4 only rows whose Description is not '1000' are counted. Other modes show the
		// function menu.
		switch (TWord.ReturnMode) {
		case 2: // watch
			QusNum = myDb.reqCountOfAppUID(TWord.UserNameStr);
			adapterd.notifyDataSetChanged();
			state = 7;
			break;
		case 3: // modify
			QusNum = myDb.reqCountOfAppUID(TWord.UserNameStr);
			adapterd.notifyDataSetChanged();
			state = 8;
			break;
		case 4: // upload
			QusNum = myDb.reqCountOfAppUID(TWord.UserNameStr,
					"AND Description <> '1000'");
			adapterd.notifyDataSetChanged();
			state = 9;
			break;
		case 6: // make
			QusNum = myDb.reqCountOfAppUID(TWord.UserNameStr);
			adapterd.notifyDataSetChanged();
			state = 6;
			break;
		default:
			selQuestionLayout.setVisibility(View.GONE);
			itemListLayout.setVisibility(View.GONE);
			lstPrefer.setVisibility(View.GONE);
			drawSubLayout.setVisibility(View.VISIBLE);
			return_game_title();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables taps that goGuessIntent disabled before opening the next screen.
		zkeyDisable = false;
		TWord.mCurrentContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// TWord.idCursor is static and shared, so it is closed here when this screen is destroyed.
		if (TWord.idCursor != null) {
			TWord.idCursor.close();
		}
	}

	// intial language
	private void init_language() {
		for (int i = 0; i < 6; i++)
			TWord.ObjLang(btnSelSubj[i]);
		TWord.ObjLang((TextView) findViewById(R.id.txtDontLike));
		TWord.ObjLang((TextView) findViewById(R.id.btnReGenSubj));
		TWord.ObjLang((TextView) findViewById(R.id.btnUsrGenSubj));
		TWord.ObjLang((TextView) findViewById(R.id.btnDrawInstruction));
		btn = (Button) findViewById(R.id.btnExamRet1);
		TWord.ObjLang(btn);
	}

	// return game title display
	private void return_game_title() {
		lay = (LinearLayout) findViewById(R.id.layGameTitle2);
		lay.setVisibility(View.VISIBLE);
		lay = (LinearLayout) findViewById(R.id.layMenuTitle2);
		lay.setVisibility(View.GONE);
	}

	// main title display
	private void change_title(String title) {
		lay = (LinearLayout) findViewById(R.id.layGameTitle2);
		lay.setVisibility(View.GONE);
		lay = (LinearLayout) findViewById(R.id.layMenuTitle2);
		lay.setVisibility(View.VISIBLE);
		txtMenuTitle.setText(TWord.lang(title));
	}

	// list of the user's drawings
	private void zgetCountofUserDrawFile() {
		// Counts the user's drawings, attaches the adapter and swaps the function and subject
		// panels for the list.
		QusNum = myDb.reqCountOfAppUID(TWord.UserNameStr);
		lstPrefer.setAdapter(adapterd);
		drawSubLayout.setVisibility(View.GONE);
		selQuestionLayout.setVisibility(View.GONE);
		itemListLayout.setVisibility(View.VISIBLE);
		lstPrefer.setVisibility(View.VISIBLE);
	}

	// show the menu for the current return mode
	private void ret_main_menu() {
		switch (TWord.ReturnMode) {
		case 2: // watch
			zgetCountofUserDrawFile();
			change_title("請選擇要觀賞的圖檔");
			state = 7;
			break;
		case 3: // modify
			zgetCountofUserDrawFile();
			change_title("請選擇修改的圖檔");
			state = 8;
			break;
		case 4: // upload
			// Upload lists only drawings whose Description is not '1000'; otherwise the steps
			// match zgetCountofUserDrawFile.
			QusNum = myDb.reqCountOfAppUID(TWord.UserNameStr,
					"AND Description <> '1000'");
			lstPrefer.setAdapter(adapterd);
			drawSubLayout.setVisibility(View.GONE);
			selQuestionLayout.setVisibility(View.GONE);
			itemListLayout.setVisibility(View.VISIBLE);
			lstPrefer.setVisibility(View.VISIBLE);
			change_title("請選擇要上傳的圖檔");
			state = 9;
			break;
		case 6: // make
			zgetCountofUserDrawFile();
			change_title("請選擇要製作的圖檔");
			state = 6;
			break;
		// Covers ReturnMode 0 and 5, the modes set by the subject panel, and any other value: the
		// function menu is shown.
		default:
			selQuestionLayout.setVisibility(View.GONE);
			itemListLayout.setVisibility(View.GONE);
			lstPrefer.setVisibility(View.GONE);
			drawSubLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	// btnSelSubjClickListener：機能點擊事件聆聽器
	private View.OnClickListener btnSelSubjClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Shows the coin count and deals three subjects. ReturnMode 5 is saved, so a later
			// start or restart shows the function menu.
			case R.id.btnSubjToSel: // 自創命題
				TWord.PlayMusic(TWord.ClickID); // 播放音效
				// drawSubject
				drawSubLayout.setVisibility(View.GONE);
				itemListLayout.setVisibility(View.GONE);
				lstPrefer.setVisibility(View.GONE);

				// selselect
				txt = (TextView) findViewById(R.id.txtCoinsd); // 顯示金幣
				txt.setText(Integer.toString(TWord.coins));
				selQuestionLayout.setVisibility(View.VISIBLE);

				change_title("請選擇要作畫的題目");// title

				// deal
				GenQus();

				// record state
				TWord.ReturnMode = 5;
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();
				break;
			case R.id.btnExamWatch: // 觀賞名畫
				TWord.PlayMusic(TWord.ClickID); // 播放音效
				// record state
				TWord.ReturnMode = 2;
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();

				ret_main_menu(); // change title
				break;
			case R.id.btnExamModify: // 修改名畫
				TWord.PlayMusic(TWord.ClickID); // 播放音效
				// record state
				TWord.ReturnMode = 3;
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();

				ret_main_menu(); // change title
				break;
			case R.id.btnMakeQues: // 出題製作
				TWord.PlayMusic(TWord.ClickID); // 播放音效

				// record state
				TWord.ReturnMode = 6;
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();

				ret_main_menu(); // change title
				break;
			case R.id.btnUpload: // upload
				TWord.ReturnMode = 4;
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();

				TWord.copyright_mode = 1;
				startActivity(CopyIntent);
				ret_main_menu();
				break;
			case R.id.btnSubjRet:
				finish(); // 返回
				break;
			}
		}
	};

	// button click range
	private View.OnClickListener btnSubjectClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each tap that gets past the zkeyDisable check resets ReturnMode to 0 and saves it
			// before the switch runs, return buttons included.
			if (!zkeyDisable) {
				// record state
				TWord.ReturnMode = 0;
				prefEdit.putInt("ReturnMode", TWord.ReturnMode);
				prefEdit.commit();
				switch (v.getId()) {
				case R.id.btnInstructionRet:
					TWord.PlayMusic(TWord.ClickID); // 播放音效
					selQuestionLayout.setVisibility(View.VISIBLE);
					change_title("請選擇要作畫的題目");
					instructionLayout.setVisibility(View.GONE);
					break;
				case R.id.btnSubject0:
					// Relies on GenQus having filled Subj. When the query returned fewer than
					// three rows, these keep earlier values, or null before any deal, and then a
					// tap starts nothing.
					if (Subj[0] == null)
						break;
					TWord.QuestionID = SubjID[0];
					TWord.Question = Subj[0].trim();
					startActivity(drawIntent);
					break;
				case R.id.btnSubject1:
					if (Subj[1] == null)
						break;
					TWord.QuestionID = SubjID[1];
					TWord.Question = Subj[1].trim();
					startActivity(drawIntent);
					break;
				case R.id.btnSubject2:
					if (Subj[2] == null)
						break;
					TWord.QuestionID = SubjID[2];
					TWord.Question = Subj[2].trim();
					startActivity(drawIntent);
					break;
				case R.id.btnReGenSubj:
					if (!zkeyDisable) {
						TWord.PlayMusic(TWord.ClickID); // 播放音效
						GenQus();
					}
					break;
				// Opens the user question screen with no click sound.
				case R.id.btnUsrGenSubj:
					startActivity(SetQuesIntent);
					break;
				case R.id.btnDrawInstruction:
					TWord.PlayMusic(TWord.ClickID); // 播放音效
					selQuestionLayout.setVisibility(View.GONE);
					lay = (LinearLayout) findViewById(R.id.layMenuTitle2);
					lay.setVisibility(View.GONE);
					instructionLayout.setVisibility(View.VISIBLE);
					break;
				// Back from the list: in modes 6 to 8 the function menu is shown again, mode 9
				// closes the screen, and in any other state only the list is hidden and the game
				// title shown.
				case R.id.btnExamRet1: // 返回
					itemListLayout.setVisibility(View.GONE);
					lstPrefer.setVisibility(View.GONE);
					return_game_title();
					// state
					if (state == 7 || state == 8 || state == 6) // 觀賞,修改,出題製作
					{
						drawSubLayout.setVisibility(View.VISIBLE);
						TWord.PlayMusic(TWord.ClickID); // 播放音效
					} else if (state == 9) // 上傳
					{
						finish(); // 返回
					}
					break;
				}
			}
		}
	};

	// 作品清單顯示
	public class MyAdapterd extends BaseAdapter {
		private LayoutInflater myInflater;

		public MyAdapterd(Context c) {
			myInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return QusNum;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 檢查view是否未建立 -> 建立
			Menu1Activity.ViewHolder holder;
			// Reuses recycled row views through the ViewHolder type from Menu1Activity, inflating
			// the row layout only when no view is given.
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.mylayoutc, null);
				holder = new Menu1Activity.ViewHolder();
				holder.txt = (TextView) convertView
						.findViewById(R.id.txtSelectUserQus);
				convertView.setTag(holder);
			} else {
				holder = (Menu1Activity.ViewHolder) convertView.getTag();
			}
			// 取得目前位置項目資料
			int DrawFileId;
			// Moves TWord.idCursor to this row and reads the drawing id from column 0, so the
			// cursor's row order sets the list order. The label is the question text for that id
			// from myDb, passed through TWord.lang.
			if (state == 9) {
				TWord.idCursor.moveToPosition(position);
				DrawFileId = TWord.idCursor.getInt(0);
			} else {
				TWord.idCursor.moveToPosition(position);
				DrawFileId = TWord.idCursor.getInt(0);
			}
			holder.txt.setText(TWord.lang(myDb.reqIndexofQuestionAppUID(DrawFileId)));
			return convertView;
		}

	}

	// 作品List
	private AdapterView.OnItemClickListener lstPreferListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {
			if (!zkeyDisable) {
				// Rows react only in modes 6 to 9. TWord.state passes the mode on to the next
				// screen, and SelDrawFileId is also saved to preferences.
				switch (state) {
				case 6: // 出題製作
				case 7: // 觀賞作品
				case 8: // 修改作品
					TWord.state = state;
					TWord.idCursor.moveToPosition(pos);
					TWord.SelDrawFileId = TWord.idCursor.getInt(0);
					prefEdit.putInt("SelDrawFileId", TWord.SelDrawFileId);
					prefEdit.commit();
					goGuessIntent();
					break;
				case 9: // 上傳作品
					TWord.state = state;
					TWord.idCursor.moveToPosition(pos);
					TWord.SelDrawFileId = TWord.idCursor.getInt(0);
					prefEdit.putInt("SelDrawFileId", TWord.SelDrawFileId);
					prefEdit.commit();
					goGuessIntent();
					break;
				}
			}
		}
	};

	// 進入答題
	private void goGuessIntent() {
		// Taps stay blocked until onResume runs after the next screen, so a second tap in the 300
		// ms wait cannot start a second screen.
		zkeyDisable = true;

		Toast toast = Toast.makeText(getApplicationContext(),
				TWord.lang("作品內容準備中 ! 請稍候 ..."), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
		toast.show();

		TWord.PlayMusic(TWord.ClickID); // 播放音效
		// Delay 0.3s
		Handler handler = new Handler();
		// After 300 ms, make mode (6) opens the guess page only screen; watch, modify and upload
		// open the guess screen.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (state == 6) { // 出題製作
					startActivity(guessMakeIntent);
				} else {
					startActivity(guessIntent);
				}
			}
		}, 300);
	}

	/**
	 * ExamTypes 0 draws from all questions, 1 leaves out category 50, and any other value uses
	 * only category 50. Each query keeps questions of at most 8 characters, in random order, and
	 * takes 3 rows.
	 */
	private void GenQus() {
		zkeyDisable = true;

		String strSqlComm;
		if (TWord.ExamTypes == 0)
			// 發亂數題目
			strSqlComm = "SELECT _id,Question,Description,Category FROM Question WHERE length( Question ) <= 8 ORDER BY RANDOM() LIMIT 3";
		else if (TWord.ExamTypes == 1)
			strSqlComm = "SELECT _id,Question,Description,Category FROM Question WHERE (Category <> 50) AND (length( Question ) <= 8) ORDER BY RANDOM() LIMIT 3";
		else
			strSqlComm = "SELECT _id,Question,Description,Category FROM Question WHERE (Category=50) AND (length( Question ) <= 8) ORDER BY RANDOM() LIMIT 3";
		final Cursor cur = DataBaseHelper.dbn.rawQuery(strSqlComm,
				null);

		// Taps are blocked for 360 ms, so a quick second tap on deal again is ignored.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				zkeyDisable = false;
			}
		}, 360);

		// Labels and Subj change only when exactly three rows come back; with fewer rows the
		// buttons keep their earlier text.
		if (cur.getCount() == 3) {
			for (int i = 0; i < 3; i++) {
				cur.moveToPosition(i);
				// Category 50 rows show the question with its description in brackets at 20sp, as
				// "Q(D)" for question Q and description D; other rows show only the question at
				// 24sp.
				if (cur.getInt(3) == 50) {
					btnSubject[i].setTextSize(20f);
					btnSubject[i].setText(cur.getString(1).trim() + "("
							+ cur.getString(2).trim() + ")");
				} else {
					btnSubject[i].setTextSize(24f);
					btnSubject[i].setText(cur.getString(1)
							.trim());
				}
				SubjID[i] = cur.getInt(0);
				// Stores the question text without the bracketed description, since this value
				// becomes TWord.Question.
				Subj[i] = cur.getString(1).trim();
			}
		}

		// Runs ObjLang on the three subject buttons and the deal again button, whether or not new
		// rows were dealt.
		for (int i = 0; i < 4; i++) {
			TWord.ObjLang(btnSubject[i]);
		}
		// Closed here because this cursor is local to each deal and the values it supplied are
		// already in the buttons and arrays.
		cur.close();
	}

}// class
