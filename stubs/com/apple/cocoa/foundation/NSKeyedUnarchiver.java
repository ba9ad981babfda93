// Stand-in for Cocoa-Java's NSKeyedUnarchiver: reads a property-list dictionary
// (via dd-plist) written by NSKeyedArchiver and hands back its keyed values.
package com.apple.cocoa.foundation;

public class NSKeyedUnarchiver {
    private final com.dd.plist.NSDictionary dict;

    public NSKeyedUnarchiver(NSData data) {
        com.dd.plist.NSObject root;
        try {
            root = com.dd.plist.PropertyListParser.parse(data.bytes());
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        if (!(root instanceof com.dd.plist.NSDictionary d))
            throw new IllegalArgumentException("property list is not a dictionary");
        dict = d;
    }

    public boolean containsValueForKey(String key) {
        return dict.containsKey(key);
    }

    public int decodeIntForKey(String key) {
        com.dd.plist.NSObject v = dict.get(key);
        return v == null ? 0 : ((com.dd.plist.NSNumber) v).intValue();
    }

    public float decodeFloatForKey(String key) {
        com.dd.plist.NSObject v = dict.get(key);
        return v == null ? 0 : ((com.dd.plist.NSNumber) v).floatValue();
    }

    public Object decodeObjectForKey(String key) {
        com.dd.plist.NSObject v = dict.get(key);
        // Gives back the plain property-list value, such as a String, not a rebuilt object as
        // Cocoa's unarchiver does.
        return v == null ? null : v.toJavaObject();
    }

    public void finishDecoding() {
    }
}
