package unnamed;

import java.security.SecureRandom;
import java.util.Random;

/**
 * RSA/RC4 encryption: a random RC4 session key is encrypted with an RSA
 * public key, and data is encrypted with RC4 using that session key.
 */
public class RsaRc4Cipher {
	private Random random;

	// Fixed tag string returned by getTag().
	private static String tag = "0x28a1ae9f";

	// Key words passed to the Montgomery multiplication as its modulus.
	// These are the 32 words of the replacement server's 1024-bit RSA modulus n (big-endian; see
	// stubs/server-key.txt); n mod 2^32 is the tag.
	private static int exponent[] = {
		0xd05cf6df, 0x2e0e889e, 0x92e68daf, 0xc9de91a6,
		0x645156c0, 0x4dd7a1dd, 0xd81c824e, 0xb2474874,
		0x36c19599, 0xf94cdb2f, 0x12ff038a, 0x300e4dda,
		0xe6b2ca91, 0x43d5bbe5, 0x638686b3, 0x1ff55c4d,
		0xf6ed2f68, 0x30c4245d, 0x8004254b, 0xf1c80f42,
		0x444df428, 0x01ffa8db, 0x247a41c4, 0xeef469f2,
		0xaf424fda, 0xd2e0b3e5, 0xdd2221b3, 0x6f589cf0,
		0xf82000dc, 0xb2501141, 0xeaa54f39, 0x28a1ae9f
	};

	// Constant used by the Montgomery multiply implementation.
	private static long modulusInverse = 2981499553L;

	// Key words the input is first multiplied by in modPow.
	// These are the 32 words of R^2 mod n with R = 2^1024, the Montgomery conversion constant; the
	// public exponent 65537 is fixed by modPow.
	private static int modulus[] = {
		0x478fdebd, 0x83859020, 0xe133738c, 0x2c7c2919,
		0xc845cb9b, 0x6a5cf0cb, 0xa7e24d05, 0x2829d698,
		0x2a58fa95, 0x7a749e9e, 0xeeb03068, 0x8d7e7869,
		0x142dd492, 0x82acdf43, 0xbff1a946, 0xadd87639,
		0x943e5745, 0x392dc820, 0x25c30dd8, 0x73b57972,
		0xf473c5b6, 0xf72eb890, 0x9cead1ef, 0x2159a485,
		0x495a0cdd, 0xd309f824, 0xd3af5251, 0xa8abfed4,
		0x32f1d320, 0xf9e2a96f, 0x8f5f01bd, 0xf18d197f
	};

    // The encrypted key block.
    private byte[] encryptedKey = null;

    // The RC4 state.
    private byte[] rc4State = null;
    private int rc4I = 0;
    private int rc4J = 0;

    // The key to use when encrypting the session data.
    private byte[] keyBytes = null;

    /**
     * Constructor.
     */
    public RsaRc4Cipher() {
    	this.random = new SecureRandom();
        this.keyBytes = new byte[16];
        this.encryptedKey = new byte[128];
    }

    /**
     * Gets the tag string.
     *
     * @return  the tag string.
     */
    public static String getTag() {
    	return RsaRc4Cipher.tag;
    }

    /**
     * Generates a random session key for use with the RC4 cipher and encrypts
     * it using the RSA public key.
     */
    public void generateKey() {
        for(int i = 0; i < 16; i++) {
            this.keyBytes[i] = (byte) this.random.nextInt();
        }
        this.encryptKeyBlock();
    }

    /**
     * Initialises the RC4 cipher state using the previously generated session
     * key.
     */
    public void initRc4State() {
        this.rc4I = this.rc4J = 0;
        if(this.rc4State == null) {
            this.rc4State = new byte[256];
        }
        for(int i = 0; i <= 0xff; i++) {
            this.rc4State[i] = (byte) i;
        }
        int t, j = 0, k = 0;
        for(int i = 0; i <= 0xff; i++) {
            j = j + (this.keyBytes[k] & 0xff) + this.rc4State[i] & 0xff;
            t = this.rc4State[i];
            this.rc4State[i] = this.rc4State[j];
            this.rc4State[j] = (byte) t;
            k = (k + 1) % 16;
        }
    }

    /**
     * Encrypts a sub-array of data using the RC4 cipher with the session key.
     *
     * @param input         the input data to be encrypted.
     * @param inputOffset   the offset into the input buffer to start processing
     *                      at.
     * @param output        the output buffer to store the encrypted data in.
     * @param outputOffset  the offset into the output buffer to start storing at.
     * @param length        the number of bytes to process.
     *
     * @throws ArrayIndexOutOfBoundsException if the amount of data to be
     *         processed o the size or location of the input or output buffers
     *         would require an illegal access.
     */
    public void cryptInto(byte input[], int inputOffset, byte output[], int outputOffset, int length) throws ArrayIndexOutOfBoundsException {
        int temp;
        for(int i = 0; i < length; i++) {
            this.rc4I = this.rc4I + 1 & 0xff;
            this.rc4J = this.rc4State[this.rc4I] + this.rc4J & 0xff;
            temp = this.rc4State[this.rc4I];
            this.rc4State[this.rc4I] = this.rc4State[this.rc4J];
            this.rc4State[this.rc4J] = (byte) temp;
            output[i + outputOffset] = (byte) (input[i + inputOffset] ^ this.rc4State[this.rc4State[this.rc4I] + this.rc4State[this.rc4J] & 0xff]);
        }
    }

    /**
     * Encrypts a sub-array of data in place using the RC4 cipher.
     *
     * @param data      the array containing the data to be encrypted.
     * @param offset    the offset into the data buffer to start at.
     * @param length    the number of bytes to process.
     *
     * @throws ArrayIndexOutOfBoundsException if the amount of data to be
     *         processed or the size or location of the input buffer would
     *         require an illegal access.
     */
    public void crypt(byte data[], int offset, int length) {
        this.cryptInto(data, offset, data, offset, length);
    }

    /**
     * Adds padding to the raw key data, prior to applying the RSA algorithm.
     * The result is a 128 byte block with the following layout:
     *
     *   0x00 0x02 [...random bytes...] 0x00 [...key data...]
     *
     * The data is aligned right with left padding for the random bytes, so if
     * the key size is 16 bytes, then 109 random bytes would be inserted.
     *
     * @param data  the data to be padded.
     */
    private byte[] padBlock(byte data[]) {
        byte block[] = new byte[128];
        block[0] = 0x00;
        block[1] = 0x02;
        for(int i = 2; i < block.length - data.length - 1; i++) {
            while(block[i] == 0x00) {
                block[i] = (byte) this.random.nextInt();
            }
        }
        block[block.length - data.length - 1] = 0x00;
        System.arraycopy(data, 0, block, block.length - data.length, data.length);
        return block;
    }

    /**
     * Encrypts the padded key block using the RSA public key:
     *
     *   E = M ^ e mod n
     */
    private void encryptKeyBlock() {
        byte paddedBytes[] = this.padBlock(this.keyBytes);
        int paddedWords[] = this.bytesToWords(paddedBytes);
        int encryptedWords[] = this.modPow(paddedWords, exponent, modulusInverse, modulus);
        this.encryptedKey = this.wordsToBytes(encryptedWords, 128);
    }

    /**
     * Gets the encrypted key.
     *
     * @return  a 128 byte array containing the RSA encrypted key.
     */
    public byte[] getEncryptedKey() {
        return this.encryptedKey;
    }

    /**
     * Converts an array of integers (treated as unsigned 32-bit integers) into
     * an array of bytes with the specified size.
     *
     * @param words  the array of integers to convert.
     * @param max    the maximum number of bytes to convert.
     *
     * @return  the resulting array of bytes.
     */
    private byte[] wordsToBytes(int words[], int max) {
        byte bytes[] = new byte[max];
        int wordIndex = words.length - 1;
        int wordSize = 4;
        int temp = 0;
        for(int i = bytes.length - 1; i >= 0; --i) {
            if(wordSize == 4 && wordIndex >= 0) {
                temp = words[wordIndex--];
                wordSize = 1;
            } else {
                temp = temp >>> 8;
                wordSize++;
            }
            bytes[i] = (byte) temp;
        }
        return bytes;
    }

    /**
     * Converts an array of bytes into an array of words using an unsigned
     * 32-bit integer representation.
     *
     * @param bytes  the array of bytes to be converted.
     *
     * @return  the resulting array of words.
     */
    private int[] bytesToWords(byte bytes[]) {
        int i = 0;
        while(i < bytes.length && bytes[i] == 0x00) {
            i++;
        }
        if(i >= bytes.length) {
            return new int[0];
        }
        int words[] = new int[(bytes.length - i + 3) / 4];
        int wordIndex = 0;
        int wordSize = (bytes.length - i) % 4;
        if(wordSize == 0) {
            wordSize = 4;
        }
        int temp = 0;
        for(int j = i; j < bytes.length; j++) {
            temp = temp << 8 | bytes[j] & 0xff;
            wordSize--;
            if(wordSize <= 0) {
                words[wordIndex] = temp;
                temp = 0;
                wordSize = 4;
                wordIndex++;
            }
        }
        if(wordIndex < words.length) {
            words[wordIndex] = temp;
        }
        return words;
    }

    /**
     * Compares two arrays of integers for similar magnitude, treating them as
     * unsigned 32-bit integers.
     *
     * @param xStart  the offset into the x array to start comparing.
     * @param x       the first array to compare.
     * @param yStart  the offset into the y array to start comparing.
     * @param y       the second array to compare.
     *
     * @return  -1 if x < y, 0 if x == y or 1 if x > y.
     */
    private int compareMagnitude(int xStart, int x[], int yStart, int y[]) {
        while(xStart != x.length && x[xStart] == 0) {
            xStart++;
        }
        while(yStart != y.length && y[yStart] == 0) {
            yStart++;
        }
        if(x.length - xStart < y.length - yStart) {
            return -1;
        } else if(x.length - xStart > y.length - yStart) {
            return 1;
        } else {
            while(xStart < x.length) {
                long xl = ((long) x[xStart++]) & 0xffffffffL;
                long yl = ((long) y[yStart++]) & 0xffffffffL;
                if(xl < yl) {
                    return -1;
                } else if(xl > yl) {
                    return 1;
                }
            }
            return 0;
        }
    }

    /**
     * Subtracts one array of integers from another, treating them as unsigned
     * 32-bit integers. The subtraction is performed in place, such that the
     * result of x = x - y is stored in x.
     *
     * @param xStart  the offset into the x array to start subtracting at.
     * @param x       the first array, to be subtracted from.
     * @param yStart  the offset into the y array to start subtracting from.
     * @param y       the second array, to be subtracted from the first.
     *
     * @return  the modified x array, which contains the result of the
     *          subtraction.
     */
    private int[] subtractInPlace(int xStart, int x[], int yStart, int y[]) {
        int iT = x.length - 1;
        int iV = y.length - 1;
        long m = 0L;
        do {
            m = (x[iT] & 0xffffffffL) - (y[iV--] & 0xffffffffL) + (int) (m >> 32);
            x[iT--] = (int) m;
        } while(iV >= yStart);
        while(iT >= xStart) {
            m = (x[iT] & 0xffffffffL) + (int) (m >> 32);
            x[iT--] = (int) m;
            if(m >= 0L) {
                break;
            }
        }
        return x;
    }

    /**
     * Performs a Montgomery modulus multiplication, storing x * y * R^-1 mod n
     * in x, where R = 2 ^ (32 * n.length).
     *
     * @param t  working memory array for this method's use (n.length + 1
     *           words).
     * @param x  the multiplicand, which also receives the result.
     * @param y  the multiplier.
     * @param n  the modulus.
     * @param m  the modulus inverse constant for the word reduction.
     */
    public void montgomeryMultiply(int t[], int x[], int y[], int n[], long m) {
        int k = n.length;
        int iHigh = k - 1;
        long a1High = y[k - 1] & 0xffffffffL;
        for(int i = 0; i <= k; ++i) {
            t[i] = 0;
        }
        for(int j = k; j > 0; j--) {
            long b1High = x[j - 1] & 0xffffffffL;
            long bInv = ((t[k] & 0xffffffffL) + (b1High * a1High & 0xffffffffL) & 0xffffffffL) * m & 0xffffffffL;
            long ab = b1High * a1High;
            long qn = bInv * (n[k - 1] & 0xffffffffL);
            long c = (ab >>> 32) + (qn >>> 32)
                    + ((t[k] & 0xffffffffL) + (ab & 0xffffffffL) + (qn & 0xffffffffL) >>> 32);
            for(int jK = iHigh; jK > 0; jK--) {
                long b1 = b1High * (y[jK - 1] & 0xffffffffL);
                long q = bInv * (n[jK - 1] & 0xffffffffL);
                long sum = (t[jK] & 0xffffffffL) + (b1 & 0xffffffffL) + (q & 0xffffffffL) + (c & 0xffffffffL);
                c = (c >>> 32) + (b1 >>> 32) + (q >>> 32) + (sum >>> 32);
                t[jK + 1] = (int) sum;
            }
            long t0 = c + (t[0] & 0xffffffffL);
            t[1] = (int) t0;
            t[0] = (int) (t0 >>> 32);
        }
        if(this.compareMagnitude(0, t, 0, n) >= 0) {
            this.subtractInPlace(0, t, 0, n);
        }
        System.arraycopy(t, 1, x, 0, k);
    }

    /**
     * Multiplies x by n, squares the result sixteen times, multiplies it by
     * the first product and finally by one, all using Montgomery
     * multiplication modulo z.
     *
     * @param x  the 32-word input.
     * @param z  the modulus.
     * @param m  the modulus inverse constant.
     * @param n  the array the input is first multiplied by.
     *
     * @return  the computed result.
     */
    private int[] modPow(int x[], int z[], long m, int n[]) {
        int t[] = new int[33];
        int v[] = new int[32];
        int u[] = new int[32];

        System.arraycopy(x, 0, u, 0, 32);

        // Multiply the input by n.
        this.montgomeryMultiply(t, u, n, z, m);

        System.arraycopy(u, 0, v, 0, 32);

        // Sixteen squarings.
        for(int j = 0; j < 16; ++j) {
            this.montgomeryMultiply(t, v, v, z, m);
        }

        this.montgomeryMultiply(t, v, u, z, m);

        for(int i = 0; i < 32; i++) {
            u[i] = 0;
        }
        u[u.length - 1] = 1;

        this.montgomeryMultiply(t, v, u, z, m);

        return v;
    }

}
