/*
 * Makes sure a usable SQLite file named zICEapp1.db sits in the app's databases directory, copying
 * the bundled asset ICEQusCHOK.mpg there when it does not. checkDataBase opens the file read-write
 * and keeps it only if a query on the Register table works; otherwise it deletes the file.
 * createDataBase runs copy-then-check up to three times and throws Error if a copy throws
 * IOException. The SQLiteOpenHelper callbacks are empty, and the helper is registered as version
 * 1.
 */
package com.priritro.mydrawuguess;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class NewDataBaseHelper extends SQLiteOpenHelper
{

	/**
	 * Recomputed by each method from getDatabasePath before use.
	 */
	private static String DB_PATH="";
	private static String myDB_NAME= "zICEapp1.db";
	private static String DB_NAME= "ICEQusCHOK.mpg";
	static SQLiteDatabase dbn;
	private SQLiteDatabase myDataBase; 
	private final Context myContext;
	public NewDataBaseHelper(Context context) {
		
		super(context, myDB_NAME, null, 1);
		this.myContext = context;
	}	
	
	public void createDataBase() throws IOException{
		// If all three checks fail without an exception, the method returns normally with no
		// database in place.
		boolean dbExist=false;
		dbExist = checkDataBase();
		if(!dbExist){
			try {
				copyDataBase();
				dbExist = checkDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database1");
			}
			if(!dbExist)
			{
	    	try {
					copyDataBase();
					dbExist = checkDataBase();
				} catch (IOException e) {
					throw new Error("Error copying database2");
				}
				if(!dbExist)
				{
				   try {
							copyDataBase();
							dbExist = checkDataBase();
            } catch (IOException e) {
				     throw new Error("Error copying database3");
			      }					
				}
			}
		}
	}
	
	public boolean checkDataBase(){
		SQLiteDatabase checkDB = null;
		String myPath; 
		boolean exist=false;
		
		// For a path ending ".../databases/t1.db", dropping the last 5 characters leaves
		// ".../databases/", and the file name is then appended.
		DB_PATH=myContext.getDatabasePath("t1.db").toString();
		// strip "t1.db" to keep only the databases directory
		DB_PATH=DB_PATH.substring(0, DB_PATH.length()-5);
		myPath = DB_PATH+myDB_NAME;
		try{
		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

		}catch(SQLiteException e){

		}
		if(checkDB != null){
			try{
				  Cursor cur = checkDB.rawQuery("SELECT COUNT(_id) FROM Register",null);
			     // A COUNT query returns one row whenever the table exists; a missing table throws
			     // instead and ends in the catch, which deletes the file.
			     if(cur.getCount()>0)
			     {
					 cur.moveToFirst();
					 cur.getInt(0);
					 // The open handle is kept and closed later by close().
					 myDataBase= checkDB;
				  }else
				  {
					 checkDB.close();
					 checkDB =null;
					 File myDB = new File(myPath); 
					 myDB.delete(); 
				  }
				  cur.close();
				}catch(Exception e){
					 checkDB.close();
					 checkDB =null;
					 File myDB = new File(myPath); 
					 myDB.delete(); 
			}
		}
		if(checkDB != null)exist=true;
		return exist;
	}


	private void copyDataBase() throws IOException{
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		String outFileName = myDB_NAME;
		
		DB_PATH=myContext.getDatabasePath("t1.db").toString();
		DB_PATH=DB_PATH.substring(0, DB_PATH.length()-5);
		String myPath = DB_PATH + outFileName;
	
		File myoutFile=new File(myPath);
		// Copies the asset stream into the target file under the databases directory.
		FileUtils.copyFileStream(myInput, myoutFile);
		}
	
	public void openDataBase() throws SQLException{
		String myPath;
		DB_PATH=myContext.getDatabasePath("t1.db").toString();
		DB_PATH=DB_PATH.substring(0, DB_PATH.length()-5);
		myPath = DB_PATH + myDB_NAME;
    	// Opens the file read-write and replaces any handle stored by checkDataBase.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	
	}
  
	@Override
	public synchronized void close() {
		    if(myDataBase != null)
		    	myDataBase.close();
		    super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
