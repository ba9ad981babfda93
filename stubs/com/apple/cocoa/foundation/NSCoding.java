// Stand-in for Cocoa-Java's NSCoding: a marker interface only.
package com.apple.cocoa.foundation;

public interface NSCoding {
}
