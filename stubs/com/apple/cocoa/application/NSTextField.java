// Stand-in for Cocoa-Java's NSTextField on Swing: an editable field that sends its action on
// Enter, or a label (nib option label=...).
package com.apple.cocoa.application;

import java.util.Map;
import javax.swing.JTextField;

public class NSTextField extends NSControl {

    NSTextField(Map<String, String> opts) {
        super(new JTextField());
        JTextField field = (JTextField) component;
        if (opts.containsKey("label")) {
            field.setText(opts.get("label"));
            field.setEditable(false);
            field.setBorder(null);
            field.setOpaque(false);
        }
        field.addActionListener(e -> sendAction());
    }

    public String stringValue() {
        return ((JTextField) component).getText();
    }

    public void setStringValue(String value) {
        ((JTextField) component).setText(value);
    }
}
