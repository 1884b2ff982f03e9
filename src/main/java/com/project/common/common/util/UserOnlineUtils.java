/*
 * Keeps one session per user name in a static map. Both methods lock on the class, so an add and a
 * remove never interleave. Adding reports whether the name was already present. Removing reports
 * whether anything was removed.
 */
package com.project.common.common.util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class UserOnlineUtils {
	private static Map<String, HttpSession> onlineUserMap = new HashMap<String, HttpSession>();

	public static synchronized boolean addOnlineUser(String userName,HttpSession session){
		boolean isExists = false;
		boolean existsUser = onlineUserMap.containsKey(userName);
		if( true == existsUser ){
			// 已在线的旧会话设为1秒后过期（同一会话再次登录时不过期）
			HttpSession userSession = onlineUserMap.get(userName);
			if( userSession != session ){
				userSession.setMaxInactiveInterval(1);
			}
			isExists = true;
		}
		// The put runs in both branches, so the latest session always replaces the old entry.
		onlineUserMap.put(userName,session);
		return isExists;
	}
	
	public static synchronized boolean exitOnlineUser(String userName){
		boolean isExists = false;
		boolean existsUser = onlineUserMap.containsKey(userName);
		if( true == existsUser ){
			onlineUserMap.remove(userName);
			isExists = true;
		}
	
		return isExists;
	}
}
