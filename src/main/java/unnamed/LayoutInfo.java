package unnamed;

public interface LayoutInfo {

	/**
	 * Shared empty image: width and height 0, and one zero-length pixel array returned on every
	 * call.
	 */
	public static final LayoutInfo EMPTY = new LayoutInfo() {

		private final int[] indices = new int[0];

		public int getHeight() {
			return 0;
		}

		public int[] getRgb() {
			return indices;
		}

		public int getWidth() {
			return 0;
		}
	};

	public int getHeight();

	public int getWidth();

	public int[] getRgb();
}
