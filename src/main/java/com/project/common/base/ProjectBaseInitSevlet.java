/*
 * Servlet startup that runs the base initialisation, then creates a tempfile folder under the
 * WORKDIR system property.
 */
package com.project.common.base;

import com.altaza.common.base.BaseInitSevlet;

import java.io.File;

import javax.servlet.ServletException;

/**
 * 在项目中初始化一些参数和配置文件
 */
public class ProjectBaseInitSevlet extends BaseInitSevlet {
	private static final long serialVersionUID = -5122376556372824388L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.GenericServlet#init()
	 */
	@Override
	public void init() throws ServletException {

		super.init();

		try {

			// 在应用根目录下创建临时文件目录tempfile
			String tempFileDir = System.getProperty("WORKDIR").replace("\\", "/") + "tempfile" + "/";
			File tempFile = new File(tempFileDir);
			if (!tempFile.exists()) {
				tempFile.mkdir();
				// 初始化信息的输出
				System.out.println("-- tempFile creating ...   success.");
			}

		} catch (Exception e) {

			// An unset WORKDIR makes replace throw, which is only logged, so startup goes on.
			_logger.error(e.getMessage(), e);
		}

	}
}
