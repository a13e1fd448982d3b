public final class MenuScreen extends Component {

	public MultiPartHolder soundSwitch=new MultiPartHolder();
	public CheckBoxItem optionItem;
	public ValueHolder optionSwitch=new ValueHolder();
	public CheckBoxItem soundItem;
	public PaintedSprite frame;
	public MenuScreen(int i,int j) {
		super(i,j);
	}
	public final boolean handleDrop(Widget2 widget, int i, int value) {
		boolean handled=super.handleDrop(widget,i,value);
		boolean dialogOpen=(((MainController)GameUtils.gameData.screen).menuModel.dialogs.value!=null);
		if (dialogOpen==false) {
			if (i==-128) {
				if ((widget instanceof CheckBoxItem)) {
					if (((CheckBoxItem)(widget)).kind==8) {
						Marker marker=this.marker;
						boolean visible=(value==1);
						GameUtils.setVisible(visible,marker.sprite);
						GameUtils.setVisible(visible,(Widget2)(marker.sprite));
					}
				}
			} else if (i==35) {
				CheckBoxItem selected=GameUtils.getItem(this.list.selection,this.list);
				SoundPlayer sound=((MainController)GameUtils.gameData.screen).menuModel.sound;
				if (this.soundItem==selected) {
					GameUtils.setTrackActive(0,false,sound);
				}
			}
		}
		return (handled);
	}
	public final void bindUnit() {
		super.bindUnit();
		frame=GameUtils.getPaintedSprite(record,5);
	}
	public final boolean isAllowed(int i) {
		if (i==1) {
			return (GameUtils.hasItem(1,((MainController)GameUtils.gameData.screen).menuModel.inventory.values[0]));
		}
		return (super.isAllowed(i));
	}
	public final void onKeyDown(int i) {
		if (i==1) {
			GameUtils.useItem(0,((MainController)GameUtils.gameData.screen).menuModel.inventory);
		}
	}
	public final void restoreSlots() {
		super.restoreSlots();
		Widget2 first=GameUtils.getWidget(record,9);
		Widget2 second=GameUtils.getWidget(record,10);
		GameUtils.setPosition((short)(first.x+frame.insets[0]),first.y,first);
		GameUtils.setPosition((short)(second.x+frame.insets[0]),second.y,second);
		GameUtils.setSize((short)(second.width-frame.insets[0]),second.height,second);
		ParentView parentView=this.parent;
		if (parentView!=null) {
			if (parentView.kind==39) {
				int position=GameUtils.findIndexByCode(this.list,-38);
				if (position>=0) {
					GameUtils.removeItem((ListView)this.list,position);
				}
				position=GameUtils.findIndexByCode(this.list,-8);
				if (position>=0) {
					GameUtils.removeItem((ListView)this.list,position);
				}
			}
		}
		Params params=((MainController)GameUtils.gameData.screen).menuModel.params;
		this.soundItem=GameUtils.getCheckBoxItem(GameUtils.loadRecord(720918),6);
		MultiPartHolder toggle=this.soundSwitch;
		GameUtils.startScene(GameUtils.isSoundEnabled(),toggle);
		GameUtils.attachNode((SpriteGroup)soundItem,(Widget2)toggle);
		this.soundSwitch.parent=(this);
		GameUtils.setPosition((short)(soundItem.width-this.soundSwitch.width-18),(short)((soundItem.height-this.soundSwitch.height)/2),this.soundSwitch);
		this.optionItem=GameUtils.getCheckBoxItem(GameUtils.loadRecord(720918),7);
		GameUtils.startScene(params.option,optionSwitch);
		GameUtils.attachNode((SpriteGroup)(optionItem),(Widget2)optionSwitch);
		GameUtils.setPosition((short)(optionItem.width-optionSwitch.width-18),(short)((optionItem.height-optionSwitch.height)/2),optionSwitch);
		GameUtils.layoutList(this.list,0,this.focusIndex,1);
		SpriteGroup selected=GameUtils.getItem(this.list.selection,this.list);
		Marker marker=this.marker;
		boolean visible=(selected.kind==-1);
		GameUtils.setVisible(visible,marker.sprite);
		GameUtils.setVisible(visible,(Widget2)(marker.sprite));
	}
	public final void clearSlots(int i) {
		GameUtils.commit(this.soundSwitch);
		GameUtils.commit(this.optionSwitch);
		super.clearSlots(i);
	}
	public final void clearSlots() {
		ScreenHolder sound=this.soundSwitch;
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)sound.resource);
		ResourceHolder soundResource=sound.resource;
		soundResource.source=null;
		GameUtils.setFrame(soundResource.container,soundResource);
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)(sound));
		ScreenHolder option=this.optionSwitch;
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)option.resource);
		ResourceHolder optionResource=option.resource;
		optionResource.source=null;
		GameUtils.setFrame(optionResource.container,optionResource);
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)(option));
		super.clearSlots();
	}
	public final boolean isBlockedRight(int i) {
		if (super.isBlockedRight(i)) {
			return (true);
		}
		return (false);
	}
	public final boolean checkInput(int i) {
		boolean handled=false;
		if (i==-134) {
			CheckBoxItem selected=GameUtils.getItem(this.list.selection,this.list);
			if (optionItem==selected) {
				GameUtils.switchPhase(this.optionSwitch);
				handled=true;
			}
			if (soundItem==selected) {
				GameUtils.switchPhase(this.soundSwitch);
				handled=true;
			}
		}
		if (handled==false) {
			if ((i<=-79&&i>=-119)) {
				short level=(short)(GameUtils.keyToLevel(i));
				GameUtils.selectSlot(level,GameUtils.getCache());
				GameUtils.getCache().level=level;
				handled=super.checkInput(-67);
			}
		}
		if (handled==false) {
			if (super.checkInput(i)==false) {
				return (false);
			}
		}
		return (true);
	}
}
