// Stand-in for CoreAudio-Java's CAException: the checked error of every call that can fail.
package com.apple.audio;

public class CAException extends Exception {
    public CAException(String message) {
        super(message);
    }
}
