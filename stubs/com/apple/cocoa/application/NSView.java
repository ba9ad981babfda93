// Stand-in for Cocoa-Java's NSView on Swing: a component (held, since JComponent's own bounds()
// is taken) that draws through drawRect and takes the mouse with Cocoa's bottom-left origin. A
// view marked for display by a mouse handler is drawn before the next event, as in Cocoa.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

public class NSView {
    final JComponent component = new Surface();
    private NSRect frame;
    private boolean drawing;
    private boolean needsDisplay;

    public NSView(NSRect frame) {
        setFrame(frame);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                NSView.this.mouseDown(event(e));
                displayIfNeeded();
            }

            public void mouseDragged(MouseEvent e) {
                NSView.this.mouseDragged(event(e));
                displayIfNeeded();
            }

            public void mouseReleased(MouseEvent e) {
                NSView.this.mouseUp(event(e));
                displayIfNeeded();
            }
        };
        component.addMouseListener(mouse);
        component.addMouseMotionListener(mouse);
    }

    private NSEvent event(MouseEvent e) {
        Component content = SwingUtilities.getRootPane(component).getContentPane();
        Point p = SwingUtilities.convertPoint(component, e.getPoint(), content);
        return new NSEvent(new NSPoint(p.x, content.getHeight() - p.y));
    }

    private void displayIfNeeded() {
        if (needsDisplay) {
            needsDisplay = false;
            component.paintImmediately(component.getVisibleRect());
        }
    }

    public NSRect frame() {
        return frame;
    }

    public NSRect bounds() {
        return new NSRect(0, 0, frame.width(), frame.height());
    }

    public void setFrame(NSRect f) {
        frame = f;
        Dimension d = new Dimension((int) f.width(), (int) f.height());
        component.setPreferredSize(d);
        component.setSize(d);
        component.revalidate();
    }

    public void setNeedsDisplay(boolean flag) {
        // A false flag is ignored here, as is any request made while drawRect runs, whereas
        // Cocoa's setNeedsDisplay(false) clears a pending redraw.
        if (flag && !drawing) {
            needsDisplay = true;
            component.repaint();
        }
    }

    public NSScrollView enclosingScrollView() {
        return (NSScrollView) SwingUtilities.getAncestorOfClass(NSScrollView.class, component);
    }

    /** From the coordinates of view v (null: the window's) into this view's. */
    public NSPoint convertPointFromView(NSPoint p, NSView v) {
        Component from = v == null ? SwingUtilities.getRootPane(component).getContentPane() : v.component;
        Point q = SwingUtilities.convertPoint(from,
                new Point(Math.round(p.x()), Math.round(from.getHeight() - p.y())), component);
        return new NSPoint(q.x, component.getHeight() - q.y);
    }

    private void draw(Graphics g) {
        int height = component.getHeight();
        Rectangle clip = g.getClipBounds();
        if (clip == null)
            clip = new Rectangle(component.getSize());
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(0, height);
        g2.scale(1, -1);
        NSGraphics.current = g2;
        drawing = true;
        try {
            drawRect(new NSRect(clip.x, height - clip.y - clip.height, clip.width, clip.height));
        } finally {
            drawing = false;
            g2.dispose();
        }
    }

    // Keeps its frame's size inside a scroll view, as a Cocoa document view does.
    private class Surface extends JComponent implements Scrollable {
        protected void paintComponent(Graphics g) {
            draw(g);
        }

        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
            return 12;
        }

        public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
            return 120;
        }

        public boolean getScrollableTracksViewportWidth() {
            return false;
        }

        public boolean getScrollableTracksViewportHeight() {
            return false;
        }
    }

    public void drawRect(NSRect rect) {
    }

    /**
     * These empty handlers swallow the event, unlike Cocoa, where NSResponder's defaults pass it
     * on to the next responder.
     */
    public void mouseDown(NSEvent e) {
    }

    public void mouseDragged(NSEvent e) {
    }

    public void mouseUp(NSEvent e) {
    }
}
