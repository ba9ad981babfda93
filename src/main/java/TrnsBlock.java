/*
 * Holds the chunk of markers. It can be read from a file with its length checked against the bytes
 * left, built evenly spaced over a song, or written to an AIFFFile behind its id and length.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

//Optional chunk for Transient markers, one per grid step

public class 
TrnsBlock
{
	int blockLen;
   int[] markers;	// sample positions

	public 
   TrnsBlock(RandomAccessFile dataIn)throws IOException{
     blockLen = dataIn.readInt();
     // A length past the file's end is refused before any array is sized from it.
     if(blockLen < 0 || blockLen > dataIn.length() - dataIn.getFilePointer())
       throw new IOException("trns chunk size out of range");
     markers = new int[blockLen/4];
     for(int i=0;i<markers.length;i++)
       markers[i] = dataIn.readInt();
     // Bytes beyond the last whole int are skipped, so the pointer ends at the chunk's end.
     dataIn.skipBytes(blockLen%4);
   }
   
   public
   TrnsBlock(int nBeats, int songLengthInSamples, int granularity){
   	markers = new int[nBeats*granularity];
   	for(int i=0;i<markers.length;i++)
   		markers[i] = (int)((long)i*songLengthInSamples/markers.length);
   	blockLen = 4*markers.length;
   }
   
   public int
   writeTrnsBlock(AIFFFile af)throws IOException {
   	DataOutputStream dataOut = af.getDataOut();  
   	//Write out the trns chunk
	 	byte[] trns = {116,114,110,115};
	 	dataOut.write(trns);
	 	dataOut.writeInt(blockLen);
	 	for(int i=0;i<markers.length;i++)
	 		dataOut.writeInt(markers[i]);
		// Adds 8 for the id and length fields.
		return blockLen + 8;
   }
}
