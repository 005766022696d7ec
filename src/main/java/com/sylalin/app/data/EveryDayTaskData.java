package com.sylalin.app.data;

/**
 * One day of the task schedule: its icon, done state (1) and whether it is today.
 */
public class EveryDayTaskData extends Entry {

	private static final long serialVersionUID = 1L;

	private int resId;
	private int status;
	private boolean toadyTask;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isToadyTask() {
		return toadyTask;
	}

	public void setToadyTask(boolean toadyTask) {
		this.toadyTask = toadyTask;
	}
}
