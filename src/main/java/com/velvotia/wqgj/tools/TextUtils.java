/*
 * Turns face codes in chat text into inline pictures: each bracketed code the pattern matches is
 * looked up as a drawable of the app's package and, if one is found, covered by an ImageSpan of
 * that drawable.
 */
package com.velvotia.wqgj.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat text with faces. A face is written in the text as its code "[faceN]", the name of its
 * drawable in brackets, as the face grid (GridViewFaceAdapter) inserts it.
 */
public class TextUtils {

	private static final Pattern FACE = Pattern.compile("\\[(face\\d+)\\]");

	/** Shows content in the view, with each face code drawn as its picture when showFace is set. */
	public static void textViewSpan(Context ctx, TextView view, String content, boolean showFace) {
		if (content == null || !showFace) {
			view.setText(content);
			return;
		}
		SpannableString ss = new SpannableString(content);
		Matcher m = FACE.matcher(content);
		while (m.find()) {
			// getIdentifier returns 0 for a name with no drawable, so an unknown code such as
			// [face999] stays as plain text.
			int id = ctx.getResources().getIdentifier(m.group(1), "drawable", ctx.getPackageName());
			if (id != 0) {
				Drawable d = ctx.getResources().getDrawable(id);
				// Every face is drawn 35 by 35 pixels, whatever the drawable's own size.
				d.setBounds(0, 0, 35, 35);
				ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		view.setText(ss);
	}
}
