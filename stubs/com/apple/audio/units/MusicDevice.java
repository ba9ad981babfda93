// Stand-in for CoreAudio-Java's MusicDevice, on the JDK's Gervill synth (SoftSynthesizer opened as a
// stream, 44100 Hz stereo float big-endian): instruments, frame-timed MIDI, rendering, live output.
package com.apple.audio.units;

import com.apple.audio.CAException;
import com.apple.audio.util.CAMemoryObject;
import com.sun.media.sound.*;
import java.io.*;
import java.nio.ByteBuffer;
import javax.sound.midi.*;
import javax.sound.sampled.*;

public class MusicDevice {
    // Glue for MusicPlayer: called before Gervill renders frames [from, to); true if play starts.
    public interface Scheduler {
        boolean schedule(long from, long to) throws CAException;
    }

    static final float RATE = 44100;
    private final AudioSynthesizer synth = new SoftSynthesizer();
    private final AudioInputStream in;
    private final Receiver recv;
    private final int block;    // Gervill takes in timed events and renders in blocks this long
    private volatile long pos;  // frames read from Gervill
    private long ready, drop;   // end of the blocks scheduled; frames before drop are discarded
    private Instrument[] inst;
    private Scheduler sched;
    private Thread out;

    public MusicDevice() throws CAException {
        try {
            in = synth.openStream(new AudioFormat(AudioFormat.Encoding.PCM_FLOAT, RATE, 32, 2, 8, RATE, true), null);
            recv = synth.getReceiver();
        } catch (MidiUnavailableException | IllegalArgumentException e) {
            throw new CAException(e.toString());
        }
        block = (int) (RATE / (Float) synth.getPropertyInfo(null)[1].value);  // [1]: control rate
        inst = synth.getLoadedInstruments();
        setOutputOn(true);
    }

    public synchronized void setScheduler(Scheduler s) {
        sched = s;
    }

    public int getIntProperty(int id, int scope, int element) throws CAException {
        if (id == 1000) return inst.length;
        if (id == 1004) return number(inst[element]);
        throw new CAException("unknown property " + id);
    }

    private static int number(Instrument i) {
        Patch p = i.getPatch();
        int drum = p instanceof ModelPatch m && m.isPercussion() ? 1 : 0;
        return (2 * p.getBank() + drum) * 256 + p.getProgram();
    }

    /**
     * Id and scope are ignored, so every property gives the instrument's name, where CoreAudio
     * refuses a property it doesn't know.
     */
    public int getProperty(int id, int scope, int number, CAMemoryObject out) throws CAException {
        for (Instrument i : inst)
            if (number(i) == number) {
                byte[] b = i.getName().getBytes();
                int n = Math.min(b.length, out.getSize());
                out.copyFromArray(0, b, 0, n);
                return n;
            }
        throw new CAException("no instrument " + number);
    }

    public void setSoundBank(String path) throws CAException {
        Soundbank bank;
        try {
            bank = path == null ? synth.getDefaultSoundbank() : MidiSystem.getSoundbank(new File(path));
        } catch (InvalidMidiDataException | IOException e) {
            throw new CAException(e.toString());
        }
        for (Instrument i : inst) synth.unloadInstrument(i);
        synth.loadAllInstruments(bank);
        inst = synth.getLoadedInstruments();
    }

    public void sendMIDIEvent(int status, int data1, int data2, int offsetFrames) throws CAException {
        try {
            recv.send(new ShortMessage(status, data1, data2), Math.round((pos + offsetFrames) * 1e6 / RATE));
        } catch (InvalidMidiDataException e) {
            throw new CAException(e.toString());
        }
    }

    public void render(CAMemoryObject buf) throws CAException {
        byte[] b = new byte[buf.getSize() / 8 * 8];
        pull(b, b.length / 8);
        buf.copyFromArray(0, b, 0, b.length);
    }

    // Gervill sounds events two blocks late (measured; one is its limiter's look-ahead), so when the
    // player starts those two blocks are dropped: the first frame out after start() is its beat.
    private synchronized void pull(byte[] b, int frames) throws CAException {
        try {
            for (int off = 0; off < frames * 8; ) {
                if (pos == ready) {
                    ready += block;
                    if (sched != null && sched.schedule(pos, ready)) drop = pos + 2 * block;
                }
                boolean drops = pos < drop;
                int n = in.read(drops ? new byte[block * 8] : b, drops ? 0 : off,
                        (int) Math.min(drops ? block * 8 : frames * 8 - off, (ready - pos) * 8));
                if (n < 0) throw new EOFException();
                off += drops ? 0 : n;
                pos += n / 8;
            }
        } catch (IOException e) {
            throw new CAException(e.toString());
        }
    }

    public synchronized void setOutputOn(boolean on) {
        if (!on) out = null;
        else if (out == null) {
            out = new Thread(this::play);
            out.setDaemon(true);
            out.start();
        }
    }

    // The output thread: pulls up to block ends (so a start() between pulls is exact) and plays them
    // as 16-bit (JDK lines take no floats), or with no line appends them to the file audio.output
    // names, at real-time pace.
    private void play() {
        AudioFormat f16 = new AudioFormat(RATE, 16, 2, true, true);
        SourceDataLine line;
        try {
            (line = AudioSystem.getSourceDataLine(f16)).open(f16);
            line.start();
        } catch (Exception e) {
            line = null;
        }
        String name = System.getProperty("audio.output");
        byte[] b = new byte[3 * block * 8];
        long t0 = System.nanoTime(), done = 0;
        try (OutputStream file = line == null && name != null ? new FileOutputStream(name, true) : null) {
            while (true) {
                int n;
                synchronized (this) {
                    if (out != Thread.currentThread()) break;
                    pull(b, n = (int) (ready - pos) + 2 * block);
                }
                if (line != null) {
                    ByteBuffer bb = ByteBuffer.wrap(b);
                    for (int i = 0; i < 2 * n; i++)
                        bb.putShort(2 * i, (short) Math.max(-32768, Math.min(32767, bb.getFloat(4 * i) * 32767)));
                    line.write(b, 0, 4 * n);
                } else {
                    if (file != null) file.write(b, 0, 8 * n);
                    Thread.sleep(Math.max(0, (long) ((done += n) * 1e3 / RATE) - (System.nanoTime() - t0) / 1000000));
                }
            }
        } catch (Exception e) {
            System.err.println("MusicDevice output: " + e);
        } finally {
            if (line != null) line.close();
        }
    }
}
