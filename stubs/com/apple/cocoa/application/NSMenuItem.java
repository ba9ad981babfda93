// Stand-in for Cocoa-Java's NSMenuItem: the title of a pop-up button's item.
package com.apple.cocoa.application;

public class NSMenuItem {
    private final String title;

    NSMenuItem(String title) {
        this.title = title;
    }

    public String title() {
        return title;
    }
}
