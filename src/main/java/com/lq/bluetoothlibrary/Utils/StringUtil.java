package com.lq.bluetoothlibrary.Utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Cuts text into pieces of at most length characters; empty for null or empty text.
	 */
	public static List<String> splitTextByLength(String text, int length) {
		List<String> list = new ArrayList<String>();
		if (text == null) {
			return list;
		}
		for (int i = 0; i < text.length(); i += length) {
			list.add(text.substring(i, Math.min(text.length(), i + length)));
		}
		return list;
	}

	/**
	 * Like splitTextByLength, but null for empty text.
	 */
	public static List<String> getStrList(String text, int length) {
		if (isEmpty(text)) {
			return null;
		}
		return splitTextByLength(text, length);
	}
}
