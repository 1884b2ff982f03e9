/*
 * Servlet that runs the command string from the cmd parameter through the node network unit's
 * invoker and turns the result into a command JSON answer. Results are told apart by exact runtime
 * class: null fails, a Boolean succeeds or fails by its value, an ArrayList becomes a list answer,
 * a String is passed through, and anything else is reported as an undefined type.
 */
package com.altaza.common.base;

import com.altaza.common.common.util.JsonBuilder;
import com.altaza.framework.control.VisitControlException;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cmd extends BaseHttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(Cmd.class);

	@Override
	public void main() throws Exception {
		try {
			// getInPut without isNull makes cmd required; its absence throws the missing-parameter
			// message, which the generic catch below reports.
			String _cmdString = getInPut("cmd");// 获取cmd参数
			Object _obj = GlobleStaticHandler.networkUnit.invoker.exeCmd(_cmdString);// 通过引擎进行调用
			if (null == _obj) {
				doOutPut(JsonBuilder.genCmdFailure("指令未正确执行."));
			} else if (_obj.getClass() == Boolean.class) {
				if (Boolean.valueOf(_obj.toString())) {
					doOutPut(JsonBuilder.genCmdSuccess("命令执行成功", "true"));
				} else {
					doOutPut(JsonBuilder.genCmdFailure("命令执行失败"));
				}
			} else if (_obj.getClass() == ArrayList.class) {
				doOutPut(JsonBuilder.genCmdFromList((List) _obj, "命令执行成功"));
			} else if (_obj.getClass() == String.class) {
				doOutPut(JsonBuilder.genCmdSuccess("命令执行成功", (String) _obj));
			} else {
				doOutPut(JsonBuilder.genCmdFailure("未定义的数据类型."));
			}
		} catch (VisitControlException e) {
			logger.error(e.getMessage(), e);
			// Access-control failures report their error code and message instead of the exception
			// message.
			doOutPut(JsonBuilder.genCmdFailure(e.getErrorCode() + " " + e.getErrorMsg()));
		} catch (Exception e) {
			// Every exception is answered here, so onInit's own failure path is not reached from
			// main for this servlet.
			logger.error(e.getMessage(), e);
			doOutPut(JsonBuilder.genCmdFailure(e.getMessage()));
		}
	}

	@Override
	public void onDispose() throws Exception {
	}
}
