/*
 * Tests AIFF output end to end. A two-note project is turned into a loop file through its save
 * dialog, then AIFFFile reads back the format, the metadata chunks, the markers and the samples.
 * Smaller tests check clipping on write, refusal of a file in another format, and TrnsBlock's
 * length check.
 */
import static org.junit.Assert.*;

import com.apple.audio.util.CAMemoryObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** Create Loop's AIFF file and how AIFFFile reads one back. */
public class LoopFileTest {
    @Rule public Timeout timeout = Timeout.seconds(60);
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void createLoopWritesAnAiffWithItsChunks() throws Exception {
        MyDocument doc = Ui.newProject();
        try {
            // The grid starts at x 50 and a beat is 64 points in 4/4, so x 178 is beat 2.
            Ui.drag(doc, 50, 82, ProjectTest.C3);    // beat 0
            Ui.drag(doc, 178, 210, ProjectTest.C3);  // beat 2
            doc.genre.selectItemWithTitle("Funk");
            doc.author.setStringValue("Ann");
            doc.copyright.setStringValue("(c) 2026 Ann");
            File f = new File(tmp.getRoot(), "loop");
            // Runs on another thread so the test can answer the save dialog it opens.
            Thread t = Ui.start(() -> doc.createLoopBtnPressed(doc.createLoopBtn));
            Ui.chooseFile(f);
            Ui.finish(t);
        } finally {
            Ui.close(doc);
        }

        // The file is read back as loop.aif, though loop was chosen.
        AIFFFile af = new AIFFFile(new File(tmp.getRoot(), "loop.aif").getPath(), 'r');
        assertTrue(af.getOpenStatus());
        assertEquals(2, af.getNumChannels());
        assertEquals(16, af.getSampleSize());
        assertEquals(44100, af.getSampleRate());
        // At 120 bpm and 44100 Hz a beat is 22050 frames, so 4 beats give 88200.
        assertEquals(88200, af.getNumSampleFrames());  // 4 beats at 120
        assertEquals(4, af.getBascBlock().getNBeats());
        assertEquals("4/4", af.getBascBlock().getSigString());
        assertEquals("Funk", af.getCateBlock().getGenre());
        assertEquals("Ann", af.getAuthBlock().getAuthor());
        assertEquals("(c) 2026 Ann", af.getCprtBlock().getCopyright());
        assertTrue(af.hasAnnoBlock());
        // 4 beats times granularity 4 give 16 markers, placed 88200 / 16 = 5512 samples apart.
        assertEquals(16, af.trns.markers.length);
        assertEquals(88200 / 16, af.trns.markers[1]);

        float[] left = new float[88200];
        for (int i = 0; i < left.length; i++) {
            // Each read gives one 16-bit sample, left before right, so the second read skips the
            // right channel.
            left[i] = (short) af.read() / 32768f;
            af.read();
        }
        assertEquals(-1, af.read());
        af.close();
        assertEquals(0, Ui.onset(left, 0), 5);
        // The search starts at beat 1 to get past the first note; beat 2 lands at 2 * 22050 =
        // 44100 frames.
        assertEquals(44100, Ui.onset(left, 22050), 5);

        String raw = new String(Files.readAllBytes(new File(tmp.getRoot(), "loop.aif").toPath()),
                "ISO-8859-1");
        int auth = raw.lastIndexOf("AUTH");
        // 4 id bytes, 4 length bytes, 3 text bytes and one pad byte make the 12.
        assertEquals(auth + 12, raw.indexOf("(c) ", auth));  // "Ann" and its pad byte
    }

    @Test public void samplesPastFullScaleClip() throws Exception {
        String path = new File(tmp.getRoot(), "clip.aif").getPath();
        AIFFFile out = new AIFFFile(path, 'w', 2, 16, 44100, 1);
        CAMemoryObject frame = new CAMemoryObject(8, true);
        // One stereo frame of floats beyond full scale, in ByteBuffer's big-endian order.
        frame.copyFromArray(0, ByteBuffer.allocate(8).putFloat(1.5f).putFloat(-1.5f).array(), 0, 8);
        out.write(frame);
        out.close();
        AIFFFile in = new AIFFFile(path, 'r');
        // Both clip to a size of 32767, so -1.5 gives -32767, not -32768.
        assertEquals(32767, (short) in.read());
        assertEquals(-32767, (short) in.read());
        in.close();
    }

    @Test public void noAiffIsNotOpened() throws Exception {
        File f = tmp.newFile("x.aif");
        Files.write(f.toPath(), "RIFF....WAVEfmt ".getBytes());
        assertFalse(new AIFFFile(f.getPath(), 'r').getOpenStatus());
    }

    @Test public void chunkLengthsMustFitTheFile() throws Exception {
        File f = tmp.newFile("trns");
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.writeInt(8);
            out.writeInt(5);
            out.writeInt(7);
            out.writeInt(100);
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            assertArrayEquals(new int[] { 5, 7 }, new TrnsBlock(in).markers);
            // The first block used the length 8 and its two ints. The next length, 100, exceeds
            // the 0 bytes left, so it throws.
            assertThrows(IOException.class, () -> new TrnsBlock(in));  // 100 bytes, none left
        }
    }
}
