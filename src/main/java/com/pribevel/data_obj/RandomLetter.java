package com.pribevel.data_obj;

import android.widget.TextView;

/**
 * This class represents a random letter on the screen of the user
 *
 */
public class RandomLetter {
	
	/**
	 * Ties the shown TextView to its letter. Both fields are set only in the constructor.
	 */
	private TextView textView;
	private String text ="";
	
	/**
	 * c'tor
	 * @param text - the text of the letter
	 */
	public RandomLetter(TextView tv, String text) {
		this.textView = tv;
		this.text = text;
	}

}
