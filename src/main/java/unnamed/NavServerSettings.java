/*
 * Settings screen with six option pickers: the route, TMCpro, NavService and TMapService centres,
 * GPS tracking and the coordinate format, placed in a list inside a paged view. Each picker index
 * is a position shared by an OptionLabels array of display names and an array of stored values, so
 * each pair must stay aligned. restoreSettings maps stored values to picker indexes through
 * Range.indexOf. saveSettings maps the indexes back to values and writes them to ObjectCache, the
 * GPS tracker and the global store.
 */
package unnamed;

/**
 * Screen providing customization settings for server locations.
 */
final public class NavServerSettings extends NavigationForm {
    private OptionPicker routeCenter = null;
    private OptionPicker tmcCenter = null;
    private OptionPicker navCenter = null;
    private OptionPicker tmapCenter = null;
    private OptionPicker gpsTrack = null;
    private OptionPicker gpsCoords = null;
    private ItemListPanel serviceList = null;

    public NavServerSettings() {
        // create content: input fields for navigation service and traffic center
        routeCenter = new OptionPicker("Route-Zentrale", OptionLabels.environmentNames);
        routeCenter.setTitle("si");
        this.tmcCenter = new OptionPicker("TMCpro-Zentrale", OptionLabels.tinfoEnvNames);
        tmcCenter.setTitle("si");
        this.navCenter = new OptionPicker("NavService-Zentrale", OptionLabels.naviPosEnvNames);
        navCenter.setTitle("si");
        tmapCenter = new OptionPicker("TMapService-Zentrale", OptionLabels.tmapEnvNames);
        tmapCenter.setTitle("si");
        this.gpsTrack = new OptionPicker("GPS-Track", OptionLabels.debugNames);
        gpsTrack.setTitle("si");
        this.gpsCoords = new OptionPicker("GPS-Koordinaten", OptionLabels.coordinateFormats);
        gpsCoords.setTitle("si");

        serviceList = new ItemListPanel();
        serviceList.addChild(routeCenter);
        serviceList.addChild(tmcCenter);
        serviceList.addChild(navCenter);
        serviceList.addChild(tmapCenter);
        serviceList.addChild(this.gpsTrack);
        serviceList.addChild(this.gpsCoords);

        setMainItem(new PagedOverlayView(serviceList));
    }

    @Override
    public void restoreSettings() {

        String url = (String) ObjectCache.get("ROUTESRV-URL");

        // With no stored URL the first entry is selected; otherwise the URL's position in
        // serviceUrls becomes the picker index.
        if (url == null) {
            this.routeCenter.setSelectedIndex(0);
        } else {
            int index = Range.indexOf(OptionLabels.serviceUrls, url);
            routeCenter.setSelectedIndex(index);
        }

        // setze die aktuellste URL
        url = (String) ObjectCache.get("NAVSRV-URL");

        // fallback: If no URL was found in the recordstore, select the first one
        if (url == null) {
            this.navCenter.setSelectedIndex(0);
        } else {
            int index = Range.indexOf(OptionLabels.naviPosUrls, url);
            this.navCenter.setSelectedIndex(index);
        }

        url = (String) ObjectCache.get("TMCSRV-URL");

        // fallback: If no URL was found in the recordstore, select the first one
        if (url == null) {
            tmcCenter.setSelectedIndex(0);
        } else {
            int index = Range.indexOf(OptionLabels.tinfoUrls, url);
            tmcCenter.setSelectedIndex(index);
        }

        url = (String) ObjectCache.get("TMAP-URL");
        if (url == null) { //no config -> default
            this.tmapCenter.setSelectedIndex(0);
        } else {
            int index = Range.indexOf(OptionLabels.tmapUrls, url);
            tmapCenter.setSelectedIndex(index);
        }

        int index = 0;
        byte val = 0;
        // Tracking shows as on only when a tracker is registered under "GPS-Tracker" and is
        // active. The resulting 1 or 0 is then looked up in debugValues.
        ViewController tracker = (ViewController) ObjectCache.get("GPS-Tracker");
        if (tracker != null && tracker.isActive()) { // ist bereits mit App aktiviert oder deaktiviert
            val = 1;
        }
        index = Range.indexOf(OptionLabels.debugValues, val);
        this.gpsTrack.setSelectedIndex(index);

        // restore last used coordinate format (note: format is stored in 'byte' instead of 'int')
        val = GlobalState.getStore().getCoordinateFormat();
        index = Range.indexOf(OptionLabels.coordinateFormatValues, val);
        this.gpsCoords.setSelectedIndex(index);

    }

    @Override
    public void saveSettings() {
        // server configurations
        String url = OptionLabels.serviceUrls[routeCenter.getSelectedIndex()];
        ObjectCache.put("ROUTESRV-URL", url);

        // The selected route URL goes to the cache's onMessage. A null entry is still stored, but
        // ServiceUrls.getRouteServiceUrl(false) is passed to onMessage instead.
        if (url != null) {
            GlobalState.getCache().onMessage(url);
        } else {
            GlobalState.getCache().onMessage(ServiceUrls.getRouteServiceUrl(false));
        }

        url = OptionLabels.naviPosUrls[navCenter.getSelectedIndex()];
        ObjectCache.put("NAVSRV-URL", url);

        url = OptionLabels.tinfoUrls[tmcCenter.getSelectedIndex()];
        ObjectCache.put("TMCSRV-URL", url);

        url = OptionLabels.tmapUrls[tmapCenter.getSelectedIndex()];
        ObjectCache.put("TMAP-URL", url);

        // debug configurations GPS
        byte dbg = OptionLabels.debugValues[this.gpsTrack.getSelectedIndex()];
        ViewController tracker = (ViewController) ObjectCache.get("GPS-Tracker");
        if (tracker != null) {
            if (dbg == 0) // wird nun deaktiviert
            {
                tracker.setActive(false);
            } else { // wird nun aktiviert
                tracker.setActive(true);
            }
        }
        byte u = OptionLabels.coordinateFormatValues[this.gpsCoords.getSelectedIndex()];
        // The coordinate format is kept twice: as decimal text under "GPS-Coord" and as a byte in
        // the global store.
        ObjectCache.put("GPS-Coord", Integer.toString(u));
        GlobalState.getStore().setCoordinateFormat(u);
    }
}
