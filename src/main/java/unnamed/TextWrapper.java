package unnamed;

import java.util.Vector;

/**
 * Splits text into lines whose width, as measured by font.stringWidth, stays within maxWidth. Newlines
 * force breaks.
 */
public class TextWrapper  {
   private String source = null;
   private LocationSource font = null;
   private int maxWidth = 0;

   // Computed while initializing.
   private Vector lines = null;

   public TextWrapper(final String aSource, final LocationSource aFont, final int aMaxWidthPx) {
      if (aSource == null) throw new NullPointerException("aSource must not be null");
      if (aFont == null) throw new NullPointerException("aFont must not be null");
      source = aSource;
      font = aFont;
      maxWidth = aMaxWidthPx;

      lines = new Vector(10, 10);
      wrap();
   }
   
   private void wrap() {
      lines.removeAllElements();
      StringBuffer strBuffer = new StringBuffer();
      
      // The column, in source, where the current line starts.
      int sourceOffset = 0;
      // The column, within the current line, where the last hyphen / space got accepted.
      int sinceLastHyphen = -1;
      boolean lastHyphen = false;

      for (int ic = 0; ic < source.length(); ic++) {
         final char chr = source.charAt(ic);
         
         switch(chr) {
            case '\t':
            case ' ':
               // Spaces and tabs are break points. The break character itself is left out of the
               // emitted line.
               sinceLastHyphen = ic - sourceOffset;
               strBuffer.append(chr);
               lastHyphen = false;
               break;

            // A hyphen is a break point that stays at the end of the emitted line.
            case '-':
               sinceLastHyphen = ic - sourceOffset;
               strBuffer.append(chr);
               lastHyphen = true;
               break;

            case '\n': // Just insert a line-break.
               lines.addElement(strBuffer.toString());
               strBuffer.delete(0, strBuffer.length());
               sinceLastHyphen = -1;
               sourceOffset = ic + 1;
               break;

            default: // normal character
               // If adding the next normal char would exceed the page-width.
               if (font.stringWidth(strBuffer.toString() + chr) > this.maxWidth) {
                  // A word longer than the width is cut mid-word. If the first character alone is
                  // too wide, an empty line is emitted.
                  if (sinceLastHyphen == -1) { // no space since the last line-break?
                     // Just break in the list after the last normal char.
                     lines.addElement(strBuffer.toString());
                     strBuffer.delete(0, strBuffer.length());
                     sourceOffset = ic;
                  } else {
                     //handle hyphens
                     int copyLast = sinceLastHyphen;
                     // E.g. "foo bar" breaks into "foo" and "bar", and "well-kn" breaks into
                     // "well-" and "kn".
                     if (lastHyphen) copyLast++;
                     lines.addElement(strBuffer.toString().substring(0, copyLast));
                     strBuffer.delete(0, sinceLastHyphen + 1);
                     sourceOffset = sourceOffset + sinceLastHyphen + 1;
                  }
                  sinceLastHyphen = -1;
               }
               strBuffer.append(chr);

               break;
         }
      }
      
      // Text after the last newline becomes the final line. A trailing newline adds no empty line.
      if (strBuffer.length() > 0) lines.addElement(strBuffer.toString());
   }

   public int getLineCount() {
      return lines.size();
   }

   public String getLine(final int lineIndex) {
      return (String) lines.elementAt(lineIndex);
   }
}
