// Stand-in for CoreAudio-Java's MusicPlayer, on the JDK's Gervill synth: plays a MusicSequence on a
// MusicDevice, which calls schedule() before rendering each block; the player then sends the
// note-ons and note-offs falling in that block, with their frame offsets.
package com.apple.audio.toolbox;

import com.apple.audio.CAException;
import com.apple.audio.units.MusicDevice;
import com.apple.audio.util.MIDIData;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayer {
    private final MusicSequence seq;
    private final MusicDevice dev;
    private double beat;  // sequence position at the start of the next block
    private boolean starting, running;
    private final List<double[]> offs = new ArrayList<>();  // {beat, status, note} of sounding notes

    public MusicPlayer(MusicSequence sequence, MusicDevice device) {
        seq = sequence;
        dev = device;
        device.setScheduler(this::schedule);
    }

    public synchronized void setTime(double beat) throws CAException {
        this.beat = beat;
    }

    public synchronized void start() throws CAException {  // from the next block the device renders
        starting = true;
    }

    public synchronized void stop() throws CAException {
        starting = running = false;
        for (double[] o : offs) dev.sendMIDIEvent((int) o[1], (int) o[2], 0, 0);
        offs.clear();
    }

    // Frames [from, to) are about to be rendered; offsets count from 'from'. True if play starts.
    synchronized boolean schedule(long from, long to) throws CAException {
        boolean started = starting;
        running |= starting;
        starting = false;
        if (!running) return false;
        double fpb = 44100 * 60 / seq.tempo, end = beat + (to - from) / fpb;
        boolean more = false;
        sendOffs(end, fpb);  // offs before ons, so a note ending where the next starts doesn't cut it
        for (MusicTrack t : seq.tracks)
            synchronized (t) {
                double len = t.length();
                if (len <= 0) continue;
                more |= t.plays == 0 || end < len * t.plays;
                for (long k = (long) (beat / len); k * len < end && (t.plays == 0 || k < t.plays); k++)
                    for (MusicTrack.Note n : t.notes) {
                        double b = k * len + n.beat();
                        if (n.beat() >= len || b < beat || b >= end) continue;
                        MIDIData d = n.data();
                        dev.sendMIDIEvent(0x90 | d.channel & 15, d.note, d.velocity, (int) Math.round((b - beat) * fpb));
                        offs.add(new double[] {b + d.duration, 0x80 | d.channel & 15, d.note});
                    }
            }
        sendOffs(end, fpb);
        beat = end;
        running = more || !offs.isEmpty();
        return started;
    }

    private void sendOffs(double end, double fpb) throws CAException {
        for (int i = offs.size() - 1; i >= 0; i--)
            if (offs.get(i)[0] < end) {
                double[] o = offs.remove(i);
                dev.sendMIDIEvent((int) o[1], (int) o[2], 0, (int) Math.round((o[0] - beat) * fpb));
            }
    }
}
