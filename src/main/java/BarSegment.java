public final
class BarSegment extends SpriteGroup
{
	private static final int __freqX10000 = 1507;

	public SegmentData sprite;

	public BarSegment(int index, ShadowSprite linkedSprite)
	{
		this.type = index;
		this.enabled = true;
		this.state = linkedSprite;
	}

	public boolean ready;

	public short xPos, yPos;
	public int elapsed, count;
	public int type;
	public int mode;
	public short angle, offset;
	public boolean enabled;

	public ShadowSprite state;

	public final void onSelect(int time, int dt)
	{
		int type = this.type;

		this.elapsed += dt;

		// distance travelled so far, 16.16 fixed point
		int cur_pos = __freqX10000 * this.elapsed + 1 * this.elapsed * this.elapsed / 2;
		short cur_y = (short) (cur_pos >> 16);

		int maxX, maxW;
		short minX;
		
		if (type == 0)
		{
			maxX = 58;
			maxW = 8;

			short cur_x = (short) (3801088 - cur_pos / 220 * 50 >> 16);
			minX = cur_x > 8 ? cur_x : 8;
		}
		else if (type == 1)
		{
			maxX = 100;
			maxW = 84;

			short cur_x = (short) (6553600 - cur_pos / 220 * 16 >> 16);
			minX = cur_x > 84 ? cur_x : 84;
		}
		else
		{
			maxX = 160;
			maxW = 142;

			short cur_x = (short) (9306112 + cur_pos / 220 * 18 >> 16);
			minX = cur_x < 160 ? cur_x : 160;
		}
		
		short cur_w = (short) (2621440 + cur_pos / 220 * 32 >> 16);
		short minW = cur_w < 72 ? cur_w : 72;
		
		short cur_x_2 = (short) (786432 + cur_pos / 220 * 9 >> 16);
		cur_x_2 = cur_x_2 < 21 ? cur_x_2 : 21;

		if (this.enabled)
			GameUtils.setBounds(minX, (short) (cur_y - cur_x_2),
				minW, cur_x_2, this);

		if (this.count > 0)
		{
			int _count = this.elapsed - 500 * this.count;
			if (_count < 0)
			{
				yPos = (short) -2;
				xPos = (short) ((type == 0 || type == 1) ? (maxX + 20) : (maxW + 20));
			}
			else
			{
				int __cur_y = (__freqX10000 * _count) + (1 * _count * _count / 2);
				this.yPos = (short) (__cur_y >> 16);
				__cur_y = __cur_y / 220;
				int __cur_x = (type == 0 || type == 1) ? ((maxX + 20) << 16) + (__cur_y * (maxW + 36 - maxX - 20))
										: ((maxW + 20) << 16) + (__cur_y * (maxX + 36 - maxW - 20));

				this.xPos = (short) (__cur_x >> 16);
			}

			// in these modes the segment stops at the bottom line
			if ((this.mode == 1 || this.mode == 5) && cur_y - cur_x_2 >= 155)
			{
				this.offset = 155;
				int __cur_x = (type == 0 || type == 1) ? ((maxX + 20) << 16) + ((this.offset << 16) / 220 * (maxW + 36 - maxX - 20))
										: ((maxW + 20) << 16) + ((this.offset << 16) / 220 * (maxX + 36 - maxW - 20));
				this.angle = (short) (__cur_x >> 16);
			}
			else
			{
				int __cur_y = cur_pos - (cur_x_2 << 16);
				__cur_y = __cur_y / 220;
				int __cur_x = (type == 0 || type == 1) ? ((maxX + 20) << 16) + (__cur_y * (maxW + 36 - maxX - 20))
										: ((maxW + 20) << 16) + (__cur_y * (maxX + 36 - maxW - 20));

				this.angle = (short) (__cur_x >> 16);
				this.offset = (short) (cur_y - cur_x_2);
			}

			ShadowSprite sprite = this.state;
			sprite.z = (short) this.xPos;
			sprite.height2 = (short) this.yPos;
			sprite.x = (short) this.angle;
			sprite.y = (short) this.offset;

			if (sprite.height2 > 155 || sprite.y < 0)
				sprite.visible3 = false;
			else
				sprite.visible3 = true;

			this.ready = state.visible3;
		}
	}

	public final void paint(Particle g)
	{
		int index = this.height - 12;
		if (index < 0)
			index = 0;

		index *= 3;

		if (this.enabled)
		{
			short width2 = (short) GameUtils.getSlot6(index, sprite),
				  width4 = (short) GameUtils.getSlot6(index + 2, sprite);
			short scaleY = (short) this.height;

			GameUtils.drawFrame(index, g, (short) (this.left + (short) 0), this.top, width2, scaleY, false, false, false, false, sprite);
			GameUtils.drawFrame(index + 1, g, (short) (this.left + (short) width2), this.top, (short) (this.width - width2 - width4), scaleY, false, false, true, false, sprite);

			GameUtils.drawFrame(index + 2, g, (short) (this.left + this.width - width4), this.top, (short) width4, scaleY, false, false, false, false, sprite);
		}
	}
	
}
