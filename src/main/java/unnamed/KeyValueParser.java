/*
 * Parses comma-separated, backslash-escaped entries into a Vector of EscapedPair. An entry
 * "ckey=value" binds the one-character code c to key and yields (key, value). A later entry
 * without '=' uses its first character as such a code. Bindings stay in the instance's cache
 * across parse calls.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class KeyValueParser
{
    private Hashtable cache = new Hashtable( 13 );

    public Vector parse(String text)
    {
        String[] pairs = RouteFormatter.splitEscapedFull(text, ',', '\\', true);
        Vector result = new Vector(1, 1);

        for (int a = 0; a < pairs.length; ++a)
        {
            String key = null;
            String value = null;
            String[] tmp = RouteFormatter.splitEscaped(pairs[a], '=', '\\');

            if (tmp.length == 1)
            {
                if (tmp[0].length() < 1) continue;

                // Example: after "aname=Bob", the entry "aJoe" yields (name, Joe); an empty entry,
                // an unbound code or an entry with more than one '=' separator is skipped.
                key = (String)cache.get(tmp[0].substring(0, 1));
                if (key == null) continue;

                value = tmp[0].substring(1);
            }
            else if (tmp.length == 2)
            {
                if( tmp[0].length() < 1) continue;

                String c = tmp[0].substring(0, 1);
                key = tmp[0].substring(1);
                // Defining a code again replaces its earlier key.
                cache.put(c, key);
                value = tmp[1];
            }
            else continue;

            EscapedPair e = new EscapedPair(key, value);
            result.addElement(e);
        }

        return result;
    }
}
