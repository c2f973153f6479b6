/*
 * Mutable holder that pairs a column and row index with a byte payload, flags, attributes and a
 * count.
 */
package unnamed;

import java.util.Hashtable;

public class DataBlock {

	public byte[] payload = null;

	public int flags = 0;

	public Hashtable attributes = null;

	public int columnIndex;

	public int rowIndex;

	public int count;

	public DataBlock(int column, int row) {
		columnIndex = column;
		rowIndex = row;

	}

}
