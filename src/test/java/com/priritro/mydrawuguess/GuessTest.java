/*
 * Drives the guessing flow end to end under Robolectric, from the main menu through the subject
 * list into a guess screen. It checks the letter pool, the answer slots, coins and counters in
 * shared preferences, and the GuessOK table. Each test seeds the ExamTypes filter and the guest's
 * coins before the menu starts, then moves screens by hand with activity controllers. The list is
 * paused and stopped when a guess screen opens and restarted on return. Helpers read the list
 * rows, the pool, the shown slots and the stored ReadAnswer value, so the tests assert stored
 * state rather than timing.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuessTest extends AppTest {
	/**
	 * The 18 letter buttons of the pool: six numbered, six capitalised and six lettered ids.
	 * pool() joins their text in this order and spell() scans them in this order.
	 */
	static final int[] POOL = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
			R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9, R.id.Button10, R.id.Button11, R.id.Buttona,
			R.id.Buttonb, R.id.Buttonc, R.id.Buttond, R.id.Buttone, R.id.Buttonf };
	/**
	 * The 8 answer slots; the tests expect only as many to be shown as the answer has letters, 2
	 * for 太陽 and 4 for tree.
	 */
	static final int[] SLOTS = { R.id.btnSharea, R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05,
			R.id.Button06, R.id.Button07, R.id.Button08 };

	/** Main menu -> guess subject screen, with the given exam type and coins for Guest000001. */
	ActivityController<GuessSubjectActivity> openSubject(int examTypes, int coins) throws Exception {
		// commit() writes synchronously, so the menu started on the next line already sees the
		// filter and the coin count.
		prefs().edit().putInt("ExamTypes", examTypes).putInt("Guest000001", coins).commit();
		Menu1Activity menu = startMenu().get();
		click(menu, R.id.btnMenu1);
		return next(menu);
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.listView1);
	}

	static List<String> rows(Activity a) {
		ListView lv = list(a);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++)
			out.add(((TextView) lv.getChildAt(i)).getText().toString());
		// Reads only rows that are laid out as children. The assertion fails if the adapter holds
		// more items than were laid out, so the returned list is always every row.
		assertEquals(lv.getCount(), out.size());
		return out;
	}

	/** Clicks list row pos; when it starts the guess screen, returns it (the list screen stops). */
	ActivityController<GuessActivity> pick(ActivityController<GuessSubjectActivity> subj, int pos) throws Exception {
		ListView lv = list(subj.get());
		// The row's own view is passed, with position and id both equal to pos.
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		// Waits 1000 ms of looper time, then pauses and stops the list as Android would when the
		// guess screen covers it, before taking the started screen.
		idle(1000);
		subj.pause().stop();
		return next(subj.get());
	}

	static void back(ActivityController<GuessSubjectActivity> subj) {
		// Brings the list screen back to the front; the tests expect the rebuilt rows to show the
		// solved mark only after this.
		subj.restart().start().resume();
		idle(100);
	}

	/** Clicks, for each character, a shown pool button holding it. */
	static void spell(Activity g, String word) {
		// For each character, the last visible pool button holding it is clicked. The test at 204
		// expects a placed letter's button to hide, so the two Es of TREE land on different
		// buttons.
		for (char c : word.toCharArray()) {
			int id = 0;
			for (int p : POOL)
				if (g.findViewById(p).getVisibility() == View.VISIBLE && text(g, p).equals(String.valueOf(c)))
					id = p;
			// Fails the test when no shown pool button holds the character.
			assertTrue("no letter " + c, id != 0);
			click(g, id);
		}
	}

	static String pool(Activity g) {
		StringBuilder s = new StringBuilder();
		for (int p : POOL)
			s.append(text(g, p));
		return s.toString();
	}

	static int shownSlots(Activity g) {
		int n = 0;
		for (int s : SLOTS)
			if (g.findViewById(s).getVisibility() == View.VISIBLE)
				n++;
		return n;
	}

	static int readAnswer(int drawId) {
		Cursor c = DataBaseHelper.dbn.rawQuery("SELECT ReadAnswer FROM GuessOK WHERE UserName='Guest000001' AND DrawFileId=?",
				new String[] { String.valueOf(drawId) });
		// Returns 0 when the guest has no GuessOK row for that drawing. The tests see 1 once the
		// guess screen opens and 2 once the answer is right or bought.
		int r = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return r;
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void localListRightAnswerPaysOnceRatesAndMarksSolved() throws Exception {
		ActivityController<GuessSubjectActivity> subj = openSubject(0, 200);
		click(subj.get(), R.id.btnGuessLocal);
		List<String> rows = rows(subj.get());
		// With ExamTypes 0 all six local drawings are listed, newest first, and labelled by
		// position, so row index 5 reads 6.
		assertEquals(6, rows.size());
		assertEquals("題庫圖號：6", rows.get(5));

		// Row 6 is the oldest drawing, _id 1: 太陽 by 小明, category 7, difficulty 1.
		GuessActivity g = pick(subj, 5).get();
		assertEquals(1, TWord.SelDrawFileId);
		assertEquals("圖畫作者是：小明", text(g, R.id.txtAuthor));
		assertEquals("太陽", TWord.ans);
		assertEquals(1, readAnswer(1));
		assertEquals(2, shownSlots(g));
		String pool = pool(g);
		assertEquals(18, pool.length());
		// Every pool letter must be a character of one of the local answers, or of PosChar.txt
		// text with TWord.lang of that text appended.
		InputStream in = g.getAssets().open("PosChar.txt");
		String posChars = new String(in.readAllBytes(), "UTF-8");
		posChars += TWord.lang(posChars);
		in.close();
		for (char c : pool.toCharArray())
			assertTrue("decoy " + c, "太陽下雨彩虹颱風".indexOf(c) >= 0 || posChars.indexOf(c) >= 0);

		spell(g, "太陽");
		assertEquals("恭喜你答對了！", text(g, R.id.txtDisp));
		// A right answer moves ReadAnswer from 1 to 2 and gusOKCount from 0 to 1.
		assertEquals(2, readAnswer(1));
		assertEquals(1, prefs().getInt("gusOKCount", 0));
		// A pool letter tapped after the right answer is not judged and paid again.
		for (int p : POOL)
			if (shown(g, p)) {
				click(g, p);
				break;
			}
		assertEquals(1, prefs().getInt("gusOKCount", 0));
		assertEquals(0, prefs().getInt("EngGusOKCount", 0));
		assertEquals("頒獎", text(g, R.id.btnReqHelp));
		click(g, R.id.btnReqHelp);
		assertTrue(shown(g, R.id.layPrice));
		// The award on a first solve is one coin: 200 + 1 = 201, shown and stored under the
		// guest's name.
		assertEquals("你可獲得金幣 1 枚", text(g, R.id.textView03));
		assertEquals("201", text(g, R.id.txtCoina));
		assertEquals(201, prefs().getInt("Guest000001", 0));

		click(g, R.id.btnFinish);
		assertFalse(shown(g, R.id.layPrice));
		assertTrue(shown(g, R.id.layJudge));
		((RatingBar) g.findViewById(R.id.ratingBar1)).setProgress(10);
		click(g, R.id.btnJudge);
		assertTrue(g.isFinishing());

		back(subj);
		TextView row = (TextView) list(subj.get()).getChildAt(5);
		assertEquals("題庫圖號：6(已解)", row.getText().toString());
		// Solved rows get a suffix and are drawn in opaque green.
		assertEquals(0xFF009900, row.getCurrentTextColor());

		// Guessing the same drawing right again pays and counts nothing more.
		g = pick(subj, 5).get();
		spell(g, "太陽");
		assertEquals("恭喜你答對了！", text(g, R.id.txtDisp));
		click(g, R.id.btnReqHelp);
		assertEquals("你好棒又答對了 !", text(g, R.id.textView03));
		// A second right answer on the same drawing leaves the coins at 201 and gusOKCount at 1.
		assertEquals(201, prefs().getInt("Guest000001", 0));
		assertEquals(1, prefs().getInt("gusOKCount", 0));
	}

	@Test
	public void examTypeFiltersListAndEnglishGuessWrongThenRight() throws Exception {
		ActivityController<GuessSubjectActivity> subj = openSubject(1, 200);
		click(subj.get(), R.id.btnGuessLocal);
		// ExamTypes 1 leaves 4 of the six rows; ExamTypes 2 leaves 2.
		assertEquals(4, rows(subj.get()).size());

		subj = openSubject(2, 200);
		click(subj.get(), R.id.btnGuessLocal);
		assertEquals(2, rows(subj.get()).size());
		// Newest first: row 1 is _id 1186, "tree" by 阿花.
		GuessActivity g = pick(subj, 0).get();
		assertEquals("tree", TWord.ans);
		assertEquals(4, shownSlots(g));
		String pool = pool(g);
		// An English answer fills the pool with 18 capital letters.
		assertTrue(pool, pool.matches("[A-Z]{18}"));

		// Takes the first four pool letters that are not in TREE, so the four slots are filled
		// with a sure miss.
		String wrong = "";
		for (char c : pool.toCharArray())
			if (wrong.length() < 4 && "TREE".indexOf(c) < 0)
				wrong += c;
		spell(g, wrong);
		assertEquals("喔！喔！你答錯了！", text(g, R.id.txtDisp));
		// A wrong guess leaves ReadAnswer at 1 and gusOKCount at 0.
		assertEquals(1, readAnswer(1186));
		assertEquals(0, prefs().getInt("gusOKCount", 0));

		// A slot click gives its letter back; the clear button empties every slot.
		click(g, R.id.btnSharea);
		assertEquals("", text(g, R.id.btnSharea));
		int back = 0;
		for (int p : POOL)
			if (shown(g, p))
				back++;
		// 18 pool buttons, minus 4 placed letters, plus 1 given back by the slot click, leaves 15
		// shown.
		assertEquals(15, back);
		click(g, R.id.imageButton7);
		for (int s : SLOTS)
			assertEquals("", text(g, s));
		for (int p : POOL)
			assertTrue(shown(g, p));

		spell(g, "TREE");
		assertEquals("恭喜你答對了！", text(g, R.id.txtDisp));
		assertEquals(2, readAnswer(1186));
		assertEquals(1, prefs().getInt("gusOKCount", 0));
		assertEquals(1, prefs().getInt("EngGusOKCount", 0));
		// The English solve raises both gusOKCount and EngGusOKCount, but the coins stay at 200
		// because the award button is never pressed.
		assertEquals(200, prefs().getInt("Guest000001", 0));
	}

	@Test
	public void authorListThenBuyAnswerRefusedUnderTenAndGiveUp() throws Exception {
		ActivityController<GuessSubjectActivity> subj = openSubject(0, 12);
		click(subj.get(), R.id.btnGuessUserName);
		assertEquals(List.of("Tom", "小明", "阿花"), rows(subj.get()));
		// Clicking an author's row replaces the author list with that author's drawings, here two.
		list(subj.get()).performItemClick(list(subj.get()).getChildAt(2), 2, 2);
		idle(1000);
		assertEquals(List.of("題庫圖號：1", "題庫圖號：2"), rows(subj.get()));

		GuessActivity g = pick(subj, 0).get();
		assertEquals(1186, TWord.SelDrawFileId);
		assertEquals("圖畫作者是：阿花", text(g, R.id.txtAuthor));
		click(g, R.id.btnReqAnswer);
		assertTrue(shown(g, R.id.tblWantAns));
		click(g, R.id.btnWantQusYes);
		assertTrue(shown(g, R.id.layAns));
		assertEquals("正確答案：tree\n中文解釋：樹", text(g, R.id.txtAns));
		// Buying the answer costs 10 coins, 12 → 2, and marks the drawing as read with ReadAnswer
		// 2.
		assertEquals(2, prefs().getInt("Guest000001", 0));
		assertEquals("2", text(g, R.id.txtCoind));
		assertEquals(2, readAnswer(1186));
		click(g, R.id.btnAnsRet);
		assertTrue(g.isFinishing());
		back(subj);

		// Row 2 is _id 2, 蘋果 by 阿花: now only 2 coins are left.
		g = pick(subj, 1).get();
		click(g, R.id.btnReqAnswer);
		click(g, R.id.btnWantQusYes);
		// With 2 coins, which is under 10, the purchase is refused: no answer panel, no coins
		// taken, and ReadAnswer stays 1.
		assertEquals("金幣數目不夠喔！", toast());
		assertFalse(shown(g, R.id.layAns));
		assertEquals(2, prefs().getInt("Guest000001", 0));
		assertEquals(1, readAnswer(2));
		click(g, R.id.btnWantQusNo);
		assertTrue(g.isFinishing());
	}

	@Test
	public void randomGoesThroughReadyScreenAndHelpShares() throws Exception {
		ActivityController<GuessSubjectActivity> subj = openSubject(0, 200);
		click(subj.get(), R.id.btnGuessRandom);
		// Random mode stores ReturnMode 1 and goes through the ready screen instead of a list.
		assertEquals(1, prefs().getInt("ReturnMode", 0));
		splashActivity s = this.<splashActivity>next(subj.get()).get();
		// The ready button stays disabled until 2000 ms of looper time have passed.
		assertFalse(s.findViewById(R.id.buttonx).isEnabled());
		idle(2000);
		assertTrue(s.findViewById(R.id.buttonx).isEnabled());
		assertEquals("題目已備妥", text(s, R.id.txtMenuTitle5));
		s.findViewById(R.id.buttonx).performClick();
		idle(400);
		// Nothing has started 400 ms after the click; the guess screen has started by 600 ms.
		assertNull(shadowOf(s).peekNextStartedActivity());
		idle(200);
		GuessActivity g = this.<GuessActivity>next(s).get();
		assertEquals(TWord.SelDrawFileId, prefs().getInt("SelDrawFileId", 0));
		assertEquals(1, readAnswer(TWord.SelDrawFileId));

		click(g, R.id.btnReqHelp);
		Intent chooser = shadowOf(g).getNextStartedActivity();
		assertNotNull(chooser);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("幫幫忙 ! 想想這題目的解答, 謝謝 !", share.getStringExtra(Intent.EXTRA_TEXT));
		// The help share sets bit 128 of shareFileOKCount; only that bit is checked.
		assertEquals(128, prefs().getInt("shareFileOKCount", 0) & 128);
	}
}
