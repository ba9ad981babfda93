// Stand-in for Cocoa-Java's NSControl on Swing: wraps one Swing component and sends the nib's
// action to its target when the user changes it; a change made by code sends none.
package com.apple.cocoa.application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import javax.swing.JComponent;

public abstract class NSControl {
    final JComponent component;
    Object target;
    Method action;
    boolean quiet;  // set while code changes the value

    NSControl(JComponent component) {
        this.component = component;
    }

    void sendAction() {
        if (quiet || action == null)
            return;
        try {
            action.invoke(target, this);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract String stringValue();

    public abstract void setStringValue(String value);

    public double doubleValue() {
        try {
            return Double.parseDouble(stringValue().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int intValue() {
        return (int) doubleValue();
    }

    public float floatValue() {
        return (float) doubleValue();
    }

    public void setIntValue(int value) {
        setStringValue(Integer.toString(value));
    }

    public void setFloatValue(float value) {
        setStringValue(Float.toString(value));
    }

    public void setEnabled(boolean enabled) {
        component.setEnabled(enabled);
    }
}
