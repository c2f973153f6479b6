/*
 * Fixed-point helpers on longs: multiplication and division that keep 39 fractional bits without
 * overflowing an intermediate product, integer square root and logarithm, compound growth in 1%
 * and 1.25% steps, and rounding to a decimal string. multiply, divide and toDecimalString work on
 * magnitudes and restore the sign at the end, and multiply and toDecimalString split values with
 * wholePart.
 */
package unnamed;

/**
 * Signed fixed-point arithmetic with 39 fractional bits (1.0 is 549755813888L).
 */
public class FixedPoint {
    /**
     * Puts the smaller magnitude on the right: its whole part multiplies the larger directly, then
     * each of its 39 fractional bits, from the half bit down, adds the larger operand halved once
     * more, so no product of two raw values is formed. Example: 3.0 times 1.5 gives whole part 1
     * and result 3.0, then the half bit adds 1.5 for 4.5.
     */
    public static final long multiply(long left, long right) {
        if (left != 0L && right != 0L) {
            if (left == 549755813888L) {
                return right;
            } else if (right == 549755813888L) {
                return left;
            } else {
                boolean positive = true;
                if (left < 0L) {
                    positive = false;
                    left = -left;
                }

                if (right < 0L) {
                    positive = !positive;
                    right = -right;
                }

                if (right > left) {
                    long swap = left;
                    left = right;
                    right = swap;
                }

                int wholeFactor = wholePart(right);
                // When the smaller operand has no fractional bits the loop would add nothing, so
                // the product is formed directly.
                if ((long)wholeFactor * 549755813888L == right) {
                    return positive ? left * (long)wholeFactor : -(left * (long)wholeFactor);
                } else {
                    long result = left * (long)wholeFactor;

                    // add the halved larger operand for every set fractional bit of the smaller one
                    for (long bit = 274877906944L; bit > 0L; bit /= 2L) {
                        left >>= 1;
                        if ((bit & right) != 0L) {
                            result += left;
                        }
                    }

                    return positive ? result : -result;
                }
            }
        } else {
            return 0L;
        }
    }

    /**
     * Multiplies by a plain integer, so the result keeps the same 39-bit fraction; 1.5 scaled by 4
     * is 6.0.
     */
    public static final long scale(long value, int factor) {
        return value * (long)factor;
    }

    public static long divide(long dividend, long divisor) {
        if (divisor == 549755813888L) {
            return dividend;
        } else if (divisor == 0L) {
            return 1 / 0;
        } else if ((divisor & 549755813887L) == 0L) {
            return dividend / (divisor >> 39);
        } else {
            boolean negative = dividend < 0L && divisor > 0L || dividend > 0L && divisor < 0L;
            if (dividend < 0L) {
                dividend = -dividend;
            }

            if (divisor < 0L) {
                divisor = -divisor;
            }

            // The dividend is shifted left by this many bits before dividing; each loop pass gives
            // up one bit of both operands and one bit of the shift. Example: 1.0 divided by 0.5
            // needs eight passes, leaving 2^31 and 2^30 with shift 31; 2^62 divided by 2^30 is
            // 2^32, and shifting by the remaining 8 gives 2^40, which is 2.0.
            byte shift = 39;

            // reduce precision until the shifted dividend can no longer overflow
            while(max(dividend, divisor) >= 1L << 63 - shift) {
                dividend >>= 1;
                divisor >>= 1;
                --shift;
            }

            long result = dividend << shift;
            result /= divisor;
            result <<= 39 - shift;
            return negative ? -result : result;
        }
    }

    public static long max(long first, long second) {
        return first >= second ? first : second;
    }

    /**
     * Grows 1.0 by 1% per step, each step adding the value divided by 100 with truncation. From 50
     * steps on, a table value for the largest multiple of 50 reached, capped at 1000, is the start
     * and only the remaining steps loop; below 1050 steps that is at most 49 passes. Zero or
     * negative steps return 1.0.
     */
    public static long compoundPercent1(int steps) {
        long result = 549755813888L;
        if (steps >= 1000) {
            result = 11522417666071512L;
            steps -= 1000;
        } else if (steps >= 950) {
            result = 7006077295253313L;
            steps -= 950;
        } else if (steps >= 900) {
            result = 4259967004285760L;
            steps -= 900;
        } else if (steps >= 850) {
            result = 2590225330499619L;
            steps -= 850;
        } else if (steps >= 800) {
            result = 1574957565636535L;
            steps -= 800;
        } else if (steps >= 750) {
            result = 957635347144608L;
            steps -= 750;
        } else if (steps >= 700) {
            result = 582279470958402L;
            steps -= 700;
        } else if (steps >= 650) {
            result = 354048525162050L;
            steps -= 650;
        } else if (steps >= 600) {
            result = 215275249122389L;
            steps -= 600;
        } else if (steps >= 550) {
            result = 130895709460998L;
            steps -= 550;
        } else if (steps >= 500) {
            result = 79589673337492L;
            steps -= 500;
        } else if (steps >= 450) {
            result = 48393611433506L;
            steps -= 450;
        } else if (steps >= 400) {
            result = 29425194618482L;
            steps -= 400;
        } else if (steps >= 350) {
            result = 17891660752066L;
            steps -= 350;
        } else if (steps >= 300) {
            result = 10878824375419L;
            steps -= 300;
        } else if (steps >= 250) {
            result = 6614747587228L;
            steps -= 250;
        } else if (steps >= 200) {
            result = 4022023348552L;
            steps -= 200;
        } else if (steps >= 150) {
            result = 2445546349725L;
            steps -= 150;
        } else if (steps >= 100) {
            result = 1486987128209L;
            steps -= 100;
        } else if (steps >= 50) {
            result = 904145905764L;
            steps -= 50;
        }

        while(steps > 0) {
            result += result / 100L;
            --steps;
        }

        return result;
    }

    /**
     * Same scheme as compoundPercent1 with its own table, but each step adds the value divided by
     * 80, a 1.25% increase.
     */
    public static long compoundPercent125(int steps) {
        long result = 549755813888L;
        if (steps >= 1000) {
            result = 136521709438486850L;
            steps -= 1000;
        } else if (steps >= 950) {
            result = 73358446076200513L;
            steps -= 950;
        } else if (steps >= 900) {
            result = 39418357950898394L;
            steps -= 900;
        } else if (steps >= 850) {
            result = 21181023135783844L;
            steps -= 850;
        } else if (steps >= 800) {
            result = 11381390915305378L;
            steps -= 800;
        } else if (steps >= 750) {
            result = 6115665817301986L;
            steps -= 750;
        } else if (steps >= 700) {
            result = 3286186079297184L;
            steps -= 700;
        } else if (steps >= 650) {
            result = 1765796116134210L;
            steps -= 650;
        } else if (steps >= 600) {
            result = 948831212997383L;
            steps -= 600;
        } else if (steps >= 550) {
            result = 509844065536306L;
            steps -= 550;
        } else if (steps >= 500) {
            result = 273959127399940L;
            steps -= 500;
        } else if (steps >= 450) {
            result = 147208938103040L;
            steps -= 450;
        } else if (steps >= 400) {
            result = 79101111406991L;
            steps -= 400;
        } else if (steps >= 350) {
            result = 42504116301970L;
            steps -= 350;
        } else if (steps >= 300) {
            result = 22839121606220L;
            steps -= 300;
        } else if (steps >= 250) {
            result = 12272351977343L;
            steps -= 250;
        } else if (steps >= 200) {
            result = 6594413990719L;
            steps -= 200;
        } else if (steps >= 150) {
            result = 3543436169471L;
            steps -= 150;
        } else if (steps >= 100) {
            result = 1904026635996L;
            steps -= 100;
        } else if (steps >= 50) {
            result = 1023107869648L;
            steps -= 50;
        }

        while(steps > 0) {
            result += result / 80L;
            --steps;
        }

        return result;
    }

    /**
     * Divides by 1.0 and truncates toward zero, so -1.5 gives -1; the cast keeps only the low 32
     * bits.
     */
    public static int wholePart(long value) {
        return (int)(value / 549755813888L);
    }

    /**
     * Binary search for the highest set bit: each test checks the upper half of the remaining
     * width and shifts it down. Example: 1000 has bits under the 0xff00 mask, adding 8 and leaving
     * 3, then the last test adds 1 for 9.
     */
    public static int floorLog2(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        } else if (value <= 1) {
            return 0;
        } else {
            int result = 0;
            if ((value & -65536) != 0) {
                result = 16;
                value >>= 16;
            }

            if ((value & '\uff00') != 0) {
                result += 8;
                value >>= 8;
            }

            if ((value & 240) != 0) {
                result += 4;
                value >>= 4;
            }

            if ((value & 12) != 0) {
                result += 2;
                value >>= 2;
            }

            if ((value & 2) != 0) {
                ++result;
            }

            return result;
        }
    }

    /**
     * Starts from 2 raised to half the bit length, rounded down, then steps up while the square is
     * too small and down while it is too large, giving the floor of the root. Example: 10 has
     * floorLog2 3, so the guess is 4; 16 is too large, and 3 is returned.
     */
    public static int integerSqrt(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        } else if (value <= 1) {
            return value;
        } else {
            int root = 1 << (floorLog2(value) + 1) / 2;

            while(root * root < value) {
                root = root + 1;
            }

            while(root * root > value) {
                root = root + -1;
            }

            return root;
        }
    }

    /**
     * Compares only the bits above the lowest 12, so values differing in those bits alone count as
     * equal.
     */
    public static boolean equalsIgnoringFraction(long first, long second) {
        return (first & -4096L) == (second & -4096L);
    }

    /**
     * Decimals are clamped to 0..10. Rounding is half-up on the magnitude with the sign prefixed
     * afterwards, so -1.25 at one decimal gives -1.3.
     */
    public static String toDecimalString(long value, int decimals) {
        if (decimals < 0) {
            decimals = 0;
        }

        if (decimals > 10) {
            decimals = 10;
        }

        long remaining = value;
        boolean negative = false;
        if (remaining < 0L) {
            remaining *= -1L;
            negative = true;
        }

        // digits[0] is the whole part, the rest are decimal digits plus one for rounding
        int[] digits = new int[decimals + 2];
        digits[0] = wholePart(remaining);

        int index;
        // Each pass drops the whole part, multiplies the fraction by 10 and takes the new whole
        // part as the next digit. Example: 1.25 at one decimal yields 1, 2, 5, and the trailing 5
        // rounds the 2 up to 3.
        for(index = 1; index < decimals + 2; ++index) {
            remaining &= 549755813887L;
            remaining *= 10L;
            digits[index] = wholePart(remaining);
        }

        if (digits[decimals + 1] >= 5) {
            ++digits[decimals];
        }

        index = decimals;

        // A carry clears a 10 and moves left but stops at digits[0], which may exceed 9 as it
        // holds the whole part; 0.96 at one decimal becomes 1.0.
        while(index > 0 && digits[index] > 9) {
            digits[index] = 0;
            ++digits[index - 1];
            --index;
        }

        StringBuffer buffer = new StringBuffer();
        if (negative) {
            buffer.append('-');
        }

        buffer.append(digits[0]);
        if (decimals > 0) {
            buffer.append('.');
        }

        for(index = 1; index <= decimals; ++index) {
            buffer.append(digits[index]);
        }

        return buffer.toString();
    }
}
