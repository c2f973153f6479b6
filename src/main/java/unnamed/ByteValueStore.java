package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Key/value store of byte arrays. Subclasses supply hasValue, clearValue, storeBytes and
 * loadBytes. The final methods build strings and objects on top of these.
 */
public abstract class ByteValueStore
{

	/**
	 * Versetzt einen String in diesen Store
	 * @param key der Schlüssel
	 * @param value der String
	 */
	public final void setString(int key, String value)
		throws PersistenceException
	{
		byte[] temp = null;
		
		try {
			// A null value throws NullPointerException here, before the store is changed.
			temp = value.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Java requires every runtime to support UTF-8, so this branch is not expected to run.
			throw new PersistenceException("String encoding problem. (UTF-8 unsupported?!)");
		}

		setBytes(key, temp);
		
	}
	
	/**
	 * Versetzt ein Array von Bytes in diesen Store
	 * @param key der Schlüssel
	 * @param value die Byte-Liste
	 */
	public final void setBytes(int key, byte[] value)
		throws PersistenceException
	{
		// Any old value is cleared first, so storeBytes always gets a free key.
		clearIfPresent(key);
		storeBytes(key, value);
	}
	
	/**
	 * Versetzt ein Objekt in diesen Store
	 * 
	 * @param key
	 *            ein Key
	 * @param value
	 *            ein Objekt
	 * @param encoder
	 *            der Encoder, um das Objekt in ein Byte-Array zu ändern
	 * 
	 */
	public final void setObject(int key, Object value,
			ObjectEncoder encoder) throws PersistenceException,
			NavigationException2
	{
		// Encoding happens before anything is cleared, so an exception from the encoder leaves the
		// old value in place.
		setBytes(key, encoder.encode(value));
	}
	
	public final byte[] getBytes(int key) throws PersistenceException
	{
		// A missing key throws TextException, and loadBytes is not called.
		if (!hasValue(key))
			throw new TextException();

		return loadBytes(key);
	}
	
	/**
	 * Liest einen String aus dem in diesem Schlüssel abgelegten Byte-Array.
	 * 
	 * @param key
	 *            der Schlüssel
	 * 
	 * @return der String
	 */
	public final String getString(int key) throws PersistenceException
	{
		try {
			// Decodes with the same UTF-8 that setString uses for writing.
			return new String(getBytes(key), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new PersistenceException(
					"Unable to create string from internal data. Mixed up Types?");
		}
	}
	
	/**
	 * Liest ein Objekt aus dem in diesem Schlüssel abgelegten Byte-Array.
	 * 
	 * @param key
	 *            der Schlüssel
	 * @param decoder
	 *            der Decoder, um das gespeicherte Byte-Array in ein Objekt zu ändern
	 *            
	 * @return das Objekt, kann <code>null</code> sein
	 */
	public final Object getObject(int key, Decoder decoder)
		throws NavigationException2, PersistenceException
	{
		return decoder.decode(getBytes(key));
	}
	
	/**
	 * Löscht ein bestimmtes Feld, falls es vorhanden ist
	 * @param key der Schlüssel
	 */
	public void clearIfPresent(int key)
	{
		if (hasValue(key))
			clearValue(key);
	}
	
	/**
	 * Prüft ob ein bestimmter Schlüssel sich im Data-Store befindet
	 * @param key der Schlüssel
	 * @return ob der Schlüssel gespeichert ist
	 */
	public abstract boolean hasValue(int key);

	/**
	 * Löscht alle Daten des Schlüssels
	 * @param key der Schlüssel
	 */
	public abstract void clearValue(int key);

	public abstract void storeBytes(int key, byte[] value)
	throws PersistenceException;
	
	public abstract byte[] loadBytes(int key)
		throws PersistenceException;

}
