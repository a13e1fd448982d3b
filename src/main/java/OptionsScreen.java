/**
 * Options screen with a sound row and a second option row (items 6 and 7 of record 720918), each
 * carrying an on/off switch attached at its right edge. handleEvent acts only while no status
 * dialog is open. It shows the primary marker for checkbox rows of state 8, and event 35 on the
 * sound row turns track 0 off. dispatchCommand toggles the selected row's switch and handles
 * language picks. Settings are saved through canAdvance(1) and onFrame(1), and dispose detaches
 * both switches.
 */
public final class OptionsScreen extends GameLayer {

	public PanelHolder soundSwitch=new PanelHolder();
	public CheckBoxItem optionItem;
	public ViewNode optionSwitch=new ViewNode();
	public CheckBoxItem soundItem;
	public TextLabel frame;
	public OptionsScreen(int id,int resourceId) {
		super(id,resourceId);
	}
	public final boolean handleEvent(Widget2 widget, int event, int value) {
		// The base class handles the event first, and its result is returned unchanged, whatever
		// this method does afterwards.
		boolean handled=super.handleEvent(widget,event,value);
		boolean dialogOpen=(((MainController)GameUtils.gameData.gameSession).menuModel.statusPanel.current!=null);
		if (dialogOpen==false) {
			if (event==-128) {
				if ((widget instanceof CheckBoxItem)) {
					if (((CheckBoxItem)(widget)).state==8) {
						// The marker is shown and made active only for value 1; any other value
						// hides it.
						boolean visible=(value==1);
						GameUtils.setActive(visible,this.primaryMarker.item);
						GameUtils.setVisible(visible,(Widget2)(this.primaryMarker.item));
					}
				}
			} else if (event==35) {
				CheckBoxItem selected=GameUtils.getItem(this.holder.selected,this.holder);
				SoundPlayer sound=((MainController)GameUtils.gameData.gameSession).menuModel.soundPlayer;
				if (this.soundItem==selected) {
					// Event 35 acts only when the selected row is the sound row; it then sets
					// track 0 of the menu sound player inactive.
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
	public final boolean canAdvance(int step) {
		if (step==1) {
			return (GameUtils.persistRecords(1,((MainController)GameUtils.gameData.gameSession).menuModel.saveData.stores[0]));
		}
		return (super.canAdvance(step));
	}
	public final void onFrame(int phase) {
		if (phase==1) {
			GameUtils.saveRecord(0,((MainController)GameUtils.gameData.gameSession).menuModel.saveData);
		}
	}
	public final void bindContent() {
		super.bindContent();
		Widget2 first=GameUtils.getWidget(scene,9);
		Widget2 second=GameUtils.getWidget(scene,10);
		// Widgets 9 and 10 shift right by the first line width of label 5. Widget 10 also shrinks
		// by that width, so its right edge stays put.
		GameUtils.setOrigin((short)(first.left+frame.lineWidths[0]),first.top,first);
		GameUtils.setOrigin((short)(second.left+frame.lineWidths[0]),second.top,second);
		GameUtils.setSize((short)(second.width-frame.lineWidths[0]),second.height,second);
		if (this.previous!=null) {
			// When the previous screen has id 39, the rows coded -38 and -8 are removed. Each
			// lookup runs after the prior removal, so indexes match the current list.
			if (this.previous.screenId==39) {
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
		GameUtils.startScene(GameUtils.isSoundEnabled(),this.soundSwitch);
		GameUtils.attachNode((SpriteGroup)soundItem,(Widget2)this.soundSwitch);
		this.soundSwitch.panel=(this);
		// The switch is right-aligned 18 px from the row's right edge and centred vertically. For
		// example, a 200-wide row and a 40-wide switch give x 142.
		GameUtils.setOrigin((short)(soundItem.width-this.soundSwitch.width-18),(short)((soundItem.height-this.soundSwitch.height)/2),this.soundSwitch);
		this.optionItem=GameUtils.getCheckBoxItem(GameUtils.loadRecord(720918),7);
		GameUtils.startScene(params.enabled,optionSwitch);
		GameUtils.attachNode((SpriteGroup)(optionItem),(Widget2)optionSwitch);
		GameUtils.setOrigin((short)(optionItem.width-optionSwitch.width-18),(short)((optionItem.height-optionSwitch.height)/2),optionSwitch);
		// Layout runs after the rows are final, so the saved selection indexes the list as shown.
		GameUtils.layoutList(this.holder,0,this.savedSelection,1);
		CheckBoxItem selected=GameUtils.getItem(this.holder.selected,this.holder);
		// The marker is visible only when the selected row's state is -1.
		boolean visible=(selected.state==-1);
		GameUtils.setActive(visible,this.primaryMarker.item);
		GameUtils.setVisible(visible,(Widget2)(this.primaryMarker.item));
	}
	public final void commit(int command) {
		// Both switches refresh their status before the base class commits the command.
		GameUtils.refreshStatus(this.soundSwitch);
		GameUtils.refreshStatus(this.optionSwitch);
		super.commit(command);
	}
	public final void dispose() {
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)this.soundSwitch.screen);
		ResourceHolder soundResource=this.soundSwitch.screen;
		// Each switch's resource loses its source and is reset to its own frame index before the
		// switch itself is detached.
		soundResource.source=null;
		GameUtils.setFrame(soundResource.index,soundResource);
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)(this.soundSwitch));
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)this.optionSwitch.screen);
		ResourceHolder optionResource=this.optionSwitch.screen;
		optionResource.source=null;
		GameUtils.setFrame(optionResource.index,optionResource);
		GameUtils.attachNode((SpriteGroup)(null),(Widget2)(this.optionSwitch));
		super.dispose();
	}
	public final boolean onKeyRepeated(int key) {
		if (super.onKeyRepeated(key)) {
			return (true);
		}
		return (false);
	}
	public final boolean dispatchCommand(int command) {
		boolean handled=false;
		// Command -134 toggles whichever switch belongs to the selected row; with any other row
		// selected it stays unhandled.
		if (command==-134) {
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
			// The range -119..-79 is inclusive (41 commands). Each maps to a language that selects
			// the cache slot and is stored as chosenLanguage before controller event 167 is sent.
			if ((command<=-79&&command>=-119)) {
				short language=(short)(GameUtils.commandToLanguage(command));
				GameUtils.selectSlot(language,GameUtils.getCache());
				GameUtils.getCache().chosenLanguage=language;
				((MainController)GameUtils.gameData.gameSession).menuModel.controller.dispatch(167);
				// handled takes the base class result for -67. If that result is false, the
				// original command still goes to the base class below.
				handled=super.dispatchCommand(-67);
			}
		}
		if (handled==false) {
			// The method returns false only when neither this class nor the base class handled the
			// command.
			if (super.dispatchCommand(command)==false) {
				return (false);
			}
		}
		return (true);
	}
}
