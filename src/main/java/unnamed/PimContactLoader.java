/*
 * Collects device contacts into a FilterableItems list, keeping those with an address, or those
 * with a phone number when load is given true. load stores that choice, checks that contact lists
 * can be listed, clears the cancel flag, then calls run on the same thread and returns getResult.
 * run refuses to start twice, registers itself with ExecutionFramework while it scans every list
 * read-only, and under the shared LOCK publishes the result, notifies a listener once and wakes
 * waiters. refresh only sets the cancel flag, which the scan checks before each contact; a
 * cancelled scan leaves the previous result in place.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

/**
   Scans the PIM for contacts.
 */
public final class PimContactLoader
  implements Runnable,
             Refreshable
{  
  /**
   * Static, so every instance shares one monitor and notifyAll wakes waiters of all instances.
   */
  private static final Object LOCK = new Object();
  /**
   * List names are cached for all instances by isPimAvailable and reused by run.
   */
  private static String[] pimListNames = null;
  
  private boolean secondField = false;
  private Callback listener = null;
  private FilterableItems result = null;
  private volatile boolean running = false;
  private volatile boolean cancelled = false;
  
  
  public static final boolean isPimAvailable()
  {
    try
    {
      // Cleared first so that a failed query leaves null and the method returns false.
      pimListNames = null;
      pimListNames = 
        PIM
          .getInstance()
          .listPIMLists (PIM.CONTACT_LIST);
    }
    catch (Exception x)
    {
      DebugLog.logger.log 
        ("PIMAdapter: cannot access PIM: " + x);

      pimListNames = null;
    }

    return 
      pimListNames != null;    
  }


  /**
     Gets the scanner results.

     <p>If the results are not ready, the inquiring thread blocks until the
     running thread finished or the process has been cancelled.</p>

     @return Loaded items, or null if none are available.
   */
  public FilterableItems getResult()
  {
    synchronized (LOCK)
    {
      if (result == null)
      {
        // Waits once, without a loop: after a cancelled scan or an interrupt the caller gets the
        // earlier result, which may be null.
        if (running && !cancelled)
        {
          try
          {
            LOCK.wait();
          }
          catch (InterruptedException iex)
          {
          }
        }
      }
      
      return result;
    }
  }


  public void run()
  {
        
    synchronized (LOCK)
    {
      // A second call while a scan is running returns at once without scanning.
      if (running == true)
        return;

      running = true;
    }

    ExecutionFramework.getInstance().addTask (this);
    
    System.currentTimeMillis();
    FilterableItems items = new FilterableItems();
    PIMList pim = null;
    Contact contact = null;
    int addressCount = 0;
    int phoneCount = 0;

    // If nothing is cached, the names are fetched again; a SecurityException leaves them null, and
    // an empty list is then published.
    if (pimListNames == null)
    {
      try
      {
        pimListNames = PIM.getInstance().listPIMLists (PIM.CONTACT_LIST);
      }
      catch (SecurityException sex)
      {
      }
    }

    // Local copy, so a concurrent isPimAvailable() cannot change the names during the scan.
    String[] pimListNames = PimContactLoader.pimListNames;

    if (pimListNames != null &&
        pimListNames.length > 0)
    {
      // Labelled so that cancellation can leave both the list loop and the contact loop at once.
      lists:
      for (int i = 0;
           i < pimListNames.length;
           i = i + 1)
      {
        try 
        {
          pim = 
            PIM.getInstance().openPIMList 
              (PIM.CONTACT_LIST, 
               PIM.READ_ONLY, 
               pimListNames[i]);

          boolean supportedAddressField = 
            pim.isSupportedField (Contact.ADDR);
          boolean supportedPhoneField = 
            pim.isSupportedField (Contact.TEL);
          boolean hasAddressField = false;

          // A list that supports neither field is opened and closed without reading its contacts.
          if (supportedAddressField ||
              supportedPhoneField)
          {
            Enumeration items1 = pim.items();

            while (items1.hasMoreElements())
            {
              if (cancelled)
                break lists;

              contact = (Contact) items1.nextElement();

              if (secondField)
              {
                hasAddressField = supportedPhoneField &&
                  ((PIMItem) contact).countValues (Contact.TEL) > 0;
                
                if (hasAddressField)
                {
                  items.addItem 
                    (new ContactRecord (contact));
  
                  phoneCount = phoneCount + 1;
                }
              }
              else
              {
                hasAddressField = supportedAddressField &&
                  ((PIMItem) contact).countValues (Contact.ADDR) > 0;
                
                if (hasAddressField)
                {
                  items.addItem 
                    (new ContactRecord (contact));
                  
                  addressCount = addressCount + 1;
                }
              }
            } // subloop
          }
        }
        catch (PIMException pex)
        {
          // An exception on one list is logged, and the scan goes on with the next list.
          DebugLog.logger.appendObject ("PIMAdapter: Exception while processing PIMlist ").
                    append (pimListNames [i]);
          DebugLog.logger.appendObject (": ").append (pex.toString());
        }
        catch (SecurityException sx)
        {
          DebugLog.logger.appendObject ("PIMAdapter: SecurityException while processing PIMlist ").
                    append (pimListNames [i]);
          DebugLog.logger.appendObject (": ").append (sx.toString());
        }
        finally
        {
          if (pim != null)
          {
            try
            {
              pim.close();
            }
            catch (PIMException cex)
            {
            }

            // Reset so the next list's finally block does not close this list a second time.
            pim = null;
          }
        }
      } // loop        
    }

    ExecutionFramework.getInstance().removeTask (this);

    // A cancelled scan keeps the old result and the listener, and only releases waiters.
    if (cancelled)
    {
      synchronized (LOCK)
      {
        running = false;
        LOCK.notifyAll();
      }

      return;
    }
      
    synchronized (LOCK)
    {
      result = items;

      if (listener != null)
      {
        // The listener is called while LOCK is held and then dropped, so it hears about only one
        // result.
        listener.onResult (this, 1);
        listener = null;        
      }
        
      running = false;
      LOCK.notifyAll();
    }    
  }


  public void refresh()
  {
    cancelled = true;
  }

  
  public FilterableItems load (
    boolean toParse)
  {
    secondField = toParse;

    if (!isPimAvailable())
      return null;

    cancelled = false;
    run();

    return getResult();
  }
}
