// Stand-in for Cocoa-Java's NSGraphics: holds the graphics of the view being drawn, flipped to
// Cocoa's bottom-left origin, and draws text upright into it.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSPoint;

import java.awt.Graphics2D;

public class NSGraphics {
    static Graphics2D current;

    public static void drawAttributedString(NSAttributedString s, NSPoint p) {
        Graphics2D g = (Graphics2D) current.create();
        g.translate(p.x(), p.y());
        g.scale(1, -1);
        g.drawString(s.toString(), 0, -g.getFontMetrics().getDescent());
        g.dispose();
    }
}
