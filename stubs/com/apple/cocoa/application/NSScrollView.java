// Stand-in for Cocoa-Java's NSScrollView on Swing: a scroll pane, its horizontal ruler above the
// document view, scrolling with it.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;

import javax.swing.JScrollPane;

public class NSScrollView extends JScrollPane {
    private NSRulerView ruler;
    private boolean hasRuler;

    /**
     * The frame is ignored, unlike Cocoa's initWithFrame.
     */
    public NSScrollView(NSRect frame) {
    }

    public void setHasHorizontalRuler(boolean flag) {
        hasRuler = flag;
    }

    public void setRulersVisible(boolean flag) {
        setColumnHeaderView(flag && hasRuler ? horizontalRulerView() : null);
    }

    public NSRulerView horizontalRulerView() {
        if (ruler == null && hasRuler)
            ruler = new NSRulerView(this);
        return ruler;
    }
}
