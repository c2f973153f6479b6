/*
 * Reads a 12-bit count and that many pairs of signed coefficients from a bit stream, each pair
 * sized by a two-bit code, and returns them added to a base value, optionally mirrored and
 * negated.
 */
package unnamed;

public class CoefficientTable {
  private int count;

  private short[] coefsLow;

  private short[] coefsHigh;

  public CoefficientTable(int channel,
                          BitReader in) throws DataFormatException {
    try {
      count = (int) in.readBits(12);
      if (count > 0) {
        coefsLow = new short[count];
        coefsHigh = new short[count];
        for (int i = 0; i < count; i++) {
          int bitCount = 8;
          // Code 0 keeps 8 bits; codes 1, 2 and 3 give 10, 12 and 16 bits for both values of this
          // pair.
          int k = (int) in.readBits(2);
          switch (k) {
            case 1:
              bitCount = 10;
              break;
            case 2:
              bitCount = 12;
              break;
            case 3:
              bitCount = 16;
              break;
            default:
              break;
          }

          coefsLow[i] = (short) (int) in.readValue(bitCount);
          coefsHigh[i] = (short) (int) in.readValue(bitCount);
        }
      }
    } catch (DataFormatException ex) {
      // Drops the partly filled arrays before the error propagates.
      clear();
      throw ex;
    }
  }

  public void clear() {
    coefsLow = null;
    coefsHigh = null;
  }

  public int getCount() {
    return count;
  }

  public int getHighCoefAt(int pos,
                           int baseValue,
                           boolean negate) {
    // With negate set, pos counts from the end and the sign flips: with 3 entries, pos 0 reads
    // entry 2.
    return baseValue
        + (negate ? -coefsHigh[coefsHigh.length - pos - 1]
        : (int) coefsHigh[pos]);
  }

  public int getLowCoefAt(int pos,
                          int baseValue,
                          boolean negate) {
    return baseValue
        + (negate ? -coefsLow[coefsLow.length - pos - 1]
        : (int) coefsLow[pos]);
  }
}
