package unnamed;

/**
 * One sample: acquisition times, a time position, two amplitude values and display flags. valid is
 * false until set is called and again after invalidate.
 */
public class MeterReading
{
	/** Wenn <code>true</code> ist der Wert gültig. */
	private boolean valid = false;
	
	/** Zeitpunkt für die Aufzeichnung. */
	private long position;

	/** Acquisition */
	private long endTime;
	private long startTime;

	/** Amplitude. */
	private int size;

	/** Maximale Amplitude. */
	private int level;

	/** Gesetzt, wenn das Fenster hervorgehoben wird. */
	private boolean highlighted = false;

	private boolean flagged;
	
	/**
	 * Index dieses Wertes in einem Array. Wird nicht von dieser Klasse
	 * benutzt.
	 */
	private int index = -1;

	/**
	 * Invalid flag setzen.
	 * 
	 */
	public void invalidate()
	{
		// Only the flag is cleared; all stored values stay.
		valid = false;
	}

	/**
	 * Setzt alle Informationen auf einen Schlag.
	 * 
	 * @param acquisitionStart
	 * @param acquisitionEnd
	 * @param position
	 *            Zeitposition.
	 * @param size
	 *            Maximale Amplitude.
	 * @param index
	 *            Aktuelle Amplitude.
	 * @param highlighted
	 *            Gesetzt, wenn das Fenster hervorgehoben wird.
	 */
	public void set(long acquisitionStart, long acquisitionEnd,
			long position, int size, int index, boolean highlighted)
	{
		this.highlighted = highlighted;
		this.position = position;
		this.startTime = acquisitionStart;
		this.endTime = acquisitionEnd;
		this.size = index;
		this.level = size;
		valid = true;
	}

	public void setFlagged(boolean flagged)
	{
		this.flagged = flagged;
	}
	
	/**
	 * Position holen.
	 * 
	 * @return Die Position vom Balken.
	 */
	public long getPosition()
	{
		return position;
	}
	
	/**
	 * Level holen.
	 * 
	 * @return Das Maxima.
	 */
	public int getLevel()
	{
		return level;
	}
	
	/**
	 * End time
	 * 
	 * @return The end time of the acquisition of this sample.
	 */
	public long getEndTime()
	{
		return endTime;
	}
	
	/**
	 * Start time
	 * 
	 * @return The start time of the acquisition of this sample.
	 */
	public long getStartTime()
	{
		return startTime;
	}
	
	/**
	 * Amplitude holen.
	 * 
	 * @return Die nicht skalierte Amplitude.
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * Groesse vom Balken ermitteln im Bezug auf 36 Punkte.
	 * 
	 * @return Groesse; 0, wenn die Amplitude nicht positiv ist.
	 */
	public final int getScaledSize()
	{
		if (size <= 0)
		{
			return 0;
		}

		// Scales an amplitude of 0..100 to 36 points with rounding to nearest. For example, 50
		// gives (1800 + 50) / 100 = 18, 1 gives 0 and 100 gives 36.
		return (size * 36 + 50) / 100;
	}
	
	/**
	 * Hervorhebung abfragen.
	 * 
	 * @return Wenn getroffener Ausschlag im Highlight - Fenster.
	 */
	public boolean isHighlighted()
	{
		return highlighted;
	}

	/**
	 * Status ermitteln.
	 * 
	 * @return <code>True</code> wenn der Wert gültig ist.
	 */
	public boolean isValid()
	{
		return valid;
	}

	/**
	 * Indexposition zum Plotten dieser Messwerte ermitteln.
	 * 
	 * @return Der Index.
	 */
	public int getIndex()
	{
		return index;
	}
	
	/**
	 * Set index of this samples (in some array).
	 * 
	 * @param index
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	/**
	 * Check if this sample was taken after <code>sample</code>.
	 * @param sample
	 * @return <code>true</code> if after.
	 */
	public boolean isAfter(MeterReading sample)
	{
		// Compares only position. Equal positions give false, and a null sample throws
		// NullPointerException.
		if (this.position > sample.position)
			return true;
		return false;
	}
}
