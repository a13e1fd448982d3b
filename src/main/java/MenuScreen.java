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
		boolean dialogOpen=(((MainController)Engine.holder.screen).menuModel.dialogs.value!=null);
		if (dialogOpen==false) {
			if (i==-128) {
				if ((widget instanceof CheckBoxItem)) {
					if (((CheckBoxItem)(widget)).kind==8) {
						Marker marker=this.marker;
						boolean visible=(value==1);
						Engine.setSpriteVisible(visible,marker.sprite);
						Engine.setWidgetVisible(visible,(Widget2)(marker.sprite));
					}
				}
			} else if (i==35) {
				CheckBoxItem selected=Engine.getSelectedItem(this.list.selection,this.list);
				SoundPlayer sound=((MainController)Engine.holder.screen).menuModel.sound;
				if (this.soundItem==selected) {
					Engine.setChannelEnabled(0,false,sound);
				}
			}
		}
		return (handled);
	}
	public final void bindUnit() {
		super.bindUnit();
		frame=Engine.getPaintedSprite(record,5);
	}
	public final boolean isAllowed(int i) {
		if (i==1) {
			return (Engine.hasItem(1,((MainController)Engine.holder.screen).menuModel.inventory.values[0]));
		}
		return (super.isAllowed(i));
	}
	public final void onKeyDown(int i) {
		if (i==1) {
			Engine.useItem(0,((MainController)Engine.holder.screen).menuModel.inventory);
		}
	}
	public final void restoreSlots() {
		super.restoreSlots();
		Widget2 first=Engine.getWidget(record,9);
		Widget2 second=Engine.getWidget(record,10);
		Engine.setPosition((short)(first.x+frame.insets[0]),first.y,first);
		Engine.setPosition((short)(second.x+frame.insets[0]),second.y,second);
		Engine.setSize((short)(second.width-frame.insets[0]),second.height,second);
		ParentView parentView=this.parent;
		if (parentView!=null) {
			if (parentView.kind==39) {
				int position=Engine.indexOf(this.list,-38);
				if (position>=0) {
					Engine.removeAt((ListView)this.list,position);
				}
				position=Engine.indexOf(this.list,-8);
				if (position>=0) {
					Engine.removeAt((ListView)this.list,position);
				}
			}
		}
		Params params=((MainController)Engine.holder.screen).menuModel.params;
		this.soundItem=Engine.getCheckBox(Engine.loadRecord(720918),6);
		MultiPartHolder toggle=this.soundSwitch;
		Engine.setToggleState(Engine.isSoundEnabled(),toggle);
		Engine.attach((SpriteGroup)soundItem,(Widget2)toggle);
		this.soundSwitch.parent=(this);
		Engine.setPosition((short)(soundItem.width-this.soundSwitch.width-18),(short)((soundItem.height-this.soundSwitch.height)/2),this.soundSwitch);
		this.optionItem=Engine.getCheckBox(Engine.loadRecord(720918),7);
		Engine.setOptionValue(params.option,optionSwitch);
		Engine.attach((SpriteGroup)(optionItem),(Widget2)optionSwitch);
		Engine.setPosition((short)(optionItem.width-optionSwitch.width-18),(short)((optionItem.height-optionSwitch.height)/2),optionSwitch);
		Engine.selectItem(this.list,0,this.focusIndex,1);
		SpriteGroup selected=Engine.getSelectedItem(this.list.selection,this.list);
		Marker marker=this.marker;
		boolean visible=(selected.kind==-1);
		Engine.setSpriteVisible(visible,marker.sprite);
		Engine.setWidgetVisible(visible,(Widget2)(marker.sprite));
	}
	public final void clearSlots(int i) {
		Engine.commit(this.soundSwitch);
		Engine.commit(this.optionSwitch);
		super.clearSlots(i);
	}
	public final void clearSlots() {
		ScreenHolder sound=this.soundSwitch;
		Engine.attach((SpriteGroup)(null),(Widget2)sound.resource);
		ResourceHolder soundResource=sound.resource;
		soundResource.source=null;
		Engine.refreshResource(soundResource.container,soundResource);
		Engine.attach((SpriteGroup)(null),(Widget2)(sound));
		ScreenHolder option=this.optionSwitch;
		Engine.attach((SpriteGroup)(null),(Widget2)option.resource);
		ResourceHolder optionResource=option.resource;
		optionResource.source=null;
		Engine.refreshResource(optionResource.container,optionResource);
		Engine.attach((SpriteGroup)(null),(Widget2)(option));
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
			CheckBoxItem selected=Engine.getSelectedItem(this.list.selection,this.list);
			if (optionItem==selected) {
				Engine.toggle(this.optionSwitch);
				handled=true;
			}
			if (soundItem==selected) {
				Engine.toggle(this.soundSwitch);
				handled=true;
			}
		}
		if (handled==false) {
			if ((i<=-79&&i>=-119)) {
				short level=(short)(Engine.keyToLevel(i));
				Engine.applyLevel(level,Engine.getConfig());
				Engine.getConfig().level=level;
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
