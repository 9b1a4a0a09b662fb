package norvilia.android.tsou.task;

import android.util.Log;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 任务管理: one worker thread takes the queued tasks by priority. submit never blocks and may be
 * called from any thread.
 */
public class TaskManager {
	private static final String TAG = "TaskManager";
	private static TaskManager instance;

	private final PriorityBlockingQueue<Task> queue = new PriorityBlockingQueue<Task>();
	private final AtomicLong sequence = new AtomicLong();

	private TaskManager() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					Task task;
					try {
						task = queue.take();
					} catch (InterruptedException e) {
						continue;
					}
					try {
						task.doTask();
					} catch (Throwable e) {
						// a failing task must not end the worker
						Log.e(TAG, "task " + task.getClass().getName() + " failed", e);
					}
				}
			}
		}, TAG);
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized TaskManager getInstance() {
		if (instance == null)
			instance = new TaskManager();
		return instance;
	}

	public void submit(Task task) {
		if (task == null)
			return;
		task.sequence = sequence.getAndIncrement();
		queue.offer(task);
	}
}
