/*
 * Holds one network element's numeric id and its name, each exposed through a plain getter and
 * setter.
 */
package com.altaza.common.common.model;

/**
 * 网元信息
 */
public class NodeConfig {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
