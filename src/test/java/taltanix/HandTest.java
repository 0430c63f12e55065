/*
 * Exercises Hand directly on hands built by Emulator.hand, with tiles coded as rank plus 10 per
 * suit and 31 onward for honors. The meld values checked here are the ones GameController branches
 * on: 4 to 6 are chows, 7 a pong, 9 an exposed kong, 8 a concealed kong, and 0 to 3 the kong
 * options on your own turn.
 */
package taltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the match rests on: claim options, meld codes and the robot's discard. */
public class HandTest
{
	@BeforeClass
	public static void start()
	{
		Emulator.start();
	}

	/**
	 * Reads the front set's value, then rotates it to the back; when count equals the number of
	 * sets, the order ends as it began.
	 */
	private static int[] firstValues(Hand hand, int count)
	{
		int[] values = new int[count];
		for(int i = 0; i < count; i++)
		{
			values[i] = hand.getFirstScoringSet().getValue();
			hand.moveFirstScoringSetToBack();
		}
		return values;
	}

	@Test
	public void claimOptionsComeAsChowsThenPongThenKong()
	{
		// Holding 3, 4, 5, 5, 5, 6, 7, a claimed 5 can chow as 5-6-7, 4-5-6 or 3-4-5, or be taken
		// as a pong or a kong.
		Hand hand = Emulator.hand(0, 3, 4, 5, 5, 5, 6, 7, 11, 21, 31, 32, 33, 36);
		assertTrue(hand.hasClaimOptions((byte)5));
		assertEquals("[4, 5, 6, 7, 9]", java.util.Arrays.toString(firstValues(hand, 5)));
		hand.moveLastScoringSetToFront();
		// Rotating back once brings the last option, the kong, to the front.
		assertEquals(9, hand.getFirstScoringSet().getValue());
		// Kind groups the options: 0 for chows, 1 for pongs, 2 for kongs.
		assertEquals(3, hand.countMeldsOfKind((byte)0));
		assertEquals(1, hand.countMeldsOfKind((byte)1));
		assertEquals(1, hand.countMeldsOfKind((byte)2));

		// hasPongOptions drops the chows and leaves only the pong and the kong.
		assertTrue(hand.hasPongOptions((byte)5));
		assertEquals(2, hand.getScoringSetCount());
		assertEquals(7, hand.getFirstMeld((byte)1).getValue());
		assertEquals(9, hand.getFirstMeld((byte)2).getValue());

		// Honors never chow, and a pair is needed for a pong.
		assertFalse(hand.hasClaimOptions((byte)34));
		// An 8 chows only with 6 and 7, with the claimed tile on top, giving value 6.
		assertTrue(hand.hasClaimOptions((byte)8));
		assertEquals(6, hand.getFirstScoringSet().getValue());
		assertEquals(1, hand.getScoringSetCount());
	}

	@Test
	public void claimedMeldsTakeTheirTilesAndLeaveOneToDiscard()
	{
		// Claiming 14 with 15 and 16 removes those two tiles: 13 tiles become 10 plus a pending 35
		// to discard, with the cursor on it.
		Hand hand = Emulator.hand(1, 1, 2, 3, 15, 16, 22, 22, 22, 27, 28, 31, 35, 35);
		hand.hasClaimOptions((byte)14);
		hand.applyMeld(hand.getFirstScoringSet());
		assertEquals(10, hand.getTileCount());
		assertEquals(35, hand.getPendingTile());
		assertEquals(10, hand.cursor);
		assertTrue(hand.isClaimed());
		assertFalse(hand.isClosed());
		assertEquals(-1, hand.indexOfTile((byte)15));

		// 29 with 27 and 28 is again a chow with the claimed tile on top.
		hand.hasClaimOptions((byte)29);
		assertEquals(6, hand.getFirstScoringSet().getValue());
		hand.applyMeld(hand.getFirstScoringSet());
		assertEquals(7, hand.getTileCount());
		assertEquals(-1, hand.indexOfTile((byte)28));

		// Three 22s in hand make the kong; it takes all three, and the cursor again sits on the
		// pending tile after the last hand tile.
		hand.hasClaimOptions((byte)22);
		hand.moveLastScoringSetToFront();
		assertEquals(9, hand.getFirstScoringSet().getValue());
		hand.applyMeld(hand.getFirstScoringSet());
		assertEquals(4, hand.getTileCount());
		assertEquals(4, hand.cursor);
		assertEquals(3, hand.getExposedCount());
		assertTrue(hand.hasExposedTriplet());

		// A pong takes two 22s and likewise sets the highest tile, 37, aside to discard.
		hand = Emulator.hand(1, 1, 2, 3, 15, 16, 22, 22, 27, 28, 31, 35, 35, 37);
		hand.hasPongOptions((byte)22);
		hand.applyMeld(hand.getFirstMeld((byte)1));
		assertEquals(7, hand.getExposedMeld((byte)0).getValue());
		assertEquals(10, hand.getTileCount());
		assertEquals(37, hand.getPendingTile());
	}

	@Test
	public void ownKongsKeepTheHandClosedOnlyWhenConcealed()
	{
		// A drawn 5 matching three in hand gives option 0; once applied it becomes exposed meld 8,
		// and the hand stays closed.
		Hand hand = Emulator.hand(0, 1, 2, 3, 5, 5, 5, 11, 12, 13, 21, 22, 23, 31);
		hand.pendingTile = 5;
		assertTrue(hand.hasKongOptions());
		assertEquals(0, hand.getFirstScoringSet().getValue());
		hand.applyMeld(hand.getFirstScoringSet());
		assertEquals(10, hand.getTileCount());
		assertEquals(8, hand.getExposedMeld((byte)0).getValue());
		assertEquals(5, hand.getExposedMeld((byte)0).getKind());
		assertTrue(hand.isClosed());
		assertTrue(hand.isAfterKong());
		// Discarding the replacement tile ends the chance of a win on it.
		hand.pendingTile = 37;
		hand.cursor = (byte)hand.getTileCount();
		hand.discardTile();
		assertFalse(hand.isAfterKong());

		// Four 5s already in hand give option 2, and the drawn 31 joins the hand in their place.
		hand = Emulator.hand(0, 5, 5, 5, 5, 1, 2, 3, 11, 12, 13, 21, 22, 23);
		hand.pendingTile = 31;
		assertTrue(hand.hasKongOptions());
		assertEquals(2, hand.getFirstScoringSet().getValue());
		hand.applyMeld(hand.getFirstScoringSet());
		assertEquals(10, hand.getTileCount());
		assertEquals(5, hand.getExposedMeld((byte)0).getKind());
		assertTrue(hand.getTilesCopy().contains(new Byte((byte)31)));
		assertTrue(hand.isClosed());

		// A pong grows into an exposed kong with the drawn tile or with one from the hand.
		hand = Emulator.hand(1, 1, 2, 3, 11, 12, 13, 22, 22, 27, 28, 29, 35, 37);
		hand.hasPongOptions((byte)22);
		hand.applyMeld(hand.getFirstMeld((byte)1));
		// A drawn 22 on the pong is option 1; it becomes value 9, and the hand is no longer
		// closed.
		hand.pendingTile = 22;
		assertTrue(hand.hasKongOptions());
		assertEquals(1, hand.getFirstScoringSet().getValue());
		hand.applyMeld(hand.getFirstScoringSet());
		assertEquals(9, hand.getExposedMeld((byte)0).getValue());
		assertFalse(hand.isClosed());

		hand = Emulator.hand(1, 1, 2, 3, 11, 12, 13, 22, 22, 22, 27, 28, 29, 35);
		hand.hasPongOptions((byte)22);
		hand.applyMeld(hand.getFirstMeld((byte)1));
		// With the fourth 22 in hand instead, option 3 takes it from the hand and the drawn 31
		// joins.
		hand.pendingTile = 31;
		assertTrue(hand.hasKongOptions());
		assertEquals(3, hand.getFirstScoringSet().getValue());
		hand.applyMeld(hand.getFirstScoringSet());
		assertEquals(9, hand.getExposedMeld((byte)0).getValue());
		assertEquals(-1, hand.indexOfTile((byte)22));
		assertTrue(hand.getTilesCopy().contains(new Byte((byte)31)));
	}

	@Test
	public void robotDiscardsItsHighestIsolatedTile()
	{
		// Apart from the pair of 31s, 35 and 37 are the loose tiles, so the higher one, 37 at
		// index 12, goes and the drawn 5 joins the hand.
		Hand hand = Emulator.hand(1, 1, 2, 3, 11, 12, 13, 21, 22, 23, 31, 31, 35, 37);
		hand.pendingTile = 5;
		hand.computeDiscardIndex();
		assertEquals(12, hand.getDiscardIndex());
		hand.cursor = hand.getDiscardIndex();
		hand.discardTile();
		assertEquals(37, hand.getLastDiscard());
		assertTrue(hand.getTilesCopy().contains(new Byte((byte)5)));

		// With 37 drawn instead, index 13 equals the tile count, so the drawn tile itself is the
		// one discarded.
		hand = Emulator.hand(1, 1, 2, 3, 11, 12, 13, 21, 22, 23, 31, 31, 34, 35);
		hand.pendingTile = 37;
		hand.computeDiscardIndex();
		assertEquals(13, hand.getDiscardIndex());
	}
}
