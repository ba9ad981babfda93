// Stand-in for Cocoa-Java's NSData: a block of bytes.
package com.apple.cocoa.foundation;

public class NSData {
    private byte[] bytes;

    public NSData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] bytes() { return bytes; }

    void setBytes(byte[] b) {
        bytes = b;
    }
}
