/*
 * Each pattern query of Hand is checked on winning hands built by won(), which fails unless
 * canWinOnTile accepts the winning tile, so every pattern is tested on a legal win. Tile codes run
 * 1–9, 11–19 and 21–29 for the three suits and 31–37 for honours, with 31–34 as the winds and
 * 35–37 as the dragons in the hands here.
 */
package taltanix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The scoring queries the result table reads, each on a hand that holds and one that misses. */
public class ScoringRulesTest
{
	@BeforeClass
	public static void start()
	{
		Emulator.start();
	}

	/** A hand of these tiles completed by winning, with groups holding its decomposition. */
	private static Hand won(int winning, int... tiles)
	{
		Hand hand = Emulator.hand(0, tiles);
		hand.pendingTile = (byte)winning;
		assertTrue(hand.canWinOnTile((byte)winning));
		return hand;
	}

	@Test
	public void limitHands()
	{
		// The lone 1 pairs with the winning 1. With 36 36 in place of 36 37, not all thirteen
		// kinds are present and the hand cannot win.
		assertTrue(won(1, 1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 35, 36, 37).isThirteenOrphans());
		assertFalse(Emulator.hand(0, 1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 35, 36, 36).canWinOnTile((byte)1));

		// Pairs of 2 to 7 with the winning 8 make seven consecutive pairs; with 9 instead, the run
		// breaks but seven pairs remain.
		assertTrue(won(8, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8).isSevenConsecutivePairs());
		Hand pairs = won(9, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 9);
		assertFalse(pairs.isSevenConsecutivePairs());
		assertTrue(pairs.isClosedSevenPairs());

		// 1 1 1 2 3 4 5 6 7 8 9 9 9 winning on 5 is the nine-gates shape; 8 8 9 9 in place of 8 9
		// 9 9 still wins, but outside that shape.
		assertTrue(won(5, 1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9).isPureNineGates());
		assertFalse(won(9, 1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 8, 9, 9).isPureNineGates());

		assertTrue(won(5, 35, 35, 35, 36, 36, 36, 37, 37, 37, 1, 2, 3, 5).hasAllDragons());
		// Dropping one 37 leaves two dragon pongs and a 37 pair, and the 5s become a pong.
		Hand dragons = won(5, 35, 35, 35, 36, 36, 36, 37, 37, 1, 2, 3, 5, 5);
		assertFalse(dragons.hasAllDragons());
		assertTrue(dragons.isLittleThreeDragons());

		assertTrue(won(5, 31, 31, 31, 32, 32, 32, 33, 33, 33, 34, 34, 34, 5).hasFourWinds());
		Hand winds = won(5, 31, 31, 31, 32, 32, 32, 33, 33, 33, 34, 34, 5, 5);
		assertFalse(winds.hasFourWinds());
		assertTrue(winds.isMixedHonorPattern());
	}

	@Test
	public void suitPatterns()
	{
		assertTrue(won(9, 1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 8, 9, 9).isOneSuitOnly());
		// 12 13 14 in place of 2 3 4 brings in a second suit, while the 21–29 suit stays absent.
		Hand two = won(9, 1, 1, 1, 12, 13, 14, 5, 6, 7, 8, 8, 9, 9);
		assertFalse(two.isOneSuitOnly());
		assertTrue(two.isMissingSuit());

		Hand mixed = won(35, 1, 2, 3, 4, 5, 6, 7, 8, 9, 31, 31, 31, 35);
		assertTrue(mixed.isSingleSuitOrHonors());
		assertFalse(mixed.isOneSuitOnly());
		assertFalse(won(35, 1, 2, 3, 4, 5, 6, 17, 18, 19, 31, 31, 31, 35).isSingleSuitOrHonors());

		assertTrue(won(18, 12, 12, 12, 13, 13, 13, 14, 14, 14, 16, 16, 18, 18).isAllGreenTiles());
		assertFalse(won(18, 12, 12, 12, 13, 13, 13, 14, 14, 14, 37, 37, 18, 18).isAllGreenTiles());

		// An exposed pong counts among the sets: 999 rules out all-low.
		assertTrue(lowHandWithPong(3).isAllLowNumbers());
		assertFalse(lowHandWithPong(9).isAllLowNumbers());
	}

	private static Hand lowHandWithPong(int pong)
	{
		Hand hand = Emulator.hand(0, pong, pong, 1, 2, 3, 11, 12, 13, 21, 22, 23, 1, 31);
		// The two pong tiles are exposed through hasPongOptions and applyMeld before the win on 1
		// is checked.
		hand.hasPongOptions((byte)pong);
		hand.applyMeld(hand.getFirstMeld((byte)1));
		hand.pendingTile = 1;
		assertTrue(hand.canWinOnTile((byte)1));
		return hand;
	}

	@Test
	public void chowPatterns()
	{
		// 1 2 3, 4 5 6 and 7 8 9 of one suit satisfy all three queries. With 11 12 13 and 17 18 19
		// instead of 7 8 9, the 1 and the 7 chows appear only in the second suit.
		Hand dragon = won(22, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 22);
		assertTrue(dragon.hasOneFourSevenInSuit());
		assertTrue(dragon.hasOneAndSevenInSuit());
		assertTrue(dragon.hasStepThreeInSuit());
		Hand oneFourOnly = won(22, 1, 2, 3, 4, 5, 6, 11, 12, 13, 17, 18, 19, 22);
		assertFalse(oneFourOnly.hasOneFourSevenInSuit());
		assertTrue(oneFourOnly.hasOneAndSevenInSuit());

		// These are chows at 1, 4 and 7 in three different suits; moving the first chow to 2 3 4
		// breaks the steps.
		assertTrue(won(5, 1, 2, 3, 14, 15, 16, 27, 28, 29, 31, 31, 31, 5).hasThreeSuitSequence());
		assertFalse(won(5, 2, 3, 4, 14, 15, 16, 27, 28, 29, 31, 31, 31, 5).hasThreeSuitSequence());

		assertTrue(won(5, 1, 2, 3, 11, 12, 13, 21, 22, 23, 4, 5, 6, 5).hasIdenticalTriplets());
		// 22 23 24 in place of 21 22 23 ends the identical chows; a 31 pair in place of the 5 pair
		// then fails all-chows.
		Hand shared = won(5, 1, 2, 3, 11, 12, 13, 22, 23, 24, 4, 5, 6, 5);
		assertFalse(shared.hasIdenticalTriplets());
		assertTrue(shared.hasSharedTile());
		assertTrue(shared.isAllChowsWithPair());
		assertFalse(won(31, 1, 2, 3, 11, 12, 13, 22, 23, 24, 4, 5, 6, 31).isAllChowsWithPair());

		// Every chow and pong holds a five: chows may start at 3, 4 or 5; a red dragon is no five.
		assertTrue(won(26, 3, 4, 5, 5, 6, 7, 13, 14, 15, 15, 15, 24, 25).isAllFives());
		assertFalse(won(26, 3, 4, 5, 6, 7, 8, 13, 14, 15, 15, 15, 24, 25).isAllFives());
		assertFalse(won(26, 3, 4, 5, 35, 35, 35, 13, 14, 15, 15, 15, 24, 25).isAllFives());
	}

	@Test
	public void waitsReadTheHandWithoutTheWinningTile()
	{
		// These 13-tile hands are read with no winning tile: 1 2 can be finished only by 3 and
		// passes, while 2 3 can be finished by 1 or 4 and fails.
		assertTrue(Emulator.hand(0, 1, 2, 11, 12, 13, 21, 22, 23, 5, 6, 7, 35, 35).isStandardWinning());
		assertFalse(Emulator.hand(0, 2, 3, 11, 12, 13, 21, 22, 23, 5, 6, 7, 35, 35).isStandardWinning());

		// 1 3, finished only by 2, passes canSplitAsChowPair; 1 2 does not.
		assertTrue(Emulator.hand(0, 1, 3, 11, 12, 13, 21, 22, 23, 5, 6, 7, 35, 35).canSplitAsChowPair());
		assertFalse(Emulator.hand(0, 1, 2, 11, 12, 13, 21, 22, 23, 5, 6, 7, 35, 35).canSplitAsChowPair());

		// With the 31 pong, only the single 37 is left over; 31 31 36 37 leaves two unmatched
		// honours.
		assertTrue(Emulator.hand(0, 1, 2, 3, 11, 12, 13, 21, 22, 23, 31, 31, 31, 37).isSplittableHand());
		assertFalse(Emulator.hand(0, 1, 2, 3, 11, 12, 13, 21, 22, 23, 31, 31, 36, 37).isSplittableHand());
	}
}
