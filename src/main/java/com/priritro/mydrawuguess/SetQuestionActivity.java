/*
 * Lets the user type a question word, pick a category from a spinner and a difficulty from radio
 * buttons, then opens FingerDrawActivity with that question. The spinner and radio listeners write
 * shared fields (itembeSelected, zCateStringNumber, zEasyStringNumber) that the OK handler reads
 * when it is clicked. On OK, an existing Question row with the same text is reused; otherwise a
 * new row is inserted. The question's id and text reach the drawing screen through TWord static
 * fields, not intent extras. onCreate must wire the listeners and build drawIntent before any
 * click can arrive.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

//////////////////////////////////////////可設定題目的版面
public class SetQuestionActivity extends Activity{

	/**
	 * Spinner labels whose index 0 is a prompt; each position maps to the category code at the
	 * same index in zCategoryNumber, so both arrays must keep the same length and order.
	 */
	private String[] zCategoryArray={"請選擇類別","物品","動物","動作","形容詞","地名","成語","天氣","人物","時事",
            "水果","蔬菜","食物","英文","其他"};	  
	/**
	 * Codes differ from positions: position 10 ("水果") stores "11", position 13 stores "50", and
	 * the last entry stores "10".
	 */
	private String[] zCategoryNumber={"0","1","2","3","4","5","6","7","8","9","11","12","13","50","10"};	
	/**
	 * Simplified-character labels, used in place of zCategoryArray when TWord.Language is not 0;
	 * order matches zCategoryNumber.
	 */
	private String[] zCategoryArray1={"请选择类別","物品","动物","动作","形容词","地名","成语","天气","人物","时事",
            "水果","蔬菜","食物","英文","其他"};
			           
	private TextView zQusTitle;
	private TextView zCatTitle;
	private TextView zEasyTitle;
	private EditText zQusName;
	private Button zSetOKBt;
	private String[] zCatArray;
	private RadioGroup zEasyGroup;
	private RadioButton zEasySel1;
	private RadioButton zEasySel2;
	private RadioButton zEasySel3;
	
	/**
	 * True only while a spinner position above 0 is chosen; the OK handler requires it.
	 */
	boolean itembeSelected;
	String zQuesString;
	
	int zAryCount;
	String zCateStringNumber;
	/**
	 * Difficulty code "1", "2" or "3", set by the radio listener and parsed to an int on submit.
	 */
	String zEasyStringNumber;
	
	int itemSelIndex;
	
	Intent drawIntent;

	
	private Spinner spnPrefer;
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	      			   WindowManager.LayoutParams.FLAG_FULLSCREEN);//這行是做全屏使用的
	      	// 全螢幕模式 (full screen)
	    setContentView(R.layout.set_ques);
	    
	    zQusTitle=(TextView)findViewById(R.id.zQusTitle);
	    zCatTitle=(TextView)findViewById(R.id.zCatTitle);
	    zEasyTitle=(TextView)findViewById(R.id.zEasyTitle);
	    zQusName=(EditText)findViewById(R.id.zQusName);
	    zSetOKBt=(Button)findViewById(R.id.zSetOKBt);
	    zEasyGroup=(RadioGroup)findViewById(R.id.zEasyGroup);
	    zEasySel1=(RadioButton)findViewById(R.id.zEasySel1);
	    zEasySel2=(RadioButton)findViewById(R.id.zEasySel2);
	    zEasySel3=(RadioButton)findViewById(R.id.zEasySel3);
	    spnPrefer=(Spinner)findViewById(R.id.spnPrefer);
	    
	    itembeSelected=false;
	    // Defaults to "1" so a submit without touching the radio group stores difficulty 1.
	    zEasyStringNumber="1";
	    zQuesString="";
	    // Starts at the prompt's code "0" until the spinner reports a selection.
	    zCateStringNumber=zCategoryNumber[0];
	    
	    //點選即決定難易度
	    zEasyGroup.setOnCheckedChangeListener(zEasyGroupListener);		
		
	    // Points TWord at this activity before its sound and text helpers run.
	    TWord.mCurrentContext=this; 	   
	    TWord.PlayMusicInit();
 	    TWord.ParametersInit();
 	    TWord.PlayMusic(TWord.ClickID);
 	    
 	   // Language 0 keeps the layout texts and traditional labels; otherwise each title and radio
 	   // label is converted through TWord.lang.
 	   if(TWord.Language==0){
 	    	zCatArray=zCategoryArray;   
 	   }
 	   else{
 	    	  zCatArray=zCategoryArray1;
 	    	 zQusTitle.setText(TWord.lang(zQusTitle.getText().toString()));
	    	 zCatTitle.setText(TWord.lang(zCatTitle.getText().toString()));
	    	 zEasyTitle.setText(TWord.lang(zEasyTitle.getText().toString()));
	    	 zEasySel1.setText(TWord.lang(zEasySel1.getText().toString()));
	    	 zEasySel2.setText(TWord.lang(zEasySel2.getText().toString()));
	    	 zEasySel3.setText(TWord.lang(zEasySel3.getText().toString()));
 	   }
	  
		zSetOKBt.setOnClickListener(zBtSetOKListener);
		
		ArrayAdapter<String> adapterCategory = new ArrayAdapter<String>(this,
				R.layout.myspinner,zCatArray);
		spnPrefer.setAdapter(adapterCategory);
		spnPrefer.setOnItemSelectedListener(zCateItemSelListener); 
		
		// Built once here and reused by both submit branches.
		drawIntent = new Intent(SetQuestionActivity.this, FingerDrawActivity.class);
	}



	@Override
	protected void onResume() {
		super.onResume();      	
    	TWord.mCurrentContext=this;		
		
	}
		
	@Override
	protected void onRestart() {
		// Coming back to this screen from a later activity closes it instead of showing it again.
		super.onRestart();
        finish();
	}

/////////////////////////////////////////////////////////////////////////////
	private View.OnClickListener zBtSetOKListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view ) {
			
			// Needs at least one typed character and a real category; otherwise the else branch
			// plays the error sound and shows a toast.
			if((zQusName.getText().length()>=1)&& itembeSelected ){
				
				// The trimmed text is converted by TWord.lang first, so the lookup and the insert
				// use the same string.
				zQuesString=TWord.lang(zQusName.getText().toString().trim());
					
				int catNum=Integer.parseInt(zCateStringNumber) ;
				int easyNum=Integer.parseInt(zEasyStringNumber) ;
				
				//確認是否有資料可以尋找
				String sqlStatment = "SELECT _id FROM Question " +
						"WHERE Question= ?";
				// A parameterized lookup by exact text; on a match, the category and difficulty
				// chosen now are not stored.
				Cursor cur = DataBaseHelper.dbn.rawQuery(sqlStatment, new String[]{zQuesString});
				
				if(cur.getCount()>0){
					//自資料庫中讀取題目編號
					cur.moveToFirst();
					TWord.QuestionID = cur.getInt(0);
					TWord.Question=zQuesString;
					cur.close();
					
					startActivity(drawIntent);
					
				}else{
					cur.close();
					//答案資料寫入資料庫
					
					String sqlstr = "INSERT INTO Question (Question,Difficult,Category,CreaterID)" +
							" values (?,?,?,?);";
	                // CreaterID is stored as the literal "User"; difficulty and category go in as
	                // ints.
	                Object vals[]={zQuesString,easyNum,catNum,"User"};
	                try
	                {
	                  DataBaseHelper.dbn.execSQL(sqlstr, vals);
	                }
	                catch(SQLException e)
	                {
	                	// An insert failure is only logged, and execution still goes on to read
	                	// MAX(_id).
	                	Log.d("Error","error for insert");
	                }
	                
	                // The new row's id is read back as the largest _id in the table.
	                Cursor cur1 = DataBaseHelper.dbn.rawQuery("SELECT MAX(_id) FROM Question",null);				
					if(cur1.getCount()>0){
						cur1.moveToFirst();
						TWord.QuestionID = cur1.getInt(0);
					}	
					cur1.close();
					
					TWord.Question=zQuesString;
					
					startActivity(drawIntent); 
				
					
				}
			}
			else
			{
				TWord.PlayMusic(TWord.ErrorID);
				
				Toast toast = Toast.makeText(SetQuestionActivity.this,TWord.lang("題目和類別不可以空白"), Toast.LENGTH_LONG);
				toast.show();												
			}
			
		}
	};	
		
	private RadioGroup.OnCheckedChangeListener zEasyGroupListener=new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{ //當RadioButton狀態改變時記錄難易度
		    TWord.PlayMusic(TWord.ClickID);
			
			// Any other checked id leaves the previous difficulty in place.
			if(checkedId==R.id.zEasySel1)
				zEasyStringNumber="1";
			else if(checkedId==R.id.zEasySel2)
				zEasyStringNumber="2";	
			else if(checkedId==R.id.zEasySel3)
				zEasyStringNumber="3";	
			
			//取消鍵盤並移下鍵盤
            findViewById(R.id.zDummyLayout1).requestFocus();
   		    // Focus was first moved to the dummy layout so the text field lets go; the soft
   		    // keyboard is then hidden using the field's window token.
   		    InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(zQusName.getWindowToken(),0);  
		}		
	};
	 
	private AdapterView.OnItemSelectedListener zCateItemSelListener =new AdapterView.OnItemSelectedListener() {
		      @Override
		      public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		    	  itemSelIndex=position;
		    	  // Position 0 is the prompt, so it clears itembeSelected; only real categories
		    	  // play the click sound.
		    	  if(position>0)
		    	  {
		    		 itembeSelected=true;
		    		 TWord.PlayMusic(TWord.ClickID);		    		    
		    	  }
		    	  else{
		    		  itembeSelected=false;
		    	  }
		    	  // Maps the position through the parallel array, e.g. position 12 ("食物") gives
		    	  // "13".
		    	  zCateStringNumber=zCategoryNumber[position];
		    	  
		    	  //取消鍵盤並移下鍵盤
		    	    findViewById(R.id.zDummyLayout1).requestFocus();
			   		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(zQusName.getWindowToken(),0);  
		      }
		      @Override
		      public void onNothingSelected(AdapterView<?> parent) {
		      }
		    };
		    
 }
