package com.alvivo.uu.util;

/**
 * String checks that the screens share.
 */
public class StringUtils {

	/** True for null, "" and text of white space only. */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}
}
