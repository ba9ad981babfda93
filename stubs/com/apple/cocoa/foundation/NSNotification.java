// Stand-in for Cocoa-Java's NSNotification: the object posted with a notification.
package com.apple.cocoa.foundation;

public class NSNotification {
    private final Object object;

    NSNotification(Object object) {
        this.object = object;
    }

    public Object object() { return object; }
}
