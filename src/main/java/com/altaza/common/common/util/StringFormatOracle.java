package com.altaza.common.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按Oracle的规则格式化语句：{0}、{1}...依次填入参数，参数中的数组就地展开，值中的单引号写为两个单引号
 */
public class StringFormatOracle {
	private static final Pattern PLACE = Pattern.compile("\\{(\\d+)\\}");

	public static String format(String string, Object... args) {
		List<Object> values = new ArrayList<Object>();
		spread(values, args);
		Matcher m = PLACE.matcher(string);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int index = Integer.parseInt(m.group(1));
			String value = index < values.size() ? String.valueOf(values.get(index)).replace("'", "''") : m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static void spread(List<Object> values, Object[] args) {
		if (args == null) {
			return;
		}
		for (Object arg : args) {
			if (arg instanceof Object[]) {
				spread(values, (Object[]) arg);
			} else {
				values.add(arg);
			}
		}
	}
}
