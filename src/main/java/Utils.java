import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSRulerView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.prefs.Preferences;

/**
 * Shared helpers: the pop-up lists, the ruler units, the registration check, alerts and the
 * fixed-length strings of the AIFF chunks.
 */
public class Utils {

    /**
     * Time signatures in pop-up order; getSig1 and getSig2 index the same table.
     */
    static final int[][] timeSigs = { {3, 4}, {4, 4}, {5, 4}, {6, 8}, {7, 8} };
    static final String[] genres = { "Rock", "Pop", "Dance", "Hip Hop", "Funk", "Jazz", "Latin", "Other" };
    // The stored name and code of a registered copy.
    static final Preferences registration = Preferences.userNodeForPackage(Utils.class);

    public static void populateTimeSig(NSPopUpButton btn) {
        btn.removeAllItems();
        for ( int i = 0; i < timeSigs.length; i++ )
            btn.addItem(timeSigs[i][0] + "/" + timeSigs[i][1]);
        btn.selectItemWithTitle("4/4");  // seqView starts in 4/4
    }

    public static int getSig1(int i) {
        return timeSigs[i][0];
    }

    public static int getSig2(int i) {
        return timeSigs[i][1];
    }

    public static void populateGenre(NSPopUpButton btn) {
        btn.removeAllItems();
        for ( int i = 0; i < genres.length; i++ )
            btn.addItem(genres[i]);
    }

    // Index 0 is granularity 4, index 1 is 6, as MyDocument maps them.
    public static void populateGranularity(NSPopUpButton btn) {
        btn.removeAllItems();
        btn.addItem("Quavers");
        btn.addItem("Triplets");
    }

    static File bankFolder() {
        return new File(System.getProperty("user.home"), "Library/Audio/Sounds/Banks");
    }

    public static void populateSoundBanks(NSPopUpButton btn) {
        btn.removeAllItems();
        btn.addItem("Default");
        String[] files = bankFolder().list();
        // null when the folder is missing; then only Default is listed.
        if ( files == null )
            return;
        // Sorted by name; Default stays first.
        Arrays.sort(files);
        for ( int i = 0; i < files.length; i++ ) {
            // Lower-cased only for the match; the item keeps the file's own name.
            String f = files[i].toLowerCase();
            if ( f.endsWith(".sf2") || f.endsWith(".dls") )
                btn.addItem(files[i]);
        }
    }

    public static File getSoundBank(NSPopUpButton btn) {
        return new File(bankFolder(), btn.titleOfSelectedItem());
    }

    // One ruler unit per time signature, named as its pop-up item: a bar is 256 points.
    public static void setRulerViews() {
        for ( int i = 0; i < timeSigs.length; i++ ) {
            // Same title as the pop-up item, so the pop-up's title names the unit.
            String name = timeSigs[i][0] + "/" + timeSigs[i][1];
            // Ticks step down by 1/numerator of a bar: 4/4 marks every 64 points, 3/4 every 85.3.
            NSRulerView.registerUnitWithName(name, name, 256, new float[] { 2 },
                                             new float[] { 1.0f / timeSigs[i][0] });
        }
    }

    public static boolean checkRegistration() {
        String name = registration.get("Name", null);
        String code = registration.get("Code", null);
        // Both keys must be stored, and the pair must pass verify again on every check.
        return name != null && code != null && RegistrationServer.verify(name, code);
    }

    public static void warningAlert(String message) {
        NSAlertPanel.runAlert("Warning", message, "OK", null, null);
    }

    // Reads len bytes and gives back the text before the first 0 byte.
    public static String getString(RandomAccessFile in, int len) throws IOException {
        byte[] b = new byte[len];
        in.readFully(b);
        int n = 0;
        // With no 0 byte, all len bytes are kept.
        while ( n < len && b[n] != 0 )
            n++;
        // ISO-8859-1 maps each byte to one char, so nothing is dropped.
        return new String(b, 0, n, StandardCharsets.ISO_8859_1);
    }

    // Exactly len bytes: the text cut, or padded with 0 bytes.
    public static byte[] stringToBytes(String s, int len) {
        // Characters outside Latin-1 become '?'; ("Ann", 4) gives A, n, n, 0.
        return Arrays.copyOf(s.getBytes(StandardCharsets.ISO_8859_1), len);
    }
}
