package com.priritro.mydrawuguess;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class CopyRighrActivity extends Activity {

	TextView txt;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The context is stored in TWord before PlayMusicInit and the click sound, and all three
		// calls run before super.onCreate.
		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();
		TWord.PlayMusic(TWord.ClickID);
		String StringCopyRight = "";

		if(TWord.copyright_mode==0)
		{
			StringCopyRight = 
				"是否同意安裝新增的100個英文圖檔"+"\n"+
				"並且同意設定圖檔為中英文。";
		}
		else
		{
			StringCopyRight =
					"每傳送一張圖檔，可增加10枚硬幣"+"\n\n"+
					"本公司聲明此上傳之圖檔將只用於\"你塗我猜\" 系列程式給其他人作猜題之用."+"你的圖檔會經過品質及必要之篩選, 有可能就被採用於下次升級的題庫中."+"\n\n"+
					"茲僅同意將圖檔提供給\"你塗我猜\" 系列程式作猜題之用 ! 不可使用於其他用途。"+"\n"+
					"而使用此圖檔的作者名稱為本人名稱或代號或暱稱可於上傳過程中修改。";
		}

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the title
		// bar is dropped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.copyright);

		txt = (TextView)findViewById(R.id.txtCopyRight);
		txt.setText(TWord.lang(StringCopyRight));
		
		prefs = getSharedPreferences("Account", MODE_PRIVATE);
		prefEdit = prefs.edit();
	}
	
	/**
	 * "Yes" only sets the flag, so the stored ReturnMode keeps whatever value it already had.
	 */
	public void btnCopyYes_Click(View V)
	{
		TWord.agree = true;
		finish();
	}
	
	public void btnCopyNo_Click(View V)
	{
		TWord.agree = false;
		TWord.ReturnMode = 0;
		prefEdit.putInt("ReturnMode", 0);
		prefEdit.commit();
		finish();
	}
}
