package unnamed;

/**
 * Listeners, observers and a handler are registered through separate methods here.
 */
public interface ScreenHost {
    void addListener(UiCallback cb);

    void removeListener(UiCallback cb);

    void start();

    TileInfo getView();

    Object getTag();

    void post(Runnable r);

    void addObserver(UiCallback l);

    void refresh();

    void removeObserver(UiCallback l);

    void clear();

    void setBusy(boolean b);

    void setHandler(UiCallback handler);
}
