/*
 * Holds app-wide state in static fields, plus the helpers the screens call: script conversion,
 * sound effects, account preferences and counters, opening the database, and writing or reading
 * drawing files. mCurrentContext must be set before any helper that touches preferences, assets,
 * sounds or the database. PlayMusicInit has to run before PlayMusic, and MakeSureDBisOpen before
 * Draw_Finish, because each relies on what the earlier call set up. Draw_Finish remembers the
 * drawing it saved last, so saving that same drawing again reuses its zip and row.
 */
package com.priritro.mydrawuguess;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.PowerManager;
import android.widget.TextView;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

//本檔是所有畫面共用的狀態與工具
public class TWord {
	public static Context mCurrentContext;
	public static String UserNameStr, Question, ans, GuessUserName, StrLanguage, mScreenshotPath;
	public static int coins, Language, Music, ExamTypes, ReturnMode, AccountMode, SelDrawFileId,
			QuestionID, state, copyright_mode;
	public static int PenStroke, PenColor, EraserStroke, PenIndex;
	public static float DrawYOffset, GuessYOffset, DrawFactor, GuessFactor;
	public static boolean DrawHightFlg, GuessHightFlg, sdcard, agree, PowerFlg, leadBUploadOK,
			achiveUploadOK;
	public static Cursor GuessCursor, idCursor;
	public static File userHandleFile;
	public static PowerManager pm;
	public static PowerManager.WakeLock wl;
	public static int ClickID, MathWinID, LostID, ErrorID, RateID, WinMusicID;
	static SoundPool soundPool;
	private static String posChars;
	// The drawing that Draw_Finish saved last, so running it again for the same drawing keeps
	// one row and one file.
	private static StringBuffer savedDraw;
	private static int savedDrawId;
	private static String savedDrawFile;

	// Language 1 is Simplified Chinese, 0 Traditional.
	public static String lang(String s) {
		// Any Language value other than 1, not only 0, gives Traditional text.
		return Language == 1 ? ZhConverterUtil.toSimple(s) : ZhConverterUtil.toTraditional(s);
	}

	public static void ObjLang(TextView view) {
		view.setText(lang(view.getText().toString()));
	}

	public static void PlayMusicInit() {
		// Releasing the previous pool first lets this method be called again, for example with a
		// new context, without keeping two pools alive.
		if (soundPool != null)
			soundPool.release();
		// Up to six sounds can play at once. The six load calls below set the ids that PlayMusic
		// is given.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		ClickID = soundPool.load(mCurrentContext, R.raw.click, 1);
		MathWinID = soundPool.load(mCurrentContext, R.raw.mathwin, 1);
		LostID = soundPool.load(mCurrentContext, R.raw.lost, 1);
		ErrorID = soundPool.load(mCurrentContext, R.raw.error, 1);
		RateID = soundPool.load(mCurrentContext, R.raw.rate, 1);
		WinMusicID = soundPool.load(mCurrentContext, R.raw.winmusic, 1);
	}

	// Music 1 is sound off.
	public static void PlayMusic(int id) {
		// Plays at volume 1 on both channels, priority 0, with no loop and at normal rate.
		if (Music != 1)
			soundPool.play(id, 1, 1, 0, 0, 1);
	}

	private static SharedPreferences prefs() {
		return mCurrentContext.getSharedPreferences("Account", Context.MODE_PRIVATE);
	}

	public static void ParametersInit() {
		SharedPreferences prefs = prefs();
		UserNameStr = prefs.getString("UserName", "Guest000001");
		// For each int setting, the default is the field's current value, so a key that was never
		// stored leaves the field unchanged.
		Language = prefs.getInt("Language", Language);
		Music = prefs.getInt("Music", Music);
		ExamTypes = prefs.getInt("ExamTypes", ExamTypes);
		ReturnMode = prefs.getInt("ReturnMode", ReturnMode);
		SelDrawFileId = prefs.getInt("SelDrawFileId", SelDrawFileId);
	}

	public static void MakeSureDBisOpen() {
		DataBaseHelper myDbHelper = new DataBaseHelper(mCurrentContext);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			// An Error is not an Exception, so catch (Exception) blocks further up do not stop it.
			throw new Error("Unable to create database");
		}
		DataBaseHelper.dbn = myDbHelper.getWritableDatabase();
	}

	private static void addCount(String key, int add) {
		SharedPreferences prefs = prefs();
		// A missing key counts from 0. commit writes synchronously before returning.
		prefs.edit().putInt(key, prefs.getInt(key, 0) + add).commit();
	}

	public static void guessOK() {
		addCount("gusOKCount", 1);
	}

	public static void EngGuessOK() {
		addCount("EngGusOKCount", 1);
	}

	public static void uploadDrawFileOK() {
		addCount("upLoadFileOKCount", 1);
	}

	// Each kind of share (1, 32, 128) is one bit, so all three together make 161.
	public static void shareFileOK(int kind) {
		SharedPreferences prefs = prefs();
		// OR-ing makes each kind count only once. Sharing kind 32 twice still leaves 32, and 1
		// then 128 gives 129.
		prefs.edit().putInt("shareFileOKCount", prefs.getInt("shareFileOKCount", 0) | kind).commit();
	}

	/**
	 * Saves globalC.WriStr as the current user's drawing: a zip in mScreenshotPath holding
	 * ICEdrawfile.db (header lines U author, Q question, K category, D difficulty, then the
	 * strokes) and one AppUID row. Running it again for the same drawing rewrites that file and
	 * gives the row the current author.
	 */
	public static void Draw_Finish() {
		int category = -1, difficult = -1;
		Cursor cur = DataBaseHelper.dbn.rawQuery("SELECT Category, Difficult FROM Question WHERE _id=?",
				new String[] { String.valueOf(QuestionID) });
		// A missing question leaves category and difficulty at -1, and the header then records
		// those values.
		if (cur.moveToFirst()) {
			category = cur.getInt(0);
			difficult = cur.getInt(1);
		}
		cur.close();
		// This compares references, not contents. Only the very StringBuffer object saved last
		// counts as the same drawing; a different buffer with equal text is saved as a new file
		// and a new row.
		boolean again = globalC.WriStr == savedDraw;
		String fileName = again ? savedDrawFile : "ICE" + System.currentTimeMillis() + ".zip";
		try {
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(mScreenshotPath, fileName)));
			zip.putNextEntry(new ZipEntry("ICEdrawfile.db"));
			zip.write(("U " + UserNameStr + "\nQ " + Question + "\nK " + category + "\nD " + difficult + "\n"
					+ globalC.WriStr).getBytes("UTF-8"));
			zip.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write returns before the database is touched or the drawing is remembered.
			return;
		}
		// A repeat save keeps the existing row and only moves it to the current author. The
		// DrawFileOKCount counter is not raised again.
		if (again) {
			DataBaseHelper.dbn.execSQL("UPDATE AppUID SET UserName=? WHERE _id=?",
					new Object[] { UserNameStr, savedDrawId });
			return;
		}
		DataBaseHelper.dbn.execSQL("INSERT INTO AppUID (Question,UserName,FileName,FilePlace,Description) values (?,?,?,?,?)",
				new Object[] { Question, UserNameStr, fileName, "User", "0" });
		// The new row's id is taken as the largest _id. This holds only while no other insert into
		// AppUID happens between these two statements.
		cur = DataBaseHelper.dbn.rawQuery("SELECT MAX(_id) FROM AppUID", null);
		cur.moveToFirst();
		savedDrawId = cur.getInt(0);
		cur.close();
		savedDraw = globalC.WriStr;
		savedDrawFile = fileName;
		addCount("DrawFileOKCount", 1);
	}

	// Reads the header lines that Draw_Finish writes; a file without them keeps the defaults.
	public static pic_info_class get_pic_info(String path) throws IOException {
		pic_info_class pic = new pic_info_class();
		BufferedReader reader = new BufferedReader(new FileReader(path));
		String line;
		// Reading stops at end of file, at a line of two characters or fewer, or at a line whose
		// second character is not a space. The first stroke line, such as a colour record, reaches
		// the default case and ends the loop. A non-numeric K or D value throws
		// NumberFormatException.
		while ((line = reader.readLine()) != null && line.length() > 2 && line.charAt(1) == ' ') {
			String value = line.substring(2);
			switch (line.charAt(0)) {
			case 'U': pic.Username = value; break;
			case 'Q': pic.Question = value; break;
			case 'K': pic.Category = Integer.parseInt(value); break;
			case 'D': pic.Difficult = Integer.parseInt(value); break;
			default: reader.close(); return pic;
			}
		}
		reader.close();
		return pic;
	}

	// The i-th of the 3000 common characters in assets/PosChar.txt, in the chosen script.
	public static String PosChar(int i) {
		// The asset is read once and then cached. trim drops any trailing newline so it is not
		// counted as a character. i must lie between 0 and the length minus 1.
		if (posChars == null) {
			try {
				InputStream in = mCurrentContext.getAssets().open("PosChar.txt");
				posChars = new String(in.readAllBytes(), "UTF-8").trim();
				in.close();
			} catch (IOException e) {
				throw new Error("Unable to read PosChar.txt");
			}
		}
		return lang(posChars.substring(i, i + 1));
	}

	public static void getmax() {
		// Its callers read nothing back from it, so it changes nothing.
	}
}
