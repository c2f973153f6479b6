package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class CategoryStore extends ByteValueStore
{
    private static final Object LOCK             = new Object();
    
    // Marks the directory record: header followed by (category, record id) pairs
    public  static final byte[] HEADER           = new byte[] { (byte)'*', (byte)'D', (byte)'I', (byte)'R' };

    private              RecordStore store       = null;
    private              int         recordId    = -1;
    private              int[]       categories  = null;
    private              int[]       recordIds   = null;
    private              int         count       = 0;
    private              int         capacity    = 0;
    private              boolean     clean       = true;

    public CategoryStore( final RecordStore aStore )
    {
        super();
        
        if( aStore == null )
        {
            throw new NullPointerException( "aStore must not be null" );
        }
        
        store = aStore;
        
        final int INIT_SIZE = 10;
        
        categories = new int[INIT_SIZE];
        recordIds  = new int[INIT_SIZE];
        
        count      = 0;
        capacity   = INIT_SIZE;
        
        for( int i = 0; i < categories.length; i++ )
        {
            categories[i] = Integer.MIN_VALUE;
        }
        
        load();
    }

    private final void load()
    {
        synchronized( store )
        {
            RecordEnumeration enumeration = null;
            
            try
            {
                enumeration = store.enumerateRecords( new RecordFilter()
                {
                    public boolean matches(byte[] candidate)
                    {
                        if( candidate.length < HEADER.length )
                        {
                            return false;
                        }
                        
                        for( int i = 0; i < HEADER.length; i++ )
                        {
                            if( HEADER[i] != candidate[i] )
                            {
                                return false;
                            }
                        }
                        
                        return true;
                    }                    
                },
                null, 
                false );
                
                if( enumeration.numRecords() != 1 )
                {
                    clean = false;
                    
                    LoggerHolder.logger.log( "WARNING: RMS corrupt. Cleaning up. All data will be lost!" );
                    
                    enumeration.destroy();

                    enumeration = store.enumerateRecords( null, null, false );
                    
                    while( enumeration.hasNextElement() )
                    {
                        int id = enumeration.nextRecordId();
                        
                        store.deleteRecord( id );
                    }
                    
                    recordId = store.addRecord( HEADER, 0, HEADER.length );
                }
                else
                {
                    recordId = enumeration.nextRecordId();
                    
                    final byte[] content = store.getRecord( recordId );
                    final int    entries = (content.length - HEADER.length)/8;
                    
                    while( capacity < entries )
                    {
                        grow();
                    }
                    
                    final ByteArrayInputStream bais   = new ByteArrayInputStream( content, HEADER.length, entries*8 );
                    
                    synchronized( LOCK )
                    {                    
                        for( int i = 0; i < entries; i++ )
                        {
                            categories[i] = readInt( bais );
                            recordIds [i] = readInt( bais );
                        }
                        
                        count = entries;
                    }
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
                
                LoggerHolder.logger.log( "ERROR opening record store: FATAL; " + e );
                
                try
                {
                    final String name = store.getName();
                    store.closeRecordStore();
                    RecordStore.deleteRecordStore( name );
                }
                catch( RecordStoreException r )
                {}
                
                throw new RuntimeException( "ERROR opening record store: FATAL" );
            }
            finally
            {
                if( enumeration != null )
                {
                    enumeration.destroy();
                }
            }
        }
    }
    
    private final void save() throws RecordStoreException
    {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        try
        {
            baos.write( HEADER );
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
        
        synchronized( LOCK )
        {            
            for( int i = 0; i < count; ++i )
            {
                if( categories[i] != Integer.MIN_VALUE )
                {
                    writeInt( baos, categories[i] );
                    writeInt( baos, recordIds[i] );
                }
            }
        }
        
        final byte[] data = baos.toByteArray();
        
        clean = false;

        synchronized( store )
        {
            store.setRecord( recordId, data, 0, data.length );
        }
    }
    
    private final void compact()
    {
        synchronized( LOCK )
        {
            boolean again    = true;
            boolean doneOnce = false;
            
            while( again )
            {
                again = false;
                
                for( int i = 0; i < count; ++i )
                {
                    if( categories[i] != Integer.MIN_VALUE )
                    {
                        continue;
                    }
                    
                    for( int j = count - 1; j > i; --j )
                    {
                        if( categories[j] != Integer.MIN_VALUE )
                        {
                            categories[i] = categories[j];
                            recordIds [i] = recordIds [j];
                                
                            categories[j] = Integer.MIN_VALUE;
                                
                            again = true;
                            
                            doneOnce = true;
                            
                            count--;
                            
                            break;
                        }
                        
                        count--;
                    }
                }
            }
            
            if( ! doneOnce )
            {
                grow();
            }
        }
    }

    private final void grow()
    {
        synchronized( LOCK )
        {
            final int BLOCK_SIZE  = 10;
            
            capacity += BLOCK_SIZE;
            
            final int[] tmpSats = new int[capacity];
            final int[] tmpSids = new int[capacity];
            
            System.arraycopy( categories, 0, tmpSats, 0, count );
            System.arraycopy( recordIds , 0, tmpSids, 0, count );
            
            for( int i = count; i < capacity; i++ )
            {
                tmpSats[i] = Integer.MIN_VALUE;
            }
            
            categories = tmpSats;
            recordIds  = tmpSids;
        }
    }

    private final void put( final int aCat, final int aValue ) throws RecordStoreException
    {
        synchronized( LOCK )
        {
            boolean updated = false;
            
            for( int i = 0; i < count; i++ )
            {
                if( categories[i] == aCat )
                {
                    if( recordIds[i] == aValue )
                    {
                        return;
                    }

                    recordIds[i] = aValue;
                    
                    updated = true;
                }
            }
            
            boolean added = false;
            
            if( ! updated )
            {
                for( int i = 0; i < count; i++ )
                {
                    if( categories[i] == Integer.MIN_VALUE )
                    {
                        categories[i] = aCat;
                        recordIds [i] = aValue;
                        
                        added = true;
                        
                        break;
                    }
                }
            }

            if( ! added && ! updated )
            {
                if( count == capacity )
                {
                    compact();
                }
                
                categories[count] = aCat;
                recordIds [count] = aValue;
                
                count++;
            }
            
            save();
        }
    }    
    
    private final void writeInt( final ByteArrayOutputStream aBaos, final int aValue )
    {
        aBaos.write( ( aValue >> 24 ) & 255 );
        aBaos.write( ( aValue >> 16 ) & 255 );
        aBaos.write( ( aValue >>  8 ) & 255 );
        aBaos.write( ( aValue >>  0 ) & 255 );
    }
    
    private final int readInt( final ByteArrayInputStream aBais )
    {
        int value = 0;
        
        value |= ( ( aBais.read() & 255 ) << 24 );
        value |= ( ( aBais.read() & 255 ) << 16 );
        value |= ( ( aBais.read() & 255 ) <<  8 );
        value |= ( ( aBais.read() & 255 ) <<  0 );
        
        return value;
    }    
    
    public final boolean hasValue( final int aCat )
    {
        if( aCat == Integer.MIN_VALUE )
        {
            return false;
        }

        synchronized( LOCK )
        {        
            for( int i = 0; i < count; i++ )
            {
                if( categories[i] == aCat )
                {
                    return true;
                }
            }
            
            return false;
        }
    }
    
    public final void clearValue( final int aCat )
    {
        if( aCat == Integer.MIN_VALUE )
        {
            return;
        }

        boolean dirty = false;

        synchronized( LOCK )
        {
            for( int i = 0; i < count; i++ )
            {
                if( categories[i] == aCat )
                {
                    categories[i] = Integer.MIN_VALUE;

                    try
                    {
                        save();
                    }
                    catch( RecordStoreException e )
                    {
                        categories[i] = aCat;
                        e.printStackTrace();
                        continue;
                    }

                    try
                    {
                        clean = false;
                        
                        synchronized( store )
                        {
                            store.deleteRecord( recordIds[i] );
                        }
                    } 
                    catch( RecordStoreException e )
                    {
                        e.printStackTrace();
                    }
                    
                    categories[i] = Integer.MIN_VALUE;
                    
                    dirty = true;
                }            
            }
        }
        
        if( dirty )
        {
            try
            {
                save();
            }
            catch( RecordStoreException e )
            {
                e.printStackTrace();
            }
        }
    }

    public final void clearIfPresent(int aCat) {
    }

    public final void storeBytes(int aCat, byte[] aData)
            throws PersistenceException {
        if (aCat == Integer.MIN_VALUE) {
            throw new PersistenceException("ERR: Invalid category.");
        }
        try {
            synchronized (LOCK) {
                int id = -1;
                int i = 0;
                while (i < this.count) {
                    if (this.categories[i] != aCat) {
                        i++;
                    } else {
                        id = this.recordIds[i];
                        break;
                    }
                }

                this.clean = false;
                if (id == -1) {
                    synchronized (this.store) {
                        id = this.store.addRecord(aData, 0, aData.length);
                    }
                    put(aCat, id);
                    return;
                }

                synchronized (this.store) {
                    this.store.setRecord(id, aData, 0, aData.length);
                }
            }
        } catch (RecordStoreException e) {
            throw new PersistenceException(new StringBuffer().append("unable to write record: ").append(e).toString());
        }
    }

    public final byte[] loadBytes(int aCat)
            throws PersistenceException {
        if (aCat == Integer.MIN_VALUE) {
            throw new PersistenceException("ERR: Invalid category.");
        }
        byte[] data = null;
        try {
            synchronized (LOCK) {
                int i = 0;
                while (i < this.count) {
                    if (this.categories[i] == aCat) {
                        if (data != null) {
                            throw new LabelledException();
                        }
                        synchronized (this.store) {
                            data = this.store.getRecord(this.recordIds[i]);
                        }
                    }
                    i++;
                }
            }
        } catch (RecordStoreException e) {
            throw new PersistenceException("unable to fetch data from store");
        }
        if (data == null) {
            throw new TextException();
        }
        return data;
    }
}
