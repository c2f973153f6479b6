package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Listens for SMS to a port of this phone (sms://:port), the counterpart of SmsSender. Each
 * message received goes to the ParamSink with the sender's address, text as a String and binary
 * data as bytes, until the listener is closed or listens on another port.
 */
public final class SmsPortListener implements ResponseListener {
    private MessageConnection connection = null;

    /**
     * Opens the port and starts receiving on a thread of its own. A port that cannot be opened
     * (for example, one in use) throws here.
     */
    public synchronized void onResponse(ParamSink paramSink, int port) throws IOException {
        onComplete();

        final MessageConnection opened = (MessageConnection) Connector.open("sms://:" + port);
        final ParamSink sink = paramSink;

        connection = opened;
        new Thread() {
            public void run() {
                receive(opened, sink);
            }
        }.start();
    }

    private static void receive(MessageConnection opened, ParamSink sink) {
        try {
            while (true) {
                Message message = opened.receive();

                if (message instanceof TextMessage) {
                    sink.sendString(((TextMessage) message).getPayloadText(), message.getAddress());
                } else if (message instanceof BinaryMessage) {
                    sink.sendBytes(((BinaryMessage) message).getPayloadData(), message.getAddress());
                }
            }
        } catch (IOException e) {
            // the connection was closed: listening ends
        }
    }

    /**
     * Stops listening and frees the port.
     */
    public synchronized void onComplete() {
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
            }
            connection = null;
        }
    }
}
