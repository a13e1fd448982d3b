public final class MenuScreen extends GameLayer {

	public PanelHolder soundSwitch=new PanelHolder();
	public CheckBoxItem optionItem;
	public ViewNode optionSwitch=new ViewNode();
	public CheckBoxItem soundItem;
	public PaintedSprite frame;
	public MenuScreen(int i,int j) {
		super(i,j);
	}
	public final boolean handleDrop(Widget2 widget, int i, int value) {
		boolean handled=super.handleDrop(widget,i,value);
		boolean dialogOpen=(((MainController)GameUtils.gameData.gameSession).menuModel.statusPanel.panel!=null);
		if (dialogOpen==false) {
			if (i==-128) {
				if ((widget instanceof CheckBoxItem)) {
					if (((CheckBoxItem)(widget)).state==8) {
						Marker marker=this.primaryMarker;
						boolean visible=(value==1);
						GameUtils.setActive(visible,marker.cursor);
						GameUtils.setVisible(visible,(Widget2)(marker.cursor));
					}
				}
			} else if (i==35) {
				CheckBoxItem selected=GameUtils.getItem(this.holder.selected,this.holder);
				SoundPlayer sound=((MainController)GameUtils.gameData.gameSession).menuModel.soundPlayer;
				if (this.soundItem==selected) {
					GameUtils.setTrackActive(0,false,sound);
				}
			}
		}
		return (handled);
	}
	public final void loadContent() {
		super.loadContent();
		frame=GameUtils.getPaintedSprite(scene,5);
	}
	public final boolean canAdvance(int i) {
		if (i==1) {
			return (GameUtils.persistRecords(1,((MainController)GameUtils.gameData.gameSession).menuModel.buttonPair.stores[0]));
		}
		return (super.canAdvance(i));
	}
	public final void onFrame(int i) {
		if (i==1) {
			GameUtils.saveRecord(0,((MainController)GameUtils.gameData.gameSession).menuModel.buttonPair);
		}
	}
	public final void bindContent() {
		super.bindContent();
		Widget2 first=GameUtils.getWidget(scene,9);
		Widget2 second=GameUtils.getWidget(scene,10);
		GameUtils.setOrigin((short)(first.left+frame.lineWidths[0]),first.top,first);
		GameUtils.setOrigin((short)(second.left+frame.lineWidths[0]),second.top,second);
		GameUtils.setPosition((short)(second.width-frame.lineWidths[0]),second.height,second);
		Component parentView=this.previous;
		if (parentView!=null) {
			if (parentView.screenId==39) {
				int position=GameUtils.findIndexByCode(this.holder,-38);
				if (position>=0) {
					GameUtils.removeItem((ListView)this.holder,position);
				}
				position=GameUtils.findIndexByCode(this.holder,-8);
				if (position>=0) {
					GameUtils.removeItem((ListView)this.holder,position);
				}
			}
		}
		NumberParams params=((MainController)GameUtils.gameData.gameSession).menuModel.numberParams;
		this.soundItem=GameUtils.getCheckBoxItem(GameUtils.loadRecord(720918),6);
		PanelHolder toggle=this.soundSwitch;
		GameUtils.startScene(GameUtils.isSoundEnabled(),toggle);
		GameUtils.attachNode((SpriteGroup)soundItem,(Widget2)toggle);
		this.soundSwitch.panel=(this);
		GameUtils.setOrigin((short)(soundItem.width-this.soundSwitch.width-18),(short)((soundItem.height-this.soundSwitch.height)/2),this.soundSwitch);
		this.optionItem=GameUtils.getCheckBoxItem(GameUtils.loadRecord(720918),7);
		GameUtils.startScene(params.enabled,optionSwitch);
		GameUtils.attachNode((SpriteGroup)(optionItem),(Widget2)optionSwitch);
		GameUtils.setOrigin((short)(optionItem.width-optionSwitch.width-18),(short)((optionItem.height-optionSwitch.height)/2),optionSwitch);
		GameUtils.layoutList(this.holder,0,this.savedStage,1);
		CheckBoxItem selected=GameUtils.getItem(this.holder.selected,this.holder);
		Marker marker=this.primaryMarker;
		boolean visible=(selected.state==-1);
		GameUtils.setActive(visible,marker.cursor);
		GameUtils.setVisible(visible,(Widget2)(marker.cursor));
	}
	public final void commit(int i) {
		GameUtils.refreshStatus(this.soundSwitch);
		GameUtils.refreshStatus(this.optionSwitch);
		super.commit(i);
	}
	public final void dispose() {
		ScreenHolder sound=this.soundSwitch;
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)sound.screen);
		ResourceHolder soundResource=sound.screen;
		soundResource.source=null;
		GameUtils.setFrame(soundResource.index,soundResource);
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)(sound));
		ScreenHolder option=this.optionSwitch;
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)option.screen);
		ResourceHolder optionResource=option.screen;
		optionResource.source=null;
		GameUtils.setFrame(optionResource.index,optionResource);
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)(option));
		super.dispose();
	}
	public final boolean onKeyRepeated(int i) {
		if (super.onKeyRepeated(i)) {
			return (true);
		}
		return (false);
	}
	public final boolean dispatchCommand(int i) {
		boolean handled=false;
		if (i==-134) {
			CheckBoxItem selected=GameUtils.getItem(this.holder.selected,this.holder);
			if (optionItem==selected) {
				GameUtils.applyVisibility(this.optionSwitch);
				handled=true;
			}
			if (soundItem==selected) {
				GameUtils.applyPanel(this.soundSwitch);
				handled=true;
			}
		}
		if (handled==false) {
			if ((i<=-79&&i>=-119)) {
				short level=(short)(GameUtils.keyToLevel(i));
				GameUtils.selectSlot(level,GameUtils.getCache());
				GameUtils.getCache().mode=level;
				((MainController)GameUtils.gameData.gameSession).menuModel.controller.dispatch(167);
				handled=super.dispatchCommand(-67);
			}
		}
		if (handled==false) {
			if (super.dispatchCommand(i)==false) {
				return (false);
			}
		}
		return (true);
	}
}
