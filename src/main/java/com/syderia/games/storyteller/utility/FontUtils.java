/*
 * Gives a view tree custom typefaces. setCustomFont loads four static typefaces from assets when
 * any of them is null, then walks ViewGroups recursively through processsViewGroup. Each TextView
 * gets a typeface chosen from its String tag. A view that is neither a ViewGroup nor a TextView is
 * left unchanged.
 */
package com.syderia.games.storyteller.utility;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {
	/**
	 * The four typefaces are shared by every call and loaded only once, on first use.
	 */
	protected static Typeface tfNormal; 
	protected static Typeface tfTitle; 
	protected static Typeface tfBold; 
	protected static Typeface tfItalic; 
	
	public static void setCustomFont(View topView, AssetManager assetsManager)
	{
		if(tfNormal==null || tfBold==null || tfTitle == null || tfItalic == null)
		{
			initFonts(assetsManager);
		}
		
		if(topView instanceof ViewGroup)
			setCustomFont((ViewGroup)topView);
		else if(topView instanceof TextView)
			setCustomFont((TextView)topView);
	}
	
	protected static void initFonts(AssetManager assetsManager)
	{
		// All four typefaces are created from the same asset path.
		tfBold = Typeface.createFromAsset(assetsManager,"fonts/");
		tfTitle = Typeface.createFromAsset(assetsManager,"fonts/");
		tfItalic = Typeface.createFromAsset(assetsManager,"fonts/");
		tfNormal = Typeface.createFromAsset(assetsManager,"fonts/");
	}

	private static void processsViewGroup(ViewGroup v, int len)
	{
		for(int i=0; i<len; i++)
		{
			// Buttons and other TextView subclasses match the first branch, so they get a typeface
			// too.
			View c = v.getChildAt(i);
			if(c instanceof TextView)
				setCustomFont((TextView)c);
			else if( c instanceof ViewGroup)
				setCustomFont((ViewGroup)c);
		}
	}

	private static void setCustomFont(TextView c)
	{
		Object tag = c.getTag();
		if(tag instanceof String)
		{
			// Tags are tested in order bold, title, italic, so a tag such as "bold title" gets
			// tfBold. A missing tag or a non-String tag gets tfNormal.
			if(((String) tag).contains("bold"))
				c.setTypeface(tfBold);
			else if(((String) tag).contains("title"))
				c.setTypeface(tfTitle);
			else if(((String) tag).contains("italic"))
				c.setTypeface(tfItalic);
			else
				c.setTypeface(tfNormal);
		}
		else
			c.setTypeface(tfNormal);
	}

	private static void setCustomFont(ViewGroup v)
	{
		int len = v.getChildCount();
		processsViewGroup(v, len);
	}

}
