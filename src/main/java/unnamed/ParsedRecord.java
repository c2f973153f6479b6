/*
 * Reads up to five fields in a fixed order from the line tokens: a text, a long timestamp, and
 * four integers. A field with no token left becomes null or 0, and the fields after it also get
 * their defaults.
 */
package unnamed;

public class ParsedRecord extends RouteBriefingLine {
	public final String text;
	public final long timestamp;
	public final int firstValue;
	public final int secondValue;
	public final int thirdValue;
	public final int fourthValue;
	
	public ParsedRecord(int newSourceId, String newText) {
		super(newSourceId, newText);
		
		if(hasMoreTokens()) {
			this.text = nextToken();
		} else {
			this.text = null;
		}
		
		if(hasMoreTokens()) {
			this.timestamp = nextLongToken();
		} else {
			this.timestamp = 0;
		}
		
		if(hasMoreTokens()) {
			// The long is cast to int, so values outside the int range keep only their low 32
			// bits; for example 4294967297 becomes 1.
			this.firstValue = (int)nextLongToken();
		} else {
			this.firstValue = 0;
		}
		
		if(hasMoreTokens()) {
			this.secondValue = (int)nextLongToken();
		} else {
			this.secondValue = 0;
		}
		
		if(hasMoreTokens()) {
			this.thirdValue = (int)nextLongToken();
		} else {
			this.thirdValue = 0;
		}
		
		if(hasMoreTokens()) {
			this.fourthValue = (int)nextLongToken();
		} else {
			this.fourthValue = 0;
		}
	}
}
