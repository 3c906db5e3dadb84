package com.alvivo.uu.common;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares the entity a page sets to one of the four places of the share popup, through the share
 * SDK (which the page has started), and tells the user how it went. With no entity set there is
 * nothing to share.
 */
public class MyShareUtil {
	/** The share SDK's names of the popup's four places: chat friend, chat moments, IM friend, IM zone. */
	private static final String CHAT_FRIEND = "chat_friend";
	private static final String CHAT_MOMENTS = "chat_moments";
	private static final String IM_FRIEND = "im_friend";
	private static final String IM_ZONE = "im_zone";

	private final Context context;
	private ShareEntity shareEntity;

	private final PlatformActionListener listener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(Platform platform, Throwable error) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	};

	public MyShareUtil(Context context) {
		this.context = context;
	}

	public void setShareEntity(ShareEntity shareEntity) {
		this.shareEntity = shareEntity;
	}

	public void onWechatButtonClick() {
		share(CHAT_FRIEND);
	}

	public void onWechatmomentButtonClick() {
		share(CHAT_MOMENTS);
	}

	public void onQqButtonClick() {
		share(IM_FRIEND);
	}

	public void onQzoneButtonClick() {
		share(IM_ZONE);
	}

	private void share(String platformName) {
		if (shareEntity == null) {
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setShareType(shareEntity.getShareType());
		params.setTitle(shareEntity.getTitle());
		params.setText(shareEntity.getText());
		params.setUrl(shareEntity.getUrl());
		params.setImageUrl(shareEntity.getImageUrl());
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(listener);
		platform.share(params);
	}

	/**
	 * What to share: a title, a text, a link and an image, and the share type that says how they
	 * show.
	 */
	public static class ShareEntity {
		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private int shareType;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
