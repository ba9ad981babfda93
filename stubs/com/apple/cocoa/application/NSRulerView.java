// Stand-in for Cocoa-Java's NSRulerView on Swing: a numbered mark every unit from the origin
// offset, small marks at the unit's step-down fraction.
package com.apple.cocoa.application;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JComponent;

public class NSRulerView extends JComponent {
    private static final Map<String, float[]> units = new HashMap<>();  // points a unit, step down
    private final NSScrollView scrollView;
    private float originOffset;
    private float[] unit;

    NSRulerView(NSScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public static void registerUnitWithName(String name, String abbreviation, float pointsPerUnit,
            float[] stepUpCycle, float[] stepDownCycle) {
        // Keeps only the points per unit and the first step-down fraction; the abbreviation, the
        // step-up cycle and later step-down entries are ignored, unlike Cocoa, which uses them to
        // space the marks.
        units.put(name, new float[] { pointsPerUnit, stepDownCycle[0] });
    }

    public void setOriginOffset(float offset) {
        originOffset = offset;
        repaint();
    }

    /** An unregistered name is refused: the units stay as they were. */
    public void setMeasurementUnits(String name) {
        if (units.containsKey(name)) {
            unit = units.get(name);
            repaint();
        }
    }

    public Dimension getPreferredSize() {
        return new Dimension(scrollView.getViewport().getView().getPreferredSize().width, 20);
    }

    protected void paintComponent(Graphics g) {
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (unit == null)
            return;
        g.setColor(Color.BLACK);
        float step = unit[0] * unit[1];
        for (int i = 0; originOffset + i * step < getWidth(); i++) {
            int x = Math.round(originOffset + i * step);
            if (Math.round(i * step) % Math.round(unit[0]) == 0) {
                g.drawLine(x, 0, x, getHeight());
                g.drawString(Integer.toString(Math.round(i * step / unit[0])), x + 3, getHeight() - 6);
            } else {
                g.drawLine(x, getHeight() - 5, x, getHeight());
            }
        }
    }
}
