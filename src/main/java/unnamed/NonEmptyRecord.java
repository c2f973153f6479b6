/*
 * Takes the first token left after the base class has parsed the line. It stores null when there
 * is no token or the token is empty.
 */
package unnamed;

public class NonEmptyRecord extends RouteBriefingLine {
	public final String text;
	
	public NonEmptyRecord(int newSourceId, String newText) {
		super(newSourceId, newText);
		
		String nextText = null;
		if(hasMoreTokens()) {
			nextText = nextToken();
		}
		
		if(nextText == null || nextText.length() <= 0) {
			nextText = null;
		}
		
		this.text = nextText;
	}
}
