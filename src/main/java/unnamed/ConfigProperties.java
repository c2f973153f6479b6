/*
 * Stores string settings read from a properties-style stream and resolves lookups through a chain
 * of parent objects, expanding ${name} references. load reads lines with readLine and joins
 * continuation lines. It then splits each key from its value, unescapes both and stores them with
 * put. lookup takes the raw value from here or up the chain and expands it against this object.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class ConfigProperties 
{
	private Hashtable entries = null;
	private ConfigProperties parent = null;
	private StringBuffer lineBuffer = null;
	
	public ConfigProperties()
	{
		this(null);
	}
	
	public ConfigProperties(ConfigProperties parent)
	{
		this.parent = parent;
		this.entries = new Hashtable(97);
		this.lineBuffer = new StringBuffer(128);
	}
	
	/**
	 * Own entries go into a new table that shares the String values, and the whole parent chain is
	 * cloned recursively, so re-parenting the copy leaves this chain alone.
	 */
	public ConfigProperties copy()
	{
		ConfigProperties copy = new ConfigProperties();
		Enumeration keys = entries.keys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			Object value = entries.get(key);
			copy.entries.put(key, value);
		}
		if (parent != null)
		{
			copy.setParent(parent.copy());
		}
		return copy;
	}
	
	public String lookup(String key)
	{
		return expand(lookupRaw(key));
	}
	
	/**
	 * Text starting with 0x or 0X is parsed as hex into a long and cast to its low 32 bits, so
	 * "0xFFFFFFFF" gives 4294967295, then -1. Other text is parsed as decimal, and unparsable text
	 * returns defVal.
	 */
	public int getInt(String key, int defVal)
	{
		String val = lookup(key);
		if (val == null)
		{
			return defVal;
		} else
		{
			try 
			{
				if (val.toLowerCase().startsWith("0x"))
				{
					long longVal = Long.parseLong(val.substring(2), 16);
					int intVal =  (int) (longVal & 0xffffffff);
					return intVal;
				} else
				{
					return Integer.parseInt(val, 10);
				}
			} catch (NumberFormatException e)
			{
				return defVal;
			}
		}
	}
	
	public Enumeration keys()
	{
		Hashtable keyTable = new Hashtable();
		collectKeys(keyTable);
		return keyTable.keys();
	}
	
	public void load(InputStream is) throws IOException
	{
		String line = readLine(is);
		
		for(; line != null; line = readLine(is))
		{
			if (line.length() > 0)
			{
				int len = line.length();
				
				int startIndex;
				for (startIndex = 0; startIndex < len && " \t\r\n\f".indexOf(line.charAt(startIndex)) != -1; startIndex++);
				if (startIndex == len) continue;
				
				char fc = line.charAt(startIndex);
				if (fc == '#' || fc == '!') continue;
				
				// Each odd trailing backslash is dropped and the next line is appended with its
				// leading whitespace stripped. End of stream counts as an empty next line.
				while (endsWithContinuation(line))
				{
					String nextLine = readLine(is);
					if (nextLine == null)
					{
						nextLine = "";
					}
					
					String loppedLine = line.substring(0, len - 1);
					
					int startIndex2;
					for (startIndex2 = 0; startIndex2 < nextLine.length() && " \t\r\n\f".indexOf(nextLine.charAt(startIndex2)) != -1; ++startIndex2);
					
					nextLine = nextLine.substring(startIndex2, nextLine.length());
					line = new String((new StringBuffer()).append(loppedLine).append(nextLine).toString());
					len = line.length();
				}
				
				// The key ends at the first =, :, or whitespace that has no backslash before it.
				// So "a\=b=c" gives key "a\=b", which unescapes to "a=b".
				int seperatorIndex;
				for (seperatorIndex = startIndex; seperatorIndex < len; seperatorIndex++)
				{
					char c = line.charAt(seperatorIndex);
					
					if (c == '\\')
					{
						seperatorIndex++;
					} else if ("=: \t\r\n\f".indexOf(c) != -1)
					{
						break;
					}
				}
				
				// The value follows whitespace, one optional = or :, and more whitespace, so "k =
				// v", "k:v" and "k v" all give "v".
				int valueIndex;
				for (valueIndex = seperatorIndex; valueIndex < len; valueIndex++)
				{
					if ( " \t\r\n\f".indexOf(line.charAt(valueIndex)) == -1)
						break;
				}
				
				if (valueIndex < len && ("=:".indexOf(line.charAt(valueIndex)) != -1) )
				{
					++valueIndex;
				}
				
				for (; valueIndex < len; ++valueIndex)
				{
					if (" \t\r\n\f".indexOf(line.charAt(valueIndex)) == -1)
						break;
				}
				
				String key = line.substring(startIndex, seperatorIndex);
				String value = (seperatorIndex < len) ? line.substring(valueIndex, len) : "";
				put(unescape(key), unescape(value));
			}
			
		}
	}
	
	public String expand(String val)
	{
		return expandVariables(val, 0);
	}
	
	/**
	 * Writes only to this object and returns its previous own value; Hashtable throws
	 * NullPointerException for a null key or value.
	 */
	public String put(String key, String value)
	{
		return (String) entries.put(key, value);
	}
	
	/**
	 * Throws if any object on the new parent's chain already lies on this chain. Otherwise the new
	 * parent goes above the topmost ancestor, so with a→b, a.setParent(c) makes c the parent of b.
	 */
	public void setParent(ConfigProperties parent)
	{
		for (ConfigProperties pa = parent; pa != null; pa = pa.parent)
		{
			for (ConfigProperties pb = this; pb != null; pb = pb.parent)
			{
				if (pb == pa)
				{
					throw new IllegalArgumentException("cyclic reference!");
				}
			}
		}
		
		ConfigProperties r = this;
		while (r.parent != null)
			r = r.parent;
		
		r.parent = parent;
	}
	
	/**
	 * A backslash-u escape with four hex digits in either case becomes that character. t, r, n and
	 * f become control characters, and any other escaped character stands for itself. A non-hex
	 * digit throws IllegalArgumentException.
	 */
	private String unescape(String s)
	{
		int len = s.length();
		StringBuffer sb = new StringBuffer( len );
		
		for (int i = 0; i < len ;)
		{
			char c = s.charAt(i++);
			if (c != '\\')
			{
				sb.append(c);
				continue;
			}
			
			c = s.charAt(i++);
			if (c == 'u')
			{
				c = 0;
				for (int j = 0; j < 4; ++j)
				{
					char cc = s.charAt(i++);
					switch (cc)
					{
					case '0': case '1': case '2': case '3': case '4':
					case '5': case '6': case '7': case '8': case '9':
						c = (char) ((c << 4) + cc - 48);
						break;
					case 'A': case 'B': case 'C':
					case 'D': case 'E': case 'F':
						c = (char) ((c << 4) + 10 + cc - 65);
						break;
					case 'a': case 'b': case 'c':
					case 'd': case 'e': case 'f':
						c = (char) ((c << 4) + 10 + cc - 97);
						break;
					default:
						throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
					}
				}
				
				sb.append(c);
			} else
			{
				if ( c == 't' )
					c = '\t';
				else if ( c == 'r' )
					c = '\r';
				else if ( c == 'n' )
					c = '\n';
				else if ( c == 'f' )
					c = '\f';
				sb.append( c );
			}
		}
		
		return sb.toString();
	}
	
	private void collectKeys(Hashtable keyTable)
	{
		if (parent != null)
		{
			parent.collectKeys(keyTable);
		}
		
		for (Enumeration keys = entries.keys(); keys.hasMoreElements();)
		{
			keyTable.put(keys.nextElement(), "");
		}
		
	}
	
	/**
	 * Inherited values come through parent.lookup, so they arrive already expanded against the
	 * parent's chain.
	 */
	private String lookupRaw(String key)
	{
		Object val = entries.get(key);
		if (val == null && parent != null)
		{
			val = parent.lookup(key);
		}
		return (String) val;
	}
	
	/**
	 * One or three trailing backslashes mean continuation; two are an escaped literal backslash.
	 */
	private boolean endsWithContinuation(String line)
	{
		int escapes = 0;
		for (int pos = line.length() - 1; pos >= 0 && line.charAt(pos--) == '\\'; escapes++);
		return escapes % 2 == 1;
	}
	
	/**
	 * Each ${name} that lookupRaw resolves is replaced by its value, expanded at depth+1; unknown
	 * names stay. Past depth 9 the text is returned as is, which stops self-reference. Scanning
	 * resumes after the inserted text, so "a${x}b" with x=1 gives "a1b".
	 */
	private  String expandVariables(String str, int depth) 
	{
		if (null == str || depth > 9)
			return str;
		String ret = str;
		int from = 0;
		int pos = ret.indexOf("${", from);
		int epos = ret.indexOf("}", pos);
		if (epos <= pos)
			return ret;
		while (pos < ret.length() && pos >= 0 && epos > pos) {
			String prop = ret.substring(pos + 2, epos);
			prop = lookupRaw(prop);
			if (prop == null) {
				// unknown variable: skip past its "${"
				from = pos + 2;
			} else {
				prop = expandVariables(prop, depth + 1);
				from = pos + prop.length();
				ret = (new StringBuffer()).append(ret.substring(0, pos))
						.append(prop).append(ret.substring(epos + 1))
						.toString();
			}
			pos = ret.indexOf("${", from);
			epos = ret.indexOf("}", pos);
		}
		return ret;
	}
	
	/**
	 * One byte is one char, and LF ends the line. A CR is dropped before LF or end of stream but
	 * kept before other bytes. Returns null only at end of stream with nothing read.
	 */
	private String readLine(InputStream is) throws IOException
	{
		lineBuffer.delete(0, lineBuffer.length());
		
		boolean crSkipped = false;
		int c;
		while ((c = is.read()) != -1)
		{
			if (c == 10)
				break;
			
			if (crSkipped)
			{
				crSkipped = false;
				lineBuffer.append('\r');
			}
			
			if (c == 13)
			{
				crSkipped = true;
				continue;
			}
			
			lineBuffer.append((char) c);
		}
		
		if (c == -1 && lineBuffer.length() == 0)
			return null;
		
		return lineBuffer.toString();
	}
}
