/*
 * Keeps key-value settings from XML config files in a static in-memory map and writes changes back
 * to those files. init finds the files, reads each root function element, records the file path
 * per function id and flattens its items into valuesMap under underscore-joined keys.
 * getValueByArgs, get and list read under a shared read lock, while setValueByArgs (through set)
 * and reLoad rewrite a file and then update the map under the write lock. The maps, folder and
 * lock are static, so all instances and callers share one store.
 */
package com.project.common.common.util;

import com.altaza.common.common.util.PathMatcher;
import com.altaza.common.common.util.XmlManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CommonConfigHelper {

	static final Logger logger = LoggerFactory.getLogger(CommonConfigHelper.class);

	private static final String XMLDEFAULTENCODING = "UTF-8";
	/**
	 * Joins function, component and item ids into map keys, so an id containing an underscore
	 * makes set split the key into the wrong number of parts.
	 */
	private static final String SEPERATOR = "_";
	private static final String XMLROOT = "/function";
	private static final String XMLITEM = "/item";
	private static final String XMLCOMPONENT = "/component";
	private static final String FUNCTIONID = "id";
	private static final String COMPONENTID = "id";
	private static final String ITEMTAG = "item";
	private static final String ITEMKEY = "key";
	private static final String ITEMVALUE = "value";
	private static final String ITEMDESC = "desc";
	private static final String SUCCESS = "SUCCESS";

	/**
	 * One lock for the static maps across all instances: readers share it, while set and reLoad
	 * exclude everyone else.
	 */
	private static final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private static final Lock r = rwl.readLock();
	private static final Lock w = rwl.writeLock();

	/**
	 * Function id to the path of its config file, used by set and list to rewrite or read the
	 * file, and by reLoad when the ids match.
	 */
	private static Map<String, String> filePathMap = new HashMap<String, String>();

	/**
	 * Flattened settings: 'fid_key' for function-level items and 'fid_cid_key' for component
	 * items.
	 */
	private static Map<String, String> valuesMap = new HashMap<String, String>();
	private List<String> pathList; // 每个function配置文件的路径名称,方便有文件存储时重新载入

	private String configPath; // 配置文件路径属性

	/**
	 * Folder under the classpath root where reLoad writes a file for a function id it has no match
	 * for; it is joined with no separator added.
	 */
	private static String configFolder; // 配置文件存放的根目录

	public static String getConfigFolder() {
		return configFolder;
	}

	public static void setConfigFolder(String configFolder) {
		CommonConfigHelper.configFolder = configFolder;
	}

	public String getConfigPath() {
		return configPath;
	}

	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}

	/**
	 * Must run before any lookup, since the static maps start empty.
	 */
	public void init() {

		try {
			// 取得 配置路径下所有配置文件
			configPath = getConfigPath() == null ? "config/*/config_*.xml" : configPath;

			String classPath = "";
			// Takes the classpath root from the class loader, falling back to '.' when '' gives no
			// resource or an empty path.
			if (getClass().getClassLoader().getResource("") != null) {
				classPath = getClass().getClassLoader().getResource("").getPath();
			} else {
				classPath = getClass().getClassLoader().getResource(".").getPath();
			}

			// 这里要处理getClassLoader().getResource("") 返回为NULL或空的情况
			if ("".equals(classPath)) {
				classPath = getClass().getClassLoader().getResource(".").getPath();
			}
			// The resource path is URL-encoded, for example a space as %20, so it is decoded
			// before use as a file path.
			classPath = URLDecoder.decode(classPath, XMLDEFAULTENCODING);

			pathList = PathMatcher.getMatchList(new File(classPath), configPath);
			// With no matching file the maps stay as they are and the method returns after
			// logging.
			if (pathList.size() <= 0) {
				logger.error("未找到和 " + configPath + " 相匹配的配置文件");
				return;
			}

			// 循环所有相匹配的配置文件,并生成对应的配置数据值
			for (String path : pathList) {

				// Each file is handled on its own, so a file that fails to parse is logged and
				// skipped while the rest still load.
				try {

					Document confDom = XmlManager.createDom(path, XMLDEFAULTENCODING);

					Element ele = (Element) XmlManager.querySingle(XMLROOT, confDom);

					String functionId = ele.getAttribute(FUNCTIONID);

					if (functionId != null) {
						filePathMap.put(functionId, path);
					}
					// putAll merges, so a key repeated in several files keeps the value from the
					// file read last.
					valuesMap.putAll(packKeyValue2Map(functionId, confDom));
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
	}

	/**
	 * Persists one value: the file is parsed again from disk, the matching item element is
	 * replaced, the whole document is written back, and only then is the map updated, all under
	 * the write lock so no reader sees a half-done change.
	 */
	private static String set(String key, String value) {

		w.lock();
		try {
			// 从key中解析出functionId,componentId,propName
			String[] keys = key.split(SEPERATOR);
			// Two parts such as 'sms_port' mean a function-level item, three such as 'sms_gw_ip' a
			// component item; any other count returns 'illegal key' without writing.
			if (keys.length != 2) {
				if (keys.length != 3) {
					logger.error("illegal key " + key);
					return "illegal key " + key;
				} else {
					String functionId = keys[0];
					String componentId = keys[1];
					String propertyKey = keys[2];

					String filePath = filePathMap.get(functionId);
					Document confDom = XmlManager.createDom(filePath, XMLDEFAULTENCODING);
					NodeList componentNL = XmlManager.queryList(XMLROOT + XMLCOMPONENT, confDom);

					// Only the first component with that id is searched, and within it only the
					// first matching item is replaced.
					for (int i = 0; i < componentNL.getLength(); i++) {

						Element ele = (Element) componentNL.item(i);
						if (ele.getAttribute(COMPONENTID).equals(componentId)) {

							// 进行配置修改
							NodeList propNL = ele.getElementsByTagName(ITEMTAG);

							for (int k = 0; k < propNL.getLength(); k++) {

								Element propele = (Element) propNL.item(k);

								if (propele.getAttribute(ITEMKEY).equals(propertyKey)) {

									// 修改对应的key的值
									String desc = propele.getAttribute(ITEMDESC);

									// A fresh element replaces the old one, so attributes other
									// than key, value and desc are not carried over.
									Element newChild = confDom.createElement(ITEMTAG);
									newChild.setAttribute(ITEMKEY, propertyKey);
									newChild.setAttribute(ITEMVALUE, value);
									newChild.setAttribute(ITEMDESC, desc);

									ele.replaceChild(newChild, propele);
									break;
								}
							}
							break;
						}
					}
					// The file is written whether or not an item matched; with no match it goes
					// back unchanged and the map still takes the new value.
					XmlManager.writeDom(confDom, filePath, XMLDEFAULTENCODING, false, "");

				}
			} else {
				String functionId = keys[0];
				String propertyKey = keys[1];

				String filePath = filePathMap.get(functionId);
				Document confDom = XmlManager.createDom(filePath, XMLDEFAULTENCODING);
				Element root = confDom.getDocumentElement();
				// Only items directly under the root function element are function-level; items
				// inside components are not matched here.
				NodeList nodeList = XmlManager.queryList(XMLROOT + XMLITEM, confDom);

				for (int i = 0; i < nodeList.getLength(); i++) {

					Element ele = (Element) nodeList.item(i);
					if (ele.getAttribute(ITEMKEY).equals(propertyKey)) {

						// 修改对应的key的值
						String desc = ele.getAttribute(ITEMDESC);

						Element newChild = confDom.createElement(ITEMTAG);
						newChild.setAttribute(ITEMKEY, propertyKey);
						newChild.setAttribute(ITEMVALUE, value);
						newChild.setAttribute(ITEMDESC, desc);

						root.replaceChild(newChild, ele);
						break;
					}
				}
				XmlManager.writeDom(confDom, filePath, XMLDEFAULTENCODING, false, "");
			}

			String val = valuesMap.get(key);
			if (val != null) {
				valuesMap.remove(key);

			}
			// Reached only after a successful write, so a failed write leaves the map unchanged.
			valuesMap.put(key, value);
			return SUCCESS;
		} catch (Exception ex) {
			// Any failure while reading or writing the file is reported with the same message as a
			// malformed key.
			logger.error(ex.toString(), ex);
			return "illegal key " + key;
		} finally {
			w.unlock();
		}

	}

	/**
	 * 根据给定的key获取相应的value值
	 * 
	 * @deprecated 不建议直接通过key来获取相应的值，应该按functionId,componentId,propertyKey在生成的Map中获取相应的值
	 * @param key
	 * @return
	 */
	@Deprecated
	public static String get(String key) {

		// Returns null for an unknown key; the key must already be in the flattened form.
		r.lock();
		try {
			return valuesMap.get(key);
		} catch (Exception ex) {

			logger.error(ex.toString(), ex);
			return "no " + key + " 's value found";
		} finally {
			r.unlock();
		}

	}

	/**
	 * Reads the file in one call into a buffer sized by available(), then decodes it; any error is
	 * logged and gives null.
	 */
	private static String XML2String(String path, String encoding) {

		// read xml file to string.
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(path);
			byte[] buf = new byte[fis.available()];
			fis.read(buf);
			return new String(buf, encoding);

		} catch (Exception ex) {
			logger.error(ex.toString(), ex);
			return null;
		} finally {

			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.error(e.toString(), e);
				}
			}
		}

	}

	/**
	 * Takes a function id, not a flattened key, and returns that function's file as raw text; an
	 * unknown id gives a null path, which ends as a logged error and null.
	 */
	public static String list(String key) {

		r.lock();
		try {

			String filePath = filePathMap.get(key);
			return XML2String(filePath, XMLDEFAULTENCODING);
		} catch (Exception ex) {
			logger.error(ex.toString(), ex);
			return null;
		} finally {
			r.unlock();
		}
	}

	/**
	 * A null or empty componentId selects the function-level key, otherwise the component key,
	 * matching the keys setValueByArgs builds.
	 */
	public static String getValueByArgs(String functionId, String componentId, String itemKey) {

		r.lock();
		try {
			String returnValue = "";
			// 如果componentId为空，则取function级的配置项；否则componentId指实际的组件信息
			if (componentId == null || componentId.equals("")) {
				returnValue = valuesMap.get(functionId + SEPERATOR + itemKey);
			} else {

				returnValue = valuesMap.get(functionId + SEPERATOR + componentId + SEPERATOR + itemKey);
			}

			// Only the first ${name} is expanded, from JVM system properties, with an unset
			// property giving empty text; for example '${WORKDIR}logs' with WORKDIR '/opt/app/'
			// becomes '/opt/app/logs'.
			if (returnValue != null && returnValue.indexOf("${") != -1) {
				int start = returnValue.indexOf("${");
				int end = returnValue.indexOf("}");
				// start + 2 skips the two characters of '${'.
				String key = returnValue.substring(start + 1 + 1, end);
				String propertyValue = System.getProperty(key) == null ? "" : System.getProperty(key);// 系统变量
				returnValue = returnValue.substring(0, start) + propertyValue + returnValue.substring(end + 1);
			}

			// Null when no such key was loaded.
			return returnValue;
		} finally {
			r.unlock();
		}

	}

	/**
	 * Builds the same key as getValueByArgs and returns set's result, 'SUCCESS' or an 'illegal
	 * key' message.
	 */
	public static String setValueByArgs(String functionId, String componentId, String itemKey, String value) {

		// 如果componentId为空，则设置function级的配置项；否则componentId指实际的组件信息

		if (componentId == null || componentId.equals("")) {

			return set(functionId + SEPERATOR + itemKey, value);
		} else {

			// 设置值
			return set(functionId + SEPERATOR + componentId + SEPERATOR + itemKey, value);
		}
	}

	/**
	 * Flattens one parsed file into a new map without touching shared state, leaving the merge to
	 * the caller.
	 */
	private static Map<String, String> packKeyValue2Map(String funcId, Document confDom) {

		Map<String, String> tmpValuesMap = new HashMap<String, String>();

		// /function/item selects only items that are direct children of the root.
		NodeList funcPropNL = XmlManager.queryList(XMLROOT + XMLITEM, confDom);

		int funcPropLeng = funcPropNL.getLength();

		// 将当前属性插入到内存中.
		// 增加一些非线程控制的属性
		if (funcPropLeng > 0) {
			for (int m = 0; m < funcPropLeng; m++) {
				Element funcPropEle = (Element) funcPropNL.item(m);
				String funcPropKey = funcPropEle.getAttribute(ITEMKEY);
				String funcPropValue = funcPropEle.getAttribute(ITEMVALUE);
				funcPropKey = funcId + SEPERATOR + funcPropKey;

				if (funcPropKey != null) {
					tmpValuesMap.put(funcPropKey, funcPropValue);
				}
			}
		}

		NodeList nl = XmlManager.queryList(XMLROOT + XMLCOMPONENT, confDom);
		int size = nl.getLength();
		for (int i = 0; i < size; i++) {
			Element componentEle = (Element) nl.item(i);
			String componentId = componentEle.getAttribute(COMPONENTID);

			// getElementsByTagName finds item elements at any depth inside the component, not only
			// its direct children.
			NodeList propList = componentEle.getElementsByTagName(ITEMTAG);
			int leng = propList.getLength();
			for (int k = 0; k < leng; k++) {
				Element propEle = (Element) propList.item(k);
				String key = propEle.getAttribute(ITEMKEY);
				String value = propEle.getAttribute(ITEMVALUE);
				// For example function 'sms', component 'gw' and item 'ip' give 'sms_gw_ip'.
				String mapKey = funcId + SEPERATOR + componentId + SEPERATOR + key;

				if (mapKey != null) {
					tmpValuesMap.put(mapKey, value);
				}
			}

		}

		return tmpValuesMap;

	}

	/**
	 * Replaces a function's config with the given XML text, writing it to disk and merging its
	 * items into the map; any failure is logged and gives false.
	 */
	public static boolean reLoad(String functionId, String configContent) {

		w.lock();

		try {
			Document confDom = XmlManager.createDomByString(configContent);

			Element ele = (Element) XmlManager.querySingle(XMLROOT, confDom);

			String funcId = ele.getAttribute(FUNCTIONID);
			String filePath = "";
			// When the document's own id matches functionId ignoring case, the recorded file is
			// overwritten; otherwise the path is classpath root + config folder + 'config_' +
			// functionId + '.xml', and filePathMap is not updated.
			if (funcId.equalsIgnoreCase(functionId)) {
				filePath = filePathMap.get(funcId);
			} else {
				String classPath = CommonConfigHelper.class.getClassLoader().getResource("").getFile();
				classPath = URLDecoder.decode(classPath, XMLDEFAULTENCODING);
				filePath = classPath + getConfigFolder() + "config" + SEPERATOR + functionId + ".xml";
			}
			XmlManager.writeDom(confDom, filePath, XMLDEFAULTENCODING, false, "");
			// Keys come from the document's id, and putAll only adds or overwrites, so items left
			// out of the new content keep their old values in the map.
			valuesMap.putAll(packKeyValue2Map(funcId, confDom));

		} catch (Exception ex) {
			logger.error(ex.toString(), ex);
			return false;
		} finally {
			w.unlock();
		}
		return true;
	}
}
