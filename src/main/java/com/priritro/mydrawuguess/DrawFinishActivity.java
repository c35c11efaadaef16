/*
 * Shows the screen that ends a drawing round. onCreate sets up a full-screen layout with a banner
 * ad, passes the labels and buttons through TWord.ObjLang, and sends every button to the one
 * shared btnClickListener. Each time the screen becomes visible, onStart resets the panels and
 * shows the author, the question and TWord.coins. It then calls TWord.Draw_Finish, starts the
 * frame animation through Starter, and enables the finish button after 500 ms. The listener
 * switches panels, sets TWord.AccountMode before opening AccountActivity, or closes the screen.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DrawFinishActivity extends Activity {
	Intent AccountIntent;
	private AdView adView;
	AdRequest adRequest;

	LinearLayout layout;
	LinearLayout lay;
	Button btn;
	TextView txt;
	AnimationDrawable animation;
	ImageView imageAnim;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title bar must be removed before setContentView, because Android throws if window
		// features are requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.draw_finish);

		// onResume sets this again, so TWord points back at this activity after a return from
		// AccountActivity.
		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();
		TWord.ParametersInit();

		// Create the adView
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		layout = (LinearLayout) findViewById(R.id.linearLayoutAdv1);
		// Add the adView to it
		layout.addView(adView);
		// Initiate a generic request to load it with an ad
		adRequest = new AdRequest();
		adView.loadAd(adRequest);

		TWord.ObjLang((TextView) findViewById(R.id.txtUserName1));
		TWord.ObjLang((TextView) findViewById(R.id.txtMenuTitle1));

		TWord.ObjLang((TextView) findViewById(R.id.txtContent));
		TWord.ObjLang((TextView) findViewById(R.id.textView03));

		// All these buttons share btnClickListener, which tells them apart only by view id.
		btn = (Button) findViewById(R.id.btnCorrect);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnClickListener);
		btn = (Button) findViewById(R.id.btnRevise);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnClickListener);

		btn = (Button) findViewById(R.id.btnCorrect);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnClickListener);

		btn = (Button) findViewById(R.id.btnSelectUserAccount1);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnClickListener);
		btn = (Button) findViewById(R.id.btnModifyUserPassword1);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnClickListener);
		btn = (Button) findViewById(R.id.btnAddNewUser1);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnClickListener);
		btn = (Button) findViewById(R.id.btnAddNewUser1);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnClickListener);
		btn = (Button) findViewById(R.id.btnAccountReturn1);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnClickListener);
		btn = (Button) findViewById(R.id.btnLogout1);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnClickListener);

		btn = (Button) findViewById(R.id.btnDrawFinisha);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnClickListener);

		// One intent is reused by all four account buttons; the only difference between them is
		// the TWord.AccountMode value set just before startActivity.
		AccountIntent = new Intent(this, AccountActivity.class);

		imageAnim = (ImageView) findViewById(R.id.imgani);

		// Clearing the foreground image leaves the background drawable visible, and that is where
		// the animation plays.
		imageAnim.setImageBitmap(null);
		imageAnim.setBackgroundResource(R.drawable.anim);

		// The cast needs R.drawable.anim to be an animation list; the animation is started later
		// by Starter, not here.
		animation = (AnimationDrawable) imageAnim.getBackground();

	}

	private OnClickListener btnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Mode values by button: add user 2, select account 0, change password 1, logout 3.
			case R.id.btnAddNewUser1:
				TWord.AccountMode = 2;
				startActivity(AccountIntent);

				break;
			case R.id.btnSelectUserAccount1:
				TWord.AccountMode = 0;
				startActivity(AccountIntent);

				break;
			case R.id.btnModifyUserPassword1:
				TWord.AccountMode = 1;
				startActivity(AccountIntent);
				break;
			case R.id.btnLogout1:
				TWord.AccountMode = 3;
				startActivity(AccountIntent);

				break;
			// Undoes btnRevise: it shows layPriceFinish again and hides the user selection panel.
			case R.id.btnAccountReturn1:
				TWord.PlayMusic(TWord.ClickID);
				lay = (LinearLayout) findViewById(R.id.layPriceFinish);
				lay.setVisibility(View.VISIBLE);
				lay = (LinearLayout) findViewById(R.id.laySelUser1);
				lay.setVisibility(View.GONE);
				break;
			case R.id.btnDrawFinisha:
				finish();
				break;

			case R.id.btnRevise:
				TWord.PlayMusic(TWord.ClickID);
				lay = (LinearLayout) findViewById(R.id.layPriceFinish);
				lay.setVisibility(View.GONE);
				lay = (LinearLayout) findViewById(R.id.laySelUser1);
				lay.setVisibility(View.VISIBLE);
				break;
			// Repeats the finish sequence that onStart runs, for the case where the user confirms
			// from the panel.
			case R.id.btnCorrect:
				TWord.PlayMusic(TWord.MathWinID);
				lay = (LinearLayout) findViewById(R.id.layConfirmUser);
				lay.setVisibility(View.GONE);
				txt = (TextView) findViewById(R.id.txtDrawCoin);
				txt.setText(Integer.toString(TWord.coins));
				lay = (LinearLayout) findViewById(R.id.layConfirmFinish);
				lay.setVisibility(View.VISIBLE);
				// The delayed runnable reads the btn field when it runs, so it enables whatever
				// btn refers to 500 ms later; here that is the finish button.
				btn = (Button) findViewById(R.id.btnDrawFinisha);
				TWord.Draw_Finish();

				// Posting defers the start until the UI thread has finished its current work,
				// instead of starting the animation at once.
				imageAnim.post(new Starter());

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						btn.setEnabled(true);
					}

				}, 500);

				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so btnDrawFinisha's finish() is the exit this screen offers.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {

		// onStart runs on every return to the foreground, so the panels, texts, the sound and
		// TWord.Draw_Finish all repeat each time, for example after coming back from
		// AccountActivity.
		lay = (LinearLayout) findViewById(R.id.layPriceFinish);
		lay.setVisibility(View.VISIBLE);
		lay = (LinearLayout) findViewById(R.id.laySelUser1);
		lay.setVisibility(View.GONE);
		txt = (TextView) findViewById(R.id.txtMenuTitle1);
		// The label prefix and the shared user name are joined first, then passed through
		// TWord.lang.
		txt.setText(TWord.lang("作者是：" + TWord.UserNameStr));
		txt = (TextView) findViewById(R.id.txtUserName1);
		txt.setText(TWord.lang("畫畫的題目是：" + TWord.Question));

		TWord.PlayMusic(TWord.MathWinID);

		lay = (LinearLayout) findViewById(R.id.layConfirmUser);
		lay.setVisibility(View.GONE);

		txt = (TextView) findViewById(R.id.txtDrawCoin);
		txt.setText(Integer.toString(TWord.coins));

		lay = (LinearLayout) findViewById(R.id.layConfirmFinish);
		lay.setVisibility(View.VISIBLE);
		btn = (Button) findViewById(R.id.btnDrawFinisha);
		TWord.Draw_Finish();

		imageAnim.post(new Starter());

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				btn.setEnabled(true);
			}

		}, 500);

		super.onStart();

	}

	@Override
	protected void onResume() {

		super.onResume();
		TWord.mCurrentContext = this;
	}

	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Starts the AnimationDrawable set in onCreate; it is only ever posted after that field
	 * exists.
	 */
	class Starter implements Runnable {

		public void run() {
			animation.start();

		}

	}

}
