/*
 * Keeps one base screen, a stack of popups above it and at most one dialog, and routes them
 * through a ScreenHost. setPlatform must run first, because every other method uses the host. Each
 * change locks on the host's tag, adds or removes handlers, and ends with platform.clear().
 */
package unnamed;

import java.util.Vector;

public final class DisplayManager {

	/**
	 * Stays null until setPlatform is called, so any earlier call fails with a
	 * NullPointerException.
	 */
	private static ScreenHost platform = null;
    private static FramePanel currentScreen = null;
    private static Vector screenStack = new Vector(1, 1);
    private static PopupBox currentDialog = null;

    private DisplayManager()
    {
    }

    public static void setPlatform(ScreenHost host) {
        platform = host;
    }

    public static void setScreen(FramePanel screen) {
        platform.start();
        platform.setBusy(false);
        synchronized (platform.getTag()) {
            if (screen == null) {
                throw new NullPointerException();
            }

            // Setting the screen that is already current refreshes it in place and leaves the
            // popup stack alone; if popups are stacked, startTracking is called on the screen
            // again.
            if (screen == currentScreen) {
                currentScreen.refresh();

                if (screenStack.size() > 0) {
                    currentScreen.startTracking();
                }

                platform.clear();
                return;
            }

            if (currentScreen != null)
            {
                // When the screen is replaced, popups are detached and reset from the top down,
                // then the old screen, so no handler of the old view stays attached.
                for (int i = screenStack.size() - 1; i >= 0; i--) {
                    AbstractMapController popup = (PopupBox)screenStack.elementAt(i);
                    platform.removeHandler(popup);
                    popup.reset();
                }
                screenStack.removeAllElements();
                platform.removeHandler(currentScreen);
                currentScreen.reset();
            }

            currentScreen = screen;
            currentScreen.refresh();
            platform.addHandler(currentScreen);

            platform.clear();
        }
    }

    public static FramePanel getScreen() {
        synchronized (platform.getTag()) {
            return currentScreen;
        }
    }

    public static void pushScreen(PopupBox popup)
    {
        platform.setBusy(false);
        synchronized (platform.getTag()) {
            if (popup == null) {
                throw new NullPointerException();
            }

            if (currentScreen == null) {
                throw new IllegalStateException();
            }

            // previous is the top popup, or the base screen when the stack is empty. A popup that
            // is already stacked is removed and added again on top, which moves it to the top. If
            // it was already the top, previous equals it and nothing is deactivated.
            AbstractMapController previous = currentScreen;
            if (screenStack.size() > 0)
            {
                previous = (PopupBox)screenStack.lastElement();
                if (screenStack.removeElement(popup)) {
                    platform.removeHandler(popup);
                }
            }

            if (previous != popup)
            {
                platform.deactivateHandler(previous);
                previous.startTracking();
            }

            screenStack.addElement(popup);
            popup.refresh();
            platform.addHandler(popup);

            platform.clear();
        }
    }

    public static void setDialog(PopupBox dialog) {
        synchronized (platform.getTag()) {
            // Passing the current dialog again only clears the host. Passing null removes the
            // current dialog without showing another.
            if (dialog != currentDialog)
            {
                if (currentDialog != null)
                {
                    platform.setHandler((UiCallback)null);
                    currentDialog.reset();
                }

                currentDialog = dialog;

                if (currentDialog != null)
                {
                    currentDialog.refresh();
                    platform.setHandler(currentDialog);
                }
            }

            platform.clear();
        }
    }

    public static void popScreen(PopupBox popup)
    {
        platform.setBusy(false);
        synchronized (platform.getTag()) {
            int index = screenStack.indexOf(popup);
            if (index < 0) {
                return;
            }

            AbstractMapController previous = null;
            // Only popping the top popup reactivates the layer below it. For stack [A, B], popping
            // B reactivates A. Popping A from that stack reactivates nothing, because B stays on
            // top.
            if (index == screenStack.size() - 1)
            {
                if (screenStack.size() == 1)
                    previous = currentScreen;
                else {
                    previous = (PopupBox)screenStack.elementAt(index - 1);
                }
            }

            screenStack.removeElement(popup);
            platform.removeHandler(popup);
            popup.reset();

            if (previous != null)
            {
                previous.stopTracking();
                platform.activateHandler(previous);
            }

            platform.clear();
        }
    }

    public static TileInfo getCanvas()
    {
        return platform.getView();
    }

    public static void requestRepaint() {
        platform.refresh();
    }

    public static void refreshFor(FramePanel screen) {
        // The host is refreshed only for a non-null screen other than the current one; for null or
        // the current screen it is cleared.
        if ((screen != null) && (screen != currentScreen))
            platform.refresh();
        else
            platform.clear();
    }

    public static void invokeLater(Runnable task)
    {
        platform.post(task);
    }

    public static void pause() {
        platform.setBusy(true);
    }

    public static void resume() {
        platform.setBusy(false);
    }
}
