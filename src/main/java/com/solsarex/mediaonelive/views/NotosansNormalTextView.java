/*
 * Text view that applies the regular Noto Sans Malayalam font from the app's assets in each of its
 * three constructors, whether built in code or inflated from layout XML.
 */
package com.solsarex.mediaonelive.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NotosansNormalTextView extends TextView {
	
	Context context;

	public NotosansNormalTextView(Context context) {
		super(context);
		this.context = context;
		setType(context);
	}
	
	
	public NotosansNormalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setType(context);
	}
	
	
	public NotosansNormalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setType(context);
	}
	
	
	/**
	 * A fresh Typeface is created from the asset file for each view constructed.
	 */
	private void setType (Context context) {
		Typeface font = Typeface.createFromAsset(context.getAssets(),"NotoSansMalayalam-Regular.ttf");
		setTypeface(font);
	}

}
