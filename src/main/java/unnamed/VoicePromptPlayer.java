/*
 * Plays short audio prompts identified by byte ids. queuePrompt replaces a shared id array, and
 * one worker thread, started by start(), turns each id into a realized Player through the
 * ResourceLoader. The worker prepares the next player while the current one plays. It then waits
 * on a shared lock until playerUpdate sees the current player closed, a 10 second timer fires, or
 * stop is called. promptIds guards the queue and PLAYBACK_LOCK guards the current player; tone
 * output is muted while prompts are queued and unmuted when the queue runs empty.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/*
*
********************************************************************************
Plays queued voice prompts one after another on a worker thread.
********************************************************************************
*
*/
public final class VoicePromptPlayer
    implements PromptPlayer, Runnable, PlayerListener, TimerListener
{

    public VoicePromptPlayer(ResourceLoader generator)
    {
        worker = new Thread(this);
        dataLength = 0;
        currentPlayer = null;
        promptIds = new byte[12];
        lastPlayTime = 0L;
        muted = false;
        nextPlayer = null;
        playIndex = 0;
        stopRequested = false;
        streamGenerator = null;
        volume = 60;
        timerId = 0;
        playing = false;
        // Construction only stores the loader; the worker thread exists but does not run until
        // start().
        if(generator == null)
        {
            throw new NullPointerException("stream generator must not be null");
        } else
        {
            streamGenerator = generator;
            return;
        }
    }

// Closes the current player at its end or on error; once it is closed, wakes the worker.

    public void playerUpdate(Player player, String event, Object eventData)
    {
        if(player != currentPlayer)
            return;
        // END_OF_MEDIA and ERROR close the player, and closing produces the CLOSED event; only
        // that second event cancels the timeout and wakes the worker. lastPlayTime records when
        // the last prompt ended, for the step 1 rule in queuePrompt.
        if(event == PlayerListener.END_OF_MEDIA || event == PlayerListener.CLOSED || event == PlayerListener.ERROR)
            if(event != PlayerListener.CLOSED)
            {
                currentPlayer.close();
                lastPlayTime = System.currentTimeMillis();
            } else
            {
                TimerService.cancel(timerId);
                timerId = 0;
                playing = false;
                synchronized(PLAYBACK_LOCK)
                {
                    PLAYBACK_LOCK.notifyAll();
                }
            }
    }

// Replaces the queue with the given prompt ids. Depending on the step setting, prompt 47 or 48 is put in front.

    public void queuePrompt(byte ids[], int length)
    {
        // When muted or at volume 0 the call returns without touching the queue, so prompts
        // already queued keep playing.
        if(volume == 0 || muted)
            return;
        byte step = AppSettings.getInstance().getStep();
        synchronized(promptIds)
        {
            if(step == 0)
            {
                // length must fit the 12-byte array, or 11 when a prefix id is added, or arraycopy
                // throws.
                dataLength = length;
                System.arraycopy(ids, 0, promptIds, 0, length);
            } else
            if(step == 2)
            {
                dataLength = length + 1;
                promptIds[0] = 47;
                System.arraycopy(ids, 0, promptIds, 1, length);
            } else
            if(step == 1)
                if(System.currentTimeMillis() - lastPlayTime <= 1000L)
                {
                    dataLength = length;
                    System.arraycopy(ids, 0, promptIds, 0, length);
                } else
                {
                    dataLength = length + 1;
                    promptIds[0] = 48;
                    System.arraycopy(ids, 0, promptIds, 1, length);
                }
            // For any other step value the stored ids and dataLength stay as they were, yet
            // playIndex still restarts at 0.
            playIndex = 0;
            promptIds.notifyAll();
        }
    }

// Worker loop: prepares the next prompt's player, starts it once the previous one is done, and waits for new prompts.

    public void run()
    {
        if(Thread.currentThread() != worker)
            return;
        try
        {
            queue:
            while(true)
            {
                synchronized(promptIds)
                {
                    if(playIndex >= dataLength)
                    {
                        TonePlayer.unmute();
                        try
                        {
                            // The flag is checked under the same lock that stop notifies, so a
                            // stop issued just before this wait is not missed.
                            if(!stopRequested)
                                promptIds.wait();
                        }
                        catch(InterruptedException interruptedexception) { }
                        if(stopRequested)
                        {
                            TimerService.cancel(timerId);
                            timerId = 0;
                            releasePlayers();
                            return;
                        }
                        continue;
                    }
                    nextPlayer = createPlayer(playIndex);
                    if(nextPlayer == null)
                    {
                        // A prompt that cannot be opened drops the rest of the queue, since
                        // releasePlayers sets dataLength to 0.
                        releasePlayers();
                        continue;
                    }
                    nextPlayer.addPlayerListener(this);
                    playIndex++;
                    TonePlayer.mute();
                    BacklightManager.getInstance().extendTimeout();
                }
                do
                {
                    // A new player starts only when none is playing; otherwise the worker waits
                    // below until playing is cleared.
                    if(currentPlayer == null || !playing)
                    {
                        if(nextPlayer == null)
                            continue queue;
                        currentPlayer = nextPlayer;
                        nextPlayer = null;
                        try
                        {
                            ((VolumeControl)currentPlayer.getControl("VolumeControl")).setLevel(volume);
                        }
                        catch(Exception exception)
                        {
                            releasePlayers();
                            continue queue;
                        }
                        try
                        {
                            synchronized(PLAYBACK_LOCK)
                            {
                                playing = true;
                                currentPlayer.start();
                            }
                        }
                        catch(Exception exception1)
                        {
                            releasePlayers();
                            continue queue;
                        }
                        // Each started prompt gets a 10 second timeout. The worker then returns to
                        // the outer loop at once to prepare the following prompt while this one
                        // plays.
                        timerId = TimerService.schedule(10000L, this, "VP Player");
                        continue queue;
                    }
                    try
                    {
                        synchronized(PLAYBACK_LOCK)
                        {
                            if(playing)
                                PLAYBACK_LOCK.wait();
                        }
                    }
                    catch(InterruptedException interruptedexception) { }
                } while(!stopRequested);
                // Reached only when stop was requested while a prompt was playing.
                TimerService.cancel(timerId);
                timerId = 0;
                releasePlayers();
                return;
            }
        }
        catch(Throwable throwable)
        {
            // Any Throwable ends the worker thread after it is logged.
            LoggerHolder.logger.log(new StringBuffer().append("VoicePromptPlayerImpl: Uncaught Trowable: ").append(throwable).toString());
            throwable.printStackTrace();
        }
    }

    public void setMuted(boolean mute)
    {
        muted = mute;
    }

    public void setVolume(int level)
    {
        // The level is applied when the next player starts; a level of 0 also makes queuePrompt
        // ignore new prompts.
        volume = level;
    }

// Asks the worker to stop and wakes it.

    public void stop()
    {
        // Both locks are notified so the worker leaves whichever wait it is in.
        stopRequested = true;
        synchronized(PLAYBACK_LOCK)
        {
            PLAYBACK_LOCK.notifyAll();
        }
        synchronized(promptIds)
        {
            promptIds.notifyAll();
        }
    }

// Starts the worker thread.

    public void start()
    {
        // Thread.start throws IllegalThreadStateException on a second call, so the player can be
        // started only once.
        worker.setPriority(5);
        worker.start();
    }

// Creates and realizes a player for the prompt at the given queue position; returns null on failure.

    private final Player createPlayer(int index)
    {
        Player player = null;
        InputStream inputstream = null;
        try
        {
            inputstream = streamGenerator.openResource(promptIds[index]);
            if(inputstream != null)
            {
                // getBasePath supplies the content type argument of Manager.createPlayer, and
                // realize blocks until the player is realized. A null stream yields a null player
                // without logging.
                player = Manager.createPlayer(inputstream, streamGenerator.getBasePath());
                player.realize();
            }
        }
        catch(Exception exception)
        {
            LoggerHolder.logger.appendObject("VoicePromptPlayerImpl: ");
            LoggerHolder.logger.appendObject(exception).append(" while trying to create player for prompt ");
            LoggerHolder.logger.appendLong((long)promptIds[index]);
            LoggerHolder.logger.flush();
            if(player != null)
            {
                player.close();
                player = null;
            }
            // The stream is closed here only on failure; on success it stays open for the player
            // to read.
            if(inputstream != null)
            {
                try
                {
                    inputstream.close();
                }
                catch(Exception closeexception) { }
            }
        }
        return player;
    }

// Clears the queue and closes the prepared and the current player.

    private void releasePlayers()
    {
        synchronized(promptIds)
        {
            dataLength = 0;
            playIndex = 0;
        }
        // nextPlayer is closed outside PLAYBACK_LOCK; only the current player and the playing flag
        // are guarded by it.
        if(nextPlayer != null)
        {
            nextPlayer.close();
            nextPlayer = null;
        }
        synchronized(PLAYBACK_LOCK)
        {
            if(currentPlayer != null)
            {
                currentPlayer.close();
                playing = false;
                // After currentPlayer is cleared, events from the closed player no longer match it
                // in playerUpdate and are ignored.
                currentPlayer = null;
            }
        }
    }

// When the playback timeout fires, releases the players and wakes the worker.

    public void onTimer(int paramInt)
    {
        // Comparing ids ignores a timer from an earlier prompt that fires after it was replaced.
        if(timerId == paramInt)
        {
            timerId = 0;
            releasePlayers();
            synchronized(PLAYBACK_LOCK)
            {
                PLAYBACK_LOCK.notifyAll();
            }
        }
    }

    private static final Object PLAYBACK_LOCK = new Object();
    private Thread worker;
    private volatile int dataLength;// = 0
    private Player currentPlayer;
    /**
     * The array is also the lock and wait object for the queue state.
     */
    private byte promptIds[];
    private volatile long lastPlayTime;// = 0L
    private volatile boolean muted;// = false
    private Player nextPlayer;
    private volatile int playIndex;// = 0
    private volatile boolean stopRequested;// = false
    private ResourceLoader streamGenerator;
    private volatile int volume;// = 60
    private volatile int timerId;// = 0
    private volatile boolean playing;// = false

}
