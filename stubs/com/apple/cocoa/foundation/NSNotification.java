// Stand-in for Cocoa-Java's NSNotification: a name and the object posted with it.
package com.apple.cocoa.foundation;

public class NSNotification {
    private final String name;
    private final Object object;

    NSNotification(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String name() { return name; }
    public Object object() { return object; }
}
