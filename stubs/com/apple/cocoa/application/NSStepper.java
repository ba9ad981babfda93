// Stand-in for Cocoa-Java's NSStepper on Swing: a spinner with the nib's min, max and value.
package com.apple.cocoa.application;

import java.util.Map;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NSStepper extends NSControl {

    NSStepper(Map<String, String> opts) {
        super(new JSpinner(new SpinnerNumberModel(Integer.parseInt(opts.getOrDefault("value", "0")),
                Integer.parseInt(opts.getOrDefault("min", "0")),
                Integer.parseInt(opts.getOrDefault("max", "100")), 1)));
        ((JSpinner) component).addChangeListener(e -> sendAction());
    }

    public String stringValue() {
        return ((JSpinner) component).getValue().toString();
    }

    /**
     * Truncates to a whole number, unlike Cocoa's stepper, which holds a double value.
     */
    public void setStringValue(String value) {
        quiet = true;
        ((JSpinner) component).setValue((int) Double.parseDouble(value));
        quiet = false;
    }
}
