/**
 * Note bar on one of three lanes (type 0, type 1, or any other value) whose geometry follows
 * elapsed time. onTick adds dt to elapsed and computes travel in 16.16 fixed point, then grows and
 * shifts the bar's bounds toward per-lane limits. When count is positive it also computes tail and
 * head points, copies them into the linked trail and sets the trail's visibility and ready. paint
 * draws the bar as left, stretched middle and right frames chosen by its height.
 */
public final
class NoteGem extends SpriteGroup
{
	private static final int START_SPEED = 1507;

	public SpriteSheet sprite;

	public NoteGem(int index, SustainTrail linkedSprite)
	{
		this.type = index;
		this.enabled = true;
		this.trail = linkedSprite;
	}

	public boolean ready;

	public short tailX, tailY;
	public int elapsed, count;
	public int type;
	public int mode;
	public short headX, headY;
	public boolean enabled;

	public SustainTrail trail;

	public final void onTick(int time, int dt)
	{
		int type = this.type;

		this.elapsed += dt;

		// distance travelled so far, 16.16 fixed point
		int travel = START_SPEED * this.elapsed + 1 * this.elapsed * this.elapsed / 2;
		// bottom is the integer part of travel. For example, elapsed 100 gives 1507*100 +
		// 100*100/2 = 155700, so bottom is 2.
		short bottom = (short) (travel >> 16);

		int maxX, maxW;
		short segX;
		
		if (type == 0)
		{
			maxX = 58;
			maxW = 8;

			// The start constants equal 58, 100 and 142 in 16.16. Lanes 0 and 1 move left toward
			// floors of 8 and 84, and the other lane moves right up to 160, each at its own slope
			// per travel/220.
			short x = (short) (3801088 - travel / 220 * 50 >> 16);
			segX = x > 8 ? x : 8;
		}
		else if (type == 1)
		{
			maxX = 100;
			maxW = 84;

			short x = (short) (6553600 - travel / 220 * 16 >> 16);
			segX = x > 84 ? x : 84;
		}
		else
		{
			maxX = 160;
			maxW = 142;

			short x = (short) (9306112 + travel / 220 * 18 >> 16);
			segX = x < 160 ? x : 160;
		}
		
		// Width starts at 40 and height at 12 (2621440 and 786432 shifted down 16 bits). Both grow
		// with travel/220 until clamped to 72 and 21.
		short w = (short) (2621440 + travel / 220 * 32 >> 16);
		short segWidth = w < 72 ? w : 72;
		
		short segHeight = (short) (786432 + travel / 220 * 9 >> 16);
		segHeight = segHeight < 21 ? segHeight : 21;

		if (this.enabled)
			GameUtils.setBounds(segX, (short) (bottom - segHeight),
				segWidth, segHeight, this);

		if (this.count > 0)
		{
			// The tail lags by 500 of elapsed per count. Before it starts, it is parked at y -2
			// and x 20 past the lane's start edge.
			int tailTime = this.elapsed - 500 * this.count;
			if (tailTime < 0)
			{
				tailY = (short) -2;
				tailX = (short) ((type == 0 || type == 1) ? (maxX + 20) : (maxW + 20));
			}
			else
			{
				int tailDist = (START_SPEED * tailTime) + (1 * tailTime * tailTime / 2);
				this.tailY = (short) (tailDist >> 16);
				tailDist = tailDist / 220;
				int tailX = (type == 0 || type == 1) ? ((maxX + 20) << 16) + (tailDist * (maxW + 36 - maxX - 20))
										: ((maxW + 20) << 16) + (tailDist * (maxX + 36 - maxW - 20));

				this.tailX = (short) (tailX >> 16);
			}

			// in these modes the segment stops at the bottom line
			if ((this.mode == 1 || this.mode == 5) && bottom - segHeight >= 155)
			{
				// For the pinned head, y 155 is converted to 16.16 and divided by 220, like the
				// distances in the other cases.
				this.headY = 155;
				int headX = (type == 0 || type == 1) ? ((maxX + 20) << 16) + ((this.headY << 16) / 220 * (maxW + 36 - maxX - 20))
										: ((maxW + 20) << 16) + ((this.headY << 16) / 220 * (maxX + 36 - maxW - 20));
				this.headX = (short) (headX >> 16);
			}
			else
			{
				int headDist = travel - (segHeight << 16);
				headDist = headDist / 220;
				// On lanes 0 and 1, x moves from maxX + 20 by (maxW + 16 - maxX) per unit of
				// distance/220; the other lane swaps maxX and maxW. Lane 0 starts at 78 and moves
				// -34 per unit.
				int headX = (type == 0 || type == 1) ? ((maxX + 20) << 16) + (headDist * (maxW + 36 - maxX - 20))
										: ((maxW + 20) << 16) + (headDist * (maxX + 36 - maxW - 20));

				this.headX = (short) (headX >> 16);
				this.headY = (short) (bottom - segHeight);
			}

			this.trail.tailX = this.tailX;
			this.trail.tailY = this.tailY;
			this.trail.x = this.headX;
			this.trail.y = this.headY;

			// The trail is hidden once its tail is below y 155 or its head is above y 0, and ready
			// copies that visibility.
			if (this.trail.tailY > 155 || this.trail.y < 0)
				this.trail.visible3 = false;
			else
				this.trail.visible3 = true;

			this.ready = trail.visible3;
		}
	}

	public final void paint(RenderTarget g)
	{
		// The frame triple is chosen by height. Heights of 12 or less use frames 0..2, and height
		// 21 uses frames 27..29 (9 * 3).
		int index = this.height - 12;
		if (index < 0)
			index = 0;

		index *= 3;

		if (this.enabled)
		{
			short leftWidth = GameUtils.getFrameWidth(index, sprite),
				  rightWidth = GameUtils.getFrameWidth(index + 2, sprite);

			GameUtils.drawFrame(index, g, (short) (this.left + (short) 0), this.top, leftWidth, this.height, false, false, false, false, sprite);
			// The middle frame fills the width left between the two caps. Its call differs from
			// the caps' calls only in the third boolean.
			GameUtils.drawFrame(index + 1, g, (short) (this.left + leftWidth), this.top, (short) (this.width - leftWidth - rightWidth), this.height, false, false, true, false, sprite);

			GameUtils.drawFrame(index + 2, g, (short) (this.left + this.width - rightWidth), this.top, rightWidth, this.height, false, false, false, false, sprite);
		}
	}
	
}
