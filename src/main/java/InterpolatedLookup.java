/**
 * Samples a keyframe curve held in params at a looping tick and writes the resulting values into
 * slots. The result is either a blend of two keyframes or row i0 as read. It then reports to
 * target through onItem: an extra call on the first tick while flags is 0, one call every tick,
 * and a call with true when any of slots 0 to 3 differs from slots 4 to 7.
 */
public final
class InterpolatedLookup extends ScriptNode
{
	public InterpolatedLookup()
	{
		super();
	}

	public short[] params;

	public InterpolatedLookup(short[] p)
	{
		params = p;
	}

	public final void onTick(int time, int dt)
	{
		if (target == null) return;
		short[] curve = params;
		int[] dest = slots;
		int n = curve[1];
		// Loop length in ticks is curve[6] shifted by curve[4]; zero means time is used unwrapped.
		int totalTicks = curve[6] << curve[4];
		int tick = time;
		int[] scratch = GameUtils.counters;
		// wrap the time into the looping range
		if (totalTicks != 0)
		{
			// Java's % keeps the sign of time, so time -5 with 100 ticks gives -5, and the next
			// line moves it to 95.
			int k = time % totalTicks;
			if (k < 0) k += totalTicks;
			tick = k;
		}
		int i;
		int i0 = GameUtils.findTupleIndex(tick, curve);
		GameUtils.readRow(i0, scratch, 0, curve);
		samples:
		{
			if (curve[5] == 1)
			{
				GameUtils.readRow(i0 + 1, scratch, 4, curve);
				if (curve[2] > 2)
				{
					int tj = i0 + 1;
					int lastT, spanVal, offset;
					int alpha;
					{
						lastT = curve[8 + i0];
						lastT = lastT << curve[4];
						offset = tick;
						if (tj < curve[0]) spanVal = (curve[8 + tj] << curve[4]) - lastT;
						else
						{
							offset = tick;
							spanVal = 0;
							if (curve[6] != 0)
							{
								spanVal = ((curve[6] << curve[4]) - lastT)
									+ (curve[8] << curve[4]);
								// A tick below the last key has wrapped past the loop end, so
								// adding the loop length keeps the offset measured from lastT.
								if (tick < lastT) offset = tick + (curve[6] << curve[4]);
							}
						}
						// Alpha is in 16.16 fixed point: lastT 100, next key 140 and tick 120 give
						// (20 << 16) / 40 = 32768, an equal blend.
						if (spanVal == 0) alpha = (int) (1l << 16);
						else alpha = (offset - lastT << 16) / spanVal;
					}
					{
						// linear blend of the two keyframes, 16.16 fixed point
						for (i = 0; i < n; i++) dest[i] = (int) (((long) scratch[i] * ((1l << 16) - alpha) + (long) scratch[4 + i] * alpha) >> 16);
					}
					break samples;
				}
				else
				{
					int j0 = GameUtils.clampIndex(i0, curve);
					int j = GameUtils.clampIndex(i0 + 1, curve);
					int T0 = curve[8 + j0] << curve[4];
					int T1 = curve[8 + j] << curve[4];
					if (j0 > j)
					{
						if (tick < T1) tick += totalTicks;
						T1 += totalTicks;
					}
					int span = T1 - T0, k = tick;
					if (span != 0)
					{
						int h = span >> 1;
						int hh;
						if (h < 0) hh = -h;
						else hh = h;
						h = hh;
						for (i = 0; i < n; i++)
						{
							int num = (T1 - k) * scratch[i] + (k - T0) * scratch[4 + i];
							// Rounds to nearest despite division truncating toward zero: with span
							// 10 (h 5), 25 becomes 30/10 = 3 and -23 becomes -27/10 = -2.
							if (num < 0) num += -h + 1;
							else num += h;
							scratch[i] = num / span;
						}
					}
				}
			}
			// Taken when curve[5] is not 1, which keeps row i0 as read, and after the rounded
			// path, which reuses scratch.
			for (i = 0; i < n; i++) dest[i] = scratch[i];
		}
		if (target == null) return;
		if (flags == 0)
		{
			target.onItem(offset, false, this);
			flags = 1;
		}
		boolean changed = false;
		{
			if (kind == 1) GameUtils.copy4(8, 4, this);
			target.onItem(offset, false, this);
			for (i = 0; i < 4; i++)
			{
				int v = slots[i];
				if (kind == 1) v += slots[8];
				if (slots[4 + i] != v) changed = true;
			}
			if (kind == 1) GameUtils.copy4(4, 8, this);
		}
		if (changed)
			target.onItem(offset, true, this);
	}
}
