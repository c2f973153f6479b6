/*
 * Holds one tracked position and converts it to and from a packed bit record. decode() and
 * encode() mirror each other. A 1-bit flag picks either a full 32-bit index or a 12-bit step from
 * the previous record. Then come fixed-width longitude, latitude, heading, speed and quality, and
 * 14 reserved bits. A record takes 132 bits with a full index and 112 with a step.
 */
package unnamed;

public class TrackingPosition {
  public short flags = 0;
  public int index = 0;
  public long longitude = 0;
  public long latitude = 0;
  public int heading = 0;
  public int speed = 0;
  public short quality = 0;

  /**
   * Speed is scaled by convertSpeed(); quality is narrowed to a short.
   */
  public TrackingPosition(int index, MeterReading reading, int heading) {
    this.index = index;
    longitude = reading.getStartTime();
    latitude = reading.getEndTime();
    this.heading = heading;
    speed = convertSpeed(reading.getSize());
    quality = (short) reading.getLevel();
  }

  private TrackingPosition() {
  }

  /**
   * Needs the previous position whenever the flag is 1 and throws NullPointerException without
   * one. Returns null when the reader reports a DataFormatException.
   */
  public static TrackingPosition decode(BitReader reader, TrackingPosition last) {
    try {
      TrackingPosition position = new TrackingPosition();

      // Decode flags.
      position.flags = (short) reader.readBits(1);

      // Decode index.
      if (position.flags == 0) {
        position.index = (int) reader.readBits(32);
      } else {
        if (last == null) {
          throw new NullPointerException();
        }

        // For example, last.index 1000 and a step of 25 give index 1025.
        position.index = last.index + (int) reader.readBits(12);
      }

      // Decode longitude.
      position.longitude = GeoMath.toFixedPoint((int) reader.readValue(26));

      // Decode latitude.
      position.latitude = GeoMath.toFixedPoint((int) reader.readValue(26));

      // Decode heading.
      position.heading = (int) reader.readBits(16);

      // Decode speed.
      position.speed = (int) reader.readBits(8);

      // Decode quality.
      position.quality = (short) reader.readBits(9);

      // Skip Reserved.
      reader.skipBits(14);

      return position;
    } catch (DataFormatException ignored) {
    }

    return null;
  }

  /**
   * Writes a step only when last is non-zero and the difference fits 12 bits (0 to 4095). With
   * last 1000, index 1025 writes flag 1 and 25, while index 6000 or 900 writes the full index. A
   * heading above 0xFFFF is written as 0 and a speed above 0xFF as 0xFF. Returns position.index
   * for use as last on the next call.
   */
  public static int encode(BitWriter writer, TrackingPosition position, int last) {
    if (position == null) {
      throw new NullPointerException("TrackingPosition missing.");
    }

    int index = last == 0 ? position.index : position.index - last;
    if (last == 0 || index < 0 || index > 4095) {
      // Encode flags.
      writer.writeBits(1, 0);

      // Encode index.
      writer.writeBits(32, position.index);
    } else {
      // Encode flags.
      writer.writeBits(1, 1);

      // Encode index.
      writer.writeBits(12, index);
    }

    // Encode longitude.
    writer.writeBits(26, GeoMath.fromFixedPoint(position.longitude));

    // Encode latitude.
    writer.writeBits(26, GeoMath.fromFixedPoint(position.latitude));

    // Encode heading.
    writer.writeBits(16, position.heading > 0xFFFF ? 0 : position.heading);

    // Encode speed.
    writer.writeBits(8, position.speed > 0xFF ? 0xFF : position.speed);

    // Encode quality.
    writer.writeBits(9, position.quality);

    // Encode Reserved.
    writer.writeBits(4, 3);
    // The reserved writes total 4 + 4 + 4 + 1 + 1 = 14 bits, the count decode() skips.
    writer.writeBits(4, 3);
    writer.writeBits(4, 3);
    writer.writeBits(1, 0);
    writer.writeBits(1, 0);

    return position.index;
  }

  /**
   * Integer division truncates: 100 becomes 36, and 10 becomes 3.
   */
  private int convertSpeed(int v) {
    // scale by 0.36
    return v * 36 / 100;
  }
}
