/*
 * Records single-character changes to CharCells as a bounded undo/redo list of up to 50 events.
 * level counts the events currently applied: undo walks it down and redo walks it up, and adding
 * an event drops every event above level. Events whose undo or redo flag is false are stepped over
 * together with the next stop.
 */
package ghz.jatek.keresztrejtveny_lib;

import java.util.ArrayList;
import java.util.List;

public class History {
	private class Event {
		private CharCell mCell;
		private char mFromChar;
		private char mToChar;
		private boolean mCanUndo;
		private boolean mCanRedo;

		public Event(CharCell cell, char fromChar, char toChar, boolean undo, boolean redo) {
			super();
			mCell = cell;
			mFromChar = fromChar;
			mToChar = toChar;
			mCanUndo = undo;
			mCanRedo = redo;
		}
		
		public boolean canUndo() {
			return mCanUndo;
		}
		
		public boolean canRedo() {
			return mCanRedo;
		}

		public CharCell undo() {
			mCell.setActualChar(mFromChar);
			return mCell;
		}
		
		public CharCell redo() {
			mCell.setActualChar(mToChar);
			return mCell;
		}
	}
	
	private List<Event> mEventList = new ArrayList<Event>();
	
	/**
	 * Index just past the last applied event; events at index level and above can be redone.
	 */
	private int level = 0;
	
	private static final int MAX_UNDO_LEVEL = 50;
	
	public void addEvent(CharCell cell, char fromChar, char toChar) {
		addEvent(cell, fromChar, toChar, true, true);
	}
	
	/**
	 * Drops the redo tail first; when the 51st event is added the oldest is removed and level goes
	 * back to 50.
	 */
	public void addEvent(CharCell cell, char fromChar, char toChar, boolean undo, boolean redo) {
		while (mEventList.size() > level) {
			mEventList.remove(mEventList.size() - 1);
		}
		mEventList.add(new Event(cell, fromChar, toChar, undo, redo));
		++level;
		if (mEventList.size() > MAX_UNDO_LEVEL) {
			mEventList.remove(0);
			--level;
		}
	}
	
	// steps back over events that are not undo stops until one is reached
	public CharCell undo() {
		CharCell res = null;
		// Example: after A (undo stop) and B (not a stop), one undo restores B then A and returns
		// A's cell; returns null when nothing can be undone.
		while (canUndo()) {
			--level;
			res = mEventList.get(level).undo();
			if (mEventList.get(level).canUndo()) break;
		}
		return res;
	}
	
	// steps forward over events that are not redo stops until one is reached
	public CharCell redo() {
		CharCell res = null;
		while (canRedo()) {
			++level;
			res = mEventList.get(level - 1).redo();
			if (mEventList.get(level - 1).canRedo()) break;
		}
		return res;
	}
	
	public boolean canUndo() {
		return level > 0;
	}

	public boolean canRedo() {
		return mEventList.size() > level;
	}
}
