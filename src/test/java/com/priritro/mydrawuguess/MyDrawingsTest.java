/*
 * Exercises the user's own saved drawings. Each test draws and saves through the drawing screens,
 * opens the list in one mode (watch, modify, upload or make question), and checks the screen that
 * a row opens. A saved drawing is a file under TWord.mScreenshotPath plus an AppUID row, and
 * helpers read that row back by its _id. Screens are moved by hand: openRow() pauses and stops the
 * list when a row opens a screen, and back() ends that screen and resumes the list, so each back()
 * must follow the openRow() that it closes.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own drawings, made through the app, watched, modified, uploaded, made into a question. */
public class MyDrawingsTest extends AppTest {
	@Test
	public void watchReplaysWithSpeedPauseQuickFinishShareAndRefusesMissingFile() throws Exception {
		ActivityController<DrawSubjectActivity> subj = drawMenu();
		// 150 moves make a drawing the upload screen accepts; the 5-move drawings are refused as
		// too small.
		int id = draw(subj, 150);
		click(subj.get(), R.id.btnExamWatch);
		assertEquals(1, list(subj).getAdapter().getCount());
		// The watch list shows one row per drawing, with the question passed through TWord.lang.
		assertEquals(TWord.lang(row(id, "Question")), rowText(subj, 0));

		ActivityController<GuessActivity> g = openRow(subj, 0);
		GuessActivity a = g.get();
		assertEquals(TWord.lang("觀看畫畫的題目是：" + row(id, "Question")), text(a, R.id.txtAuthor));
		View replayMark = a.findViewById(R.id.imgReplay);
		// Before any replay nothing is painted; a quick replay has painted and shown the end mark
		// within 20 ms.
		assertFalse(painted(a));
		a.findViewById(R.id.btnQuickReplay1).performClick();
		idle(20);
		assertTrue(painted(a));
		assertEquals(View.VISIBLE, replayMark.getVisibility()); // the replay ended

		a.findViewById(R.id.imageButton4).performClick(); // replay from the start...
		a.findViewById(R.id.imageButton5).performClick(); // ...paused at once
		// While paused for 1000 ms, nothing is painted and the end mark stays hidden.
		idle(1000);
		assertFalse(painted(a));
		assertEquals(View.GONE, replayMark.getVisibility());
		click(a, R.id.imageButton4); // replay goes on, at speed X3
		idle(1000);
		assertTrue(painted(a));
		assertEquals(View.VISIBLE, replayMark.getVisibility());

		assertEquals("X3", text(a, R.id.txtSpeed));
		// imageButton2 lowers the speed by one step, and the new value is stored as "speed".
		click(a, R.id.imageButton2);
		assertEquals("X2", text(a, R.id.txtSpeed));
		assertEquals(2, prefs().getInt("speed", 0));
		// Three presses of imageButton3 from X2 end at X4, not X5.
		for (int i = 0; i < 3; i++)
			click(a, R.id.imageButton3);
		assertEquals("X4", text(a, R.id.txtSpeed));
		assertEquals(4, prefs().getInt("speed", 0));

		// Sharing sends the screenshot file through a chooser and sets bit 1 of shareFileOKCount.
		click(a, R.id.btnShare);
		Intent send = chooser(a);
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(new File(TWord.mScreenshotPath, "FingerDrawTmp.jpg").getPath(), picture.getPath());
		assertTrue(new File(picture.getPath()).length() > 0);
		assertEquals(1, prefs().getInt("shareFileOKCount", 0) & 1);
		back(g, subj);

		// Once the drawing's file is deleted, opening its row shows the missing-file toast and the
		// screen finishes.
		assertTrue(new File(TWord.mScreenshotPath, row(id, "FileName")).delete());
		a = this.<GuessActivity>openRow(subj, 0).get();
		assertEquals("圖檔不存在，請檢查！", toast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void modifyDeletesDrawingAndItsFileOrRedrawsItsQuestion() throws Exception {
		ActivityController<DrawSubjectActivity> subj = drawMenu();
		int older = draw(subj, 5);
		int newer = draw(subj, 5);
		click(subj.get(), R.id.btnExamModify);
		assertEquals(2, list(subj).getAdapter().getCount());

		ActivityController<GuessActivity> g = openRow(subj, 0); // newest first
		assertEquals(View.VISIBLE, g.get().findViewById(R.id.tblDelReDrawRet).getVisibility());
		File zip = new File(TWord.mScreenshotPath, row(newer, "FileName"));
		assertTrue(zip.exists());
		// Deletion needs the dialog's Yes; the AppUID row and the zip are then both gone, and
		// row() returns null for the removed row.
		click(g.get(), R.id.btnDeleteYes);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
		idle(300);
		assertNull(row(newer, "_id"));
		assertFalse(zip.exists());
		assertTrue(g.get().isFinishing());
		back(g, subj);
		assertEquals(1, list(subj).getAdapter().getCount());

		g = openRow(subj, 0);
		String question = row(older, "Question");
		// Redraw deletes the row but keeps its question in TWord.Question, then opens the drawing
		// screen titled with that question.
		click(g.get(), R.id.btnDeleteReDraw);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
		assertNull(row(older, "_id"));
		assertEquals(question, TWord.Question);
		// The guess screen is stopped before the drawing screen it started is taken over.
		g.pause().stop();
		FingerDrawActivity redraw = this.<FingerDrawActivity>next(g.get()).get();
		assertEquals(TWord.lang("畫畫的題目是：" + question), text(redraw, R.id.txtQ));
	}

	@Test
	public void uploadAsksConsentRefusesSmallDrawingAndMailsBigOneForTenCoins() throws Exception {
		ActivityController<DrawSubjectActivity> subj = drawMenu();
		int small = draw(subj, 5);
		int big = draw(subj, 150);

		click(subj.get(), R.id.btnUpload);
		// Declining consent resets ReturnMode to 0, both in TWord and in preferences, and returns
		// to subject selection with the list hidden.
		consent(subj, 1); // declined
		assertEquals(0, TWord.ReturnMode);
		assertEquals(0, prefs().getInt("ReturnMode", -1));
		assertEquals(View.GONE, list(subj).getVisibility());
		assertEquals(View.VISIBLE, subj.get().findViewById(R.id.laySelSubj).getVisibility());

		click(subj.get(), R.id.btnUpload);
		consent(subj, 0); // agreed
		assertTrue(TWord.agree);
		assertEquals(2, list(subj).getAdapter().getCount());

		// Coins and the upload counter are read first, so the paid upload can be checked as a
		// difference.
		int coins = TWord.coins, upload = prefs().getInt("upLoadFileInt", 0);
		// The list is newest first, so row 1 is the older 5-move drawing.
		ActivityController<GuessActivity> g = openRow(subj, 1); // the small one
		assertEquals("上傳", text(g.get(), R.id.btnShare));
		click(g.get(), R.id.btnShare);
		assertEquals("上傳的圖檔不能太小！", toast());
		// A refused upload starts nothing, leaves Description at "0" and leaves upLoadFileInt
		// unchanged.
		assertNull(shadowOf(g.get()).getNextStartedActivity());
		assertEquals("0", row(small, "Description"));
		assertEquals(upload, prefs().getInt("upLoadFileInt", 0));
		click(g.get(), R.id.imageButton6);
		back(g, subj);

		g = openRow(subj, 0);
		click(g.get(), R.id.btnShare);
		// The big drawing is mailed to one fixed address, with an attachment the same length as
		// its saved file.
		Intent mail = shadowOf(g.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "drawings@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		File sent = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(TWord.mScreenshotPath, row(big, "FileName")).length(), sent.length());
		// The upload pays 10 coins under the current user name, raises upLoadFileInt by 1 and
		// upLoadFileOKCount to 1, and sets Description to "1000".
		assertEquals(coins + 10, prefs().getInt(TWord.UserNameStr, 0));
		assertEquals(upload + 1, prefs().getInt("upLoadFileInt", 0));
		assertEquals(1, prefs().getInt("upLoadFileOKCount", 0));
		assertEquals("1000", row(big, "Description"));
		back(g, subj);
		// The uploaded drawing drops out of the upload list, leaving only the small one.
		assertEquals(1, list(subj).getAdapter().getCount());
		assertEquals(TWord.lang(row(small, "Question")), rowText(subj, 0));
	}

	@Test
	public void makeQuestionScreenshotsReplayAndSharesOnlyOnYes() throws Exception {
		ActivityController<DrawSubjectActivity> subj = drawMenu();
		int id = draw(subj, 5);
		click(subj.get(), R.id.btnMakeQues);

		ActivityController<GuessPageOnlyActivity> p = openRow(subj, 0);
		// Opening the row writes a non-empty screenshot first, then asks whether to share it.
		assertTrue(new File(TWord.mScreenshotPath, "FingerDrawTmp.jpg").length() > 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("確認要分享此題目嗎？", ((TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
		dialog.findViewById(R.id.btnDialogYes).performClick();
		assertTrue(p.get().isFinishing());
		p.pause();
		// The chooser is read only after the finishing screen has been paused; only bit 32 of
		// shareFileOKCount is checked.
		assertEquals(Intent.ACTION_SEND, chooser(p.get()).getAction());
		assertEquals(32, prefs().getInt("shareFileOKCount", 0) & 32);
		p.stop().destroy();
		subj.restart().start().resume();

		p = openRow(subj, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDailogCancel).performClick();
		assertTrue(p.get().isFinishing());
		p.pause();
		assertNull(shadowOf(p.get()).getNextStartedActivity());
		p.stop().destroy();
		subj.restart().start().resume();

		// A screenshot that can't be written still ends in the share question.
		File shot = new File(TWord.mScreenshotPath, "FingerDrawTmp.jpg");
		// A directory now takes the screenshot's name, so writing the screenshot fails.
		assertTrue(shot.delete() && shot.mkdir());
		p = openRow(subj, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDailogCancel).performClick();
		back(p, subj);

		// A drawing file that is no zip, then one that is gone, closes the screen.
		File zip = new File(TWord.mScreenshotPath, row(id, "FileName"));
		// The drawing file becomes three bytes that are no zip, and ICEdrawfile.db is removed from
		// the same folder.
		java.nio.file.Files.write(zip.toPath(), new byte[] { 1, 2, 3 });
		new File(TWord.mScreenshotPath, "ICEdrawfile.db").delete();
		for (boolean gone : new boolean[] { false, true }) {
			if (gone)
				assertTrue(zip.delete());
			p = openRow(subj, 0);
			assertTrue(p.get().isFinishing());
			back(p, subj);
		}
		// Only the latest toast is checked: the missing-file message from the pass where the file
		// is gone.
		assertEquals("圖檔不存在，請檢查！", toast());
	}

	private ActivityController<DrawSubjectActivity> drawMenu() throws Exception {
		ActivityController<Menu1Activity> menu = startMenu();
		click(menu.get(), R.id.btnMenu0);
		menu.pause().stop();
		return next(menu.get());
	}

	/** Draws the first dealt subject as one stroke of `moves` moves and saves it; returns its AppUID _id. */
	private int draw(ActivityController<DrawSubjectActivity> subj, int moves) throws Exception {
		// Goes to subject selection and takes the first subject dealt.
		click(subj.get(), R.id.btnSubjToSel);
		click(subj.get(), R.id.btnSubject0);
		subj.pause().stop();
		ActivityController<FingerDrawActivity> draw = next(subj.get());
		View v = draw.get().findViewById(R.id.drawMyView1);
		// Sends one touch per pass: i = 0 is the down event, 1..moves are moves, and moves + 1 is
		// the up event. x = 60 + (i * 5) % 600 and y = 300 + (i / 120) * 30, so i = 120 gives (60,
		// 330) and i = 150 gives (210, 330); the stroke wraps to a second row after 120 moves.
		for (int i = 0; i <= moves + 1; i++)
			touch(v, i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					60 + i * 5 % 600, 300 + i / 120 * 30);
		click(draw.get(), R.id.btnDrawFinish);
		draw.pause().stop();
		ActivityController<DrawFinishActivity> finish = next(draw.get());
		// Saves from the finish screen, then unwinds it and the drawing screen so the list screen
		// is on top again.
		click(finish.get(), R.id.btnDrawFinisha);
		finish.pause().stop().destroy();
		draw.restart().start().resume().pause().stop().destroy();
		subj.restart().start().resume();
		// The saved drawing is taken to be the AppUID row with the highest _id.
		Cursor c = DataBaseHelper.dbn.rawQuery("SELECT MAX(_id) FROM AppUID", null);
		c.moveToFirst();
		int id = c.getInt(0);
		c.close();
		return id;
	}

	/** Answers the consent screen that the upload button opened: button 0 agrees, 1 declines. */
	private void consent(ActivityController<DrawSubjectActivity> subj, int button) throws Exception {
		subj.pause().stop();
		ActivityController<CopyRighrActivity> copy = next(subj.get());
		View text = copy.get().findViewById(R.id.txtCopyRight);
		((ViewGroup) ((ViewGroup) text.getParent().getParent()).getChildAt(1)).getChildAt(button).performClick();
		assertTrue(copy.get().isFinishing());
		copy.pause().stop().destroy();
		subj.restart().start().resume();
	}

	private static ListView list(ActivityController<DrawSubjectActivity> subj) {
		return subj.get().findViewById(R.id.listView2);
	}

	private static String rowText(ActivityController<DrawSubjectActivity> subj, int pos) {
		ListView list = list(subj);
		// Builds a fresh row view through the adapter, so it works whether or not the list has
		// been laid out.
		View row = list.getAdapter().getView(pos, null, list);
		return ((TextView) row.findViewById(R.id.txtSelectUserQus)).getText().toString();
	}

	/** Taps row `pos` of the drawing list and opens the screen it starts 300 ms later. */
	private <T extends Activity> ActivityController<T> openRow(ActivityController<DrawSubjectActivity> subj, int pos)
			throws Exception {
		// Lays out the list's rows so that clicking by position can find them; the click returns
		// true only if a listener handled it.
		shadowOf(list(subj)).populateItems();
		assertTrue(shadowOf(list(subj)).performItemClick(pos));
		// 400 ms of looper time covers the 300 ms delay before the row's screen starts.
		idle(400);
		subj.pause().stop();
		return next(subj.get());
	}

	/** The screen that started another app closes when it comes back; the list screen shows again. */
	private static void back(ActivityController<? extends Activity> screen, ActivityController<DrawSubjectActivity> subj) {
		// Returning from the other app through restart is expected to finish the screen; it is
		// then destroyed and the list resumed.
		screen.pause().stop().restart();
		assertTrue(screen.get().isFinishing());
		screen.destroy();
		subj.restart().start().resume();
	}

	private static Intent chooser(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Returns the intent wrapped in the chooser, for example the ACTION_SEND with the picture.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static String row(int id, String column) {
		// The column name goes into the SQL text as given; only the id is bound as an argument.
		Cursor c = DataBaseHelper.dbn.rawQuery("SELECT " + column + " FROM AppUID WHERE _id=?",
				new String[] { String.valueOf(id) });
		// Returns null when the row is gone, which the delete tests check for.
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	/** Whether a path was drawn on the replay canvas since it was last whitened (the legacy canvas records what it draws). */
	private static boolean painted(GuessActivity a) {
		String s = shadowOf(((MyView) a.findViewById(R.id.myView1)).mBitmap).getDescription();
		// Scans the canvas's recorded drawing operations from the last fill with color -1 (opaque
		// white as an ARGB int) to the end, looking for a point of a drawn path. If no such fill
		// was recorded, substring(-1) throws instead of returning false.
		return s.substring(s.lastIndexOf("draw color -1")).contains("Point(");
	}
}
