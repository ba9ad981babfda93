// Stand-in for Cocoa-Java's NSRect: an immutable rectangle (origin plus size).
package com.apple.cocoa.foundation;

public class NSRect {
    private final float x, y, w, h;

    public NSRect(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    // The rectangle spanning both points.
    public NSRect(NSPoint a, NSPoint b) {
        this(Math.min(a.x(), b.x()), Math.min(a.y(), b.y()),
             Math.abs(a.x() - b.x()), Math.abs(a.y() - b.y()));
    }

    public float x() { return x; }
    public float y() { return y; }
    public float width() { return w; }
    public float height() { return h; }
    public float maxX() { return x + w; }
    public float maxY() { return y + h; }
    public float midY() { return y + h / 2; }

    // True only when the overlap has a non-zero area.
    public boolean intersectsRect(NSRect r) {
        return Math.min(maxX(), r.maxX()) > Math.max(x, r.x)
            && Math.min(maxY(), r.maxY()) > Math.max(y, r.y);
    }

    /**
     * Ignores flipped, which in Cocoa picks the included horizontal edge.
     */
    public boolean containsPoint(NSPoint p, boolean flipped) {
        return p.x() >= x && p.x() < maxX() && p.y() >= y && p.y() < maxY();
    }
}
