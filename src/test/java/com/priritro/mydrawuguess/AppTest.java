/*
 * Base class for the app tests. Each test runs on a 360 by 640 dp xhdpi screen with shared static
 * state reset first. The helpers start the launcher, follow the intents that screens start,
 * advance the main looper's clock and act on views. Delayed work that a screen posts runs only
 * while idle advances that clock, so click idles for a second after each tap, while type, text and
 * touch do not idle.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.games.GamesClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user does: from the launcher, following the intents each screen starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
	@Before
	public void freshPhone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These static fields are cleared so that each test starts with no device player and no
		// upload marked done.
		GamesClient.devicePlayer = null;
		TWord.leadBUploadOK = false;
		TWord.achiveUploadOK = false;
	}

	/** Starts the launcher activity and lets the splash timers run into the main menu. */
	ActivityController<Menu1Activity> startMenu() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.priritro.mydrawuguess");
		// setup takes the activity through create, start and resume. Idling for 6000 ms lets the
		// start-up timers run into the main menu.
		ActivityController<Menu1Activity> menu = Robolectric.buildActivity(Menu1Activity.class, launch).setup();
		idle(6000);
		return menu;
	}

	/** Opens the screen that `from` started last, as Android would, and lets it settle. */
	@SuppressWarnings("unchecked")
	<T extends Activity> ActivityController<T> next(Activity from) throws ClassNotFoundException {
		// Robolectric removes the intent this returns, so each started screen can be opened only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		// Gives the new screen window focus, as a real foreground screen would have.
		controller.windowFocusChanged(true);
		idle(100);
		return controller;
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(1000);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and the event goes straight to the view
		// rather than through the window.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE);
	}
}
