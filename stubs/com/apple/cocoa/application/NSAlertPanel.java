// Stand-in for Cocoa-Java's NSAlertPanel on Swing: a modal message box.
package com.apple.cocoa.application;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

public class NSAlertPanel {
    /** Returns 1 for the default button, 0 for the alternate, -1 for the other. */
    public static int runAlert(String title, String message, String defaultButton, String alternate, String other) {
        List<String> buttons = new ArrayList<>();
        for (String b : new String[] { defaultButton, alternate, other })
            if (b != null)
                buttons.add(b);
        int i = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE, null, buttons.toArray(), defaultButton);
        // Closing the dialog counts as the default button; a Cocoa alert panel has no close box.
        String chosen = i < 0 ? defaultButton : buttons.get(i);
        return chosen == defaultButton ? 1 : chosen == alternate ? 0 : -1;
    }
}
