/*
 * Hands a message to a worker thread that the constructor starts. run sets ready and waits on the
 * lock. send stores the message and connection, polls until ready, then calls notifyAll. The woken
 * worker sends the binary message, then the text message, and closes the connection. Each run
 * performs one wait-and-send cycle and then returns.
 */
package unnamed;

import java.io.IOException;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class MessageSender implements Runnable
{
    /**
     * Volatile because the calling thread polls it outside the lock.
     */
    private volatile boolean ready = false;
    private Object lock = new Object();
    private Thread worker = null;
    private MessageConnection connection = null;

    public TextMessage textMessage = null;
    public BinaryMessage binaryMessage = null;

    public MessageSender()
    {
        this.worker = new Thread(this);
        this.worker.setPriority(Thread.NORM_PRIORITY);
        this.worker.start();
    }

    public void send(TextMessage message, MessageConnection messageConnection)
    {
        this.textMessage = message;
        this.connection = messageConnection;

        waitUntilReady();
    }

    private void waitUntilReady()
    {
        // Polls every 50 ms. Because the worker sets ready and calls wait while holding the lock,
        // getting the lock afterwards means the worker is already waiting and will see the notify.
        while (!this.ready) {
            synchronized (this.lock) {
                if (this.ready)
                    break;
            }
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException e) {
            }
        }
        synchronized (this.lock)
        {
            this.lock.notifyAll();
        }
    }

    public void run()
    {
        // Only the worker thread does any work; a direct call to run from another thread returns
        // at once.
        if (Thread.currentThread() != this.worker) {
            return;
        }

        synchronized (this.lock)
        {
            try {
                this.ready = true;
                // wait releases the lock, which lets waitUntilReady acquire it and send the
                // notify.
                this.lock.wait();
            }
            catch (InterruptedException e) {
            }
            finally {
                this.ready = false;
            }
            try
            {
                // If both messages are set, the binary one goes first. IOExceptions are ignored,
                // and the connection is closed in every case.
                if (this.binaryMessage != null) {
                    this.connection.send(this.binaryMessage);
                }
                if (this.textMessage != null) {
                    this.connection.send(this.textMessage);
                }
            }
            catch (IOException e)
            {
            }
            finally
            {
                try {
                    this.connection.close();
                }
                catch (IOException e) {
                }
            }
        }
    }
}
