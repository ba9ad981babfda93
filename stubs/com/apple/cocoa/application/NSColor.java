// Stand-in for Cocoa-Java's NSColor: sets the colour of the view being drawn.
package com.apple.cocoa.application;

import java.awt.Color;

public class NSColor {
    private final Color color;

    private NSColor(Color color) {
        this.color = color;
    }

    public static NSColor whiteColor() {
        return new NSColor(Color.WHITE);
    }

    public static NSColor blackColor() {
        return new NSColor(Color.BLACK);
    }

    public static NSColor blueColor() {
        return new NSColor(Color.BLUE);
    }

    public void set() {
        NSGraphics.current.setColor(color);
    }
}
