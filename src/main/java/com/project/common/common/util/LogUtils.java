/*
 * Builds one-line log texts for save, update and delete operations. The operation key and the
 * success or failure outcome are each turned into display text by CommonConfigHelper under
 * function id "0", and the given objects are joined between them. The three shortcut methods only
 * fix the operation key and pass everything else through to getLogDetail.
 */
package com.project.common.common.util;

public class LogUtils {
	public static final String FUNCTION_ID = "0";

	public static final String FUNCTION_COMPONENT_ID = "1";

	/**
	 * 操作类型ID
	 *  1.新增 2.修改 3.删除 4.查询 5.导出
	 */
	public static final String FUNCTION_ITEM_SAVE = "save";
	public static final String FUNCTION_ITEM_UPDATE = "update";
	public static final String FUNCTION_ITEM_DELETE = "delete";
	public static final String FUNCTION_ITEM_SELECT = "select";
	public static final String FUNCTION_ITEM_EXPORT = "export";
	
	/**
	 * Keys "1" to "15" are held as strings, like the other ids in this class.
	 */
	public static final String FUNCTION_COMPONENT_ITEM_KEY_LOGIN = "1";
	public static final String FUNCTION_COMPONENT_ITEM_KEY_CHANNEL = "2";
	public static final String FUNCTION_COMPONENT_ITEM_KEY_LOGOUT = "3";
	public static final String OPERATION_TYPE_KEY_DEPARTMENT_PREMISSION = "4";
	public static final String OPERATION_TYPE_KEY_USER_PREMISSION = "5";
	public static final String OPERATION_TYPE_KEY_ROLE_PREMISSION = "6";
	public static final String OPERATION_TYPE_KEY_MENU = "7";
	public static final String OPERATION_TYPE_KEY_BLACK_LIST = "8";
	public static final String OPERATION_TYPE_KEY_WHITE_LIST = "9";
	public static final String OPERATION_TYPE_KEY_UPDATE_PROFILE = "10";
	public static final String OPERATION_TYPE_KEY_COSTOMER_USER_GROUP = "11";
	public static final String OPERATION_TYPE_KEY_COSTOMER_OPERATION = "12";
	public static final String OPERATION_TYPE_KEY_SMS_SEND = "13";
	public static final String OPERATION_TYPE_KEY_DIRTY_WORD= "14";
	public static final String OPERATION_TYPE_KEY_EXTRACT_NUMBER= "15";

	/**
	 * getLogDetail looks these keys up to turn its boolean outcome into display text.
	 */
	public static final String OPERATION_SUCCESS = "success";
	public static final String OPERATION_FAILED = "failed";
	
	public static String getLogSaveDetail(boolean isSuccess,Object ... object) {
		return getLogDetail(FUNCTION_ITEM_SAVE,isSuccess,object);
	}
	
	public static String getLogUpdateDetail(boolean isSuccess,Object ... object) {
		return getLogDetail(FUNCTION_ITEM_UPDATE,isSuccess,object);
	}
	public static String getLogDeleteDetail(boolean isSuccess,Object ... object) {
		return getLogDetail(FUNCTION_ITEM_DELETE,isSuccess,object);
	}
	/**
	 * Result shape is name, space, joined objects, space, outcome: key "save", true and objects 7
	 * and "a" give the save name, then " 7, a ", then the success text. With no objects the middle
	 * is empty, which leaves two spaces.
	 */
	public static String getLogDetail(String operationKey,boolean isSuccess,Object ... object) {
		String operationName = CommonConfigHelper.getValueByArgs(FUNCTION_ID, null, operationKey);
		String success = isSuccess==true?CommonConfigHelper.getValueByArgs(FUNCTION_ID, null, OPERATION_SUCCESS):CommonConfigHelper.getValueByArgs(FUNCTION_ID, null, OPERATION_FAILED);
		
		String result = "";
		// An array passed explicitly as null skips the join; null elements are appended as the
		// text "null".
		if(object!=null) {
			for(int i=0;i<object.length;i++) {
				// The separator goes only between items, so a single item gets no comma.
				if(result.length()>0) {
					result += ", ";
				}
				result += object[i];
			}
		}
		// A null lookup result would be printed as "null" by string concatenation.
		return operationName+" "+result+" "+success;
	}
}
