// Stand-in for the chat SDK (com.easemob), which no registry serves: the error its calls throw.
package com.easemob;

/**
 * Thrown by a chat call that failed; the message says why.
 */
public class EMException extends Exception {
	private static final long serialVersionUID = 1L;

	public EMException(String message) {
		super(message);
	}
}
