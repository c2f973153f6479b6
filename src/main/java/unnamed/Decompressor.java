package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a gzip stream (RFC 1952) and returns the inflated bytes (deflate, RFC 1951). The whole
 * member is inflated on the first read; the trailing checksum is not checked.
 */
public class Decompressor extends InputStream {

    private static final short[] LENGTH_BASE = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
            35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258 };
    private static final short[] LENGTH_EXTRA = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
            3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0 };
    private static final short[] DIST_BASE = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
            257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
    private static final short[] DIST_EXTRA = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
            7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };
    // Order in which the code length code lengths are sent.
    private static final byte[] CLEN_ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

    private InputStream in;
    private int bitBuffer = 0;
    private int bitCount = 0;
    private byte[] out = null;
    private int outLength = 0;
    private int readPos = 0;

    public Decompressor(InputStream in) {
        this.in = in;
    }

    public int read() throws IOException {
        inflateAll();
        return readPos < outLength ? out[readPos++] & 0xff : -1;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        inflateAll();
        if (readPos >= outLength) {
            return -1;
        }
        int n = Math.min(len, outLength - readPos);
        System.arraycopy(out, readPos, b, off, n);
        readPos += n;
        return n;
    }

    private void inflateAll() throws IOException {
        if (out != null) {
            return;
        }
        out = new byte[1024];
        readHeader();
        boolean last;
        do {
            last = bits(1) == 1;
            int type = bits(2);
            if (type == 0) {
                stored();
            } else if (type == 1) {
                fixed();
            } else if (type == 2) {
                dynamic();
            } else {
                throw new IOException("gzip: bad block type");
            }
        } while (!last);
    }

    private void readHeader() throws IOException {
        if (byteIn() != 0x1f || byteIn() != 0x8b || byteIn() != 8) {
            throw new IOException("gzip: bad header");
        }
        int flags = byteIn();
        for (int i = 0; i < 6; i++) {
            byteIn(); // mtime, xfl, os
        }
        if ((flags & 4) != 0) {
            int xlen = byteIn() | byteIn() << 8;
            for (int i = 0; i < xlen; i++) {
                byteIn();
            }
        }
        if ((flags & 8) != 0) {
            while (byteIn() != 0) {
            }
        }
        if ((flags & 16) != 0) {
            while (byteIn() != 0) {
            }
        }
        if ((flags & 2) != 0) {
            byteIn();
            byteIn();
        }
    }

    private int byteIn() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("gzip: unexpected end");
        }
        return b;
    }

    // Takes n bits, least significant first.
    private int bits(int n) throws IOException {
        while (bitCount < n) {
            bitBuffer |= byteIn() << bitCount;
            bitCount += 8;
        }
        int v = bitBuffer & ((1 << n) - 1);
        bitBuffer >>>= n;
        bitCount -= n;
        return v;
    }

    private void put(int b) {
        if (outLength == out.length) {
            byte[] grown = new byte[out.length * 2];
            System.arraycopy(out, 0, grown, 0, outLength);
            out = grown;
        }
        out[outLength++] = (byte) b;
    }

    private void stored() throws IOException {
        bitBuffer = 0;
        bitCount = 0;
        int len = byteIn() | byteIn() << 8;
        int nlen = byteIn() | byteIn() << 8;
        if (len != (~nlen & 0xffff)) {
            throw new IOException("gzip: bad stored block");
        }
        for (int i = 0; i < len; i++) {
            put(byteIn());
        }
    }

    private void fixed() throws IOException {
        short[] lengths = new short[288 + 30];
        for (int i = 0; i < 288; i++) {
            lengths[i] = (short) (i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8);
        }
        for (int i = 0; i < 30; i++) {
            lengths[288 + i] = 5;
        }
        codes(lengths, 288, 30);
    }

    private void dynamic() throws IOException {
        int nlen = bits(5) + 257;
        int ndist = bits(5) + 1;
        int ncode = bits(4) + 4;
        short[] lengths = new short[19];
        for (int i = 0; i < ncode; i++) {
            lengths[CLEN_ORDER[i]] = (short) bits(3);
        }
        short[][] clen = table(lengths, 0, 19);
        short[] all = new short[nlen + ndist];
        int i = 0;
        while (i < nlen + ndist) {
            int sym = decode(clen);
            if (sym < 16) {
                all[i++] = (short) sym;
                continue;
            }
            int value = 0;
            int repeat;
            if (sym == 16) {
                if (i == 0) {
                    throw new IOException("gzip: repeat without length");
                }
                value = all[i - 1];
                repeat = 3 + bits(2);
            } else if (sym == 17) {
                repeat = 3 + bits(3);
            } else {
                repeat = 11 + bits(7);
            }
            if (i + repeat > nlen + ndist) {
                throw new IOException("gzip: too many lengths");
            }
            while (repeat-- > 0) {
                all[i++] = (short) value;
            }
        }
        codes(all, nlen, ndist);
    }

    // Decodes literal/length and distance codes until the end-of-block symbol.
    private void codes(short[] lengths, int nlen, int ndist) throws IOException {
        short[][] lencode = table(lengths, 0, nlen);
        short[][] distcode = table(lengths, nlen, ndist);
        while (true) {
            int sym = decode(lencode);
            if (sym < 256) {
                put(sym);
            } else if (sym == 256) {
                return;
            } else {
                sym -= 257;
                if (sym >= 29) {
                    throw new IOException("gzip: bad length code");
                }
                int len = LENGTH_BASE[sym] + bits(LENGTH_EXTRA[sym]);
                int dsym = decode(distcode);
                if (dsym >= 30) {
                    throw new IOException("gzip: bad distance code");
                }
                int dist = DIST_BASE[dsym] + bits(DIST_EXTRA[dsym]);
                if (dist > outLength) {
                    throw new IOException("gzip: distance too far back");
                }
                while (len-- > 0) {
                    put(out[outLength - dist]);
                }
            }
        }
    }

    // Builds a canonical Huffman table: [0] = number of codes per length, [1] = symbols by code.
    private static short[][] table(short[] lengths, int offset, int n) {
        short[] count = new short[16];
        short[] symbol = new short[n];
        for (int s = 0; s < n; s++) {
            count[lengths[offset + s]]++;
        }
        short[] offs = new short[16];
        for (int len = 1; len < 15; len++) {
            offs[len + 1] = (short) (offs[len] + count[len]);
        }
        for (int s = 0; s < n; s++) {
            if (lengths[offset + s] != 0) {
                symbol[offs[lengths[offset + s]]++] = (short) s;
            }
        }
        return new short[][] { count, symbol };
    }

    private int decode(short[][] table) throws IOException {
        int code = 0;
        int first = 0;
        int index = 0;
        for (int len = 1; len <= 15; len++) {
            code |= bits(1);
            int count = table[0][len];
            if (code - count < first) {
                return table[1][index + (code - first)];
            }
            index += count;
            first += count;
            first <<= 1;
            code <<= 1;
        }
        throw new IOException("gzip: bad code");
    }
}
