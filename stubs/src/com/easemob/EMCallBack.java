// Stand-in for the chat SDK (com.easemob), which no registry serves: the callback of its calls.
package com.easemob;

/**
 * Told how a chat call went. The stand-in answers at once, on the caller's thread.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
