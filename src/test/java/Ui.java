import com.apple.audio.util.CAMemoryObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: opens project windows as Main does, drives seqView with the mouse, and answers
 * the dialogs that an action shows while it runs on another thread.
 */
class Ui {
    static {
        // MouseEvent's first use takes the toolkit lock, so it is loaded before any window can
        // send one; loaded while a window does, the two deadlock.
        MouseEvent.getMouseModifiersText(0);
    }

    static MyDocument newProject() {
        return show(new MyDocument());
    }

    static MyDocument show(MyDocument doc) {
        doc.makeWindowControllers();
        doc.showWindows();
        return doc;
    }

    /** Stops the live output and closes the window. */
    static void close(MyDocument doc) {
        doc.synth.changeMode(false, null);
        doc.window.close();
    }

    /** The left channel of the next frames the synth gives, with its live output off. */
    static float[] render(MyDocument doc, int frames) throws Exception {
        // 8 bytes a frame: two floats, the left one at offset 0.
        CAMemoryObject buf = new CAMemoryObject(frames * 8, true);
        doc.synth.device.render(buf);
        float[] left = new float[frames];
        for (int i = 0; i < frames; i++)
            left[i] = buf.getFloatAt(i * 8);
        return left;
    }

    /** The first frame from 'from' on that is not silent, or -1. */
    static int onset(float[] s, int from) {
        for (int i = from; i < s.length; i++)
            if (Math.abs(s[i]) > 0.01)
                return i;
        return -1;
    }

    static float peak(float[] s, int from, int to) {
        float p = 0;
        for (int i = from; i < to; i++)
            p = Math.max(p, Math.abs(s[i]));
        return p;
    }

    /** Runs an action on the event thread, as a click does, and lets the test answer its dialogs. */
    static Thread start(Runnable action) {
        // The new thread waits in invokeAndWait, which leaves the test thread free to answer
        // dialogs that block the event thread.
        Thread t = new Thread(() -> onEventThread(action));
        t.start();
        return t;
    }

    /** Waits for a dialog that holds a component of that type, and returns the component. */
    static <T> T await(Class<T> type) throws InterruptedException {
        // 200 tries 50 ms apart: about 10 seconds.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && find(w, type) != null)
                    return find(w, type);
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    /** Closes the alert that shows and returns its message. */
    static String alert() throws InterruptedException {
        JOptionPane pane = await(JOptionPane.class);
        String message = pane.getMessage().toString();
        // options[0] is the first button; setting the value closes the alert.
        onEventThread(() -> pane.setValue(pane.getOptions()[0]));
        return message;
    }

    static void chooseFile(File f) throws InterruptedException {
        JFileChooser fc = await(JFileChooser.class);
        onEventThread(() -> {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
    }

    /**
     * Depth-first; the first match wins.
     */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void finish(Thread t) throws InterruptedException {
        // 20 seconds, so a hung action fails before the 60-second test timeout.
        t.join(20000);
        if (t.isAlive())
            throw new AssertionError("action still running");
    }

    /** A press at (x1, y), a drag to (x2, y) and a release there, in seqView's coordinates. */
    static void drag(MyDocument doc, float x1, float x2, float y) {
        Component view = doc.seqView.enclosingScrollView().getViewport().getView();
        mouse(view, MouseEvent.MOUSE_PRESSED, x1, y);
        mouse(view, MouseEvent.MOUSE_DRAGGED, x2, y);
        mouse(view, MouseEvent.MOUSE_RELEASED, x2, y);
    }

    /** Dispatched on the event thread, as a real mouse event is. */
    static void mouse(Component view, int id, float x, float y) {
        // seqView's y grows upward and AWT's downward, so y is flipped against the view height.
        onEventThread(() -> view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
                0, Math.round(x), Math.round(view.getHeight() - y), 1, false, MouseEvent.BUTTON1)));
    }

    static void onEventThread(Runnable r) {
        // invokeAndWait throws when called on the event thread itself, so there the action runs
        // directly.
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
    }
}
