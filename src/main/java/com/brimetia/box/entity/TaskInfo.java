/*
 * Fixed once built: the constructor sets name, count and process, and there are only getters
 * afterwards. No check relates process to count.
 */
package com.brimetia.box.entity;

/** A task of the task center. */
public class TaskInfo {
	private String name;
	private int count;
	private int process;

	public TaskInfo(String name, int count, int process) {
		this.name = name;
		this.count = count;
		this.process = process;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public int getProcess() {
		return process;
	}
}
