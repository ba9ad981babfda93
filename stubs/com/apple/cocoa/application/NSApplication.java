// Stand-in for Cocoa-Java's NSApplication on Swing: the run loop, modal windows and sheets, and
// the loading of the plain-text nib files in the program's resources.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NSApplication {
    private static final NSApplication shared = new NSApplication();
    private static final Pattern OPTION = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");
    static NSWindow key;
    private NSWindow modal;
    private int modalCode;

    public static NSApplication sharedApplication() {
        return shared;
    }

    /** Returns when the last window has closed. */
    public void run() {
        while (Arrays.stream(Window.getWindows()).anyMatch(Window::isVisible)) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public NSWindow keyWindow() {
        return key;
    }

    /**
     * Only the placement is done here, and the sheet is not shown. Cocoa shows the sheet attached
     * to the document window and, when it ends, sends the delegate the end selector with the
     * return code and info. This stub ignores delegate, end and info.
     */
    public void beginSheet(NSWindow sheet, NSWindow doc, Object delegate, NSSelector end, Object info) {
        sheet.win.setLocationRelativeTo(doc == null ? null : doc.win);
    }

    public int runModalForWindow(NSWindow window) {
        modal = window;
        modalCode = 0;
        window.win.setVisible(true);  // a modal panel: blocks until stopModalWithCode
        return modalCode;
    }

    public void stopModalWithCode(int code) {
        modalCode = code;
        if (modal != null)
            modal.win.setVisible(false);
    }

    /**
     * Cocoa would also send the delegate the end selector given to beginSheet. Here the sheet is
     * only ordered out.
     */
    public void endSheet(NSWindow sheet) {
        sheet.orderOut(null);
    }

    /**
     * Each line of NAME.nib: class, outlet (or -), x y w h with a bottom-left origin, options
     * key=value. A window line starts a window; the line after an NSScrollView is its view.
     */
    public static boolean loadNibNamed(String name, Object owner) {
        InputStream in = owner.getClass().getResourceAsStream("/" + name + ".nib");
        if (in == null)
            return false;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            NSWindow window = null;
            NSScrollView scroll = null;
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                String[] f = line.split("\\s+", 7);
                NSRect frame = new NSRect(Float.parseFloat(f[2]), Float.parseFloat(f[3]),
                        Float.parseFloat(f[4]), Float.parseFloat(f[5]));
                Map<String, String> opts = new HashMap<>();
                Matcher m = OPTION.matcher(f.length > 6 ? f[6] : "");
                while (m.find())
                    opts.put(m.group(1), m.group(2).replace("\"", ""));
                Object obj;
                if (f[0].equals("NSWindow") || f[0].equals("NSPanel")) {
                    window = f[0].equals("NSPanel") ? new NSPanel(frame, opts.get("title"))
                            : new NSWindow(frame, opts.get("title"));
                    obj = window;
                } else {
                    Class<?> c;
                    try {
                        c = Class.forName("com.apple.cocoa.application." + f[0]);
                    } catch (ClassNotFoundException e) {
                        c = Class.forName(f[0]);
                    }
                    obj = NSControl.class.isAssignableFrom(c)
                            ? c.getDeclaredConstructor(Map.class).newInstance(opts)
                            : c.getConstructor(NSRect.class).newInstance(frame);
                    Component comp = obj instanceof NSControl ? ((NSControl) obj).component
                            : obj instanceof NSView ? ((NSView) obj).component : (Component) obj;
                    if (scroll != null) {
                        scroll.setViewportView(comp);
                        scroll = null;
                    } else {
                        comp.setBounds((int) frame.x(), (int) (window.content.getHeight() - frame.maxY()),
                                (int) frame.width(), (int) frame.height());
                        window.content.add(comp);
                    }
                    if (obj instanceof NSScrollView)
                        scroll = (NSScrollView) obj;
                    if (opts.containsKey("action")) {
                        ((NSControl) obj).target = owner;
                        ((NSControl) obj).action = owner.getClass().getMethod(opts.get("action"), Object.class);
                    }
                }
                if (!f[1].equals("-"))
                    owner.getClass().getField(f[1]).set(owner, obj);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad nib " + name, e);
        }
        try {
            Method awake = owner.getClass().getMethod("awakeFromNib");
            awake.invoke(owner);
        } catch (NoSuchMethodException e) {
            // no awakeFromNib
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause());
        }
        return true;
    }
}
