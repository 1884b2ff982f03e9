/*
 * Builds a string of n random decimal digits from one shared Random. Leading zeros are kept, and
 * an n of zero or less gives an empty string.
 */
package com.altaza.common.common.util;

import java.util.Random;

/**
 * 数字相关的工具
 */
public class NumberFormatUtil {
	private static final Random RANDOM = new Random();

	/**
	 * n位随机数字
	 */
	public static String getRandom(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
