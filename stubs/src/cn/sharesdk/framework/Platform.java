// Stand-in for the share SDK (cn.sharesdk), which no registry serves: a place to share to.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * A place to share to. Nothing is sent anywhere: share() keeps what it was handed, which
 * getSharedParams() gives back, and tells the listener it is done; it fails while the SDK is not
 * started.
 */
public class Platform {
	private final List<ShareParams> shared = new ArrayList<ShareParams>();
	private PlatformActionListener listener;

	Platform() {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (!ShareSDK.isStarted()) {
			if (listener != null) {
				listener.onError(this, new IllegalStateException("ShareSDK.initSDK was not called"));
			}
			return;
		}
		synchronized (shared) {
			shared.add(params);
		}
		if (listener != null) {
			listener.onComplete(this);
		}
	}

	/** What was handed to share here, oldest first. */
	public List<ShareParams> getSharedParams() {
		synchronized (shared) {
			return new ArrayList<ShareParams>(shared);
		}
	}

	/** What to share: a title, a text, a link and an image, shown as the share type says. */
	public static class ShareParams {
		private int shareType;
		private String title;
		private String text;
		private String url;
		private String imageUrl;

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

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
	}
}
