/*
 * Plain record for a picture's user, question, category and difficulty, initialised to placeholder
 * values.
 */
package com.priritro.mydrawuguess;

public class pic_info_class {
	String Username;//使用者ＩＤ
	String Question;//題目名稱
	int Category;//種類
	int Difficult;//難度
	pic_info_class(){
		Username="null";
		Question="null";
		Category=-1;
		Difficult=-1;
	}


}
