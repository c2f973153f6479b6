package unnamed;

/**
   Listener for list events
 */
public interface ListCallbacks
{
  /**
     Receives a notification about a list message.

     @param message Text message text
   */
  void onMessage (String message);


  /**
     Receives a notification if another list item is active.

     @param data Data object of selected item
   */
  void onItemSelected (ServiceResponse data);


  /**
     Receives a notification about the list size.

     @param count Number of elements
   */
  void onCountChanged (int count);


  /**
     Receives a notification if list has been scrolled.

     @param index First screen item
   */
  void onScrollChanged (int index);


  /**
     Receives a notification if a list item has been selected.
   */
  void onIndexSelected (int index);


  /**
     Receives a notification if the list has finished an operation.
   */
  void onFinished();


  /**
     Receives a notification when list widgets had the focus changed.

     @param hasFocus <code>true</code>, if a component has got the focus
   */
  void onStateChanged (boolean hasFocus);
}
