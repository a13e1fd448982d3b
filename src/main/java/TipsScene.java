/**
 * Tip screen that shows one tip at a time out of song tips plus general tips; bindContent counts
 * them from a record, and keys 3 and 4 step backward and forward with wrap-around.
 */
public final class TipsScene extends TimerScene {

	public int generalTipCount;
	public TextLabel list;
	public int tipCount;
	public int songCount;
	public int songTipCount;
	public int index;
	public TipsScene() {
		super(59,1081377);
	}
	public final boolean onKeyReleased(int key) {
		boolean handled=true;
		switch (key) {
			case 3:
			case 4:
					index=((key==4)?(this.index+1):(this.index-1));
					// Wrap example with 10 tips: 0 back gives 9, and 9 forward gives 0.
					this.index=((this.index<0)?(this.tipCount-1):((this.index==this.tipCount)?(0):(this.index)));
					GameUtils.layoutListPage(this);
					break;
			default:
				handled=false;
				break;
		}
		return ((handled||super.onKeyReleased(key)));
	}
	public final void loadContent() {
		super.loadContent();
		list=GameUtils.getPaintedSprite(GameUtils.loadRecord(1081377),3);
	}
	public final void bindContent() {
		super.bindContent();
		BitmapFont[] entries=new BitmapFont[3];
		BitmapFont first=GameUtils.getFont(GameUtils.loadRecord(3375207),14);
		BitmapFont last=GameUtils.getFont(GameUtils.loadRecord(3375207),4);
		entries[0]=(first);
		entries[1]=(null);
		entries[2]=(last);
		GameUtils.setFonts(entries,(short)(3),list);
		// Entry 0 counts song pages; each page starts with its length and spans length + 2
		// entries, so reading starts at offset 2; entry 64 holds the general tip count.
		songCount=((Integer)(GameUtils.resolveRef(0,GameUtils.loadRecord(-2144010223)))).intValue();
		int offset=2;
		for (int page=0; page<songCount; page++) {
			int pageLength=((Integer)(GameUtils.resolveRef(offset,GameUtils.loadRecord(-2144010223)))).intValue();
			offset+=(pageLength+2);
			songTipCount+=pageLength;
		}
		generalTipCount=((Integer)(GameUtils.resolveRef(64,GameUtils.loadRecord(-2144010223)))).intValue();
		tipCount=(songTipCount+generalTipCount);
		GameUtils.layoutListPage(this);
	}
	public final boolean dispatchCommand(int command) {
		boolean handled=true;
		switch (command) {
			case 176:
				// Command 176 is re-sent as -58 and counts as handled.
				dispatchCommand(-58);
				break;
			default:
				handled=false;
				break;
		}
		return ((handled||super.dispatchCommand(command)));
	}
}
