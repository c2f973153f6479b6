/*
 * Runs posted Runnables one at a time, in posting order, on a single minimum-priority thread
 * started when the class loads. post may be called from any thread; it appends to the shared queue
 * and wakes the worker. The worker registers itself with ExecutionFramework, and refresh stops the
 * loop and wakes it so it can exit, leaving any queued tasks unrun.
 */
package unnamed;

import java.util.Vector;

public final class WorkerThread implements Runnable, Refreshable {
    private static Vector queue = new Vector(5, 5);
    private static Thread thread = new Thread(new WorkerThread());
    private volatile boolean stopped = false;

    public static final void post(Runnable task) {
        if (task == null) {
            throw new NullPointerException();
        } else {
            synchronized (queue) {
                queue.addElement(task);
                queue.notifyAll();
            }
        }
    }

    private WorkerThread() {
    }

    public void run() {
        // Only the thread created in the static block runs the loop; a call from any other thread
        // returns at once.
        if (Thread.currentThread() != thread) {
            return;
        }

        ExecutionFramework.getInstance().addTask(this);

        while (!this.stopped) {
            Runnable task = null;
            synchronized (queue) {
                if (queue.size() > 0) {
                    task = (Runnable) queue.elementAt(0);
                    queue.removeElementAt(0);
                } else {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            if (task != null && !this.stopped) {
                long elapsed = 0L;

                try {
                    task.run();
                } catch (Throwable e) {
                    LoggerHolder.logger.log("Worker: uncaught Throwable in run(): " + e);
                    // Exceptions are logged and the loop goes on; Errors are logged and rethrown,
                    // ending the worker thread.
                    if (e instanceof Error) {
                        throw (Error) e;
                    }
                }
            }
        }

    }

    static {
        thread.setPriority(1);
        thread.start();
    }

    public void refresh() {
        this.stopped = true;
        synchronized (queue) {
            queue.notifyAll();
        }
    }
}
