/*
 * Factory builds a parser with one field name, status 204 and kind 11; parse ignores its bytes and
 * returns 0x17.
 */
package unnamed;

public class CallnumberRequest extends RecordParser {

	public static CallnumberRequest create() {
		CallnumberRequest record = new CallnumberRequest();
		String[] names = {
			"Operator-callnumber"
		};
		record.setStatus(204);
		record.setNames(names);
		record.setKind(11);
		return record;
	}

	public synchronized int parse(byte[] data) {
		return 0x17;
	}
}
