package unnamed;

/**
 * Specification of service that can be executed in a thread.
 * 
 */
public interface ServiceTask extends Runnable {

    /**
     * The task body is the inherited run() from Runnable.
     */
    public void pause();
    
    public void cancel();
    
    public void setPacketHandler(CommManager po);
    
    public void setResultCallback(HttpRequest eventlistener);

}
