/*
 * Posts the first constructor argument as an error log on its own thread, printing any exception
 * instead of passing it on.
 */
package com.bralevex.calendardc.task;

import com.bralevex.calendardc.util.AppUtil;

public class LogAsyncTask extends Thread{
	private String[] params;
	public LogAsyncTask(String... params) {
		this.params = params;
	}
	@Override
	public void run() {
		try {
			AppUtil.postErrorLog(params[0]);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
