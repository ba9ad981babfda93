/*
 * Reads and writes AIFF audio files of 16-bit samples through big-endian streams. In read mode,
 * OpenReadFile walks the chunks with a RandomAccessFile and keeps the COMM format values, the SSND
 * data position and the optional chunks. It then reopens the file as a buffered DataInputStream at
 * the first sample, so read() returns one sample per call. In write mode, OpenWriteFile writes a
 * 54-byte header with zero sizes, write() appends samples, and block classes append chunks through
 * getDataOut and report their sizes to updataBlockData. close() flushes the streams before
 * updateAIFF patches the sizes and frame count.
 */
import com.apple.audio.util.CAMemoryObject;
import com.apple.cocoa.foundation.NSMutableArray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class
AIFFFile
{             
	/**
	 * Scans the chunk headers in OpenReadFile and is closed once the scan succeeds; samples are
	 * then read through dataReader instead.
	 */
	RandomAccessFile dataIn;
	FileInputStream fileIn;
	BufferedInputStream bufIn;
	DataInputStream dataReader;
	
	FileOutputStream fileOut;
	BufferedOutputStream bufOut;
	/**
	 * Also returned by getDataOut, so block classes write their chunks into the same buffered
	 * stream as the samples.
	 */
	DataOutputStream dataWriter;
	/**
	 * Opened by updateAIFF only after the output streams are closed, to rewrite header fields in
	 * place.
	 */
	RandomAccessFile updateFile;
	
	//main info
	int fileSize;
	int numChannels;
	int numSampleFrames;
	int sampleSize;
	int sampleRate;
	/**
	 * Byte count of the sample data, taken from COMM as frames × channels × bytes per sample;
	 * read() stops once dataRead reaches it.
	 */
	int dataLen;
	int songLengthInSamples;
	
	boolean openStatus = false;
	String statusMessage;
	/**
	 * Bytes consumed by read(), two per call.
	 */
	int dataRead;
	/**
	 * Counts 16-bit samples written, not bytes; updateAIFF doubles it.
	 */
	int dataWrote;
	/**
	 * Byte total of the extra chunks, added through updataBlockData and folded into the FORM size.
	 */
	int blockData;
	/**
	 * File offset of the first sample byte, just past the SSND offset and block-size fields.
	 */
	long savePos;
	String filePath;
	char mode;
	
	//all optional blocks
	boolean hasBascBlock = false;
	BascBlock basc = null;
	boolean hasTrnsBlock = false;
	TrnsBlock trns = null;
	boolean hasCateBlock = false;
	CateBlock cate = null;
	boolean hasAuthBlock = false;
	AuthBlock auth = null;
	boolean hasCprtBlock = false;
	CprtBlock cprt = null;
	boolean hasAnnoBlock = false;
	AnnoBlock anno = null;
	boolean hasOtherBlock = false;
	/**
	 * Holds an OtherBlock for each chunk whose ID is not recognized; for the recognized IDs a
	 * later chunk replaces an earlier one.
	 */
	NSMutableArray otherBlock = new NSMutableArray();
	
	public
	AIFFFile(String fPath,char md){
		filePath = fPath;
		mode = md;
	  	if(mode == 'r' && OpenReadFile()==true)
	  		openStatus=true;
	  	else if(dataIn != null)
	  		try{ dataIn.close(); } catch(IOException e) {}  // a failed open leaves it open
	}
	
	//constructor for writing
	public
	AIFFFile(String fPath,char md,int nc, int ss, int sr,int sl){
		numChannels = nc;
		sampleSize = ss;
		sampleRate = sr;
		filePath = fPath;
		mode = md;
		songLengthInSamples = sl;
		// The header is written here, so its sizes stay zero until close() runs updateAIFF.
		if(mode == 'w' && OpenWriteFile()==true)
			openStatus=true;
  	}
	
	boolean
	OpenReadFile(){
		try
  		{
  			
  			dataIn = new RandomAccessFile(filePath,"r");
  			
  			//first 12 bytes are the same
			byte fourBytes[] = new byte[4];
			dataIn.read(fourBytes);
			
			// Bytes 0–3 must read FORM and bytes 8–11 must read AIFF; the four bytes between them
			// hold the FORM size.
			if(!("FORM".equals(new String(fourBytes))))
			{
				statusMessage = new String("AIFF file corrupt (FORM)");
				return false;
			}
			
			fileSize = dataIn.readInt();
			
			dataIn.read(fourBytes);
			
			if(!("AIFF".equals(new String(fourBytes))))
			{
				statusMessage = new String("AIFF file corrupt (AIFF)");
				return false;
			}
			
			//read in the rest of AIFF file
			
			while(fileSize-dataIn.getFilePointer() >=4){
				
				//read in next chunk header
				dataIn.read(fourBytes);
				
				//COMM
				if(("COMM".equals(new String(fourBytes)))){
					if(processCOMM()==false)
						return false;
				}
				//SSND
				else if(("SSND".equals(new String(fourBytes)))){
					if(processSSND()==false)
						return false;
				}
				//basc
				else if(("basc".equals(new String(fourBytes)))){
					hasBascBlock = true;
					basc = new BascBlock(dataIn);
				}
				//trns
				else if(("trns".equals(new String(fourBytes)))){
					hasTrnsBlock = true;
					trns = new TrnsBlock(dataIn);
				}
				
				//cate
				else if(("cate".equals(new String(fourBytes)))){
					hasCateBlock = true;
					cate = new CateBlock(dataIn);
				}
				
				//AUTH
				else if(("AUTH".equals(new String(fourBytes)))){
					hasAuthBlock = true;
					auth = new AuthBlock(dataIn);
				}
				
				//(c)
				else if(("(c) ".equals(new String(fourBytes)))){
					hasCprtBlock = true;
					cprt = new CprtBlock(dataIn);
				}
				
				//ANNO
				else if(("ANNO".equals(new String(fourBytes)))){
					hasAnnoBlock = true;
					anno = new AnnoBlock(dataIn);
				}
				else{
					hasOtherBlock = true;
					OtherBlock ob = new OtherBlock(dataIn);
					otherBlock.addObject(ob);
				}
					
			}
			// The scan leaves the pointer past all chunks, so sample reading restarts on a new
			// stream skipped to savePos; the large buffer serves the 2-byte reads made by read().
			dataIn.close();
			fileIn = new FileInputStream(filePath);
  			bufIn = new BufferedInputStream(fileIn,500000);
  			dataReader = new DataInputStream(bufIn);
  			dataReader.skipBytes((int)savePos);
  			dataRead = 0;
			return true;

  		} catch(IOException e) {
  			statusMessage = new String("Error opening file");
  			return false;
  		}
	}
		
	boolean
	processCOMM(){
		try
  		{
  			// A COMM body is 18 bytes: channels (2), frames (4), sample size (2) and a 10-byte
  			// sample rate; any other size fails the open.
  			int ckSize = dataIn.readInt();
  			if(ckSize !=18){
  				statusMessage = new String("AIFF file corrupt (COMM chunk)");
				return false;
  			}
  			numChannels = dataIn.readUnsignedShort();
  			
  			numSampleFrames = dataIn.readInt();
  			sampleSize = dataIn.readUnsignedShort();
  			
  			// The rate is an 80-bit extended float: a 16-bit biased exponent and a 64-bit
  			// mantissa, converted by extendedToInt.
  			int exp = dataIn.readShort();
  			long fraction = dataIn.readLong();
  			sampleRate = extendedToInt(exp,fraction);
  			return true;
  		}catch(IOException e)
  		{
  			statusMessage = new String("Error processing COMM chunk");
  			return false;
  		}
	}
	
	boolean
	processSSND(){
		try
  		{
  			int ckSize = dataIn.readInt();
  			int offset = dataIn.readInt();
  			int blockSize = dataIn.readInt();
  
  			// Only unaligned sound data is accepted, so samples begin right after these two
  			// fields.
  			if(offset != 0 || blockSize != 0){
  				statusMessage = new String("Block-Aligned data not supported");
  				return false;
  			}
			
			//everything seems ok so far, get the Sound data
  			int numBytes = (int)Math.ceil(sampleSize/8.0);
  			dataLen = numSampleFrames * numChannels * numBytes;
  			savePos = dataIn.getFilePointer();
  			// ckSize counts the offset and block-size fields plus the samples, so subtracting 8
  			// skips exactly the sample bytes and leaves the pointer on the next chunk header.
  			dataIn.skipBytes(ckSize-8);
  			return true;
  			
  		}catch(IOException e){
  			statusMessage = new String("Error processing SSND chunk");
  			return false;
  		}
	}
	
	boolean
	OpenWriteFile(){
		try{
			// if file already exists, will overwrite
			File f = new File(filePath);
			if( f.exists() )
				f.delete();
			f = null;
			
  			fileOut = new FileOutputStream(filePath);
  			bufOut = new BufferedOutputStream(fileOut,1000000);
  			dataWriter = new DataOutputStream(bufOut);
  			//first 12 bytes are the same
			byte[] fourBytes = {70,79,82,77};	//FORM
			dataWriter.write(fourBytes);
			
			//write size
			dataWriter.writeInt(0);
			byte[] fourBytes2 = {65,73,70,70};	//AIFF
			dataWriter.write(fourBytes2);
			
			//write COMM chunk
			byte[] fourBytes3 = {67,79,77,77};	//COMM
			dataWriter.write(fourBytes3);
			// COMM fields follow: channels, a zero frame count patched at offset 22, sample size
			// 16, and the 10-byte rate from intToExtended(44100).
			dataWriter.writeInt(18);
			dataWriter.writeChar(numChannels);
			dataWriter.writeInt(0);
			
			//16-bit samples, extended sampling rate 44.1K
			dataWriter.writeChar(16);
			dataWriter.write(intToExtended(44100));
			byte[] fourBytes4 = {83,83,78,68};	//SSND
			dataWriter.write(fourBytes4);
			
			//size updated as we write.... write 0 for now
  			dataWriter.writeInt(0);
  			// Offset and block size stay zero, which processSSND requires when the file is read
  			// back; the header ends here at 54 bytes.
  			dataWriter.writeInt(0);
  			dataWriter.writeInt(0);
  			dataWrote=0;
  			blockData = 0;
  			return true;
  		} catch(IOException e) {
  			e.printStackTrace();
  			return false;
  		}
	}
	
	public void
	updataBlockData(int bytes){
		// Callers pass the value returned by a block's write method, which includes its 8-byte
		// header and any pad byte.
		blockData+=bytes;
	}
	
	void
	updateAIFF(){
	    try{
	    	updateFile = new RandomAccessFile(filePath,"rw");
	    	// Offsets match the header from OpenWriteFile: 4 is the FORM size, 22 the COMM frame
	    	// count and 42 the SSND size.
	    	updateFile.seek(4);
	    	//blockData represents auth, anno, cprt, other blocks
	    	fileSize = 2*dataWrote + 54 - 8 + blockData;
	    	updateFile.writeInt(fileSize);
	    	updateFile.seek(22);
	    	numSampleFrames = dataWrote/numChannels;
	    	updateFile.writeInt(numSampleFrames);
	    	updateFile.seek(42);
	    	updateFile.writeInt(8+2*dataWrote);
	    	updateFile.close();
	    } catch(IOException e) {
			Utils.warningAlert("Error updating AIFF:" + e);
		}
	}
	
	public int
	read(){
		int r = 0;
		try {
			// dataLen bounds the sample data, so trailing chunks are never returned as samples; -1
			// signals the end or an error.
			if(dataRead >= dataLen)
				return -1;
			//throws an EOF exception when end of file reached
			r = dataReader.readUnsignedShort();
			dataRead += 2;
			return r;
		} catch(EOFException e){
			System.out.println("EOF " + dataRead + " " + dataLen);
			return -1;
		} catch(IOException e){
			Utils.warningAlert("File I?O Error:" + e);
			return -1;
		}
	}
		

	public boolean
	write(CAMemoryObject data){
		
		// Each 8-byte step holds two 4-byte floats, which are written as two consecutive samples.
		for(int i=0;i<data.getSize()/8;i++){
			// Samples past full scale are clipped to it.
			float sample = data.getFloatAt(i*8);
			// For example, 0.5 becomes 16383, 1.7 becomes 32767 and -1 becomes -32767.
			int ismp = (int)(Math.max(-1, Math.min(1, sample)) * Short.MAX_VALUE);
			write(ismp);
			sample = data.getFloatAt(i*8+4);
			ismp = (int)(Math.max(-1, Math.min(1, sample)) * Short.MAX_VALUE);
			write(ismp);
			// dataWrote/2 counts pairs, so with songLengthInSamples 1000 this returns false once
			// 2000 samples are written.
			if(dataWrote/2>= songLengthInSamples)
				return false;
		}
		return true;
	}
	
	public void
	write(int sample){

		try {
			
			// writeChar writes the low 16 bits, so a negative value lands as two's complement:
			// -16383 is stored as 0xC001.
			dataWriter.writeChar(sample);
			
			dataWrote++;
		} catch(IOException e){
  			// On failure the sample is not counted and openStatus turns false.
  			openStatus = false;
  			statusMessage = "File I/O Error";
  			e.printStackTrace();
  			return;
  		}
	}
	
	public boolean
	close(){
		try{
			if(mode == 'r'){
				dataReader.close();
				bufIn.close();
				fileIn.close(); 
			}else{
				// The writers close first so buffered bytes reach the file before updateAIFF
				// reopens it; otherwise header bytes still buffered would later overwrite the
				// patched fields.
				dataWriter.close();
				bufOut.close();
				fileOut.close();
				updateAIFF();//actually updates size of SSND and file 
			}
			return true;
  		} catch (IOException e){
  			Utils.warningAlert("Close Error:" + e);
  			return false;
  		}
	}
	
	int
	extendedToInt(int exp, long bits){
		int sampleRate = 0;
		double fraction = 0.0;
		// The sign bit of bits is the mantissa's explicit integer bit, worth 1; bits 1–63 below it
		// each add 2^-i.
		if(bits<0)
			fraction += Math.pow(2,0);
			//check each bit
		for(int i=1;i<64;i++){
			if(isBitSet(i,bits))
				fraction += Math.pow(2,-i); 
		}
		// For example, 44100 is stored with exponent 16398 and mantissa 1.3458…, so 2^15 × 1.3458…
		// rounds back to 44100.
		sampleRate = (int)Math.round(Math.pow(2,exp-16383) * fraction);
		return sampleRate;

	}
	
	boolean
	isBitSet(int which,long bits){
		boolean bitSet = false;
		long mask = 0;
		// Positions count from the most significant end, so which=1 tests bit 62; position 0 would
		// need 2^63, which the long cast clamps, so extendedToInt checks that bit by sign.
		int pow = 64 - 1 - which;
		mask = (long)Math.pow(2,pow);
		bitSet = (bits&mask)==mask;
		return bitSet;
	}
	
	byte[]
	intToExtended(int rate){
		byte[] extended = new byte[10];
		
    	double fraction = Double.MAX_VALUE;
    	int exp = 16383;
    	//get exponent
    	while(fraction > 2){
    		exp++;
    		fraction = rate/Math.pow(2,exp-16383);
    	}
    	
    	//set bits
    	long bits = 0;
    	// Greedy binary expansion: bit i from the top is set whenever the remainder is still at
    	// least 2^-i.
    	for(int i=0;i<64;i++){
    		if(fraction >= Math.pow(2,-i)){
    			fraction -= Math.pow(2,-i);
    			bits = setBit(i,bits);
    		}
    	}
    	try{
	    	ByteArrayOutputStream bOut = new ByteArrayOutputStream(10);
	    	DataOutputStream out = new DataOutputStream(bOut);
	    	// Ten big-endian bytes, the 2-byte exponent then the 8-byte mantissa, in the layout
	    	// processCOMM reads.
	    	out.writeShort(exp);
	    	out.writeLong(bits);
	    	extended = bOut.toByteArray();
	    	out.close();
	    	bOut.close();
	    } catch(Exception e) {
	    	System.out.println("Error in intToExtended");
	    	e.printStackTrace();
	    }
    	return extended;
	}
	
	long
	setBit(int which,long bits){
		long mask=0;
		// Casting 2^63 to long clamps to Long.MAX_VALUE, so the top bit uses Long.MIN_VALUE, the
		// value with only that bit set.
		if(which == 0)
			mask = Long.MIN_VALUE; //uses 2's complement
		else{
			int pow = 64 - 1 - which;
			mask = (long)Math.pow(2,pow);
		}
		bits = bits|mask;
		
		return bits;
	}
	
	
	public boolean
	hasBascBlock(){ return hasBascBlock;}
	
	public BascBlock
	getBascBlock(){ return basc;}
	
	public boolean
	hasCateBlock(){ return hasCateBlock;}
	
	public CateBlock
	getCateBlock(){ return cate;}
	
	public boolean
	hasAuthBlock(){ return hasAuthBlock;}
	
	public AuthBlock
	getAuthBlock(){ return auth;}
	
	public boolean
	hasCprtBlock(){ return hasCprtBlock;}
	
	public CprtBlock
	getCprtBlock(){ return cprt;}
	
	public boolean
	hasAnnoBlock(){ return hasAnnoBlock;}
	
	public AnnoBlock
	getAnnoBlock(){ return anno;}
	
	public int
	getFileSize(){ return fileSize;}
	
	public int
	getNumChannels(){ return numChannels;}
	/**
	 * Setters change the fields only; a written header keeps its values, though updateAIFF divides
	 * by numChannels at close.
	 */
	public void
	setNumChannels(int c){ numChannels = c;}
	
	public int
	getNumSampleFrames(){ return numSampleFrames;}
	public void
	setNumSampleFrames(int s){ numSampleFrames = s;}
	
	public int
	getSampleSize(){ return sampleSize;}
	public void
	setSampleSize(int s){ sampleSize = s;}
	public int
	getSampleRate(){ return sampleRate;}
	public void
	setSampleRate(int s){ sampleRate = s;}
	public boolean
	getOpenStatus(){ return openStatus;}
	public String
	getFilePath(){ return filePath;}
	
	public int
	getDataLen(){ return dataLen; }
	
	public DataOutputStream 
	getDataOut(){ return dataWriter; }
}
