// Stand-in for Cocoa-Java's NSMutableData: starts empty; NSKeyedArchiver fills it.
package com.apple.cocoa.foundation;

public class NSMutableData extends NSData {
    public NSMutableData() {
        super(new byte[0]);
    }
}
