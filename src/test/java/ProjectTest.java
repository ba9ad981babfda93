/*
 * Drives a project window through Ui. The tests check the defaults, drawing, snapping, editing and
 * deleting notes, and how time signature and beats set the grid's width. They also cover saving
 * and reopening a project and the registration panel. Each test gets its own window, closed after
 * it. The geometry used throughout is 50 points before the grid, 256 points a bar and 12 points a
 * note row, so points map to beats and MIDI notes.
 */
import static org.junit.Assert.*;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** The project window: its defaults, the note editor, saving and registering. */
public class ProjectTest {
    /**
     * With a row height of 12, y 725 sits 5 points into the row of note 60.
     */
    static final float C3 = 60 * 12 + 5;  // inside the row of MIDI note 60

    @Rule public Timeout timeout = Timeout.seconds(60);
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so every test opens its own window here.
     */
    MyDocument doc = Ui.newProject();

    @After public void close() {
        Ui.close(doc);
    }

    @Test public void newProjectHasTheDefaults() {
        assertEquals(120, doc.tempo.intValue());
        assertEquals(4, doc.nBeats.intValue());
        assertEquals(4, doc.nBeatsToggle.intValue());
        assertEquals("4/4", doc.timeSig.titleOfSelectedItem());
        assertEquals("Default", doc.soundBank.titleOfSelectedItem());
        assertEquals("Standard Kit", doc.drumKit.titleOfSelectedItem());
        assertEquals("Quavers", doc.granularity.titleOfSelectedItem());
        assertEquals(100, doc.noteVel.intValue());
        assertEquals(1, doc.drawBtn.intValue());
        assertFalse(doc.isRegistered);
        assertEquals(306, doc.seqView.frame().width(), 0);
    }

    @Test public void drawsASnappedNoteAndRefusesOneOutsideC3C4() throws Exception {
        // Quavers in 4/4 make 16-point steps from x 50.
        Ui.drag(doc, 60, 95, C3);
        assertEquals(1, doc.seqView.getNoteCount());
        NSRect r = doc.seqView.getRect(0);
        assertEquals(66, r.x(), 0);   // 10 past the grid's start: past half a step, up
        // 95 is 45 past the start, about 2.8 steps, which rounds up to 48, so the note ends at 98.
        assertEquals(98, r.maxX(), 0);
        assertEquals(60, new NoteEvent(r, 100).getMidiNote());
        assertEquals(100, doc.seqView.getVelocity(0));

        // Row 80 is outside the range allowed before registering, so the drag shows an alert. It
        // runs on another thread so the test can close that alert.
        Thread t = Ui.start(() -> Ui.drag(doc, 60, 95, 80 * 12 + 5));
        assertEquals("Only notes in the range C3-C4 will sound until registered", Ui.alert());
        Ui.finish(t);
        // The refused note is not added.
        assertEquals(1, doc.seqView.getNoteCount());
    }

    @Test public void snapRoundsUpPastAlmostHalfAStep() {
        assertEquals(50, doc.seqView.snap(new NSPoint(57, 0)).x(), 0);
        // 57 is 7 past the start and stays at 50, while 57.5 is 7.5 past, just under half of 16,
        // and already goes to 66.
        assertEquals(66, doc.seqView.snap(new NSPoint(57.5f, 0)).x(), 0);
    }

    @Test public void editSelectsMovesResizesAndChangesVelocity() {
        doc.noteVel.setIntValue(90);
        doc.noteVelChanged(doc.noteVel);
        Ui.drag(doc, 66, 98, C3);
        // Set without noteVelChanged, so only selecting the note below can bring it back to 90.
        doc.noteVel.setIntValue(100);
        doc.editBtnPressed(doc.editBtn);

        // In edit mode a press inside the note selects it, and the 32-point drag moves it from 66
        // to 98.
        Ui.drag(doc, 70, 70 + 32, C3);  // select and move a beat on
        // Selecting loads the note's velocity into the field.
        assertEquals(90, doc.noteVel.intValue());
        assertEquals(98, doc.seqView.getRect(0).x(), 0);
        // The note now ends at 130. At y, 6 points into row 60, the drag to 146 moves only the
        // end.
        Ui.drag(doc, 130, 130 + 16, C3 - 5 + 6);  // the handle at the end, midway up
        assertEquals(98, doc.seqView.getRect(0).x(), 0);
        assertEquals(146, doc.seqView.getRect(0).maxX(), 0);

        doc.noteVel.setIntValue(40);
        // With a note selected, the velocity change goes to that note.
        doc.noteVelChanged(doc.noteVel);
        assertEquals(40, doc.seqView.getVelocity(0));
    }

    @Test public void deleteRemovesTheNoteClicked() {
        Ui.drag(doc, 66, 98, C3);
        Ui.drag(doc, 114, 146, C3);
        doc.deleteBtnPressed(doc.deleteBtn);
        // A click at 70 falls inside the first note only.
        Ui.drag(doc, 70, 70, C3);
        assertEquals(1, doc.seqView.getNoteCount());
        assertEquals(114, doc.seqView.getRect(0).x(), 0);
    }

    @Test public void timeSignatureAndBeatsSetTheLength() {
        doc.timeSig.selectItemWithTitle("3/4");
        doc.timeSigChange(doc.timeSig);
        // Switching to 3/4 sets the beats to one bar of it.
        assertEquals(3, doc.nBeats.intValue());
        assertEquals(306, doc.seqView.frame().width(), 0);
        doc.nBeats.setIntValue(6);
        doc.nBeatsChange2(doc.nBeats);
        assertEquals(6, doc.nBeatsToggle.intValue());
        // Six beats of 3/4 are two bars: 2 * 256 points plus the 50 before the grid.
        assertEquals(2 * 256 + 50, doc.seqView.frame().width(), 0);
        doc.nBeatsToggle.setIntValue(9);
        // The two beat controls mirror each other, whichever one changes.
        doc.nBeatsChange(doc.nBeatsToggle);
        assertEquals(9, doc.nBeats.intValue());
        assertEquals(3 * 256 + 50, doc.seqView.frame().width(), 0);

        MyDocument other = Ui.newProject();  // another window's settings are its own
        try {
            other.timeSig.selectItemWithTitle("6/8");
            other.timeSigChange(other.timeSig);
        } finally {
            Ui.close(other);
        }
        // The other window's 6/8 did not change this grid, and this document's track is still the
        // one seqView writes to.
        assertEquals(3 * 256 + 50, doc.seqView.frame().width(), 0);
        assertSame(doc.myTrack, doc.seqView.myTrack);
    }

    @Test public void snapOffKeepsThePlaceAndTripletsChangeTheGrid() {
        doc.granularity.selectItemAtIndex(1);
        doc.granularityChange(doc.granularity);
        // Triplets give 6 steps a beat, so 256 / 24 = 10.67 points. 58 is 8 past the start, over
        // half a step, so it snaps to 60.67.
        Ui.drag(doc, 58, 90, C3);  // 256/4/6 = 10.67 points a step
        assertEquals(50 + 256f / 24, doc.seqView.getRect(0).x(), 0.01);
        doc.snapBtn.setState(NSButton.OffState);
        doc.snapBtnPressed(doc.snapBtn);
        // With snapping off, the note keeps exactly the points dragged.
        Ui.drag(doc, 203, 237, C3);
        assertEquals(203, doc.seqView.getRect(1).x(), 0);
        assertEquals(237, doc.seqView.getRect(1).maxX(), 0);
    }

    @Test public void savedProjectReopensAndNoProjectIsRefused() throws Exception {
        doc.tempo.setIntValue(96);
        doc.timeSig.selectItemWithTitle("6/8");
        doc.timeSigChange(doc.timeSig);
        doc.nBeats.setIntValue(12);
        doc.nBeatsChange2(doc.nBeats);
        doc.genre.selectItemWithTitle("Funk");
        doc.author.setStringValue("Ann");
        doc.volume.setFloatValue(0.5f);
        doc.volumeChanged(doc.volume);
        doc.granularity.selectItemAtIndex(1);
        doc.granularityChange(doc.granularity);
        Ui.drag(doc, 66, 98, C3);
        doc.noteVel.setIntValue(70);
        doc.noteVelChanged(doc.noteVel);
        // C3 + 12 is one row up, note 61, drawn with velocity 70.
        Ui.drag(doc, 130, 150, C3 + 12);
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(doc.seqView.enclosingScrollView());
        // Item 3 of the first menu is Save As. It runs on another thread so the test can answer
        // the file dialog.
        Thread t = Ui.start(frame.getJMenuBar().getMenu(0).getItem(3)::doClick);  // Save As...
        // The folder none does not exist, so saving fails with an alert and the window stays
        // edited.
        Ui.chooseFile(new File(tmp.getRoot(), "none/p.loop"));
        assertTrue(Ui.alert().startsWith("The document could not be saved"));
        Ui.finish(t);
        assertTrue(frame.getTitle().endsWith(" - Edited"));
        File f = tmp.newFile("p.loop");
        // The project's bytes are written straight to a file instead, then opened in a new window.
        Files.write(f.toPath(), doc.dataRepresentationOfType("DrumLoop Project").bytes());

        MyDocument back = Ui.show(new MyDocument(f.getPath(), "DrumLoop Project"));
        try {
            assertEquals(96, back.tempo.intValue());
            assertEquals("6/8", back.timeSig.titleOfSelectedItem());
            assertEquals(12, back.nBeats.intValue());
            assertEquals(12, back.seqView.getNBeats());
            assertEquals("Funk", back.genre.titleOfSelectedItem());
            assertEquals("Ann", back.author.stringValue());
            assertEquals(0.5f, back.synth.getVolume(), 0.001);
            assertEquals(1, back.granularity.indexOfSelectedItem());
            assertEquals(6, back.seqView.getGranularity());
            assertEquals(2, back.seqView.getNoteCount());
            // Both notes come back in the order saved, the second at the same x.
            assertEquals(doc.seqView.getRect(1).x(), back.seqView.getRect(1).x(), 0);
            assertEquals(61, new NoteEvent(back.seqView.getRect(1), 0).getMidiNote());
            assertEquals(70, back.seqView.getVelocity(1));
        } finally {
            Ui.close(back);
        }

        Files.write(f.toPath(), "no project".getBytes());
        // Bytes that are not a project fail to open with a RuntimeException.
        assertThrows(RuntimeException.class, () -> new MyDocument(f.getPath(), "DrumLoop Project"));
        // Changes NumNotes to 3 while only 2 notes are stored.
        String bad = new String(doc.dataRepresentationOfType("DrumLoop Project").bytes(), "UTF-8")
                .replace("<key>NumNotes</key>\n\t<integer>2</integer>", "<key>NumNotes</key>\n\t<integer>3</integer>");
        Files.write(f.toPath(), bad.getBytes("UTF-8"));
        // Opening refuses that mismatch with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new MyDocument(f.getPath(), "DrumLoop Project"));
    }

    @Test public void registrationWarnsRefusesAndStaysUnregistered() throws Exception {
        Thread t = Ui.start(() -> doc.registerBtnPressed(doc.registerBtn));
        // The panel is found through its first text field.
        Container panel = Ui.await(JTextField.class).getParent();
        AbstractButton register = button(panel, "Register");
        SwingUtilities.invokeLater(register::doClick);
        assertEquals("Please enter your name and registration code", Ui.alert());
        ((JTextField) panel.getComponent(1)).setText("Ann");  // name and code follow their labels
        ((JTextField) panel.getComponent(3)).setText("1234-5678");
        // The server refuses this code, so the panel stays open.
        SwingUtilities.invokeLater(register::doClick);
        assertEquals("The registration code is not valid", Ui.alert());
        SwingUtilities.invokeLater(button(panel, "Cancel")::doClick);
        Ui.finish(t);
        // Cancel ends the loop with 0, so nothing is stored and the stored-registration check also
        // fails.
        assertFalse(doc.isRegistered);
        assertFalse(Utils.checkRegistration());
    }

    static AbstractButton button(Container panel, String title) {
        for (Component c : panel.getComponents())
            if (c instanceof AbstractButton && title.equals(((AbstractButton) c).getText()))
                return (AbstractButton) c;
        // Null when no button has that title.
        return null;
    }
}
