// Stand-in for Cocoa-Java's NSSavePanel on Swing: a modal file chooser.
package com.apple.cocoa.application;

import javax.swing.JFileChooser;

public class NSSavePanel {
    private String type;
    private String filename;

    public static NSSavePanel savePanel() {
        return new NSSavePanel();
    }

    public void setRequiredFileType(String type) {
        this.type = type;
    }

    public int runModal() {
        JFileChooser fc = new JFileChooser();
        if (fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
            return NSPanel.CancelButton;
        filename = fc.getSelectedFile().getPath();
        if (type != null && !filename.endsWith("." + type))
            filename += "." + type;
        return NSPanel.OKButton;
    }

    public String filename() {
        return filename;
    }
}
