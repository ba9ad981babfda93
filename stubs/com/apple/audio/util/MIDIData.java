// Stand-in for CoreAudio-Java's MIDIData: here only a note message (channel, note, velocity, beats).
package com.apple.audio.util;

public class MIDIData {
    // Public only because MusicPlayer, in another package, reads them.
    public final int channel, note, velocity;
    public final float duration;

    private MIDIData(int channel, int note, int velocity, float duration) {
        this.channel = channel;
        this.note = note;
        this.velocity = velocity;
        this.duration = duration;
    }

    public static MIDIData newMIDINoteMessage(int channel, int note, int velocity, float durationBeats) {
        return new MIDIData(channel, note, velocity, durationBeats);
    }
}
