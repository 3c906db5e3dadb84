/*
 * Popup menu with three entries and an unread-count badge on the message entry, which dims its
 * host activity while shown. showAtLocation lowers the activity window alpha to 0.5, and the
 * dismiss listener set in the constructor restores 1.0. Because every way of closing it goes
 * through dismiss, both an entry click and a tap on the blank area undo the dimming. Entry clicks
 * are routed by view id to an optional listener.
 */
package com.alvivo.uu.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alvivo.uu.R;

public class MessageChoicePopupWindow extends BasePopupWindow implements
		View.OnClickListener {
	/**
	 * Host activity whose window alpha is changed on show and restored on dismiss.
	 */
	private final Activity mContext;
	private LinearLayout shake,sweep;
	private BadgeView badge1;
	private RelativeLayout message,blankarea;
	private onMessageItemClickListener mOnBarItemClickListener;

	public MessageChoicePopupWindow(Activity context, int width,
			int height) {
		super(LayoutInflater.from(context).inflate(
				R.layout.view_message_choice, null), width, height);
		mContext = context;
		// Restores full opacity whenever the popup closes, pairing with the 0.5 set in
		// showAtLocation.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params =  mContext.getWindow().getAttributes();
				params.alpha=1.0f; 
				mContext.getWindow().setAttributes(params); 
			}
		});
		
	}

	@Override
	public void initViews() {
		message = (RelativeLayout) findViewById(R.id.message);
		sweep = (LinearLayout) findViewById(R.id.sweep);
		shake = (LinearLayout) findViewById(R.id.shake);
		shake = (LinearLayout) findViewById(R.id.shake);
		blankarea = (RelativeLayout)findViewById(R.id.blankarea);
		// Tapping outside the entries closes the popup, which also clears the dimming.
		blankarea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
	
	/**
	 * Sets the count on a badge anchored to the message entry, creating the badge on the first
	 * call and reusing it after that. For example, a count of 3 shows "3", while 0 or any negative
	 * count hides it.
	 */
	public void remind(int message){
		if(null == badge1){
			badge1 = new BadgeView(mContext, this.message);
		}
		badge1.setText(message+"");
		badge1.setBadgePosition(2);
		badge1.setTextColor(Color.WHITE);
		badge1.setBadgeBackgroundColor(Color.RED);
		badge1.setTextSize(12);
		badge1.setBadgeMargin(5);
		if(message>=1){
			badge1.show();
		}else{
			badge1.hide();
		}
	}

	@Override
	public void initEvents() {
		message.setOnClickListener(this);
		sweep.setOnClickListener(this);
		shake.setOnClickListener(this);
	}

	@Override
	public void init() {

	}
	
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Dims only after the popup is shown; the window attributes must be written back for the
		// change to apply.
		WindowManager.LayoutParams params =  mContext.getWindow().getAttributes();
	    params.alpha=0.5f; 
	    mContext.getWindow().setAttributes(params); 
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.message:
			if (mOnBarItemClickListener != null)
				mOnBarItemClickListener.onMessageButtonClick();
			break;

		case R.id.sweep:
			if (mOnBarItemClickListener != null)
				mOnBarItemClickListener.onSweepButtonClick();
			break;

		case R.id.shake:
			if (mOnBarItemClickListener != null)
				mOnBarItemClickListener.onShakeButtonClick();
			break;
		}

		// Runs for every clicked id, so the popup closes even when no listener is set.
		dismiss();
	}

	public interface onMessageItemClickListener {
		public abstract void onMessageButtonClick();

		public abstract void onSweepButtonClick();

		public abstract void onShakeButtonClick();
	}

	public void setOnMessageItemClickListener(
			onMessageItemClickListener listener) {
		this.mOnBarItemClickListener = listener;
	}

}
