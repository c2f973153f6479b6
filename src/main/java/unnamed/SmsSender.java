/*
 * Sends text as an SMS through the wireless messaging API, building the address from a host and an
 * optional port.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements DownloadListener {
    private String buildSmsUrl(String endpoint, int port) {
        String url = "sms://" + endpoint;

        if (port > 0) {
            url += ":" + port;
        }

        return url;
    }

    public void onProgress(String message, String host, int port) throws IOException {
        String requestUrl = buildSmsUrl(host, port);
        MessageConnection connection = (MessageConnection) Connector.open(requestUrl);
        TextMessage smsMsg = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
        smsMsg.setPayloadText(message);
        new MessageSender().send(smsMsg, connection);
    }
}
