import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads one length-prefixed block of raw bytes from the file's current position.
 */
public class OtherBlock {

    int blockLen;     // 4 bytes: the length of this block in bytes (note int is 32 bits like Java Integer)
    byte[] blockData; // blockLen bytes

    public OtherBlock(RandomAccessFile dataIn) throws IOException {
        blockLen = dataIn.readInt();
        // Rejects a negative length or one longer than the bytes left, so a damaged length cannot
        // force a huge allocation.
        if ( blockLen < 0 || blockLen > dataIn.length() - dataIn.getFilePointer() ) {
            throw new IOException("Invalid block length: " + blockLen);
        }
        blockData = new byte[blockLen];
        // A single read may return fewer bytes than asked for; the result is not checked.
        dataIn.read(blockData);
        dataIn.skipBytes(blockLen & 1);  // the pad byte after an odd-length block
    }
}
