package norvilia.android.tsou.task;

/**
 * 后台任务: run by TaskManager, higher priority first, FIFO within a priority.
 */
public abstract class Task implements Comparable<Task> {

	/** Runs before TASK_PRIORITY_NORMAL. */
	public static final int TASK_PRIORITY_HEIGHT = 10;
	public static final int TASK_PRIORITY_NORMAL = 5;

	private final int priority;
	/** Submission order, set by TaskManager.submit. */
	long sequence;

	protected Task(int priority) {
		this.priority = priority;
	}

	/** The work; runs on the task thread. */
	protected abstract void doTask();

	@Override
	public int compareTo(Task another) {
		if (priority != another.priority)
			return priority > another.priority ? -1 : 1;
		return sequence < another.sequence ? -1 : (sequence == another.sequence ? 0 : 1);
	}
}
