/*
 * Lets the user pick a drawing to guess in one of three ways: a random one, one from the full
 * drawing list, or one chosen after first picking an author. The chosen drawing id and a return
 * mode are written both to TWord static fields and to the "Account" preferences. After that, the
 * splash or guess screen is started after a short delay. The field state records which list the
 * shared ListView shows (3 all drawings, 4 authors, 5 one author's drawings). The item click
 * handler, the back button and onRestart all branch on it. The drawing rows and their click
 * handler map a row position to a DrawFileId through the shared TWord.idCursor.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class GuessSubjectActivity extends Activity {
	Cursor c;
	Toast toast;
	DbProFun myDb;
	Button btn;
	/**
	 * Row counts returned by the adapters' getCount; each is set just before its adapter is
	 * attached to lstPrefer.
	 */
	int QusNum,UserNum;
	Button [] btnGuess=new Button[4];
	TextView txt;
	LinearLayout lay,guessLayout,itemListLayout;
	TextView txtMenuTitle;
	/**
	 * 0 at start, 3 for the full drawing list, 4 for the author list, 5 for one author's drawings.
	 */
	int state=0;
	private String TAG="myLog";
	Intent guessIntent,splashIntent;
	MyAdapterc adapterc=null;
	MyAdaptere adaptere=null;
	 ListView  lstPrefer;
	 String zSelType;
	 /**
	  * Set true by goGuessIntent so further taps are ignored while the guess screen starts;
	  * onResume clears it.
	  */
	 boolean zkeyDisable;
	 private SharedPreferences prefs;
	 private Editor prefEdit;
	 
	 
	/** Called when the activity is first created. */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.guess_subject);
            
            prefs = getSharedPreferences("Account", MODE_PRIVATE);
			prefEdit=prefs.edit();
            
            // TWord keeps this activity as its current context; onResume sets it again when the
            // user comes back from another screen.
            TWord.mCurrentContext=this;
            TWord.PlayMusicInit();
            TWord.ParametersInit();
            	TWord.PlayMusic(TWord.ClickID);
            	
             state=0;
             
             	
            	myDb=new DbProFun();
            	btnGuess[0]=(Button)findViewById(R.id.btnGuessRandom);
             	btnGuess[1]=(Button)findViewById(R.id.btnGuessLocal);
             	btnGuess[2]=(Button)findViewById(R.id.btnGuessUserName);
             	btnGuess[3]=(Button)findViewById(R.id.btnGuessReturn);
             	// All four menu buttons share one listener, which dispatches on the view id.
             	for(int i=0;i<4;i++)
             	{
             		btnGuess[i].setOnClickListener(btnGuessClickListener);
             	}
                txtMenuTitle=(TextView)findViewById(R.id.txtMenuTitle1);
         		guessLayout =(LinearLayout)findViewById(R.id.layGuessSubj) ;
         		itemListLayout=(LinearLayout)findViewById(R.id.layListView);
             	btn=(Button)findViewById(R.id.btnExamRet);
         		btn.setOnClickListener(btnGuessClickListener);
         		lstPrefer = (ListView) findViewById(R.id.listView1);
         		lstPrefer.setOnItemClickListener(lstPreferListener);
         		// Both adapters are built once; the mode the user picks decides which one is
         		// attached.
         		adapterc = new MyAdapterc(this);
         		adaptere= new MyAdaptere(this);
         		
         		guessIntent = new Intent().setClass(this, GuessActivity.class);
         		splashIntent = new Intent().setClass(this, splashActivity.class);
         		init_language();
         		// With no user name the activity is closed, but the rest of onCreate has already
         		// run by this point.
         		if(TWord.UserNameStr==null)
         		{
         			finish();
         		}
         		
        }
        
        @Override
        protected void onRestart(){
        	super.onRestart();
        	// Coming back while a drawing list is shown (state 3 or 5) redraws the rows, so each
        	// row queries GuessOK again and shows its current solved status.
        	if(state==3||state==5)
        	{
        		TWord.PlayMusic(TWord.ClickID);
            	adapterc.notifyDataSetChanged();
        	}
        }
     
        @Override
        protected void onResume() {
            super.onResume();
            zkeyDisable=false;
            TWord.mCurrentContext=this;
        }
        
        
      @Override
		protected void onDestroy() {
			super.onDestroy();
			if(TWord.idCursor!=null)
			TWord.idCursor.close();
		}
      
     /**
      * Passes the four menu buttons and the list's return button through TWord.ObjLang.
      */
     private void init_language(){
    	for(int i=0;i<4;i++)
    	{
    		TWord.ObjLang(btnGuess[i]);
    	}
    	btn=(Button)findViewById(R.id.btnExamRet);
		TWord.ObjLang(btn);
    }
        
      private OnClickListener btnGuessClickListener = new OnClickListener() {
    	int count;
      @Override
    		public void onClick(View v) {
    		 // While input is disabled, every tap is dropped.
    		 if(!zkeyDisable)
    		   {
    			 // Each accepted tap first resets ReturnMode to 0 in memory and in preferences;
    			 // the random branch and the list selections later overwrite it with 1.
    			 TWord.ReturnMode=0;
    			    prefEdit.putInt("ReturnMode", 0);
					prefEdit.commit();
    			 switch (v.getId()) {
    			 case R.id.btnGuessLocal:
    				TWord.PlayMusic(TWord.ClickID);
    				// An empty selector is passed for the full list; the author branch passes the
    				// chosen author name through the same call.
    				zSelType="";
					count=myDb.reqCountOfAppUID(zSelType);
					// With no rows the layout is left as it is and only a toast is shown.
					if (count>0) //已有資料
					{
						change_title("請選擇猜題圖號");
						guessLayout.setVisibility (View.GONE);
						itemListLayout.setVisibility (View.VISIBLE);
						lstPrefer.setVisibility (View.VISIBLE);
						 // QusNum must be set before setAdapter so the list is sized by this
						 // count.
						 QusNum=count;
						 lstPrefer.setAdapter(adapterc);
						 state=3;
					}
					else{
						toast=Toast.makeText(getApplicationContext(), "尚未有任何此類語系題目，請先完成出題！",Toast.LENGTH_SHORT);
						toast.show();				
					}
					
					break;
				case R.id.btnGuessUserName:
					TWord.PlayMusic(TWord.ClickID);
					count=myDb.reqCountOfDifUserAppUID();
					if (count>0) //已有資料
					{
						change_title("請選擇作者猜題");
						guessLayout.setVisibility (View.GONE);
						itemListLayout.setVisibility (View.VISIBLE);
						lstPrefer.setVisibility (View.VISIBLE);
						UserNum=count;
						 lstPrefer.setAdapter(adaptere);
						 state=4;
					}
					else{
						toast=Toast.makeText(getApplicationContext(), "尚未有任何此類語系題目，請先完成出題！", Toast.LENGTH_SHORT);
						toast.show();				
					}
					
    				break;
				case R.id.btnGuessRandom:
					TWord.SelDrawFileId = myDb.reqRandomIDofAppUID();	 
					// An id of 0 or less means no drawing was returned, so a toast is shown
					// instead.
					if (TWord.SelDrawFileId>0)
					{
						TWord.ReturnMode=1;
						prefEdit.putInt("ReturnMode", TWord.ReturnMode);
						prefEdit.putInt("SelDrawFileId", TWord.SelDrawFileId);
						prefEdit.commit();
						// TWord.state 1 marks a random pick; list picks store 3 or 5 instead.
						TWord.state=1;
						// The splash screen starts 200 ms later, on the main thread's looper.
						Handler handler = new Handler();
		    			handler.postDelayed(new Runnable() { 
		    	            public void run() { 
		    	            	GuessSubjectActivity.this.startActivity(splashIntent); 
		    	            }}, 200);
					}
					else
					{
						toast=Toast.makeText(getApplicationContext(), "尚未有任何此類語系題目，請先完成出題！", Toast.LENGTH_SHORT);
						toast.show();
					}
					break;
				case R.id.btnGuessReturn:
					GuessSubjectActivity.this.finish();
					break;
    				
				// Hides the list and restores the game title; the menu comes back only for states
				// 3, 4 and 5, and state itself is left unchanged.
				case R.id.btnExamRet:
					Log.d(TAG, "ReturnClick");
					TWord.PlayMusic(TWord.ClickID);
					itemListLayout.setVisibility (View.GONE);
					lstPrefer.setVisibility (View.GONE);
					return_game_title();
					if(state==7||state==8)
					{
						;
					}
					else
					{
						if(state==3||state==4||state==5)
							guessLayout.setVisibility (View.VISIBLE);
					}
    				break;
    			 }
    		   }
    		}

    	};
    	
    	    	
    	/**
    	 * Disables input, shows a toast near the top (offset 90 px), plays the click sound and
    	 * starts GuessActivity 300 ms later; onResume re-enables input.
    	 */
    	private void goGuessIntent(){
    		zkeyDisable=true;
    		Toast toast = Toast.makeText(getApplicationContext(), TWord.lang("作品內容準備中 ! 請稍候 ..."), Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 90);
    		toast.show();
    		TWord.PlayMusic(TWord.ClickID);
    		Handler handler = new Handler();
			handler.postDelayed(new Runnable() { 
	            public void run() { 
	            	GuessSubjectActivity.this.startActivity(guessIntent); 
	            }}, 300);
    	}
    	
    	
    	/**
    	 * Shows the game title bar and hides the menu title bar; change_title does the reverse and
    	 * sets the translated title text.
    	 */
    	private void return_game_title(){
    		lay=(LinearLayout)findViewById(R.id.layGameTitle1);
    		lay.setVisibility(View.VISIBLE);
    		lay=(LinearLayout)findViewById(R.id.layMenuTitle1);
    		lay.setVisibility(View.GONE);
    	}
    	
    	private void change_title(String title){
    		lay=(LinearLayout)findViewById(R.id.layGameTitle1);
    		lay.setVisibility(View.GONE);
    		lay=(LinearLayout)findViewById(R.id.layMenuTitle1);
    		lay.setVisibility(View.VISIBLE);
    		txtMenuTitle.setText(TWord.lang(title));
    	}
    	
    	
    	/**
    	 * Handles taps on either list; what a tap means depends on state.
    	 */
    	private OnItemClickListener lstPreferListener = new OnItemClickListener() {
    		@Override
    	    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
    			if(!zkeyDisable)
    			{    				
    				// The row text is read back to confirm a drawing row: for example "題庫圖號：3" is
    				// longer than 5 characters and its first five equal the prefix.
    				txt=(TextView)v.findViewById(R.id.txtSelectUserQus);
    				String sel=txt.getText().toString();
    				
    				Log.d(TAG, "ItemClick");
    				switch(state)
    				{
    					case 3:   // 假如選了題庫圖號
    						if(sel.length() > 5)
    						{
    							if(sel.substring(0,5).equals(TWord.lang("題庫圖號："))){
    								TWord.ReturnMode=1;
    								TWord.state=state;
    					        	
    								// The row position indexes TWord.idCursor, whose column 0 is
    								// the DrawFileId.
    								TWord.idCursor.moveToPosition(pos);
    								TWord.SelDrawFileId=TWord.idCursor.getInt(0);
    								
    					    		prefEdit.putInt("SelDrawFileId", TWord.SelDrawFileId);
    								prefEdit.putInt("ReturnMode", 1);
    								prefEdit.commit();
    					    		goGuessIntent();
    							}
    						}
    						break;
    					// The author name is fetched by position and becomes the selector; the
    					// same ListView then shows that author's drawings, and state 5 makes the
    					// back button return straight to the menu.
    					case 4:  // 假如選了作者
    						TWord.PlayMusic(TWord.ClickID);
    						TWord.GuessUserName=myDb.reqIndexOfDifUserNameAppUID(pos);
    						zSelType=TWord.GuessUserName;					
    						
    						int count=myDb.reqCountOfAppUID(zSelType);
    						if (count>0) //已有資料
    						{
    							change_title("請選擇猜題圖號");
    							 QusNum=count;
    							 lstPrefer.setAdapter(adapterc);
    							 state=5;
    						}
    						else{
    							toast=Toast.makeText(getApplicationContext(), "此作者尚未有任何此類語系作品.\n 請選擇其他人！", Toast.LENGTH_SHORT);
    							toast.show();				
    						}
    						break;
    					case 5://作者出的題號			
    							if(sel.length() > 5)
    							{
    								if(sel.substring(0,5).equals(TWord.lang("題庫圖號：")))
    								{
    									TWord.state=state;
    									TWord.ReturnMode=1;
    									TWord.idCursor.moveToPosition(pos);
    									TWord.SelDrawFileId=TWord.idCursor.getInt(0);
    									prefEdit.putInt("SelDrawFileId", TWord.SelDrawFileId);
    									prefEdit.putInt("ReturnMode", 1);
    									prefEdit.commit();
    									goGuessIntent();
    								}
    							}
    							break;
    					}
    			  }
    		}
    		
    	}; 
   
    	/**
    	 * Author list; each row's name is queried from the database by position every time the row
    	 * is drawn.
    	 */
    	public class MyAdaptere extends BaseAdapter
    	{
    		private LayoutInflater myInflater;
    		public MyAdaptere(Context c)
    		{
    			myInflater = LayoutInflater.from(c);
    		}
    		@Override
    		public int getCount() {		
    			return UserNum;
    		}

    		@Override
    		public Object getItem(int position) {	
    			return position;
    		}

    		@Override
    		public long getItemId(int position) {	
    			return position;
    		}

    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			// Both adapters use Menu1Activity.ViewHolder and the row layout mylayoutc, so the
    			// item handler finds txtSelectUserQus in either list.
    			Menu1Activity.ViewHolder holder;
    			if(convertView==null)
    			{
    				convertView=myInflater.inflate(R.layout.mylayoutc,null);
    				holder= new Menu1Activity.ViewHolder();
    				holder.txt=(TextView)convertView.findViewById(R.id.txtSelectUserQus); 
        			convertView.setTag(holder);
    			}
    			else
    			{
    				holder=(Menu1Activity.ViewHolder)convertView.getTag();
    			}
    			holder.txt.setText(TWord.lang(myDb.reqIndexOfDifUserNameAppUID(position)));    			
    			return convertView;
    		}
    	}
    	
    /**
     * Drawing list; rows are numbered from 1 and coloured by the current user's GuessOK record for
     * that drawing.
     */
    public class MyAdapterc extends BaseAdapter
    	{
    		private LayoutInflater myInflater;
    		public MyAdapterc(Context c)
    		{
    			myInflater = LayoutInflater.from(c);
    		}
    		@Override
    		public int getCount() {		
    			return QusNum;
    		}

    		@Override
    		public Object getItem(int position) {	
    			return position;
    		}

    		@Override
    		public long getItemId(int position) {	
    			return position;
    		}

    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			Menu1Activity.ViewHolder holder;
    			if(convertView==null)
    			{
    				convertView=myInflater.inflate(R.layout.mylayoutc,null);
    				holder= new Menu1Activity.ViewHolder();
    				holder.txt=(TextView)convertView.findViewById(R.id.txtSelectUserQus); 
        			convertView.setTag(holder);
    			}
    			else
    			{
    				holder=(Menu1Activity.ViewHolder)convertView.getTag();
    			}
    			
    			
    			TWord.idCursor.moveToPosition(position);
    			
    			int DrawFileId=TWord.idCursor.getInt(0);
    			// One query per drawn row; DrawFileId is joined into the SQL text while the user
    			// name is bound as a parameter.
    			Cursor c=DataBaseHelper.dbn.rawQuery("SELECT ReadAnswer FROM GuessOK WHERE UserName=? AND DrawFileId="+DrawFileId,new String[]{String.valueOf(TWord.UserNameStr)});
    			if(c.getCount()>0)
    			{   
    				c.moveToFirst();
    				
    				// ReadAnswer equal to 2 gives the "(已解)" suffix; any other value gives the
    				// second colour, and no row at all gives the third.
    				if(c.getInt(0)==2){
    					holder.txt.setTextColor(0xFF009900);
						// For position 0 this builds "題庫圖號：1(已解)"; the whole string is translated
						// here, while the other branches translate only the prefix.
						String tmpStr="題庫圖號："+(position +1)+"(已解)";
    					holder.txt.setText(TWord.lang(tmpStr));    					
    				}else {
    					holder.txt.setTextColor(0xFFA00000);
    					holder.txt.setText(TWord.lang("題庫圖號：")+(position +1));
    				}
    			}
    			else
    			{
    				holder.txt.setTextColor(0xFF0099FF);
    				holder.txt.setText(TWord.lang("題庫圖號：")+(position +1));
    			}
    			// Each row's cursor is closed before the view is returned.
    			c.close();
    			return convertView;
    		}
    		
    		
    	}
 
    

}
