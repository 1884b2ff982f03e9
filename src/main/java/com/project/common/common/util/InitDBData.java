/*
 * Builds SQL insert scripts as text for tasks, task options, option items and gateways; nothing
 * here runs against a database. Each public method joins header lines and statements with CRLF.
 * Private helpers fill one template each through String.format, writing every value, numbers
 * included, inside quoted literals. The same ids link the tables: a task id is reused as its
 * option id, and option items point at a node's or gateway's option id.
 */
package com.project.common.common.util;

import com.altaza.common.common.model.NodeConfig;

/**
 * 根据维护人员录入的信息生成相关SQL
 */
public class InitDBData {
	
	/**
	 * Four columns filled in order: task id, program id, then the task name twice.
	 */
	private static final String INSERTTASKSQL = "insert into tl_task values('%s','%s','%s','%s');";
	private static final String INSERTTASKOPT = "insert into tl_task_opt(numoptid,numtaskid,numtypeid,vc2optname) values('%s','%s','%s','%s');";
	/**
	 * Only the first five columns come from arguments; the rest are fixed literals, with sysdate
	 * as input time and status '0'.
	 */
	private static final String INSERTGATEWAY = "insert into tl_gateway(numgwid,numgwtypeid,vc2gatewayname,vc2type,numopid,vc2gwip,vc2gwport,vc2moip,vc2moport,vc2spid,vc2spnum,vc2gwusername,vc2gwpassword,numgroupmembermax,vc2speed,numinstid,vc2pacttype,datinput,numbusarea,numbw,numext,numblackflag,numlongflag,numpftype,vc2oapic,numarea,numshare,numstatus)values('%s','%s','%s','%s','%s','1','1','1','1','1','1','1','1','1','1','1','1',sysdate,'1','1','1','1','1','1','1','1','1','0');";
	/**
	 * The item id is taken from a database sequence, so only the other five values come from
	 * arguments.
	 */
	private static final String INSERTTASKOPTITEM = "insert into tl_task_opt_item(numitemid,numoptid,numtypeid,vc2key,vc2value,vc2name)values(TLSEQ_TASK_OPT_ITEM.NEXTVAL,'%s','%s','%s','%s','%s');";

	/**
	 * 初始化网元信息
	 * 
	 * @param node
	 * @param numTypeId
	 * @param numProgramId
	 * @return
	 */
	public String initNode(NodeConfig node, int numTypeId, int numProgramId) {
		StringBuffer initData = new StringBuffer();
		initData.append("\r\n-----生成网元信息\r\n");
		// The node id serves as both task id and option id, which initGateway and
		// initCommunication rely on when they pass nodeId as the option id for MODULE_LIST items.
		initData.append(getTaskSQL(node.getId(), numProgramId, node.getName()));
		initData.append("\r\n");
		initData.append(getTaskOptSQL(node.getId(), node.getId(), numTypeId, node.getName()));
		return initData.toString();
	}

	/**
	 * 增加网关
	 * 
	 * @param nodeId
	 * @param start
	 * @param nums
	 * @return
	 */
	public String initGateway(int nodeId,int numTypeId, int start, int nums, int numGwTypeId, String vc2Type, int numOpId, String vc2TypeName, int programId) {
		StringBuffer initData = new StringBuffer();
		initData.append("\r\n");
		// Gateway ids fall in the node's block of 100 while start + nums is at most 100; for
		// example nodeId 3, start 5 and nums 2 give 305 and 306, named vc2TypeName + '305' and so
		// on.
		int numGatewayStart = nodeId*100 + start;
		initData.append("------tl_gateway增加数据");
		initData.append("\r\n");
		// Five loops over the same id range emit gateway rows, task rows, option rows, node items
		// and gateway items, grouped by table rather than by gateway.
		for (int i = 0; i < nums; i++) {
			initData.append(getGatewaySQL(numGatewayStart + i,numGwTypeId, vc2TypeName + (numGatewayStart + i), vc2Type, numOpId));
			initData.append("\r\n");
		}
		initData.append("\r\n");
		initData.append("------初始化tl_task网关数据");
		initData.append("\r\n");
		for (int i = 0; i < nums; i++) {
			initData.append(getTaskSQL(numGatewayStart + i, programId, vc2TypeName + (numGatewayStart + i)));
			initData.append("\r\n");
		}
		initData.append("\r\n");
		initData.append("------初始化tl_task_opt网关数据");
		initData.append("\r\n");
		for (int i = 0; i < nums; i++) {
			// Each gateway's option id equals its task id, as initNode does for nodes.
			initData.append(getTaskOptSQL(numGatewayStart + i,numGatewayStart + i ,numTypeId, vc2TypeName + (numGatewayStart + i)));
			initData.append("\r\n");
		}
		initData.append("\r\n");
		initData.append("------初始化tl_task_opt_item网元增加网关任务数据");
		initData.append("\r\n");
		for (int i = 0; i < nums; i++) {
			String value = String.valueOf(numGatewayStart + i);
			// Each gateway id is added to the node's option as a MODULE_LIST entry, with the id as
			// both value and name.
			initData.append(getTaskOptItemSQL(nodeId, numTypeId, "MODULE_LIST", value, value));
			initData.append("\r\n");
		}
		initData.append("\r\n");
		initData.append("------初始化tl_task_opt_item网关任务增加网关编号");
		initData.append("\r\n");
		for (int i = 0; i < nums; i++) {
			String value = String.valueOf(numGatewayStart + i);
			// Each gateway's own option gets a gatewayId item holding that gateway's id.
			initData.append(getTaskOptItemSQL(numGatewayStart + i, numTypeId, "gatewayId", value, value));
			initData.append("\r\n");
		}
		return initData.toString();
	}

	/**
	 * tl_task表的数据
	 * 
	 * @param taskId
	 * @param numProgramId
	 * @param taskName
	 * @return
	 */
	private String getTaskSQL(int taskId, int numProgramId, String taskName) {
		StringBuffer initData = new StringBuffer();
		initData.append(String.format(INSERTTASKSQL,taskId,numProgramId,taskName,taskName));
		return initData.toString();
	}

	/**
	 * tl_task_opt表的数据
	 * 
	 * @param numOptId
	 * @param numTaskId
	 * @param numTypeId
	 * @param vc2OptName
	 * @return 
	 */
	private String getTaskOptSQL(int numOptId, int numTaskId, int numTypeId, String vc2OptName) {
		StringBuffer initData = new StringBuffer();
		initData.append(String.format(INSERTTASKOPT,numOptId,numTaskId,numTypeId,vc2OptName));
		return initData.toString();
	}

	/**
	 * tl_task_opt_item表的数据
	 * 
	 * @param numoptid
	 * @param numtypeid
	 * @param vc2key
	 * @param vc2value
	 * @param vc2name
	 * @return
	 */
	private String getTaskOptItemSQL(int numoptid, int numtypeid, String vc2key, String vc2value, String vc2name) {
		StringBuffer initData = new StringBuffer();
		initData.append(String.format(INSERTTASKOPTITEM,numoptid,numtypeid,vc2key,vc2value,vc2name));
		return initData.toString();
	}

	/**
	 * tl_gateway表数据
	 * 
	 * @param numgwid
	 * @param numgwtypeid
	 * @param vc2gatewayname
	 * @param vc2type
	 * @param numopid
	 * @return
	 */
	private String getGatewaySQL(int numgwid,int numgwtypeid, String vc2gatewayname, String vc2type, int numopid) {
		StringBuffer initData = new StringBuffer();
		initData.append(String.format(INSERTGATEWAY,numgwid,numgwtypeid,vc2gatewayname,vc2type,numopid));
		return initData.toString();
	}
	
	/**初始化通信任务
	 * 
	 * @param nodeId
	 * @param taskId
	 * @param numProgramId
	 * @param vc2TaskName
	 * @param numTypeId
	 * @return
	 */
	public String initCommunication(int nodeId,int taskId, int numProgramId, String vc2TaskName,int numTypeId){
		StringBuffer initData = new StringBuffer();
		initData.append("\r\n");
		initData.append("------初始化tl_task通信任务");
		initData.append("\r\n");
		initData.append(getTaskSQL(taskId, numProgramId, vc2TaskName));
		initData.append("\r\n");
		initData.append("------初始化tl_task_opt_item通信任务");
		initData.append("\r\n");
		// Links the new task to the node's option as a MODULE_LIST entry, the task id serving as
		// both value and name.
		initData.append(getTaskOptItemSQL(nodeId, numTypeId, "MODULE_LIST", String.valueOf(taskId), String.valueOf(taskId)));
		return initData.toString();
	}
	
	/**网元增加已有任务
	 * 
	 * @param numoptid
	 * @param numtypeid
	 * @param vc2key
	 * @param vc2value
	 * @param vc2name
	 * @return
	 */
	public String initNodeAddTask(int numoptid, int numtypeid, String vc2key, String vc2value,String vc2name){
		StringBuffer initData = new StringBuffer();
		initData.append("\r\n");
		initData.append("------网元增加已有任务");
		initData.append("\r\n");
		// Adds one option item as given, for attaching an existing task to a node.
		initData.append(getTaskOptItemSQL(numoptid, numtypeid, vc2key,vc2value, vc2name));
		return initData.toString();
	}
}
