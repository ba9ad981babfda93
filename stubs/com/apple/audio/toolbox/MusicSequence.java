// Stand-in for CoreAudio-Java's MusicSequence: its tracks and its tempo, played by MusicPlayer.
package com.apple.audio.toolbox;

import com.apple.audio.CAException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicSequence {
    final List<MusicTrack> tracks = new CopyOnWriteArrayList<>();
    volatile double tempo = 120;  // quarter-note beats a minute

    public MusicTrack newTrack() throws CAException {
        MusicTrack t = new MusicTrack();
        tracks.add(t);
        return t;
    }

    public void setTempo(double bpm) {
        tempo = bpm;
    }
}
