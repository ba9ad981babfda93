import com.apple.audio.CAException;
import com.apple.audio.units.MusicDevice;
import com.apple.audio.util.CAMemoryObject;
import com.apple.cocoa.application.NSPopUpButton;

public class InstrumentTable{
	private int drumStartIndex = 0;
	private int tableRows = 0;
	
	private int[] midiProgNo = null;
	private String[] programName = null;
	
	private boolean hasDrums = false;
	
	public InstrumentTable(MusicDevice synth){
		populate(synth);
	}
	
	public void
	populate(MusicDevice synth){

		// Holds a program name of at most 100 bytes.
		CAMemoryObject ob = new CAMemoryObject(100,false);
		byte[] b = new byte[100];
	
		//get number of instruments in soundbank
		try{
			tableRows = synth.getIntProperty(1000,0,0);
		} catch(CAException e) {
			Utils.warningAlert("InstrumentTable:populate1:" + e);
			return;
		}
	
		//reset arrays and counts
		midiProgNo = new int[tableRows];
		programName = new String[tableRows];
		int rowIndex = 0;
	
		//for every instrument
		try{
			for(int i=0;i<tableRows;i++){
				//get instrument
				int iNo = synth.getIntProperty(1004,0,i);
				
				// The low byte is the program number; the rest picks the bank.
				int bank = iNo & 0xFFFFFF00;
				
				//skip banks above 256
				if(bank > 256)
					continue;
				//get program name string
				int l = synth.getProperty(1001,0,iNo,ob);
				
				// Only entries with iNo of 256 or more are listed.
				if(iNo<256)
					continue;
				
				//get byte array from CAMemoryObject object
				ob.copyToArray(0, b, 0, l);
				
				//make into string
				String s = new String(b, 0, l);
				
				//get progNum and add to array
				programName[rowIndex] = s.trim();
				if(iNo>127)
					iNo = iNo & 0x0000007F;  //get rid of bank info
				
				midiProgNo[rowIndex] = iNo;
				rowIndex++;
			}
			// Only the kept rows count; array slots past this index stay empty.
			tableRows = rowIndex;
		
			
		} catch(CAException e) {
			Utils.warningAlert("InstrumentTable:populate2:" + e);
			tableRows = rowIndex;  // only the rows read before the failure
		}
		
		
	}
	
	public String
	getInstrumentName(int midiProg,boolean isDrumTrack){
		//get endpoint of list to search
		//either whole list or melodic instruments
		int start = 0;
		int end = 0;
		// drumStartIndex is never set here, so it stays 0 and non-drum searches cover no rows.
		if(drumStartIndex>tableRows)
			end = tableRows;
		else
			end = drumStartIndex;
		
		//if drum track, search drum instruments only
		if(isDrumTrack){
			start = drumStartIndex;
			end = tableRows;
		}
		//matching program no
		for(int i=start;i<end;i++)
			if(midiProgNo[i] == midiProg)
				return programName[i];
			
			return "Unknown";
	}
	
	public void
	populatePopUp(NSPopUpButton btn,boolean isDrumTrack,int midiProg){
		int selectedIndex = -1;
		
		btn.removeAllItems();
		int start = 0;
		int end = drumStartIndex;
		//if there are drums, list melodic or drum instruments separately
		if(hasDrums){
			//if drum track, list drum instruments only
			if(isDrumTrack){
				start = drumStartIndex;
				end = tableRows;
			}
		}else{
			//if no drums, list all instruments
	 		end = tableRows;
		}
	
		//add names to PopUp
		for(int i=start;i<end;i++){
			if(midiProgNo[i] == midiProg)
				selectedIndex = i-start;
			btn.addItem(programName[i]);
		}
	
		//select item matching prog no
		if(selectedIndex!=-1)
			btn.selectItemAtIndex(selectedIndex);

	}
	
	public int
	getPopUpProgNo(NSPopUpButton btn,boolean isDrumTrack){
		int newIndex = btn.indexOfSelectedItem();
		//no item selected
		if(newIndex==-1)
			return -1;
			// The button index is relative to the listed range, so drum tracks add drumStartIndex
			// back in.
			if(isDrumTrack)
				return midiProgNo[newIndex + drumStartIndex];
			else
				return midiProgNo[newIndex];
			
	}
	
	public boolean
	checkValidity(){
		// The table is valid only if the device reported at least one instrument.
		if(tableRows ==0)
			return false;
		else
			return true;
	}
	
}
