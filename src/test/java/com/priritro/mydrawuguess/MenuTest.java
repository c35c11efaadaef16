/*
 * Checks the main menu: the start-up splash, the exit confirmation, and how the games buttons
 * behave when signed in or out. It also covers the first sign-in carrying the guest's drawings and
 * coins over to the signed-in player, score and achievement submission, and the more-apps list.
 * Setting GamesClient.devicePlayer before a sign-in click or a menu start chooses the player name.
 * The tests then read back the scores and unlocked achievement ids that the client holds.
 */
package com.priritro.mydrawuguess;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.games.GamesClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {
	@Test
	public void startShowsMainMenuAfterSplashAndBackAsksToLeave() {
		Menu1Activity menu = startMenu().get();
		// Once started, the splash image is gone and the main menu shows the guest user with 200
		// coins.
		assertEquals(View.GONE, menu.findViewById(R.id.imgSplash).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.layMainMenu).getVisibility());
		assertEquals("使用者：\nGuest000001", text(menu, R.id.txtMenuUser));
		assertEquals("200", text(menu, R.id.txtMenuCoins));

		// The back key asks for confirmation in a dialog, and its Yes button finishes the menu.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("確認要離開程式嗎？", ((android.widget.TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
		dialog.findViewById(R.id.btnDialogYes).performClick();
		assertTrue(menu.isFinishing());
	}

	static void signedIn(Menu1Activity menu, boolean in) {
		// Signed in shows only the sign-out button; signed out shows only the sign-in button.
		assertEquals(in ? View.GONE : View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(in ? View.VISIBLE : View.GONE, menu.findViewById(R.id.sign_out_button).getVisibility());
	}

	@Test
	public void signInFailsWithoutAccountThenFirstSignInMovesDrawingsAndCoins() {
		Menu1Activity menu = startMenu().get();
		signedIn(menu, false);
		// While signed out, both games buttons only raise the login alert, and the check at 340
		// confirms that nothing was started.
		for (int id : new int[] { R.id.Achievement_button, R.id.Leaderboard_button }) {
			click(menu, id);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("請先登入才能使用這個功能！", shadowOf(alert).getMessage());
			alert.dismiss();
		}
		assertNull(shadowOf(menu).getNextStartedActivity());

		// the old user's gold beats the coins saved under the new name
		DataBaseHelper.dbn.execSQL("UPDATE Register SET UserGold = 350 WHERE UserName = 'Guest000001'");
		prefs().edit().putInt("Player1", 150).commit();
		GamesClient.devicePlayer = "Player1";
		click(menu, R.id.sign_in_button);
		signedIn(menu, true);
		assertEquals("使用者：\nPlayer1", text(menu, R.id.txtMenuUser));
		assertEquals("350", text(menu, R.id.txtMenuCoins));
		assertEquals("Player1", prefs().getString("UserName", null));
		assertEquals(350, prefs().getInt("Player1", 0));
		// The first sign-in sets FirstTime to 2 and marks two AppUID rows with option1 '1';
		// ordered by _id, the first is Tom's sample5.zip.
		assertEquals(2, prefs().getInt("FirstTime", 0));
		Cursor moved = DataBaseHelper.dbn.rawQuery("SELECT UserName, FileName FROM AppUID WHERE option1 = '1' ORDER BY _id", null);
		assertEquals(2, moved.getCount());
		moved.moveToFirst();
		assertEquals("Tom sample5.zip", moved.getString(0) + " " + moved.getString(1));
		moved.close();

		click(menu, R.id.Achievement_button);
		// Signed in, the achievements button starts the achievements intent; after sign-out it
		// starts nothing.
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(menu).getNextStartedActivity().getAction());
		click(menu, R.id.sign_out_button);
		signedIn(menu, false);
		click(menu, R.id.Achievement_button);
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void signInSendsCountersAndUnlocksAchievementsOnlyAtTheirThresholds() {
		// These counters sit where nothing unlocks. The leaderboards still receive gusOKCount 10
		// and upload count 0.
		prefs().edit().putInt("Player1", 500).putInt("gusOKCount", 10).putInt("DrawFileOKCount", 0)
				.putInt("shareFileOKCount", 160).putInt("EngGusOKCount", 24).putInt("upLoadFileOKCount", 0).commit();
		GamesClient.devicePlayer = "Player1";
		Menu1Activity menu = startMenu().get();
		signedIn(menu, true);
		// coins saved under the new name beat the old user's 200
		assertEquals("500", text(menu, R.id.txtMenuCoins));
		GamesClient games = menu.getGamesClient();
		assertEquals(Long.valueOf(10), games.scores.get("leaderboard_guess_id"));
		assertEquals(Long.valueOf(0), games.scores.get("leaderboard_upload_id"));
		assertTrue(games.unlocked.isEmpty());

		// Raising DrawFileOKCount and upLoadFileOKCount from 0 to 1, shareFileOKCount from 160 to
		// 161 and EngGusOKCount from 24 to 25 unlocks exactly four achievements on the next
		// sign-in. gusOKCount stays at 10 throughout.
		prefs().edit().putInt("DrawFileOKCount", 1).putInt("shareFileOKCount", 161).putInt("EngGusOKCount", 25)
				.putInt("upLoadFileOKCount", 1).commit();
		click(menu, R.id.sign_out_button);
		click(menu, R.id.sign_in_button);
		assertEquals(new HashSet<String>(Arrays.asList("achievement_1_id", "achievement_share_id",
				"achievement_english_id", "achievement_upload_id")), games.unlocked);
	}

	@Test
	public void moreAppsListsEightAppsAndARowOpensItsStorePage() {
		AdvActivity adv = Robolectric.buildActivity(AdvActivity.class).setup().get();
		ListView list = adv.findViewById(R.id.listView1);
		assertEquals(8, list.getAdapter().getCount());
		// A null view is enough here: the row is chosen by position 3.
		list.performItemClick(null, 3, 3);
		Intent store = shadowOf(adv).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.priritro.line.sticker", store.getDataString());

		// On a phone with no app for store links, a row opens nothing and the list stays.
		shadowOf(adv.getApplication()).checkActivities(true);
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(adv).getNextStartedActivity());
		assertFalse(adv.isFinishing());
	}
}
