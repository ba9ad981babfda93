import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

//Optional chunk for Author
  
public class 
AuthBlock
{
	int blockLen;
   String author;

	public 
   AuthBlock(RandomAccessFile dataIn)throws IOException{
     blockLen = dataIn.readInt();
     if(blockLen < 0 || blockLen > dataIn.length() - dataIn.getFilePointer())
       throw new IOException("AUTH chunk size out of range");
     author = Utils.getString(dataIn,blockLen);
     dataIn.skipBytes(blockLen & 1);  // the pad byte after odd-length text
     
   }
   
   public
   AuthBlock(String aut){
   	author = aut;
   	blockLen = author.length();
    
   }
   
   public int
   writeAuthBlock(AIFFFile af)throws IOException {
   	DataOutputStream dataOut = af.getDataOut();  
   	//Write out the AUTH Block
   	byte[] auth = {65,85,84,72};
   	dataOut.write(auth);
    dataOut.writeInt(blockLen);
    // The author text is written in exactly blockLen bytes, matching the length field.
    dataOut.write(Utils.stringToBytes(author,blockLen));
    dataOut.write(new byte[blockLen & 1]);  // odd-length text gets a pad byte
		// The total includes the pad byte, the 4-byte ID and 4-byte length field.
		return blockLen + (blockLen & 1) + 8;
   }

	public String
	getAuthor(){return author;}
}
