/*
 * Draws a one-line text label inside its insets, truncated to fit, with a two-tone background and
 * an optional border. layoutContent must run before paintContent: it truncates the text to the
 * inner width, turns the alignment bits into an anchor point and flags, and caches these with the
 * half height and the inset rectangle, which paintContent only reads. The colour set depends on
 * whether the label is selectable and, if so, on its active or focused state. When focused,
 * handlesKeyPress turns two key codes into focus moves through the parent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
   Text label which may be inactive, actively selected, or selected with
   the focus.
 */
public class LabelItem
  extends InsetPanel
{
  /**
   * The font is required and checked in the constructor; text may be null, and a null text gives a
   * preferred width of zero.
   */
  private LocationSource font = null;
  private String text = null;
  private String wrappedText = null;
  private int alignment = 0;

  private int textX = 0;
  private int textY = 0;
  private int textAnchor = 0;
  private int halfHeight = 0;
  private Rect bounds2 = null;

  private boolean selectable = false;
  

  public LabelItem (
    LocationSource font, 
    String         text, 
    int            alignment,
    boolean        selectable)
  {
    if (font == null)
      throw new NullPointerException();
      
    this.font           = font;
    this.text           = text;
    this.alignment      = alignment;
    this.selectable     = selectable;
  } 


  public LabelItem (
    LocationSource font, 
    String         text, 
    int            alignment)
  {
    this (font, text, alignment, false);
  } 

  public void layoutContent(
    int w, int h)
  {
    // Truncation uses the width left after the left and right insets, so the text never runs into
    // them.
    wrappedText = TextUtil.truncateToWidth (
                     font, 
                     text, 
                     w - getLeft() - getRight());

    textY = 0;
    textX = 0;
    textAnchor = 0;

    // vertical alignment is held in bits 3 to 5
    switch (alignment & 0x38)
    {
      // Values 0 and 8 both place the text at the top inset with no vertical flag, which is the
      // same as top alignment.
      case 0:
      case 8:
        textY = getTop();
        break;

      case 16:
        textAnchor = Graphics.BOTTOM;
        textY = h - getBottom();
        break;

      case 32:
        textAnchor = Graphics.VCENTER;
        // Example: getTop() 2, getBottom() 4, h 20 gives 2 + (20 - 2 - 4) / 2 = 9.
        textY = getTop() + (h - getTop() - getBottom()) / 2;
        break;
    }

    // horizontal alignment is held in bits 0 to 2
    switch (alignment & 7)
    {
      case 0:
      case 1:
        textX = getLeft();
        break;

      case 2:
        textAnchor |= Graphics.RIGHT;
        textX = w - getRight();
        break;

      case 4:
        textAnchor |= Graphics.HCENTER;
        // Example: w 100, getLeft() 3, getRight() 5 gives 3 + 92 / 2 = 49.
        textX = getLeft() + (w - getLeft() - getRight()) / 2;
        break;
    }

    // The height is split for the two background bands; for example h 21 gives 10 rows of bg1 and
    // 11 rows of bg2.
    halfHeight = h / 2;
    // The inset area is kept so that paintContent can pass it to the graphics stack before drawing
    // the text.
    bounds2 =  new Rect (
                 getLeft(),
                 getTop(),
                 w - getRight(), 
                 h - getBottom());

    setSize (w, h);
  }

  /**
     Paints the panel onto the specified graphics context.

     @param g graphics state stack
   */
  public void paintContent (
    GraphicsStateStack g)
  {
    // Nothing is drawn before the first layout, or while the label has no text.
    if (wrappedText == null)
      return;

    ColorScheme colors = getTitleView();
    int bg1 = 0;
    int bg2 = 0;
    int fg1 = 0;
    int fg2 = 0;

    // For a selectable label, the active state takes precedence over focus.
    if (selectable)
    {
      if (isActive())
      {
        bg1 = colors.getBodyBg1();
        bg2 = colors.getBodyBg2();
        fg1 = colors.getBodyFg1();
        fg2 = colors.getBodyFg2();
      }
      else if (isFocused())
      {
        bg1 = colors.getAccentBg1();
        bg2 = colors.getAccentBg2();
        fg1 = colors.getAccentFg1();
        fg2 = colors.getAccentFg2();
      }
      else 
      {
        bg1 = colors.getAltBg1();
        bg2 = colors.getAltBg2();
        fg1 = colors.getAltFg1();
        fg2 = colors.getAltFg2();
      }
    }
    else
    {
      bg1 = colors.getPlainBg1();
      bg2 = colors.getPlainBg2();
      fg1 = colors.getPlainFg1();
      fg2 = colors.getPlainFg2();
    }

    // A colour whose top byte is zero is treated as absent, so that band, or the border below, is
    // skipped.
    if ((bg1 & 0xff000000) != 0)
    {
      g.setColor (bg1);
      g.fillRect (0, 0, getWidth(), halfHeight);
    }
    
    if ((bg2 & 0xff000000) != 0)
    {
      g.setColor (bg2);
      g.fillRect (0, halfHeight, getWidth(), getHeight() - halfHeight);
    }
    
    if ((fg2 & 0xff000000) != 0)
    {
      g.setColor (fg2);
      // The border is one pixel smaller than the size, so it stays inside the panel.
      g.drawRect (0, 0, getWidth() - 1, getHeight() - 1);
    }

    g.intersects (bounds2);
    
    g.setTextStyle (font);
    g.setColor (fg1);
    g.drawString (wrappedText, textX, textY, textAnchor);
  }


  public int getPreferredHeight()
  {
    return font.getHeight() + getTop() + getBottom();
  }


  public int getPreferredWidth()
  {
    // Measured on the whole text, not the truncated one, so the label asks for room for all of it.
    return 
      (text == null ? 0 : font.stringWidth (text)) + 
      getLeft() + getRight();
  }

  public void setText (String text)
  {
    this.text = text;

    // Truncated against the whole width here; clear() has it laid out again.
    wrappedText = 
        TextUtil.truncateToWidth (font, this.text, getWidth());
    clear();
  }


  public boolean isFocusable()
  {
    return selectable;
  }


  public boolean handlesKeyPress (
    int keyCode)
  {
    // When focused, key codes -2 and -1 ask the parent to move the focus (directions 2 and 1) and
    // are consumed; other keys return false without reaching the superclass.
    if (isFocused())
    {
      ContainerComponent parent = getParent();

      // move the focus to a neighbouring component
      if (keyCode == -2 &&
          parent != null)
      {
        parent.requestFocus (this, 2);
        return true;
      }

      if (keyCode == -1 &&
          parent != null)
      {
        parent.requestFocus (this, 1);
        return true;
      }

      return false;
    }
    else
      return super.handlesKeyPress (keyCode);
  }
}
