/*
 * Splits the text into lines during measurement and draws those lines by hand in onDraw, which
 * never calls the base drawing. onMeasure runs breakLines on the width inside the padding, filling
 * mLines and mLineEnds in step. onDraw indexes both lists together, so they must stay the same
 * length.
 */
package com.alvivo.uu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView for long Chinese paragraphs that lays the text out itself, character by character,
 * and justifies every line that is not the last of its paragraph, so both edges stay straight.
 * Line breaks ('\n') start a new paragraph.
 */
public class XRTextView extends TextView {

	private final List<String> mLines = new ArrayList<String>();
	/** For each line, whether it ends its paragraph (such lines are not stretched). */
	private final List<Boolean> mLineEnds = new ArrayList<Boolean>();

	public XRTextView(Context context) {
		super(context);
	}

	public XRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XRTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int available = width - getPaddingLeft() - getPaddingRight();
		breakLines(available);
		// The height is one line height per broken line plus vertical padding: for example, 3
		// lines of 40 with 10 of top and 10 of bottom padding give 140, before the measure spec
		// caps or overrides it.
		int height = getPaddingTop() + getPaddingBottom() + mLines.size() * getLineHeight();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	private void breakLines(int available) {
		mLines.clear();
		mLineEnds.clear();
		if (available <= 0) {
			return;
		}
		TextPaint paint = getPaint();
		// The limit -1 keeps trailing empty strings, so a text ending in '\n' gets a final empty
		// paragraph, which becomes an empty line that still takes a line of height.
		String[] paragraphs = getText().toString().split("\n", -1);
		for (String paragraph : paragraphs) {
			StringBuilder line = new StringBuilder();
			float lineWidth = 0;
			for (int i = 0; i < paragraph.length(); i++) {
				String ch = paragraph.substring(i, i + 1);
				float w = paint.measureText(ch);
				// A line breaks before the character that would overflow, but only if the line
				// already holds something, so a character wider than the whole space still gets a
				// line of its own.
				if (lineWidth + w > available && line.length() > 0) {
					mLines.add(line.toString());
					mLineEnds.add(false);
					line = new StringBuilder();
					lineWidth = 0;
				}
				line.append(ch);
				lineWidth += w;
			}
			mLines.add(line.toString());
			mLineEnds.add(true);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		Paint.FontMetrics fm = paint.getFontMetrics();
		float y = getPaddingTop() - fm.ascent;
		for (int i = 0; i < mLines.size(); i++) {
			String line = mLines.get(i);
			float x = getPaddingLeft();
			float gap = 0;
			if (!mLineEnds.get(i) && line.length() > 1) {
				// The spare width is spread over the gaps between characters: a 10-character line
				// measuring 280 in 300 available gets 20 / 9 ≈ 2.2 extra after each character but
				// the last. Lines of one character are skipped, which avoids dividing by zero.
				gap = (available - paint.measureText(line)) / (line.length() - 1);
			}
			for (int j = 0; j < line.length(); j++) {
				String ch = line.substring(j, j + 1);
				canvas.drawText(ch, x, y, paint);
				x += paint.measureText(ch) + gap;
			}
			y += getLineHeight();
		}
	}
}
