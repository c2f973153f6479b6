package unnamed;

import java.util.Vector;

/**
 * Sends the route service requests one at a time, in the order they were queued, through an HTTP
 * worker. The listener builds each body just before it is sent (prepareRequest) and receives every
 * reply (handleResponse). With retry on, a request that fails before any HTTP status arrives is
 * sent once more before its failure is reported.
 */
public class CommManager implements Runnable {
    private RouteMessageListener listener;
    private Vector queue = new Vector(4, 4);
    // Requests already sent a second time.
    private Vector retried = new Vector(2, 2);
    private ServiceTask worker = null;
    private HttpRequest running = null;
    private boolean retry = false;
    private boolean stopped = false;

    public CommManager(RouteMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the worker and the sending thread.
     */
    public synchronized void start() {
        worker = newWorker();
        Thread thread = new Thread(this);
        thread.start();
    }

    public synchronized void enqueue(HttpRequest request) {
        queue.addElement(request);
        notifyAll();
    }

    /**
     * Drops the queued requests with the given id. If one is being sent, its worker is stopped
     * and its reply never reported; a new worker takes over.
     */
    public void cancel(int id) {
        ServiceTask stop = null;
        synchronized (this) {
            for (int i = queue.size() - 1; i >= 0; i--) {
                if (((HttpRequest) queue.elementAt(i)).txId == id) {
                    queue.removeElementAt(i);
                }
            }
            if (running != null && running.txId == id) {
                stop = worker;
                retried.removeElement(running);
                running = null;
                worker = stopped ? null : newWorker();
                notifyAll();
            }
        }
        // Outside the lock: the worker may be waiting for it to deliver a reply.
        if (stop != null) {
            stop.cancel();
        }
    }

    public synchronized void setRetry(boolean retry) {
        this.retry = retry;
    }

    /**
     * Stops the worker and the sending thread; queued requests are dropped.
     */
    public void shutdown() {
        ServiceTask stop;
        synchronized (this) {
            stopped = true;
            queue.removeAllElements();
            stop = worker;
            worker = null;
            notifyAll();
        }
        if (stop != null) {
            stop.cancel();
        }
    }

    /**
     * Called by the worker with the reply to the request it was given. Replies of a stopped worker
     * are dropped.
     */
    public void onResult(HttpWorker source, DataBlock block) {
        synchronized (this) {
            if (source != worker || running == null) {
                return;
            }
            HttpRequest request = running;
            running = null;
            notifyAll();
            // Codes below 100 are local failures: no HTTP status was received.
            if (retry && block.count < 100 && !retried.contains(request)) {
                retried.addElement(request);
                queue.insertElementAt(request, 0);
                return;
            }
            retried.removeElement(request);
        }
        listener.handleResponse(block);
    }

    public void run() {
        while (true) {
            HttpRequest request;
            ServiceTask target;
            synchronized (this) {
                while (!stopped && (running != null || queue.isEmpty())) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
                if (stopped) {
                    return;
                }
                request = (HttpRequest) queue.elementAt(0);
                queue.removeElementAt(0);
                running = request;
                target = worker;
            }
            if (listener.prepareRequest(request)) {
                target.setResultCallback(request);
            } else {
                // The body could not be built: reported like a local I/O failure.
                synchronized (this) {
                    if (running != request) {
                        continue;
                    }
                    running = null;
                }
                DataBlock block = new DataBlock(request.txId, request.retryCount);
                block.count = 3;
                listener.handleResponse(block);
            }
        }
    }

    private ServiceTask newWorker() {
        ServiceTask task = HttpClientFactory.newHttpClient();
        task.setPacketHandler(this);
        task.pause();
        return task;
    }
}
