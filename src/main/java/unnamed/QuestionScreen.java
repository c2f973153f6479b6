package unnamed;

/**
   Allows to show a list of data items to the user and lets him select one.
 */
public class QuestionScreen
  extends AbstractValueSetter
  implements ResultListener,
             EventListener
                  
{
  private Phone[] items;
  private HeadingItem inputField;
  private FramePanel menu;
  private ListMenu itemList;
  private ScreenCommand backCommand;
  private ScreenCommand nextCommand;
  private boolean paused;
  private FramePanel savedMenu;


  /**
     Creates a question screen.
   */
  public QuestionScreen()
  {
    this.items = null;
    this.inputField = null;
    this.menu = null;
    this.itemList = null;
    this.backCommand = null;
    this.nextCommand = null;
    // Starts paused, so deliver ignores commands until the screen is resumed.
    this.paused = true;
    this.savedMenu = null;
    
    menu = new FramePanel();

    inputField = new HeadingItem (null, Fonts.HEADING);
    inputField.setTitle ("s");
    menu.setHeaderItem (inputField);

    ArrowNavBar arrow = new ArrowNavBar();
    
    arrow.setTitle ("t");

    menu.setOverlay (arrow);
    menu.setFrozen (true);
  
    itemList = new ListMenu();
    itemList.setListener (this);

    menu.setMainItem (new PagedOverlayView (itemList));

    nextCommand = new ScreenCommand (this, "Weiter", 0);
    backCommand = new ScreenCommand (this, "Zur\u00fcck", 8);

    menu.addCommand (nextCommand);
    menu.setBackCommand (backCommand);    
  }


  /**
     Sets the title of this question value setter.

     @param prompt Prompt which appears on the top of this value setter.
   */
  public void setPrompt (
    String prompt)
  {
    inputField.setHeading (prompt);
  }


  /**
     Sets the items to choose from.

     @param items Selectable items
   */
  public void setItems (
    Phone[]  items,
    boolean selectFirst)
  {
    itemList.removeAllChildren();
    // The array is kept for looking up the selected index, and must not be null.
    this.items = items;

    for (int i = 0;
         i < this.items.length;
         i++)
    {
      Widget widget =
          new SelectionPanel (this.items [i], 2);
      
      widget.setTitle ("al");
      itemList.addChild (widget);
    }

    itemList.selectItem (0);
    menu.deactivate();
  }


  /**
     Pauses or resumes this value setter. When resumed, the saved screen
     is shown; when paused, the current screen is remembered.

     @param visible <code>true</code> to pause.
   */
  public void onActiveChanged (
    boolean visible)
  {
    // Despite the name, true pauses and false resumes.
    paused = visible;

    if (!paused)
      DisplayManager.setScreen (savedMenu);
    else
      savedMenu = DisplayManager.getScreen();
  }


  /**
     Restarts the value setter which already has been shown before.
   */
  public void restart()
  {
    FramePanel previous =
        DisplayManager.getScreen();
    // Takes the overlay icon and text from the current screen, which must exist.
    menu.getOverlay().setIcon (previous.getOverlay().getIcon());
    menu.getOverlay().setText (previous.getOverlay().getText());
    itemList.selectItem (0);
    
    // Set before resuming so that onActiveChanged(false) shows this screen.
    savedMenu = menu;
    
    onActiveChanged (false);
  }


  /**
     Pauses this value setter.
   */
  public void onRelease()
  {
    onActiveChanged (true);
  }


  /**
     Checks the input data and closes this input.

     @param command Enter or cancel operation
   */
  public void deliver (
    Command command)
  {
    if (paused)
      return;

    Phone result = (command == nextCommand)
        ? items [itemList.getSelectedIndex()] : null;

    // Back completes with code 2 and no item, next with code 1 and the selected item.
    if (command == backCommand)
      interactionComplete2 (
          2,
          null);
    else if (command == nextCommand)
      interactionComplete2 (
          1,
          result);
  }


  /**
     Handles list related events.
   */
  public void onEvent (
    Widget sender,
    int                   event,
    Object                target)
  {
    if (sender == itemList)
    {
      switch (event)
      {
        // Events 3 and 8 act like the next command; unlike deliver, this does not check paused.
        case 3:
        case 8:
        {
          interactionComplete2 (
            1,
            items [itemList.getSelectedIndex()]);
        }
        break;
      }
    }
  }
}
