/*
 * Matches whole strings against patterns that are compiled anew on each call: either eleven digits
 * alone, or eleven digits followed by "|[...]".
 */
package com.project.common.common.util;

import java.util.regex.Pattern;

public class PatternUtils {
	
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("^[0-9]{11}");
		return pattern.matcher(str).matches();
	}
	
	public static boolean isDivNumric(String str) {
		Pattern pattern = Pattern.compile("^[0-9]{11}\\|\\[.*\\]$");
		return pattern.matcher(str).matches();
	}
	
	
}
