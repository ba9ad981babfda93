import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

//Optional chunk for Copyrights
  
public class 
CprtBlock
{
	int blockLen;
   String copyright;

	public 
   CprtBlock(RandomAccessFile dataIn)throws IOException{
     blockLen = dataIn.readInt();
     // The length must fit within the bytes left in the file before the text is read.
     if(blockLen < 0 || blockLen > dataIn.length() - dataIn.getFilePointer())
       throw new IOException("(c) chunk size out of range");
     copyright = Utils.getString(dataIn,blockLen);
     dataIn.skipBytes(blockLen & 1);  // the pad byte after odd-length text
   }
   
   public
   CprtBlock(String cp){
   	copyright = cp;
   	blockLen = copyright.length();
   	
   }
   
   public int
   writeCprtBlock(AIFFFile af)throws IOException {
   	DataOutputStream dataOut = af.getDataOut();  
   	//Write out the cprt chunk
	 	byte[] cprt = {40,99,41,32};
	 	dataOut.write(cprt);
	 	dataOut.writeInt(blockLen);
		dataOut.write(Utils.stringToBytes(copyright,blockLen));
		dataOut.write(new byte[blockLen & 1]);  // odd-length text gets a pad byte
		// The total includes the pad byte, the 4-byte ID and 4-byte length field.
		return blockLen + (blockLen & 1) + 8;
   }

	public String
	getCopyright(){return copyright;}
}
