// Stand-in for Cocoa-Java's NSWindowController: handed to the document once its nib is loaded.
package com.apple.cocoa.application;

public class NSWindowController {
}
