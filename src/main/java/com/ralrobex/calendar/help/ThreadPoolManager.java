/*
 * Lazy singleton that wraps one fixed-size executor with an unbounded queue.
 */
package com.ralrobex.calendar.help;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务共用的线程池
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance;
	private final ThreadPoolExecutor executor;

	private ThreadPoolManager() {
		// Core and maximum size are both the processor count plus one, for example 9 threads on an
		// 8-core device. Because the queue is unbounded, extra tasks wait instead of creating
		// threads, and by default the 60-second keep-alive does not apply to core threads.
		int size = Runtime.getRuntime().availableProcessors() + 1;
		executor = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	/** 只能移除还在排队、没开始执行的任务 */
	public void removeTask(Runnable task) {
		executor.remove(task);
	}
}
