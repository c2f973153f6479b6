package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class ChunkedMessage extends ServerConnection
{
    public static ChunkedMessage create( final String       aMsisdn, 
                                         final String       aEmail, 
                                         final long         aImei, 
                                         final String       aLabel, 
                                         final int          aType, 
                                         final Vector       aData ) throws IllegalStateException
    {
        final ChunkedMessage message = new ChunkedMessage();
        
        final String[] names = new String[]
        { 
            "X-MESSAGE-CHUNK", 
            "X-MESSAGE-CHUNKS-TOTAL",
            "Content-Length",
            "Content-Type",
            "RSA-ID",
            "SESSION-KEY",
            "gats-adpversion",
            "gats-applicationid",
            "gats-messagetype",
            "gats-requestreason"
        };
        
        final String[] values = new String[]
        { 
             "0", 
             "1",
             "0",
             "application/vnd.t-traffic.gats-adp;charset=UTF-8",
             RsaRc4Cipher.getTag(),
             "RC4",
             "1",
             String.valueOf( 75 ), 
             "PearlChainMessage",
             String.valueOf( 3 )
        };
        
        message.setHeaderNames ( names  );
        message.setHeaderValues( values );
        
        message.setMethod( "POST" );

        String label = aLabel;
        
        if( label == null )
        {
            label = Defaults4.defaultLoader.get();
        }
        
        try
        {
            ServerConnection.getInstance().initRc4State();
        
            byte[] response = null;
            
            byte[] message_rc4   = null;

            response = ServerConnection.getInstance().getEncryptedKey();
            
            final StringBuffer sb = new StringBuffer();
            
            sb.append( "MSISDN=" ).append( aMsisdn ).append( "\r\n" );
            sb.append( "LABEL="  ).append( aLabel  ).append( "\r\n" );
            sb.append( "RCV_E_MAIL=" ).append( aEmail  ).append( "\r\n" );
            sb.append( "\r\n" );
            
            byte[] headers = null;
            
            try
            {
                headers = sb.toString().getBytes( "UTF-8" );
            }
            catch( UnsupportedEncodingException e )
            {
                throw new IllegalStateException( e.getMessage() );
            }
            
            byte[] content_rc4 = MessageEncoder.encode( aImei, label, aType, aData );
            
            message_rc4 = new byte[headers.length + content_rc4.length];
            
            System.arraycopy( (Object)headers     , 0, (Object)message_rc4, 0                  , headers    .length ); 
            System.arraycopy( (Object)content_rc4 , 0, (Object)message_rc4, headers    .length, content_rc4.length ); 
            
            ServerConnection.getInstance().crypt( message_rc4, 0, message_rc4.length );
            
            final byte[] content = new byte[response.length + message_rc4.length];
            
            System.arraycopy( (Object)response, 0, (Object)content, 0               , response.length   );
            System.arraycopy( (Object)message_rc4, 0, (Object)content, response.length, message_rc4.length );
            
            message.setBody( content );
            
            return message;
        }
        catch( Exception e )
        {
            throw new IllegalStateException( e.getMessage() );
        }
    }

    public static Vector split( String aMsisdn, String aEmail, long aImei, String label, int type, Vector data )
    {
        final Vector result = new Vector(2);

        final ServerConnection connection = ChunkedMessage.create( aMsisdn, aEmail, aImei, label, type, data );
        
        int content_length = 0;
        
        int copied = 0;
        int count = 0;
        int source_offset = 0;
        
        int chunks = 0;
        int sent_chunks = 0;

        content_length = connection.getBytes().length;
        
        chunks = (int)Math.ceil( (double)content_length / 2000.0 );
        
        while( copied < content_length )
        {
            final ChunkedMessage chunk = (ChunkedMessage)ChunkedMessage.create( aMsisdn, aEmail, aImei, label, type, data );
            
            count = Math.min( content_length - copied, 2000 );
            
            final byte[] field = new byte[count];
            
            System.arraycopy( ( Object )connection.getBytes(), source_offset, field, 0, count );
            
            chunk.setBody( field );
            chunk.setChunkIndex( sent_chunks );
            chunk.getHeaderValues()[0] = String.valueOf( sent_chunks );
            chunk.setChunkTotal( chunks );
            chunk.getHeaderValues()[1] = String.valueOf( chunks );
            chunk.getHeaderValues()[2] = String.valueOf( chunk.getBytes().length );
            
            if( result.size() > 0 )
            {
                ((ChunkedMessage)result.lastElement()).setNext( chunk );
            }
            
            result.addElement( chunk );
            
            copied += count;
            
            sent_chunks++;
            source_offset += count;
        }
        
        return result;
    }    
}
