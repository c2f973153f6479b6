/*
 * Resolves the URLs of four remote services by one pattern: a value registered in ObjectCache
 * under the service's key wins and is returned untouched; otherwise the URL stored in AppSettings
 * is used, or a built-in primary URL when none is stored. With useAlternate, a stored URL is
 * toggled between the primary and secondary host. The chosen URL is written back and saved on
 * every such call, so the default or the toggle persists.
 */
package unnamed;

public class ServiceUrls {

    /**
     * Uses the settings field read by getApiKey; the three getters below repeat this flow with
     * their own key, settings field and service path.
     */
    public static String getRouteServiceUrl(boolean useAlternate) {
        String url = (String) ObjectCache.get("ROUTESRV-URL");
        if (url != null) {
            return url;
        } else {
            // A null setting takes the default even when useAlternate is set, so the first
            // alternate request still gives the primary URL.
            url = AppSettings.getInstance().getApiKey();
            if (url == null) {
                url = "http://primary.service.example:8070/jcomng_TMDE/service.xml";
            } else if (useAlternate) {
                url = pickAlternateHost(url, "http://primary.service.example:8070", "http://secondary.service.example:8070", "/jcomng_TMDE/service.xml");
            }

            AppSettings.getInstance().setApiKey(url);
            saveSettings();
            return url;
        }
    }

    public static String getNavServiceUrl(boolean useAlternate) {
        String url = (String) ObjectCache.get("NAVSRV-URL");
        if (url != null) {
            return url;
        } else {
            url = AppSettings.getInstance().getPin();
            if (url == null) {
                url = "http://primary.service.example/navipos/NaviPos";
            } else if (useAlternate) {
                url = pickAlternateHost(url, "http://primary.service.example", "http://secondary.service.example", "/navipos/NaviPos");
            }

            AppSettings.getInstance().setPin(url);
            saveSettings();
            return url;
        }
    }

    public static String getTmcServiceUrl(boolean useAlternate) {
        String url = (String) ObjectCache.get("TMCSRV-URL");
        if (url != null) {
            return url;
        } else {
            url = AppSettings.getInstance().getUser();
            if (url == null) {
                url = "http://primary.service.example/navimap/navigoodies/tinfo";
            } else if (useAlternate) {
                url = pickAlternateHost(url, "http://primary.service.example", "http://secondary.service.example", "/navimap/navigoodies/tinfo");
            }

            AppSettings.getInstance().setUser(url);
            saveSettings();
            return url;
        }
    }

    public static String getTmapUrl(boolean useAlternate) {
        String url = (String) ObjectCache.get("TMAP-URL");
        if (url != null) {
            return url;
        } else {
            url = AppSettings.getInstance().getToken();
            if (url == null) {
                url = "http://primary.service.example/TMapServer/t";
            } else if (useAlternate) {
                url = pickAlternateHost(url, "http://primary.service.example", "http://secondary.service.example", "/TMapServer/t");
            }

            AppSettings.getInstance().setToken(url);
            saveSettings();
            return url;
        }
    }

    /**
     * Save failures are ignored, so the URL is still returned but may not persist.
     */
    private static void saveSettings() {
        try {
            AppSettings.getInstance().save();
        } catch (PersistenceException e) {
        }
    }

    // switches to the alternate host if the current URL is the primary one, otherwise back to the primary
    private static String pickAlternateHost(String current, String primaryBase, String alternateBase, String servicePath) {
        String primaryUrl = new StringBuffer().append(primaryBase).append(servicePath).toString();
        String alternateUrl = new StringBuffer().append(alternateBase).append(servicePath).toString();
        // Any stored URL other than the exact primary one, such as a custom URL, is replaced with
        // the primary URL.
        return current.equals(primaryUrl) ? alternateUrl : primaryUrl;
    }
}
