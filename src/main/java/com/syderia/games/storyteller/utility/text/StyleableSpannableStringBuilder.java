/*
 * Appends text in bold or italic by wrapping it in a StyleSpan, and returns the builder so calls
 * can be chained.
 */
package com.syderia.games.storyteller.utility.text;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * SpannableStringBuilder that can append text in bold or italic.
 */
public class StyleableSpannableStringBuilder extends SpannableStringBuilder {

	public StyleableSpannableStringBuilder appendBold(String text) {
		return appendWithStyle(text, Typeface.BOLD);
	}

	public StyleableSpannableStringBuilder appendItalic(String text) {
		return appendWithStyle(text, Typeface.ITALIC);
	}

	private StyleableSpannableStringBuilder appendWithStyle(String text, int style) {
		int start = length();
		append(text);
		// The span runs from the old length to the new one. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
		// appended later outside the style.
		setSpan(new StyleSpan(style), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}
}
