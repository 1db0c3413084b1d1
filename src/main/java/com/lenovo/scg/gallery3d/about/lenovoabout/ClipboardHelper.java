/*
 * Reads and writes plain text on the system clipboard, returning the clip as a String or null when
 * it holds no text.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
	private final ClipboardManager mClipboardManager;

	public ClipboardHelper(Context context) {
		mClipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public String getText() {
		CharSequence text = mClipboardManager.getText();
		return text == null ? null : text.toString();
	}

	public void setText(String text) {
		mClipboardManager.setText(text);
	}
}
