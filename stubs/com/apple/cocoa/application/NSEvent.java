// Stand-in for Cocoa-Java's NSEvent: a mouse event's place in its window (bottom-left origin).
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSPoint;

public class NSEvent {
    private final NSPoint location;

    NSEvent(NSPoint location) {
        this.location = location;
    }

    public NSPoint locationInWindow() {
        return location;
    }
}
