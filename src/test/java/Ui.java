import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Test helper: opens project windows as Main does, drives seqView with the mouse, and answers
 * the dialogs that an action shows while it runs on another thread.
 */
class Ui {

    static MyDocument newProject() {
        MyDocument doc = new MyDocument();
        doc.makeWindowControllers();
        doc.showWindows();
        return doc;
    }

    /** Runs an action on its own thread, as a click does, so that its dialogs can be answered. */
    static Thread start(Runnable action) {
        Thread t = new Thread(action);
        t.start();
        return t;
    }

    static JDialog dialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    /** Closes the alert that shows and returns its message. */
    static String alert() throws InterruptedException {
        JOptionPane pane = find(dialog(), JOptionPane.class);
        String message = pane.getMessage().toString();
        pane.setValue(pane.getOptions()[0]);
        return message;
    }

    static void chooseFile(File f) throws InterruptedException {
        JFileChooser fc = find(dialog(), JFileChooser.class);
        fc.setSelectedFile(f);
        fc.approveSelection();
    }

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

    static void mouse(Component view, int id, float x, float y) {
        view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), 0,
                Math.round(x), Math.round(view.getHeight() - y), 1, false, MouseEvent.BUTTON1));
    }
}
