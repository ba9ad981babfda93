// Stand-in for Cocoa-Java's NSSlider on Swing: a slider over the nib's min..max, in 1000 steps.
package com.apple.cocoa.application;

import java.util.Map;
import javax.swing.JSlider;

public class NSSlider extends NSControl {
    private final double min;
    private final double max;

    NSSlider(Map<String, String> opts) {
        super(new JSlider(0, 1000));
        min = Double.parseDouble(opts.getOrDefault("min", "0"));
        max = Double.parseDouble(opts.getOrDefault("max", "1"));
        setStringValue(opts.getOrDefault("value", "0"));
        ((JSlider) component).addChangeListener(e -> sendAction());
    }

    public String stringValue() {
        // Values come in thousandths of the range, unlike Cocoa's continuous slider.
        return Double.toString(min + (max - min) * ((JSlider) component).getValue() / 1000);
    }

    public void setStringValue(String value) {
        quiet = true;
        ((JSlider) component).setValue((int) Math.round((Double.parseDouble(value) - min) / (max - min) * 1000));
        quiet = false;
    }
}
