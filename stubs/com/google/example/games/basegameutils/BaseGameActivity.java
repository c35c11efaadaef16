// Stand-in for the Play Games sample's BaseGameActivity (the sign-in service is not rebuilt here):
// it signs in GamesClient.devicePlayer on every start and when asked, the result arriving later on
// the main thread.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.GamesClient;

public abstract class BaseGameActivity extends Activity {
	private final GamesClient mGamesClient = new GamesClient();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mSignIn = new Runnable() {
		public void run() {
			if (mGamesClient.connect())
				onSignInSucceeded();
			else
				onSignInFailed();
		}
	};

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();

	@Override
	protected void onStart() {
		super.onStart();
		beginUserInitiatedSignIn();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeCallbacks(mSignIn);
	}

	public void beginUserInitiatedSignIn() {
		mHandler.removeCallbacks(mSignIn);
		mHandler.post(mSignIn);
	}

	public void signOut() {
		mGamesClient.disconnect();
	}

	public boolean isSignedIn() {
		return mGamesClient.getCurrentPlayer() != null;
	}

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
	}
}
