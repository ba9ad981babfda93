// Stand-in for CoreAudio-Java's MusicTrack: note events in beats plus the loop info (property 0).
package com.apple.audio.toolbox;

import com.apple.audio.CAException;
import com.apple.audio.util.CAMemoryObject;
import com.apple.audio.util.MIDIData;
import java.util.ArrayList;
import java.util.List;

public class MusicTrack {
    record Note(double beat, MIDIData data) {}

    final List<Note> notes = new ArrayList<>();  // guarded by this
    double loopLength;  // beats; 0: the track ends with its last note-off
    int plays = 1;      // 0: until stopped

    MusicTrack() {}

    public synchronized void clear(double fromBeat, double toBeat) throws CAException {
        notes.removeIf(n -> n.beat() >= fromBeat && n.beat() < toBeat);
    }

    public synchronized void newMIDINoteEvent(double beat, MIDIData data) throws CAException {
        notes.add(new Note(beat, data));
    }

    public int getPropertySize(int id) throws CAException {
        check(id);
        return 16;
    }

    public synchronized void getProperty(int id, CAMemoryObject mem) throws CAException {
        check(id);
        mem.setDoubleAt(0, loopLength);
        mem.setIntAt(8, plays);
    }

    public synchronized void setProperty(int id, CAMemoryObject mem) throws CAException {
        check(id);
        loopLength = mem.getDoubleAt(0);
        plays = mem.getIntAt(8);
    }

    /**
     * Only property 0, the loop info, is accepted here. CoreAudio's MusicTrack has further track
     * properties, such as mute, solo and track length, and this stub refuses them with a
     * CAException.
     */
    private static void check(int id) throws CAException {
        if (id != 0) throw new CAException("unknown track property " + id);
    }

    double length() {  // of one play, in beats
        double end = loopLength;
        for (Note n : notes) if (loopLength <= 0) end = Math.max(end, n.beat() + n.data().duration);
        return end;
    }
}
