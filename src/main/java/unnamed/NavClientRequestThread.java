/*
 * Runs one HTTP request on its own worker thread and reports the outcome to the owner through
 * handleEvent. The constructor starts the worker, which sets ready and parks in lock.wait().
 * start() checks that session, listener and owner are set, polls until ready, then wakes the
 * worker. run() builds the URL from the base name, session id and query parameters, then sends the
 * method, headers and body. It checks the status and headers against the listener, reads the body,
 * optionally decrypts or un-gzips it, and hands it to the listener's parse. stop() sets a flag
 * that run() checks between steps, and each cancellation is reported with state 1.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public class NavClientRequestThread extends ServiceBase implements Runnable {

    /**
     * Monitor for the ready handshake and the notifyAll in start(); the worker holds it from the
     * wake-up until the request ends.
     */
    private Object lock = new Object();
    /**
     * Set by stop() and never cleared. It is volatile so the worker sees it at each checkpoint
     * without taking lock.
     */
    private volatile boolean cancelled = false;

    /**
     * Arbeits-Thread der Anfrage
     */
    private Thread worker = null;

    /**
     * "Bereit" Anzeige des Arbeits-Threads
     */
    private volatile boolean ready = false;

    /**
     * Erzeugt einen Client und startet dessen Arbeits-Thread.
     */
    public NavClientRequestThread() {
        // The thread starts here, so run() begins before start() is ever called.
        worker = new Thread(this);
        worker.setPriority(Thread.NORM_PRIORITY);
        worker.start();
    }

    public void start() {
        // Throws before waking anything if any collaborator is missing, and the worker then stays
        // parked.
        if (this.getSession() == null || this.getListener() == null || this.getOwner() == null) {
            throw new NullPointerException("NavSrvClientImpl: Request, Response or ClientCallbak missing.");
        } else {
            while (true) {
                synchronized (lock) {
                    // The worker holds lock from setting ready until wait() releases it, so ready
                    // can be seen true here only once the worker is really waiting. The notifyAll
                    // below therefore cannot be lost. Interrupts of this polling thread are
                    // swallowed and polling goes on.
                    if (ready) {
                        break;
                    }
                }
                try {
                    Thread.sleep(50); // Warten auf "Bereit" Signal des Threads
                } catch (InterruptedException e) {
                }
            }
            synchronized (lock) {
                lock.notifyAll();  // Verbindung beginnen
            }
        }
    }

    public void run() {
        // run() is public, so a direct call from any other thread does nothing.
        if (Thread.currentThread() != worker) {
            return;
        }

        // Catches a stop() that came before the worker reached the wait.
        if (cancelled) {
            notifyClient(this, 1, null);
            return;
        }

        // The whole request runs while holding lock. stop() sets cancelled and interrupts the
        // worker without taking the lock, so it never waits for this block to end.
        synchronized (this.lock) {
            try {
                ready = true;
                // An interrupt from stop() also ends the wait; it is swallowed here, and the
                // cancelled check below decides what happens.
                lock.wait(); // Wir warten bis manm uns weckt
            } catch (InterruptedException e) {
            } finally {
                // ready goes false as soon as the wait ends, whether by notify or by interrupt.
                ready = false;
            }
            if (cancelled) {
                notifyClient(this, 1, null);
                return;
            }
            OutputStream out = null; // Ausgehender Datentrom
            DataInputStream in = null; // Eigehender Datenstrom
            HttpConnection conn = null; // Verbindungsobjekt
            try {
                String target = getName(); // Basis-URL der Anfrage

                // For example, base /nav with id A1 becomes /nav;jsessionid=A1.
                target += (getSession().getJsessionId() == null ? "" : ";jsessionid=" + getSession().getJsessionId()); // Session-ID anhängen

                // Only values are URL-encoded, and keys go in raw. With pairs a=1 and b=2 the
                // suffix is ?a=1&b=2 or ?b=2&a=1, since Hashtable enumeration order is not fixed.
                if (getSession().getParams() != null) {
                    Hashtable params = getSession().getParams();
                    Enumeration keys = params.keys();
                    boolean first = true;
                    while (keys.hasMoreElements()) {
                        String k = (String) keys.nextElement();
                        String v = UrlUtil.urlEncode((String) params.get(k));
                        target += (first ? "?" : "&") + k + "=" + v;
                        first = false;
                    }
                }

                conn = (HttpConnection) Connector.open(target); // Verbinden
                // Each checkpoint closes what is open so far, reports state 1 and returns. Setting
                // conn to null lets the finally block skip it.
                if (cancelled) {
                    conn.close();
                    conn = null;
                    notifyClient(this, 1, null);
                    return;
                }

                conn.setRequestMethod(getSession().getMethod()); // Welche Methode?
                // Header names and values are parallel arrays read by the same index, so there
                // must be at least as many values as names.
                for (int i = 0; i < getSession().getHeaderNames().length; i++) {
                    conn.setRequestProperty(getSession().getHeaderNames()[i],
                            getSession().getHeaderValues()[i]);
                }
                if (getSession().getBytes() != null) { // Es gibt eine zu sendende Payload
                    out = ((OutputConnection) conn).openOutputStream(); // Ausgehender Datenstrem wird geöffnet
                    out.write(getSession().getBytes());
                }
                if (cancelled) {
                    if (out != null) {
                        out.close();
                    }
                    conn.close();
                    conn = null;
                    notifyClient(this, 1, null);
                    return;
                }

                // Überprüfung des Response Codes
                int responseCode = conn.getResponseCode();
                if (cancelled) {
                    if (out != null) {
                        out.close();
                    }
                    conn.close();
                    conn = null;
                    notifyClient(this, 1, null);
                    return;
                }
                // The expected status comes from the listener, so any other code, even another
                // 2xx, gives state 3 before the body is read.
                if (responseCode != getListener().getStatus()) { // Fehler wird gesetzt wenn der Responsecode nicht dem erwarteten entspricht
                    notifyClient(this, 3, null);
                    return;
                }

                // get header informations
                Object payload = null;
                byte[] buffer; // Speicher für die Einkommenden Byte Daten

                // Returns before the message-type and named-header checks, so those never apply to
                // kind 10.
                if (getListener().getKind() == 10) { // Antwort wird nicht ausgewertet
                    notifyClient(this, 0, null);
                    return;
                }

                if (getListener().getMessage() != null) { // Es gibt eine Message Type unterscheidung
                    // Compared case-insensitively, ignoring surrounding whitespace; a missing
                    // header counts as a mismatch and gives state 3.
                    String mt = conn.getHeaderField("gats-messagetype");
                    if (mt == null) {
                        notifyClient(this, 3, null);
                        return;
                    } else if (!mt.toLowerCase().trim().equals(getListener().getMessage().toLowerCase().trim())) {
                        notifyClient(this, 3, null);
                        return;
                    }
                }

                if (getListener().getNames() != null) { // Noch mehr infos im Header
                    // Fills v in the order of the listener's names, and a header that is absent
                    // leaves null in its slot. A null name instead stops with state 2, and
                    // setValues is not called.
                    String v[] = new String[getListener().getNames().length];
                    for (int i = 0; i < getListener().getNames().length; i++) {
                        if (getListener().getNames()[i] == null) {
                            notifyClient(this, 2, null);
                            return;
                        } else {
                            v[i] = conn.getHeaderField(getListener().getNames()[i]);
                        }
                    }
                    getListener().setValues(v);
                }

                if (getListener().getKind() == 11) { // DIe Vatiante ohne Payload
                    notifyClient(this, 0, null);
                    return;
                }

                if (getListener().getKind() == 12) { // Empfange alle Datne
                    int mode = 0;
                    boolean encoded = false;
                    boolean gzipd = false;
                    // An RC4 marker in SESSION-KEY marks the body as encrypted and skips the
                    // Content-Type check, so gzipd stays false in that case.
                    String ss = conn.getHeaderField("SESSION-KEY");

                    if (ss != null) {
                        encoded = ss.indexOf("RC4") != -1;
                    }

                    if (!encoded) {
                        // Content-Type is lowercased first, so Encoded or GZIP match as well.
                        ss = conn.getHeaderField("Content-Type").toLowerCase();
                        encoded = ss.indexOf("encoded") != -1;
                        gzipd = ss.indexOf("gzip") != -1;
                    }

                    // bc counts the bytes read so far and l copies it for later trimming; p is
                    // both the first buffer size and the growth step.
                    int bc = 0;
                    int p = 1024;
                    buffer = new byte[p];
                    int l = 0;
                    int tot = 0;
                    in = ((InputConnection) conn).openDataInputStream();
                    int i2 = 0;

                    do {
                        // Reads into the free tail of the buffer. The loop ends when read returns
                        // -1.
                        i2 = in.read(buffer, bc, buffer.length - bc);

                        if (i2 > 0) {
                            bc += i2;
                            l = bc;

                            // Grows by 1024 as soon as the buffer is full, so the next read always
                            // has room: 1024 bytes read grows it to 2048, and 2048 grows it to
                            // 3072.
                            if (bc == buffer.length) {
                                byte[] grown = new byte[bc + p];
                                System.arraycopy(buffer, 0, grown, 0, buffer.length);
                                buffer = grown;
                            }
                        }

                        // tot counts read calls, including the final one that returns -1, and
                        // every tenth call runs the collector.
                        tot++;

                        if ((tot % 10) == 0) {
                            System.gc(); // Spielt die Garbage Collection auf
                        }
                    } while (i2 >= 0);

                    if (cancelled) {
                        if (out != null) {
                            out.close();
                        }
                        conn.close();
                        conn = null;
                        notifyClient(this, 1, null);
                        return;
                    }

                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    conn.close();

                    if (encoded) {
                        // The shared RC4 state in ServerConnection is reset before decrypting, so
                        // each response starts a fresh key stream. This runs after the connection
                        // has been closed.
                        ServerConnection.getInstance().initRc4State();
                        ServerConnection.getInstance().crypt(buffer, 0, buffer.length);
                    }

                    if (gzipd) {
                        // Only the first l bytes are passed on. Without gzip, parse gets the first
                        // l bytes as they are.
                        buffer = StreamUtils.readAll(buffer, l);
                        int length = buffer.length;
                    } else {
                        // Trims to exactly l bytes so parse sees no growth slack: 1500 bytes read
                        // leave a 2048-byte buffer cut to 1500.
                        byte[] exact = new byte[l];
                        System.arraycopy(buffer, 0, exact, 0, l);
                        buffer = exact;
                    }
                } else {
                    return;
                }
                // Parsen der Antwort
                int parseRes = getListener().parse(buffer);
                // Only 21 passes the listener's payload to the owner; 20 and 22 notify with no
                // result.
                if (parseRes == 21) { // Alles gut
                    notifyClient(this, 0, getListener().getPayload());
                } else if (parseRes == 20) { // Es ist ein Fehler aufgetreten
                    notifyClient(this, 2, null);
                    return;
                } else if (parseRes == 22) { // Gesondertes verhalten mit der Nachricht vorgesehen
                    notifyClient(this, 4, null);
                    return;
                }
            } catch (SecurityException e) {
                // Denied network access restarts the application with a German message asking the
                // user to allow network access and start again.
                ExecutionFramework.getInstance().restart("Netzwerk erforderlich! NaviGate kann aufgrund der momentanen "
                        + "Sicherheitseinstellungen nicht auf das Netzwerk zugreifen.\n"
                        + "Ohne Netzwerkzugang hat NaviGate keine Funktion.\n\n"
                        + "Bitte starten Sie NaviGate neu und erlauben Sie den Netzzugang.");

            } catch (IOException e) {
                notifyClient(this, 2, null);
            } catch (Exception e) {
                notifyClient(this, 2, null);
            } catch (OutOfMemoryError e) {
                // Catches an OutOfMemoryError, which growing the buffer for a large body can
                // cause, runs the collector and reports state 2.
                System.gc();
                notifyClient(this, 2, null);
            } finally {
                // Closes whatever an early return or an exception left open. Close errors are
                // swallowed so they never reach the owner.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (conn != null) {
                        conn.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Sets cancelled first so that the worker's checkpoints see it, then interrupts a worker still
     * waiting in run().
     */
    public void stop() {
        cancelled = true;
        // Never waits for lock: the worker holds it for the whole request.
        worker.interrupt();
    }

    /**
     * Synchronized on this, so notifications never overlap.
     */
    private synchronized void notifyClient(NavClientRequestThread c, int state, Object result) {
        // Every outcome reaches the owner through this single call, with this request as the
        // source.
        getOwner().handleEvent(c, state, result);
    }
}
