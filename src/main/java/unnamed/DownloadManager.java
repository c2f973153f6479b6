/*
 * Runs network requests one at a time. Each write method pairs a request builder with a response
 * parser and a target URL in a RequestEntry, pushes it on a pending stack and calls advanceQueue,
 * which starts a job only when none is running (state 1). A finished job arrives through
 * handleEvent and a timeout through onTimer; both go to setState, whose handleState reports to the
 * entry's ResultHandler, retries once on an alternate URL after a failure, and then calls
 * advanceQueue again. An entry built from a list of sources sends each source as its own job, in
 * order, before the next entry is taken.
 */
package unnamed;

import java.util.Vector;

public class DownloadManager extends ReportWriter
    implements ActionHandler, TimerListener
{

    /**
     * The job now running. handleEvent ignores events from any other job, so once this is replaced
     * or nulled, late callbacks from a finished, cancelled or timed-out job are dropped.
     */
    private ServiceBase request = null;
    /**
     * Pending entries. dequeue takes the last element, so the most recently queued entry,
     * including one queued again for a retry, runs next.
     */
    private Vector pending = new Vector(3);
    /**
     * The entry being worked on; source, parser, listener and sourceUrl below copy its values for
     * the running job.
     */
    private RequestEntry current = null;
    private ResultHandler listener = null;
    private ServerConnection source = null;
    private RecordParser parser = null;
    private String sourceUrl = null;
    /**
     * Starts at 0, is 1 while a job runs, 3 after statuses 2 and 3, 4 after success and 5 after
     * status 1, a timeout or cancel; only 1 blocks advanceQueue.
     */
    private int state = 0;
    /**
     * Id of the armed timeout timer, compared in onTimer so that other timer ids are ignored.
     */
    private int timeoutId = 0;

    public DownloadManager()
    {
    }

    /**
     * All write methods follow one pattern: build the request, queue it and try to start it. If
     * building throws, nothing is queued and the caller receives event 2 instead of advancing.
     */
    public final void writeChange(ResultHandler resultHandler, TimeRange timeRange , TimeRange timeRange1      )
    {
        try
        {
            ServerConnection requestGetter = VinfoRequest.build(timeRange, timeRange1, "de");
            LocalTimeResponse responseGetter = LocalTimeResponse.create();
            enqueue(new RequestEntry(this, requestGetter, responseGetter, resultHandler, ServiceUrls.getTmcServiceUrl(false)));
        }
        catch(Exception exception)
        {
            resultHandler.onEvent(2, null);
            return;
        }
        advanceQueue();
    }

    public final void writeText(ResultHandler resultHandler, String text)
    {
        try
        {
            ServerConnection requestGetter = AddressRequest.createRequest(text);
            AddressMessage responseGetter = AddressMessage.create(text);
            enqueue(new RequestEntry(this, requestGetter, responseGetter, resultHandler, ServiceUrls.getNavServiceUrl(false)));
        }
        catch(Exception exception)
        {
            resultHandler.onEvent(2, null);
            return;
        }
        advanceQueue();
    }

    public void writeObject(ResultHandler resultHandler, MapView mapView)
    {
        try
        {
            ServerConnection requestGetter = MapRequest.create(mapView);
            MessageParser responseGetter = MessageParser.forHandler( mapView);
            enqueue(new RequestEntry(this, requestGetter, responseGetter, resultHandler, ServiceUrls.getTmapUrl(false)));
        }
        catch(Exception exception)
        {
            resultHandler.onEvent(2, null);
            return;
        }
        advanceQueue();
    }

    public final void writeTimed(ResultHandler resultHandler, long decodeTime, int travelDuration, PacketHeader packetHeader)
    {
        try
        {
            ServerConnection requestGetter = RouteRequest2.create(decodeTime, travelDuration);
            RouteRequest responseGetter = RouteRequest.create(decodeTime, packetHeader);
            enqueue(new RequestEntry(this, requestGetter, responseGetter, resultHandler, ServiceUrls.getRouteServiceUrl(false)));
        }
        catch(Exception exception)
        {
            resultHandler.onEvent(2, null);
            return;
        }
        advanceQueue();
    }

    public final void writeRecord(ResultHandler resultHandler, String methodPropertyField, String heightPropertyField
    , long travelDuration, String rotationField, int tapLocationLatField, Vector floatArray)
    {
        try
        {
            // Only IllegalStateException is caught here, so any other exception from splitting
            // reaches the caller with nothing queued. The pieces become a source list, so each one
            // is sent as a separate job, in order.
            Vector files = ChunkedMessage.split(methodPropertyField, heightPropertyField, travelDuration, rotationField, tapLocationLatField, floatArray);
            RecordParser responseGetter = ChunkSessionRequest.createSessionRequest();
            enqueue(new RequestEntry(this, files, responseGetter, resultHandler, ServiceUrls.getNavServiceUrl(false)));
        }
        catch(IllegalStateException illegalstateexception)
        {
            resultHandler.onEvent(2, null);
            return;
        }
        advanceQueue();
    }

    public final void writeEntry(ResultHandler resultHandler, String id, String type
    , MapLocation mapLocation, String name)
    {
        try
        {
            ServerConnection requestGetter = AddressMessageRequest.buildAddressMessage(id, type, mapLocation, name, "de");
            RecordParser responseGetter = DefaultMessage.createDefault();
            enqueue(new RequestEntry(this, requestGetter, responseGetter, resultHandler, ServiceUrls.getNavServiceUrl(false)));
        }
        catch(Exception exception)
        {
            resultHandler.onEvent(2, null);
            return;
        }
        advanceQueue();
    }

    public final void writeFields(ResultHandler resultHandler, String string, MessageHeader[] messageHeaders
    , String extra)
    {
        try
        {
            ServerConnection requestGetter = AddressLocationRequest.createAddressRequest(string, messageHeaders, extra, "de");
            RecordParser responseGetter = CallnumberRequest.create();
            enqueue(new RequestEntry(this, requestGetter, responseGetter, resultHandler, ServiceUrls.getNavServiceUrl(false)));
        }
        catch(Exception exception)
        {
            resultHandler.onEvent(2, null);
            return;
        }
        advanceQueue();
    }

    private synchronized void advanceQueue()
    {
        // A job is running; its completion reaches setState, which calls advanceQueue again.
        if(state == 1)
        {
            return;
        }
        // A multi-source entry goes on with its next piece before a new entry is taken; nextSource
        // returns null once every piece has been handed out.
        if(current != null && current.hasSourceList())
        {
            ServerConnection src = current.nextSource();
            if(src != null)
            {
                source = src;
                parser = current.getParser();
                listener = current.getListener();
                sourceUrl = current.getToken();
                startJob();
                return;
            }
        }
        // When the stack is empty, current stays null and the manager stays idle until the next
        // write call.
        current = dequeue();
        if(current != null)
        {
            if(current.hasSourceList())
            {
                ServerConnection src = current.nextSource();
                if(src != null)
                {
                    source = src;
                    parser = current.getParser();
                    listener = current.getListener();
                    sourceUrl = current.getToken();
                    startJob();
                    return;
                }
            }
            // A single-source entry uses its one connection here.
            source = current.getSource();
            parser = current.getParser();
            listener = current.getListener();
            sourceUrl = current.getToken();
            startJob();
            return;
        }
    }

    private synchronized void startJob()
    {
        // Marking the manager busy before the job exists keeps a concurrent write call's
        // advanceQueue from starting a second job. The handleState call this triggers returns at
        // the state-1 check.
        setState(1);
        request = ServiceBase.createJgInstance();
        // The timeout is armed before start, so a job that never reports is stopped by onTimer
        // through cancel.
        timeoutId = TimerService.schedule(240000L, this, null);
        request.setOwner(this);
        request.setSession(source);
        request.setListener(parser);
        request.setName(sourceUrl);
        request.start();
    }

    public void onTimer(int timerId)
    {
        if(timerId == timeoutId)
        {
            // Nothing is cancelled if the job has already finished. timeoutId is cleared so this
            // timer is acted on once.
            if(request != null && state == 1)
            {
                timeoutId = 0;
                cancel();
            }
            return;
        }
        return;
    }

    public void handleEvent(ServiceBase job, int status, Object param)
    {
        if(job != request)
        {
            return;
        }
        // Clearing request makes any repeated event from this job ignored, and the timer is
        // cancelled because the job has ended.
        request = null;
        TimerService.cancel(timeoutId);
        switch(status)
        {
        case 0:
            // For a multi-source entry, the first parsed value is handed to the current source's
            // fallback connection as its token.
            if(current.hasSourceList())
            {
                ServerConnection fallback = source.getFallback();
                if(fallback != null)
                {
                    String vals[] = parser.getValues();
                    if(vals != null && vals.length > 0)
                    {
                        fallback.setToken(vals[0]);
                    }
                }
            }
            setState(4);
            break;

        // Status 1 takes the same path as cancel: one retry, or else event 2 with no payload.
        case 1:
            setState(5);
            break;

        // Both statuses share the error path in handleState, which reports the parser's payload
        // once the retry has been used.
        case 2:
        case 3:
            setState(3);
            break;

        // For an AddressMessage parser, status 4 queues a follow-up request from the parser's
        // callback, on the nav URL and for the same listener. setState(4) then reaches
        // advanceQueue, which starts it. Any other parser falls through to the exception.
        case 4:
            if(parser instanceof AddressMessage)
            {
                AddressDeleteRequest requestGetter = (AddressDeleteRequest)parser.getCallback();
                RecordParser responseGetter = DefaultMessage.createDefault();
                ResultHandler listener = this.listener;
                enqueue(new RequestEntry(this, requestGetter, responseGetter, listener, ServiceUrls.getNavServiceUrl(false)));
                setState(4);
                advanceQueue();
                return;
            }
            // fall through

        default:
            throw new RuntimeException("update: status unsupported.");
        }
    }

    /**
     * Stores a state and runs handleState only when the value actually changes; the two guards
     * drop transitions that do not fit a running job.
     */
    private synchronized void setState(int newState)
    {
        int oldState = state;
        switch(newState)
        {
        case 0:
            // Going idle is refused while a job runs.
            if(oldState == 1)
            {
                return;
            }
            break;

        case 5:
            // State 5 applies only to a running job, so cancel or a late timer on an idle manager
            // changes nothing.
            if(oldState != 1)
            {
                return;
            }
            break;

        default:
            break;
        }
        state = newState;
        if(newState != oldState)
        {
            handleState(newState);
        }
    }

    /**
     * Reacts to the new state, and on every path then tries to start the next job.
     */
    private synchronized void handleState(int newState)
    {
        switch(newState)
        {
        default:
            advanceQueue();
            return;

        case 2:
            if(current == null)
            {
                break;
            }

            if(current.getRetryCount() < 2)
            {
                current.setRetryCount(current.getRetryCount() + 1);
                current.resetSourceIndex();
                selectMode();
                enqueue(current);
                break;
            }
            listener.onEvent(2, parser.getPayload());
            break;

        case 3:
            if(current == null)
            {
                break;
            }
            // RequestEntry starts retryCount at 1, so this allows exactly one retry. The first
            // failure raises it to 2 and queues the entry again on the alternate URL; the second
            // failure reports event 2 with the parser's payload.
            if(current.getRetryCount() < 2)
            {
                current.setRetryCount(current.getRetryCount() + 1);
                current.resetSourceIndex();
                selectMode();
                enqueue(current);
                // With current cleared, advanceQueue pops the entry just queued, which is on top,
                // instead of going on with its old source list.
                current = null;
                break;
            }
            listener.onEvent(2, parser.getPayload());
            // A failed multi-source entry is dropped so its remaining pieces are not sent. A
            // single-source entry is replaced by the next dequeue anyway.
            if(current.hasSourceList())
            {
                current = null;
            }
            break;

        case 4:
            // On success a CallnumberRequest reports its first value and other parsers report
            // their payload; an AddressMessage reports nothing here. current is kept, so a
            // multi-source entry goes on with its next piece.
            if(parser instanceof CallnumberRequest)
            {
                String vals[] = parser.getValues();
                listener.onEvent(0, vals[0]);
            }
            else
            if(parser instanceof AddressMessage)
            {
                // no result to report
            }
            else 
            {
            	listener.onEvent(0, parser.getPayload());
            }
            break;

        case 5:
            if(current == null)
            {
                break;
            }
            if(current.getRetryCount() < 2)
            {
                current.setRetryCount(current.getRetryCount() + 1);
                current.resetSourceIndex();
                selectMode();
                enqueue(current);
            } 
            else
            {
            	// After a timeout with the retry used up, event 2 is reported with no payload;
            	// current is cleared in both branches.
            	listener.onEvent(2, null);
            }
            current = null;
            
            break;
        }
        advanceQueue();
        return;
    }

    /**
     * Switches the entry to the alternate URL (argument true) that matches the kind of request
     * that failed; kinds not tested here get the nav service URL.
     */
    private void selectMode()
    {
        if(source instanceof VinfoRequest)
        {
            current.setToken(ServiceUrls.getTmcServiceUrl(true));
            return;
        }
        if(source instanceof MapRequest)
        {
            current.setToken(ServiceUrls.getTmapUrl(true));
            return;
        }
        if(source instanceof RouteRequest2)
        {
            current.setToken(ServiceUrls.getRouteServiceUrl(true));
            return;
        } else
        {
            current.setToken(ServiceUrls.getNavServiceUrl(true));
            return;
        }
    }

    public final synchronized void cancel()
    {
        if(request != null)
        {
            request.stop();
        }
        request = null;
        setState(5);
    }

    private synchronized void enqueue(RequestEntry param1)
    {
        pending.addElement(param1);
    }

    private synchronized RequestEntry dequeue()
    {
        RequestEntry next = null;
        if(pending.size() > 0)
        {
            // The newest entry is taken, so entries run last-in, first-out; null is returned when
            // the stack is empty.
            next = (RequestEntry)pending.lastElement();
            pending.removeElement(next);
        }
        return next;
    }
}
