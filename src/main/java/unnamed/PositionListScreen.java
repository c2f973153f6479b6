/*
 * Shows a list of MapLocation entries and turns menu commands into results through
 * interactionComplete2. String properties read with getProperty decide which commands
 * updateCommandStates puts on the screen. A detail view, a name editor, a coordinate form and
 * three dialogs are each built on first use, and they report back through handle or handleEvent.
 * pendingPosition carries the chosen entry from a command to the dialog or form that completes it.
 * When the "nps" property is "yes", edits and deletes reload the list from RouteStore through
 * refreshPositions.
 */
package unnamed;

/**
 * Lists MapLocation entries and reports user choices through interactionComplete2: 1 selected position, 2
 * back, 3 favorite, 6 home, 7 office, 4 delete one, 5 delete all, 8 edited list.
 */
public class PositionListScreen extends ValueBindingBase
		implements ResultListener, EventListener, EventHandler,
			EventHandler2 {

	/**
	 * Copy of the entries from the last non-empty setItems call. Rows are added in the same order,
	 * so positionList.getSelectedIndex() indexes this array directly.
	 */
	private MapLocation[] positions = null;
	private HeadingItem titleBar = null;
	private FramePanel screen = null;
	private NavigationForm detailForm = null;
	private NavigationForm editForm = null;
	private ListMenu positionList = null;

	private ScreenCommand setHomeCommand = null;
	private ScreenCommand setOfficeCommand = null;
	private ScreenCommand favoriteCommand = null;
	private ScreenCommand detailsCommand = null;
	private ScreenCommand deleteCommand = null;
	private ScreenCommand deleteAllCommand = null;
	private ScreenCommand backCommand = null;
	private ScreenCommand editCommand = null;
	private ScreenCommand newPositionCommand = null;
	private ScreenCommand nextCommand = null;
	/**
	 * Starts true, so deliver ignores every command until restart makes the screen active.
	 */
	private boolean suspended = true;
	private AlignedTextBox detailText = null;
	private AlignedTextBox detailInfoText = null;
	private AlignedTextBox editText = null;
	private AlignedTextBox editDetailText = null;
	private DialogManager confirmDialog = null;
	private DialogManager alertDialog = null;
	private DialogManager validationDialog = null;
	/**
	 * Entry waiting for a dialog or form to finish. confirmDelete sets it, or leaves it null for
	 * delete-all, and showDetailForm also sets it; the matching callback clears it.
	 */
	private MapLocation pendingPosition = null;
	private TextInputField nameField = null;
	/**
	 * onActiveChanged(true) stores the current screen here, and onActiveChanged(false) shows it
	 * again.
	 */
	private FramePanel savedScreen = null;
	private CoordinateForm positionForm = null;
	/**
	 * True when the coordinate form edits the selected entry and false when it creates one; handle
	 * uses it to choose between replacing and adding a stored route.
	 */
	private boolean editing = false;

	/** Creates a new instance of PositionListScreen */
	public PositionListScreen() {
		// The list screen is built once with Next, Details and Back; updateCommandStates adds or
		// removes the other commands later.
		screen = new FramePanel();
		titleBar = new HeadingItem(null,Fonts.DEFAULT);
		titleBar.setTitle("s");
		screen.setHeaderItem(titleBar);
		ArrowNavBar navBar = new ArrowNavBar();
		navBar.setTitle("t");
		screen.setOverlay(navBar);
		screen.setFrozen(true);

		positionList = new ListMenu();
		positionList.setListener(this);

		screen.setMainItem(new PagedOverlayView(positionList));

		// deliver tells commands apart by reference, not by the numbers given here.
		nextCommand = new ScreenCommand(this,"Weiter",0);
		detailsCommand = new ScreenCommand(this,"Details",
				1);
		newPositionCommand = new ScreenCommand(this,
				"Neue Position",2);
		setHomeCommand = new ScreenCommand(this,
				"Als \u201eHome\u201c setzen",4);
		setOfficeCommand = new ScreenCommand(this,
				"Als \u201eOffice\u201c setzen",5);
		favoriteCommand = new ScreenCommand(this,
				"In Favoriten \u00fcbernehmen",6);
		editCommand = new ScreenCommand(this,"Bearbeiten",
				7);
		deleteCommand = new ScreenCommand(this,"L\u00f6schen",
				8);
		deleteAllCommand = new ScreenCommand(this,
				"Liste l\u00f6schen",9);
		backCommand = new ScreenCommand(this,"Zur\u00fcck",
				10);
		screen.addCommand(nextCommand);
		screen.addCommand(detailsCommand);
		screen.setBackCommand(backCommand);
	}

	public void setTitle(String title) {
		titleBar.setHeading(title);
	}

	public void setItems(MapLocation[] items,boolean home,
			boolean office) {

		updateCommandStates();
		positionList.removeAllChildren();
		if (!(items == null || items.length == 0)) {
			// The old entries are released before the new ones replace them.
			MapLocation.clearAll(positions);
			// If the previous array was a Destination[], the new entries are built with
			// Destination.fromAll so they stay Destinations; otherwise they are copied. On the
			// first call positions is null, so copyAll is used.
			if (positions instanceof Destination[]) {
				positions = Destination.fromAll(items);
			} else {
				positions = MapLocation.copyAll(items);
			}

			for (int i = 0; i < positions.length; i++) {
				Widget te = new TextEntryField(positions[i]);
				te.setTitle("al");
				positionList.addChild(te);
			}
			positionList.selectItem(0);
		}
		screen.deactivate();
	}

	public void updateCommandStates() {
		// This compares references: a property counts as on only when getProperty returns the very
		// same "yes" literal instance, and an equal but separate String counts as off.
		if (getProperty("del") == "yes") {
			screen.addCommand(deleteAllCommand);
			screen.addCommand(deleteCommand);
		} else {
			screen.removeCommand(deleteAllCommand);
			screen.removeCommand(deleteCommand);
		}

		if (getProperty("edt") == "yes") {
			screen.addCommand(editCommand);
		} else {
			screen.removeCommand(editCommand);
		}

		if (getProperty("fav") == "yes") {
			screen.addCommand(favoriteCommand);
		} else {
			screen.removeCommand(favoriteCommand);
		}

		if (getProperty("hme") == "yes") {
			screen.addCommand(setHomeCommand);
			screen.addCommand(setOfficeCommand);
		} else {
			screen.removeCommand(setHomeCommand);
			screen.removeCommand(setOfficeCommand);
		}

		if (getProperty("nps") == "yes") {
			screen.addCommand(newPositionCommand);
		} else {
			screen.removeCommand(newPositionCommand);
		}

		// Details is added in the constructor and is removed or added back here to follow the
		// det property.
		if (getProperty("det") == "no") {
			screen.removeCommand(detailsCommand);
		} else {
			screen.addCommand(detailsCommand);
		}

		// Next stays unless ccm is exactly the "no" instance, so a missing property keeps it, as
		// with det above.
		if (getProperty("ccm") == "no") {
			screen.removeCommand(nextCommand);
		} else {
			screen.addCommand(nextCommand);
		}
	}

	@Override
	public void onActiveChanged(boolean suspended) {
		// Going inactive remembers the screen on display, and becoming active puts that screen
		// back.
		this.suspended = suspended;
		if (!this.suspended) {
			DisplayManager.setScreen(savedScreen);
		} else {
			savedScreen = DisplayManager.getScreen();
		}
	}

	public void restart() {
		FramePanel current = DisplayManager.getScreen();
		// Copies the icon and text of the current screen's overlay, so the list keeps the same
		// status bar.
		screen.getOverlay().setIcon(current.getOverlay().getIcon());
		screen.getOverlay().setText(current.getOverlay().getText());
		positionList.selectItem(0);
		// Makes this list the screen that onActiveChanged(false) restores; that call also clears
		// suspended, so commands are accepted.
		savedScreen = screen;
		onActiveChanged(false);
	}

	@Override
	public void onRelease() {
		onActiveChanged(true);
	}

	public void deliver(Command command) {
		if (suspended) {
			return;
		}

		// New Position needs no selection, so it is handled before the selected entry is looked
		// up.
		if (command == newPositionCommand) {
			showEditForm(false);
			return;
		}

		MapLocation pos = null;
		// pos stays null when no row is selected; Back always reports null.
		if (positionList.getSelectedIndex() >= 0) {
			pos = positions[positionList.getSelectedIndex()];
		}
		if (command == backCommand) {
			interactionComplete2(2,null);
		} else if (command == nextCommand) {
			interactionComplete2(1,pos);
		} else if (command == setHomeCommand) {
			interactionComplete2(6,pos);
		} else if (command == setOfficeCommand) {
			interactionComplete2(7,pos);
		} else if (command == favoriteCommand) {
			interactionComplete2(3,pos);
		} else if (command == deleteCommand) {
			confirmDelete(false);
		} else if (command == deleteAllCommand) {
			confirmDelete(true);
		} else if (command == detailsCommand) {
			showDetailForm();
		} else if (command == editCommand) {
			// With nps "yes", the full coordinate form edits the entry; otherwise only its name is
			// edited. equals is called here, so getProperty("nps") must not return null.
			if (getProperty("nps").equals("yes")) {
				showEditForm(true);
			} else {
				showNameEditor();
			}
		}

	}

	private void confirmDelete(boolean all) {
		// The dialog is created once and reused; each call changes only its text and
		// pendingPosition.
		if (confirmDialog == null) {
			confirmDialog = new DialogManager();
			confirmDialog.showDialog("Abbruch","L\u00f6schen");
			confirmDialog.showMessage("L\u00f6schen best\u00e4tigen");
			confirmDialog.setCallbackTarget((EventHandler) this);
		}
		if (all) {
			confirmDialog.displayText("Gesamte Liste l\u00f6schen?" +
				"\n\nAchtung! Das L\u00f6schen der Adressen kann " +
				"nicht wieder r\u00fcckg\u00e4ngig gemacht werden!",
				2);
			// A null pendingPosition later makes handleEvent report 5 (delete all) instead of 4.
			pendingPosition = null;
		} else {
			// Needs a row to be selected; a null entry ends the method before the dialog opens.
			pendingPosition = positions[positionList.getSelectedIndex()];
			if (pendingPosition == null) {
				return;
			}
			confirmDialog.displayText("Die folgende Adresse " +
				"unwiderruflich l\u00f6schen?\n\n" +
				RouteFormatter.buildFullText(pendingPosition),
				2);

		}

		try {
			// If the dialog fails to start, the exception is dropped and the list stays on screen.
			startSubInteraction(confirmDialog);
		} catch (AppException2 _ex) {
		}
	}

	private void showEditForm(boolean editMode) {
		this.editing = editMode;
		if (positionForm == null) {
			positionForm = new CoordinateForm();
			positionForm.setOverlay(new ArrowNavBar(
					screen.getOverlay()));
			positionForm.setListener(this);
		}

		// In edit mode the selected entry is cast to Destination, so every entry must be a
		// Destination on this path.
		if (editing) {
			positionForm.setTitle("Speichern");
			positionForm.loadPoint((Destination)
					positions[positionList.getSelectedIndex()]);
			Widget hi = new HeadingItem(
					"Adresse bearbeiten",
					Fonts.DEFAULT);
			hi.setTitle("s");
			positionForm.setHeaderItem(hi);
		} else {
			positionForm.setTitle("Weiter");
			// New-position mode resets the form instead of loading an entry.
			positionForm.reset3();
			Widget hi = new HeadingItem("Neue Position",
					Fonts.DEFAULT);
			hi.setTitle("s");
			positionForm.setHeaderItem(hi);
		}
		DisplayManager.setScreen(positionForm);
	}

	private void showDetailForm() {
		// Built only on the first call; later calls just refill the two text boxes.
		if (detailForm == null) {
			detailForm = new NavigationForm();
			detailForm.setOverlay(new ArrowNavBar(
					screen.getOverlay()));
			detailForm.setFrozen(true);
			Widget hi = new HeadingItem("Detailansicht",Fonts.DEFAULT);
			hi.setTitle("s");
			detailForm.setHeaderItem(hi);
			detailForm.setListener(this);

			detailText = new AlignedTextBox(null,Fonts.DEFAULT,1);
			detailText.setAlignment(0);
			detailText.setFont(detailForm.getFont());

			detailInfoText = new AlignedTextBox(null,Fonts.DEFAULT,1);
			detailInfoText.setFont(detailForm.getFont());
			detailInfoText.setAlignment(0);

			ContainerComponent detailList =
					new ItemListPanel();
			detailList.addChild(detailText);
			detailList.addChild(detailInfoText);
			detailForm.setMainItem(
					new PagedOverlayView(detailList));

		}

		MapLocation pos = positions[positionList.getSelectedIndex()];
		detailText.setText(RouteFormatter.buildDetailText(pos) + "\n");
		detailInfoText.setText(RouteFormatter.formatLongitudeLabel(pos) +
			"\n" + RouteFormatter.formatLatitudeLabel(pos) + "\n\n");
		// Keeps the shown entry, so a key 3 from the detail form can report it as the chosen
		// position.
		pendingPosition = pos;
		DisplayManager.setScreen(detailForm);
	}

	private void showNameEditor() {

		// Built once: a name field limited to 40 characters sits above a paged view of the entry's
		// address and coordinates.
		if (editForm == null) {
			editForm = new NavigationForm();
			editForm.setOverlay(new ArrowNavBar(
					screen.getOverlay()));
			editForm.setFrozen(true);
			editForm.setTitle("Speichern");
			Widget hi =
					new HeadingItem("Adresse bearbeiten",Fonts.DEFAULT);
			hi.setTitle("s");
			editForm.setHeaderItem(hi);
			editForm.setListener(this);

			nameField = new TextInputField("Bezeichnung",null);
			nameField.setMaxLength(40);
			nameField.setTitle("si");

			editText = new AlignedTextBox(null,Fonts.DEFAULT,1);
			editText.setAlignment(0);
			editText.setFont(editForm.getFont());

			editDetailText = new AlignedTextBox(null,Fonts.DEFAULT,1);
			editDetailText.setFont(editForm.getFont());
			editDetailText.setAlignment(0);

			ItemListPanel detailList =
					new ItemListPanel();
			ItemListPanel detailList2 =
					new ItemListPanel();
			detailList2.addChild(nameField);
			detailList.addChild(editText);
			detailList.addChild(editDetailText);

			detailList2.addChild(new PagedOverlayView(
					detailList));
			detailList.selectItem(0);
			detailList2.selectItem(0);
			editForm.setMainItem(detailList2);

		}

		MapLocation pos = positions[positionList.getSelectedIndex()];
		String destName = null;

		// Entries that are not Destinations have no name, so the field is filled with null.
		if (pos instanceof Destination) {
			destName = ((Destination)pos).getName();
		}

		nameField.setText(destName);
		editText.setText(RouteFormatter.buildFullText(pos) + "\n\n");
		editDetailText.setText(RouteFormatter.formatLongitudeLabel(pos) + "\n" +
			RouteFormatter.formatLatitudeLabel(pos) + "\n\n");
		DisplayManager.setScreen(editForm);
	}

	public void onEvent(Widget w,int eventType,Object data) {
		if (w == positionList) {
			// Event types 3 and 8 from the list report the selected entry as result 1, the same as
			// the Next command.
			if (eventType == 3 ||
					eventType == 8) {
				MapLocation pos = positions[
						positionList.getSelectedIndex()];
				interactionComplete2(1,pos);
			}
		}
	}

	public void handleEvent(InteractionManager source,int code,
			Object choice) {
		if (source == confirmDialog) {
			// Only code 2 confirms the delete; any other code cancels. Either way pendingPosition
			// is cleared, and the list is reloaded when nps is "yes".
			if (code == 2) {
				interactionComplete2(
						pendingPosition == null ?
							5 : 4,
						pendingPosition);
			}
			pendingPosition = null;
			if (getProperty("nps").equals("yes")) {
				refreshPositions();
			}
		}

		// Closing the validation dialog returns to the coordinate form so the input can be
		// corrected.
		if (source == validationDialog) {
			DisplayManager.setScreen(positionForm);
		}
	}

	public void handle(AbstractMapController source,int key,
			Object data) {
		// From each form, key 4 goes back to the list and key 3 confirms. A negative key from the
		// coordinate form shows data as a validation message.
		if (source == detailForm) {
			if (key == 4) {
				DisplayManager.setScreen(screen);
			} else if (key == 3) {
				interactionComplete2(1,pendingPosition);
			}
			pendingPosition = null;
		} else if (source == editForm) {
			if (key == 4) {
				DisplayManager.setScreen(screen);
			} else if (key == 3) {
				int i = positionList.getSelectedIndex();
				boolean valid = true;
				// Compares the typed name with the name of every other Destination entry; the
				// selected entry is skipped. Each clash shows the alert, and any clash stops the
				// result from being sent.
				for (int index = 0; index < positions.length;
						index++) {
					if (index == i) {
						continue;
					}

					if (!(positions[index] instanceof Destination)) {
						continue;
					}

					if (((Destination)positions[index]).
							getName().equals(nameField.getText())) {
						valid = false;
						showAlert("Bezeichnung existiert schon!",
								"Eine andere Adresse" +
								" in der " +
								"Liste tr\u00e4gt bereits " +
								"die von Ihnen " +
								"eingegebene " +
								"Bezeichnung.\n\n" +
								"Bitte geben " +
								"Sie eine " +
								"andere " +
								"Bezeichnung ein.",
								3);

					}
				}

				if (valid) {
					// Stores the trimmed name, and result 8 hands back the whole array.
					MapLocation pos = positions[i];
					if (pos instanceof Destination) {
						((Destination)pos).setName(
								nameField.getText().trim());
					}
					interactionComplete2(8,positions);
				}
			}
		} else if (source == positionForm) {
			if (key == 4) {
				DisplayManager.setScreen(screen);
			} else if (key == 3) {
				// Input counts as invalid when isChanged() is true or isWithinRange() is false.
				// Both cases call this method again with key -1 to show the message.
				if (positionForm.isChanged()) {
					handle(positionForm,-1,
						"Die eingegebene Position ist ung" +
							"\u00fcltig.\n\n" +
							"Bitte korrigieren " +
							"Sie Ihre " +
							"Eingabe.");
					return;
				} else if (!positionForm.isWithinRange()) {
					handle(positionForm,-1,
						"Die eingegebene Position ist ung" +
							"\u00fcltig.\n\n" +
							"Bitte korrigieren " +
							"Sie Ihre " +
							"Eingabe.");
					return;
				}

				Destination d = positionForm.buildPoint();

				// The list's selected index is used as an index into RouteStore's routes, so the
				// list must show those routes in the same order.
				Destination[] stored =
					RouteStore.getInstance().getStoredRoutes();
				int i = positionList.getSelectedIndex();
				if (editing) {
					boolean valid = true;
					for (int index = 0; index < stored.length;
							index++) {
						if (i == index) {
							continue;
						}

						if (stored[index].getName().equals(
								d.getName())) {
							valid = false;
							showAlert(
								"Bezeichnung existiert schon!",
								"Eine andere Position" +
								" in der " +
								"Liste tr\u00e4gt bereits " +
								"die von Ihnen " +
								"eingegebene " +
								"Bezeichnung.\n\n" +
								"Bitte geben " +
								"Sie eine andere " +
								"Bezeichnung ein.",
								3);

						}
					}

					if (valid) {
						// Replaces the edited route in place and writes the whole array back.
						stored[positionList.
								getSelectedIndex()] = d;
						RouteStore.getInstance().
							setStoredRoutes(stored);
						interactionComplete2(8,positions);
					}
				} else {
					boolean valid = true;

					// A new position must not share its name with any stored route, so no index is
					// skipped here.
					for (int index = 0; index < stored.length;
							index++) {

						if (stored[index].getName().equals(
								d.getName())) {
							valid = false;
							showAlert(
								"Bezeichnung existiert schon!",
								"Eine andere Position" +
								" in der " +
								"Liste tr\u00e4gt bereits " +
								"die von Ihnen " +
								"eingegebene " +
								"Bezeichnung.\n\n" +
								"Bitte geben " +
								"Sie eine andere " +
								"Bezeichnung ein.",
								3);

						}
					}

					if (valid) {
						// Appends the new route; result 8 still reports the list's current array,
						// which does not include the new route until it is reloaded.
						RouteStore.getInstance().
							addStoredRoute((MapLocation) d);
						interactionComplete2(8,positions);
					}
				}

				// The list is reloaded after key 3 even when a name clash stopped the save.
				if (getProperty("nps").equals("yes")) {
					refreshPositions();
				}
			} else if (key < 0) {
				// Built once with a single Ok button; the callback goes to handleEvent, which
				// returns to the form.
				if (validationDialog == null) {
					validationDialog = new DialogManager();
					validationDialog.showDialog(null,"Ok");
					validationDialog.setCallbackTarget((EventHandler) this);
					validationDialog.
						showMessage("Eingabe ung\u00fcltig");
				}

				// A null data value shows an empty message.
				validationDialog.displayText(
					data == null ? "" : data.toString(),
					3);
				try {
					startSubInteraction(validationDialog);
				} catch (AppException2 e) {
				}
			}
		}
	}

	/**
	 * Reloads the stored routes and sets every command property to "yes" if there are any and to
	 * "no" if there are none. With none, only New Position and Back remain.
	 */
	private void refreshPositions() {
		Destination[] stored =
				RouteStore.getInstance().getStoredRoutes();

		if (stored == null || stored.length == 0) {
			setOption("edt","no");
			setOption("del","no");
			setOption("fav","no");
			setOption("hme","no");
			setOption("lbl","no");
			setOption("det","no");
			setOption("ccm","no");
		} else {
			setOption("edt","yes");
			setOption("del","yes");
			setOption("fav","yes");
			setOption("hme","yes");
			setOption("lbl","yes");
			setOption("det","yes");
			setOption("ccm","yes");
		}

		setItems(stored,true,true);
		setOption("nps","yes");
		// Runs again after nps is set, because setItems applied the command states before that.
		updateCommandStates();

		DisplayManager.refreshFor((FramePanel) null);
	}

	private void showAlert(String header,String body,int iconType) {
		// One alert dialog is reused; each call replaces its header and body, and a name check can
		// call it once for each clash it finds.
		if (alertDialog == null) {
			alertDialog = new DialogManager();
			alertDialog.showDialog(null,"Ok");
			alertDialog.setCallbackTarget((EventHandler) this);
		}
		alertDialog.showMessage(header);
		alertDialog.displayText(body,iconType);

		try {
			startSubInteraction(alertDialog);
		} catch (AppException2 appException) {
		}
	}
}
