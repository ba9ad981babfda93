// Stand-in for Cocoa-Java's NSKeyedArchiver: collects keyed ints, floats and strings
// and writes them as one property-list dictionary (via dd-plist) into an NSMutableData.
package com.apple.cocoa.foundation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class NSKeyedArchiver {
    private final NSMutableData data;
    private final com.dd.plist.NSDictionary dict = new com.dd.plist.NSDictionary();
    private int format = 200;

    public NSKeyedArchiver(NSMutableData data) {
        this.data = data;
    }

    // 100: XML property list, 200: binary.
    public void setOutputFormat(int format) {
        this.format = format;
    }

    public void encodeIntForKey(int value, String key) {
        dict.put(key, new com.dd.plist.NSNumber(value));
    }

    public void encodeFloatForKey(float value, String key) {
        dict.put(key, new com.dd.plist.NSNumber((double) value));
    }

    /**
     * Stores only toString() as a plain string and drops null, unlike Cocoa, which archives the
     * object graph in its keyed-archive layout.
     */
    public void encodeObjectForKey(Object value, String key) {
        if (value != null)
            dict.put(key, new com.dd.plist.NSString(value.toString()));
    }

    public void finishEncoding() {
        try {
            if (format == 100) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                com.dd.plist.XMLPropertyListWriter.write(dict, out);
                data.setBytes(out.toByteArray());
            } else {
                data.setBytes(com.dd.plist.BinaryPropertyListWriter.writeToArray(dict));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
