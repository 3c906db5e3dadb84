/*
 * Popup with three search-category entries that dims its host activity while shown. showAtLocation
 * sets the activity window alpha to 0.5, and the dismiss listener set in the constructor puts it
 * back to 1.0. Clicks on the entries are dispatched by view id to an optional listener, and every
 * click then closes the popup.
 */
package com.alvivo.uu.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.R;

public class SearchChoicePopupWindow extends BasePopupWindow implements
		View.OnClickListener {
	private final Activity mContext;
	private RelativeLayout blankarea;
	private onSearchItemClickListener listener;
	private TextView vCoach,vBably,vMerchant;

	public SearchChoicePopupWindow(Activity context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.view_search_choice,
				null), width, height);
		mContext = context;
		
		// Every close path, including entry clicks and blank-area taps, ends here and restores
		// full opacity.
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
		vCoach = (TextView) findViewById(R.id.coach);
		vBably = (TextView) findViewById(R.id.bably);
		vMerchant = (TextView) findViewById(R.id.merchant);
		blankarea = (RelativeLayout)findViewById(R.id.blankarea);
		// A tap outside the three entries closes the popup without notifying the listener.
		blankarea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	@Override
	public void initEvents() {
		vCoach.setOnClickListener(this);
		vBably.setOnClickListener(this);
		vMerchant.setOnClickListener(this);
	}

	@Override
	public void init() {

	}
	
	/**
	 * Alpha is lowered only after the popup is shown, and the attributes are written back so the
	 * dimming applies.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		WindowManager.LayoutParams params =  mContext.getWindow().getAttributes();
	    params.alpha=0.5f; 
	    mContext.getWindow().setAttributes(params); 
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.coach:
			if (listener != null)
				listener.onCoachButtonClick();
			break;

		case R.id.bably:
			if (listener != null)
				listener.onBablyButtonClick();
			break;

		case R.id.merchant:
			if (listener != null)
				listener.onMerchantButtonClick();
			break;
		}

		// Reached for every id, including unmatched ones, so the popup always closes after a
		// click.
		dismiss();
	}

	public interface onSearchItemClickListener {
		public abstract void onCoachButtonClick();

		public abstract void onBablyButtonClick();

		public abstract void onMerchantButtonClick();

	}
	/**
	 * Sets or replaces the single listener; passing null stops notifications but clicks still
	 * dismiss.
	 */
	public void onSearchItemClickListener(onSearchItemClickListener listener) {
		this.listener = listener;
	}
}
