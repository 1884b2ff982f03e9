package com.project.common.common.util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class UserOnlineUtils {
	private static Map<String, HttpSession> onlineUserMap = new HashMap<String, HttpSession>();

	public static synchronized boolean addOnlineUser(String userName,HttpSession session){
		boolean isExixts = false;
		boolean existsUser = onlineUserMap.containsKey(userName);
		if( true == existsUser ){
			// 已在线的旧会话设为1秒后过期（同一会话再次登录时不过期）
			HttpSession userSession = onlineUserMap.get(userName);
			if( userSession != session ){
				userSession.setMaxInactiveInterval(1);
			}
			isExixts = true;
		}
		onlineUserMap.put(userName,session);
		return isExixts;
	}
	
	public static synchronized boolean exitOnlineUser(String userName){
		boolean isExixts = false;
		boolean existsUser = onlineUserMap.containsKey(userName);
		if( true == existsUser ){
			onlineUserMap.remove(userName);
			isExixts = true;
		}
	
		return isExixts;
	}
}
