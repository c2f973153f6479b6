package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Reads the reply to a MapRequest: a 200 whose body is an image MIDP can decode (PNG). The
 * payload is the decoded image.
 */
public class MessageParser extends RecordParser {

    private MapView view = null;

    /**
     * The view is the one the image was requested for; the decoded image is set into it.
     */
    public static MessageParser forHandler(MapView view) {
        MessageParser parser = new MessageParser();
        parser.view = view;
        parser.setStatus(200);
        parser.setKind(12);
        return parser;
    }

    /**
     * The data may run on past the end of the image; the decoder stops at the image's end.
     */
    public synchronized int parse(byte[] data) {
        try {
            setPayload(new PixelImage(Image.createImage(data, 0, data.length)));
            view.setMapImage((LayoutInfo) getPayload());
        } catch (IllegalArgumentException e) {
            return 20;
        }
        return 21;
    }
}
