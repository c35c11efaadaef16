/*
 * Holds app-wide static values: a counter, a string buffer and two width/height pairs.
 */
package com.priritro.mydrawuguess;

//本檔是製作所有的全域變數

public class globalC {
	public static int num=0;
    public static StringBuffer WriStr=null;
	public static int vWidth;
	public static int vHeight;
	public static int rWidth;
	public static int rHeight;
}
