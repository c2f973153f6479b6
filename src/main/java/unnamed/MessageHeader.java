package unnamed;

/**
 * Plain holder for the fields of a message header.
 */
public class MessageHeader {
	public int sequence;
	public long timestamp;
	public long deadline;
	public int length;
	public short code;
	public byte kind;
	public byte priority;
	public byte channel;
	public short port;
	public short mtu;
	public byte retries;
	public byte status;
	public byte flagsByte;

}
