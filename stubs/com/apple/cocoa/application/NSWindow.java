// Stand-in for Cocoa-Java's NSWindow on Swing: a JFrame whose content has a fixed layout.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

public class NSWindow {
    final Window win;
    final JPanel content = new JPanel(null);
    private String title;

    NSWindow(NSRect frame, String title) {
        this(new JFrame(), frame, title);
    }

    NSWindow(Window w, NSRect frame, String title) {
        win = w;
        content.setPreferredSize(new Dimension((int) frame.width(), (int) frame.height()));
        content.setSize(content.getPreferredSize());
        ((RootPaneContainer) w).setContentPane(content);
        w.addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                NSApplication.key = NSWindow.this;
            }
        });
        setTitle(title);
        w.pack();
        // Takes the frame origin as a top-left screen position, while Cocoa measures from the
        // bottom-left.
        w.setLocation((int) frame.x(), (int) frame.y());
    }

    public void orderOut(Object sender) {
        win.setVisible(false);
    }

    public void close() {
        win.dispose();
    }

    public void makeKeyAndOrderFront(Object sender) {
        NSApplication.key = this;
        win.setVisible(true);
        win.toFront();
    }

    void setTitle(String t) {
        title = t == null ? "" : t;
        setDocumentEdited(false);
    }

    void setDocumentEdited(boolean edited) {
        // Cocoa shows edits as a dot in the close button, not as this title suffix.
        String t = edited ? title + " - Edited" : title;
        if (win instanceof Frame)
            ((Frame) win).setTitle(t);
        else
            ((java.awt.Dialog) win).setTitle(t);
    }
}
