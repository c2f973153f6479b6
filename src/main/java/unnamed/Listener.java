package unnamed;

public interface Listener {
    void handle(ItemsListener source) throws AppException;
    void run() throws AppException;
}
