/*
 * Drives the account screens from the main menu as a user would. After each step it checks the
 * Register table, the Account preferences, TWord.coins and the menu labels. Each test starts the
 * menu with startMenu, opens a child screen with from, which pauses and stops the menu, and comes
 * back with back, which restarts it; every from is followed by back before the menu is used again.
 * The assertions expect a database that starts with exactly two users, Guest000001 and SampleUser
 * with password sample, so the first new user gets UID A000000003 and 200 coins.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
	/**
	 * Each test sets this before calling from or back, since both act on it.
	 */
	ActivityController<Menu1Activity> menu;

	/** Clicks the given buttons on the main menu and opens the screen the last one starts. */
	Activity from(int... ids) throws Exception {
		for (int id : ids)
			click(menu.get(), id);
		// Pausing and stopping the menu mirrors what happens when a new screen covers it, which
		// lets back restart it afterwards.
		menu.pause().stop();
		// next opens the last intent the menu started, so only the final id has to start a screen.
		// Earlier ids, such as btnMenu3, only open the account panel.
		return next(menu.get()).get();
	}

	/** The child screen has closed: the main menu comes back. */
	void back() {
		// The assertions made after back rely on the menu labels having been refreshed by this
		// restart, start and resume sequence.
		menu.restart().start().resume();
		idle(100);
	}

	void newUser(String name, String pass) throws Exception {
		Activity a = from(R.id.btnMenu3, R.id.btnAddNewUser);
		fill(a, R.id.edtNewUserAccount, name, R.id.edtNewUserPassword, pass, R.id.edtNewUserReType, pass);
		click(a, R.id.btnNewUserFinish);
		// The new-user screen closes itself after a delay. 3000 ms of idling reaches that point,
		// as the isFinishing check confirms.
		idle(3000);
		assertTrue(a.isFinishing());
		back();
	}

	static void fill(Activity a, Object... idsAndTexts) {
		// The arguments alternate between a view id and its text, so a list of odd length throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < idsAndTexts.length; i += 2)
			type(a, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
	}

	static void row(Activity a, int listId, int pos) {
		ListView list = a.findViewById(listId);
		// A real row view is built from the adapter, so item-click listeners that read the view
		// receive one. The position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle(1000);
	}

	/** The first row's columns joined by "|", or null without a row. */
	static String q(String sql, String... args) {
		Cursor c = DataBaseHelper.dbn.rawQuery(sql, args);
		String s = null;
		// Columns are read as strings and joined, so a row (3, pw) becomes "3|pw". A query that
		// returns no row leaves s null.
		if (c.moveToFirst())
			for (int i = 0; i < c.getColumnCount(); i++)
				s = (i == 0 ? "" : s + "|") + c.getString(i);
		c.close();
		return s;
	}

	static String reg(String user, String columns) {
		// columns is pasted into the SQL text, while user is bound as a parameter.
		return q("SELECT " + columns + " FROM Register WHERE UserName=?", user);
	}

	static int users() {
		// COUNT(*) always yields one row, so q cannot return null here.
		return Integer.parseInt(q("SELECT COUNT(*) FROM Register"));
	}

	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * Each account-panel button opens the account screen with only its own panel visible. The
	 * panel's return button closes the panel without starting any screen.
	 */
	@Test
	public void accountPanelButtonsOpenAccountScreenInTheirMode() throws Exception {
		menu = startMenu();
		Activity a = from(R.id.btnMenu3, R.id.btnSelectUserAccount);
		assertEquals(View.VISIBLE, shown(a, R.id.tblSelectAccount));
		assertEquals(View.VISIBLE, shown(a, R.id.listView1));
		// Two rows, matching the two users the database starts with.
		assertEquals(2, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
		// Each pair is a menu button and the panel that must become visible on the account screen.
		int[][] modes = { { R.id.btnModifyUserPassword, R.id.tblChangePassword },
				{ R.id.btnAddNewUser, R.id.tblNewUser }, { R.id.btnLogout, R.id.layLogout } };
		for (int[] m : modes) {
			back();
			a = from(R.id.btnMenu3, m[0]);
			assertEquals(View.VISIBLE, shown(a, m[1]));
			assertEquals(View.GONE, shown(a, R.id.tblSelectAccount));
		}
		back();
		click(menu.get(), R.id.btnMenu3);
		click(menu.get(), R.id.btnAccountReturn);
		assertEquals(View.VISIBLE, shown(menu.get(), R.id.layMainMenu));
		assertEquals(View.GONE, shown(menu.get(), R.id.layAccSubject));
		assertNull(shadowOf(menu.get()).getNextStartedActivity());
	}

	/**
	 * Refused inputs leave two users and the screen open. A name padded with spaces is stored
	 * trimmed, with 200 coins, and becomes the signed-in user.
	 */
	@Test
	public void addUserRefusesEmptyTakenOrMismatchedAndGivesNewUser200Coins() throws Exception {
		menu = startMenu();
		Activity a = from(R.id.btnMenu3, R.id.btnAddNewUser);
		// Each row holds a name, a password, the retyped password and the expected toast: one for
		// an empty field, one for a taken name, one for a mismatch.
		String[][] refused = { { "Amy", "", "pw", "欄位均不能為空白，請重新確認！" },
				{ "SampleUser", "pw", "pw", "用戶名稱已經有人使用，請重新輸入！" },
				{ "Amy", "pw", "pX", "帳戶密碼與再次密碼不一致！" } };
		for (String[] r : refused) {
			fill(a, R.id.edtNewUserAccount, r[0], R.id.edtNewUserPassword, r[1], R.id.edtNewUserReType, r[2]);
			click(a, R.id.btnNewUserFinish);
			assertEquals(r[3], toast());
		}
		assertEquals(2, users());
		assertFalse(a.isFinishing());

		// The spaces must be trimmed away, because the row is then looked up as Amy.
		fill(a, R.id.edtNewUserAccount, " Amy ", R.id.edtNewUserPassword, "pw", R.id.edtNewUserReType, "pw");
		click(a, R.id.btnNewUserFinish);
		// A000000003 comes after the two starting users. Judge starts at 0.
		assertEquals("A000000003|pw|200|0", reg("Amy", "UID, PWD, UserGold, Judge"));
		assertEquals("Amy", prefs().getString("UserName", null));
		assertEquals(200, TWord.coins);
		// The screen closes only after its delay, so isFinishing is checked after idling.
		idle(2000);
		assertTrue(a.isFinishing());
		back();
		assertEquals("使用者：\nAmy", text(menu.get(), R.id.txtMenuUser));
		assertEquals("200", text(menu.get(), R.id.txtMenuCoins));
	}

	/**
	 * Picking the signed-in user switches without a password. Picking another user asks for one
	 * and refuses a wrong password without switching. The guest is switched to at once.
	 */
	@Test
	public void pickUserAsksPasswordOnlyForAnotherUser() throws Exception {
		menu = startMenu();
		newUser("Cat", "c1");
		// list by name: Cat, Guest000001, SampleUser
		Activity a = from(R.id.btnMenu3, R.id.btnSelectUserAccount);
		// Row 0 is Cat, who is already signed in after newUser, so no password panel appears.
		row(a, R.id.listView1, 0);
		assertEquals(View.VISIBLE, shown(a, R.id.layChangeUser));
		assertEquals(View.GONE, shown(a, R.id.tblSelectPassword));
		assertEquals("Cat", text(a, R.id.txtChangeUser));
		assertEquals("200", text(a, R.id.txtUserCoins));
		click(a, R.id.btnChangeUserRet);
		back();

		a = from(R.id.btnMenu3, R.id.btnSelectUserAccount);
		// Row 2 is SampleUser, who is not signed in and so needs a password.
		row(a, R.id.listView1, 2);
		assertEquals(View.VISIBLE, shown(a, R.id.tblSelectPassword));
		type(a, R.id.edtPassWord, "wrong");
		click(a, R.id.btnAccountFinish);
		assertEquals("密碼錯誤，請重新輸入！", toast());
		// A wrong password clears the field and leaves Cat signed in.
		assertEquals("", text(a, R.id.edtPassWord));
		assertEquals("Cat", prefs().getString("UserName", null));
		assertEquals(View.GONE, shown(a, R.id.layChangeUser));
		click(a, R.id.btnAccountExit);
		back();

		a = from(R.id.btnMenu3, R.id.btnSelectUserAccount);
		row(a, R.id.listView1, 1);
		assertTrue(a.isFinishing());
		assertEquals("Guest000001", prefs().getString("UserName", null));
		back();
		assertEquals("使用者：\nGuest000001", text(menu.get(), R.id.txtMenuUser));
	}

	/**
	 * Each refusal leaves PWD at sample. A valid change stores the new password and closes the
	 * screen after its delay.
	 */
	@Test
	public void changePasswordRefusesEmptyWrongOldOrMismatchedThenStoresIt() throws Exception {
		// The user is stored before the menu starts, so the menu reads SampleUser as the signed-in
		// user.
		prefs().edit().putString("UserName", "SampleUser").commit();
		menu = startMenu();
		Activity a = from(R.id.btnMenu3, R.id.btnModifyUserPassword);
		String[][] refused = { { "sample", "", "new" }, { "samplX", "new", "new" }, { "sample", "new", "neX" } };
		String[] toasts = { "密碼欄位均不能為空白，請重新輸入！", "舊的密碼錯誤，請重新輸入！", "新的密碼與再次密碼不一致！" };
		for (int i = 0; i < 3; i++) {
			fill(a, R.id.edtOldPassword, refused[i][0], R.id.edtNewPassword, refused[i][1], R.id.edtReTypePassword, refused[i][2]);
			click(a, R.id.btnAccountPassFinish);
			assertEquals(toasts[i], toast());
		}
		assertEquals("sample", reg("SampleUser", "PWD"));
		fill(a, R.id.edtOldPassword, "sample", R.id.edtNewPassword, "new", R.id.edtReTypePassword, "new");
		click(a, R.id.btnAccountPassFinish);
		assertEquals("密碼修改完成！", toast());
		assertEquals("new", reg("SampleUser", "PWD"));
		idle(2000);
		assertTrue(a.isFinishing());
	}

	@Test
	public void addUserWithEmailChecksItsFormat() throws Exception {
		menu = startMenu();
		// No mode shows tblNewAccount; its button is pressed directly.
		Activity a = from(R.id.btnMenu3, R.id.btnSelectUserAccount);
		fill(a, R.id.edtAccountUser, "Eve", R.id.edtAccountPassword, "e1", R.id.editAccountEmail, "eve@mail");
		a.findViewById(R.id.btnNewAccount).performClick();
		assertEquals("Email格式錯誤，請重新輸入！", toast());
		assertEquals(2, users());
		row(a, R.id.listView1, 1); // the list still reads the users: SampleUser asks his password
		assertEquals(View.VISIBLE, shown(a, R.id.tblSelectPassword));
		type(a, R.id.editAccountEmail, "eve.w@mail.example.com");
		a.findViewById(R.id.btnNewAccount).performClick();
		// The first address was refused and left no row, so only the second address is stored.
		assertEquals("A000000003|e1|eve.w@mail.example.com|200", reg("Eve", "UID, PWD, emailAdr, UserGold"));
		assertEquals("Eve", prefs().getString("UserName", null));
		assertEquals(200, TWord.coins);
		assertTrue(a.isFinishing());
	}

	@Test
	public void logoutReturnsToGuest() throws Exception {
		prefs().edit().putString("UserName", "SampleUser").commit();
		menu = startMenu();
		Activity a = from(R.id.btnMenu3, R.id.btnLogout);
		click(a, R.id.btnLogout);
		assertTrue(a.isFinishing());
		assertEquals("Guest000001", prefs().getString("UserName", null));
		back();
		assertEquals("使用者：\nGuest000001", text(menu.get(), R.id.txtMenuUser));
		assertEquals("200", text(menu.get(), R.id.txtMenuCoins));
	}

	/**
	 * Ann draws a question, and Ben guesses it and rates it 5. That puts 3 pending coins in Ann's
	 * Judge column instead of her gold. When Ann next signs in with her password, the 3 coins move
	 * into UserGold, 200 + 3 = 203, and Judge returns to 0.
	 */
	@Test
	public void fullRatingOfADrawingPaysItsAuthorWhenHePicksHisAccount() throws Exception {
		menu = startMenu();
		newUser("Ann", "a1");
		Activity subject = from(R.id.btnMenu0);
		click(subject, R.id.btnSubjToSel);
		click(subject, R.id.btnSubject0);
		Activity draw = next(subject).get();
		View pad = draw.findViewById(R.id.drawMyView1);
		touch(pad, MotionEvent.ACTION_DOWN, 100, 200);
		touch(pad, MotionEvent.ACTION_MOVE, 160, 260);
		touch(pad, MotionEvent.ACTION_MOVE, 220, 300);
		touch(pad, MotionEvent.ACTION_UP, 220, 300);
		click(draw, R.id.btnDrawFinish);
		next(draw);
		// The finished drawing's row carries the dealt question and Ann as its author.
		assertEquals(TWord.Question, q("SELECT Question FROM AppUID WHERE UserName=?", "Ann"));
		back();

		newUser("Ben", "b1");
		Activity list = from(R.id.btnMenu1);
		click(list, R.id.btnGuessLocal);
		row(list, R.id.listView1, 0); // newest first: Ann's drawing
		Activity guess = next(list).get();
		assertEquals("Ann", TWord.GuessUserName);
		// Spells the answer in the current script. For each character it clicks the first visible
		// pool button whose text matches, ignoring case.
		for (char ch : TWord.lang(TWord.ans).toCharArray())
			for (int i = 0; i < 18; i++) {
				Button b = guess.findViewById(POOL[i]);
				if (b.getVisibility() == View.VISIBLE && b.getText().toString().equalsIgnoreCase("" + ch)) {
					click(guess, b.getId());
					break;
				}
			}
		assertEquals("恭喜你答對了！", text(guess, R.id.txtDisp));
		click(guess, R.id.btnReqHelp);
		click(guess, R.id.btnFinish);
		((RatingBar) guess.findViewById(R.id.ratingBar1)).setRating(5);
		click(guess, R.id.btnJudge);
		assertTrue(guess.isFinishing());
		// Until Ann signs in, the rating is held in Judge and her gold stays at 200.
		assertEquals("200|3", reg("Ann", "UserGold, Judge"));
		back();

		Activity a = from(R.id.btnMenu3, R.id.btnSelectUserAccount);
		row(a, R.id.listView1, 0); // Ann, Ben, Guest000001, SampleUser
		fill(a, R.id.edtPassWord, "a1");
		click(a, R.id.btnAccountFinish);
		assertEquals("Ann\n畫畫評價得 3 枚金幣", text(a, R.id.txtChangeUser));
		assertEquals("203", text(a, R.id.txtUserCoins));
		// Once the coins are paid, Judge is reset to 0 in the same row.
		assertEquals("203|0", reg("Ann", "UserGold, Judge"));
		assertEquals("Ann", prefs().getString("UserName", null));
	}

	/**
	 * The eighteen answer-letter buttons of the guess screen, searched in this order.
	 */
	static final int[] POOL = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
			R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9, R.id.Button10, R.id.Button11, R.id.Buttona,
			R.id.Buttonb, R.id.Buttonc, R.id.Buttond, R.id.Buttone, R.id.Buttonf };
}
