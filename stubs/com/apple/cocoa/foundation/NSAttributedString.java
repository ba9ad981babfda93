// Stand-in for Cocoa-Java's NSAttributedString: just holds the (unstyled) string.
package com.apple.cocoa.foundation;

public class NSAttributedString {
    private final String string;

    public NSAttributedString(String string) {
        this.string = string;
    }

    public String toString() {
        return string;
    }
}
