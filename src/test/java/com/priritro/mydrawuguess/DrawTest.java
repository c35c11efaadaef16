/*
 * Tests the drawing flow: the deal panel that offers three questions, the user's own question, the
 * finger-drawing tools and their log in globalC.WriStr, and saving a finished drawing. Each log
 * record is a letter plus numbers on a line of its own. Results are checked both as log text and
 * on the view's bitmap, through the draw calls that the shadow bitmap records. Every test starts
 * from startMenu and reaches each screen through next.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DrawTest extends AppTest {
	/**
	 * The log a fresh drawing screen starts with: a colour record of alpha 255 with black RGB,
	 * then pen width 6. Undo never removes these two lines.
	 */
	static final String HEAD = "C 255 0 0 0\nW 6\n";

	/** Main menu → drawing menu → deal panel. */
	DrawSubjectActivity deal(Menu1Activity menu) throws Exception {
		click(menu, R.id.btnMenu0);
		DrawSubjectActivity a = this.<DrawSubjectActivity>next(menu).get();
		click(a, R.id.btnSubjToSel);
		return a;
	}

	FingerDrawActivity drawScreen() throws Exception {
		DrawSubjectActivity a = deal(startMenu().get());
		click(a, R.id.btnSubject0);
		return this.<FingerDrawActivity>next(a).get();
	}

	/**
	 * One stroke is four events: down, a move to the midpoint, a move to the end, and up. That
	 * yields an S, two M and a T in the log.
	 */
	static void stroke(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	/** Whether the bitmap got a path through (x, y) since it was last filled white (the legacy canvas records what it draws). */
	static boolean painted(FingerDrawActivity d, float x, float y) {
		// The shadow's description lists every draw call made on the bitmap. Only the text after
		// the last white fill is searched, because draw color -1 is 0xFFFFFFFF as a signed int, so
		// anything drawn before a clear is ignored.
		String s = shadowOf(((DrawMyView) d.findViewById(R.id.drawMyView1)).mBitmap).getDescription();
		Matcher m = Pattern.compile("Point\\(([\\d.]+),([\\d.]+)").matcher(s.substring(s.lastIndexOf("draw color -1")));
		// A recorded point within 3 px of (x, y) on both axes counts as a hit.
		while (m.find())
			if (Math.abs(Float.parseFloat(m.group(1)) - x) < 3 && Math.abs(Float.parseFloat(m.group(2)) - y) < 3) return true;
		return false;
	}

	static String log() {
		return globalC.WriStr.toString();
	}

	static int count(String sql, String... args) {
		Cursor c = DataBaseHelper.dbn.rawQuery(sql, args);
		// Expects one row and reads its first column as an int.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** The three dealt buttons are distinct questions of at most 8 characters that the exam type allows. */
	static void checkDeal(Activity a, int examType) {
		Map<String, Integer> shown = new HashMap<>();
		// Only questions of at most 8 characters may be dealt, so every dealt button must match
		// one of them.
		Cursor c = DataBaseHelper.dbn.rawQuery(
				"SELECT Question, Description, Category FROM Question WHERE length(Question) <= 8", null);
		// A category 50 question shows its Description in parentheses, so cat with description X
		// appears as cat(X), converted to the current script as the buttons are.
		while (c.moveToNext())
			shown.put(TWord.lang(c.getInt(2) == 50 ? c.getString(0) + "(" + c.getString(1) + ")" : c.getString(0)),
					c.getInt(2));
		c.close();
		Set<String> texts = new HashSet<>();
		for (int id : new int[] { R.id.btnSubject0, R.id.btnSubject1, R.id.btnSubject2 }) {
			String t = text(a, id);
			Integer category = shown.get(t);
			assertNotNull("not a short question: " + t, category);
			// Exam type 1 excludes category 50, type 2 allows only category 50, and type 0 takes
			// either.
			if (examType == 1) assertNotEquals(t, 50, (int) category);
			if (examType == 2) assertEquals(t, 50, (int) category);
			texts.add(t);
		}
		// Three distinct texts mean that no question was dealt twice.
		assertEquals(3, texts.size());
	}

	@Test
	public void dealShowsThreeQuestionsDealsAgainExplainsAndStartsDrawing() throws Exception {
		DrawSubjectActivity a = deal(startMenu().get());
		assertEquals(View.VISIBLE, a.findViewById(R.id.laySelSubject).getVisibility());
		checkDeal(a, 0);

		// The buttons are blanked first, so that dealing again must write new texts rather than
		// leave the old ones in place.
		for (int id : new int[] { R.id.btnSubject0, R.id.btnSubject1, R.id.btnSubject2 })
			((Button) a.findViewById(id)).setText("");
		click(a, R.id.btnReGenSubj);
		checkDeal(a, 0);

		click(a, R.id.btnDrawInstruction);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layInstruction).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.laySelSubject).getVisibility());
		click(a, R.id.btnInstructionRet);

		String first = text(a, R.id.btnSubject0);
		click(a, R.id.btnSubject0);
		FingerDrawActivity d = this.<FingerDrawActivity>next(a).get();
		// The button may also show a parenthesised description, so only its start has to match the
		// chosen question.
		assertTrue(first.startsWith(TWord.lang(TWord.Question)));
		assertEquals(1, count("SELECT COUNT(*) FROM Question WHERE _id=? AND Question=?",
				String.valueOf(TWord.QuestionID), TWord.Question));
		assertEquals(TWord.lang("畫畫的題目是：" + TWord.Question), text(d, R.id.txtQ));
	}

	@Test
	public void dealFollowsExamTypeAndSkipsLongQuestions() throws Exception {
		Menu1Activity menu = startMenu().get();
		// longword10 to longword29 are ten characters each, half of them in category 50, so none
		// of them may ever be dealt.
		for (int i = 0; i < 20; i++)
			DataBaseHelper.dbn.execSQL("INSERT INTO Question (Question,Difficult,Category,Description) VALUES (?,1,?,'長')",
					new Object[] { "longword" + (i + 10), i % 2 == 0 ? 1 : 50 });
		for (int type = 0; type <= 2; type++) {
			prefs().edit().putInt("ExamTypes", type).commit();
			DrawSubjectActivity a = deal(menu);
			// Six deals per exam type give the random deal several chances to break the rules.
			for (int k = 0; k < 6; k++) {
				checkDeal(a, type);
				click(a, R.id.btnReGenSubj);
			}
			a.finish();
		}

		// With fewer than three short English questions nothing is dealt, and a tap draws nothing.
		DataBaseHelper.dbn.execSQL("DELETE FROM Question WHERE Category=50 AND Question NOT IN ('cat','dog')");
		DrawSubjectActivity a = deal(menu);
		click(a, R.id.btnSubject0);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void ownSubjectNeedsTextAndCategoryStoresNewQuestionOnce() throws Exception {
		DrawSubjectActivity a = deal(startMenu().get());
		click(a, R.id.btnUsrGenSubj);
		SetQuestionActivity s = this.<SetQuestionActivity>next(a).get();
		int questions = count("SELECT COUNT(*) FROM Question");

		click(s, R.id.zSetOKBt);
		assertEquals("題目和類別不可以空白", toast());
		type(s, R.id.zQusName, "rocket");
		// The toast shadow is reset so the second check reads a new toast, not the first one
		// again.
		ShadowToast.reset();
		click(s, R.id.zSetOKBt);
		assertEquals("題目和類別不可以空白", toast());
		assertNull(shadowOf(s).getNextStartedActivity());
		assertEquals(questions, count("SELECT COUNT(*) FROM Question"));

		((Spinner) s.findViewById(R.id.spnPrefer)).setSelection(13);
		idle(100);
		click(s, R.id.zEasySel3);
		click(s, R.id.zSetOKBt);
		assertEquals(questions + 1, count("SELECT COUNT(*) FROM Question"));
		assertEquals(1, count("SELECT COUNT(*) FROM Question WHERE Question='rocket' AND Category=50 AND Difficult=3 AND _id=?",
				String.valueOf(TWord.QuestionID)));
		assertEquals("rocket", TWord.Question);
		assertEquals(FingerDrawActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		// A question already in the table is reused. The count stays the same, and QuestionID
		// points to the existing row.
		type(s, R.id.zQusName, "貓");
		click(s, R.id.zSetOKBt);
		assertEquals(questions + 1, count("SELECT COUNT(*) FROM Question"));
		assertEquals(count("SELECT _id FROM Question WHERE Question='貓'"), TWord.QuestionID);
		assertEquals("貓", TWord.Question);
		assertNotNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void drawingRecordsStrokeAndDotPaintsThemAndShareLeadsToFinish() throws Exception {
		FingerDrawActivity d = drawScreen();
		View v = d.findViewById(R.id.drawMyView1);
		stroke(v, 100, 400, 300, 400);
		touch(v, MotionEvent.ACTION_DOWN, 500, 600);
		touch(v, MotionEvent.ACTION_UP, 500, 600);
		// After one stroke and one tap, the log holds the header, S with the start point, two M, T
		// to close the stroke, and then a single P for the tap.
		assertTrue(log(), log().matches(HEAD + "S \\d+ \\d+\n(M \\d+ \\d+\n){2}T\nP \\d+ \\d+\n"));
		assertTrue(painted(d, 100, 400) && painted(d, 300, 400));

		click(d, R.id.btnSharea);
		// Sharing goes through a chooser started for a result. Its inner intent sends the saved
		// image as image/jpg, and a RESULT_OK answer moves on to the finish screen.
		Intent chooser = shadowOf(d).getNextStartedActivityForResult().intent;
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(image.getPath()).length() > 0);
		shadowOf(d).receiveResult(chooser, Activity.RESULT_OK, null);
		assertEquals(DrawFinishActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void toolsLogColourEraserWidthsClearAndPickedColour() throws Exception {
		FingerDrawActivity d = drawScreen();
		View v = d.findViewById(R.id.drawMyView1);
		DrawMyView view = (DrawMyView) v;
		click(d, R.id.ImageButtonP1);
		// The red tool logs C 255 255 0 0, that is alpha, red, green and blue, and the paint and
		// the colour indicator both become 0xFFFF0000.
		assertTrue(log().endsWith("C 255 255 0 0\n"));
		stroke(v, 100, 400, 300, 400);
		assertEquals(0xFFFF0000, view.mPaint.getColor());
		assertEquals(0xFFFF0000, ((ColorDrawable) d.findViewById(R.id.imgBackColor).getBackground()).getColor());
		assertTrue(painted(d, 300, 400));

		int[] widths = { R.id.imageButton9, R.id.imageButton10, R.id.imageButton11, R.id.imageButton12, R.id.imageButton13 };
		for (int id : widths) click(d, id);
		// The width buttons log 3, 6, 12, 18 and 24 in turn. The T before them closed the earlier
		// stroke.
		assertTrue(log(), log().endsWith("T\nW 3\nW 6\nW 12\nW 18\nW 24\n"));

		click(d, R.id.imageButton8);
		// The eraser logs width 6 and then white, so it erases by painting white with a 6 px pen.
		assertTrue(log(), log().endsWith("W 24\nW 6\nC 255 255 255 255\n"));
		assertEquals(0xFFFFFFFF, view.mPaint.getColor());

		click(d, R.id.imageButton15);
		// Clearing logs E and fills the bitmap white, so the earlier stroke no longer shows.
		assertTrue(log().endsWith("E\n"));
		assertFalse(painted(d, 300, 400));

		d.findViewById(R.id.imageButton18).performLongClick();
		idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The content root holds the current-colour strip at child 0 and the swatch rows from
		// child 1 on. Child 2 is the second row, whose first swatch is i = 4, hue 4 × 30 = 120.
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		View swatch = ((ViewGroup) content.getChildAt(2)).getChildAt(0);
		int colour = ((ColorDrawable) swatch.getBackground()).getColor();
		swatch.performClick();
		idle(100);
		// The colour is logged as four byte values in alpha, red, green, blue order, the same as
		// the red tool's record.
		int[] b = FingerDrawActivity.intToByteArray(colour);
		assertTrue(log(), log().endsWith("C " + b[0] + " " + b[1] + " " + b[2] + " " + b[3] + "\n"));
		assertEquals(colour, view.mPaint.getColor());
		assertEquals(colour, ((ColorDrawable) d.findViewById(R.id.imgBackColor).getBackground()).getColor());
		// Tapping a swatch also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void undoRemovesOneRecordKeepsHeaderAndUndoesClear() throws Exception {
		FingerDrawActivity d = drawScreen();
		View v = d.findViewById(R.id.drawMyView1);
		stroke(v, 100, 400, 300, 400);
		// The log as it stands after the stroke, which the undo steps below must return to.
		String afterStroke = log();
		touch(v, MotionEvent.ACTION_DOWN, 500, 600);
		touch(v, MotionEvent.ACTION_UP, 500, 600);

		click(d, R.id.imageButton16); // dot removed, stroke stays
		assertEquals(afterStroke, log());
		assertTrue(painted(d, 300, 400));

		click(d, R.id.imageButton15); // clear, then undo brings the stroke back
		assertFalse(painted(d, 300, 400));
		click(d, R.id.imageButton16);
		assertEquals(afterStroke, log());
		assertTrue(painted(d, 300, 400));

		click(d, R.id.imageButton16); // stroke removed back to its S
		assertEquals(HEAD, log());
		assertFalse(painted(d, 300, 400));
		click(d, R.id.imageButton16); // header stays
		assertEquals(HEAD, log());
	}

	@Test
	public void finishSavesDrawingOnceAndAuthorChangeMovesIt() throws Exception {
		prefs().edit().putString("UserName", "SampleUser").commit();
		FingerDrawActivity d = drawScreen();
		stroke(d.findViewById(R.id.drawMyView1), 100, 400, 300, 400);
		int rows = count("SELECT COUNT(*) FROM AppUID");
		click(d, R.id.btnDrawFinish);
		ActivityController<DrawFinishActivity> fc = next(d);
		DrawFinishActivity f = fc.get();
		// The finish screen's own finish button stays disabled until the author has been changed.
		assertFalse(f.findViewById(R.id.btnDrawFinisha).isEnabled());
		checkSaved(rows, "SampleUser");
		assertEquals(1, prefs().getInt("DrawFileOKCount", 0));

		click(f, R.id.btnRevise);
		assertEquals(View.VISIBLE, f.findViewById(R.id.laySelUser1).getVisibility());
		click(f, R.id.btnSelectUserAccount1);
		fc.pause().stop();
		AccountActivity acc = this.<AccountActivity>next(f).get();
		ListView users = acc.findViewById(R.id.listView1);
		// With a null view, the item click picks row 0 directly.
		users.performItemClick(null, 0, 0); // Guest000001, no password
		assertTrue(acc.isFinishing());
		// The finish screen comes back to the front, and the checks below expect the same row and
		// zip to carry Guest000001 now.
		fc.restart().start().resume();
		idle(600);
		checkSaved(rows, "Guest000001");
		assertEquals(TWord.lang("作者是：Guest000001"), text(f, R.id.txtMenuTitle1));
		// Saving again under the new author does not count again, so DrawFileOKCount stays at 1.
		assertEquals(1, prefs().getInt("DrawFileOKCount", 0));

		assertTrue(f.findViewById(R.id.btnDrawFinisha).isEnabled());
		click(f, R.id.btnDrawFinisha);
		assertTrue(f.isFinishing());
	}

	/** One new AppUID row and one zip, both by the author, header as get_pic_info reads it, strokes after. */
	static void checkSaved(int rows, String author) throws Exception {
		assertEquals(rows + 1, count("SELECT COUNT(*) FROM AppUID"));
		Cursor c = DataBaseHelper.dbn.rawQuery("SELECT Question, UserName, FilePlace, Description, FileName FROM AppUID ORDER BY _id DESC", null);
		c.moveToFirst();
		assertEquals(TWord.Question, c.getString(0));
		assertEquals(author, c.getString(1));
		assertEquals("User", c.getString(2));
		assertNotNull(c.getString(3));
		String name = c.getString(4);
		c.close();
		String[] zips = new File(TWord.mScreenshotPath).list((dir, n) -> n.endsWith(".zip"));
		// Exactly one zip must exist, so a repeat save has to rewrite the same file rather than
		// add a second one.
		assertArrayEquals(new String[] { name }, zips);

		File db = File.createTempFile("draw", ".db");
		// Unpacks the single entry to a temporary file so that get_pic_info can read its header.
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(TWord.mScreenshotPath, name)));
				FileOutputStream out = new FileOutputStream(db)) {
			assertEquals("ICEdrawfile.db", zip.getNextEntry().getName());
			zip.transferTo(out);
		}
		pic_info_class pic = TWord.get_pic_info(db.getPath());
		assertEquals(author, pic.Username);
		assertEquals(TWord.Question, pic.Question);
		c = DataBaseHelper.dbn.rawQuery("SELECT Category, Difficult FROM Question WHERE _id=?",
				new String[] { String.valueOf(TWord.QuestionID) });
		c.moveToFirst();
		assertEquals(c.getInt(0), pic.Category);
		assertEquals(c.getInt(1), pic.Difficult);
		c.close();
		String body = new String(java.nio.file.Files.readAllBytes(db.toPath()), "UTF-8");
		// The header ends with the D line, and the stroke log follows it, starting with HEAD and
		// then the first S.
		assertTrue(body, body.contains("\n" + HEAD + "S "));
	}
}
