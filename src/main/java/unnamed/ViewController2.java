package unnamed;

/**
 * ViewController2.
 *
 */
public class ViewController2 extends ContextBackedList implements EventHandler {
    // ~ Instance fields
    // --------------------------------------------------------

    /** <code>false</code> while the controller shows its screens */
    private boolean active = true;

    /** the contact list manager */
    private ContactListScreen manager = null;

    /** the multi address manager */
    private PositionListScreen listView = null;

    /** the phone number manager */
    private QuestionScreen singleView = null;

    /**
     * the main screen displayed to the user
     */
    private volatile Object currentTarget = null;

    /**
     * the pending interaction manager.
     */
    private InteractionManager pendingTarget = null;

    // ~ Constructors
    // --------------------------------------------------------------

    /**
     * ViewController2 constructor.
     */
    public ViewController2() {
        super();

        initControls();
    }

    // ~ Methods

    private void initControls() {
        // Exactly one of singleView and listView is non-null, chosen by the phone context.
        // handleEvent uses whichever one the mode selects.
        if (isPhoneContext()) {
            singleView = new QuestionScreen();
            singleView.setOption("lbl", "no");
            singleView.setCallbackTarget((EventHandler) this);
            listView = null;
        } else {
            listView = new PositionListScreen();
            listView.setCallbackTarget((EventHandler) this);
            listView.setOption("del", "no");
            listView.setOption("edt", "no");
            listView.setOption("lbl", "no");
            listView.setOption("fav", "no");
            listView.setOption("hme", "no");
            listView.setOption("det", "no");
            singleView = null;
        }
    }

    /**
     * @param single - the new phone context state
     */
    public final void setSingleMode(final boolean single) {
        // Screens are rebuilt only when the mode actually changes.
        if (isPhoneContext() != single) {
            setPhoneContext(single);
            initControls();
        }
    }

    /**
     * Sets interval what is currently displayed to the user. If this is a multi
     * address contact a selector screen for fetching an interval of this
     * contact is displayed to the user, otherwise a details screen of the
     * single address is displayed.
     *
     * @param data - the new target to set
     *
     */
    private synchronized void setTarget(final Object data) {
        // While active, the target is only recorded and nothing is resumed.
        if (active) {
            if (currentTarget != data) {
                currentTarget = data;
            }
            return;
        }

        if (data instanceof InteractionManager) {
            // The runnable reads the field when it runs, so a later target set before then is the
            // one resumed. A failed resume sets active to false.
            pendingTarget = (InteractionManager) data;
            DisplayManager.invokeLater(new Runnable() {
                public void run() {
                    try {
                        pendingTarget.resume();
                    } catch (AppException2 e) {
                        LoggerHolder.logger.log("unable to start interaction manager.");
                        e.printStackTrace();
                        active = false;
                    }
                }
            });
        }

        if (currentTarget != data) {
            currentTarget = data;
        }
    }

    /**
     * If the current view is not active it will be called directly and the
     * current state will be stored. If active the current state will be
     * restored, the view started and...
     *
     * @param data - <code>true</code> if data is a activation call,
     *            <code>false</code> if data is a resume call.
     */
    public synchronized void onActiveChanged(final boolean data) {
        // false shows the screens. The contact list is built and filled only when there is no
        // current target; then the current target is set again.
        this.active = data;

        if (!active) {
            if (currentTarget == null) {
                manager = new ContactListScreen();
                manager.setCallbackTarget((EventHandler) this);
                currentTarget = manager;

                lookupIndex(manager.getFilter());
                manager.setItems(getOptions());
            }

            setTarget(currentTarget);
        }
    }

    public synchronized void restart() {
        // Display work is paused before the screens are shown.
        DisplayManager.pause();
        onActiveChanged(false);
    }

    /**
     * Marks the controller active, stops the current screen and forgets it, so the next showing
     * builds a new contact list.
     */
    public synchronized void onRelease() {
        this.onActiveChanged(true);

        if (currentTarget != null) {
            try {
                ((InteractionManager) currentTarget).stop();
            } catch (InteractionException e) {
                LoggerHolder.logger.log("unable to stop interaction manager");
                e.printStackTrace();
            }
        }

        currentTarget = null;
    }

    public void handleEvent(InteractionManager manager, int type, Object data) {
        Object result = null;

        // fetch contact selection
        if (manager == this.manager) {
            // From the contact list: type 2 completes with code 3 and no result, type 0 refilters
            // and restarts the list, and type 1 handles a selection.
            if (type == 2) {
                interactionComplete2(3, null);
            }
            // fetch the multiview filter
            else if (type == 0) {
                lookupIndex(this.manager.getFilter());
                this.manager.setItems(getOptions());

                try {
                    this.manager.requestRestart();
                } catch (AppException2 e) {
                    LoggerHolder.logger.log("unable to restart contact list.");
                    e.printStackTrace();
                }
            }
            // retrieve user selection of a contact to display
            else if (type == 1) {
                final ContactRecord phone = this.manager.getSelectedItem();

                // set the navigation target for the user
                if (isPhoneContext()) {
                    // One entry completes at once. Several show a chooser and return. Zero entries
                    // do nothing.
                    if (phone.getPhoneCount() == 1) {
                        interactionComplete2(2, phone
                                .getPhone(0));
                    } else if (phone.getPhoneCount() > 1) {
                        singleView.setPrompt(phone.toString());
                        singleView.setItems(phone.getPhones(), false);
                        setTarget(singleView);
                        return;
                    }
                } else {
                    if (phone.getAddressCount() == 1) {
                        interactionComplete2(1, phone.getAddress(0));
                    } else if (phone.getAddressCount() > 1) {
                        listView.setTitle(phone.toString());
                        listView.setItems(phone.getAddresses(), false, false);
                        setTarget(listView);
                        return;
                    }
                }
            }
        }
        // fetch multi address selection
        else if (manager == listView) {
            // From either chooser, type 2 goes back to the contact list.
            if (type == 2) {
                setTarget(this.manager);
            } else if (type == 1) {
                interactionComplete2(1, data);
            }
        }
        // fetch address selection
        else if (manager == singleView) {
            if (type == 2) {
                setTarget(this.manager);
            } else if (type == 1) {
                interactionComplete2(2, data);
            }
        }
    }

    public void interactionComplete2(int type, Object result) {
        // A MapLocation result is passed on as the value returned by copy(), not the instance the
        // screen held.
        if (result instanceof MapLocation) {
            super.interactionComplete2(type, result == null ? null : ((MapLocation)result).copy());
        } else {
            super.interactionComplete2(type, result);
        }
    }
}
