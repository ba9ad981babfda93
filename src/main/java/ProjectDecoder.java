/*
 * Reads a project archive written by MyDocument.dataRepresentationOfType into plain fields that
 * the getters hand back afterwards. Notes are stored as parallel arrays indexed by note number,
 * and getNoteRect rebuilds each rectangle from them. decodeData must succeed before the note
 * getters are used.
 */
import com.apple.cocoa.foundation.NSKeyedUnarchiver;
import com.apple.cocoa.foundation.NSRect;

public class ProjectDecoder {
    private int version;
    private int tempo;
    private int nBeats;
    private String timeSig;
    private String genre;
    private String author;
    private String copyright;
    private float volume;
    private String soundBank;
    private String drumKit;
    private int granularity;
    private int numNotes;
    private float[] rectX;
    private float[] rectY;
    private float[] rectWidth;
    private float[] rectHeight;
    private int[] velocity;
    
    public ProjectDecoder() {
    }

    /**
     * Scalar values are decoded without checks. A key absent from the archive yields the
     * unarchiver's default value, or null for the string keys.
     */
    public boolean decodeData(NSKeyedUnarchiver nua) {
        version = nua.decodeIntForKey("Version");
        tempo = nua.decodeIntForKey("Tempo");
        nBeats = nua.decodeIntForKey("nBeats");
        timeSig = (String)nua.decodeObjectForKey("TimeSig");
        genre = (String)nua.decodeObjectForKey("Genre");
        author = (String)nua.decodeObjectForKey("Author");
        copyright = (String)nua.decodeObjectForKey("Copyright");
        volume = nua.decodeFloatForKey( "Volume");
        soundBank = (String)nua.decodeObjectForKey("SoundBank");
        drumKit = (String)nua.decodeObjectForKey("DrumKit");
        granularity = nua.decodeIntForKey("Granularity");
        numNotes = nua.decodeIntForKey("NumNotes");
        // Rejects a negative count, or a count whose last note has no velocity key. For example,
        // NumNotes 3 needs Velocity2 to be present. On rejection numNotes is reset to 0 and false
        // is returned, leaving the arrays as they were.
        if ( numNotes < 0 ||
             ( numNotes > 0 && !nua.containsValueForKey("Velocity" + (numNotes - 1)) ) ) {
            numNotes = 0;
            return false;
        }
        rectX = new float[numNotes];
        rectY = new float[numNotes];
        rectWidth = new float[numNotes];
        rectHeight = new float[numNotes];
        velocity = new int[numNotes];
        // Reads note i from the same index-suffixed keys the writer used.
        for ( int i = 0; i < numNotes; i++ ) {
            rectX[i] = nua.decodeFloatForKey("NoteRectX" + i);
            rectY[i] = nua.decodeFloatForKey("NoteRectY" + i);
            rectWidth[i] = nua.decodeFloatForKey("NoteRectWidth" + i);
            rectHeight[i] = nua.decodeFloatForKey("NoteRectHeight" + i);
            velocity[i] = nua.decodeIntForKey("Velocity" + i);
        }
        return true;
    }

    public int getTempo() {
        return tempo;
    }
    public int getNBeats() {
        return nBeats;
    }
    public String getTimeSig() {
        return timeSig;
    }
    public String getGenre() {
        return genre;
    }
    public String getAuthor() {
        return author;
    }
    public String getCopyright() {
        return copyright;
    }
    public float getVolume() {
        return volume;
    }
    public String getSoundBank() {
        return soundBank;
    }
    public String getDrumKit() {
        return drumKit;
    }
    public int getGranularity() {
        return granularity;
    }
    public int getNumNotes() {
        return numNotes;
    }
    /**
     * index must be below getNumNotes, or the array access throws.
     */
    public NSRect getNoteRect(int index) {
        return new NSRect(rectX[index], rectY[index], rectWidth[index], rectHeight[index]);
    }
    public int getVelocity(int index) {
        return velocity[index];
    }
}
