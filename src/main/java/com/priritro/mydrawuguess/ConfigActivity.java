/*
 * Shows a full-screen settings screen whose seven toggle buttons form three groups where only one
 * button per group stays checked: language, music and exam type. onCreate points the shared TWord
 * context at this activity, runs TWord's setup calls and checks the button that matches each
 * current TWord value. A toggle click clears its group, stores the new index both in the TWord
 * static field and in the "Account" preferences, and then checks the clicked button. The help
 * button opens a web page in a viewer, and the return button closes the screen.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ConfigActivity extends Activity{

	Button btn;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEdit;
	ToggleButton[] tglbtn = new ToggleButton[7];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, so this order must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
         setContentView(R.layout.config);
         
         // TWord.mCurrentContext is shared static state and is set before TWord's setup calls;
         // onResume sets it again so it refers to this screen whenever the screen comes back to
         // the front.
         TWord.mCurrentContext = ConfigActivity.this;
         TWord.PlayMusicInit();
         TWord.ParametersInit();
         
        prefs = getSharedPreferences("Account", Activity.MODE_PRIVATE );
        prefEdit = prefs.edit();
        
        tglbtn[0] = (ToggleButton) findViewById(R.id.tglbtn1);
        tglbtn[1] = (ToggleButton) findViewById(R.id.tglbtn2);
        tglbtn[2] = (ToggleButton) findViewById(R.id.tglbtn3);
        tglbtn[3] = (ToggleButton) findViewById(R.id.tglbtn4);
        tglbtn[4] = (ToggleButton) findViewById(R.id.tglbtn5);
        tglbtn[5] = (ToggleButton) findViewById(R.id.tglbtn6);
        tglbtn[6] = (ToggleButton) findViewById(R.id.tglbtn7);
        
        //一開始各按鈕初始化
        for(int i=0; i<7; i++){
        	tglbtn[i].setOnClickListener(tglbtnlistener);
        	tglbtn[i].setTextColor(0xFF666666);
        	tglbtn[i].setChecked(false);
        }
       	// Each group maps onto the array by an offset: Language directly, Music+2 and ExamTypes+4.
       	// For example, ExamTypes 1 checks tglbtn[5], so the stored values must stay within 0-1,
       	// 0-1 and 0-2.
       	tglbtn[TWord.Language].setTextColor(android.graphics.Color.BLACK);
       	tglbtn[TWord.Language].setChecked(true);
        tglbtn[TWord.Music+2].setTextColor(android.graphics.Color.BLACK);
        tglbtn[TWord.Music+2].setChecked(true);
        tglbtn[TWord.ExamTypes+4].setTextColor(android.graphics.Color.BLACK);
        tglbtn[TWord.ExamTypes+4].setChecked(true);
        
        btn = (Button)findViewById(R.id.btnConfigRet);
        btn.setOnClickListener(btnSelSubjClickListener);
        // btn is reused here and now holds the help button, so init_language looks up the return
        // button again.
        btn = (Button)findViewById(R.id.btnHelp);
        btn.setOnClickListener(btnSelSubjClickListener);
        
        TWord.PlayMusic(TWord.ClickID);
        
        init_language();
	}
	
	private void init_language(){

        // Runs from onCreate and again after every language change, passing each labelled view to
        // TWord.ObjLang.
        TWord.ObjLang((TextView) findViewById(R.id.txtLanguage));
        TWord.ObjLang((TextView) findViewById(R.id.TextView03));
        TWord.ObjLang((TextView) findViewById(R.id.TextView04));
        TWord.ObjLang((TextView) findViewById(R.id.txtConfigTitle1));
        btn = (Button)findViewById(R.id.btnConfigRet);
        TWord.ObjLang(btn);
	}
    
	private View.OnClickListener btnSelSubjClickListener = new Button.OnClickListener(){
		public void onClick(View v){
			switch(v.getId())
			{
			case R.id.btnHelp:
				Intent i=new Intent("android.intent.action.VIEW", 
						Uri.parse("http://help-blog.example/2012/07/"));

				startActivity(i);
				break;
			case R.id.btnConfigRet:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	// Buttons 0-1 select the language, 2-3 the music setting, 4-6 the exam type
	private View.OnClickListener tglbtnlistener = new View.OnClickListener(){
		public void onClick(View v){
			TWord.PlayMusic(TWord.ClickID);
			int i;

			// Finds the clicked button's index by matching view ids, and that index then picks the
			// group below.
			for(i=0; i<7; i++)
				if (v.getId() == tglbtn[i].getId())
					break;
			
			// For example, clicking tglbtn[3] gives i=3, so the music branch runs and sets
			// TWord.Music to 1.
			if(i < 2){
				tglbtn[0].setTextColor(0xFF666666);
				tglbtn[0].setChecked(false);
				tglbtn[1].setTextColor(0xFF666666);
				tglbtn[1].setChecked(false);
				TWord.Language = i;
				// commit writes synchronously, so the saved value is stored before the handler
				// goes on.
				prefEdit.putInt("Language", TWord.Language);
				prefEdit.commit();
				init_language();
			}else if(i < 4){
				tglbtn[2].setTextColor(0xFF666666);
				tglbtn[2].setChecked(false);
				tglbtn[3].setTextColor(0xFF666666);
				tglbtn[3].setChecked(false);
				TWord.Music = i-2;
				prefEdit.putInt("Music", TWord.Music);
				prefEdit.commit();
			}else{
				tglbtn[4].setTextColor(0xFF666666);
				tglbtn[4].setChecked(false);
				tglbtn[5].setTextColor(0xFF666666);
				tglbtn[5].setChecked(false);
				tglbtn[6].setTextColor(0xFF666666);
				tglbtn[6].setChecked(false);
				TWord.ExamTypes = i-4;
				prefEdit.putInt("ExamTypes", TWord.ExamTypes);
				prefEdit.commit();
			}

			// A ToggleButton click already flips its own state, so the group is cleared first and
			// then the clicked button is set checked, which leaves one checked button in its
			// group.
			tglbtn[i].setTextColor(android.graphics.Color.BLACK);
			tglbtn[i].setChecked(true);
		}
	};
	
	@Override
	protected void onResume(){
		super.onResume();
		TWord.mCurrentContext = ConfigActivity.this;
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		// Any return to this stopped activity, such as coming back from the help page, closes it
		// instead of showing it again.
		finish();
	}
}
