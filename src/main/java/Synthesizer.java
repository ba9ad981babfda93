/*
 * Drives one document's sound. The constructor wires a MusicDevice, a one-track MusicSequence and
 * a MusicPlayer, then listens for piano-key notifications; of these it acts only on those whose
 * sender is its own document. Every MIDI message goes out through send, which puts the channel
 * into the status byte. Playback is either live, through start and stop, or offline:
 * changeMode(false, file) mutes the device, then saveToDisk renders blocks into the file and
 * switches back to live. The last bank, kit and volume set are kept so the pop-ups and the saved
 * project can show them.
 */
import com.apple.audio.CAException;
import com.apple.audio.toolbox.MusicPlayer;
import com.apple.audio.toolbox.MusicSequence;
import com.apple.audio.toolbox.MusicTrack;
import com.apple.audio.units.MusicDevice;
import com.apple.audio.util.CAMemoryObject;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSSelector;

/**
 * The drum synth of one document: a MusicDevice playing a one-track MusicSequence through a
 * MusicPlayer, live or rendered into an AIFFFile. Every note goes on the drum channel.
 */
public class Synthesizer {

    /**
     * ORed into the low bits of every status byte in send, so 0x90 goes out as 0x9A.
     */
    static final int drumChannel = 10;  // the channel seqView.buildTrack writes on
    static final int blockFrames = 512;

    MyDocument doc;
    MusicDevice device;
    MusicSequence sequence;
    MusicTrack track;
    MusicPlayer player;
    /**
     * Null until createInst or setBank succeeds; the drum-kit pop-up methods read it.
     */
    InstrumentTable instruments = null;
    String bankPath = null;  // null: the built-in instruments
    int drumKit = 0;
    float volume = 1;
    AIFFFile outfile = null;

    public Synthesizer(MyDocument doc) {
        this.doc = doc;
        try {
            device = new MusicDevice();
            sequence = new MusicSequence();
            track = sequence.newTrack();
            player = new MusicPlayer(sequence, device);
        }
        catch(CAException e) {
            Utils.warningAlert("Synthesizer:" + e);
        }
        // Registered with a null object, so notifications from every document arrive here, and
        // playNote and stopNote filter them by sender.
        NSNotificationCenter.defaultCenter().addObserver(this,
            new NSSelector("playNote", new Class[] { NSNotification.class }), "playNote", null);
        NSNotificationCenter.defaultCenter().addObserver(this,
            new NSSelector("stopNote", new Class[] { NSNotification.class }), "stopNote", null);
    }

    public MusicTrack getTrack() {
        return track;
    }

    public void changeTempo(double bpm) {
        sequence.setTempo(bpm);
    }

    // 0..1, sent as controller 7 of the drum channel
    public void changeVol(float vol) {
        volume = vol;
        // Maps 0..1 onto 0..127, so 0.25 sends round(31.75) = 32 and 1 sends 127.
        send(0xB0, 7, Math.round(vol * 127));
    }

    public float getVolume() {
        return volume;
    }

    public void createInst() {
        try {
            setBank(null);
        }
        catch(CAException e) {
            Utils.warningAlert("createInst:" + e);
        }
    }

    /**
     * A bank without a drum kit is refused and the bank in use is loaded again.
     */
    public void setBank(String path) throws CAException {
        // If this call throws, bankPath and instruments keep their old values, because the
        // assignments below are never reached.
        device.setSoundBank(path);
        InstrumentTable table = new InstrumentTable(device);
        if ( !table.checkValidity() ) {
            // The previous bank is loaded again before the throw, so the device does not keep a
            // bank without a kit; a null bankPath restores the built-in one.
            device.setSoundBank(bankPath);
            throw new CAException("No drum kit in " + path);
        }
        bankPath = path;
        instruments = table;
    }

    public void populateDrumKitPopUp(NSPopUpButton btn) {
        instruments.populatePopUp(btn, true, drumKit);
    }

    public int getDrumKitIndex(NSPopUpButton btn) {
        return instruments.getPopUpProgNo(btn, true);
    }

    // Bank select 120 picks the drum kits; -1 leaves the kit as it is.
    public void changeDrumKit(int program) {
        if ( program == -1 )
            return;
        drumKit = program;
        // Controller 0 with value 120 selects the bank first. The program change then picks the
        // kit, and its unused second data byte goes out as 0.
        send(0xB0, 0, 120);
        send(0xC0, program, 0);
    }

    public void start() {
        try {
            // Rewound each time, so every start plays from the first beat.
            player.setTime(0);
            player.start();
        }
        catch(CAException e) {
            Utils.warningAlert("start:" + e);
        }
    }

    public void stop() {
        try {
            player.stop();
        }
        catch(CAException e) {
            Utils.warningAlert("stop:" + e);
        }
    }

    // live false: the device stops playing and saveToDisk renders into the file.
    public void changeMode(boolean live, AIFFFile file) {
        outfile = file;
        device.setOutputOn(live);
    }

    public void saveToDisk(int frames) {
        // Uses 8 bytes a frame, two 4-byte floats, the same layout Ui.render reads.
        CAMemoryObject buf = new CAMemoryObject(blockFrames * 8, true);
        try {
            player.setTime(0);
            player.start();
            // done steps by whole blocks, so 88200 frames take 173 render calls. A false return
            // from write ends the loop early.
            for ( int done = 0; done < frames; done += blockFrames ) {
                device.render(buf);
                if ( !outfile.write(buf) )
                    break;
            }
            player.stop();
        }
        catch(CAException e) {
            Utils.warningAlert("saveToDisk:" + e);
        }
        // Also reached after a CAException, so the device goes back to live output and outfile is
        // cleared.
        changeMode(true, null);
    }

    public void playNote(NSNotification n) {
        // Compared by identity with this window's document.
        if ( n.userInfo().objectForKey("sender") != doc )
            return;  // another window's piano
        // The key's note number travels as the notification object, and the velocity is the
        // document's current noteVel.
        send(0x90, ((Integer)n.object()).intValue(), doc.noteVel.intValue());
    }

    public void stopNote(NSNotification n) {
        if ( n.userInfo().objectForKey("sender") != doc )
            return;  // another window's piano
        send(0x80, ((Integer)n.object()).intValue(), 0);
    }

    void send(int status, int data1, int data2) {
        try {
            device.sendMIDIEvent(status | drumChannel, data1, data2, 0);
        }
        catch(CAException e) {
            Utils.warningAlert("MIDI:" + e);
        }
    }
}
