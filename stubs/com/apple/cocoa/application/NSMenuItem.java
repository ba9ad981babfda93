// Stand-in for Cocoa-Java's NSMenuItem: a pop-up button's selected item.
package com.apple.cocoa.application;

public class NSMenuItem {
}
