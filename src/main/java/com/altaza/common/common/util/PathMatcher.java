/*
 * Walks a directory tree recursively. It builds each file's path relative to the root with forward
 * slashes and tests that path against an Ant pattern. It collects the absolute paths of the files
 * that match.
 */
package com.altaza.common.common.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.AntPathMatcher;

/**
 * 按Ant风格的路径规则查找目录下的文件
 */
public class PathMatcher {
	private static final AntPathMatcher MATCHER = new AntPathMatcher();

	/**
	 * @return root下相对路径与pattern相匹配的文件的绝对路径
	 */
	public static List<String> getMatchList(File root, String pattern) {
		List<String> matchList = new ArrayList<String>();
		addMatch(matchList, root, "", pattern);
		return matchList;
	}

	private static void addMatch(List<String> matchList, File dir, String relative, String pattern) {
		File[] files = dir.listFiles();
		// listFiles returns null when dir is not a directory or cannot be read, and that subtree
		// is then skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String path = relative + file.getName();
			// Directories are only descended into, never added themselves.
			if (file.isDirectory()) {
				addMatch(matchList, file, path + "/", pattern);
			} else if (MATCHER.match(pattern, path)) {
				matchList.add(file.getAbsolutePath());
			}
		}
	}
}
