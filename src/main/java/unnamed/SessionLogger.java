/*
 * Shows data as wrapped text with 5-unit insets and title "l" in a notice that times out after
 * timeoutMS.
 */
package unnamed;

public final class SessionLogger extends ResultListener2 {
    public void showToast(String data, long timeoutMS) {
        WrappedTextItem msg = new WrappedTextItem(data);
        msg.setInsets(new Insets(5));
        msg.setTitle("l");
        TimedNotice notice = new TimedNotice(msg);
        notice.startTimeout(timeoutMS);
    }
}
