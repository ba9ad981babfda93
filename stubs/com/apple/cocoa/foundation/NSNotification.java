// Stand-in for Cocoa-Java's NSNotification: the object and user info posted with a notification.
package com.apple.cocoa.foundation;

public class NSNotification {
    private final Object object;
    private final NSDictionary userInfo;

    NSNotification(Object object, NSDictionary userInfo) {
        this.object = object;
        this.userInfo = userInfo;
    }

    public Object object() { return object; }
    public NSDictionary userInfo() { return userInfo; }
}
