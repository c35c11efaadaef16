/*
 * Runs the game's main menu screen. On creation it reads the screen size, the "Account"
 * preferences and the locale into the static TWord and globalC fields, asks the database helpers
 * to set up their databases, and schedules a timer that later swaps the splash image for the menu.
 * Menu and account buttons start other activities and pass choices through TWord statics and
 * preferences. Game-services sign-in, begun from the base activity, ends in onSignInSucceeded,
 * which settles the user name and coins and on first run copies rows from the migration database
 * into the main one before deleting it. It then pushes leaderboard scores and achievements. The
 * firsttime value below 2 marks that migration has not run yet, and onCreate, onStart, onClick,
 * the sign-in handler and onDestroy all branch on it.
 */
package com.priritro.mydrawuguess;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Player;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

public class Menu1Activity extends BaseGameActivity implements View.OnClickListener
{
	/**
	 * Seeded with the current time in onCreate and used only by zgetString.
	 */
	Random r = new Random();
	Intent guessSubjectIntent,drawSubjectIntent,ConfigIntent;	
	ImageButton ibtn,imgbtnAdv;
	Button btn;
	String [] Subj = new String [3];
	int [] SubjID = new int[3];
	int UserNum,QusNum;
	Button [] btnMenu = new Button[4];
	Button [] Account = new Button[5];
	TextView txt, txtMenu,txtMenuTitle;
	LinearLayout lay,lay_return,mainMenuLayout,accSubjectLayout,layGameTitle;
	ListView lstPrefer;
	TableLayout tbl;
	Toast toast;
	/**
	 * Set to 1 when drawing is chosen and back to 0 by Return_Main_Menu.
	 */
	int state = 0;
	/**
	 * True while the main menu is showing; onKeyDown offers the exit dialog only then, and
	 * Return_Main_Menu sets it back to true.
	 */
	boolean main_menu_flg = true;
	/**
	 * When false, onRestart plays the click sound; onRestart always resets it to false afterwards.
	 */
	boolean ret_Intent = false;
	/**
	 * Splits timerRun into two passes: false on the first run, true once the start sound has
	 * played.
	 */
	boolean music_flg = false;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEdit;
	private String   mScreenshotPath;
	private DataBaseHelper myDbHelper;
	private NewDataBaseHelper myNewDbHelper;
	private Handler mHandlerTime = new Handler();
	AlertDialog.Builder builder;
	Cursor c;
	/**
	 * Copy of the "FirstTime" preference: -1 when the key is absent and 2 once the sign-in
	 * migration has finished, so any value below 2 means migration is still pending.
	 */
	int firsttime;
	/**
	 * Toggled between 0 and 1 on every onResume; it chooses both the promo image and the store
	 * page the promo button opens.
	 */
	int ImageIndex = 0;
	/**
	 * Each achievement flag only stops repeat unlock calls inside this activity instance; a new
	 * instance starts with all of them true again.
	 */
	boolean achieve1_flag = true;
	boolean achieve2_flag = true;
	boolean achieveShare_flag = true;
	boolean achieveUpload_flag = true;
	boolean achieveEnglish_flag = true;
	boolean achieveMid_flag = true;
	boolean achieveHigh_flag = true;
	boolean achieveSpecial_flag = true;
	boolean signIn_flag = false;
	
	private SQLiteDatabase db = null;
	/**
	 * RC_UNUSED is the request code used when the achievements and leaderboards screens are
	 * opened.
	 */
	final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
	 /**
	  * Created in onStart and again by the sign-in button on first run; dismissed by the sign-in
	  * callbacks and in onStop.
	  */
	 ProgressDialog mLoadingDialog = null;
	    	    
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {  
    	  	
        // Window features must be requested before any content is set, so this and the fullscreen
        // flag come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove title bar
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);        
       
        super.onCreate(savedInstanceState);  
      
        setContentView(R.layout.main_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size in pixels, kept in static fields for other screens to read.
		globalC.vWidth = dm.widthPixels;
		globalC.vHeight = dm.heightPixels;
		        
        // Opening the database creates t1.db if it is absent; the handle is closed again before
        // the helpers run.
        db = openOrCreateDatabase("t1.db",MODE_PRIVATE, null);
        prefs = getSharedPreferences("Account", Context.MODE_PRIVATE);
        prefEdit = prefs.edit();
        
        // Background music        
        TWord.UserNameStr = null;
	    TWord.mCurrentContext = this;
        TWord.PlayMusicInit();
        // sign_in

        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.Achievement_button).setOnClickListener(this);
        findViewById(R.id.Leaderboard_button).setOnClickListener(this);
             
        layGameTitle = (LinearLayout) findViewById(R.id.layGameTitle);
    	txtMenuTitle = (TextView) findViewById(R.id.txtMenuTitle);
        mainMenuLayout = (LinearLayout) findViewById(R.id.layMainMenu);
        accSubjectLayout = (LinearLayout) findViewById(R.id.layAccSubject);
        
        btnMenu[0] = (Button) findViewById(R.id.btnMenu0);        
        btnMenu[1] = (Button) findViewById(R.id.btnMenu1);
        // Buttons with ids btnMenu3 and btnMenu4 sit at indices 2 and 3; the listener switches on
        // view ids, so the array order does not matter.
        btnMenu[2] = (Button) findViewById(R.id.btnMenu3);
        btnMenu[3] = (Button) findViewById(R.id.btnMenu4);
        
        for (int i = 0; i < 4; i++) btnMenu[i].setOnClickListener(btnMenuClickListener);
        
        Account[0] = (Button) findViewById(R.id.btnSelectUserAccount);
        Account[1] = (Button) findViewById(R.id.btnModifyUserPassword);
        Account[2] = (Button) findViewById(R.id.btnAddNewUser);
        Account[3] = (Button) findViewById(R.id.btnAccountReturn);
        Account[4] = (Button) findViewById(R.id.btnLogout);

        for (int i = 0; i < 5; i++)  Account[i].setOnClickListener(btnAccountClickListener);               	
              
        guessSubjectIntent = new Intent(Menu1Activity.this, GuessSubjectActivity.class);    	
    	drawSubjectIntent = new Intent(Menu1Activity.this, DrawSubjectActivity.class);
        ConfigIntent = new Intent(Menu1Activity.this, ConfigActivity.class);
        imgbtnAdv = (ImageButton)findViewById(R.id.imgbtnAdv);
        
        imgbtnAdv.setOnClickListener(imgbtnListener);
        builder = new AlertDialog.Builder(this);         
        
        r.setSeed(System.currentTimeMillis());            
       
      //FirstTime
        db.close();
        ret_Intent = false;
        // A fresh install reads -1, so it takes the same first-run path as any stored value below
        // 2.
        firsttime = prefs.getInt("FirstTime", -1);      
 
        // On first run the migration database is opened and left open in a static field until
        // onSignInSucceeded reads, closes and deletes it, or until onDestroy closes it.
        if( firsttime < 2){ 
        	 myNewDbHelper = new NewDataBaseHelper(Menu1Activity.this);
  		  try{
  			myNewDbHelper.createDataBase();
  		  }
  		  catch(IOException e){
  			// Database setup failing is treated as fatal and throws an Error out of onCreate.
  			throw new Error("Unable to create database");
  		  }
  		NewDataBaseHelper.dbn = myNewDbHelper.getReadableDatabase();
       }
      //User
            TWord.UserNameStr = prefs.getString("UserName", "Guest000001");
            // Temporary coin value; timerRun later replaces it from preferences or from the
            // Register table.
            TWord.coins = 200;
          //螢幕語言
            TWord.StrLanguage = Locale.getDefault().getDisplayName(Locale.US);
        if (TWord.StrLanguage.equals("Chinese (China)"))
        {
        	TWord.Language= prefs.getInt("Language", 1);
        }
        else
        {
     	  TWord.Language= prefs.getInt("Language", 0);
        }
  	TWord.Music = prefs.getInt("Music",0);
  	TWord.ExamTypes = prefs.getInt("ExamTypes",0);
      	// ReturnMode is reset to 0 both in memory and in preferences each time the menu is
      	// created.
      	TWord.ReturnMode = 0;
      	prefEdit.putInt("ReturnMode", 0);
      	prefEdit.commit(); 
      	    
    myDbHelper = new DataBaseHelper(Menu1Activity.this);
	try{
		myDbHelper.createDataBase();
	} 	
	catch(IOException ioe){
		throw new Error("Unable to create database");
	}    
  	// The main database is kept writable in a static field because timerRun, the sign-in handler
  	// and other screens all query it.
  	DataBaseHelper.dbn = myDbHelper.getWritableDatabase();
  			    
        // Generate a random upload file name prefix once
	    String filefisrtname = prefs.getString("upLoadFileName", "NONE");
	    // The upload prefix is made only once. An absent key reads "NONE", so six random letters
	    // are stored along with counter 1, and onDestroy later uses that prefix and counter to
	    // delete numbered zip files.
	    if (filefisrtname.equals("NONE"))
	    {
	    	String upLoadFileName = zgetString();
	    	prefEdit.putString("upLoadFileName", upLoadFileName);
	    	prefEdit.putInt("upLoadFileInt", 1);
	    	prefEdit.commit();
	    }
    
    // PostDelayed Seconds   

    	mHandlerTime.removeCallbacks(timerRun);
		mHandlerTime.postDelayed(timerRun,3000);   
    	   		
    	
      } 

	public void onClick(View view) {
	    if (view.getId() == R.id.sign_in_button) {        
	      TWord.PlayMusic(TWord.ClickID);
	      // start the asynchronous sign in flow
	      if( firsttime < 2) {
	    	  mLoadingDialog = new ProgressDialog(this);
	    	  mLoadingDialog.setMessage(getString(R.string.loading_initital));
	    	  mLoadingDialog.show();
	    	  }
	      // Starts the base activity's sign-in flow; the outcome arrives in onSignInSucceeded or
	      // onSignInFailed.
	      beginUserInitiatedSignIn();
	    }
	    else if (view.getId() == R.id.sign_out_button) {
	      TWord.PlayMusic(TWord.ClickID);
	      signOut();
	      findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
	      findViewById(R.id.sign_out_button).setVisibility(View.GONE);
	    }	  
	    else if (view.getId() == R.id.Achievement_button) {
		      TWord.PlayMusic(TWord.ClickID);   
	    	 // Both game-services screens open only when signed in; otherwise a localized alert is
	    	 // shown.
	    	 if (isSignedIn()) startActivityForResult(getGamesClient().getAchievementsIntent(),
									               RC_UNUSED);
	         else showAlert(TWord.lang(getString(R.string.login_not_available))); 	      
	    } 	  
	    else if (view.getId() == R.id.Leaderboard_button) {
		      TWord.PlayMusic(TWord.ClickID);   
	    	 if (isSignedIn()) startActivityForResult(getGamesClient().getAllLeaderboardsIntent(),
									               RC_UNUSED);
	         else showAlert(TWord.lang(getString(R.string.login_not_available))); 	      
	    }
	}
		
	/**
	 * Reads the counters from preferences, with 0 for any missing key, and sends two leaderboard
	 * scores and a tier of achievements. For example, 60 correct guesses with 5 drawings meets
	 * achievement_1 (10 or more and above 0) and achievement_2 (50 or more and 5 or more), but not
	 * the mid tier, which needs 100 and 10.
	 */
	private void leadBoardAchievementUpdate(){
	
		int guessOKcount = prefs.getInt("gusOKCount", 0);	
		int uploadFileCount = prefs.getInt("upLoadFileOKCount", 0);
		int drawFileCount = prefs.getInt("DrawFileOKCount", 0);
		int shareFileCount = prefs.getInt("shareFileOKCount", 0);
		int engGuessOKcount = prefs.getInt("EngGusOKCount", 0);
		
		// TWord.leadBUploadOK is static, so the guess score is sent at most once per process, even
		// across new instances of this activity.
		if (TWord.leadBUploadOK==false) {
		getGamesClient().submitScore(getString(R.string.leaderboard_guess),
									 guessOKcount);
		TWord.leadBUploadOK = true;
		}
		// Despite its name, this static flag guards the upload-count leaderboard score, not an
		// achievement.
		if (TWord.achiveUploadOK==false){
		getGamesClient().submitScore(getString(R.string.leaderboard_upload),
				 uploadFileCount);
		TWord.achiveUploadOK = true;
		}
		
		if (achieve1_flag && guessOKcount >= 10 &&  drawFileCount > 0) {
								 getGamesClient().unlockAchievement(
								  getString(R.string.achievement_1));          
								  achieve1_flag= false;
								  } 		 
					
		// Unlocking each tier also reveals the next one: tier 2 reveals mid, mid reveals high, and
		// high reveals special.
		if (achieve2_flag && guessOKcount >= 50 &&  drawFileCount >= 5) {
								 getGamesClient().unlockAchievement(
								  getString(R.string.achievement_2));          
								 
								  getGamesClient().revealAchievement(
									  getString(R.string.achievement_mid));										  										  
								  achieve2_flag= false;
								  } 
		
		// The share threshold is strict, so 160 shares is not enough and 161 is.
		if (achieveShare_flag && shareFileCount > 160) {
								 getGamesClient().unlockAchievement(
								  getString(R.string.achievement_share));          
								  achieveShare_flag = false; 
								  } 				  
		
		if (achieveUpload_flag && uploadFileCount > 0) {
								 getGamesClient().unlockAchievement(
								  getString(R.string.achievement_upload));           
								  achieveUpload_flag = false;
								  }    
		
		if (achieveEnglish_flag && engGuessOKcount >= 25) {								 
								  getGamesClient().unlockAchievement(
								  getString(R.string.achievement_english));          
								  achieveEnglish_flag = false;
								  }
				
		if (achieveMid_flag && guessOKcount >= 100 &&  drawFileCount >= 10) {
								 getGamesClient().unlockAchievement(
								  getString(R.string.achievement_mid));          
								  getGamesClient().revealAchievement(
								  getString(R.string.achievement_high));								  
								  achieveMid_flag= false;
								  }
		
		// The two top tiers depend on upload counts rather than drawing counts.
		if (achieveHigh_flag && guessOKcount >= 250 &&  uploadFileCount >= 25) {
			 					 getGamesClient().unlockAchievement(
								  getString(R.string.achievement_high));          
								  getGamesClient().revealAchievement(
								  getString(R.string.achievement_special));
								  achieveHigh_flag= false;
								  }
		
		if (achieveSpecial_flag && guessOKcount >= 500 &&  uploadFileCount >= 50) {
			 					 getGamesClient().unlockAchievement(
								  getString(R.string.achievement_special));          
								  achieveSpecial_flag= false;
								  }		
		}
	@Override
	  public void onSignInSucceeded() {
	    Player p =  getGamesClient().getCurrentPlayer();
	      
	      String displayName;
	      // With no player object the name falls back to "???", which then also becomes the
	      // preferences key for the coin count.
	      if (p == null) {
	          Log.w("TAG", "mGamesClient.getCurrentPlayer() is NULL!");
	          displayName = "???";
	      }
	      else {
	        displayName = p.getDisplayName();
	      }
	     	  
	      Cursor cur;
	      Cursor cur1;
	      int  oldCoins=-1;
	      
	      // 處理資料庫
	      if( firsttime < 2){  	
    	  int maxCount = 0;
    	  int version;
    	  
    	   // The Judge column of the SampleUser row acts as a migration marker; a missing row
    	   // counts as 0, so the copy below runs.
    	   cur = DataBaseHelper.dbn.rawQuery("SELECT Judge FROM Register WHERE UserName ='SampleUser'" ,null); 
       	   if(cur.getCount() > 0)
  	       {
  		   cur.moveToFirst();
  		   version = cur.getInt(0);  		   
  	       }
  	       else{version = 0;}	
       	   cur.close();  
    	   if(version < 1000006){ 	
    	    // Copies every AppUID row with _id at or above 1185 from the migration database into
    	    // the main one, with option1 set to "1".
    	    cur = NewDataBaseHelper.dbn.rawQuery("SELECT Question,UserName,FileName FROM AppUID WHERE _id >=1185",null);
            
            	  // On an empty cursor maxCount stays 0 and the copy loop is skipped.
            	  if(cur.getCount() > 0)
            	       {
            		   cur.moveToFirst();
            		   maxCount = cur.getCount();
            	       }      	  
    	    for(int i = 0; i < maxCount ;i++){
    	    	cur.moveToPosition(i);
    	       	  String tmpQuestion = cur.getString(0);
    	       	  String tmpUserName = cur.getString(1);
    	       	  String tmpFname = cur.getString(2);

    	                 String sqlstr = "INSERT INTO AppUID (Question,UserName,FileName,option1) values (?,?,?,?);"; 
    	                 Object[] args = new Object[]  {tmpQuestion,tmpUserName,tmpFname,"1"};
    	            	  // A failed insert is only logged, so one bad row does not stop the rest
    	            	  // from being copied.
    	            	  try {
    	            		  DataBaseHelper.dbn.execSQL(sqlstr, args);
    	            		  } 
    	            	  catch (SQLException e) {
    	            	                 Log.d("Error", "error for insert");
    	            	         }   
    	      }
    	      
    	    cur.close();  
      	       // Coins are still looked up under the pre-sign-in name, such as Guest000001; the
      	       // value stays -1 when no Register row matches.
      	       cur1 =	DataBaseHelper.dbn.rawQuery("SELECT UserGold FROM Register WHERE UserName = ?",
      	    		   new String[] {String.valueOf(TWord.UserNameStr)});
      	       if(cur1.getCount() > 0)
      	       {
      		   cur1.moveToFirst();
      		   oldCoins = cur1.getInt(0);
      	       }
      	       cur1.close();  
      	       
      	       TWord.UserNameStr = displayName;
      	       prefEdit.putString("UserName", TWord.UserNameStr);
      	       TWord.coins = prefs.getInt(TWord.UserNameStr , 200);
      		      	       
      	       // The result is the larger of the preferences value and the Register value. For
      	       // example, no stored preference gives 200, so a Register value of 350 yields 350,
      	       // while a value of 120 leaves 200.
      	       if (TWord.coins < oldCoins ) TWord.coins = oldCoins;
      	       prefEdit.putInt(TWord.UserNameStr,TWord.coins);
      	       // Storing 2 ends the first-run path for good; the in-memory copy is updated too, so
      	       // onDestroy will not close the already closed migration database.
      	       prefEdit.putInt("FirstTime",2);
      	       prefEdit.commit(); 
      	       firsttime = 2;
      	       
      	       // Sets the marker so any later first-run pass skips the copy.
      	       String updatestr = "UPDATE Register SET Judge = 1000006 WHERE UserName ='SampleUser'";   
               try {
    		  	      DataBaseHelper.dbn.execSQL(updatestr);
            	  	  } 
            	  catch (SQLException e) {
            	             Log.d("Error", "error for update");
            	   } 
               
               // Once the migration database is closed, its file is removed from the app's
               // database folder.
               NewDataBaseHelper.dbn.close();
            
               File myDB= getDatabasePath("zICEapp1.db");
    	       if (myDB!=null){
    	       		myDB.delete();
    	          	}
    	      } 
    	  else{
    	      TWord.UserNameStr = displayName;
    	      prefEdit.putString("UserName", TWord.UserNameStr);
    	      prefEdit.putInt("FirstTime",2);
  	       	  prefEdit.commit(); 
  	       	TWord.coins = prefs.getInt(TWord.UserNameStr , 200);
  	       	 firsttime = 2;
  	       NewDataBaseHelper.dbn.close();
            
              File myDB= getDatabasePath("zICEapp1.db");
              if (myDB!=null){
              		myDB.delete();
              	}
          } 
    	}
	      else{ 
	      // On later runs the signed-in name replaces the guest name, and coins are read under
	      // that name with a default of 200.
	      TWord.UserNameStr = displayName;
          prefEdit.putString("UserName", TWord.UserNameStr);
          prefEdit.commit();
          TWord.coins = prefs.getInt(TWord.UserNameStr , 200);        
          }
       // Runs after every sign-in branch: it refreshes the labels, pushes scores, swaps the
       // buttons and closes the loading dialog.
       signIn_flag = true;
	   update_user_info();
	   leadBoardAchievementUpdate();  
	    findViewById(R.id.sign_in_button).setVisibility(View.GONE);
	    findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
	   mLoadingDialog.dismiss();
	}
	   
	@Override
	  public void onSignInFailed() {
		// On failure the sign-in button is shown again so the user can retry.
		findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
	    findViewById(R.id.sign_out_button).setVisibility(View.GONE);
	    signIn_flag = false;
	    mLoadingDialog.dismiss();
	}
	    
/**
 * Builds six random lowercase letters. Each is 'a' plus nextInt(25), giving 'a' to 'y'; for
 * example, draws of 0, 1, 2, 3, 4 and 24 give "abcdey".
 */
private String zgetString(){
		
		char a1 = (char)(r.nextInt(25) + 'a');
		String tmpString = Character.toString(a1);
		String retString = tmpString;
		tmpString = Character.toString((char)(r.nextInt(25) + 'a'));
		retString = retString+tmpString;
		tmpString = Character.toString((char)(r.nextInt(25) + 'a'));
		retString = retString+tmpString;
		tmpString = Character.toString((char)(r.nextInt(25) + 'a'));
		retString = retString+tmpString;
		tmpString = Character.toString((char)(r.nextInt(25) + 'a'));
		retString = retString+tmpString;
		tmpString = Character.toString((char)(r.nextInt(25) + 'a'));
		retString = retString+tmpString;	
		
	return retString;
	}
	/**
	 * Applies the current language to each menu button, each account button and the two
	 * game-service buttons; it is called from onStart, so the labels update every time the screen
	 * comes back.
	 */
	private void init_language(){
		int i;
		for(i = 0; i<4;i++) TWord.ObjLang(btnMenu[i]);
		for(i = 0; i<5;i++) TWord.ObjLang(Account[i]);
		btn = (Button) findViewById(R.id.Achievement_button);
	    TWord.ObjLang(btn);
	    btn = (Button) findViewById(R.id.Leaderboard_button);
	    TWord.ObjLang(btn);
	    
		
	}
	/**
	 * Shows the name and coin count held in the TWord statics; it runs after the timer, after
	 * sign-in and on each return to the main menu.
	 */
	private void update_user_info(){    	
    	
		
    	txt = (TextView) findViewById(R.id.txtMenuUser);
    	txt.setText(TWord.lang("使用者：\n" + TWord.UserNameStr));
    	txt = (TextView) findViewById(R.id.txtMenuCoins);
    	txt.setText(TWord.coins + "");   	   	    	
    	
    	}	
	/**
	 * Hides the account submenu, shows the main menu and puts the game title back in place of the
	 * menu title.
	 */
	private void Return_Main_Menu(){
		accSubjectLayout.setVisibility(View.GONE);
		update_user_info();
		
		main_menu_flg = true;
		mainMenuLayout.setVisibility(View.VISIBLE);
		state = 0;
		return_game_title();
	}
    
    private void return_game_title(){
    	lay = (LinearLayout)findViewById(R.id.layGameTitle);
    	lay.setVisibility(View.VISIBLE);
    	lay = (LinearLayout)findViewById(R.id.layMenuTitle);
    	lay.setVisibility(View.GONE);
    	
    }
    
    private OnClickListener imgbtnListener = new OnClickListener() {
		@Override
	    public void onClick(View v) {
		    TWord.PlayMusic(TWord.ClickID);
		    Intent returnIntent;
			switch(v.getId()){ 
				case R.id.imgbtnAdv:
				
					// onResume has already toggled ImageIndex, so the page opened matches the
					// image now shown: index 0 shows the adv image and opens the first store page,
					// and index 1 shows the other image and opens the second.
					switch(ImageIndex){					
					case 0:
				        returnIntent= new Intent(Intent.ACTION_VIEW, 
			            		Uri.parse("market://details?id=your.leellc.rainbow.draw"));
						break;
					default:
						returnIntent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse("market://details?id=com.priritro.mydrawuguesspair"));
						break;
					}
					startActivity(returnIntent);			
				break;				
			} 
		}
	};	
	private OnClickListener btnMenuClickListener = new OnClickListener() {
		@Override
	    public void onClick(View v) {
		    switch(v.getId()){
		    	case R.id.btnMenu1: //猜題                        		
		                	
		                	txtMenuTitle.setText(TWord.lang("請選擇猜題來源"));
		        
		                	// Clearing main_menu_flg before leaving means onRestart must run
		                	// Return_Main_Menu to make the exit dialog available again.
		                	main_menu_flg = false;
		                	startActivity(guessSubjectIntent);	                					                	
		            	break;                	
		            case R.id.btnMenu0: //作畫                        		
		    	    	
                	txtMenuTitle.setText(TWord.lang("請選擇項目"));                	
                	main_menu_flg = false;
                	startActivity(drawSubjectIntent);
                	state = 1;
            	break;
		            // Unlike the others, this button stays on this screen and swaps the main menu
		            // for the account submenu.
		            case R.id.btnMenu3:
		            		TWord.PlayMusic(TWord.ClickID);
			            	txtMenuTitle.setText(TWord.lang("請選擇項目"));
			            	main_menu_flg = false;
			            	mainMenuLayout.setVisibility(View.GONE);
			            	accSubjectLayout.setVisibility(View.VISIBLE);
			                break;                         
			        case R.id.btnMenu4:
			            	startActivity(ConfigIntent);
			                break;                          			                 
		    }
		}
	};
static class ViewHolder {
    TextView txt;
}

private OnClickListener btnAccountClickListener = new OnClickListener() {
	@Override
    public void onClick(View v) {
		// Every account button press resets ReturnMode both in memory and in preferences.
		TWord.PlayMusic(TWord.ClickID);   
		TWord.ReturnMode = 0;
	    prefEdit.putInt("ReturnMode", 0);
	    prefEdit.commit();
	    
        switch(v.getId()){
        	case R.id.btnSelectUserAccount:
            	
            	// AccountMode 0 to 3 tells AccountActivity which task to perform; the return
            	// button leaves it unchanged.
            	TWord.AccountMode = 0;
            	
            	break;
        	case R.id.btnModifyUserPassword:
        		
        		TWord.AccountMode = 1;
        		break;
        	case R.id.btnAddNewUser:
        		
        		TWord.AccountMode = 2;
        		break; 
        	case R.id.btnLogout:
        		
        		TWord.AccountMode = 3;
        		break; 
        	case R.id.btnAccountReturn:   		
                Return_Main_Menu();        	
                break;        	
        }
        // Every button except return starts AccountActivity after setting the mode.
        if (v.getId() != R.id.btnAccountReturn) startActivity(new Intent(Menu1Activity.this, AccountActivity.class));
	}
};  
	
    @Override 
	protected void onRestart(){
    	// Coming back from any started activity always lands on the main menu; the click sound
    	// plays unless ret_Intent was set.
    	super.onRestart();
    	if (!ret_Intent) TWord.PlayMusic(TWord.ClickID);   
    	ret_Intent = false;
    	Return_Main_Menu();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// A new loading dialog is shown on every start; its message depends on whether the
    	// first-run migration is still pending.
    	mLoadingDialog = new ProgressDialog(this);
    	
    	 if( firsttime < 2) 
    	 mLoadingDialog.setMessage(getString(R.string.loading_initital));
    	 else
    	 mLoadingDialog.setMessage(getString(R.string.loading_from_cloud));
    	 
    	 mLoadingDialog.show();	    	 
   	
      	init_language();
    
    	}
    
    @Override
    protected void onResume(){
    	super.onResume();
    	
    	 // Picks the folder for saved drawings: a MyDrawUGuess folder on external storage when it
    	 // is mounted, otherwise the app's private files folder. The path is shared through
    	 // TWord.mScreenshotPath.
    	 boolean isSDPresent = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

    	    if(isSDPresent)
    	    {
    	     // yes SD-card is present
    	    	TWord.sdcard = true;
    	    }
    	    else
    	    {
    	    	TWord.sdcard = false;
    	    }
    	    
    	    if (TWord.sdcard){   	    	
    	    	mScreenshotPath = Environment.getExternalStorageDirectory() + "/MyDrawUGuess";
    	    }
    	    else{
    	    	mScreenshotPath = getFilesDir().toString();    	    	
    	    }
    	    TWord.mScreenshotPath = mScreenshotPath;
    	    File folder = new File(mScreenshotPath);
    	    
    	    if(!folder.exists())
    	    {
    	    	// mkdir creates only the last folder level, and its result is not checked.
    	    	folder.mkdir();
    	    }   	    
    	    
    	    // TWord.mCurrentContext is pointed back at this activity each time it returns to the
    	    // front.
    	    TWord.mCurrentContext = this;
    	    
    	    // Alternates the promo image on each resume and records which one is showing for
    	    // imgbtnListener.
    	    switch(ImageIndex){    	    
		    	    	
			    	case 0:	
			    		ImageIndex = 1;	
			    		imgbtnAdv.setImageResource(R.drawable.mydrawpair);						
		    		break;
			    	default:
			    		ImageIndex = 0;
			    		imgbtnAdv.setImageResource(R.drawable.adv);
			    		
			    		break;
			    }
    }
    
    @Override
    protected void onStop() {
    	super.onStop();   	
    	// Closes whichever loading dialog onStart or the sign-in button left open.
    	if (mLoadingDialog != null) {
		      mLoadingDialog.dismiss();
		      mLoadingDialog = null;
		  }
    
    }
    
    @Override
    protected void onDestroy() { 
    	super.onDestroy();	
    	
    	
    	// Temporary files in the drawings folder are deleted when the activity is destroyed.
    	File file = new File(mScreenshotPath + "/"+"try.zip");
        if (file.exists()) file.delete();
        
        File file1 = new File(mScreenshotPath + "/"+"ICEdrawfile.db");
        if (file1.exists()) file1.delete();
        
        String filefisrtname = prefs.getString("upLoadFileName", "try2");
        int secint= prefs.getInt("upLoadFileInt", 0);
        
        // The counter holds the next number to use, so the loop stops just below it. For example,
        // prefix "abcdey" with counter 4 deletes abcdey1.zip through abcdey3.zip.
        for (int j = 1; j< secint; j++){
		File filetmpFile = new File(mScreenshotPath + File.separator + filefisrtname + j + ".zip");
        if (filetmpFile.exists()) filetmpFile.delete();
        }
        
    	// Closing errors are swallowed, so a cursor or database that is already closed does not
    	// interrupt teardown.
    	try{
    		if(c != null)        	
    	       c.close();
    		if(TWord.GuessCursor != null)  
    		TWord.GuessCursor.close();
    		// The migration database stays open only while sign-in is still to come.
    		if(firsttime < 2) NewDataBaseHelper.dbn.close();
    	       DataBaseHelper.dbn.close();
    	  }
    	    catch(Exception ex)
    	    {
    	       
    	    }  
    	
    	// Drops any timer run still pending so it cannot touch the views after destruction.
    	mHandlerTime.removeCallbacks(timerRun);
    }
    
    private Runnable timerRun = new Runnable()
    {
	  public void run()
	  {	
		// First pass, 3 seconds after creation: plays the start sound and schedules a second pass
		// 2 seconds later.
		if( !music_flg ){		  
    	 TWord.PlayMusic(TWord.MathWinID);
    	 mHandlerTime.postDelayed(timerRun,2000);  
    	 music_flg = true;}
    	 else{
    		
    		// Second pass: reads coins stored under the user name, with -1 when the key is absent.
    		int index = prefs.getInt(TWord.UserNameStr,-1);
    		
    		// With no stored value, coins come from the Register table and are cached in
    		// preferences. If no row matches, coins keep their current value.
    		if( index < 0){
    		Cursor cur =	DataBaseHelper.dbn.rawQuery("SELECT UserGold FROM Register WHERE UserName = ?",
    				new String[] {String.valueOf(TWord.UserNameStr)});
    		if(cur.getCount() > 0)
 	       {
 		   cur.moveToFirst();
 		   TWord.coins = cur.getInt(0);
 		  prefEdit.putInt(TWord.UserNameStr,TWord.coins);
	      	  prefEdit.commit(); 	 		   
 	       }
    		cur.close();
    		}
    		else
    		{
    		TWord.coins = index;
    		}
    		update_user_info();
    		// The splash image is hidden and the menu layouts are shown only now, so the menu
    		// appears about 5 seconds after creation.
    		ImageView imgLoading = (ImageView) findViewById(R.id.imgSplash);
    		imgLoading.setVisibility(View.GONE);
    		lay = (LinearLayout)findViewById(R.id.layMainLayout);
    		lay.setVisibility(View.VISIBLE);  
    		mainMenuLayout.setVisibility(View.VISIBLE);
    		layGameTitle.setVisibility(View.VISIBLE); 
    		mHandlerTime.removeCallbacks(timerRun);
    		}  
	    }
         };
       @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The back key is always consumed: on the main menu it opens the exit confirmation,
            // and elsewhere, such as the account submenu, it does nothing. All other keys go to
            // the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK) {                
            	if (main_menu_flg){
            	    	
            		final Dialog dialog = new Dialog(this);
            		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	        dialog.setContentView(R.layout.mydialoglayout);
        	        // The dialog cannot be cancelled, so it closes only through its two buttons,
        	        // and only the yes button ends the activity.
        	        dialog.setCancelable(false);
        	        
        	        TextView text = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        	        text.setText(TWord.lang("確認要離開程式嗎？"));
        		         		
        	        Button button = (Button) dialog.findViewById(R.id.btnDialogYes);
        	        TWord.ObjLang(button);	
        	        button.setOnClickListener(new OnClickListener() { 
        			public void onClick(View v) { 
        				dialog.dismiss();   
        				Menu1Activity.this.finish();     			                	     						
        			}
        		      }); 
        			
        	        button = (Button) dialog.findViewById(R.id.btnDailogCancel);
        	        TWord.ObjLang(button);	        		        	        
        	        button.setOnClickListener(new OnClickListener() { 
        			public void onClick(View v) { 
        				TWord.PlayMusic(TWord.ClickID);         			                	        	          
        	            dialog.dismiss();					
        			}
        		      });          			
        	        dialog.show();
        	    
        	     }
        	} else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
    }
    
    
}
