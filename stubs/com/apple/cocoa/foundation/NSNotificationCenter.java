// Stand-in for Cocoa-Java's NSNotificationCenter: one per process, delivers
// posted notifications synchronously to observers in the order they were added.
package com.apple.cocoa.foundation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NSNotificationCenter {
    private static final NSNotificationCenter DEFAULT = new NSNotificationCenter();

    private record Observer(Object target, NSSelector sel, String name, Object sender) {}

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public static NSNotificationCenter defaultCenter() {
        return DEFAULT;
    }

    // A null name or sender matches any.
    public void addObserver(Object observer, NSSelector sel, String name, Object sender) {
        observers.add(new Observer(observer, sel, name, sender));
    }

    public void postNotification(String name, Object object, NSDictionary userInfo) {
        NSNotification n = new NSNotification(object, userInfo);
        for (Observer o : observers) {
            if ((o.name() == null || o.name().equals(name))
                    && (o.sender() == null || o.sender() == object)) {
                o.sel().invoke(o.target(), new Object[] { n });
            }
        }
    }
}
