package unnamed;

/**
 * <p>
 * Table constants.
 * </p>
 * 
 * 
 */
public interface TableConstants {

	/**
	 * Holds 17 byte entries, indexed 0 to 16.
	 */
	byte[] values = { 0, 1, 2, -128, 4, -128, -128, -128, -128, 2, 0, 0, 2, -128, -128, 2, -128 };
	
}
