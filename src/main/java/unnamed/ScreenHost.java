package unnamed;

/**
 * Handlers are added, moved between the active and the passive ones, and removed through separate
 * methods here; setHandler sets the one extra handler.
 */
public interface ScreenHost {
    void activateHandler(UiCallback cb);

    void addHandler(UiCallback cb);

    void start();

    TileInfo getView();

    Object getTag();

    void post(Runnable r);

    void deactivateHandler(UiCallback l);

    void refresh();

    void removeHandler(UiCallback l);

    void clear();

    void setBusy(boolean b);

    void setHandler(UiCallback handler);
}
