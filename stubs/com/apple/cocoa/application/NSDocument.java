// Stand-in for Cocoa-Java's NSDocument on Swing: one window a document, with the standard File
// menu (New, Open..., Save, Save As..., Close).
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class NSDocument {
    public static final int ChangeDone = 0;
    public static final int ChangeCleared = 2;
    static final String TYPE = "DrumLoop Project";

    public NSWindow window;  // the outlet of the document's nib window
    private String path;

    public NSDocument() {
    }

    public NSDocument(String path, String type) {
        this.path = path;
        byte[] b;
        try {
            b = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!loadDataRepresentation(new NSData(b), type))
            throw new IllegalArgumentException(path + " is no " + type);
    }

    public String windowNibName() {
        return null;
    }

    public void makeWindowControllers() {
        NSApplication.loadNibNamed(windowNibName(), this);
        JFrame frame = (JFrame) window.win;
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setJMenuBar(fileMenu());
        frame.pack();
        window.setTitle(path == null ? "Untitled" : Paths.get(path).getFileName().toString());
        windowControllerDidLoadNib(new NSWindowController());
    }

    public void windowControllerDidLoadNib(NSWindowController controller) {
    }

    public void showWindows() {
        window.makeKeyAndOrderFront(null);
    }

    /**
     * No change count is kept here: any change but ChangeCleared marks the window edited. An
     * undone change (Cocoa's value 1) therefore leaves it marked, whereas Cocoa counts it back
     * down and clears the mark at zero.
     */
    public void updateChangeCount(int change) {
        if (window != null)
            window.setDocumentEdited(change != ChangeCleared);
    }

    public NSData dataRepresentationOfType(String type) {
        return null;
    }

    public boolean loadDataRepresentation(NSData data, String type) {
        return false;
    }

    private JMenuBar fileMenu() {
        JMenu m = new JMenu("File");
        m.add("New").addActionListener(e -> open(null));
        m.add("Open...").addActionListener(e -> {
            JFileChooser fc = new JFileChooser();
            if (fc.showOpenDialog(window.win) == JFileChooser.APPROVE_OPTION)
                open(fc.getSelectedFile().getPath());
        });
        m.add("Save").addActionListener(e -> save(path));
        m.add("Save As...").addActionListener(e -> save(null));
        m.add("Close").addActionListener(e -> window.close());
        JMenuBar bar = new JMenuBar();
        bar.add(m);
        return bar;
    }

    private void open(String p) {
        NSDocument doc;
        try {
            doc = p == null ? getClass().getConstructor().newInstance()
                    : getClass().getConstructor(String.class, String.class).newInstance(p, TYPE);
        } catch (ReflectiveOperationException | RuntimeException e) {
            NSAlertPanel.runAlert("Open", "The document " + p + " could not be opened.", "OK", null, null);
            return;
        }
        doc.makeWindowControllers();
        doc.showWindows();
    }

    private void save(String p) {
        if (p == null) {
            NSSavePanel panel = NSSavePanel.savePanel();
            if (panel.runModal() != NSPanel.OKButton)
                return;
            p = panel.filename();
        }
        try {
            Files.write(Paths.get(p), dataRepresentationOfType(TYPE).bytes());
            path = p;
            window.setTitle(Paths.get(p).getFileName().toString());
        } catch (IOException e) {
            NSAlertPanel.runAlert("Save", "The document could not be saved: " + e, "OK", null, null);
        }
    }
}
