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
		// The total includes the 4-byte ID and 4-byte length field.
		return blockLen + 8;
   }

	public String
	getAuthor(){return author;}
}
