/*
 * Builds a dialog whose content is a vertical, centred layout holding a spinner above one message
 * line, and setMessage changes that line after the dialog is built.
 */
package com.alvivo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small wait dialog: a spinner with a message.
 */
public class WaitDialog extends Dialog {
	private final TextView message;

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// Converts 16 density-independent pixels to screen pixels for the padding: at density 2.0
		// that is 32, and the cast truncates any fraction.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setGravity(Gravity.CENTER);
		layout.addView(message, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
