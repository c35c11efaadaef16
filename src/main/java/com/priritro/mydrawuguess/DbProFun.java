/*
 * Runs read queries on the AppUID table through the shared DataBaseHelper.dbn handle, and each
 * query first calls checkDBisOpen so TWord.MakeSureDBisOpen can reopen the handle. TWord.ExamTypes
 * filters rows by the Category of the matching Question row: 0 takes all rows, 1 keeps categories
 * other than 50, and any other value keeps only category 50. The two count methods return a number
 * and also replace TWord.idCursor with the _id values of the same rows, highest first. Callers can
 * therefore walk exactly the rows they counted. An empty user name selects every user except
 * TWord.UserNameStr.
 */
package com.priritro.mydrawuguess;

import android.database.Cursor;

public class DbProFun {
	
	/**
	 * Counts drawings by UserNameStr, or by everyone but the current user when it is "". For
	 * example, ExamTypes 1 with "" counts other users' rows whose Question has a Category other
	 * than 50. Type 0 counts _id; the other types count Question, but the IN filter already drops
	 * NULL questions there.
	 */
	public int reqCountOfAppUID(String UserNameStr) {
		checkDBisOpen();
		Cursor c ;		
		if(TWord.ExamTypes==0) {		    
			// A null argument throws NullPointerException here; only the empty string selects "all
			// other users".
			if(UserNameStr.equals("")) {
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(_id) FROM AppUID WHERE UserName <> ? ", new String[] { String.valueOf(TWord.UserNameStr) });
			    TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName <> ? ORDER BY _id DESC", new String[] { String.valueOf(TWord.UserNameStr) });
			}
			else {
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(_id) FROM AppUID WHERE UserName=? ", new String[] { UserNameStr });
				TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName=? ORDER BY _id DESC", new String[] { UserNameStr });
			}
		}
		else if(TWord.ExamTypes==1) {			
			if(UserNameStr.equals("")) { 			
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(Question) FROM AppUID WHERE UserName <> ? "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category <> 50 ) ", new String[] { String.valueOf(TWord.UserNameStr) });
				TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName <> ? "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category <> 50 ) ORDER BY _id DESC", new String[] { String.valueOf(TWord.UserNameStr) });
			}
			else {
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(Question) FROM AppUID WHERE UserName=? "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category <> 50 ) ", new String[] { UserNameStr });
				TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName=? "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category <> 50 ) ORDER BY _id DESC", new String[] { UserNameStr });
			}			
		}
		else {			
			if(UserNameStr.equals("")) {
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(Question) FROM AppUID WHERE UserName <> ? "
							+ "AND Question IN ( SELECT Question FROM Question WHERE Category = 50 ) ", new String[] { String.valueOf(TWord.UserNameStr) });
				TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName <> ? "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category = 50 ) ORDER BY _id DESC", new String[] { String.valueOf(TWord.UserNameStr) });
			}
			else {
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(Question) FROM AppUID WHERE UserName=? "
							+ "AND Question IN ( SELECT Question FROM Question WHERE Category = 50 ) ", new String[] { UserNameStr });
				TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName=? "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category = 50 ) ORDER BY _id DESC", new String[] { UserNameStr });
			}
		}
		// A COUNT query always yields exactly one row, so getInt(0) reads 0 when nothing matches
		// instead of failing on an empty cursor.
		c.moveToFirst(); 
		int iRecCnt =  c.getInt(0);
		c.close();
		return iRecCnt;		
	}

	/**
	 * Uses the same filters as the one-argument overload, plus Description <> '1000'. Under SQL
	 * comparison rules, rows whose Description is NULL also drop out, because the test is not true
	 * for them.
	 */
	public int reqCountOfAppUID(String UserNameStr,String option) {
		checkDBisOpen();
		Cursor c ;
		if(TWord.ExamTypes==0) {		    
			if(UserNameStr.equals("")) {
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(_id) FROM AppUID WHERE UserName <> ? AND Description <> '1000'", new String[] { String.valueOf(TWord.UserNameStr) });
				TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName <> ? AND Description <> '1000' ORDER BY _id DESC", new String[] { String.valueOf(TWord.UserNameStr) });
			}
			else {
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(_id) FROM AppUID WHERE UserName=? AND Description <> '1000'", new String[] { UserNameStr });
				TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName=? AND Description <> '1000' ORDER BY _id DESC", new String[] { UserNameStr });
			}
		}
		else if(TWord.ExamTypes==1) {			
			if(UserNameStr.equals("")) {
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(Question) FROM AppUID WHERE UserName <> ? "
						+ "AND Description <> '1000' "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category <> 50 )", new String[] { String.valueOf(TWord.UserNameStr) });
				TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName <> ? "
						+ "AND Description <> '1000' "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category <> 50 ) ORDER BY _id DESC", new String[] { String.valueOf(TWord.UserNameStr) });
			}
			else {
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(Question) FROM AppUID WHERE UserName=? "
						+ "AND Description <> '1000' "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category <> 50 ) ", new String[] { UserNameStr });
				TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName=? "
						+ "AND Description <> '1000' "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category <> 50 ) ORDER BY _id DESC", new String[] { UserNameStr });
			}			
		}
		else {
			if(UserNameStr.equals("")) {
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(Question) FROM AppUID WHERE UserName <> ? "
							+ "AND Description <> '1000' "
							+ "AND Question IN ( SELECT Question FROM Question WHERE Category = 50 ) ", new String[] { String.valueOf(TWord.UserNameStr) });
				TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName <> ? "
						+ "AND Description <> '1000' "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category = 50 ) ORDER BY _id DESC", new String[] { String.valueOf(TWord.UserNameStr) });
			}
			else {
				c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(Question) FROM AppUID WHERE UserName=? "
						+ "AND Description <> '1000' "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category = 50 ) ", new String[] { UserNameStr });
				TWord.idCursor = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE UserName=? "
						+ "AND Description <> '1000' "
						+ "AND Question IN ( SELECT Question FROM Question WHERE Category = 50 ) ORDER BY _id DESC", new String[] { UserNameStr });
			}	    	
		}
		// idCursor is built from the same WHERE clause as the count, so the count equals the
		// number of rows in idCursor unless the table changes in between.
		c.moveToFirst(); 
		int iRecCnt =  c.getInt(0);
		c.close();
		return iRecCnt;		
	}
	
	/**
	 * Counts the distinct names other than the current user's; NULL names are not counted because
	 * <> is not true for them.
	 */
	public int reqCountOfDifUserAppUID() {		
		checkDBisOpen();
	    Cursor c = DataBaseHelper.dbn.rawQuery("SELECT COUNT(DISTINCT UserName) FROM AppUID WHERE UserName <>?", new String[] { String.valueOf(TWord.UserNameStr) });
		c.moveToFirst(); 
		int iRecCnt =  c.getInt(0);
		c.close();
		return iRecCnt;		
	}
	
	/**
	 * Returns the name at zero-based position index in alphabetical order among other users, e.g.
	 * index 2 yields the third name through "LIMIT 2,1". An index at or beyond
	 * reqCountOfDifUserAppUID returns "".
	 */
	public String reqIndexOfDifUserNameAppUID(int index) {
		String str="";
		checkDBisOpen();
	    Cursor c = DataBaseHelper.dbn.rawQuery(
	    			"SELECT DISTINCT UserName FROM AppUID WHERE UserName <>? ORDER BY UserName LIMIT "+index+",1", new String[] { String.valueOf(TWord.UserNameStr) });
	    if(c.getCount()>0) {
			c.moveToFirst();
	    	str = c.getString(0);
	    }
		c.close();
		return str;
	}

	/**
	 * Reopens the handle in three cases: it is null, it reports closed, or isOpen itself throws.
	 */
	private void checkDBisOpen() {
		if(DataBaseHelper.dbn == null)
			TWord.MakeSureDBisOpen();
		else {
			try {
			    if(!DataBaseHelper.dbn.isOpen())
				    TWord.MakeSureDBisOpen();
			}
		    catch (Exception e) {
			    TWord.MakeSureDBisOpen();
		    }
		}
	}

	/**
	 * Picks one random _id under the current ExamTypes filter; the value 0 means no row matched.
	 */
	public int reqRandomIDofAppUID() {		
		checkDBisOpen();
	  	int iRecId = 0;
	    Cursor c ;
	    if(TWord.ExamTypes==0) {
	    	c = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID ORDER BY RANDOM() LIMIT 1", null);
	    } else if(TWord.ExamTypes==1) {
	    	c = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE Question IN ( SELECT Question FROM Question WHERE Category <> 50 ) ORDER BY RANDOM() LIMIT 1", null);
	    } else {
	    	c = DataBaseHelper.dbn.rawQuery("SELECT _id FROM AppUID WHERE Question IN ( SELECT Question FROM Question WHERE Category = 50 ) ORDER BY RANDOM() LIMIT 1", null);
	    }
	    if(c.getCount()>0) {
			c.moveToFirst();
			iRecId = c.getInt(0);
			c.close();
	    }
	    else {
			c.close();
	    }		  
		return iRecId;
	}

	/**
	 * Returns a cursor already moved to the first row, and the caller must close it; when no row
	 * has this _id the cursor is empty and moveToFirst has no effect.
	 */
	public Cursor reqIndexofAppUID(int index) {		
		checkDBisOpen();
	    Cursor c = DataBaseHelper.dbn.rawQuery("SELECT * FROM AppUID WHERE _id ="+index, null);
		if (c!=null) 
	    	 c.moveToFirst();
		return c;
	}

	/**
	 * Returns the Question text stored for this _id, or "" when no row has it.
	 */
	public String reqIndexofQuestionAppUID(int index) {
		String str="";
		checkDBisOpen();
	    Cursor c = DataBaseHelper.dbn.rawQuery(
	    			"SELECT Question FROM AppUID WHERE _id ="+index, null);
	    if(c.getCount()>0) {
			c.moveToFirst();
	    	str = c.getString(0);
	    }
		c.close();
		return str;
	}
}
