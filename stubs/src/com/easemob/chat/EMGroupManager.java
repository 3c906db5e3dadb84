// Stand-in for the chat SDK (com.easemob), which no registry serves: its group manager.
package com.easemob.chat;

/**
 * Groups of the chat service. Groups live on the chat server, which can't be had here, so the
 * user is in none.
 */
public class EMGroupManager {
	private static EMGroupManager instance;

	private EMGroupManager() {
	}

	public static synchronized EMGroupManager getInstance() {
		if (instance == null) {
			instance = new EMGroupManager();
		}
		return instance;
	}

	/** Loads the logged-in user's groups; with no server there are none to load. */
	public void loadAllGroups() {
	}
}
