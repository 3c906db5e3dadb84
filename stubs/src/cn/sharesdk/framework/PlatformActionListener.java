// Stand-in for the share SDK (cn.sharesdk), which no registry serves: how a share went.
package cn.sharesdk.framework;

/**
 * Told how a share went.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform);

	void onError(Platform platform, Throwable error);
}
