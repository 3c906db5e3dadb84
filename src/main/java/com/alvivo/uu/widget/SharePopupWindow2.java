/*
 * Builds the share panel from the view_my_share layout and sends every tap through one click
 * handler. initViews looks up the five target views plus the cancel button and the blank area.
 * initEvents registers this object on all seven. onClick closes the panel and then maps the tapped
 * view's id to one listener method.
 */
package com.alvivo.uu.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.alvivo.uu.R;

/**
 * The share panel dropped under a page's title bar. It only offers the targets (WeChat, WeChat
 * moments, QQ, Qzone, Weibo) and tells the listener which one was tapped; the sharing itself is
 * the listener's. Any tap closes it.
 */
public class SharePopupWindow2 extends BasePopupWindow implements View.OnClickListener {

	private View vWechat, vWechatmoment, vQq, vQzone, vSinaweibo, vCancel, vBlankarea;
	private onShareItemClickListener mListener;

	public SharePopupWindow2(Activity context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.view_my_share, null), width, height);
	}

	@Override
	public void initViews() {
		vWechat = findViewById(R.id.share_wechat);
		vWechatmoment = findViewById(R.id.share_wechatmoment);
		vQq = findViewById(R.id.share_qq);
		vQzone = findViewById(R.id.share_qzone);
		vSinaweibo = findViewById(R.id.share_sinaweibo);
		vCancel = findViewById(R.id.btn_cancel);
		vBlankarea = findViewById(R.id.blankarea);
	}

	/**
	 * Uses the fields filled by initViews, so it must run after it; otherwise each call here fails
	 * on a null view.
	 */
	@Override
	public void initEvents() {
		vWechat.setOnClickListener(this);
		vWechatmoment.setOnClickListener(this);
		vQq.setOnClickListener(this);
		vQzone.setOnClickListener(this);
		vSinaweibo.setOnClickListener(this);
		vCancel.setOnClickListener(this);
		vBlankarea.setOnClickListener(this);
	}

	@Override
	public void init() {

	}

	public void setOnShareItemClickListener(onShareItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the null check means the panel also closes when no listener has been
		// set.
		dismiss();
		if (mListener == null) {
			return;
		}
		// Cancel and the blank area match no case, so a tap on them only closes the panel.
		switch (v.getId()) {
		case R.id.share_wechat:
			mListener.onWechatButtonClick();
			break;
		case R.id.share_wechatmoment:
			mListener.onWechatmomentButtonClick();
			break;
		case R.id.share_qq:
			mListener.onQqButtonClick();
			break;
		case R.id.share_qzone:
			mListener.onQzoneButtonClick();
			break;
		case R.id.share_sinaweibo:
			mListener.onSinaweiboButtonClick();
			break;
		}
	}

	public interface onShareItemClickListener {
		void onWechatButtonClick();

		void onWechatmomentButtonClick();

		void onQqButtonClick();

		void onQzoneButtonClick();

		void onSinaweiboButtonClick();
	}
}
