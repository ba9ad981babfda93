// Stand-in for Cocoa-Java's NSBezierPath: lines, rects and ovals drawn into the view being drawn.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;

import java.awt.BasicStroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class NSBezierPath {
    private final Path2D.Float path = new Path2D.Float();
    private float lineWidth = 1;
    private float[] dash;
    private float phase;

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setLineDash(float[] pattern, float phase) {
        dash = pattern;
        this.phase = phase;
    }

    public void moveToPoint(NSPoint p) {
        path.moveTo(p.x(), p.y());
    }

    public void lineToPoint(NSPoint p) {
        path.lineTo(p.x(), p.y());
    }

    public void stroke() {
        NSGraphics.current.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, phase));
        NSGraphics.current.draw(path);
    }

    public void fill() {
        NSGraphics.current.fill(path);
    }

    public static void fillRect(NSRect r) {
        NSGraphics.current.fill(rect(r));
    }

    /**
     * The width is fixed at 1, which is Cocoa's default line width. Cocoa uses whatever width
     * NSBezierPath.setDefaultLineWidth last set, and this stub has no such setting.
     */
    public static void strokeRect(NSRect r) {
        NSGraphics.current.setStroke(new BasicStroke(1));
        NSGraphics.current.draw(rect(r));
    }

    public static NSBezierPath bezierPathWithOvalInRect(NSRect r) {
        NSBezierPath p = new NSBezierPath();
        p.path.append(new Ellipse2D.Float(r.x(), r.y(), r.width(), r.height()), false);
        return p;
    }

    private static Rectangle2D.Float rect(NSRect r) {
        return new Rectangle2D.Float(r.x(), r.y(), r.width(), r.height());
    }
}
