package unnamed;

public interface LayoutInfo {

	/**
	 * Shared empty layout: count and depth 0, and one zero-length index array returned on every
	 * call.
	 */
	public static final LayoutInfo EMPTY = new LayoutInfo() {

		private final int[] indices = new int[0];

		public int getCount() {
			return 0;
		}

		public int[] getIndices() {
			return indices;
		}

		public int getDepth() {
			return 0;
		}
	};

	public int getCount();

	public int getDepth();

	public int[] getIndices();
}
