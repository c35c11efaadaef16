/*
 * Shows one account screen picked by TWord.AccountMode: choose a stored user, change the current
 * password, create a user, or log out to the guest account. All of them read and write the
 * Register table through DataBaseHelper.dbn. The shared cursor c feeds the user list, and the item
 * listener, the button listener and Current_User_init all move it. Choosing a user stores its name
 * in the "Account" preferences and TWord.UserNameStr, and adds its pending judge coins to its
 * gold. New users get a UID one above the last row's UID.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each of the four AccountMode screens is a table or layout in R.layout.account. Only one is made
 * visible at a time and the rest stay hidden.
 */
public class AccountActivity extends Activity {
	Button btn;
	AnimationDrawable animation;
	ListView lstView;
	/**
	 * List position of the user picked in listviewListener. btnAccountFinish moves c back to this
	 * row once the password matches.
	 */
	int CurPos;
	/**
	 * Stored password (column 4) of the user picked in the list. btnAccountFinish compares the
	 * typed text against it, so it is only meaningful after an item was clicked.
	 */
	String PassWord;
	TableLayout tbl;
	LinearLayout lay;
	LinearLayout layout;
	TextView txt;
	/**
	 * Shared cursor over Register. MyAdapterc, listviewListener and btnAccountFinish read the user
	 * list from it, while the password-change and new-user branches close it and reassign it to
	 * their own queries.
	 */
	Cursor c;
	MyAdapterc adapterc = null; 
	/**
	 * Row count taken when the list query runs in mode 0. MyAdapterc reports it as its size, so it
	 * does not follow later changes to c.
	 */
	int UserNum;
	/**
	 * The "Account" preferences hold the chosen user name under "UserName", and every branch that
	 * switches users commits it here.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEdit;

	ImageView imageAnim;
	private AdView adView;
	AdRequest adRequest;  
	/**
	 * Sets up a full-screen window without a title, then the ad banner, the translated labels and
	 * one listener shared by all buttons. After that it picks the visible panel from
	 * TWord.AccountMode. The soft keyboard starts hidden.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account);
		
		// TWord's music and parameter setup run after mCurrentContext is set to this activity.
		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();
		TWord.ParametersInit();
		
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		layout = (LinearLayout)findViewById(R.id.linearLayoutAdv1);
		layout.addView(adView);
		adRequest = new AdRequest();
		adView.loadAd(adRequest);		
		
		prefs = getSharedPreferences("Account", Activity.MODE_PRIVATE); 
		prefEdit = prefs.edit();
		
		lstView = (ListView) findViewById(R.id.listView1);
		lstView.setOnItemClickListener(listviewListener);
		
		TWord.ObjLang((TextView) findViewById(R.id.TextView03));
		TWord.ObjLang((TextView) findViewById(R.id.TextView06));
		TWord.ObjLang((TextView) findViewById(R.id.TextView16));
		TWord.ObjLang((TextView) findViewById(R.id.TextView36));
		TWord.ObjLang((TextView) findViewById(R.id.txtCngPassTitle));
		
		TWord.ObjLang((TextView) findViewById(R.id.TextView05));
		TWord.ObjLang((TextView) findViewById(R.id.TextView15));
		TWord.ObjLang((TextView) findViewById(R.id.TextView35));
		TWord.ObjLang((TextView) findViewById(R.id.textView1));
		TWord.ObjLang((TextView) findViewById(R.id.textView2));
		TWord.ObjLang((TextView) findViewById(R.id.textView3));
		TWord.ObjLang((TextView) findViewById(R.id.TextView01));
		TWord.ObjLang((TextView) findViewById(R.id.txtUser));
		TWord.ObjLang((TextView) findViewById(R.id.TextView04));
		TWord.ObjLang((TextView) findViewById(R.id.textView5));
		TWord.ObjLang((TextView) findViewById(R.id.textView6));
		
		btn = (Button)findViewById(R.id.btnSelectAccount);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		
		btn = (Button)findViewById(R.id.btnAccountExit);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		
		btn = (Button)findViewById(R.id.btnAccountFinish);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		
		btn = (Button)findViewById(R.id.btnNewAccount);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		
		btn = (Button)findViewById(R.id.btnAccountPassFinish);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		
		btn = (Button)findViewById(R.id.btnAccountPassRet);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		
		btn = (Button)findViewById(R.id.btnNewUserFinish);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		
		btn = (Button)findViewById(R.id.btnNewUserRet);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		
		btn = (Button)findViewById(R.id.btnSelectUserReturn);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		
		btn = (Button)findViewById(R.id.btnChangeUserRet);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		
		btn = (Button)findViewById(R.id.btnLogout);
		TWord.ObjLang(btn);
		btn.setOnClickListener(btnListener);
		
		// The adapter is built before the mode check, but only mode 0 attaches it to the list.
		adapterc = new MyAdapterc(this);
		
		if(TWord.AccountMode == 0){
			tbl = (TableLayout) findViewById(R.id.tblSelectAccount);
			tbl.setVisibility(View.VISIBLE);
			lstView.setVisibility(View.VISIBLE);
			
			if(c!=null)c.close();
			// Users come back sorted by name. UserNum is read at once so MyAdapterc's getCount
			// matches the rows the cursor now holds.
			c = DataBaseHelper.dbn.rawQuery("SELECT * FROM Register ORDER BY UserName", null);
			UserNum = c.getCount();
			lstView.setAdapter(adapterc);
		}// select an account
		else if(TWord.AccountMode == 1){
			txt = (TextView) findViewById(R.id.txtCngPassTitle);
			txt.setText(TWord.lang("\u4fee\u6539\u5bc6\u78bc\u8acb\u8f38\u5165\u4ee5\u4e0b\u8cc7\u6599"));
			tbl = (TableLayout) findViewById(R.id.tblSelectAccount);
			tbl.setVisibility(View.GONE);
			lstView.setVisibility(View.GONE);
			tbl = (TableLayout) findViewById(R.id.tblChangePassword);
			tbl.setVisibility(View.VISIBLE);
		}// change password
		else if(TWord.AccountMode == 2){
			tbl = (TableLayout) findViewById(R.id.tblSelectAccount);
			tbl.setVisibility(View.GONE);
			lstView.setVisibility(View.GONE);
			tbl = (TableLayout) findViewById(R.id.tblNewUser);
			tbl.setVisibility(View.VISIBLE);
		}// create a new account
		else if(TWord.AccountMode == 3){
			tbl = (TableLayout) findViewById(R.id.tblSelectAccount);
			tbl.setVisibility(View.GONE);
			lstView.setVisibility(View.GONE);
			lay = (LinearLayout) findViewById(R.id.layLogout);
			lay.setVisibility(View.VISIBLE);
		}// logout

		imageAnim = (ImageView) findViewById(R.id.imgAnia);
		imageAnim.setImageBitmap(null);
		// The animation frames are set as the background and cast to AnimationDrawable. Starter
		// later runs them only when a user with pending judge coins is chosen.
		imageAnim.setBackgroundResource(R.drawable.anim);
		animation = (AnimationDrawable) imageAnim.getBackground();		
		
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}
	
	/**
	 * Handles every button by view id. Each validation failure shows a toast near the top (y
	 * offset 90) and leaves the switch with break, so the later steps of that branch never run.
	 */
	private Button.OnClickListener btnListener = new Button.OnClickListener() { 
        public void onClick(View v) 
        { 
        	Toast toast;
        	// Create a Pattern object 
            String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern p = Pattern.compile(strPattern);
            
        	switch (v.getId())
            {
        	case R.id.btnSelectAccount:// show the user list
        		TWord.PlayMusic(TWord.ClickID);
        		
        		// Returning to the list swaps MyAdapterc for a SimpleCursorAdapter over a fresh
        		// query, so the list then follows the new cursor rather than UserNum.
        		tbl = (TableLayout) findViewById(R.id.tblNewAccount);
    			tbl.setVisibility(View.GONE);
    			tbl = (TableLayout) findViewById(R.id.tblSelectAccount);
    			tbl.setVisibility(View.VISIBLE);
    			lstView.setVisibility(View.VISIBLE);
    			
    			if(c!=null)c.close();
    			c = DataBaseHelper.dbn.rawQuery("SELECT * FROM Register ORDER BY UserName", null);
    			UpdataAdapter(c);
            	break;
            case R.id.btnAccountFinish:// check the password of the selected user
            	{
	            	TWord.PlayMusic(TWord.ClickID);
	            	
	            	EditText edt = (EditText)findViewById(R.id.edtPassWord);
	                String str = edt.getText().toString();
	                
	                // An empty or wrong entry clears the field and keeps focus there. A match puts
	                // c back on CurPos, because getView may have moved the shared cursor while the
	                // list was drawn.
	                if(!PassWord.equals(str)){
	            		edt.setText("");
	            		edt.requestFocus();
	            		Toast toastInputErr = Toast.makeText(getApplicationContext(), TWord.lang("\u5bc6\u78bc\u932f\u8aa4\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\uff01"), Toast.LENGTH_SHORT);
	            		toastInputErr.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
	                	toastInputErr.show();
	            	}else{
	            		c.moveToPosition(CurPos);
	                	Current_User_init(c);
	                	
	                	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	            	}
            	}
            	break;
            case R.id.btnLogout:// switch back to the guest user
            	{
        			// The guest row is looked up by its fixed name. If it is missing, nothing
        			// changes and the screen stays as it is.
        			Cursor cur = DataBaseHelper.dbn.rawQuery("SELECT * FROM Register WHERE UserName='Guest000001'", null);
            		if(cur.getCount() > 0){			
            			tbl = (TableLayout) findViewById(R.id.tblSelectAccount);
            			tbl.setVisibility(View.GONE);
            			lstView.setVisibility(View.GONE);
                		
                		cur.moveToFirst();
                		// Current_User_init finishes the activity for the guest name, so a
                		// successful logout closes this screen.
                		Current_User_init(cur);
            		}   
            		cur.close();
            	}           	
            	break;
            case R.id.btnNewAccount:// create a user with an email address
            	{
            		// A cursor of its own: the user list still reads the shared one.
    				Cursor cur = DataBaseHelper.dbn.rawQuery("SELECT UID FROM Register", null);    				
    				String uid;
    				if(cur.getCount() > 0){
    					cur.moveToLast();
    					// The next UID is one above the UID on the cursor's last row. The leading
    					// letter is dropped, the digits are parsed, and the result is padded to
    					// nine digits. Example: "A000000041" gives 41, then 42, then "A000000042".
    					// With no rows it starts at "A000000000".
    					int tmpInt = Integer.valueOf(cur.getString(0).substring(1)) + 1;
    					uid = String.format("A%09d", tmpInt);
    				}else{
    					uid = "A000000000";
    				} 
    				cur.close();
		            
		            EditText edt = (EditText)findViewById(R.id.edtAccountUser);
	                String userstr = edt.getText().toString().trim(); 
	                edt = (EditText)findViewById(R.id.edtAccountPassword);
	                String passwordstr = edt.getText().toString().trim();
	                edt = (EditText)findViewById(R.id.editAccountEmail);
	                String emailstr = edt.getText().toString().trim();
	                
	                // All three fields are trimmed first, so input of only spaces counts as empty.
	                // The empty check comes before the email pattern and the duplicate-name check.
	                if ((userstr.length() == 0) ||(passwordstr.length() == 0)|| (emailstr.length() == 0)){
	            		toast = Toast.makeText(getApplicationContext(), TWord.lang("\u6b04\u4f4d\u5747\u4e0d\u80fd\u70ba\u7a7a\u767d\uff0c\u8acb\u91cd\u65b0\u78ba\u8a8d\uff01"), Toast.LENGTH_SHORT);
	            		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
			        	toast.show();
	                	break;
	                }
	                
	                Matcher m = p.matcher(emailstr);
		                if (!m.matches()){
	                	toast = Toast.makeText(getApplicationContext(), TWord.lang("Email\u683c\u5f0f\u932f\u8aa4\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\uff01"), Toast.LENGTH_SHORT);
	                	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
			        	toast.show();
	                	break;
	                }
		            
	    			// The name is bound as a parameter, and any existing row with it blocks the
	    			// insert.
	    			cur = DataBaseHelper.dbn.rawQuery("SELECT * FROM Register WHERE UserName=?", new String[]{userstr});
	    			if(cur.getCount() > 0){	                
						toast = Toast.makeText(getApplicationContext(), TWord.lang("\u4f7f\u7528\u8005\u540d\u7a31\u5df2\u7d93\u6709\u4eba\u4f7f\u7528\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\uff01"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
						toast.show();
					}
	    			else{
						ContentValues cv = new ContentValues();
    	                cv.put("UID", uid);
	    				cv.put("UserName", userstr);
	    				cv.put("PWD", passwordstr);
	    				cv.put("emailAdr", emailstr);
	    				// Every new user starts with 200 gold, 500 SolutionCount, 500 QusCount,
	    				// ColorCollect "12345" and Judge 0. This branch also stores the email.
	    				cv.put("UserGold", 200);
	    				cv.put("SolutionCount", 500);
	    				cv.put("ColorCollect", "12345");
	    				cv.put("QusCount", 500);
	    				cv.put("Judge", 0);
	    				DataBaseHelper.dbn.insert("Register", null, cv);
	    				
	    				toast = Toast.makeText(getApplicationContext(), TWord.lang("\u5e33\u6236\u8a2d\u5b9a\u5b8c\u6210\uff0c\u4f60\u7684\u91d1\u5e63\u6578\u76ee\u70ba 200  \u679a"), Toast.LENGTH_SHORT);
			        	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
			        	toast.show();
			        	
			        	// The new user becomes the current one both in memory and in preferences,
			        	// and the coins match the 200 just stored, before the screen closes at
			        	// once.
			        	TWord.UserNameStr = userstr;
			        	prefEdit.putString("UserName", TWord.UserNameStr);
			        	prefEdit.commit();
						TWord.coins = 200;
						
						finish();
	    			} 	
	    			cur.close();
            	}
            	break;
            case R.id.btnAccountPassFinish:// change the current user's password
            	{
	         		if(c!=null)c.close();
	    			// The stored password of the current user is read from column 4. If no row has
	    			// that name, passwordstr stays "", and because an empty old password is
	    			// refused first, the old-password check then always fails.
	    			c = DataBaseHelper.dbn.rawQuery("SELECT * FROM Register WHERE UserName=?", new String[]{TWord.UserNameStr});
	    			String passwordstr = "";
	    			if(c.getCount() > 0){
	    				c.moveToFirst();
	    				passwordstr = c.getString(4);
	    			}
	
	    			EditText edt = (EditText)findViewById(R.id.edtOldPassword);
	                String OldPassStr = edt.getText().toString().trim(); 
	                edt = (EditText)findViewById(R.id.edtNewPassword);
	                String NewPassStr = edt.getText().toString().trim();
	                edt = (EditText)findViewById(R.id.edtReTypePassword);
	                String ReTypePassStr = edt.getText().toString().trim();
	
	                if ((OldPassStr.length() == 0) || (NewPassStr.length() == 0) || (ReTypePassStr.length() == 0)){
		            		TWord.PlayMusic(TWord.LostID);
		            		toast = Toast.makeText(getApplicationContext(), TWord.lang("\u5bc6\u78bc\u6b04\u4f4d\u5747\u4e0d\u80fd\u70ba\u7a7a\u767d\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\uff01"), Toast.LENGTH_SHORT);
		            		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
				        	toast.show();
		                	break;
		            }
	                
	                // The checks run in a fixed order: all fields filled, then the old password
	                // matches, then the new one equals the retyped one. Each failure plays the
	                // LostID sound.
	                if (!passwordstr.equals(OldPassStr)) {	            
	                	TWord.PlayMusic(TWord.LostID);
	                	toast = Toast.makeText(getApplicationContext(), TWord.lang("\u820a\u7684\u5bc6\u78bc\u932f\u8aa4\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\uff01"), Toast.LENGTH_SHORT);
	                	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
			        	toast.show();
	                	break;
	                }
	                
	                if(!NewPassStr.equals(ReTypePassStr)){
		            	TWord.PlayMusic(TWord.LostID);
	                	toast = Toast.makeText(getApplicationContext(), TWord.lang("\u65b0\u7684\u5bc6\u78bc\u8207\u518d\u6b21\u5bc6\u78bc\u4e0d\u4e00\u81f4\uff01"), Toast.LENGTH_SHORT);
	                	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
			        	toast.show();
		            	break;
	                }
	                
	                // Only the PWD column of the current user's row changes.
	                DataBaseHelper.dbn.execSQL("UPDATE Register SET PWD=? WHERE UserName =?", new Object[]{NewPassStr, TWord.UserNameStr});
	                TWord.PlayMusic(TWord.MathWinID);
	                toast = Toast.makeText(getApplicationContext(), TWord.lang("\u5bc6\u78bc\u4fee\u6539\u5b8c\u6210\uff01"), Toast.LENGTH_SHORT);
	            	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
		        	toast.show();
		        	// The screen closes 2.5 seconds later, after the confirmation toast has been
		        	// shown.
		        	Handler handler = new Handler();
	        		handler.postDelayed(new Runnable(){
	                    public void run() {
	                    	AccountActivity.this.finish();
	                    }
	            	}, 2500);	
            	}
                break;
            case R.id.btnNewUserFinish:// create a new account
            	{
	    			// This second creation path has no email field. It checks for empty fields,
	    			// then a taken name, then a password mismatch, in that order.
	    			EditText edt1 = (EditText)findViewById(R.id.edtNewUserAccount);
	                String userstr = edt1.getText().toString().trim(); 
	                EditText edt2 = (EditText)findViewById(R.id.edtNewUserPassword);
	                String passwordstr = edt2.getText().toString().trim(); 
	                EditText edt3 = (EditText)findViewById(R.id.edtNewUserReType);
	                String ReTypePassStr = edt3.getText().toString().trim(); 
		            
		            if ((userstr.length() == 0) || (passwordstr.length() == 0) || (ReTypePassStr.length() == 0)){
		            	TWord.PlayMusic(TWord.LostID);
	            		toast = Toast.makeText(getApplicationContext(), TWord.lang("\u6b04\u4f4d\u5747\u4e0d\u80fd\u70ba\u7a7a\u767d\uff0c\u8acb\u91cd\u65b0\u78ba\u8a8d\uff01"), Toast.LENGTH_SHORT);
	            		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
			        	toast.show();
	                	break;
		            }
		            
	            	if(c!=null)c.close();
        			// The name lookup reuses the shared cursor c, so once this branch runs, c no
        			// longer holds the user list.
        			c = DataBaseHelper.dbn.rawQuery("SELECT * FROM Register WHERE UserName=?", new String[]{userstr});
        			if(c.getCount() > 0){	                
        				TWord.PlayMusic(TWord.LostID);
						toast = Toast.makeText(getApplicationContext(), TWord.lang("\u7528\u6236\u540d\u7a31\u5df2\u7d93\u6709\u4eba\u4f7f\u7528\uff0c\u8acb\u91cd\u65b0\u8f38\u5165\uff01"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
						toast.show();
						break;
					}

	            	if (!passwordstr.equals(ReTypePassStr)) {
	            		TWord.PlayMusic(TWord.LostID);
	            		toast = Toast.makeText(getApplicationContext(), TWord.lang("\u5e33\u6236\u5bc6\u78bc\u8207\u518d\u6b21\u5bc6\u78bc\u4e0d\u4e00\u81f4\uff01"), Toast.LENGTH_SHORT);
	            		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
			        	toast.show();		        	
		            	break;
	                }
	            	TWord.PlayMusic(TWord.MathWinID);
	            	
	            	// The default UID is used when Register is empty. Otherwise it is derived from
	            	// the last row just as in btnNewAccount.
	            	String uid = "A000000000";
	            	if(c!=null)c.close();
    				c = DataBaseHelper.dbn.rawQuery("SELECT UID FROM Register", null);    				
    				
    				// next UID follows the last one in the table
    				if(c.getCount() > 0){
    					c.moveToLast();
    					int tmpInt = Integer.valueOf(c.getString(0).substring(1)) + 1;
    					uid = String.format("A%09d", tmpInt);
    				}
    				
    				ContentValues cv = new ContentValues();
	                cv.put("UID", uid);
    				cv.put("UserName", userstr);
    				cv.put("PWD", passwordstr);					
    				cv.put("UserGold", 200);
    				cv.put("SolutionCount", 500);
    				cv.put("ColorCollect", "12345");
    				cv.put("QusCount", 500);
    				cv.put("Judge", 0);
    				DataBaseHelper.dbn.insert("Register", null, cv);
    				
    				// The success toast uses LENGTH_LONG, and the screen closes after 3 seconds
    				// rather than at once.
    				toast = Toast.makeText(getApplicationContext(), TWord.lang("\u5e33\u6236\u8a2d\u5b9a\u5b8c\u6210\uff0c\u4f60\u7684\u91d1\u5e63\u6578\u76ee\u70ba 200  \u679a"), Toast.LENGTH_LONG);
                	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 90);
    	        	toast.show();
    	        	
    	        	TWord.UserNameStr = userstr;
    	        	prefEdit.putString("UserName", TWord.UserNameStr);
    	        	prefEdit.commit();
    				TWord.coins = 200;
    				
    				Handler handler = new Handler();
            		handler.postDelayed(new Runnable(){
                        public void run() {
                        	AccountActivity.this.finish();
                        }
                	}, 3000);            	
                }    	
            	break;
            // Each of these return buttons closes the screen without changing the current user.
            case R.id.btnChangeUserRet:
            case R.id.btnSelectUserReturn:
            case R.id.btnNewUserRet:
            case R.id.btnAccountPassRet:
            case R.id.btnAccountExit:
            	AccountActivity.this.finish();
            	break;
            }
        }
	};
	/**
	 * Reads the clicked row's name (column 3) and password (column 4) from c and hides the list.
	 * The guest, or the user already current, is switched to with no password. Any other user gets
	 * the password panel, and btnAccountFinish finishes the switch.
	 */
	private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() { 
		public void onItemClick(AdapterView<?> a, View v, int position, long id) 
        { 
			TWord.PlayMusic(TWord.ClickID);
			
			c.moveToPosition(position);
	    	String UserName = c.getString(3);
	    	PassWord = c.getString(4);
	    	CurPos = position;
	    	tbl = (TableLayout) findViewById(R.id.tblSelectAccount);
			tbl.setVisibility(View.GONE);
			lstView.setVisibility(View.GONE);
			if(UserName.equals("Guest000001") || UserName.equals(TWord.UserNameStr)){	
				// CurPos equals position here, so this only puts c on the same row again before
				// Current_User_init reads it.
				c.moveToPosition(CurPos);
            	Current_User_init(c);  
			}else{    				
				TextView txt = (TextView) findViewById(R.id.txtUser);
				tbl = (TableLayout) findViewById(R.id.tblSelectPassword);
				tbl.setVisibility(View.VISIBLE);
				txt.setText(TWord.lang("\u8acb\u8f38\u5165\u8a72\u4f7f\u7528\u8005\u5bc6\u78bc"));
			}
        } 
	};
	
	/**
	 * Makes the row under cur the current user. It reads the name (column 3), gold (column 7) and
	 * pending judge coins (column 12), and the cursor must already be on that row.
	 */
	private void Current_User_init(Cursor cur){
		TWord.UserNameStr = cur.getString(3);
    	prefEdit.putString("UserName", TWord.UserNameStr);
    	prefEdit.commit();
		int judge = cur.getInt(12);
		// Pending judge coins are added to gold and written back with judge set to 0, so they are
		// counted once. Example: gold 200 and judge 30 give coins 230 and a row of UserGold 230,
		// judge 0.
		TWord.coins = cur.getInt(7) + judge;
        DataBaseHelper.dbn.execSQL("UPDATE Register SET judge = 0,UserGold="+TWord.coins+" WHERE UserName =?", new Object[]{TWord.UserNameStr});
        
        // The guest leaves the screen at once. Any other user sees the change-user panel with the
        // name and the coin total.
        if(TWord.UserNameStr.equals("Guest000001")){
        	finish();
        }
        else{
	        tbl = (TableLayout) findViewById(R.id.tblSelectPassword);
	        tbl.setVisibility(View.GONE);
	        lay = (LinearLayout) findViewById(R.id.layChangeUser);
	        lay.setVisibility(View.VISIBLE);
	        txt = (TextView) findViewById(R.id.txtChangeUser);
        	// With no judge coins a still image replaces the animation. Otherwise the win music
        	// plays, the text reports the coins, and Starter runs the animation.
        	if(judge <= 0){
	        	txt.setText(TWord.lang(TWord.UserNameStr));
	        	imageAnim.setImageBitmap(null);
	        	imageAnim.setBackgroundResource(R.drawable.dog_tail1);
	        }else{
	        	TWord.PlayMusic(TWord.WinMusicID);
	        	txt.setText(TWord.lang(TWord.UserNameStr + "\n\u756b\u756b\u8a55\u50f9\u5f97 " + judge + " \u679a\u91d1\u5e63"));
	        	imageAnim.post(new Starter());
	        }
			
	           
	        txt = (TextView) findViewById(R.id.txtUserCoins);
	        txt.setText(Integer.toString(TWord.coins));
        }
	}
	/**
	 * Replaces the list's adapter with a SimpleCursorAdapter that shows only the UserName column
	 * in R.layout.mylayoutc. A null cursor leaves the list unchanged.
	 */
	public void UpdataAdapter(Cursor cursor) { 
        if (cursor == null || cursor.getCount() < 0) { 
        return; 
        } 
        cursor.moveToFirst();      
        String[] columns = new String[] { "UserName" }; 
        int[] viewIDs = new int[] { R.id.txtSelectUserQus };  
        SimpleCursorAdapter listAdapter = new SimpleCursorAdapter(
        this, R.layout.mylayoutc,
        cursor,
        columns,
        viewIDs
        ); 
        lstView.setAdapter(listAdapter); 
     } 
	/**
	 * Returning true for the back key consumes it, so the screen can only be left through its
	 * buttons or Current_User_init.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // the back key is ignored
        switch (keyCode){ 
                case KeyEvent.KEYCODE_BACK: return true; 
        } 
        return super.onKeyDown(keyCode, event); 
    }   
	/**
	 * mCurrentContext is set back to this activity each time the activity returns to the
	 * foreground, not only in onCreate.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        TWord.mCurrentContext = this;   
    }
	
	/**
	 * Closes whichever query c holds last and releases the ad view before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		if(c!=null)c.close();
		adView.destroy();
		super.onDestroy();
	}
	/**
	 * List adapter over the shared cursor c. Each row shows the user name (column 3) passed
	 * through TWord.lang.
	 */
	public class MyAdapterc extends BaseAdapter {
		private LayoutInflater myInflater;
		public MyAdapterc(Context c) {
			myInflater = LayoutInflater.from(c);
		}

		/**
		 * The size comes from UserNum, not from c, so it stays at the count taken in onCreate.
		 */
		public int getCount() {
			return UserNum;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row views are reused through a ViewHolder tag, so the TextView is looked up only when a
		 * row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.mylayoutc, null);
				holder = new ViewHolder();
				holder.txt = (TextView) convertView.findViewById(R.id.txtSelectUserQus);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			// Moves the shared cursor as a side effect, which is why the click handlers reposition
			// c before reading from it.
			c.moveToPosition(position);
			holder.txt.setText(TWord.lang(c.getString(3)));
			
			return convertView;
		}

	}//end of MyAdapterc

	/**
	 * Caches the row's name TextView on the recycled view through setTag.
	 */
	private class ViewHolder {
		TextView txt;
	}

	/**
	 * Posted to imageAnim so the frame animation starts from the view's message queue after the
	 * current UI work.
	 */
	class Starter implements Runnable {
        public void run() {
        	animation.start();
        }
	}
}
