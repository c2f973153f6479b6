/*
 * Builds the start screen list: six fixed entries, then an optional continue-route entry and an
 * optional current-position entry. Each entry is a ScreenCommand given an integer from 0 to 7 in
 * list order, plus a normal and a read-only icon. Choosing any of them sends event 2 to the
 * listener with that command's priority as text. The GPS entry can later be taken out of or put
 * back into the list, which needs the menu to have been built with it.
 */
package unnamed;

import java.io.IOException;

public final class MainMenu extends FramePanel implements ResultListener {
    private ListMenu menu = null;
    private Command newAddressItem = null;
    private Command myAddressesItem = null;
    private Command poiItem = null;
    private Command klickTelItem = null;
    private Command inboxItem = null;
    private Command operatorItem = null;
    private Command continueItem = null;
    private Command gpsItem = null;

    private SelectableItem gpsMenuItem = null;

    /**
     * Both flags are fixed by the constructor; they decide which optional icons load and which
     * entries exist, and a false flag leaves the matching command null.
     */
    private boolean showContinue = false;
    private boolean showGps = false;

    public MainMenu(boolean showContinue, boolean showGps) {
        this.showContinue = showContinue;
        this.showGps = showGps;

        buildMenu();
    }

    private void buildMenu() {
        LayoutInfo newAddressIcon = null, myAddressesIcon = null, poiIcon = null, klickTelIcon = null, inboxIcon = null,
            operatorIcon = null, continueIcon = null, gpsIcon = null;

        LayoutInfo newAddressReadOnlyIcon = null, myAddressesReadOnlyIcon = null, poiReadOnlyIcon = null,
            klickTelReadOnlyIcon = null, inboxReadOnlyIcon = null, operatorReadOnlyIcon = null, continueReadOnlyIcon = null,
            gpsReadOnlyIcon = null;

        // All icons load inside one try block, so the first IOException leaves that icon and every
        // later one null; the menu is still built with whatever loaded.
        try {
            newAddressIcon = ServiceRegistry.factory.loadImage("/MA1-i_zieladresse.png");
            newAddressReadOnlyIcon = ServiceRegistry.factory.loadImage("/MA1-i_zieladresse-ro.png");
            myAddressesIcon = ServiceRegistry.factory.loadImage("/MA1-i_meineziele.png");
            myAddressesReadOnlyIcon = ServiceRegistry.factory.loadImage("/MA1-i_meineziele-ro.png");
            poiIcon = ServiceRegistry.factory.loadImage("/MA1-i_sonderziele.png");
            poiReadOnlyIcon = ServiceRegistry.factory.loadImage("/MA1-i_sonderziele-ro.png");
            klickTelIcon = ServiceRegistry.factory.loadImage("/MA1-i_klicktel.png");
            klickTelReadOnlyIcon = ServiceRegistry.factory.loadImage("/MA1-i_klicktel-ro.png");
            inboxIcon = ServiceRegistry.factory.loadImage("/MA1-i_inbox.png");
            inboxReadOnlyIcon = ServiceRegistry.factory.loadImage("/MA1-i_inbox-ro.png");
            operatorIcon = ServiceRegistry.factory.loadImage("/MA1-i_operator.png");
            operatorReadOnlyIcon = ServiceRegistry.factory.loadImage("/MA1-i_operator-ro.png");

            if(showContinue) {
                continueIcon = ServiceRegistry.factory.loadImage("/MA1-i_fortsetzen.png");
                continueReadOnlyIcon = ServiceRegistry.factory.loadImage("/MA1-i_fortsetzen-ro.png");
            }

            if(showGps) {
                gpsIcon = ServiceRegistry.factory.loadImage("/MD1-i_gps.png");
                gpsReadOnlyIcon = ServiceRegistry.factory.loadImage("/MD1-i_gps-ro.png");
            }
        } catch(IOException iocx) {
            iocx.printStackTrace();
        }

        this.menu = new ListMenu();

        // setIcons takes the read-only icon first and then the normal one, the same order in every
        // entry below.
        newAddressItem = new ScreenCommand(this, "Neue Adresse", 0);
        newAddressItem.setIcons(newAddressReadOnlyIcon, newAddressIcon);
        SelectableItem item = new SelectableItem(newAddressItem, Fonts.MENU_ITEM);
        item.setPressed(true);
        item.setTitle("mm");
        this.menu.addChild(item);

        myAddressesItem = new ScreenCommand(this, "Meine Adressen", 1);
        myAddressesItem.setIcons(myAddressesReadOnlyIcon, myAddressesIcon);
        item = new SelectableItem(myAddressesItem, Fonts.MENU_ITEM);
        item.setPressed(true);
        item.setTitle("mm");
        this.menu.addChild(item);

        poiItem = new ScreenCommand(this, "Points of Interest", 2);
        poiItem.setIcons(poiReadOnlyIcon, poiIcon);
        item = new SelectableItem(poiItem, Fonts.MENU_ITEM);
        item.setPressed(true);
        item.setTitle("mm");
        this.menu.addChild(item);

        klickTelItem = new ScreenCommand(this, "klickTel", 3);
        klickTelItem.setIcons(klickTelReadOnlyIcon, klickTelIcon);
        item = new SelectableItem(klickTelItem, Fonts.MENU_ITEM);
        item.setPressed(true);
        item.setTitle("mm");
        this.menu.addChild(item);

        inboxItem = new ScreenCommand(this, "Inbox", 4);
        inboxItem.setIcons(inboxReadOnlyIcon, inboxIcon);
        item = new SelectableItem(inboxItem, Fonts.MENU_ITEM);
        item.setPressed(true);
        item.setTitle("mm");
        this.menu.addChild(item);

        operatorItem = new ScreenCommand(this, "Operator Call", 5);
        operatorItem.setIcons(operatorReadOnlyIcon, operatorIcon);
        item = new SelectableItem(operatorItem, Fonts.MENU_ITEM);
        item.setPressed(true);
        item.setTitle("mm");
        this.menu.addChild(item);

        // List positions follow the order of addition: the continue entry sits at 6 when present,
        // and the GPS entry at 7, or at 6 without the continue entry.
        if(showContinue) {
            this.continueItem = new ScreenCommand(this, "Route fortsetzen", 6);
            continueItem.setIcons(continueReadOnlyIcon, continueIcon);

            SelectableItem continueMenuItem = new SelectableItem(this.continueItem, Fonts.MENU_ITEM);
            continueMenuItem.setPressed(true);
            continueMenuItem.setTitle("mm");

            this.menu.addChild(continueMenuItem);
        }

        if(showGps) {
            this.gpsItem = new ScreenCommand(this, "Aktuelle Position", 7);
            gpsItem.setIcons(gpsReadOnlyIcon, gpsIcon);

            item = new SelectableItem(gpsItem, Fonts.MENU_ITEM);
            item.setPressed(true);
            item.setTitle("mm");
            this.menu.addChild(item);

            // Kept so setGpsVisible can find this exact widget later.
            this.gpsMenuItem = item;
        }

        setMainItem(new PagedOverlayView(menu));
    }

    /**
     * Matches by identity against the eight command fields; any other command is ignored.
     */
    public void deliver(Command c) {
        if(c == newAddressItem || c == myAddressesItem || c == poiItem || c == klickTelItem || c == inboxItem || c == operatorItem || c == continueItem || c == gpsItem) {
            // intern() returns the canonical String instance, so equal texts from repeated calls
            // are the same object.
            notifyListener(2, String.valueOf(c.getPriority()).intern());
        }
    }

    /**
     * The index counts entries in the order buildMenu added them.
     */
    public void setSelection(int index) {
        this.menu.selectItem(index);
    }

    public void setGpsVisible(boolean visibleValue) {
        // Only a menu constructed with showGps true has a GPS item to move; otherwise this throws.
        if(!showGps)
            throw new IllegalStateException();

        // The containment checks make a repeated call with the same value return without any
        // change.
        if(visibleValue) {
            if(!menu.containsChild(gpsMenuItem))
                return;

            menu.removeChild(gpsMenuItem);
        }
        else {
            if(menu.containsChild(gpsMenuItem))
                return;

            menu.addChild(gpsMenuItem);
        }
    }
}
