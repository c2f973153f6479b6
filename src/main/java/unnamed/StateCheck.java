package unnamed;

/**
 * Implementations answer availability and a separate check independently.
 */
public interface StateCheck {
	public abstract boolean isAvailable();
	
	public abstract boolean check();
}
