// Stand-in for Cocoa-Java's NSPanel on Swing: a modal dialog, and the panels' return codes.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;

import javax.swing.JDialog;

public class NSPanel extends NSWindow {
    public static final int OKButton = 1;
    public static final int CancelButton = 0;

    NSPanel(NSRect frame, String title) {
        super(new JDialog((java.awt.Frame) null, true), frame, title);
    }
}
