/*
 * Tests TileWall directly, with no game running. It checks that the shuffle holds four of each
 * code, that arranged patterns land in the tiles one seat's draws take, and that the dead wall is
 * drawn from the back. It also checks that replaceTile and listTilesOfSuit act only on the undrawn
 * part, from getDrawPos() up to 136 - getDrawnCount().
 */
package taltanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class TileWallTest
{
	private static byte[] counts(TileWall wall)
	{
		byte[] counts = new byte[38];
		for(int i = 0; i < 136; i++)
			counts[wall.getTile(i)]++;
		return counts;
	}

	/** The tiles that the 1st, 3rd and 5th (set A) or 2nd, 4th and 6th (set B) drawFour give. */
	private static byte[] dealt(TileWall wall, int set)
	{
		byte[] tiles = new byte[12];
		for(int call = 0; call < 6; call++)
		{
			byte[] four = wall.drawFour();
			// Calls alternate between the two sets, so set 0 takes calls 0, 2 and 4 into slots 0,
			// 4 and 8 of the result.
			if(call % 2 == set)
				System.arraycopy(four, 0, tiles, call / 2 * 4, 4);
		}
		return tiles;
	}

	@Test
	public void shuffledWallHoldsFourOfEachCode()
	{
		byte[] counts = counts(new TileWall());
		for(int code = 1; code < 38; code++)
			assertEquals("code " + code, code % 10 == 0 || code > 37 ? 0 : 4, counts[code]);
	}

	@Test
	public void arrangedPatternIsDealtToItsSlotSet()
	{
		TileWall wall = new TileWall();
		wall.arrangeTiles((byte)0, (byte)16);
		// The first argument picks the set: 0 gives set A and 1 gives set B.
		assertArrayEquals(new byte[] {1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4}, dealt(wall, 0));

		wall.shuffle();
		wall.arrangeTiles((byte)1, (byte)21);
		assertArrayEquals(new byte[] {11, 12, 13, 11, 12, 13, 17, 18, 19, 17, 18, 19}, dealt(wall, 1));

		// A pattern shorter than twelve fills the leading slots only.
		wall.shuffle();
		wall.arrangeTiles((byte)0, (byte)1);
		byte[] first = new byte[10];
		System.arraycopy(dealt(wall, 0), 0, first, 0, 10);
		assertArrayEquals(new byte[] {31, 31, 32, 32, 33, 33, 34, 34, 33, 34}, first);
		// Pattern 1 fills ten slots and the last two come from the shuffle; counts matching a
		// fresh wall show that arranging only moves tiles.
		assertArrayEquals(counts(new TileWall()), counts(wall));
	}

	@Test
	public void arrangingRescansTheFirstTileOfTheWall()
	{
		// Pattern 28 needs all four 12s; one lying at index 0 must be found after the first swap.
		TileWall wall = new TileWall();
		// Reshuffle until a 12 lies at index 0, the case the arrangement must not miss.
		while(wall.getTile(0) != 12)
			wall.shuffle();
		wall.arrangeTiles((byte)1, (byte)28);
		assertArrayEquals(new byte[] {11, 12, 13, 11, 12, 13, 11, 12, 13, 11, 12, 13}, dealt(wall, 1));
	}

	@Test
	public void deadWallIsTakenFromTheBackAndCounted()
	{
		TileWall wall = new TileWall();
		byte last = wall.getTile(135);
		byte before = wall.getTile(134);
		assertEquals(last, wall.nextDeadWallTile());
		assertEquals(before, wall.nextDeadWallTile());
		assertEquals(2, wall.getDrawnCount());
		int draws = 0;
		while(wall.getDrawPos() < 136 - wall.getDrawnCount())
		{
			wall.drawTile();
			draws++;
		}
		// With two dead-wall tiles gone, 134 live tiles remain.
		assertEquals(134, draws);
		wall.shuffle();
		assertEquals(0, wall.getDrawPos());
		assertEquals(0, wall.getDrawnCount());
	}

	@Test
	public void suitListsHoldOnlyUndrawnValues()
	{
		TileWall wall = new TileWall();
		assertEquals(7, wall.listTilesOfSuit((byte)31).size());
		assertEquals(9, wall.listTilesOfSuit((byte)11).size());
		for(int i = 0; i < 30; i++)
			wall.drawFour();
		wall.nextDeadWallTile();
		for(int suit = 1; suit < 32; suit += 10)
		{
			Vector expected = new Vector();
			for(int code = suit; code < suit + (suit == 31 ? 7 : 9); code++)
				for(int i = wall.getDrawPos(); i < 136 - wall.getDrawnCount(); i++)
					if(wall.getTile(i) == code && !expected.contains(new Byte((byte)code)))
						expected.addElement(new Byte((byte)code));
			assertEquals(expected, wall.listTilesOfSuit((byte)suit));
		}
	}

	@Test
	public void replaceTileChangesOnlyTheFirstUndrawnCopy()
	{
		TileWall wall = new TileWall();
		wall.drawFour();
		byte drawn = wall.getTile(0);
		int first = 4;
		while(first < 136 && wall.getTile(first) != drawn)
			first++;
		byte[] before = new byte[136];
		for(int i = 0; i < 136; i++)
			before[i] = wall.getTile(i);
		// 37 is used unless the drawn tile is 37, so the new code always differs from drawn.
		wall.replaceTile((byte)(drawn == 37 ? 36 : 37), drawn);
		for(int i = 0; i < 136; i++)
			if(i == first)
				assertTrue(wall.getTile(i) != drawn);
			else
				assertEquals(before[i], wall.getTile(i));
	}
}
