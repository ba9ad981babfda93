/*
 * Tests what the synth makes audible by rendering its output with live playback off and finding
 * where sound starts. The tests cover the piano strip and its per-window filter, playing once or
 * looping, tempo and volume, how 6/8 sets the loop length, and choosing sound banks from a
 * temporary home folder. At 120 bpm and 44100 Hz a beat is 22050 frames, so onsets are checked in
 * multiples of BEAT, within 5 frames.
 */
import static org.junit.Assert.*;

import com.apple.audio.util.CAMemoryObject;
import com.sun.media.sound.EmergencySoundbank;
import com.sun.media.sound.SF2Instrument;
import com.sun.media.sound.SF2Soundbank;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** What the synth plays: piano keys, play once and looped, tempo, volume, sound banks. */
public class SoundTest {
    static final float C3 = 60 * 12 + 5;
    static final int BEAT = 22050;  // frames a beat at 120
    /**
     * Sits 5 points into the row of note 38.
     */
    static final float SNARE = 38 * 12 + 5;

    @Rule public Timeout timeout = Timeout.seconds(60);
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    MyDocument doc = Ui.newProject();

    @After public void close() {
        Ui.close(doc);
    }

    /** Notes a beat long at beats 0 and 2, then the live output off so the test pulls the sound. */
    void twoNotes() {
        // 64 points is one beat in 4/4, so these notes span beats 0 and 2.
        Ui.drag(doc, 50, 114, C3);
        Ui.drag(doc, 178, 242, C3);
        doc.synth.changeMode(false, null);
    }

    @Test public void pianoKeySoundsItsNote() throws Exception {
        doc.synth.changeMode(false, null);
        MyDocument other = Ui.newProject();
        try {
            // x 20 is on the piano strip, before the grid starts at 50.
            Ui.mouse(other.seqView.enclosingScrollView().getViewport().getView(),
                    MouseEvent.MOUSE_PRESSED, 20, SNARE);
        } finally {
            Ui.close(other);
        }
        // That key's sender was the other document, so this synth ignores it and nothing sounds.
        assertEquals(-1, Ui.onset(Ui.render(doc, 4096), 0));  // another window's key
        Ui.drag(doc, 50, 114, C3);
        Component view = doc.seqView.enclosingScrollView().getViewport().getView();
        Ui.mouse(view, MouseEvent.MOUSE_PRESSED, 20, SNARE);
        // This window's own key does sound.
        assertTrue(Ui.onset(Ui.render(doc, 4096), 0) >= 0);
        // released past the strip, it is no edit
        Ui.mouse(view, MouseEvent.MOUSE_DRAGGED, 150, SNARE);
        Ui.mouse(view, MouseEvent.MOUSE_RELEASED, 150, SNARE);
        // Only the note drawn before remains.
        assertEquals(1, doc.seqView.getNoteCount());
    }

    @Test public void playOnceThenLoopUntilStopped() throws Exception {
        twoNotes();
        doc.platOnceBtnPressed(doc.playOnceBtn);
        float[] s = Ui.render(doc, 6 * BEAT);
        assertEquals(0, Ui.onset(s, 0), 5);
        assertEquals(2 * BEAT, Ui.onset(s, BEAT), 5);
        // From 2000 frames after beat 4 on, nothing starts, so the notes were not repeated.
        assertEquals(-1, Ui.onset(s, 4 * BEAT + 2000));  // played once

        // The search from beat 3 finds the next pass starting at beat 4, and again at beat 8.
        doc.playLoopBtnPressed(doc.playLoopBtn);
        assertFalse(doc.playOnceBtn.intValue() == 1);
        s = Ui.render(doc, 9 * BEAT);
        assertEquals(4 * BEAT, Ui.onset(s, 3 * BEAT), 5);
        assertEquals(8 * BEAT, Ui.onset(s, 7 * BEAT), 5);
        // A second press stops the loop.
        doc.playLoopBtnPressed(doc.playLoopBtn);
        s = Ui.render(doc, 9 * BEAT);
        assertEquals(-1, Ui.onset(s, BEAT));
    }

    @Test public void tempoAndVolumeChangeWhatIsPlayedAndSaved() throws Exception {
        twoNotes();
        doc.tempo.setIntValue(60);
        // At 60 bpm a beat takes 44100 frames, so the note at beat 2 starts at 4 * BEAT.
        doc.tempoChange(doc.tempo);
        doc.platOnceBtnPressed(doc.playOnceBtn);
        float[] loud = Ui.render(doc, 6 * BEAT);
        assertEquals(4 * BEAT, Ui.onset(loud, BEAT), 5);

        doc.volume.setFloatValue(0.25f);
        doc.volumeChanged(doc.volume);
        doc.platOnceBtnPressed(doc.playOnceBtn);
        float[] soft = Ui.render(doc, 6 * BEAT);
        // Volume 0.25 goes out as controller value 32, and the peak must drop below a quarter of
        // the loud one.
        assertTrue(Ui.peak(soft, 0, BEAT) < Ui.peak(loud, 0, BEAT) / 4);

        String saved = new String(doc.dataRepresentationOfType("DrumLoop Project").bytes(), "UTF-8");
        // Both new values appear in the saved project.
        assertTrue(saved.contains("<key>Tempo</key>\n\t<integer>60</integer>"));
        assertTrue(saved.contains("<key>Volume</key>\n\t<real>0.25</real>"));
    }

    @Test public void sixEightCountsInQuarterBeats() throws Exception {
        doc.timeSig.selectItemWithTitle("6/8");
        doc.timeSigChange(doc.timeSig);
        // 6/8 counts in quarter beats: six eighths are three beats, or 3 * 22050 frames at 120.
        doc.seqView.buildTrack(120, true);
        assertEquals(3 * BEAT, doc.seqView.getSongLengthInSamples());
        CAMemoryObject loop = new CAMemoryObject(16, true);
        // The track property read back holds the length 3.0 as a double, with 0 as an int after
        // it.
        doc.myTrack.getProperty(0, loop);
        assertEquals(3.0, loop.getDoubleAt(0), 0);
        assertEquals(0, loop.getIntAt(8));
    }

    @Test public void bankFileListsItsKitsAndABadOneWarns() throws Exception {
        String home = System.getProperty("user.home");
        File banks = new File(tmp.getRoot(), "Library/Audio/Sounds/Banks");
        banks.mkdirs();
        SF2Soundbank sb = EmergencySoundbank.createSoundbank();
        sb.save(new File(banks, "kits.sf2"));
        // Removing the bank-0 instruments named with Kit leaves a bank without a drum kit.
        for (SF2Instrument i : sb.getInstruments())
            if (i.getPatch().getBank() == 0 && i.getName().contains("Kit"))
                sb.removeInstrument(i);
        sb.save(new File(banks, "nokit.sf2"));
        // This file is not a sound bank at all.
        Files.write(new File(banks, "broken.sf2").toPath(), "no bank".getBytes());
        // Utils.bankFolder reads user.home, so banks are looked for under the temporary folder;
        // the old value is restored in finally.
        System.setProperty("user.home", tmp.getRoot().getPath());
        try {
            Ui.close(doc);
            // A new window is opened so its sound bank pop-up lists this folder.
            doc = Ui.newProject();
            doc.soundBank.selectItemWithTitle("kits.sf2");
            // Items are sorted by name after Default: broken.sf2, kits.sf2, nokit.sf2.
            assertEquals(2, doc.soundBank.indexOfSelectedItem());  // after Default and broken.sf2
            doc.bankChanged(doc.soundBank);
            // bankPath is the full path, and the part after the folder is the file name.
            assertEquals("kits.sf2", doc.synth.bankPath.substring(banks.getPath().length() + 1));
            assertEquals("Standard Kit", doc.drumKit.titleOfSelectedItem());

            for (String bad : new String[] { "broken.sf2", "nokit.sf2" }) {
                doc.soundBank.selectItemWithTitle(bad);
                Thread t = Ui.start(() -> doc.bankChanged(doc.soundBank));
                // A file that fails to load and a bank with no kit both warn.
                assertTrue(Ui.alert().startsWith("Unable to set Sound Bank"));
                Ui.finish(t);
                // Either way, the bank in use stays kits.sf2.
                assertTrue(doc.synth.bankPath.endsWith("kits.sf2"));
            }
        } finally {
            System.setProperty("user.home", home);
        }
    }
}
