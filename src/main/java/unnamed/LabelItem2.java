/*
 * Shows a command as a focusable panel with its text and an optional icon, and runs the command
 * when selected. layoutContent must run before paintContent, because it fixes the font, the icon
 * and text positions, the divider between the two background colors and the text lines that
 * paintContent draws. Collapsed, the text is cut to one line in the default font. Expanded, it is
 * wrapped to the content width in the expanded font and centered. Key handling runs the command or
 * asks the parent to move focus.
 */
package unnamed;

/**
 * Panel that displays a command item.
 */
public final class LabelItem2 extends InsetPanel {
  private static final int ICON_SHOW_ALWAYS = 1;
  private static final int ICON_HIDE_IF_COLLAPSED = 2;
  private static final int ICON_HIDE_IF_EXPANDED = 3;

  private Command item = null;

  private String[] lines = null;

  private LayoutInfo primaryIcon = null, secondaryIcon = null;

  private LocationSource font = Fonts.DEFAULT;

  private int iconX, iconY, textX, textY, iconWidth, iconHeight;

  private int centerY, dividerY;

  private Rect iconBounds = null;

  private boolean expanded = false;

  private int iconAlign = 0, textAlign = 0;

  /**
   * No other code here assigns iconMode, so the icon shows only while expanded.
   */
  private int iconMode = ICON_HIDE_IF_COLLAPSED;

  /**
   * Creates a new LabelItem2 object for the given command.
   * 
   * @param item
   *          command
   */
  public LabelItem2(Command item) {
    if (item == null) {
      throw new NullPointerException();
    }
    // A command with only one icon uses it for both states; with neither, both stay null and
    // layoutContent takes the no-icon path.
    if (item.getIconNormal() == null) {
      primaryIcon = secondaryIcon = item.getIconFocused();
    } else if (item.getIconFocused() == null) {
      primaryIcon = secondaryIcon = item.getIconNormal();
    } else {
      primaryIcon = item.getIconNormal();
      secondaryIcon = item.getIconFocused();
    }
    this.item = item;
  }

  // overrides super##################################################

  public void layoutContent(int width, int height) {
    // drawing text starting at x location (to the right)
    int textStart = 0, widthWithoutInsets = width - getLeft() - getRight();
    // Widths subtract getLeft() and getRight(), and heights subtract getTop() and getBottom(). x
    // positions start at getLeft() and y positions at getTop().
    int heightWithoutInsets = height - getTop() - getBottom();
    // vertical center of the content area
    centerY = getTop() + heightWithoutInsets / 2;

    // The icon size is the larger of the two icons, so switching icons on focus does not shift the
    // layout.
    if (primaryIcon != null) {
      if (shouldShowIcon()) {
        iconWidth = Math.max(primaryIcon.getWidth(),
            secondaryIcon == null ? 0 : secondaryIcon.getWidth());
        iconHeight = Math.max(primaryIcon.getHeight(),
            secondaryIcon == null ? 0 : secondaryIcon.getHeight());
      } else {
        iconHeight = 0;
        iconWidth = 0;
      }
      if (expanded) {
        // Expanded, the divider sits a quarter of the way down, the icon is centered in the upper
        // half, and text lines are centered from the middle downward. Example: a content height of
        // 100 and an icon height of 30 give iconY = top + (50 - 30) / 2 = top + 10.
        dividerY = getTop() + heightWithoutInsets / 4;
        font = Fonts.EXPANDED;
        iconY = getTop() + (heightWithoutInsets / 2 - iconHeight) / 2;
        iconX = getLeft() + (widthWithoutInsets - iconWidth) / 2;
        iconAlign = 0;
        textAlign = 1;
        iconBounds = new Rect(iconX, iconY, iconX + iconWidth, iconY
            + iconHeight);
        textStart = 0;
        textX = getLeft() + widthWithoutInsets / 2;
        textY = centerY;
      } else {
        dividerY = centerY;
        font = Fonts.DEFAULT;
        iconY = getTop() + (heightWithoutInsets - iconHeight) / 2;
        // Collapsed, the icon is centered in a square as wide as the content height at the left,
        // and text begins after it, plus a 3-pixel gap when the icon is shown. Example: content
        // height 20, iconWidth 24 and a shown icon give textStart 20 + 3 = 23.
        iconX = getLeft() + (heightWithoutInsets - iconWidth) / 2;
        iconAlign = 0;
        textAlign = 0;
        iconBounds = new Rect(iconX, iconY, Math.min(iconWidth,
            heightWithoutInsets), iconWidth);
        textStart = Math.min(iconWidth, heightWithoutInsets)
            + (shouldShowIcon() ? 3 : 0);
        textX = getLeft() + textStart;
        textY = getTop() + (heightWithoutInsets - font.getHeight()) / 2;
      }
    } else {
      // Without icons this path never assigns font, so it stays Fonts.DEFAULT.
      if (expanded) {
        dividerY = getTop() + heightWithoutInsets / 4;
        textX = getLeft() + widthWithoutInsets / 2;
        textY = centerY;
      } else {
        dividerY = centerY;
        textX = getLeft();
        textY = getTop() + (heightWithoutInsets - font.getHeight()) / 2;
      }
      iconBounds = new Rect(0, 0, 0, 0);
    }
    if (expanded) {
      // in expanded situation wrap the item string
      TextWrapper wrapper = new TextWrapper(item.toString(), font,
          widthWithoutInsets - textStart);
      // Each wrapped line becomes one entry, and paintContent moves down one font height per
      // entry.
      lines = new String[wrapper.getLineCount()];
      int i = 0;
      while (i < lines.length) {
        lines[i] = wrapper.getLine(i++);
      }
    } else {
      // in collapsed situation truncate the item string to a single line
      lines = new String[] { TextUtil.truncateToWidth(font, item.toString(),
          widthWithoutInsets - textStart) };
    }
    setSize(width, height);
  }

  public void paintContent(GraphicsStateStack graphics) {
    ColorScheme colors = getTitleView();
    int fg1, bg1, fg2, bg2;
    if (isFocused()) {
      fg1 = colors.getAccentFg1();
      bg1 = colors.getAccentBg1();
      fg2 = colors.getAccentFg2();
      bg2 = colors.getAccentBg2();
    } else {
      fg1 = colors.getAltFg1();
      bg1 = colors.getAltBg1();
      fg2 = colors.getAltFg2();
      bg2 = colors.getAltBg2();
    }
    // The area above dividerY is filled with bg1 and the rest with bg2; the border is drawn one
    // pixel inside the size so it stays within the panel.
    graphics.setColor(bg1);
    graphics.fillRect(0, 0, getWidth(), dividerY);
    graphics.setColor(bg2);
    graphics.fillRect(0, dividerY, getWidth(), getHeight() - dividerY);
    graphics.setColor(fg2);
    graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

    graphics.setColor(fg1);
    graphics.setTextStyle(font);
    int textY2 = textY;
    int i = 0;
    while (i < lines.length) {
      graphics.drawString(lines[i], textX, textY2, textAlign);
      i++;
      textY2 += font.getHeight();
    }

    if (shouldShowIcon()) {
      // Focused draws primaryIcon and unfocused draws secondaryIcon; both hold the same icon when
      // the command has only one.
      LayoutInfo icon = isFocused() ? primaryIcon : secondaryIcon;
      if (icon != null) {
        graphics.intersects(iconBounds);
        graphics.drawImage(icon, iconX, iconY, iconAlign);
      }
    }
  }

  public int getPreferredHeight() {
    // Sized for one line of the current font, which layoutContent switches when expanded.
    return font.getHeight() + getTop() + getBottom();
  }

  public int getPreferredWidth() {
    // Uses the whole text, neither wrapped nor truncated.
    return font.stringWidth(item.toString()) + getLeft() + getRight();
  }

  // overrides super ##############
  public boolean isFocusable() {
    return true;
  }

  public boolean handleSelect(int i, int j) {
    item.run();
    return true;
  }

  public boolean handlesKeyPress(int keyCode) {
    boolean ret = false;
    // Key -5 runs the command, and keys -1 to -4 ask the parent to move focus with codes 1, 2, 4
    // and 8; any other key returns false.
    if (keyCode == -5) {
      item.run();
      ret = true;
    } else if (keyCode == -3) {
      getParent().requestFocus(this, 4);
      ret = true;
    } else if (keyCode == -4) {
      getParent().requestFocus(this, 8);
      ret = true;
    } else if (keyCode == -2) {
      getParent().requestFocus(this, 2);
      ret = true;
    } else if (keyCode == -1) {
      getParent().requestFocus(this, 1);
      ret = true;
    }
    return ret;
  }

  public boolean handlesKey(int keyCode) {
    boolean ret = false;
    // Makes the same focus moves as handlesKeyPress, but -5 does not run the command here.
    if (keyCode == -2) {
      getParent().requestFocus(this, 2);
      ret = true;
    } else if (keyCode == -1) {
      getParent().requestFocus(this, 1);
      ret = true;
    } else if (keyCode == -3) {
      getParent().requestFocus(this, 4);
      ret = true;
    } else if (keyCode == -4) {
      getParent().requestFocus(this, 8);
      ret = true;
    }
    return ret;
  }

  // public accessors ##################################
  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean expanded) {
    // clear and dismiss run only on a real change, and the layout fields keep the old state until
    // layoutContent runs again.
    if (this.expanded != expanded) {
      clear();
      dismiss();
    }
    this.expanded = expanded;
  }

  // private accessors #####################################
  private boolean shouldShowIcon() {
    switch (iconMode) {
    case ICON_SHOW_ALWAYS:
      return true;
    case ICON_HIDE_IF_COLLAPSED:
      return expanded;
    case ICON_HIDE_IF_EXPANDED:
      return !expanded;
    default:
      return false;
    }
  }

  public Command getItem() {
    return item;
  }
}
