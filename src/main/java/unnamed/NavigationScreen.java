/*
 * Builds a menu screen of six fixed navigation targets, shown through a paged view. Each target is
 * a command with a label, a number and two icons. Choosing one of these commands notifies the
 * listener with the command's priority as a string; other commands go to the base form.
 */
package unnamed;

import java.io.IOException;

public final class NavigationScreen extends NavigationForm
{
	private ListMenu menuList = null;
	private Command homeItem = null;
	private Command officeItem = null;
	private Command favoritesItem = null;
	private Command contactsItem = null;
	private Command lastTargetsItem = null;
	private Command positionsItem = null;
	
	public NavigationScreen()
	{
		loadMenuItems();
	}
	
	private void loadMenuItems()
	{
		LayoutInfo homeIcon = null;
		LayoutInfo officeIcon = null;
		LayoutInfo favIcon = null;
		LayoutInfo contactsIcon = null;
		LayoutInfo lastIcon = null;
		LayoutInfo posIcon = null;
		
		LayoutInfo homeIconRo = null;
		LayoutInfo officeIconRo = null;
		LayoutInfo favIconRo = null;
		LayoutInfo contactsIconRo = null;
		LayoutInfo lastIconRo = null;
		LayoutInfo posIconRo = null;
		
		// All twelve icons load in one try block. An IOException leaves the failing icon and every
		// later one null, and the items are still built with those nulls.
		try
		{
			homeIcon = ServiceRegistry.factory.loadImage("/MA2-i_home.png");
			homeIconRo = ServiceRegistry.factory.loadImage("/MA2-i_home-ro.png");
			officeIcon = ServiceRegistry.factory.loadImage("/MA2-i_office.png");
			officeIconRo = ServiceRegistry.factory.loadImage("/MA2-i_office-ro.png");
			favIcon = ServiceRegistry.factory.loadImage("/MC1-i_favoriten.png");
			favIconRo = ServiceRegistry.factory.loadImage("/MC1-i_favoriten-ro.png");
			contactsIcon = ServiceRegistry.factory.loadImage("/MA2-i_kontakte.png");
			contactsIconRo = ServiceRegistry.factory.loadImage("/MA2-i_kontakte-ro.png");
			lastIcon = ServiceRegistry.factory.loadImage("/MA2-i_letzteziele.png");
			lastIconRo = ServiceRegistry.factory.loadImage("/MA2-i_letzteziele-ro.png");
			posIcon = ServiceRegistry.factory.loadImage("/MA2-i_positionen.png");
			posIconRo = ServiceRegistry.factory.loadImage("/MA2-i_positionen-ro.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		Widget hm;

		menuList = new ListMenu();
		
		// Items are added in the order of their numbers 0 to 5, so Positionen comes before Letzte
		// Ziele. setIcons receives the -ro image first.
		homeItem = new ScreenCommand(this, "Home", 0);
		homeItem.setIcons(homeIconRo, homeIcon);
		hm = new SelectableItem(homeItem, Fonts.d);
		hm.setTitle("mm");
		menuList.addChild(hm);
		
		officeItem = new ScreenCommand(this, "Office", 1);
		officeItem.setIcons(officeIconRo, officeIcon);
		hm = new SelectableItem(officeItem, Fonts.d);
		hm.setTitle("mm");
		menuList.addChild(hm);
		
		favoritesItem = new ScreenCommand(this, "Favoriten", 2);
		favoritesItem.setIcons(favIconRo, favIcon);
		hm = new SelectableItem(favoritesItem, Fonts.d);
		hm.setTitle("mm");
		menuList.addChild(hm);
		
		contactsItem = new ScreenCommand(this, "Kontakte", 3);
		contactsItem.setIcons(contactsIconRo, contactsIcon);
		hm = new SelectableItem(contactsItem, Fonts.d);
		hm.setTitle("mm");
		menuList.addChild(hm);
		
		positionsItem = new ScreenCommand(this, "Positionen", 4);
		positionsItem.setIcons(posIconRo, posIcon);
		hm = new SelectableItem(positionsItem, Fonts.d);
		hm.setTitle("mm");
		menuList.addChild(hm);
		
		lastTargetsItem = new ScreenCommand(this, "Letzte Ziele", 5);
		lastTargetsItem.setIcons(lastIconRo, lastIcon);
		hm = new SelectableItem(lastTargetsItem, Fonts.d);
		hm.setTitle("mm");
		menuList.addChild(hm);
		
		setMainItem(new PagedOverlayView(menuList));
	}

	/**
	 * Returns the index of the currently selected entry rather than a count.
	 */
	public int getMenuCount()
	{
		return menuList.getSelectedIndex();
	}

	public void deliver(Command cmd)
	{
		// Matching is by reference against the six commands created in loadMenuItems.
		if (cmd == homeItem || cmd == officeItem || cmd == favoritesItem 
			|| cmd == contactsItem || cmd == lastTargetsItem || cmd == positionsItem)
		{
			// intern returns the canonical String, so equal codes are delivered as the same
			// object.
			String priorityCode = String.valueOf( cmd.getPriority() ).intern();
			notifyListener(2, priorityCode);
		} else
		{
			super.deliver(cmd);
		}
	}

	public void selectMenu(int index)
	{
		this.menuList.selectItem(index);
	}

}
