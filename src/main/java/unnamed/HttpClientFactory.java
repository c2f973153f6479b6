package unnamed;

public final class HttpClientFactory
{
    private static final Class HTTP_CLIENT_CLASS;
    
    static
    {
        try
        {
            HTTP_CLIENT_CLASS = Class.forName( "unnamed.HttpWorker" );
        }
        catch( Exception e )
        {
            throw new Error( "Exception in Initializer: " + e );
        }        
    }
    
    public static final ServiceTask newHttpClient()
    {
        try
        {
            return (ServiceTask)HTTP_CLIENT_CLASS.newInstance();
        }
        catch( Exception e )
        {
            LoggerHolder.logger.log( "Error while instantiating the http client: " + e );
            
            return null;
        }
    }
}
