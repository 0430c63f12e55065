/*
 * Drives whole turns of a match through Emulator key presses and waits, each test starting from
 * the fresh deal that newMatch sets up. The helpers overwrite the hands, pending tile, cursor and
 * phase after Emulator.hold(), and the test's own Emulator.resume() lets play go on from that
 * planted position. The checks then read the controller's fields and the canvas's labels and tip.
 */
package taltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MatchTest
{
	static GameCanvas game;
	GameController match;

	@Before
	public void newMatch()
	{
		match = Emulator.newMatch();
		game = Emulator.game;
	}

	/** You hold a far-from-waiting hand plus 21; the robot's singles answer nothing of it. */
	private void yourTurn()
	{
		Emulator.hold();
		match.player = Emulator.hand(0, 1, 2, 3, 5, 9, 11, 15, 19, 23, 27, 31, 35, 35);
		match.player.pendingTile = 21;
		match.player.cursor = 13;
		match.robot = Emulator.hand(1, 2, 6, 14, 18, 22, 26, 29, 32, 33, 34, 36, 37, 4);
		match.phase = GameController.DISCARD;
	}

	/** The robot's turn, beginning with a discard of 36 without drawing; you hold a pair of 36. */
	private void robotDiscardsGreenDragon()
	{
		yourTurn();
		match.player = Emulator.hand(0, 1, 2, 3, 5, 9, 11, 15, 19, 23, 27, 36, 36, 31);
		match.robot = Emulator.hand(1, 2, 4, 6, 14, 18, 22, 26, 29, 31, 32, 33, 34, 35);
		match.robot.pendingTile = 36;
		match.robotDraws = false;
		match.robotFrames = 1;
		match.phase = GameController.ROBOT;
	}

	@Test
	public void dealGivesThirteenEachAndTheDealerFourteen()
	{
		assertTrue(match.player.isDealer());
		assertFalse(match.robot.isDealer());
		assertEquals(13, match.player.getTileCount());
		assertEquals(13, match.robot.getTileCount());
		assertEquals(13, match.player.cursor);
		// 27 tiles have left the wall: thirteen for each hand and one more for the dealer, which
		// getTileCount does not include.
		assertEquals(27, match.wall.getDrawPos());
		assertEquals("菜单", game.leftText);
	}

	@Test
	public void discardPassesTheTurnAndTheRobotAnswers()
	{
		yourTurn();
		Emulator.resume();
		// '4' steps the cursor from 13 to 12, the second 35 of the hand, so '5' throws that 35 and
		// the pending 21 joins the hand, which stays at 13.
		Emulator.press('4');
		assertEquals(12, match.player.cursor);
		Emulator.press('5');
		assertEquals(1, match.player.getDiscardCount());
		assertEquals(35, match.player.getLastDiscard());
		assertEquals(13, match.player.getTileCount());
		assertTrue(match.player.getTilesCopy().contains(new Byte((byte)21)));
		Emulator.until("the robot's discard", () -> match.robot.getDiscardCount() == 1);
		// After drawing and discarding, the robot is back at 13 tiles.
		assertEquals(13, match.robot.getTileCount());
		Emulator.until("your turn", () -> match.phase == GameController.DISCARD || match.phase == GameController.OFFER);
	}

	@Test
	public void claimOnARobotDiscardIsTaken()
	{
		robotDiscardsGreenDragon();
		Emulator.resume();
		Emulator.until("the claim offer", () -> match.phase == GameController.OFFER);
		assertEquals(GameController.CLAIM, match.offer);
		Emulator.until("the pass label", () -> "过".equals(game.rightText));
		assertEquals(7, match.player.getFirstScoringSet().getValue());
		Emulator.press('5');
		assertEquals(1, match.player.getExposedCount());
		assertEquals(36, match.player.getExposedMeld((byte)0).getKind());
		// The claimed 36 is taken back out of the robot's discards and into the meld.
		assertEquals(0, match.robot.getDiscardCount());
		assertEquals(GameController.DISCARD, match.phase);
		assertEquals(10, match.player.getTileCount());
	}

	@Test
	public void passingAClaimDrawsYourTile()
	{
		robotDiscardsGreenDragon();
		int drawn = match.wall.getDrawPos();
		Emulator.resume();
		Emulator.until("the claim offer", () -> match.phase == GameController.OFFER);
		// -7 is the key under the "过" label, so the offer is passed: the robot's discard stays
		// where it is and you draw one tile from the wall.
		Emulator.press(-7);
		assertEquals(1, match.robot.getDiscardCount());
		assertEquals(drawn + 1, match.wall.getDrawPos());
		assertEquals(0, match.player.getExposedCount());
	}

	@Test
	public void emptyWallEndsInADrawnDealThenTheNextDeal()
	{
		yourTurn();
		// Draws go on until the draw position meets the dead-wall tiles taken from the back, which
		// leaves the live wall empty.
		while(match.wall.getDrawPos() < 136 - match.wall.getDrawnCount())
			match.wall.drawTile();
		Emulator.resume();
		// With the cursor still on 13, '5' throws the pending 21, and the robot then has nothing
		// left to draw.
		Emulator.press('5');
		Emulator.until("the drawn deal", () -> match.phase == GameController.DRAWN);
		assertTrue(game.hasTip);
		assertEquals("流局", game.tipText);
		assertTrue(new SaveStore(game).hasSave);
		// The second '5' closes the tip and deals again; drawPos back at 27 and the player still
		// dealer show that a drawn deal keeps the dealer.
		Emulator.press('5');
		assertFalse(game.hasTip);
		assertEquals(0, match.player.getDiscardCount());
		assertEquals(27, match.wall.getDrawPos());
		assertTrue(match.player.isDealer());
	}

	@Test
	public void inGameMenuReturnsToTheMainMenuAndSaves()
	{
		// hasSave is cleared first, so the save read back afterwards can only have come from
		// leaving the match.
		game.table.hasSave = false;
		Emulator.press(-6);
		assertTrue(match.menuOpen);
		Emulator.press('2');
		Emulator.press('5');
		Emulator.settle(GameCanvas.SCREEN_MENU);
		assertTrue(new SaveStore(game).hasSave);
	}
}
