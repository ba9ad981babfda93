import com.apple.cocoa.application.NSApplication;

/**
 * Starts the program with one new project window; returns when the last window closes.
 */
public class Main {
    public static void main(String[] args) {
        MyDocument doc = new MyDocument();
        // The window controllers must exist before showWindows has anything to show.
        doc.makeWindowControllers();
        doc.showWindows();
        NSApplication.sharedApplication().run();
    }
}
