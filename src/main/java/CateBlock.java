/*
 * Reads and writes a 'cate' chunk holding category and genre strings. Reading takes three 50-byte
 * text fields and keeps any trailing body bytes in theRest, so a rewrite reproduces them. The
 * string constructor fills fixed categories and the given genre. writeCateBlock appends the chunk
 * through the AIFFFile's output stream and returns its byte count for updataBlockData.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

//Optional chunk for Categories
  
public class 
CateBlock
{
	int blockLen;
   int constant;
   String categoryMaj;
   String categoryMin;
   String genre;
   byte[] theRest;

	public 
   CateBlock(RandomAccessFile dataIn)throws IOException{
     blockLen = dataIn.readInt();
     // 154 is the 4-byte constant plus three 50-byte strings; a shorter chunk, or one running past
     // the end of the file, fails the open.
     if(blockLen < 154 || blockLen > dataIn.length() - dataIn.getFilePointer())
       throw new IOException("cate chunk size out of range");
     constant = dataIn.readInt();
     categoryMaj = Utils.getString(dataIn,50);
     categoryMin = Utils.getString(dataIn,50);
     genre = Utils.getString(dataIn,50);
     theRest = new byte[blockLen-154];
     dataIn.read(theRest);
   }
   
   public
   CateBlock(String gnr){
   	// A blockLen of 222 leaves 68 zero bytes after the fixed fields, 230 bytes in all with the
   	// header.
   	blockLen = 222;
   	constant = 1;
   	categoryMaj = "Drums";
   	categoryMin = "DrumKit";
   	genre = gnr;
   	
   }
   
   public int
   writeCateBlock(AIFFFile af)throws IOException {
   	DataOutputStream dataOut = af.getDataOut();  
   	//Write out the cate chunk
	 	byte[] cate = {99,97,116,101};
	 	dataOut.write(cate);
	 	dataOut.writeInt(blockLen);
	 	dataOut.writeInt(constant);
		// Each text field is 48 bytes plus a 2-byte value, giving the 50 bytes the reader takes
		// per field.
		dataOut.write(Utils.stringToBytes(categoryMaj,48));
		dataOut.writeShort(49151);
		dataOut.write(Utils.stringToBytes(categoryMin,48));
		dataOut.writeShort(49151);
		dataOut.write(Utils.stringToBytes(genre,48));
		dataOut.writeShort(49151);
		if(theRest == null){  // a chunk read from a file keeps its own bytes
			theRest = new byte[blockLen-154];
			for(int i=0;i<blockLen-154;i++)
				theRest[i] = 0;
		}
		dataOut.write(theRest);
		return blockLen + 8;
   }

	public String
	getGenre(){return genre;}
}
