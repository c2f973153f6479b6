package unnamed;

/**
 * Holds the application's debug log. Every class reaches it as <code>LoggerHolder.logger</code>;
 * it is the console log of {@link UiConstants}.
 */
public interface LoggerHolder {
    public static final DebugLog logger = UiConstants.defaults;
}
