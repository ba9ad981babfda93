// Stand-in for Cocoa-Java's NSButton on Swing: a push button, a toggle or a check box (nib
// option type=push|toggle|check).
package com.apple.cocoa.application;

import java.util.Map;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

public class NSButton extends NSControl {
    public static final int OffState = 0;
    public static final int OnState = 1;

    NSButton(Map<String, String> opts) {
        super("toggle".equals(opts.get("type")) ? new JToggleButton()
                : "check".equals(opts.get("type")) ? new JCheckBox() : new JButton());
        button().setText(opts.get("title"));
        button().setMargin(new java.awt.Insets(2, 4, 2, 4));
        button().setSelected("1".equals(opts.get("state")));
        button().addActionListener(e -> sendAction());
    }

    private AbstractButton button() {
        return (AbstractButton) component;
    }

    public String stringValue() {
        return button().isSelected() ? "1" : "0";
    }

    public void setStringValue(String value) {
        setState("1".equals(value) ? OnState : OffState);
    }

    public void setState(int state) {
        button().setSelected(state == OnState);
    }

    public void setTitle(String title) {
        button().setText(title);
    }
}
