/*
 * Plays winning deals through to the result screen and checks the fans, the point transfer, what
 * is saved and who deals next. Each test starts from a fresh match held in newMatch. The helpers
 * plant the hands and phase, then takeTheOffer resumes play, waits for the wanted offer and
 * accepts it with '5'.
 */
package taltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ScoringTest
{
	static GameCanvas game;
	GameController match;

	@Before
	public void newMatch()
	{
		match = Emulator.newMatch();
		game = Emulator.game;
		Emulator.hold();
	}

	/** The robot's turn, beginning with a discard of tile without drawing. */
	private void robotDiscards(int tile)
	{
		match.robot = Emulator.hand(1, 11, 12, 13, 14, 15, 16, 21, 22, 23, 24, 25, 26, 1);
		match.robot.pendingTile = (byte)tile;
		match.robotDraws = false;
		match.robotFrames = 1;
		match.phase = GameController.ROBOT;
	}

	/** You claimed a pong of 35 and a chow of 11, and wait with 5 5 7 8 21 22 23 on the robot's 9. */
	private void claimedHandWaitingOnNine()
	{
		Hand you = Emulator.hand(0, 35, 35, 12, 13, 21, 22, 23, 5, 5, 7, 8, 31, 32);
		you.hasClaimOptions((byte)35);
		// The claim of 35 becomes a pong and the claim of 11 a chow with 12 13. Each applyMeld is
		// followed by discardTile, so the hand is back to waiting before the robot throws its 9.
		you.applyMeld(you.getFirstScoringSet());
		you.discardTile();
		you.hasClaimOptions((byte)11);
		you.applyMeld(you.getFirstScoringSet());
		you.discardTile();
		match.player = you;
		robotDiscards(9);
	}

	/** The robot waits on 5 with a closed hand; you are about to discard 5. */
	private void robotWaitingOnYourFive()
	{
		match.robot = Emulator.hand(1, 1, 2, 3, 11, 12, 13, 21, 22, 23, 31, 31, 4, 6);
		// Cursor 0 is on the 5, the first tile of the hand, so the test's '5' throws it into the
		// robot's 4 _ 6 wait.
		match.player = Emulator.hand(0, 5, 9, 15, 19, 24, 27, 29, 32, 33, 34, 35, 36, 37);
		match.player.pendingTile = 17;
		match.player.cursor = 0;
		match.phase = GameController.DISCARD;
	}

	private void takeTheOffer(byte offer)
	{
		Emulator.resume();
		Emulator.until("the offer", () -> match.phase == GameController.OFFER && match.offer == offer);
		Emulator.press('5');
		assertEquals(GameController.RESULT, match.phase);
	}

	@Test
	public void claimedWinShowsItsFansAndMovesThePoints()
	{
		claimedHandWaitingOnNine();
		takeTheOffer(GameController.WIN_ON_DISCARD);
		assertEquals("[箭刻 2, 喜相逢 1, 幺九刻 1]", match.fans.toString());
		// Points move at 100 per fan: 2 + 1 + 1 = 4 fans gives 400, taken from the robot.
		assertEquals(4, match.fanTotal);
		assertEquals(400, match.player.getCounter());
		assertEquals(-400, match.robot.getCounter());
		assertEquals(0, match.robot.getDiscardCount());
		SaveStore saved = new SaveStore(game);
		assertTrue(saved.hasSave);
		assertEquals(400, saved.money);
		// Round 0 is kept because the player won as dealer and deals again.
		assertEquals(0, saved.round);
		Emulator.press('5');
		assertTrue(match.player.isDealer());
		assertEquals(400, match.player.getCounter());
		assertEquals(13, match.robot.getTileCount());
	}

	@Test
	public void selfDrawnConcealedWin()
	{
		match.player = Emulator.hand(0, 1, 2, 3, 4, 5, 6, 12, 13, 14, 22, 22, 26, 27);
		// The wall's next tile becomes 28, the copy it takes the place of the tile that was there.
		TileWall wall = match.wall;
		byte next = wall.getTile(wall.getDrawPos());
		// replaceTile(a, b) turns the first undrawn b into a. Here the first 28 becomes next, and
		// then the first copy of next, at the draw position, becomes 28, so each code still
		// appears four times.
		wall.replaceTile(next, (byte)28);
		wall.replaceTile((byte)28, next);
		// The hand 1–6, 12–14, 22 22, 26 27 has no use for the robot's 37, and the player then
		// draws the 28.
		robotDiscards(37);
		takeTheOffer(GameController.WIN_ON_DRAW);
		assertEquals("[不求人 4, 平和 2, 连六 1, 无字 1, 自摸 1]", match.fans.toString());
		// 4 + 2 + 1 + 1 + 1 = 9 fans, so 900 points.
		assertEquals(900, match.player.getCounter());
		assertEquals(-900, match.robot.getCounter());
	}

	@Test
	public void robotWinOnYourDiscardPassesTheDeal()
	{
		robotWaitingOnYourFive();
		Emulator.resume();
		Emulator.press('5');
		assertEquals(GameController.RESULT, match.phase);
		// 8 + 2 + 1 + 1 = 12 fans cost the player 1200, and because the deal passes, the saved
		// round becomes 1.
		assertEquals("[三色三同顺 8, 门前清 2, 喜相逢 1, 连六 1]", match.fans.toString());
		assertEquals(-1200, match.player.getCounter());
		assertEquals(0, match.player.getDiscardCount());
		assertEquals(1, new SaveStore(game).round);
		Emulator.press('5');
		assertEquals(1, match.wall.getSeat());
		assertTrue(match.robot.isDealer());
		assertEquals(1200, match.robot.getCounter());
	}

	@Test
	public void continueRestoresPointsAndRoundWind()
	{
		Emulator.resume();
		game.table.hasSave = true;
		game.table.money = 2500;
		game.table.round = 3;
		game.table.save();
		Emulator.goTo(GameCanvas.SCREEN_MENU);
		game.menuIndex = 1;
		Emulator.press('5');
		Emulator.settle(GameCanvas.SCREEN_GAME);
		match = game.gameController;
		assertEquals(2500, match.player.getCounter());
		assertEquals(-2500, match.robot.getCounter());
		// Round 3 comes back as seat 3 and, as with seat 1 above, the robot deals; the robot's
		// counter mirrors the player's.
		assertEquals(3, match.wall.getSeat());
		assertTrue(match.robot.isDealer());
	}

	@Test
	public void reachingTheGoalPlaysTheEndingThenTheMenu()
	{
		claimedHandWaitingOnNine();
		// 9800 plus this win's 400 reaches the goal, so the save is cleared and the ending story,
		// mode 2, follows.
		match.player.setCounter(9800);
		takeTheOffer(GameController.WIN_ON_DISCARD);
		assertFalse(new SaveStore(game).hasSave);
		Emulator.press('5');
		Emulator.settle(GameCanvas.SCREEN_INTRO);
		assertEquals(2, IntroScene.mode);
		Emulator.press(-7);
		Emulator.settle(GameCanvas.SCREEN_MENU);
	}

	@Test
	public void robotReachingTheGoalEndsTheMatchWithNoSave()
	{
		robotWaitingOnYourFive();
		// The robot's 9000 plus the 1200 it wins here ends the match in its favour.
		match.player.setCounter(-9000);
		match.robot.setCounter(9000);
		Emulator.resume();
		Emulator.press('5');
		assertEquals(GameController.RESULT, match.phase);
		Emulator.press('5');
		assertTrue(game.hasTip);
		assertEquals("你输了", game.tipText);
		Emulator.press('5');
		Emulator.settle(GameCanvas.SCREEN_MENU);
		assertFalse(new SaveStore(game).hasSave);
	}
}
