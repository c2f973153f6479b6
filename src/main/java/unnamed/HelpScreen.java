package unnamed;

import java.io.IOException;

/**
 * Help screen that shows one topic of HelpTopics.helpTopicsFull at a time. The user can step
 * through the topics or pick one from a list. Leaving is reported through interactionComplete2(1, null).
 */
public class HelpScreen extends InteractionManager implements ResultListener,
		EventHandler2, EventListener
{
	/** Das Hauptmenu der Hilfe-Anzeige. */
	private FramePanel menu = null;

	/** Die Titel des aktuellen Themas. */
	private HeadingItem topicPane = null;

	/** Auswahl des Themas aus einer Liste. */
	private NavigationForm topicsDialog = null;

	/** Zum Darstellen des aktuellen Themas. */
	private AlignedTextBox contentPane = null;

	/** Verschiedene Kommandos. */
	private Command helpButton = null, contentsButton = null,
			nextButton = null, previousButton = null, backButton = null;

	/**
	 * Diese Liste wird zur Anzeige der Themenauswahl benutzt.
	 */
	private ItemListPanel topicList = null;

	/** Gibt an, ob die Klasse aktiv ist. */
	private boolean active = true;

	/**
	 * Index des aktuellen Themas - index in die Liste topicList.
	 */
	private int currentTopic = 0;

	/** Wegen Themenwahl. */
	private FramePanel returnMenu = null;

	/** Alle Hilfthemen. */
	private String[][] topics = null;

	/**
	 * Erzeugt alle benötigten Objekte.
	 * 
	 */
	public HelpScreen()
	{
		// Load helping icon
		LayoutInfo help = null;
		// If the icon cannot be loaded, help stays null and the bar is built without an icon.
		try
		{
			help = ServiceRegistry.factory
					.loadImage("/M35-i_hilfe.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Create the arrow type navigation bar
		menu = new FramePanel();
		ArrowNavBar abar = new ArrowNavBar("Hilfe", help);
		abar.setTitle("t");
		menu.setOverlay(abar);

		// Creat the topic pane
		topicPane = new HeadingItem(null, Fonts.plain);
		topicPane.setTitle("s");
		menu.setHeaderItem(topicPane);

		// Create the content pane which shows a topic
		// The text has to be supplied later.
		contentPane = new AlignedTextBox(null, Fonts.plain, 1);
		contentPane.setTitle("h");
		menu.setMainItem(new PagedOverlayView(contentPane));

		// Build all menu entries
		helpButton = new ScreenCommand(this, "Hilfe zur Hilfe", 980);
		contentsButton = new ScreenCommand(this, "Themenliste", 3);
		nextButton = new ScreenCommand(this, "Nächstes Thema", 0);
		previousButton = new ScreenCommand(this, "Voriges Thema", 2);
		backButton = new ScreenCommand(this, "Zurück", 0);
		menu.setBackCommand(backButton);
		menu.addCommand(helpButton);
		menu.addCommand(contentsButton);
		menu.addCommand(nextButton);
		menu.addCommand(previousButton);
		menu.addCommand(AboutScreen.getInstance());
		menu.addCommand(ExitAction.getInstance());

		// The topic list

		topicList = new ListMenu();

		topicList.setListener(this);

		Insets ins = new Insets(5, 2);

		// Load help texts
		topics = HelpTopics.helpTopicsFull;

		// Build descriptors
		for (int i = 0; i < topics.length; i++)
		{
			// Topics with a null title get no list row. List indices match topic indices only
			// while no title is null.
			String s = topics[i][0];
			if (s != null)
			{
				LabelItem ht = new LabelItem(Fonts.item, s, 1, true);
				ht.setTitle("l");
				ht.setInsets(ins);
				topicList.addChild(ht);
			}
		}

		// This runs after all rows are added, so index 0 exists. With no rows, selectItem returns
		// at once.
		topicList.selectItem(currentTopic);
	}

	/**
	 * Setzt den Aktivzustand. Bei <code>false</code> wird die Hilfe
	 * angezeigt.
	 * 
	 * @param active
	 *            Der neue Zustand.
	 */
	public void onActiveChanged(boolean active)
	{
		this.active = active;
		// false means the help becomes visible: the menu is set as screen and focus moves into the
		// content.
		if (!this.active)
		{
			DisplayManager.setScreen(menu);
			contentPane.focusNext();
		}
	}

	/**
	 * Initialisiert die Klasse zur Benutzung.
	 * 
	 */
	public void restart()
	{
		// Update the navigation bar
		ArrowNavBar abar = menu.getOverlay();
		// Only the first restart replaces the bar. After that the overlay is already an
		// ItemWrapper and is kept.
		if (!(abar instanceof ItemWrapper))
		{
			// The new bar wraps the overlay of the screen shown before the help and keeps this
			// bar's icon and text. With no current screen, the plain bar stays.
			FramePanel screen = DisplayManager.getScreen();
			if (screen != null)
			{
				ArrowNavBar ab = new ItemWrapper(screen.getOverlay());
				ab.setIcon(abar.getIcon());
				ab.setText(abar.getText());
				menu.setOverlay(ab);
			}
		}

		// Show the first topic
		currentTopic = 0;
		// The text is set before the screen is shown.
		showCurrentTopic();
		onActiveChanged(false);
	}

	/**
	 * Aktiviert die Klasse wieder.
	 * 
	 */
	public void onRelease()
	{
		onActiveChanged(true);
	}

	/**
	 * Kommandos verarbeiten.
	 * 
	 * @param command
	 *            Das Kommando.
	 */
	public void deliver(Command command)
	{

		if (command == backButton)
		{
			interactionComplete2(1, null);
		}
		else if (command == helpButton)
		{
			currentTopic = 0;
			showCurrentTopic();
		}
		else
			if (command == contentsButton)
			{
				showTopicList();
			}
			else
				if (command == nextButton)
				{
					currentTopic++;
					// Stepping past the last topic wraps to 0. With three topics, 2 goes to 0.
					if (currentTopic == topics.length)
					{
						currentTopic = 0;
					}
					showCurrentTopic();
				}
				else
					if (command == previousButton)
					{
						currentTopic--;
						// Stepping below 0 wraps to the last topic. With three topics, 0 goes to
						// 2.
						if (currentTopic < 0)
						{
							currentTopic = topics.length - 1;
						}
						showCurrentTopic();
					}
	}

	/**
	 * Zeigt das aktuelle Thema.
	 * 
	 */
	private void showCurrentTopic()
	{
		// Each topic entry is read as {title, text}.
		topicPane.setHeading(topics[currentTopic][0]);
		contentPane.setText(topics[currentTopic][1]);
		contentPane.requestRepaint();
	}

	/**
	 * Erhält das Ergebnis des Hilfethemendialogs.
	 * 
	 * @param source
	 *            Die Quelle.
	 * @param id
	 *            Typ des Resultats.
	 * @param data
	 *            Das Ergebnis - unbenutzt.
	 */
	public void handle(AbstractMapController source, int id, Object data)
	{
		if (source == topicsDialog)
		{
			// Only result 3 takes over the list selection. Any other result just goes back to the
			// previous screen.
			if (id == 3)
			{
				currentTopic = topicList.getSelectedIndex();
				showCurrentTopic();
			}
			DisplayManager.setScreen(returnMenu);
		}
	}

	/**
	 * Zeige eine Auswahl von Themen.
	 * 
	 */
	private void showTopicList()
	{
		// Remembered so that handle and onEvent can return to the screen that opened the list.
		returnMenu = DisplayManager.getScreen();
		// The dialog is built once and reused. Only its bar and the selection are renewed on each
		// call.
		if (topicsDialog == null)
		{
			topicsDialog = new NavigationForm();
			topicsDialog.setListener(this);
			topicsDialog.setTitle("Ok");
			Widget header = new HeadingItem("Hilfethemen", Fonts.plain);
			header.setTitle("s");
			topicsDialog.setHeaderItem(header);
			topicsDialog.setMainItem(new PagedOverlayView(topicList));
			topicsDialog.setActive(true);
		}
		topicsDialog.setOverlay(new ArrowNavBar(returnMenu.getOverlay()));
		// Preselects the topic that is shown now.
		topicList.selectItem(currentTopic);
		DisplayManager.setScreen(topicsDialog);
	}

	/**
	 * Picking a row (event 3 or 8) shows that topic, then returns to the remembered screen.
	 * Nothing changes if no row is selected (-1) or the row is already shown.
	 */
	public void onEvent(Widget source, int type, Object data)
	{
		if (source == topicList
				&& (type == 3 || type == 8))
		{
			int index = topicList.getSelectedIndex();
			if (index != -1 && index != currentTopic)
			{
				currentTopic = topicList.getSelectedIndex();
				showCurrentTopic();
			}
			DisplayManager.setScreen(returnMenu);
		}
	}
}
