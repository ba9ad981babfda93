import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

//Optional chunk for Annotations
  
public class 
AnnoBlock
{
	int blockLen;
   String annotation;

	public 
   AnnoBlock(RandomAccessFile dataIn)throws IOException{
     blockLen = dataIn.readInt();
     if(blockLen < 0 || blockLen > dataIn.length() - dataIn.getFilePointer())
       throw new IOException("ANNO chunk size out of range");
     annotation = Utils.getString(dataIn,blockLen);
     dataIn.skipBytes(blockLen & 1);  // the pad byte after odd-length text
   }
	
	public
	AnnoBlock(String aut){
		annotation = aut;
		blockLen = annotation.length();
	}
	
	public int
	writeAnnoBlock(AIFFFile af)throws IOException{
		DataOutputStream dataOut = af.getDataOut();
	    //Write out the Annotation chunk
	 	 byte[] anno = {65,78,78,79};
	 	 dataOut.write(anno);
	 	 dataOut.writeInt(blockLen);
		 // The text is written in exactly blockLen bytes, matching the length field.
		 dataOut.write(Utils.stringToBytes(annotation,blockLen));
		 dataOut.write(new byte[blockLen & 1]);  // odd-length text gets a pad byte
		 //blockLen + pad + ANNO4 + blockLen4
		 return blockLen + (blockLen & 1) + 8;
	}

}
