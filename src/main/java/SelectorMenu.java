public final class SelectorMenu extends MenuPanel {

	public int total;
	public PaintedSprite list;
	public int count;
	public int pages;
	public int extra;
	public int index;
	public SelectorMenu() {
		super(59,1081377);
	}
	public final boolean isBlockedLeft(int i) {
		boolean handled=true;
		switch (i) {
			case 3:
			case 4:
					int next=((i==4)?(this.index+1):(this.index-1));
					index=(next);
					int wrapped=((this.index<0)?(this.count-1):((this.index==this.count)?(0):(this.index)));
					this.index=(wrapped);
					GameUtils.refreshSelector(this);
					break;
			default:
				handled=false;
				break;
		}
		return ((handled||super.isBlockedLeft(i)));
	}
	public final void bindUnit() {
		super.bindUnit();
		list=GameUtils.getPaintedSprite(GameUtils.loadRecord(1081377),3);
	}
	public final void restoreSlots() {
		super.restoreSlots();
		ListEntry[] entries=new ListEntry[3];
		ListEntry first=GameUtils.resolveRef(GameUtils.loadRecord(3375207),14);
		ListEntry last=GameUtils.resolveRef(GameUtils.loadRecord(3375207),4);
		entries[0]=(first);
		entries[1]=(null);
		entries[2]=(last);
		GameUtils.setBuffers(entries,(short)(3),list);
		pages=((Integer)(GameUtils.resolveRef(0,GameUtils.loadRecord(-2144010223))));
		int offset=2;
		for (int page=0; page<pages; page++) {
			int intValue=(Integer)(GameUtils.resolveRef(offset,GameUtils.loadRecord(-2144010223)));
			offset+=(intValue+2);
			extra+=intValue;
		}
		total=((Integer)(GameUtils.resolveRef(64,GameUtils.loadRecord(-2144010223))));
		count=(extra+total);
		GameUtils.refreshSelector(this);
	}
	public final boolean checkInput(int i) {
		boolean handled=true;
		switch (i) {
			case 176:
				checkInput(-58);
				break;
			default:
				handled=false;
				break;
		}
		return ((handled||super.checkInput(i)));
	}
}
