package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** One-shot timers: each fires once with its id; rescheduled timers move, cancelled ones never fire. */
public class TimerServiceTest {

	private final List<Integer> fired = Collections.synchronizedList(new Vector<Integer>());

	private final TimerListener listener = new TimerListener() {
		public void onTimer(int tag) {
			fired.add(tag);
		}
	};

	@After
	public void stopTimers() {
		TimerService.cancelAll();
	}

	@Test
	public void timerFiresOnceWithItsId() throws Exception {
		int id = TimerService.schedule(50L, listener, "test");
		assertTrue(id != 0);
		Thread.sleep(300L);
		assertEquals(Collections.singletonList(id), fired);
		// already fired: nothing to cancel or move any more
		assertFalse(TimerService.cancel(id));
		assertFalse(TimerService.reschedule(id, 50L));
	}

	@Test
	public void rescheduledTimerMovesAndCancelledTimerNeverFires() throws Exception {
		int moved = TimerService.schedule(100L, listener, null);
		int kept = TimerService.schedule(100L, listener, null);
		int cancelled = TimerService.schedule(100L, listener, null);
		assertTrue(TimerService.reschedule(moved, 600L));
		assertTrue(TimerService.cancel(cancelled));
		assertTrue(TimerService.isWithin(moved, 1000L));
		assertFalse(TimerService.isWithin(moved, 200L));

		Thread.sleep(350L);
		assertEquals(Collections.singletonList(kept), fired);

		Thread.sleep(600L);
		assertEquals(java.util.Arrays.asList(kept, moved), fired);
		assertFalse(TimerService.isWithin(cancelled, 1000L));
	}
}
