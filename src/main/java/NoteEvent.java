/*
 * Holds one drawn note as a rectangle in view coordinates plus a velocity. The horizontal edges
 * give its start and end, and the vertical centre gives its MIDI note number.
 */
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;

public class NoteEvent {
    private NSRect theRect = null;
    private int velocity; // 0 to 127
    
    public NoteEvent(NSRect rect, int v) {
        theRect = rect;
        velocity = v;
    }
    
    public void updateRect(NSRect rect) {
        theRect = rect;
    }
    
    public void delete() {
    }
    
    public NSRect getRect() {
        return theRect;
    }
    
    /**
     * Used for hit-testing against a selection rectangle.
     */
    public boolean intersects(NSRect rect) {
        return theRect.intersectsRect(rect);
    }
    
    public boolean containsPoint(NSPoint p) {
        return theRect.containsPoint(p, false);
    }
    
    public float getStartPoint() {
        return theRect.x();
    }
    
    public float getEndPoint() {
        return theRect.maxX();
    }
    
    /**
     * Each 12 units of height is one note number, and the result is truncated: a midY of 450 gives
     * 37.5, which becomes 37.
     */
    public int getMidiNote() {
        return (int) (theRect.midY() / 12.0);
    }
    
    public int getVelocity() {
        return velocity;
    }

    public void setVelocity(int vel) {
        velocity = vel;
    }
}
