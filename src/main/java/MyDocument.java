/*
 * Backs one drum-loop document window. awakeFromNib fills the pop-ups, creates the Synthesizer and
 * wires up the view. The action methods keep paired controls in step and pass changes either to
 * the synth directly or to the view, through notifications that carry senderInfo. Saving writes a
 * keyed XML archive in dataRepresentationOfType. Loading fills the shared ProjectDecoder, whose
 * values windowControllerDidLoadNib then pushes into the controls, synth and view. Several actions
 * mark the document edited only when sender is non-null, so code can call them with null to sync
 * state without dirtying the document.
 */
import com.apple.audio.toolbox.MusicTrack;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSDocument;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSSavePanel;
import com.apple.cocoa.application.NSSlider;
import com.apple.cocoa.application.NSStepper;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWindowController;
import com.apple.cocoa.foundation.NSCoding;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSKeyedArchiver;
import com.apple.cocoa.foundation.NSKeyedUnarchiver;
import com.apple.cocoa.foundation.NSMutableData;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSRect;

import java.io.File;

public class MyDocument extends NSDocument implements NSCoding {

    public NSTextField tempo;
    public NSTextField nBeats;
    public NSStepper nBeatsToggle;
    public NSPopUpButton timeSig;  // this needs to be kept in sync with nBeats
    public NSPopUpButton genre;
    public NSTextField author;
    public NSTextField copyright;
    public NSTextField noteVel;
    public Object levelMeter;
    public NSButton drawBtn;
    public NSButton editBtn;
    public NSButton deleteBtn;
    public NSButton snapBtn;
    public NSSlider volume;
    public NSPopUpButton soundBank;
    public NSPopUpButton drumKit;
    public NSPopUpButton granularity;
    public NSButton playOnceBtn;
    public NSButton playLoopBtn;
    public NSButton createLoopBtn;
    public NSButton registerBtn;
    public seqView seqView;    // the note view

    /**
     * Holds the values of the file most recently read by loadDataRepresentation until
     * windowControllerDidLoadNib copies them into this window.
     */
    private static ProjectDecoder projectDecoder = new ProjectDecoder();

    /** Goes with each notification this document posts, so only its own view and synth act on it. */
    final NSDictionary senderInfo = new NSDictionary(this, "sender");

    Synthesizer synth = null;
    MusicTrack myTrack = null;

    /**
     * Mirrors the tempo last passed to the synth, updated by tempoChange and by project loading.
     */
    double songTempo = 120;
    /**
     * Decides whether the next playLoopBtnPressed stops or starts playback.
     */
    boolean isLooping = false;
    /**
     * Open only while createLoopBtnPressed renders, and shared with writeOtherBlocks so the
     * metadata blocks go into the same file.
     */
    AIFFFile outfile = null;
    boolean isNewProject = true;  // set to false when we open an old project file
    boolean isRegistered = false;

    public MyDocument() {
        super();
    }

    /**
     * Used when an existing file is opened; clearing isNewProject makes windowControllerDidLoadNib
     * restore the decoded settings and notes.
     */
    public MyDocument(String path, String type) {
        super(path, type);
        isNewProject = false;
    }

    public String windowNibName() {
        return "MyDocument";
    }
    
    public void awakeFromNib() {
        tempo.setIntValue(120);
        nBeats.setIntValue(4);
        nBeatsToggle.setIntValue(4);
        Utils.populateTimeSig(timeSig);
        Utils.populateGenre(genre);
        Utils.populateSoundBanks(soundBank);

        // The synth must exist before the setTrack notification and setBank, because both use it
        // or its track.
        synth = new Synthesizer(this);
        myTrack = synth.getTrack();

        Utils.populateGranularity(granularity);
        
        NSNotificationCenter.defaultCenter().postNotification("setTrack", myTrack, senderInfo);
        setBank();
        synth.populateDrumKitPopUp(drumKit);
        // A null sender applies the initially selected kit without marking the new document
        // edited.
        drumKitChanged(null);

        Utils.setRulerViews();

        noteVel.setIntValue(100);

        seqView.setCaller(this);

        // check the registration
        isRegistered = Utils.checkRegistration();
        // The view and the register button both follow the registration result, so the button is
        // disabled once registration is found.
        seqView.setRegistered(isRegistered);
        if ( isRegistered ) registerBtn.setEnabled(false);
    }

    /**
     * Restores a project in a fixed order: the time signature goes before the beat count, because
     * timeSigChange overwrites nBeats with the signature's first part, and the bank is set before
     * the drum-kit pop-up is filled and selected.
     */
    public void windowControllerDidLoadNib(NSWindowController aController) {
        if ( !isNewProject ) {
            int tmpo = projectDecoder.getTempo();
            tempo.setIntValue(tmpo);
            synth.changeTempo(tmpo);
            songTempo = tmpo;
            String ts = projectDecoder.getTimeSig();
            timeSig.selectItemWithTitle(ts);
            // A null sender keeps this restore from marking the document edited.
            timeSigChange(null);
            int nb = projectDecoder.getNBeats();
System.out.println("nb=" + nb);
            nBeats.setIntValue(nb);
            nBeatsToggle.setIntValue(nb);
            setBeats(nb);
            String gnr = projectDecoder.getGenre();
            genre.selectItemWithTitle(gnr);
            String aut = projectDecoder.getAuthor();
            author.setStringValue(aut);
            String cpr = projectDecoder.getCopyright();
            copyright.setStringValue(cpr);
            float vol = projectDecoder.getVolume();
            volume.setFloatValue(vol);
            synth.changeVol(vol);
            String sb = projectDecoder.getSoundBank();
            soundBank.selectItemWithTitle(sb);
            // If the saved bank title matches no item, nothing is selected, so the first entry is
            // used instead.
            if ( soundBank.selectedItem() == null ) {
                // soundbank selected is not installed
                soundBank.selectItemAtIndex(0);
            }
            setBank();
            synth.populateDrumKitPopUp(drumKit);
            String dk = projectDecoder.getDrumKit();
            drumKit.selectItemWithTitle(dk);
            drumKitChanged(null);
            int gran = projectDecoder.getGranularity();
            // Granularity is saved as 4 or 6 rather than as a menu index. Only a non-4 value needs
            // action: it selects item 1 (triplets) and tells the view.
            if ( gran != 4 ) {
                granularity.selectItemAtIndex(1);
                changeGran(gran);
            }
            int numNotes = projectDecoder.getNumNotes();
            // Rebuilds each saved note in the view, in saved order, with its own velocity.
            for ( int i = 0; i < numNotes; i++ ) {
                NSRect noteRect = projectDecoder.getNoteRect(i);
                int vel = projectDecoder.getVelocity(i);
                seqView.addNote(noteRect, vel);
            }
        }
    }

    /**
     * A new bank can offer different kits, so the pop-up is refilled, and the kit is applied only
     * when getDrumKitIndex does not return -1.
     */
    public void bankChanged(Object sender) {
        setBank();
        synth.populateDrumKitPopUp(drumKit);
        int dk = synth.getDrumKitIndex(drumKit);
        if ( dk != -1 ) {
            synth.changeDrumKit(dk);
        }
        updateChangeCount(NSDocument.ChangeDone);
    }

    /**
     * Shows the registration window as a sheet and blocks in a modal loop until it ends. Any
     * non-zero return is taken as a successful registration.
     */
    public void registerBtnPressed(Object sender) {
        RegistrationController rc = new RegistrationController();
        NSWindow theWin = rc.getWindow();
        NSWindow thisWindow = NSApplication.sharedApplication().keyWindow();
        NSApplication.sharedApplication().beginSheet(theWin,
                                                     thisWindow,
                                                     null,
                                                     null,
                                                     null);
        // Execution waits here until the modal session is stopped; the sheet is then ended, hidden
        // and closed.
        int ret = NSApplication.sharedApplication().runModalForWindow(theWin);
        NSApplication.sharedApplication().endSheet(theWin);
        theWin.orderOut(null);
        theWin.close();
        rc = null; // finished with this window and controller

        if ( ret != 0 ) {
            isRegistered = true;
            seqView.setRegistered(true);
            registerBtn.setEnabled(false);
        }
    }
    
    /**
     * Called with null during setup and loading, so the edited flag changes only for real user
     * picks.
     */
    public void drumKitChanged(Object sender) {
        int dk = synth.getDrumKitIndex(drumKit);
        synth.changeDrumKit(dk);

        if (sender != null)
            updateChangeCount(NSDocument.ChangeDone);
    }

    /**
     * tempoChange(null) first pushes the field's current tempo to the synth without dirtying the
     * document. After OK, the track is built so its length in samples is known before the file is
     * opened, the synth is switched to disk output, and the song is rendered. The metadata blocks
     * are written last, before the file is closed.
     */
    public void createLoopBtnPressed(Object sender) {
        tempoChange(null);
        NSSavePanel savePanel = NSSavePanel.savePanel();
        savePanel.setRequiredFileType("aif");
        int result = savePanel.runModal();
        if (result == NSPanel.OKButton) {
            double t = tempo.doubleValue();
            
            seqView.buildTrack(t, false); // create the track
            int songLength = seqView.getSongLengthInSamples();
            outfile = new AIFFFile(savePanel.filename(), 'w', 2, 16, 44100, songLength); // open the output file
            synth.changeMode(false, outfile); // set synth to save to disk and wait until we are ready
            synth.saveToDisk(songLength); // render the song
            writeOtherBlocks();
            outfile.close();
        }
    }

    /**
     * Appends the metadata blocks after the rendered audio, in this order: basc, cate, optional
     * auth, optional (c), anno, trns. Each block's returned byte count goes to updataBlockData. If
     * a block throws, an alert is shown and no later blocks are written. The caller still closes
     * the file.
     */
    void writeOtherBlocks() {
        // The beat count is taken from the stepper, which nBeatsChange and nBeatsChange2 keep
        // equal to the text field.
        int nb = nBeatsToggle.intValue();
        int ts = timeSig.indexOfSelectedItem();  // index into a time sig array
        int s1 = Utils.getSig1(ts);
        int s2 = Utils.getSig2(ts);
        // write the basc block
        BascBlock bb = new BascBlock(nb, s1, s2);
        try {
            int bytes = bb.writeBascBlock(outfile);
            outfile.updataBlockData(bytes);
        }
        catch(Exception e) {
            Utils.warningAlert("Write Basc Error:" + e);
            return;
        }
        // write the category block
        String gnr = genre.titleOfSelectedItem();
        CateBlock ct = new CateBlock(gnr);
        try {
            int bytes = ct.writeCateBlock(outfile);
            outfile.updataBlockData(bytes);
        }
        catch(Exception e) {
            Utils.warningAlert("Write Cate Error:" + e);
            return;
        }
        // write the author block
        String ath = author.stringValue();
        if ( ath.length() > 0 ) {
            AuthBlock au = new AuthBlock(ath);
            try {
                int bytes = au.writeAuthBlock(outfile);
                outfile.updataBlockData(bytes);
            }
            catch(Exception e) {
                Utils.warningAlert("Write AUTH Error:" + e);
                return;
            }
        }
        // write the (c) block
        String cp = copyright.stringValue();
        if ( cp.length() > 0 ) {
            CprtBlock cpb = new CprtBlock(cp);
            try {
                int bytes = cpb.writeCprtBlock(outfile);
                outfile.updataBlockData(bytes);
            }
            catch(Exception e) {
                Utils.warningAlert("Write (c) Error:" + e);
                return;
            }
        }
        // write the anno (annotation) block
        String an = "Created by GB DrumLoops. http://www.loopmaker.example";
        AnnoBlock anb = new AnnoBlock(an);
        try {
            int bytes = anb.writeAnnoBlock(outfile);
            outfile.updataBlockData(bytes);
        }
        catch(Exception e) {
            Utils.warningAlert("Write ANNO Error:" + e);
            return;
        }
        // write the trns (transient) block
        TrnsBlock trn = new TrnsBlock(seqView.getNBeats(),
                                      seqView.getSongLengthInSamples(),
                                      seqView.getGranularity());
        try {
            int bytes = trn.writeTrnsBlock(outfile);
            outfile.updataBlockData(bytes);
        }
        catch(Exception e) {
            Utils.warningAlert("Write trns Error:" + e);
            return;
        }
    }
    
    /**
     * The draw, edit and delete buttons act as a radio group. Each press turns the other two off
     * and posts its mode: 0 draw, 1 edit, 2 delete.
     */
    public void deleteBtnPressed(Object sender) {
        drawBtn.setState(NSButton.OffState);
        editBtn.setState(NSButton.OffState);
        modeChange(2);
    }

    public void drawBtnPressed(Object sender) {
        editBtn.setState(NSButton.OffState);
        deleteBtn.setState(NSButton.OffState);
        modeChange(0);
    }

    public void editBtnPressed(Object sender) {
        drawBtn.setState(NSButton.OffState);
        deleteBtn.setState(NSButton.OffState);
        modeChange(1);
    }

    void modeChange(int mode) {
        NSNotificationCenter.defaultCenter().postNotification("drawingMode", new Integer(mode), senderInfo);
    }

    /**
     * Runs when the stepper moves. It copies the value into the text field, then tells the view.
     */
    public void nBeatsChange(Object sender) {
        // synchronise the stepper and the text field
        int val = nBeatsToggle.intValue();
        nBeats.setIntValue(val);
        setBeats(val);
        updateChangeCount(NSDocument.ChangeDone);
    }
    
    /**
     * The text-field side of the same sync, copying into the stepper.
     */
    public void nBeatsChange2(Object sender) {
        int val = nBeats.intValue();
        nBeatsToggle.setIntValue(val);
        setBeats(val);
        updateChangeCount(NSDocument.ChangeDone);
    }

    /**
     * Sets the velocity the view applies to notes. It does not mark the document edited.
     */
    public void noteVelChanged(Object sender) {
        int newVel = noteVel.intValue();
        seqView.setVelocity(newVel);
    }

    /**
     * Builds a non-looping track at the current tempo and plays it once.
     */
    public void platOnceBtnPressed(Object sender) {
        tempoChange(null);
        double t = tempo.doubleValue();
        
        seqView.buildTrack(t, false);
        synth.start(); // start the synth
    }

    /**
     * Starting builds a looping track and disables play-once and create-loop until the loop is
     * stopped. Stopping reverses these changes.
     */
    public void playLoopBtnPressed(Object sender) {
        tempoChange(null);
        if ( isLooping ) {
            // stop
            isLooping = false;
            synth.stop();
            playLoopBtn.setTitle("PlayLoop");
            playOnceBtn.setEnabled(true);
            createLoopBtn.setEnabled(true);
        }
        else {
            // start
            double t = tempo.doubleValue();
            
            seqView.buildTrack(t, true);
            playLoopBtn.setTitle("Stop");
            playOnceBtn.setEnabled(false);
            createLoopBtn.setEnabled(false);
            synth.start(); // start the synth
            isLooping = true;
        }
    }

    /**
     * Passes the button's state as an Integer to the view as snapChange.
     */
    public void snapBtnPressed(Object sender) {
        int s = snapBtn.intValue();
        NSNotificationCenter.defaultCenter().postNotification("snapChange", new Integer(s), senderInfo);
    }

    /**
     * With a null sender this only syncs the synth, which the play and render actions rely on
     * before they build a track.
     */
    public void tempoChange(Object sender) {
        double newTempo = tempo.doubleValue();
        synth.changeTempo(newTempo);
        songTempo = newTempo;
        
        if (sender != null)
            updateChangeCount(NSDocument.ChangeDone);
    }

    /**
     * Selecting a signature resets the beat count to its first part, so any beat count entered
     * earlier is replaced. For index idx, nBeats, the stepper and the view all receive
     * Utils.getSig1(idx).
     */
    public void timeSigChange(Object sender) {
        // change the nBeats references and post timeSigChange
        setTSig(timeSig.titleOfSelectedItem());
        int idx = timeSig.indexOfSelectedItem();
        int newBeats = Utils.getSig1(idx);   // get the first part of the time sig
        nBeats.setIntValue(newBeats);
        nBeatsToggle.setIntValue(newBeats);
        setBeats(newBeats);

        if (sender != null)
            updateChangeCount(NSDocument.ChangeDone);
    }
    
    public void volumeChanged(Object sender) {
        float vol = volume.floatValue();
        synth.changeVol(vol);

        updateChangeCount(NSDocument.ChangeDone);
    }

    /**
     * Passes the view 4 for quavers or 6 for triplets, the same numbers that are saved under
     * Granularity.
     */
    public void granularityChange(Object sender) {
        int sel = granularity.indexOfSelectedItem();  // 0 = quavers, 1 = triplets
        if ( sel == 0 ) // quavers
            changeGran(4);
        else // triplets
            changeGran(6);

        updateChangeCount(NSDocument.ChangeDone);
    }

    void changeGran(int gran) {
        seqView.granularityChange(gran);
    }

    void setTSig(String ts) {
        NSNotificationCenter.defaultCenter().postNotification("timeSigChange", ts, senderInfo);
    }

    /**
     * The title is trimmed before it is compared with "Default", which restores the built-in
     * instruments. For any other bank, the file from Utils is handed to the synth. A null file
     * leaves the synth unchanged, and failures are reported in an alert, not thrown.
     */
    void setBank() {
        String bank = soundBank.titleOfSelectedItem().trim();
        if ( !bank.equals("Default") ) {
            try {
                File sb = Utils.getSoundBank(soundBank);
                if ( sb != null ) {
                    String path = sb.getPath();
                    synth.setBank(path);
                }
            }
            catch(Exception e) {
                Utils.warningAlert("Unable to set Sound Bank: " + e);
            }
        }
        else {
            // revert to default instruments
            synth.createInst();
        }
    }

    void setBeats(int nb) {
        NSNotificationCenter.defaultCenter().postNotification("nBeatsChange", new Integer(nb), senderInfo);
    }

    public void setVelocity(int vel) {
        noteVel.setIntValue(vel);
    }

    /**
     * The keys written here must match those ProjectDecoder.decodeData reads. Tempo and beat count
     * are stored as ints from the fields. The time signature, genre, bank and kit are stored by
     * their pop-up titles. Each note i gets index-suffixed keys; note 2, for example, is stored
     * under NoteRectX2 through Velocity2.
     */
    public NSData dataRepresentationOfType(String type) {
        NSMutableData data = new NSMutableData();
        NSKeyedArchiver nsa = new NSKeyedArchiver(data);
        nsa.setOutputFormat(100); // XML property list format
        nsa.encodeIntForKey(1, "Version");
        nsa.encodeIntForKey(tempo.intValue(), "Tempo");
        nsa.encodeIntForKey(nBeats.intValue(), "nBeats");
        nsa.encodeObjectForKey(timeSig.titleOfSelectedItem(), "TimeSig");
        nsa.encodeObjectForKey(genre.titleOfSelectedItem(), "Genre");
        nsa.encodeObjectForKey(author.stringValue(), "Author");
        nsa.encodeObjectForKey(copyright.stringValue(), "Copyright");
        nsa.encodeFloatForKey(synth.getVolume(), "Volume");
        nsa.encodeObjectForKey(soundBank.titleOfSelectedItem(), "SoundBank");
        nsa.encodeObjectForKey(drumKit.titleOfSelectedItem(), "DrumKit");
        // Converts the menu index into a granularity value: index 0 is saved as 4 and any other
        // index as 6.
        int granIndex = granularity.indexOfSelectedItem();
        if ( granIndex == 0 )
            nsa.encodeIntForKey(4, "Granularity");
        else
            nsa.encodeIntForKey(6, "Granularity");
        int numNotes = seqView.getNoteCount();
        nsa.encodeIntForKey(numNotes, "NumNotes");
        for ( int i = 0; i < numNotes; i++ ) {
            NSRect theRect = seqView.getRect(i);
            nsa.encodeFloatForKey(theRect.x(), "NoteRectX" + i);
            nsa.encodeFloatForKey(theRect.y(), "NoteRectY" + i);
            nsa.encodeFloatForKey(theRect.width(), "NoteRectWidth" + i);
            nsa.encodeFloatForKey(theRect.height(), "NoteRectHeight" + i);
            nsa.encodeIntForKey(seqView.getVelocity(i), "Velocity" + i);
        }
        // Closes the archive so its bytes are present in data before it is returned.
        nsa.finishEncoding();

        return data;
    }

    /**
     * Only fills the shared decoder; the controls do not exist yet, and windowControllerDidLoadNib
     * applies the values later. A false result from decodeData is passed back, so the document
     * reports the load as failed.
     */
    public boolean loadDataRepresentation(NSData data, String aType) {
        NSKeyedUnarchiver nua = new NSKeyedUnarchiver(data);
        boolean ret = projectDecoder.decodeData(nua);
        nua.finishDecoding();

        return ret;
    }
}
