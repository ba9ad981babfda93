/*
 * Runs the registration panel. Loading the nib fills the three outlets and wires the buttons.
 * Register checks both fields with the registration server before storing them, so the modal loop
 * ends with 1 only after the server accepts the code.
 */
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindow;

/**
 * Owner of Registration.nib: Register asks the registration server and stops the modal loop with
 * 1 once the code is accepted; Cancel stops it with 0.
 */
public class RegistrationController {

    public NSWindow window;
    public NSTextField name;
    public NSTextField code;

    public RegistrationController() {
        NSApplication.loadNibNamed("Registration", this);
    }

    public NSWindow getWindow() {
        return window;
    }

    public void registerBtnPressed(Object sender) {
        String n = name.stringValue().trim();
        String c = code.stringValue().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and the server is
        // not asked.
        if ( n.length() == 0 || c.length() == 0 ) {
            Utils.warningAlert("Please enter your name and registration code");
            return;
        }
        if ( !RegistrationServer.verify(n, c) ) {
            Utils.warningAlert("The registration code is not valid");
            return;
        }
        // The pair is stored only after the server accepts it, so Utils.checkRegistration finds it
        // on later runs and checks it again there.
        Utils.registration.put("Name", n);
        Utils.registration.put("Code", c);
        NSApplication.sharedApplication().stopModalWithCode(1);
    }

    public void cancelBtnPressed(Object sender) {
        NSApplication.sharedApplication().stopModalWithCode(0);
    }
}
