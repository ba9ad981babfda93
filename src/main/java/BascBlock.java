/*
 * Reads and writes a 'basc' chunk holding a beat count, key, time signature and loop flag. The
 * reading constructor expects the RandomAccessFile just past the chunk ID, where AIFFFile's scan
 * leaves it, and consumes the whole body. writeBascBlock appends the chunk to the AIFFFile's
 * output stream and returns its total byte count for updataBlockData.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

//Loop data chunk
  
public class 
BascBlock
{
	int blockLen;
   int constant;
   int nBeats;
   int key;
   int majMin;
   int sigNumerator;
   int sigDenominator;
   int loopInd;

	public 
   BascBlock(RandomAccessFile dataIn)throws IOException{
     // The named fields take 18 bytes (two ints and five shorts); any further body bytes are
     // skipped so the next chunk header follows.
     blockLen = dataIn.readInt();
     constant = dataIn.readInt();
     nBeats = dataIn.readInt();
     key = dataIn.readUnsignedShort();
     majMin = dataIn.readUnsignedShort();
     sigNumerator = dataIn.readUnsignedShort();
     sigDenominator = dataIn.readUnsignedShort();
     loopInd = dataIn.readUnsignedShort();
     
     dataIn.skipBytes(blockLen-18);
   }
   
   public
   BascBlock(int nb, int sigNumerator, int sigDenominator){
   	// With a blockLen of 84, writing adds 66 zero bytes after the fields, 92 bytes in all.
   	blockLen = 84;
   	constant = 1;
   	nBeats = nb;
   	key = 0;
   	majMin = 3;
   	this.sigNumerator = sigNumerator;
   	this.sigDenominator = sigDenominator;
   	loopInd = 1;
   	
   }
   
   public int
   writeBascBlock(AIFFFile af)throws IOException {
   	DataOutputStream dataOut = af.getDataOut();  
   	//Write out the basc chunk
	 	byte[] basc = {98,97,115,99};
	 	dataOut.write(basc);
	 	dataOut.writeInt(blockLen);
	 	dataOut.writeInt(constant);
		dataOut.writeInt(nBeats);
		dataOut.writeShort(key);
		dataOut.writeShort(majMin);
		dataOut.writeShort(sigNumerator);
		dataOut.writeShort(sigDenominator);
		dataOut.writeShort(loopInd);
		// Pads the body out to blockLen, matching the skip done on read.
		byte[] filler = new byte[blockLen-18];
		for(int i=0;i<blockLen-18;i++)
			filler[i] = 0;
		dataOut.write(filler);
		// The body plus the 4-byte ID and 4-byte length field.
		return blockLen + 8;
   }

	public int
	getNBeats(){return nBeats;}
	
	public String
	getSigString(){return new String(sigNumerator + "/" + sigDenominator);}
}
