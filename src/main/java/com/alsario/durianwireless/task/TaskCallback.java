package com.alsario.durianwireless.task;

/**
 * 异步任务接口。
 * 
 */
public interface TaskCallback {
	/**
	 * 执行。
	 */
	String produce(String... params);

	/**
	 * 调用。
	 */
	void consume(String result);
}
