// Stand-in for Cocoa-Java's NSMutableArray: a growable list of objects.
package com.apple.cocoa.foundation;

import java.util.ArrayList;

public class NSMutableArray {
    private final ArrayList<Object> items = new ArrayList<>();

    public NSMutableArray() {
    }

    public int count() { return items.size(); }
    /**
     * Out-of-range indexes throw IndexOutOfBoundsException, not NSRangeException.
     */
    public Object objectAtIndex(int i) { return items.get(i); }
    public void addObject(Object o) { items.add(o); }
    public void removeObjectAtIndex(int i) { items.remove(i); }
}
