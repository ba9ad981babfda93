// Stand-in for CoreAudio-Java's CAMemoryObject: a fixed-size big-endian byte buffer.
package com.apple.audio.util;

import java.nio.ByteBuffer;

public class CAMemoryObject {
    private final ByteBuffer buf;

    // Java buffers always start zeroed, so clear changes nothing.
    public CAMemoryObject(int size, boolean clear) {
        buf = ByteBuffer.allocate(size);
    }

    public int getSize() { return buf.capacity(); }
    public float getFloatAt(int off) { return buf.getFloat(off); }
    public int getIntAt(int off) { return buf.getInt(off); }
    public void setIntAt(int off, int v) { buf.putInt(off, v); }
    public double getDoubleAt(int off) { return buf.getDouble(off); }
    public void setDoubleAt(int off, double v) { buf.putDouble(off, v); }

    public void copyToArray(int srcOff, byte[] dst, int dstOff, int len) {
        buf.get(srcOff, dst, dstOff, len);
    }

    public void copyFromArray(int dstOff, byte[] src, int srcOff, int len) {
        buf.put(dstOff, src, srcOff, len);
    }
}
