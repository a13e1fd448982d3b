/**
 * Shows one song's part screen in one of two layouts chosen by side. loadContent gathers scene
 * nodes, icons, four slot sheets and four tile sets. bindContent builds the caption from the
 * current stage's song, then fills the list: side 0 has four rows with scores, and side 1 has
 * three rows centred with the list graphic. update starts the scroller after 2000 of elapsed time.
 * dispatchCommand turns instrument and difficulty picks into stage fields before forwarding a
 * follow-up command. dispose releases everything only when bindContent ran.
 */
public final
class PartScreen extends GameLayer
{
	public int side;
	public int elapsed;

	public short[][] tileData;
	public ColorRect layout;
	public ByteRecord[] tiles;
	public SpriteSheet[] slots;

	public ResourceHolder panel, footer;
	public EntityGroup scroller;
	public SpriteGroup list, title;
	public TextLabel caption;

	public SpriteSheet icon;
	public SpriteSheet altIcon;

	public ImageWidget cursor;
	public Scroller timer5;

	public PartScreen(int x, int y, int side)
	{
		super(x, y);
		tileData = null;
		tiles = null;
		slots = null;
		this.side = side;
	}
	
	public final void loadContent()
	{
		super.loadContent();
		caption = GameUtils.getPaintedSprite(scene, 4); 
		title = GameUtils.getSpriteGroup(scene, 5);
		list = GameUtils.getSpriteGroup(scene, 7);

		icon = GameUtils.getSegmentData(GameUtils.loadRecord(229383), 1);
		altIcon = GameUtils.getSegmentData(GameUtils.loadRecord(229383), 0);

		slots = new SpriteSheet[4];
		for (int j = 0; j < 4; j++) slots[j] = GameUtils.getSegmentData(scene, 17 + j);

		panel = GameUtils.getResourceHolder(scene, 21);
		footer = GameUtils.getResourceHolder(scene, 22);

		tiles = new ByteRecord[4];
		tileData = new short[4][];
		for (int j = 0; j < 4; j++)
		{
			tileData[j] = GameUtils.getShortArrayAt(scene, 13 + j);
			tiles[j] = GameUtils.getDataSource(GameUtils.loadRecord(32769), 219 + j);
		}

		layout = GameUtils.getPaletteState(scene, 11);

		cursor = GameUtils.getCursor(scene, 12);
		scroller = GameUtils.getEntityGroup(scene, 30);

		// Only side 1 sets text on label 8, using entry 3 of the record.
		if (side == 1)
		{
			TextLabel label = GameUtils.getPaintedSprite(scene, 8);
			GameUtils.setLabelText(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 3), true, label);
		}
	}
	
	public final void attachRoot()
	{
		super.attachRoot();
		GameUtils.layoutScreen(this);
		GameUtils.updateFlag(true, panel);
	}
	
	public final void bindContent()
	{
		super.bindContent();
		// This sets bit 0 of the holder mode and keeps its other bits.
		this.holder.mode |= 1;

		timer5 = new Scroller(false, false, 1000, 33, 1);

		Stage stage = GameUtils.currentSlotSet(GameUtils.getMenu());
		int songIndex = stage.songIndex;
		
		ShortKey text = new ShortKey();

		// A locked stage shows entry 63 of the text record. Otherwise the caption reads the song's
		// name, " - ", then its description.
		if (stage.isLocked())
		{
			GameUtils.appendShorts(GameUtils.getShortKey(GameUtils.loadRecord(-2143682462), 63).bits, text);
		}
		else
		{
			Song song = GameUtils.getLabelTable().actors[songIndex];

			GameUtils.appendShorts(song.name.bits, text);
			GameUtils.appendShorts(GameUtils.stringToArray(" - ").bits, text);
			GameUtils.appendShorts(song.description.bits, text);
		}

		GameUtils.setLabelText(text, true, caption);

		BitmapFont font = caption.font;
		// The caption is resized to the measured width of its text, keeping its height.
		GameUtils.setSize((short) GameUtils.textWidth(GameUtils.currentKey(caption), font), caption.height, caption);

		GameUtils.attachLink(title, timer5);
		Stage current = GameUtils.currentSlotSet(GameUtils.getMenu());

		int group = current.songIndex;

		// Side 0 gets four rows from items 23..26, and side 1 gets three rows from items 27..29.
		int rowCount = (side == 0) ? 4 : 3, offset = (side == 0) ? 0 : 4;
		GameUtils.setCapacity(rowCount, (ListView) holder);

		for (int i = 0; i < rowCount; i++)
		{
			CheckBoxItem item = GameUtils.getCheckBoxItem(GameUtils.loadRecord(819225), 23 + offset + i);
			GameUtils.insertRow(holder, item, i);
		}

		if (side == 0)
		{
			// Rows are visited last to first, and j is both the row index and the cell column
			// within the song's group.
			for (int j = holder.itemCount - 1; j > -1; j--)
			{
				CheckBoxItem row = GameUtils.getItem(j, holder);
				int score = ((MainController) GameUtils.gameData.gameSession).menuModel.frame.cells[group][j];
				// Rows of a locked stage or with no score get their name label centred vertically.
				// For example, a 30-high parent and a 12-high label give y 9.
				if (current.isLocked() || score == 0)
				{
					Widget2 label = (TextLabel) GameUtils.nodeAt(0, (SpriteGroup) GameUtils.nodeAt(0, row));
					GameUtils.setOrigin(label.left, (short) ((label.parentGroup.height - label.height) / 2), label);
				}

				if (!current.isLocked())
				{
					TextLabel scoreLabel = (TextLabel) GameUtils.nodeAt(1, (SpriteGroup) GameUtils.nodeAt(0, row));
					// A zero score leaves the score label text unchanged.
					if (score != 0)
					{
						// A 9-short buffer is cleared before formatNumber writes the score digits
						// into it.
						short[] digits = new short[9];
						GameUtils.clearShorts(digits, 9);
						GameUtils.formatNumber(digits, score);
						GameUtils.setLabelText(new ShortKey(digits), true, scoreLabel);
					}
				}
			}
		}
		else
		{
			// x is a vertical offset that centres the list, a 2 px gap and the 75-high holder
			// within 240. A 40-high list gives (240 - 117) / 2 = 61, and the holder then sits at y
			// 103.
			int x = (240 - (77 + list.height)) / 2;
			GameUtils.setOrigin(list.left, (short) x, list);
			GameUtils.setOrigin((short) 4, (short) (x + list.height + 2), holder);
			GameUtils.setSize(holder.width, (short) (75), holder);
			GameUtils.setSize(holder.width, (short) (75), holder.viewport);
		}

		GameUtils.updateTile(this);
		GameUtils.layoutList(holder, 6, savedSelection, 1);

		// The first tile set is given to the cursor as its owner.
		GameUtils.setOwner(tiles[0], cursor);
		GameUtils.addListener((EventAdapter) scroller);
		GameUtils.addListener((EventAdapter) root);

		if (side == 0)
			GameUtils.updateFlag(false, list);
		else
			GameUtils.setFrame(stage.instrument + 1, (ResourceHolder) GameUtils.nodeAt(1, list));
	}
	
	public final void update(int time, int dt)
	{
		elapsed += dt;
		// Once elapsed passes 2000, the scroller is unstopped on every later update.
		if (elapsed > 2000) scroller.stopped = false;
	}
	
	public final boolean handleEvent(Widget2 source, int type, int id)
	{
		boolean handled = false;
		boolean dialogShown = ((MainController) GameUtils.gameData.gameSession).menuModel.statusPanel.current != null;
		// On event -127 for a state-5 row, linked rows get font 9 on both labels when locked and
		// font 6 otherwise. The event counts as handled even when the row is not linked.
		if (!dialogShown && type == -127 && source instanceof CheckBoxItem)
		{
			CheckBoxItem item = (CheckBoxItem) source;
			if (item.state == 5)
			{
				if (item.linked)
				{
					TextLabel label = (TextLabel) GameUtils.nodeAt(0, (SpriteGroup) GameUtils.nodeAt(0, item));
					TextLabel scoreLabel = (TextLabel) GameUtils.nodeAt(1, (SpriteGroup) GameUtils.nodeAt(0, item));

					if (item.locked)
					{
						BitmapFont font = GameUtils.getFont(GameUtils.loadRecord(3375207), 9);
						BitmapFont scoreFont = GameUtils.getFont(GameUtils.loadRecord(3375207), 9);
						GameUtils.setFont(font, label);
						GameUtils.setFont(scoreFont, scoreLabel);
					}
					else
					{
						BitmapFont font = GameUtils.getFont(GameUtils.loadRecord(3375207), 6);
						BitmapFont scoreFont = GameUtils.getFont(GameUtils.loadRecord(3375207), 6);
						GameUtils.setFont(font, label);
						GameUtils.setFont(scoreFont, scoreLabel);
					}
				}
				handled = true;
			}
		}
		else
		{
			if (!dialogShown && type == -126 && source instanceof CheckBoxItem)
			{
				CheckBoxItem item = (CheckBoxItem) source;
				if (item.state == 5)
				{
					ResourceHolder mark = (ResourceHolder) GameUtils.nodeAt(3, (SpriteGroup) GameUtils.nodeAt(0, item));

					// On event -126 for a state-5 row, the row's fourth node takes the opposite of
					// linked.
					GameUtils.updateFlag(!item.linked, mark);
				}
			}
		}

		// A -111 event from the holder re-lays out the screen whether or not the event was handled
		// above.
		if (source == holder && type == -111) GameUtils.layoutScreen(this);
		if (!handled)
			if (!super.handleEvent(source, type, id))
				return false;

		return true;
	}
	
	public final void dispose()
	{
		// Cleanup is keyed on timer5, so it runs only after bindContent; a second dispose goes
		// straight to the base class.
		if (timer5 != null)
		{
			GameUtils.attachLink((SpriteGroup) null, timer5);
			timer5 = null;

			for (int j = 0; j < 4; j++)
			{
				if (tileData != null)
				{
					if (tileData[j] != null) tileData[j] = null;
				}
				if (tiles != null)
				{
					if (tiles[j] != null) tiles[j] = null;
				}
			}
			if (tileData != null) tileData = null;
			if (tiles != null) tiles = null;
			if (layout != null) layout = null;
			if (slots != null)
			{
				for (int j = 0; j < 4; j++)
				{
					if (slots[j] != null) slots[j] = null;
				}
				slots = null;
			}
			if (scroller != null)
			{
				scroller.position = 0;
				scroller.stopped = true;
				GameUtils.removeListener((EventAdapter) scroller);
			}
			if (root != null)
			{
				GameUtils.removeListener((EventAdapter) root);
			}
		}
		super.dispose();
	}

	public final boolean dispatchCommand(int command)
	{
		boolean handled = false;
		switch (command)
		{
			case 147:
			case 146:
			case 148:
			case 149:
				int index = -1;
				// The mapping is 147 to 0, 146 to 1, 148 to 2 and 149 to 3. The command then
				// becomes 135, which goes to the base class because handled stays false.
				switch (command)
				{
					case 147: index = 0; break;
					case 148: index = 2; break;
					case 149: index = 3; break;
					case 146: index = 1; break;
				}
				GameUtils.currentSlotSet(GameUtils.getMenu()).instrument = index;
				command = 135;
				break;
			case 150:
			case 151:
			case 152:
				{
					// index is the variable declared in the case above, reused here. The mapping
					// is 150 to 0, 151 to 1 and 152 to 2, and the command becomes 221.
					index = -1;
					switch (command)
					{
						case 150: index = 0; break;
						case 152: index = 2; break;
						case 151: index = 1; break;
					}
					GameUtils.currentSlotSet(GameUtils.getMenu()).difficulty = index;
					command = 221;
				}
				break;
			case 186:
				// Command 186 re-lays out the screen and reselects the saved row without reaching
				// the base class.
				GameUtils.layoutScreen(this);
				GameUtils.selectItem(savedSelection, false, false, true, holder);
				handled = true;
				break;
		}

		if (!handled)
		{
			if (!super.dispatchCommand(command)) return false;
		}

		return true;
	}
}
