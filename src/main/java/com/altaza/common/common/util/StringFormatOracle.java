/*
 * Fills numbered placeholders with arguments and doubles each single quote in the values, so a
 * value cannot end a quoted literal.
 */
package com.altaza.common.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按Oracle的规则格式化语句：{0}、{1}...依次填入参数，值中的单引号写为两个单引号
 */
public class StringFormatOracle {
	private static final Pattern PLACE = Pattern.compile("\\{(\\d+)\\}");

	public static String format(String string, Object... args) {
		Matcher m = PLACE.matcher(string);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int index = Integer.parseInt(m.group(1));
			// A placeholder with no matching argument stays as written, so "{4}" with four
			// arguments remains "{4}"; null becomes the text "null".
			String value = index < args.length ? String.valueOf(args[index]).replace("'", "''") : m.group();
			// quoteReplacement keeps a "$" or backslash in the value literal instead of reading it
			// as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
