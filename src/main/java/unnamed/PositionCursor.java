package unnamed;

/**
 * Interface for a position cursor.<br>
 * 
 */
public interface PositionCursor {
    
    /**
     * Seek cursor to given seek position.<br>
     * @param position - new cursor position
     */
    public void seek(int position);
    
    /**
     * @return position of cursor at the moment when invoked.<br>
     */
    public int getPosition();
    
    /**
     * Transforms given waypoint related to current cursor position.<br>
     * @param wpt waypoint to transform.<br>
     * @return transformed waypoint.<br>
     */
    public EncodedFrameHeader transform(EncodedFrameHeader wpt);

    /**
     * @return state of the guidance driving the cursor.<br>
     */
    public int getState();
}
