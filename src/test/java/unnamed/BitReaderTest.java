package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class BitReaderTest {

    @Test
    public void readsBackWhatTheEncodersWrote() throws Exception {
        BitReader r = new BitReader(AddressDeleteMessage.encode(0x89abcdefL, 7L, 4, new int[] { 3, 65535 }), "t");
        assertEquals(7, r.readBits(7));
        assertEquals(0, r.readBits(1));
        assertEquals(5, r.readBits(8));
        assertEquals(0x89abcdefL, r.readBits(32));
        assertEquals(7, r.readBits(32));
        assertEquals(4, r.readBits(4));
        assertEquals(2, r.readBits(16));
        assertEquals(3, r.readBits(16));
        assertEquals(65535, r.readBits(16));

        BitWriter w = new BitWriter(null);
        w.writeBits(26, -5);
        w.writeBit(true);
        w.writeBytes("ab".getBytes("UTF-8"));
        w.writeBits(12, -2048);
        r = new BitReader(w.toByteArray(), "t");
        assertEquals(-5, r.readValue(26));
        assertTrue(r.readFlag());
        assertEquals("ab", new String(r.readBytes(2), "UTF-8"));
        assertEquals(-2048, r.readValue(12));
        int end = r.position();
        try {
            r.skipBits(8);
            fail();
        } catch (DataFormatException expected) {
            assertEquals(end, r.position());
        }
    }

    @Test
    public void pagesKeepTheirPositionsWhenOneIsDiscarded() throws Exception {
        BitReader r = new BitReader(null, "t");
        r.append(new byte[] { 9, 1, 2 }, 1, 0);
        assertEquals(1, r.readBits(8));
        r.fill(new byte[] { 5, 6 }, 0);
        assertEquals(16, r.position());
        r.fill(new byte[] { 7 }, 0);
        assertEquals(32, r.position());
        r.discardFrom(16);
        r.seek(16);
        try {
            r.readBits(8);
            fail();
        } catch (DataFormatException expected) {
        }
        r.seek(32);
        assertEquals(7, r.readBits(8));
        r.recover();
        assertEquals(32, r.position());
        assertEquals(40, r.bitLength());
    }
}
