/*
 * A piano-roll editor view. It draws a key strip on the left, pitch rows 12 units tall and a grid
 * of 256-unit bars split into beats and subdivisions, with notes kept as NoteEvent rectangles in
 * noteRect. The mouse handlers branch on mode, which arrives through the drawingMode notification:
 * 0 draws a new note, 1 selects, moves or resizes one, and 2 deletes the clicked note on release.
 * Presses on the key strip post playNote and stopNote instead. Notification handlers pass through
 * fromCaller. buildTrack turns the rectangles into beat-timed MIDI notes in the MusicTrack that
 * setTrack stored, so setTrack must have run first.
 */
import com.apple.audio.CAException;
import com.apple.audio.toolbox.MusicTrack;
import com.apple.audio.util.CAMemoryObject;
import com.apple.audio.util.MIDIData;
import com.apple.cocoa.application.NSBezierPath;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSDocument;
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSGraphics;
import com.apple.cocoa.application.NSRulerView;
import com.apple.cocoa.application.NSScrollView;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;

public class seqView extends NSView {

	// This is a subclass of NSView which provides the view for the
	// Sequence Editor.
	
	static final int pianoWidth = 48;
	static final int mainOffset = 2;
	
	boolean 	firstDisplay = true, rectSelected;
	/**
	 * mode 0 draws, 1 edits and 2 deletes; midiNote is the row last pressed on the key strip, kept
	 * so mouseUp can stop the same note.
	 */
	int 		mode = 0, currentVelocity = 100, midiNote = 0;
	String 		currentTimeSig = null;
	int			bpb = 4, sub = 4, nBeats = 4;
	int			songLengthInSamples = 0;
	int			granularity = 4;
	boolean		isRegistered = false;
	/**
	 * Indexed by pitch class (0 = C): 1 gives a black key, and 0, 2 and 3 select the three
	 * white-key outlines drawKey strokes.
	 */
	int			keyMap[] = { 0, 1, 3, 1, 2, 0, 1, 3, 1, 3, 1, 2 };
	boolean 	snapToGrid = true;

	boolean		areDrawing = false;
	boolean		pianoDown = false;  // the press was on the piano strip
	/**
	 * Index in noteRect of the selected note, or -1 for none; drawRect skips this note and draws
	 * the live dragRect in its place.
	 */
	int 		currentIndex = -1;
	/**
	 * Corners of the rectangle being drawn, moved or resized; lastDragPoint holds the previous
	 * pointer so moves apply only the delta.
	 */
	NSPoint 	currentStart = null, currentEnd = null, lastDragPoint = null;
	NSRect 		dragRect, circRect;
	NSMutableArray noteRect = new NSMutableArray();
	MusicTrack 	myTrack = null;
	MyDocument 	caller = null;
	/**
	 * 0 idle, 1 click on empty space in mode 1, 2 moving the selected note, 3 resizing it from the
	 * handle.
	 */
	int			cursorOver = 0;
	NSRulerView	hr = null;
	
	/**
	 * Observers are added with a null object, so this view receives these posts from every
	 * document; each handler filters them through fromCaller. The drawingMode name routes to
	 * modeChange.
	 */
	public seqView(final NSRect frame) {
		super(frame);
		NSNotificationCenter.defaultCenter().addObserver(this, 
			new NSSelector("timeSigChange", new Class[] { NSNotification.class }), 
			"timeSigChange", null);
		NSNotificationCenter.defaultCenter().addObserver(this, 
			new NSSelector("nBeatsChange", new Class[] { NSNotification.class }), 
			"nBeatsChange", null);
		NSNotificationCenter.defaultCenter().addObserver(this, 
			new NSSelector("modeChange", new Class[] { NSNotification.class }), 
			"drawingMode", null);
		NSNotificationCenter.defaultCenter().addObserver(this, 
			new NSSelector("snapChange", new Class[] { NSNotification.class }), 
			"snapChange", null);
		NSNotificationCenter.defaultCenter().addObserver(this, 
			new NSSelector("setTrack", new Class[] { NSNotification.class }), 
			"setTrack", null);
	}
	
	public void setCaller(MyDocument call) {
		caller = call;
	}
	
	public void drawRect (final NSRect frame) {
		// The ruler exists only once the view sits in its scroll view, so it is set up on first
		// draw; its origin offset lines ruler zero up with the first bar line.
		if (firstDisplay) {
			NSScrollView v = enclosingScrollView();

			v.setHasHorizontalRuler(true);
			v.setRulersVisible(true);
			
			hr = v.horizontalRulerView();
			hr.setOriginOffset(pianoWidth + mainOffset);
			hr.setMeasurementUnits("4/4");
			
			firstDisplay = false;
		}
		int mainStartX = pianoWidth + mainOffset;
		
		NSRect bounds = bounds();
		
		// Draw piano keys
		NSColor.whiteColor().set();
		NSRect mainBounds = new NSRect(bounds.x()+mainStartX, bounds.y(), 
			bounds.maxX()-mainStartX, bounds.maxY());
		NSBezierPath.fillRect (mainBounds);
		drawPiano(frame);
		
		// Draw pitch lines
		float miny = frame.y();
		float maxy = frame.maxY();
		float minx = frame.x();
		float maxx = frame.maxX();
		// Rounds the dirty area down to a row boundary so the lines land on the 12-unit pitch
		// grid, e.g. y 30 becomes 24.
		miny = (float)(12 * Math.floor(miny / 12));
		NSColor.blackColor().set();
		float y = miny;
		for (NSBezierPath path; y <= maxy; y += 12) {
			path = new NSBezierPath();
			path.setLineWidth (0.2f);
			path.moveToPoint (new NSPoint (mainBounds.x(), y));
			path.lineToPoint (new NSPoint (maxx, y));
			path.stroke();
		}

		// Draw note/beat grid
		NSBezierPath path;
		float x = frame.x();
		// Finds the first bar line at or left of the dirty area, e.g. x 600 gives 50 + 256 *
		// floor(550 / 256) = 562; max(0) keeps it at 50 when the area starts inside the key strip.
		x = (float)(pianoWidth + mainOffset
			+ 256 * Math.max(0, Math.floor((x - pianoWidth - mainOffset) / 256)));
		for (; x < maxx; x += 256) {
			path = new NSBezierPath();
			path.setLineWidth (0.2f);
			path.moveToPoint (new NSPoint (x, mainBounds.y()));
			path.lineToPoint (new NSPoint (x, maxy));
			path.stroke();
			// Beat width, e.g. 64 in 4/4. The x + 220 bound stops before the next bar line: in 7/8
			// the last beat is at about 219.4.
			float w1 = 256.0f/bpb;
			for (float x1 = x; x1 < x+220; x1 += w1) {
				if (x1 != x) {					
					path = new NSBezierPath();
					path.setLineWidth (0.2f);		
				
					float dashList[] = new float[2];
					dashList[0] = 6;
					dashList[1] = 2;
					path.setLineDash(dashList, 9);
					path.moveToPoint (new NSPoint (x1, mainBounds.y()));
					path.lineToPoint (new NSPoint (x1, maxy));
					path.stroke();			
				}
				// Subdivision width, e.g. 64 / 4 = 16, giving lines at 16, 32 and 48; the -6
				// margin keeps one off the next beat line.
				float w2 = 256.0f/bpb/granularity;
				for (float x2 = x1+w2; x2 < x1+w1-6; x2 += w2) {
					path = new NSBezierPath();
					path.setLineWidth (0.2f);		
				
					float dashList[] = new float[2];
					dashList[0] = 6;
					dashList[1] = 6;
					path.setLineDash(dashList, 9);
					path.moveToPoint (new NSPoint (x2, mainBounds.y()));
					path.lineToPoint (new NSPoint (x2, maxy));
					path.stroke();			
				}
				
			}
		}

		// Draw notes
		for (int i = 0; i < noteRect.count(); i++) {
			NoteEvent ne = (NoteEvent)noteRect.objectAtIndex(i);
			if (ne.intersects(bounds) && i != currentIndex) {
				NSRect r = ne.getRect();
				NSColor.blueColor().set();
				NSBezierPath.fillRect (r);				
			}
		}
	
		// Draw current note
		if (areDrawing || currentIndex != -1) {
			// dragRect is rebuilt from the current corners on every draw, and mouseUp reads it to
			// create or update the note.
			dragRect = new NSRect(currentStart, currentEnd);
			NSColor.blueColor().set();
			NSBezierPath.fillRect (dragRect);				
		}
		
		
		// Draw selection rect
		if (rectSelected) {
			NSColor.blackColor().set();
			NSBezierPath.strokeRect (dragRect);

			// The 8×8 handle is centred on the middle of the right edge; mouseDown in mode 1 tests
			// circRect to start a resize.
			float circx = currentEnd.x();
			float circy = (currentStart.y() + currentEnd.y()) / 2.0f;
			circRect = new NSRect(circx - 4, circy - 4, 8, 8);
			NSBezierPath circ = NSBezierPath.bezierPathWithOvalInRect(
				circRect);
			circ.fill();
		}
		
	}
	
	void drawPiano(final NSRect frame) {
		NSColor.blackColor().set();
		float miny = frame.y();
		miny = (float)(12 * Math.floor(miny / 12));
		for (float y = miny; y < frame.maxY(); y += 12) {

			// Row number modulo 12 gives the pitch class, e.g. y 156 is row 13, class 1.
			int note = (int)(y / 12);

			while (note >= 12)
				note -= 12;

			drawKey (y, note);
		}
		setNeedsDisplay(true);
	}

	void drawKey(float yPos, int note) {
		int key, octave;
		NSBezierPath path = new NSBezierPath();
		key = keyMap[note];
		if (key == 0) {
			path.moveToPoint (new NSPoint (0, yPos));
			path.lineToPoint (new NSPoint (0, yPos + 12));
			path.moveToPoint (new NSPoint (30, yPos + 18));
			path.lineToPoint (new NSPoint (pianoWidth, yPos + 18));
			path.lineToPoint (new NSPoint (pianoWidth, yPos));
			path.lineToPoint (new NSPoint (0, yPos));
			path.stroke();
			if (note == 0) {
				// Each octave spans 144 units, e.g. y 720 gives 5 - 2 = 3 and the label "C3",
				// matching row 60.
				octave = (int)(Math.floor(yPos / 144) - 2);
				NSPoint pt = new NSPoint (28, yPos);
				NSAttributedString s = new NSAttributedString("C"+octave);				
				NSGraphics.drawAttributedString (s, pt);			
			}
		}
		if (key == 1) {
			NSRect rect = new NSRect(0, yPos, 30, 12);
			NSBezierPath.fillRect (rect);		
		}
		if (key == 2) {
			path.moveToPoint (new NSPoint (0, yPos));
			path.lineToPoint (new NSPoint (0, yPos + 12));
			path.lineToPoint (new NSPoint (pianoWidth, yPos+12));
			path.lineToPoint (new NSPoint (pianoWidth, yPos-6));
			path.lineToPoint (new NSPoint (30, yPos-6));			
			path.stroke();
		}
		if (key == 3) {
			path.moveToPoint (new NSPoint (0, yPos));
			path.lineToPoint (new NSPoint (0, yPos + 12));
			path.moveToPoint (new NSPoint (30, yPos + 18));
			path.lineToPoint (new NSPoint (pianoWidth, yPos+18));
			path.lineToPoint (new NSPoint (pianoWidth, yPos-6));
			path.lineToPoint (new NSPoint (30, yPos-6));			
			path.stroke();
		}
	}

	public void mouseDown(final NSEvent theEvent) {
		NSPoint dot = convertPointFromView(theEvent.locationInWindow(), null);

		float stx = dot.x();
		if (stx <= pianoWidth) {
			// The row under the pointer becomes the MIDI note. caller.senderInfo is read here, so
			// setCaller must have run first.
			midiNote = (int)(dot.y() / 12.0);
			pianoDown = true;
			NSNotificationCenter.defaultCenter().postNotification("playNote", 
				new Integer(midiNote), caller.senderInfo);
			return;
		}

		lastDragPoint = dot;
		
		// The first note in list order that contains the point is selected; mouseUp then deletes
		// it.
		if (mode == 2) {
			NoteEvent ne;
			for (int i = 0; i < noteRect.count(); i++) {
				ne = (NoteEvent)noteRect.objectAtIndex(i);
				if (ne.containsPoint(dot)) {
					cursorOver = 2;
					rectSelected = true;
					setNeedsDisplay (true);
					currentIndex = i;
					dragRect = ne.getRect();
					currentStart = new NSPoint(dragRect.x(), dragRect.y());
					currentEnd = new NSPoint(dragRect.maxX(), dragRect.maxY());
					return;
				}
			}
			return;
		}
		
		if (mode == 1) {
			// The resize handle is tested before the notes, so a press on it resizes even where it
			// overlaps a note.
			if (circRect != null && circRect.containsPoint(dot, false)) {
				cursorOver = 3;
				return;
			}
			NoteEvent ne;
			for (int i = 0; i < noteRect.count(); i++) {
				ne = (NoteEvent)noteRect.objectAtIndex(i);
				if (ne.containsPoint(dot)) {
					currentVelocity = ne.getVelocity();
					// Pushes the picked note's velocity back to the document's control.
					caller.setVelocity(currentVelocity);
					cursorOver = 2;
					rectSelected = true;
					setNeedsDisplay (true);
					currentIndex = i;
					dragRect = ne.getRect();
					currentStart = new NSPoint(dragRect.x(), dragRect.y());
					currentEnd = new NSPoint(dragRect.maxX(), dragRect.maxY());
					return;
				}
			}
			cursorOver = 1;
			rectSelected = false;
			currentIndex = -1;
			setNeedsDisplay (true);
		} else {
			// Any mode other than 1 or 2 starts a new note. Its top snaps to the row plus 1, e.g.
			// y 733 becomes 733 again and y 740 becomes 733; mouseDragged sets the bottom 11
			// higher, keeping the note inside one row.
			areDrawing = true;
			
			float sty = dot.y();
			sty = (float)(12 * Math.floor(sty / 12));
			currentStart = new NSPoint(stx, sty+1);
			if (snapToGrid)
				currentStart = snap(currentStart);
			currentEnd = currentStart;
		}
	}
	
	public void mouseUp(final NSEvent theEvent) {
		if (pianoDown) {
			pianoDown = false;
			NSNotificationCenter.defaultCenter().postNotification("stopNote", 
				new Integer(midiNote), caller.senderInfo);
			return;
		}
		// Marks the document edited on every release outside the key strip, whether or not
		// anything changed.
		caller.updateChangeCount(NSDocument.ChangeDone);
		cursorOver = 0;
		
		if (mode == 2) {
			if (rectSelected) {
				NoteEvent ne = (NoteEvent)noteRect.objectAtIndex(currentIndex);
				ne.delete();
				noteRect.removeObjectAtIndex(currentIndex);
				rectSelected = false;
				currentIndex = -1;
				setNeedsDisplay (true);				
			}
			areDrawing = false;
			return;
		}
		
		if (rectSelected) {
			NoteEvent ne = (NoteEvent)noteRect.objectAtIndex(currentIndex);
			// Both corners snap, so a note shortened below about half a step collapses to zero
			// width and is removed below.
			if (snapToGrid) {
				NSPoint p1 = snap(new NSPoint(dragRect.x(),
					dragRect.y()));
				NSPoint p2 = snap(new NSPoint(dragRect.maxX(),
					dragRect.maxY()));
				dragRect = new NSRect(p1, p2);
				setNeedsDisplay (true);
			}
			if (dragRect.x() == dragRect.maxX()) {
				ne.delete();
				noteRect.removeObjectAtIndex(currentIndex);
				rectSelected = false;
				currentIndex = -1;
				setNeedsDisplay (true);				
			} else {
				ne.updateRect(dragRect);
			} 
		} else {		
			// Only a nonzero-width drag makes a note, built from dragRect as last drawn.
			if (mode == 0 && currentStart.x() != currentEnd.x()) {
				NoteEvent ne = new NoteEvent(dragRect, currentVelocity);
				int m = ne.getMidiNote();
				// Before setRegistered(true), notes outside 60–72 are refused with an alert and
				// never added.
				if (!isRegistered && (m < 60 || m > 72)) {
					Utils.warningAlert(
						"Only notes in the range C3-C4 will sound until registered");
					return;
				}
				noteRect.addObject(ne);
			}
		}
		areDrawing = false;
	}
		
	public void mouseDragged(final NSEvent theEvent) {
		NSPoint dot = convertPointFromView(theEvent.locationInWindow(), null);

		float stx = dot.x();
		// Drags over the key strip, or ones that began there, do nothing.
		if (stx <= pianoWidth || pianoDown) {
			return;
		}

		if (mode == 0) {
			float sty = currentStart.y();
			// Only x follows the pointer; y stays pinned to the starting row.
			currentEnd = new NSPoint(stx, sty+11);
			if (snapToGrid)
				currentEnd = snap(currentEnd);
			setNeedsDisplay (true);
		} else {
			if (cursorOver == 2) {
				// Moves are horizontal only: both corners shift by the pointer's x change since
				// the last event, so the pitch never changes.
				float xDiff = dot.x() - lastDragPoint.x();
				float startY = currentStart.y();
				float startX = currentStart.x();
				currentStart = new NSPoint (startX + xDiff, startY);				
				float endY = currentEnd.y();
				float endX = currentEnd.x();
				currentEnd = new NSPoint (endX + xDiff, endY);				
				lastDragPoint = dot;
				setNeedsDisplay (true);				
			} else if (cursorOver == 3) {
				float yPos = currentEnd.y();
				currentEnd = new NSPoint (dot.x(), yPos);				
				setNeedsDisplay (true);				
			}
		}
	}
	
	// Moves the x coordinate onto the grid, rounding up past (almost) half a step
	NSPoint snap(final NSPoint p) {
		// Step width, e.g. 16 in 4/4 at granularity 4. For x 75: 75 - 50 = 25, floor gives 16, 25
		// - 16 = 9 > 7, so it rounds up to 32 and returns 82.
		float snapPt = 256.0f/bpb/granularity;
		float xPos = p.x();
		xPos -= mainOffset + pianoWidth;
		double snapped = Math.floor(xPos / snapPt) * snapPt;
		if (xPos - snapped > snapPt / 2 -1)
			snapped += snapPt;
		xPos = (float)snapped;
		xPos += mainOffset + pianoWidth;
		return new NSPoint (xPos, p.y());
	}
	
	public void timeSigChange(final NSNotification n) {
		if (!fromCaller(n))
			return;
		String ts = (String)n.object();
		// Unlisted strings leave bpb and sub unchanged but still reach the ruler units below.
		if (ts.equals("3/4")) {
			bpb = 3;
			sub = 4;
		}
		if (ts.equals("4/4")) {
			bpb = 4;
			sub = 4;
		}
		if (ts.equals("5/4")) {
			bpb = 5;
			sub = 4;
		}
		if (ts.equals("6/8")) {
			bpb = 6;
			sub = 8;
		}
		if (ts.equals("7/8")) {
			bpb = 7;
			sub = 8;
		}
		changeLength();
		if (!ts.equals(currentTimeSig)) {
			currentTimeSig = ts;
			if (hr != null) {
				hr.setMeasurementUnits(ts);
				setNeedsDisplay(true);
			}
		}
	}

	public void nBeatsChange(final NSNotification n) {
		if (!fromCaller(n))
			return;
		Integer b = (Integer)n.object();
		nBeats = b.intValue();
		changeLength();
	}

	void changeLength() {
		// Enlarge document view
		float newLength = ((float)nBeats / bpb) * 256 + pianoWidth
				+ mainOffset;
		NSRect theFrame = frame();
		NSRect newFrame = new NSRect(theFrame.x(), theFrame.y(), newLength,
				theFrame.height());
		setFrame(newFrame);
		setNeedsDisplay(true);
	}
	
	public void modeChange(final NSNotification n) {
		if (!fromCaller(n))
			return;
		Integer i = (Integer)n.object();
		mode = i.intValue();
		// Leaving mode 1 drops the selection so no stale note stays highlighted.
		if (mode != 1) {
			rectSelected = false;
			currentIndex = -1;
			setNeedsDisplay(true);
		}
	
	}
	
	public void snapChange(final NSNotification n) {
		if (!fromCaller(n))
			return;
		Integer i = (Integer)n.object();
		int snap = i.intValue();
		// Only 1 turns snapping on; any other value turns it off.
		if (snap == 1)
			snapToGrid = true;
		else
			snapToGrid = false;
	}
	
	/**
	 * Set by direct call rather than by notification; the grid repaints at once.
	 */
	public void granularityChange(final int g) {
		granularity = g;
		setNeedsDisplay (true);
	}

	// Every view hears every document; before setCaller, the only poster is its own document.
	boolean fromCaller(final NSNotification n) {
		return caller == null || n.userInfo().objectForKey("sender") == caller;
	}

	public void setTrack(final NSNotification n) {
		if (!fromCaller(n))
			return;
		myTrack = (MusicTrack)n.object();
	}
	
	/**
	 * Each bar is 256 units and holds abeats quarter-note beats (bpb / 2 for x/8 meters, e.g. 3 in
	 * 6/8). A 4/4 note from x 114 to 146 therefore starts at beat 1.0 and lasts 0.5.
	 */
	public void buildTrack(final double tempo, boolean doesLoop) {
		float offs = pianoWidth + mainOffset;
		float abeats = bpb;
		if (sub == 8)
			abeats = bpb / 2.0f;		
		try {
			// Events between beats 0 and 120 are cleared so rebuilding does not add duplicates.
			myTrack.clear (0, 120);
			for (int i = 0; i < noteRect.count(); i++) {
				NoteEvent ne = (NoteEvent)noteRect.objectAtIndex(i);
				double startBeats = (ne.getStartPoint() - offs) / (256.0f / abeats);
				double endBeats = (ne.getEndPoint() - offs) / (256.0f / abeats);
				int velocity = ne.getVelocity();
				float duration = (float)(endBeats - startBeats);
  				int midiNote = ne.getMidiNote();
  				// Each note goes out on Synthesizer.drumChannel.
  				MIDIData md = MIDIData.newMIDINoteMessage(Synthesizer.drumChannel, midiNote, velocity, 
					duration);
				myTrack.newMIDINoteEvent(startBeats, md);
			}
			// Length in seconds is beats divided by beats per second, scaled for eighth-note
			// meters: 16 beats at 120 in 4/4 gives 8 s, stored as 352800 samples at 44100.
			double endPoint = nBeats / (tempo / 60.0);
			endPoint *= 4.0f / sub;
			songLengthInSamples =  (int)(endPoint * 44100.0);
			// Reads track property 0 into a buffer of its reported size, writes a beat count at
			// offset 0 and a doesLoop-dependent int at offset 8, then writes it back.
			int ps = myTrack.getPropertySize(0);
			CAMemoryObject mo = new CAMemoryObject(ps, true);
			myTrack.getProperty(0, mo);
			if (sub == 4)
				mo.setDoubleAt(0, nBeats);
			else
				mo.setDoubleAt(0, (float)nBeats / 2);
			if (doesLoop)
				mo.setIntAt(8, 0);
			else
				mo.setIntAt(8, 1);				
			myTrack.setProperty(0, mo);	
		} catch (final CAException e) {
			Utils.warningAlert ("createTrack:" + e);
		}
	}

	public int getSongLengthInSamples() {
		return songLengthInSamples;
	}

	public int getNBeats() {
		return nBeats;
	}

	public void setVelocity(final int vel) {
		currentVelocity = vel;
		// Only a note selected in mode 1 takes the new velocity; otherwise it applies just to
		// notes drawn later.
		if (mode == 1 && currentIndex != -1) {
			NoteEvent ne = 
				(NoteEvent)noteRect.objectAtIndex(currentIndex);			
			ne.setVelocity(currentVelocity);
		}
	}

	public int getNoteCount() {
		return noteRect.count();
	}

	public NSRect getRect(final int index) {
		NoteEvent ne = (NoteEvent)noteRect.objectAtIndex(index);
		return(ne.getRect());
	}
	
	public int getVelocity(final int index) {
		NoteEvent ne = (NoteEvent)noteRect.objectAtIndex(index);
		return(ne.getVelocity());
	}
	
	public int getGranularity() {
		return granularity;
	}
	
	public void addNote(final NSRect rect, final int velocity) {
		// Appends without the snapping or registration range check that mouseUp applies.
		NoteEvent ne = new NoteEvent(rect, velocity);
		noteRect.addObject(ne);
	}
	
	public void setRegistered(final boolean reg) {
		isRegistered = reg;
	}
}
