/*
 * Decodes a bit-packed point sequence and tracks its bounding box in static fields shared by every
 * caller, so only one sequence can be decoded at a time. readHeader must run first: it empties the
 * bounds and requires an absolute position. Each readPoint then moves the position by a delta or
 * to a new absolute value and widens the bounds. Both return x; y and the bounds are read through
 * the getters.
 */
package unnamed;

public class BoundsReader {
    private static int commandType;
    private static int currentX;
    private static int currentY;
    private static int minX;
    private static int minY;
    private static int maxX;
    private static int maxY;

    public static int readHeader(BitReader reader) throws DataFormatException {
        // Inverted start range: the first point becomes both min and max, and until then each min
        // exceeds its max.
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        commandType = (int)reader.readBits(2);
        // A first command other than 3 is rejected, since deltas need an absolute starting point.
        if (commandType != 3) {
            throw new CodedException(-2147483392);
        } else {
            currentX = (int)reader.readValue(26);
            currentY = (int)reader.readValue(26);
            if (currentX < minX) {
                minX = currentX;
            }

            if (currentX > maxX) {
                maxX = currentX;
            }

            if (currentY < minY) {
                minY = currentY;
            }

            if (currentY > maxY) {
                maxY = currentY;
            }

            return currentX;
        }
    }

    public static int getCurrentY() {
        return currentY;
    }

    public static int readPoint(BitReader reader) throws DataFormatException {
        // commands 0-2 are deltas of growing width, 3 is an absolute position
        commandType = (int)reader.readBits(2);
        switch(commandType) {
            case 0:
                currentX += (int)reader.readValue(10);
                currentY += (int)reader.readValue(10);
                break;
            case 1:
                currentX += (int)reader.readValue(12);
                currentY += (int)reader.readValue(12);
                break;
            case 2:
                currentX += (int)reader.readValue(14);
                currentY += (int)reader.readValue(14);
                break;
            case 3:
                currentX = (int)reader.readValue(26);
                currentY = (int)reader.readValue(26);
        }

        // The bounds are widened after the switch, so a delta point and an absolute point update
        // them the same way.
        if (currentX < minX) {
            minX = currentX;
        }

        if (currentX > maxX) {
            maxX = currentX;
        }

        if (currentY < minY) {
            minY = currentY;
        }

        if (currentY > maxY) {
            maxY = currentY;
        }

        return currentX;
    }

    public static int getY() {
        return currentY;
    }

    public static int getMaxY() {
        return maxY;
    }

    public static int getMaxX() {
        return maxX;
    }

    public static int getMinY() {
        return minY;
    }

    public static int getMinX() {
        return minX;
    }
}
