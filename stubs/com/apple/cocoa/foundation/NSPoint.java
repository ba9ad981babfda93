// Stand-in for Cocoa-Java's NSPoint: an immutable x/y point.
package com.apple.cocoa.foundation;

public class NSPoint {
    private final float x, y;

    public NSPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float x() { return x; }
    public float y() { return y; }
}
