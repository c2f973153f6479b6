package unnamed;

import java.util.Vector;

/**
 * String pattern checker.
 */
public class CharPattern {

	// The string pattern to apply.
    private String pattern = "";
    private char escapeChar = (char) 5;
    private Vector matchers = null;
    // The original pattern with any ranges replaced by the escape char.
    private String normalized = "";
    private int bracketIndexes[] = null;
    
    // The value registered by addMatcher for each position.
    private int bracketCounts[] = null;

    /**
     * Constructor.
     *
     * @param pattern    the pattern to use.
     * @param escapeChar the escape character.
     */
    public CharPattern(String pattern, char escapeChar) {
    	this.pattern = pattern;
    	this.escapeChar = escapeChar;
        this.compile();
    }

    /**
     * Checks whether the specified position holds a bracketed range.
     *
     * @param index  the position to check.
     *
     * @return  <i>true</i> if the position is a bracket index;
     *          <i>false</i> otherwise.
     */
    public boolean isBracketIndex(int index) {
        boolean returnValue = false;
        for(int i = 0; i < this.bracketIndexes.length; i++) {
            if(this.bracketIndexes[i] == index) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Gets the 'normalized' pattern, ie. the original pattern with any ranges
     * replaced by the escape character.
     *
     * @return  the normalized pattern.
     */
    public String getNormalized() {
    	return this.normalized;
    }

    /**
     * Gets the escape character.
     *
     * @return  the escape character.
     */
    public char getEscapeChar() {
    	return this.escapeChar;
    }

    /**
     * Compares this pattern to the specified string to see if it matches.
     *
     * @param s  the string to compare.
     *
     * @return  <i>true</i> if the specified string matches this pattern;
     *          <i>false</i> otherwise.
     */
    public boolean matches(String s) {
    	if(s == null) {
    		return false;
    	}
    	if(this.matchers.size() < s.length()) {
    		return false;
    	}
        boolean returnValue = true;
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if(this.escapeChar == 5 || c != this.escapeChar) {
            	CharSet matcher = (CharSet) this.matchers.elementAt(i);
            	if(!matcher.contains(c)) {
                    returnValue = false;
                }
            }
        }
        return returnValue;
    }

    /**
     * Breaks(?!) up the specified pattern into component pieces.
     */
    private void compile() {
        Vector counts = new Vector();
        this.matchers = new Vector();
        Vector bracketIndexes = new Vector();

    	String sub = this.pattern;
        char c;

        int index = 0;
        for(int i = 0; i < sub.length();) {
            c = sub.charAt(i);
            if(c == '[') {
            	// Range start.
            	String subpattern = "";
                for(int j = i; j < sub.length(); j++) {
                	c = sub.charAt(j);
                    subpattern = subpattern + c;
                    if(c == ']') {
                        break;
                    }
                }
                this.addMatcher(index, subpattern, this.matchers, counts);
                bracketIndexes.addElement(new Integer(index));
                i = i + subpattern.length();
                this.normalized = this.normalized + this.escapeChar;
            } else {
                this.addMatcher(index, String.valueOf(c), this.matchers, counts);
                i++;
                this.normalized = this.normalized + c;
            }
            index++;
        }

        // Move the indexes into an integer array for performance.
        this.bracketIndexes = new int[bracketIndexes.size()];
        for(int i = 0; i < bracketIndexes.size(); i++) {
            this.bracketIndexes[i] = ((Integer) bracketIndexes.elementAt(i)).intValue();
        }

        // As above, for the counts.
        this.bracketCounts = new int[counts.size()];
        for(int i = 0; i < counts.size(); i++) {
            int count = (Integer) counts.elementAt(i);
            this.bracketCounts[i] = count;
        }
    }

    /**
     * Adds a pattern matcher for the given pattern.
     *
     * @param index        the index of this buncha stuff.
     * @param pattern      the pattern to match.
     * @param matchers     the list to register a character matcher in.
     * @param counts       the list to register the count in.
     */
    private void addMatcher(int index, String pattern, Vector matchers, Vector counts) {
        final int position = index;
        final char members[];
        int count = 0;

        if(pattern.length() == 1) {
            // Not a set of characters.
            members = new char[1];
            members[0] = pattern.charAt(0);
            matchers.addElement(new CharSet(position, members));
            counts.addElement(new Integer(1));
        } else if(pattern.length() < 5) {
            if(pattern.indexOf("[") != -1 && pattern.indexOf("]") != -1) {
                // Strip the [] from the ends of the pattern.
                pattern = pattern.substring(1, pattern.length() - 1);
                // Each character between the brackets is a member.
                members = new char[pattern.length()];
                for(int i = 0; i < pattern.length(); i++) {
                    members[i] = pattern.charAt(i);
                }
                matchers.addElement(new CharSet(position, members));
                counts.addElement(new Integer(1));
            } else {
                throw new IllegalStateException("No valid subpattern: " + pattern);
            }
        } else {
            // Strip the [] from the ends of the pattern.
            pattern = pattern.substring(1, pattern.length() - 1);

            // Determine the individual characters.
            count = 1;

            String currentPattern = pattern;
            // Keep track of the min/max for this range.
            char segmentStart = (char) 5;
            char segmentEnd = (char) 5;

            // Parse the range into a character array.
            Vector members2 = new Vector();
            for(int i = 0; i < currentPattern.length() - 2; i++) {
                char c = currentPattern.charAt(i);
                char nextC = currentPattern.charAt(i + 1);
                char afterNextC = currentPattern.charAt(i +2);
                if(nextC == '-') {
                    segmentStart = c;
                    segmentEnd = afterNextC;
                    // Range.
                    if(this.isDigitChar(segmentStart) && this.isDigitChar(segmentEnd) ||
                       this.isLowerRange(segmentStart) && this.isLowerRange(segmentEnd) ||
                       this.isUpperRange(segmentStart) && this.isUpperRange(segmentEnd)) {
                        // These are both digits, or lower case, or upper case.
                        count = this.addRange(segmentStart, segmentEnd, members2);
                        i = i + 2;
                    } else {
                        throw new IllegalStateException("Pattern is not a valid domain: " + currentPattern);
                    }

                } else {
                    // Explicit character.
                    if(c != '-' && c != (char) 5 && !members2.contains(new Character(c))) {
                        members2.addElement(new Character(c));
                    }
                    if(afterNextC != '-' && afterNextC != (char) 5 && !members2.contains(new Character(afterNextC))) {
                        members2.addElement(new Character(afterNextC));
                    }
                }
            }

            // Copy the contents of members into the set.
            members = new char[members2.size()];
            for(int i = 0; i < members2.size(); i++) {
                members[i] = ((Character) members2.elementAt(i)).charValue();
            }
            matchers.addElement(new CharSet(position, members));
            counts.addElement(new Integer(count));
        }
    }

    private int addRange(char segmentStart, char segmentEnd, Vector members) {
        Vector segment2 = new Vector();

        int returnValue = 1;
        if(this.isDigitChar(segmentStart) && this.isDigitChar(segmentEnd)) {
            // Add a range to the set.
            int min = Integer.parseInt(String.valueOf(segmentStart));
            int max = Integer.parseInt(String.valueOf(segmentEnd));

            for(int j = min; j < max + 1; j++) {
                segment2.addElement(new Character(String.valueOf(j).charAt(0)));
            }
            returnValue = 3;
        } else if(this.isLowerRange(segmentStart) && this.isLowerRange(segmentEnd)) {
            for(int j = segmentStart; j < segmentEnd + 1; j++) {
                segment2.addElement(new Character((char) j));
            }
            returnValue = 2;
        } else if(this.isUpperRange(segmentStart) && this.isUpperRange(segmentEnd)) {
            for(int j = segmentStart; j < segmentEnd + 1; j++) {
                segment2.addElement(new Character((char) j));
            }
            returnValue = 0;
        }
        for(int j = 0; j < segment2.size(); j++) {
            if(!members.contains(segment2.elementAt(j))) {
                members.addElement(segment2.elementAt(j));
            }
        }
        return returnValue;
    }

    private boolean isDigitChar(char c) {
        return Character.isDigit(c);
    }

    private boolean isLowerRange(char c) {
        return c > '`' && c < '{';
    }

    private boolean isUpperRange(char c) {
        return c > '@' && c < '[';
    }

    public int getFirstIndex() {
        return this.bracketIndexes[0];
    }

    public int getLastIndex() {
        return this.bracketIndexes[this.bracketIndexes.length - 1];
    }

    public int nextIndex(int index) {
        int returnValue = index;
        returnValue++;
        if(returnValue > this.matchers.size() || returnValue > this.getLastIndex() + 1) {
            // Ensure we don't scroll off the end.
            returnValue--;
        }
        return returnValue;
    }

    public int previousIndex(int index) {
        int returnValue = index;
        returnValue--;
        if(returnValue < 0) {
            returnValue++;
        }
        return returnValue;
    }

    public int nextAllowed(int index) {
        int returnValue = index + 1;
        while(!this.isBracketIndex(returnValue) && returnValue <= this.getLastIndex()) {
            if(this.isBracketIndex(returnValue)) {
                returnValue++;
                continue;
            }
            for(int i = 0; i < this.bracketIndexes.length; i++) {
                returnValue = Math.max(index, this.bracketIndexes[i]);
                if(returnValue > index) {
                    break;
                }
            }
        }
        return returnValue;
    }

    public int previousAllowed(int index) {
        int returnValue = index - 1;
        while(!this.isBracketIndex(returnValue) && returnValue >= 0) {
            if(returnValue == (this.bracketIndexes[this.bracketIndexes.length - 1] + 1)) {
                returnValue--;
                continue;
            }
            for(int i = this.bracketIndexes.length - 1; i >= 0; i--) {
                returnValue = Math.min(index, this.bracketIndexes[i]);
                if(returnValue < index) {
                    break;
                }
            }
            if(returnValue == index) {
                break;
            }
        }
        return returnValue;
    }

    public int getCount(int index) {
        if(index > this.matchers.size() - 1 || !this.isBracketIndex(index)) {
            return 1;
        } else {
            return this.bracketCounts[index];
        }
    }

    /**
     * Character set for one position of the pattern.
     */
    private class CharSet {

    	private int index = -1;

    	private char chars[];

    	CharSet(int index, char chars[]) {
    		this.index = index;
    		this.chars = chars;
    	}

    	/**
    	 * Check if a character is in this set.
    	 * 
    	 * @param 	c	the character.
    	 * 
    	 * @return	<code>true</code> if the character is in the character set,
    	 * 			<code>false</code> otherwise.
    	 */
    	public boolean contains(char c) {
    		boolean found = false;
    		for(int i = 0; i < this.chars.length; i++) {
    			if(c == this.chars[i]) {
    				found = true;
    			}
    		}
    		return found;
    	}

    }

}
