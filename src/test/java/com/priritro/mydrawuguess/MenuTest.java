package com.priritro.mydrawuguess;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuTest extends AppTest {
	@Test
	public void startShowsMainMenuAfterSplashAndBackAsksToLeave() {
		Menu1Activity menu = startMenu().get();
		assertEquals(View.GONE, menu.findViewById(R.id.imgSplash).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.layMainMenu).getVisibility());
		assertEquals("使用者：\nGuest000001", text(menu, R.id.txtMenuUser));
		assertEquals("200", text(menu, R.id.txtMenuCoins));

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("確認要離開程式嗎？", ((android.widget.TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
		dialog.findViewById(R.id.btnDialogYes).performClick();
		assertTrue(menu.isFinishing());
	}
}
