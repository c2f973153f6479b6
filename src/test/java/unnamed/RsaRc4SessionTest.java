package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.FileReader;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The replacement server's side of a request and its reply, done with the private key in
 * stubs/server-key.txt.
 */
public class RsaRc4SessionTest {

    static Map<String, BigInteger> key() throws Exception {
        Map<String, BigInteger> m = new HashMap<String, BigInteger>();
        BufferedReader in = new BufferedReader(new FileReader("stubs/server-key.txt"));
        for (String line; (line = in.readLine()) != null;) {
            if (!line.startsWith("#")) {
                String[] kv = line.split("=", 2);
                m.put(kv[0], new BigInteger(kv[1], 16));
            }
        }
        in.close();
        return m;
    }

    /** RSA-decrypts the 128-byte key block and returns the RC4 key of its PKCS#1 v1.5 block. */
    static byte[] sessionKey(byte[] body) throws Exception {
        Map<String, BigInteger> k = key();
        byte[] block = new BigInteger(1, Arrays.copyOf(body, 128)).modPow(k.get("d"), k.get("n")).toByteArray();
        assertEquals(127, block.length);
        assertEquals(2, block[0]);
        assertEquals(0, block[block.length - 17]);
        return Arrays.copyOfRange(block, block.length - 16, block.length);
    }

    static byte[] rc4(byte[] key, byte[] data, int from) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length - from];
        for (int n = 0, i = 0, j = 0; n < out.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[n] = (byte) (data[from + n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    @Test
    public void serverReadsTheRequestAndTheClientReadsTheReply() throws Exception {
        ServerConnection request = AddressRequest.createRequest("01701234567");
        assertEquals("0x" + key().get("n").mod(BigInteger.ONE.shiftLeft(32)).toString(16),
                request.getHeaderValues()[1]);
        byte[] body = request.getBytes();
        byte[] rc4Key = sessionKey(body);
        assertEquals("MSISDN=01701234567\r\n\r\n", new String(rc4(rc4Key, body, 128), "UTF-8"));

        byte[] reply = "reply".getBytes("UTF-8");
        byte[] wire = rc4(rc4Key, reply, 0);
        ServerConnection.getInstance().initRc4State();
        ServerConnection.getInstance().crypt(wire, 0, wire.length);
        assertArrayEquals(reply, wire);
    }
}
