/*
 * Installs a prepackaged SQLite file from the app assets as the app's database. createDataBase
 * asks checkDataBase whether a usable copy exists and, if not, copies the asset over it, up to
 * three times. checkDataBase accepts only a file that opens read-write and answers a COUNT query
 * on its Register table; otherwise it closes the file and deletes it. The database directory is
 * worked out again from getDatabasePath on each call, and the open handle kept in myDataBase is
 * released by close. onCreate and onUpgrade do nothing, so the schema comes entirely from the
 * copied file.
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

public class DataBaseHelper extends SQLiteOpenHelper {
 
	//The Android's default system path of your application database.
    private static String DB_PATH ;

    /**
     * Static handle that DbProFun queries after its checkDBisOpen, which asks TWord to reopen it
     * when it is null or closed; this class never assigns it.
     */
    static SQLiteDatabase dbn ;
 
    private static String myDB_NAME = "zICEapp.db";
    
    /**
     * Name of the asset that copyDataBase reads; the copy is written under myDB_NAME in the
     * database directory.
     */
    private static String DB_NAME = "ICEQusCHOK.mpg";
 
    private SQLiteDatabase myDataBase; 
 
    private final Context myContext;
 
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DataBaseHelper(Context context) {
    	// Version 1 with an empty onUpgrade, so changing this number would run no migration.
    	super(context, myDB_NAME, null, 1);
        this.myContext = context;
    }	
    
    /**
     * Tries at most three copies, each followed by a fresh check; an IOException becomes an Error,
     * and if the third check still fails the method returns without signalling it.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (dbExist==false) {
            try {
				copyDataBase();
				dbExist = checkDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database1");
			}

            if (dbExist==false) {
                try {
					copyDataBase();
					dbExist = checkDataBase();
				} catch (IOException e) {
					throw new Error("Error copying database2");
				}
                
                if (dbExist==false) {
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
    
    /**
     * Checks the existence of the database.
     * @return true if database available, false if does'nt.
     */
    public boolean checkDataBase() {
    	SQLiteDatabase checkDB = null;
    	// Takes the path of a dummy "t1.db" and cuts its last five characters to get the directory
    	// with its trailing separator, e.g. ".../databases/t1.db" becomes ".../databases/".
    	DB_PATH = myContext.getDatabasePath("t1.db").toString();
    	DB_PATH = DB_PATH.substring(0,DB_PATH.length()-5);
    	String myPath = DB_PATH + myDB_NAME;
    	try {
    		// Without a create flag this open fails on a missing or unreadable file, and the
    		// caught SQLiteException leaves checkDB null, which counts as "not present".
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    	}
    	catch(SQLiteException e) {
    		//database does'nt exist yet.
    	}
    	
    	if(checkDB != null){
    		try {
    			String sTab = "Register"; 
    			String sqlTab = "SELECT COUNT(_id) FROM "+sTab;
    			Cursor dCount = checkDB.rawQuery(sqlTab, null); 
    			// COUNT always returns one row, even for an empty Register table, so an empty
    			// table still passes; a missing table throws and lands in the catch below.
    			if(dCount.getCount()>0) {   				
    	    		dCount.moveToFirst();
    	    		dCount.getInt(0);  
    	    		// The verified handle stays open in myDataBase so that close can release it
    	    		// later.
    	    		myDataBase = checkDB ;
    			}
    			else {
        			checkDB.close();
        			checkDB = null;  			
            		File myDB = new File(myPath);
            		myDB.delete();    				
    			}
    			dCount.close();
   			}
    		catch (Exception e){	
        			// A file that opened but failed the query is closed and deleted, so the next
        			// copy does not meet a damaged file.
        			checkDB.close();
        			checkDB = null;
            		File myDB = new File(myPath);
            		myDB.delete();
    		}
    	}  	
    	return checkDB != null;
    }
    private void copyDataBase() throws IOException {
 
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
    	
       	DB_PATH = myContext.getDatabasePath("t1.db").toString();
   	    	DB_PATH = DB_PATH.substring(0,DB_PATH.length()-5);
    	// Path of the copied db
    	String outFileName = DB_PATH + myDB_NAME;
 
    	File myoutFile = new File(outFileName);
    	
    	FileUtils.copyFileStream(myInput,myoutFile);
    }
 
    /**
     * Unlike checkDataBase, this throws if the file is missing or cannot be opened read-write.
     */
    public void openDataBase() throws SQLException {
    	DB_PATH = myContext.getDatabasePath("t1.db").toString();
    	DB_PATH = DB_PATH.substring(0,DB_PATH.length()-5);
    	//Open the database
        String myPath = DB_PATH + myDB_NAME;
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }
 
    @Override
	public synchronized void close() {	    
    	    // myDataBase is null when no check has succeeded and openDataBase was never called.
    	    if(myDataBase != null)
    		    myDataBase.close();
    	    super.close();
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
 
}
