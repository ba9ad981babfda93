// Stand-in for Cocoa-Java's NSDictionary: objects under keys, fixed when made.
package com.apple.cocoa.foundation;

import java.util.Map;

public class NSDictionary {
    private final Map<Object, Object> map;

    public NSDictionary(Object object, Object key) {
        map = Map.of(key, object);
    }

    public Object objectForKey(Object key) {
        return map.get(key);
    }
}
