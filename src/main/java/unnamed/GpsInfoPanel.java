/*
 * Draws a GPS panel. A header band shows the speed in km/h when GPS is available and the status
 * text otherwise, and below it come five label/value rows for longitude, latitude, straight-line
 * distance, target and azimuth. The setters store display strings that paintContent draws later,
 * and layoutContent sets the column positions from the width it is given.
 */
package unnamed;

public class GpsInfoPanel extends InsetPanel {
   private String validText = "GPS g\u00fcltig";
   /**
    * Placeholder stored for every value while GPS is unavailable; target and azimuth get no degree
    * sign while they hold it.
    */
   private final String emptyText = "-";
   private boolean gpsAvailable = true;
   private String speedText = this.emptyText;
   private String longitudeText = this.emptyText;
   private String latitudeText = this.emptyText;
   private String distanceText = this.emptyText;
   private String targetText = this.emptyText;
   private String azimuthText = this.emptyText;
   /**
    * frame is the text style of the rows and icon the style of the header line.
    */
   private LocationSource frame;
   private LocationSource icon;
   private int textX;
   private int valueX;
   private int padding;
   private boolean compactLayout;

   public GpsInfoPanel() {
      this.frame = Fonts.body;
      this.icon = Fonts.title;
      this.textX = 0;
      this.valueX = 100;
      this.padding = 2;
      this.compactLayout = true;
   }

   public void setCompactLayout(boolean compactLayout) {
      this.compactLayout = compactLayout;
   }

   public int getPreferredHeight() {
      // One header line, five row lines, six paddings and the insets. For example, header 20, rows
      // 15 and padding 2 give 20 + 75 + 12 = 107, plus top and bottom.
      return this.icon.getHeight() + 5 * this.frame.getHeight() + 6 * this.padding + this.getTop() + this.getBottom();
   }

   public int getPreferredWidth() {
      // A fixed 1000000, far above any real width, is returned instead of a measured width.
      return 1000000;
   }

   public void layoutContent(int width, int height) {
      // The header text is placed at half the width; in the compact layout the value column starts
      // there too.
      this.textX = width / 2;
      if (this.compactLayout) {
         this.valueX = width / 2;
      } else {
         // In the non-compact layout, the value column comes from the frame style's stringWidth for
         // the "Luftlinie:" label, plus 8.
         this.valueX = this.frame.stringWidth("Luftlinie:") + 8;
      }

      this.setSize(width, height);
   }

   public void paintContent(GraphicsStateStack g) {
      ColorScheme cc2 = NamedObjectCache.get("cg");
      ColorScheme cc = NamedObjectCache.get("cc");
      ColorScheme hc = NamedObjectCache.get("cb");
      ColorScheme tc = NamedObjectCache.get("ca");
      int y = this.getTop();
      int x = this.getLeft();
      int x1;
      g.setColor(cc.getPlainBg1());
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      // The speed header appears only when GPS is available and the status text differs from the
      // no-GPS text. Otherwise the band shows the status text in the alternate colours.
      if (this.gpsAvailable && this.validText != "kein GPS") {
         g.setColor(cc2.getPlainFg1());
         g.fillRect(x, y, this.getWidth() - this.getRight() - this.getLeft(), this.icon.getHeight() + 2 * this.padding);
         StringBuffer label = (new StringBuffer()).append(this.speedText).append(" ").append("km/h");
         g.setTextStyle(this.icon);
         g.setColor(tc.getPlainBg1());
         y += this.padding;
         g.drawString(label.toString(), this.textX, y, 17);
      } else {
         g.setColor(cc2.getPlainBg2());
         g.fillRect(x, y, this.getWidth() - this.getRight() - this.getLeft(), this.icon.getHeight() + 2 * this.padding);
         g.setTextStyle(this.icon);
         g.setColor(cc.getPlainBg2());
         y += this.padding;
         g.drawString(this.validText, this.textX, y, 17);
      }

      g.setTextStyle(this.frame);
      g.setColor(hc.getPlainBg2());
      // x1 is the vertical position of the first row. y already includes top plus padding, so this
      // is top + header height + three paddings. Each later row moves down one row height plus
      // padding, giving 26, 43, 60, 77 and 94 for top 0, header 20, rows 15 and padding 2.
      x1 = y + this.icon.getHeight() + 2 * this.padding;
      g.drawString("L\u00e4nge:", x, x1, 20);
      g.drawString(this.longitudeText, this.valueX, x1, 20);
      x1 += this.padding + this.frame.getHeight();
      g.drawString("Breite:", x, x1, 20);
      g.drawString(this.latitudeText, this.valueX, x1, 20);
      x1 += this.padding + this.frame.getHeight();
      g.drawString("Luftlinie:", x, x1, 20);
      g.drawString(this.distanceText, this.valueX, x1, 20);
      x1 += this.padding + this.frame.getHeight();
      g.drawString("Ziel:", x, x1, 20);
      StringBuffer text2 = new StringBuffer(this.targetText);
      // The degree sign is added only to a real value, not to the placeholder.
      if (this.targetText != "-") {
         text2.append('\u00b0');
      }

      g.drawString(text2.toString(), this.valueX, x1, 20);
      x1 += this.padding + this.frame.getHeight();
      g.drawString("Azimut:", x, x1, 20);
      StringBuffer text1 = new StringBuffer(this.azimuthText);
      if (this.azimuthText != "-") {
         text1.append('\u00b0');
      }

      g.drawString(text1.toString(), this.valueX, x1, 20);
   }

   public void setSpeed(String text) {
      // While GPS is unavailable each setter stores the placeholder instead of its argument.
      // setGpsAvailable does not reset stored texts, so they change only at the next setter call.
      this.speedText = this.gpsAvailable ? text : "-";
   }

   public void setLongitude(String text) {
      this.longitudeText = this.gpsAvailable ? text : "-";
   }

   public void setLatitude(String text) {
      this.latitudeText = this.gpsAvailable ? new String(text) : "-";
   }

   public void setAzimuth(String text) {
      this.azimuthText = this.gpsAvailable ? text : "-";
   }

   public void setTarget(String text) {
      this.targetText = this.gpsAvailable ? text : "-";
   }

   public void setDistance(String text) {
      this.distanceText = this.gpsAvailable ? text : "-";
   }

   public boolean isFocusable() {
      return false;
   }

   /**
    * The first argument styles the header, the second the rows.
    */
   public void setIcons(LocationSource icon, LocationSource frame) {
      this.icon = icon;
      this.frame = frame;
   }

   public void setValidText(String text) {
      this.validText = text;
   }

   public void setGpsAvailable(boolean b) {
      this.gpsAvailable = b;
   }
}
