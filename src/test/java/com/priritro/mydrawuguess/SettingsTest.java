/*
 * Robolectric tests open the settings screen through the menu's fourth button and check what each
 * toggle does to stored preferences, title text and click sounds, and that help launches an http
 * view intent. They then check that a screen built alone takes the stored language, and that the
 * splash screen it leads to holds an AdView.
 */
package com.priritro.mydrawuguess;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
	/**
	 * Every test must go through this first, since the settings activity is reached only by
	 * clicking from the menu.
	 */
	ConfigActivity openSettings() throws Exception {
		Menu1Activity menu = startMenu().get();
		click(menu, R.id.btnMenu4);
		return this.<ConfigActivity>next(menu).get();
	}

	@Test
	public void settingsSwitchLanguageSoundAndExamTypeAndOpenHelp() throws Exception {
		ConfigActivity config = openSettings();
		click(config, R.id.tglbtn2);
		assertEquals("设定", text(config, R.id.txtConfigTitle1));
		assertEquals(1, prefs().getInt("Language", -1));
		click(config, R.id.tglbtn1);
		assertEquals("設定", text(config, R.id.txtConfigTitle1));
		assertEquals(0, prefs().getInt("Language", -1));

		ShadowSoundPool sound = shadowOf(TWord.soundPool);
		click(config, R.id.tglbtn4);
		assertEquals(1, prefs().getInt("Music", -1));
		// The played list is cleared so the assertion after tglbtn6 sees only sounds from that
		// click.
		sound.clearPlayed();
		click(config, R.id.tglbtn6);
		assertFalse(sound.wasResourcePlayed(R.raw.click));
		assertEquals(1, prefs().getInt("ExamTypes", -1));
		click(config, R.id.tglbtn3);
		click(config, R.id.tglbtn7);
		assertTrue(sound.wasResourcePlayed(R.raw.click));
		assertEquals(2, prefs().getInt("ExamTypes", -1));
		// tglbtn5 and tglbtn7 exclude each other: checking tglbtn5 stores 0 and unchecks tglbtn7.
		click(config, R.id.tglbtn5);
		assertEquals(0, prefs().getInt("ExamTypes", -1));
		assertTrue(((ToggleButton) config.findViewById(R.id.tglbtn5)).isChecked());
		assertFalse(((ToggleButton) config.findViewById(R.id.tglbtn7)).isChecked());

		click(config, R.id.btnHelp);
		Intent web = shadowOf(config).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
	}

	@Test
	public void screenStartedAloneReadsStoredLanguageAndShowsAnAdBanner() throws Exception {
		click(openSettings(), R.id.tglbtn2);
		// Resetting the static means the new activity only shows simplified text if it reads
		// Language 1 from the preferences.
		TWord.Language = 0; // as in a new process
		GuessSubjectActivity guess = Robolectric.buildActivity(GuessSubjectActivity.class).setup().get();
		assertEquals("随机猜题", text(guess, R.id.btnGuessRandom));

		click(guess, R.id.btnGuessRandom);
		splashActivity splash = this.<splashActivity>next(guess).get();
		assertTrue(((LinearLayout) splash.findViewById(R.id.linearLayoutAdv1)).getChildAt(0) instanceof AdView);
	}
}
