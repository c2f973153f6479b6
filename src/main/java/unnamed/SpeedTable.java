package unnamed;

/**
 * Bounds of the five steps of the GPS indicator's bar: step k covers values from entry k-1
 * (inclusive) to entry k (exclusive). One table for each of the indicator's two scales.
 */
public final class SpeedTable {

	private SpeedTable() {
	}

	public static final int[] DAY = { 0, 100, 200, 300, 400, 500 };

	public static final int[] NIGHT = { 0, 230, 460, 690, 920, 1150 };
}
