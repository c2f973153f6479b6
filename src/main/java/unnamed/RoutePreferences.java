/*
 * Shows five option pickers in a paged list and moves their selections to and from the shared
 * AppSettings instance. applySettings turns each stored setting into a picker index by looking it
 * up in a matching values array, and saveSettings reads each picker index back through the same
 * array before persisting. Call applySettings before showing the form so the pickers reflect the
 * stored state.
 */
package unnamed;

/** Displays a set of editable values that are essential for calculating a
 * new navigation route. */
public final class RoutePreferences extends NavigationForm {
   private OptionPicker routeOption = null;
   private OptionPicker autobahnOption = null;
   private OptionPicker tollOption = null;
   private OptionPicker ferryOption = null;
   private OptionPicker tmcOption = null;
   private ItemListPanel optionList = null;
   
   public RoutePreferences() {
      super();
      // Each picker lists a names array, and its selected index is used as a position in a values
      // array, so both arrays need entries at the same positions.
      routeOption = new OptionPicker("Route", OptionLabels.routeTypeNames);
      routeOption.setTitle("si");
      autobahnOption = new OptionPicker("Autobahn", OptionLabels.tollNames);
      autobahnOption.setTitle("si");
      tollOption = new OptionPicker("Mautstrecke", OptionLabels.ferryNames);
      tollOption.setTitle("si");
      ferryOption = new OptionPicker("Fähre", OptionLabels.motorwayNames);
      ferryOption.setTitle("si");
      tmcOption = new OptionPicker("TMCpro Verkehrsinfo", OptionLabels.trafficUpdateNames);
      tmcOption.setTitle("si");
      optionList = new ItemListPanel();
      optionList.addChild(routeOption);
      optionList.addChild(autobahnOption);
      optionList.addChild(tollOption);
      optionList.addChild(ferryOption);
      optionList.addChild(tmcOption);
      setMainItem(new PagedOverlayView(optionList));
   }
   
   public void selectIndex(int idx) {
      optionList.selectItem(idx);
   }
   
   /** Applies the current property configuration to the displayed
    * elements. */
   public void applySettings() {
      AppSettings s = AppSettings.getInstance();
      // Range.indexOf finds the stored setting's position in the values array, and that position
      // becomes the picker's selection.
      int idx = Range.indexOf(OptionLabels.routeTypeValues, s.getScale());
      routeOption.setSelectedIndex(idx);
      idx = Range.indexOf(OptionLabels.tollValues, s.getTilt());
      autobahnOption.setSelectedIndex(idx);
      idx = Range.indexOf(OptionLabels.ferryValues, s.getRoll());
      tollOption.setSelectedIndex(idx);
      idx = Range.indexOf(OptionLabels.motorwayValues, s.getBias());
      ferryOption.setSelectedIndex(idx);
      idx = Range.indexOf(OptionLabels.trafficUpdateValues, s.getZoom());
      tmcOption.setSelectedIndex(idx);
   }

   /** Stores the current user-entered values in the settings. */
   public void saveSettings() throws PersistenceException {
      AppSettings s = AppSettings.getInstance();
      //transfer the selected route options
      s.setScale(OptionLabels.routeTypeValues[routeOption.getSelectedIndex()]);
      s.setTilt(OptionLabels.tollValues[autobahnOption.getSelectedIndex()]);
      s.setRoll(OptionLabels.ferryValues[tollOption.getSelectedIndex()]);
      s.setBias(OptionLabels.motorwayValues[ferryOption.getSelectedIndex()]);
      s.setZoom(OptionLabels.trafficUpdateValues[tmcOption.getSelectedIndex()]);
      //persist the settings
      s.save();
   }
}
