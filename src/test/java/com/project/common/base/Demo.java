/*
 * Maps one row of the demo table: a generated id, a required name and an age.
 */
package com.project.common.base;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An application's entity.
 */
@Entity
@Table(name = "demo")
public class Demo {
	/**
	 * The database generates the id on insert, and save returns it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long id;
	/**
	 * A null name makes the save fail with a not-null error.
	 */
	@Column(nullable = false)
	public String name;
	public int age;

	public Demo() {
	}

	public Demo(String name, int age) {
		this.name = name;
		this.age = age;
	}
}
