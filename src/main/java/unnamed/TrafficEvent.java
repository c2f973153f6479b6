/*
 * Parses one pipe-separated traffic record into its text fields and picks two icons from the
 * record type. The icons are loaded once, when the class initializes, into two shared tables keyed
 * by type. The constructor looks them up unless the type is unwichtig. equals() and hashCode()
 * cover the code and every text and icon field, so two records parsed from the same text are
 * equal.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public class TrafficEvent {
  /**
   * Both tables map the same types to the same image files; each entry comes from its own
   * loadImage call.
   */
  public static Hashtable iconsPrimary = new Hashtable(10);
  public static Hashtable iconsSecondary = new Hashtable(10);

  static {
    // An IOException from any load stops the filling of both tables, leaving later types without
    // an icon, and it is not rethrown.
    try {
      // primary icons
      iconsPrimary.put("danger", ServiceRegistry.factory.loadImage("/sign-gefahr.png"));
      iconsPrimary.put("obstruction", ServiceRegistry.factory.loadImage("/sign-sperrung.png"));
      iconsPrimary.put("skiddanger", ServiceRegistry.factory.loadImage("/sign-glaette.png"));
      iconsPrimary.put("extremeweathercondition", ServiceRegistry.factory.loadImage("/sign-gefahr.png"));
      iconsPrimary.put("trafficJam", ServiceRegistry.factory.loadImage("/sign-stau.png"));
      iconsPrimary.put("congestion", ServiceRegistry.factory.loadImage("/sign-stau.png"));
      iconsPrimary.put("roadWorks", ServiceRegistry.factory.loadImage("/sign-baustelle.png"));
      iconsPrimary.put("winter", ServiceRegistry.factory.loadImage("/sign-winter.png"));
      iconsPrimary.put("limitedvisibility", ServiceRegistry.factory.loadImage("/sign-gefahr.png"));
      iconsPrimary.put("unwichtig", ServiceRegistry.factory.loadImage("/sign-gefahr.png"));

      // secondary icons
      iconsSecondary.put("danger", ServiceRegistry.factory.loadImage("/sign-gefahr.png"));
      iconsSecondary.put("obstruction", ServiceRegistry.factory.loadImage("/sign-sperrung.png"));
      iconsSecondary.put("skiddanger", ServiceRegistry.factory.loadImage("/sign-glaette.png"));
      iconsSecondary.put("extremeweathercondition", ServiceRegistry.factory.loadImage("/sign-gefahr.png"));
      iconsSecondary.put("trafficJam", ServiceRegistry.factory.loadImage("/sign-stau.png"));
      iconsSecondary.put("congestion", ServiceRegistry.factory.loadImage("/sign-stau.png"));
      iconsSecondary.put("roadWorks", ServiceRegistry.factory.loadImage("/sign-baustelle.png"));
      iconsSecondary.put("winter", ServiceRegistry.factory.loadImage("/sign-winter.png"));
      iconsSecondary.put("limitedvisibility", ServiceRegistry.factory.loadImage("/sign-gefahr.png"));
      iconsSecondary.put("unwichtig", ServiceRegistry.factory.loadImage("/sign-gefahr.png"));
    } catch (IOException iox) {
    }
  }

  /**
   * The code is compared first, and the other fields only when it matches. Inside each group the &
   * operators evaluate every safeEquals call.
   */
  public boolean equals(Object obj) {
    if (obj instanceof TrafficEvent == false) {
      return false;
    }

    TrafficEvent rs = (TrafficEvent) obj;

    boolean equals = code == rs.code;

    if (equals) {
      equals &=
        safeEquals(location, rs.location) & safeEquals(locationShort, rs.locationShort) & safeEquals(event, rs.event)
          & safeEquals(addInfo, rs.addInfo);

      if (equals) {
        equals &=
          safeEquals(type, rs.type) & safeEquals(primaryIcon, rs.primaryIcon) & safeEquals(secondaryIcon, rs.secondaryIcon)
            & safeEquals(street, rs.street) & safeEquals(streetType, rs.streetType);
      }
    }

    return equals;
  }

  /**
   * Each field adds its own hash, complemented for some fields, or a fixed string's hash when it
   * is null. Both icons use the same fixed string, so two null icons cancel out under XOR.
   */
  public int hashCode() {
    return code
      ^ (location == null ? "Location".hashCode() : ~location.hashCode())
      ^ (locationShort == null? "LocationShort".hashCode() : locationShort.hashCode())
      ^ (event == null ? "Event".hashCode() : ~event.hashCode())
      ^ (addInfo == null ? "AddInfo".hashCode() : addInfo.hashCode())
      ^ (type == null ? "Type".hashCode() : ~type.hashCode())
      ^ (primaryIcon == null ? "Icon".hashCode() : primaryIcon.hashCode())
      ^ (secondaryIcon == null ? "Icon".hashCode() :  secondaryIcon.hashCode())
      ^ (street == null ? "Street".hashCode() : ~street.hashCode())
      ^ (streetType == null ? "StreetType".hashCode() : ~streetType.hashCode());
  }

  /**
   * Two nulls are equal; a null never equals a non-null value.
   */
  private boolean safeEquals(Object left, Object right) {
    return left == null ? right == null : left.equals(right);
  }

  private LayoutInfo primaryIcon = null;
  private LayoutInfo secondaryIcon = null;

  private String street = null;
  private String event = null;
  private String location = null;
  private String addInfo = null;
  private int code = -1;
  private String type = null;
  private String locationShort = null;
  private String streetType = null;

  /**
   * Expects exactly eight fields, in this order: code, short location, type, street, event,
   * location, additional info and street type. A null string throws NullPointerException and any
   * other field count throws IllegalArgumentException. A non-numeric code becomes -1, and every
   * text field is trimmed.
   */
  public TrafficEvent(String str) {
    if (str == null) {
      throw new NullPointerException();
    }

    String[] tokens = RouteFormatter.splitOn(str, '|');
    // always 8 fields
    if (tokens.length != 8) {
      throw new IllegalArgumentException("cannot parse: " + str);
    }

    try {
      code = Integer.parseInt(tokens[0]);
    } catch (NumberFormatException nfx) {
      code = -1;
    }
    
    locationShort = tokens[1].trim();
    type = tokens[2].trim();
    street = tokens[3].trim();
    event = tokens[4].trim();
    location = tokens[5].trim();
    addInfo = tokens[6].trim();
    streetType = tokens[7].trim();
    // Types missing from the tables leave both icons null, and so does unwichtig.
    if(!"unwichtig".equals(type)) {
      primaryIcon = (LayoutInfo)iconsPrimary.get(type);
      secondaryIcon = (LayoutInfo)iconsSecondary.get(type);
    }
  }

  /**
   * Returns the additional info passed through capitalizeWords(), or an empty string when it is
   * unset.
   */
  public String getAddInfo() {
    return addInfo == null ? "" : capitalizeWords(addInfo).toString();
  }

  /**
   * These getters return an empty string in place of a null field.
   */
  public String getEvent() {
    return event == null ? "" : event;
  }

  public LayoutInfo getPrimaryIcon() {
    return primaryIcon;
  }
  
  public LayoutInfo getSecondaryIcon() {
    return secondaryIcon;
  }
  

  public String getLocation() {
    return location == null ? "" : location;
  }

  public String getLocationShort() {
    return locationShort == null ? "" : locationShort;
  }
  
  public String getStreet() {
    return street == null ? "" : street;
  }

  /**
   * Upper-cases the first character and the first non-space character after each period, so "slow.
   * road wet" becomes "Slow. Road wet". Other characters stay as they are, and an empty string
   * comes back unchanged.
   */
  private StringBuffer capitalizeWords(String str) {
    StringBuffer sb = new StringBuffer(str);

    if (str.length() > 0) {
      sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

      boolean insertPoint = false;

      int i = 1;
      while (i < sb.length()) {
        char c = sb.charAt(i);
        // Spaces leave the flag set, so spaces after a period are passed over until a letter
        // comes.
        if (insertPoint == true && c != ' ') {
          insertPoint = false;
          sb.setCharAt(i, Character.toUpperCase(c));
        }

        if (c == '.') {
          insertPoint = true;
        }

        i++;
      }
    }

    return sb;
  }
}
