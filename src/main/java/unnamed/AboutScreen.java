/*
 * A single shared command that, when run, shows an about screen and returns to the previous screen
 * on "Zurück". The form, its header, text box, toggle bar and back command are built only on the
 * first run and then reused. Each run first records whichever screen is showing, then switches to
 * the form. deliver restores that recorded screen when the back command arrives.
 */
package unnamed;

import java.io.IOException;

public final class AboutScreen extends Command
    implements ResultListener {
    /**
     * Created eagerly; the private constructor means getInstance always hands out this one object.
     */
    private static AboutScreen instance = new AboutScreen();
    private FramePanel aboutForm = null;
    private FramePanel previousScreen = null;
    private ScreenCommand backCommand = null;

    public static AboutScreen getInstance() {
        return instance;
    }

    private AboutScreen() {
        super("Info über", 970);
    }

    public void run() {
        // Only the first run builds the form; later runs skip to the screen switch, so
        // previousScreen is still refreshed every time.
        if (aboutForm == null) {
            // The instance initializer calls build while the anonymous form is being constructed,
            // so the form is complete before it is assigned to aboutForm.
            aboutForm = new FramePanel() {
                    {
                        build();
                    }

                    private void build() {
                        LayoutInfo infoIcon = null;
                        LayoutInfo noticeIcon = null;

                        // If the first load throws, the second is not tried; whichever icon failed
                        // stays null and is passed on as null.
                        try {
                            infoIcon = ServiceRegistry.factory.loadImage("/M35-i_info.png");
                            noticeIcon = ServiceRegistry.factory.loadImage("/ta_map.png");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        ArrowNavBar header = new ArrowNavBar("Info über",
                                infoIcon);

                        header.setTitle("t");
                        setOverlay(header);
                        ContainerComponent container = new ItemListPanel();
                        StringBuffer buffer = new StringBuffer();

                        buffer.append("Sample Navigator").append('\n')
                              .append('\n');
                        buffer.append("© 2008 Acme Maps\nVersion 2.5.1 (0.7.14)")
                              .append('\n').append('\n');
                        buffer.append("Hotline: Kurzwahl 5550\n(gebührenpfl"
                                      + "ichtig)").append('\n').append('\n');
                        buffer.append("Ausland: +49 555 0100 5550\n(gebühren"
                                      + "pflichtig)").append('\n').append('\n');
                        buffer.append("pro Route 0,99 € im Inland");

                        AlignedTextBox contactBox = new AlignedTextBox(buffer.toString(),
                                Fonts.standard, 1);

                        contactBox.setInsets(new Insets(5));
                        contactBox.setTitle("bw");
                        contactBox.setAlignment(0);
                        container.addChild(contactBox);

                        ToggleBar subBar = new ToggleBar(noticeIcon, true);

                        subBar.setInsets(new Insets(5, 100000, 5, 5));
                        subBar.setTitle("bw");
                        container.addChild(subBar);
                        setMainItem(new PagedOverlayView(container));
                    }
                };
            // This object is the command's listener, so pressing it arrives in deliver below.
            backCommand = new ScreenCommand(this, "Zurück", 0);
            aboutForm.addCommand(backCommand);
        }

        // Captured before the switch so deliver can go back; a second run overwrites it with the
        // screen current at that moment.
        previousScreen = DisplayManager.getScreen();
        DisplayManager.setScreen(aboutForm);
    }

    /**
     * Any command other than the back command is ignored.
     */
    public void deliver(Command cmd) {
        if (cmd == backCommand) {
            DisplayManager.setScreen(previousScreen);
        }
    }
}
