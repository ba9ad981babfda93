// Stand-in for Cocoa-Java's NSWindowController: holds the window a document's nib made.
package com.apple.cocoa.application;

public class NSWindowController {
    private final NSWindow window;

    NSWindowController(NSWindow window) {
        this.window = window;
    }

    public NSWindow window() {
        return window;
    }
}
