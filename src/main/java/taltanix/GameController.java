/*
 * Runs one mahjong match against the robot as a phase machine that the canvas drives one frame at
 * a time through update. startDeal deals both Hands from the wall and passes the first move to
 * yourDraw or robotTurn. After that, control moves between yourDraw, offers answered by take or
 * pass, discard, robotAnswer and updateRobot, each setting phase for the next frame, until win or
 * drawnDeal ends the deal. win fills fans and fanTotal for renderResult and moves points, and save
 * writes your points and the round wind to canvas.table after every ending. The menu, the SMS
 * purchases and the tile swap all work through the same phase field.
 */
package taltanix;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The match, you against the robot, deal after deal until one side reaches 10,000 points. Each
 * deal builds two Hands, seat 0 for the dealer, from one TileWall. The wall's seat is the round
 * wind, and you deal while it is even. update returns SCREEN_STAY to stay, or the next state.
 */
public class GameController
{
	// What update waits for.
	static final byte DISCARD = 0;
	static final byte OFFER = 1;
	static final byte ROBOT = 2;
	static final byte RESULT = 3;
	static final byte DRAWN = 4;
	static final byte LOST = 5;
	/**
	 * SWAP_HAND and SWAP_WALL must stay the highest values, since holding tests phase >=
	 * SWAP_HAND.
	 */
	static final byte SWAP_HAND = 6;
	static final byte SWAP_WALL = 7;

	// The offers of the OFFER phase.
	static final byte WIN_ON_DRAW = 0;
	/**
	 * WIN_ON_DRAW and KONG must stay the lowest, since holding treats offer <= KONG as the offers
	 * made while your drawn tile is still held.
	 */
	static final byte KONG = 1;
	static final byte WIN_ON_DISCARD = 2;
	static final byte CLAIM = 3;
	static final byte RIICHI = 4;

	// The paid items of the in-game menu.
	static final byte SWAP = 1;
	static final byte GOOD_TILES = 2;

	/**
	 * The match ends at this many points; save and afterResult both compare the counters with it.
	 */
	static final int GOAL = 10000;
	/**
	 * Number of update calls the robot waits before each action.
	 */
	static final int ROBOT_FRAMES = 5;
	/**
	 * Width of one tile in pixels; tileH is built from the font instead.
	 */
	static final int TILE_W = 9;
	// Tile faces: a back, a tile in hand or discarded, a tile of an exposed meld.
	static final int BACK = 0x3c78a0;
	static final int FACE = 0xf7f1d1;
	static final int MELD = 0xd2e6c8;
	static final String SMS_NUMBER = "555123";
	/**
	 * Indexed by tile / 10 for suited tiles and by tile - 31 for honors, as drawTile does.
	 */
	static final String SUITS = "万条筒";
	static final String HONORS = "东南西北中发白";
	static final String[] MENU = {"继续游戏", "换牌", "好牌", "返回主菜单"};

	GameCanvas canvas;
	TileWall wall;
	Hand player;
	Hand robot;
	/**
	 * One of the phase constants; update, holding, softKeys and render all read it.
	 */
	byte phase;
	/**
	 * The offer shown while phase is OFFER; take and pass branch on it.
	 */
	byte offer;

	/**
	 * robotFrames counts down the robot's delay; robotDraws and robotDeadWall tell updateRobot
	 * whether to draw first and from which part of the wall.
	 */
	int robotFrames;
	boolean robotDraws;
	boolean robotDeadWall;

	boolean menuOpen;
	int menuIndex;
	SmsDialog sms;
	/**
	 * buying remembers which item the open SmsDialog is for until onSmsResult reads it; swapPaid
	 * and goodTiles each hold one paid use until it is spent.
	 */
	byte buying;
	boolean swapPaid;
	boolean goodTiles;
	/**
	 * Byte tiles from the wall offered during SWAP_WALL, and the index of the highlighted one.
	 */
	Vector swapChoices;
	int swapIndex;

	/**
	 * Lines of the last scored hand as name and value, with fanTotal as their sum; score refills
	 * both.
	 */
	Vector fans = new Vector();
	int fanTotal;
	String resultTitle;
	/**
	 * Room for two text lines (rank and suit) plus the frame.
	 */
	int tileH = Layout.lineHeight * 2 + 2;

	public GameController(GameCanvas canvas)
	{
		this.canvas = canvas;
		wall = new TileWall();
		// The saved round sets the wall's seat before the first deal, so a continued match keeps
		// its round wind and dealer.
		wall.setSeat((byte)canvas.table.round);
		startDeal();
	}

	private void startDeal()
	{
		// An even seat makes you the dealer and gives your Hand seat 0.
		boolean youDeal = wall.getSeat() % 2 == 0;
		// The first deal takes your points from the save; later deals carry them over from the
		// previous Hand.
		int points = player == null ? canvas.table.money : player.getCounter();
		player = new Hand((byte)(youDeal ? 0 : 1), canvas);
		robot = new Hand((byte)(youDeal ? 1 : 0), canvas);
		player.setCounter(points);
		// The robot always holds the negative of your points, so the two counters sum to zero: a
		// save of 1500 starts the robot at -1500.
		robot.setCounter(-points);
		wall.shuffle();
		if(goodTiles)
		{
			// A paid good-tiles use stacks the wall for your seat, with a random second argument
			// from 0 to 28, and is spent here.
			wall.arrangeTiles((byte)(youDeal ? 0 : 1), (byte)canvas.random.nextInt(29));
			goodTiles = false;
		}
		Hand dealer = youDeal ? player : robot;
		Hand other = youDeal ? robot : player;
		// Three rounds of four plus one single give each hand 13 tiles; the dealer's 14th comes
		// from the draw that starts its turn below.
		for(int i = 0; i < 3; i++)
		{
			dealer.addTiles(wall.drawFour());
			other.addTiles(wall.drawFour());
		}
		dealer.addTile(wall.drawTile());
		other.addTile(wall.drawTile());
		dealer.sortHand();
		other.sortHand();
		canvas.audio.playTrack(SoundPlayer.TRACK_MUSIC);
		if(youDeal)
			yourDraw(false);
		else
			robotTurn(true, false);
	}

	private boolean wallEmpty()
	{
		// The deal is drawn once the draw position reaches 136 less getDrawnCount; render shows
		// the same difference as the tiles left, so the two formulas must stay in step.
		return wall.getDrawPos() >= 136 - wall.getDrawnCount();
	}

	private void yourDraw(boolean deadWall)
	{
		// Checked before every draw, so an empty wall ends the deal as drawn instead of drawing
		// past its end.
		if(wallEmpty())
		{
			drawnDeal();
			return;
		}
		// After a kong, the replacement tile comes from the dead wall.
		player.pendingTile = deadWall ? wall.nextDeadWallTile() : wall.drawTile();
		// Furiten set by passing a win lasts only until your next draw.
		player.setFuriten(false);
		// A cursor equal to the tile count points at pendingTile, so the cursor starts on the
		// drawn tile after each draw.
		player.cursor = (byte)player.getTileCount();
		// A win is offered before any kong; passing the win moves on to offerKongs.
		if(player.canWinOnTile(player.pendingTile))
			showOffer(WIN_ON_DRAW);
		else
			offerKongs();
	}

	private void offerKongs()
	{
		// With no kong to offer, you go straight to discarding.
		if(player.hasKongOptions())
			showOffer(KONG);
		else
			phase = DISCARD;
	}

	/**
	 * On the robot's discard: a win unless furiten, else a chow, pong or kong, else your draw.
	 * tryClaimTile marks a hand as having claimed, which scoring reads, so canWinOnTile asks
	 * first and tryClaimTile is called only for a win that is taken.
	 */
	private void yourAnswer()
	{
		if(!player.isFuriten() && player.canWinOnTile(robot.getLastDiscard()))
			showOffer(WIN_ON_DISCARD);
		else
			offerClaims();
	}

	private void offerClaims()
	{
		// With no claim option, your turn begins with a normal draw.
		if(player.hasClaimOptions(robot.getLastDiscard()))
			showOffer(CLAIM);
		else
			yourDraw(false);
	}

	private void showOffer(byte kind)
	{
		// This only sets state; update reads offer and phase on the next frame, and render draws
		// the panel.
		offer = kind;
		phase = OFFER;
	}

	private void take()
	{
		switch(offer)
		{
		case WIN_ON_DRAW:
			win(player);
			break;

		case KONG:
			// The set applied is whichever one left and right have rotated to the front, the same
			// one render shows in the panel.
			player.applyMeld(player.getFirstScoringSet());
			yourDraw(true);
			break;

		case WIN_ON_DISCARD:
			// The discard is claimed into the hand and taken off the robot's discard row before
			// scoring.
			player.tryClaimTile(robot.getLastDiscard());
			robot.removeLastDiscard();
			win(player);
			break;

		case CLAIM:
			TileState meld = player.getFirstScoringSet();
			robot.removeLastDiscard();
			player.applyMeld(meld);
			// After a kong a replacement comes first; a chow or pong leaves a tile to discard.
			if(meld.getValue() == 9)
				yourDraw(true);
			else
				phase = DISCARD;
			break;

		default:
			// Riichi is offered only after your discard, so declaring it goes on to the robot's
			// answer to that discard.
			player.declareRiichi();
			robotAnswer();
			break;
		}
	}

	private void pass()
	{
		switch(offer)
		{
		case WIN_ON_DRAW:
			// Passing a self-drawn win still leaves any kong to offer.
			offerKongs();
			break;

		case KONG:
			// Passing a kong keeps the drawn tile in hand to discard.
			phase = DISCARD;
			break;

		case WIN_ON_DISCARD:
			// Refusing a win on a discard sets furiten, which blocks further wins on the robot's
			// discards until your next draw.
			player.setFuriten(true);
			offerClaims();
			break;

		case CLAIM:
			// Passing a claim goes on to your ordinary draw.
			yourDraw(false);
			break;

		default:
			// Passing riichi still lets the robot answer the discard already made.
			robotAnswer();
			break;
		}
	}

	private void discard()
	{
		player.discardTile();
		// Riichi is offered only to a closed hand, not yet in riichi, that can still form a
		// winning set after the discard.
		if(player.isClosed() && !player.isRiichi() && player.canFormWinningSet())
			showOffer(RIICHI);
		else
			robotAnswer();
	}

	/**
	 * On your discard the robot wins, else takes a pong or kong, else begins its turn.
	 */
	private void robotAnswer()
	{
		// The robot never chows; on your discard it only wins, pongs or kongs.
		byte tile = player.getLastDiscard();
		if(robot.canWinOnTile(tile))
		{
			robot.tryClaimTile(tile);
			player.removeLastDiscard();
			win(robot);
		}
		else if(robot.hasPongOptions(tile))
		{
			// Argument 2 asks for the kong and 1 for the pong, so the robot always takes a kong
			// when it has one.
			TileState meld = robot.getFirstMeld((byte)(robot.getKongOptionCount() > 0 ? 2 : 1));
			player.removeLastDiscard();
			robot.applyMeld(meld);
			// After a kong (value 9) the robot draws a replacement from the dead wall; after a
			// pong robotDraws is false, so it only discards.
			robotTurn(meld.getValue() == 9, true);
		}
		else
		{
			// Otherwise the robot makes a normal draw from the live wall.
			robotTurn(true, false);
		}
	}

	private void robotTurn(boolean draws, boolean deadWall)
	{
		// This only arms the robot's delayed move; updateRobot carries it out once robotFrames
		// runs out.
		robotDraws = draws;
		robotDeadWall = deadWall;
		robotFrames = ROBOT_FRAMES;
		phase = ROBOT;
	}

	private void updateRobot()
	{
		// With ROBOT_FRAMES at 5, the first four calls leave 4, 3, 2 and 1 and return; the fifth
		// reaches 0 and acts.
		if(--robotFrames > 0)
			return;
		if(robotDraws)
		{
			if(wallEmpty())
			{
				drawnDeal();
				return;
			}
			robot.pendingTile = robotDeadWall ? wall.nextDeadWallTile() : wall.drawTile();
			// The robot always takes a self-drawn win.
			if(robot.canWinOnTile(robot.pendingTile))
			{
				win(robot);
				return;
			}
			// The robot takes any kong too, which leads to another delayed turn that draws from
			// the dead wall.
			if(robot.hasKongOptions())
			{
				robot.applyMeld(robot.getFirstScoringSet());
				robotTurn(true, true);
				return;
			}
		}
		// The robot picks its discard index and discards through the cursor as you do; an index
		// equal to its tile count discards the drawn tile.
		robot.computeDiscardIndex();
		robot.cursor = robot.getDiscardIndex();
		robot.discardTile();
		// Your answer to the discard runs at once, in the same frame.
		yourAnswer();
	}

	private void drawnDeal()
	{
		// A drawn deal saves without passing the deal, so the same dealer deals again.
		save(false);
		canvas.tipText = "流局";
		canvas.hasTip = true;
		// DRAWN together with the tip makes update start a new deal on the next key.
		phase = DRAWN;
	}

	/**
	 * Scores the winner's hand, moves the points and saves the match; the deal passes when the
	 * non-dealer wins.
	 */
	private void win(Hand winner)
	{
		// selfDrawn is read from isClaimed, which tryClaimTile and claimed melds set.
		boolean selfDrawn = !winner.isClaimed();
		// Leaves groups holding the winning decomposition that the queries read.
		winner.canWinOnTile(winner.pendingTile);
		score(winner, selfDrawn);
		// Each fan is worth 100 points: a 12-fan hand moves 1200 from the loser to the winner.
		int points = fanTotal * 100;
		winner.addToCounter(points);
		(winner == player ? robot : player).addToCounter(-points);
		resultTitle = (winner == player ? "你和了" : "机器人和了") + (selfDrawn ? " 自摸" : "");
		canvas.audio.playTrack(SoundPlayer.TRACK_WIN);
		// When the dealer wins, the seat stays and that side deals again; otherwise save rotates
		// the seat, whose parity picks the next dealer.
		save(!winner.isDealer());
		// RESULT keeps the panel up until a key is pressed; afterResult then decides what follows.
		phase = RESULT;
	}

	private void fan(String name, int value, boolean holds)
	{
		// A fan that does not hold adds neither a line nor any value.
		if(holds)
		{
			fans.addElement(name + " " + value);
			fanTotal += value;
		}
	}

	private void score(Hand w, boolean selfDrawn)
	{
		// Cleared first, since fans and fanTotal persist from the previous win.
		fans.removeAllElements();
		fanTotal = 0;
		fan("大四喜", 88, w.hasFourWinds());
		fan("大三元", 88, w.hasAllDragons());
		fan("绿一色", 88, w.isAllGreenTiles());
		fan("九莲宝灯", 88, w.isPureNineGates());
		fan("四杠", 88, w.hasFourKongs());
		fan("连七对", 88, w.isSevenConsecutivePairs());
		fan("十三幺", 88, w.isThirteenOrphans());
		fan("清幺九", 64, w.isAllTerminalOrHonorSets());
		fan("小四喜", 64, w.isMixedHonorPattern());
		fan("小三元", 64, w.isLittleThreeDragons());
		fan("字一色", 64, w.isAllHonorTiles());
		fan("四暗刻", 64, w.hasFourTripletGroups());
		fan("一色双龙会", 64, w.isPairedRunPattern());
		fan("一色四同顺", 48, w.isTwinChowsPattern());
		fan("一色四节高", 48, w.isStraightOfFourTiles());
		fan("一色四步高", 32, w.hasTripleStraight());
		fan("三杠", 32, w.hasThreeExposedSets());
		fan("混幺九", 32, w.isAllTerminalsAndHonors());
		fan("七对", 24, w.isClosedSevenPairs());
		fan("全双刻", 24, w.isAllEvenTiles());
		fan("清一色", 24, w.isOneSuitOnly());
		fan("一色三节高", 24, w.isConsecutiveRunOfTiles());
		fan("全大", 24, w.isAllSevenOrHigher());
		fan("全中", 24, w.isAllMiddleNumbers());
		fan("全小", 24, w.isAllLowNumbers());
		fan("清龙", 16, w.hasOneFourSevenInSuit());
		fan("一色三步高", 16, w.isConsecutiveRunInSets());
		fan("全带五", 16, w.isAllFives());
		fan("三同刻", 16, w.hasDuplicateRankInRun());
		fan("三暗刻", 16, w.hasThreeGroupTriplets());
		fan("大于五", 12, w.isAllSixOrHigher());
		fan("小于五", 12, w.isAllFourOrLess());
		fan("三风刻", 12, w.hasThreeWindPongs());
		fan("花龙", 8, w.hasThreeSuitSequence());
		fan("推不倒", 8, w.hasNoForbiddenTiles());
		fan("三色三同顺", 8, w.hasIdenticalTriplets());
		fan("三色三节高", 8, w.hasPlainRunAcrossSuits());
		// Fans tied to how the win came combine the hand query with selfDrawn.
		fan("杠上开花", 8, selfDrawn && w.isAfterKong());
		fan("碰碰和", 6, w.isSevenPairsWin());
		fan("混一色", 6, w.isSingleSuitOrHonors());
		fan("三色三步高", 6, w.hasShiftedRunAcrossSuits());
		fan("五门齐", 6, w.hasAllFiveSuitGroups());
		fan("全求人", 6, w.isSingleOpenMeld());
		fan("双暗杠", 6, w.hasTwoKongs());
		fan("全带幺", 4, w.hasEdgeRankSets());
		fan("不求人", 4, selfDrawn && w.isClosed());
		fan("双明杠", 4, w.hasTwoTriplets());
		// Each dragon triplet scores its own line under the same name.
		fan("箭刻", 2, w.hasRedDragon());
		fan("箭刻", 2, w.hasGreenDragon());
		fan("箭刻", 2, w.hasWhiteDragon());
		// The round wind compares against the wall's seat; the seat wind compares against the
		// hand's own seat.
		fan("圈风刻", 2, w.hasHonorTile(wall.getSeat()));
		fan("门风刻", 2, w.hasHonorTile(w.getSeat()));
		// This fan and the one for selfDrawn && isClosed split closed hands by selfDrawn, so at
		// most one of them scores.
		fan("门前清", 2, !selfDrawn && w.isClosed());
		fan("平和", 2, w.isAllChowsWithPair());
		fan("双同刻", 2, w.hasOneAdjacentRankPair());
		fan("双暗刻", 2, w.hasTwoTripletGroups());
		fan("报听", 2, w.isRiichi());
		fan("一般高", 1, w.hasOverlappingSetEnds() || w.hasPairInAnySuit());
		fan("喜相逢", 1, w.hasSharedTile());
		fan("连六", 1, w.hasStepThreeInSuit());
		fan("老少副", 1, w.hasOneAndSevenInSuit());
		fan("幺九刻", 1, w.hasFourTriplets());
		fan("明杠", 1, w.hasExposedTriplet());
		fan("缺一门", 1, w.isMissingSuit());
		fan("无字", 1, w.hasNoHonorsInGroups());
		fan("边张", 1, w.isStandardWinning());
		fan("嵌张", 1, w.canSplitAsChowPair());
		fan("单钓将", 1, w.isSplittableHand());
		fan("自摸", 1, selfDrawn);
		// A hand with no fan at all still scores 8, so every win moves points.
		if(fanTotal == 0)
			fan("无番和", 8, true);
	}

	/**
	 * Saves your points and the round wind; a match that has reached the goal leaves no save.
	 */
	private void save(boolean passDeal)
	{
		// Rotating first means the saved round is the one the next deal will use.
		if(passDeal)
			wall.rotateSeat();
		SaveStore table = canvas.table;
		// hasSave is cleared once either counter reaches GOAL, so a finished match cannot be
		// continued.
		table.hasSave = player.getCounter() < GOAL && robot.getCounter() < GOAL;
		table.money = player.getCounter();
		table.round = wall.getSeat();
		table.save();
	}

	/**
	 * After the result panel: the ending story when you reach the goal, the lost tip when the
	 * robot does, else the next deal.
	 */
	private byte afterResult()
	{
		// Only one side can reach GOAL, since the counters always sum to zero.
		if(player.getCounter() >= GOAL)
		{
			IntroScene.mode = 2;
			return GameCanvas.SCREEN_INTRO;
		}
		if(robot.getCounter() >= GOAL)
		{
			canvas.tipText = "你输了";
			canvas.hasTip = true;
			phase = LOST;
			return GameCanvas.SCREEN_STAY;
		}
		// Otherwise the next deal starts directly; save has already rotated the seat if needed.
		startDeal();
		return GameCanvas.SCREEN_STAY;
	}

	private boolean pressed(int a, int b)
	{
		// The single | evaluates both checkKey calls, so the second key is checked even when the
		// first one is down.
		return canvas.checkKey(a, true) | canvas.checkKey(b, true);
	}

	private boolean holding()
	{
		// True in the phases where pendingTile belongs to your hand; render raises the cursor tile
		// and shows pendingTile only then.
		return phase == DISCARD || phase >= SWAP_HAND || (phase == OFFER && offer <= KONG);
	}

	private void softKeys()
	{
		if(menuOpen)
			canvas.setTexts("确定", "返回");
		else if(phase == SWAP_WALL)
			canvas.setTexts("", "返回");
		else if(phase == RESULT || phase == DRAWN || phase == LOST)
			canvas.setTexts("", "");
		else
			canvas.setTexts("菜单", phase == OFFER ? "过" : "");
	}

	public byte update()
	{
		// Labels and the frame are drawn before any input is read, even during a screen
		// transition.
		softKeys();
		render();
		// No input is taken while the canvas runs a transition.
		if(canvas.transitionPhase > 0)
			return GameCanvas.SCREEN_STAY;
		if(canvas.hasTip)
		{
			// A tip stays until any key.
			if(canvas.keyState != 0)
			{
				canvas.hasTip = false;
				canvas.clearKeys();
				// Dismissing the drawn-deal tip starts the next deal, and dismissing the lost tip
				// returns to the main menu; any other tip just closes.
				if(phase == DRAWN)
					startDeal();
				else if(phase == LOST)
					return GameCanvas.SCREEN_MENU;
			}
			return GameCanvas.SCREEN_STAY;
		}
		if(menuOpen)
			return updateMenu();
		if(phase == RESULT)
		{
			if(canvas.keyState == 0)
				return GameCanvas.SCREEN_STAY;
			// Keys are cleared so the press that closes the result does not also act in the next
			// deal.
			canvas.clearKeys();
			return afterResult();
		}
		// The left soft key opens the menu in every phase still left at this point.
		if(canvas.isKeyHeld(GameCanvas.MASK_SOFT_LEFT, true))
		{
			pause(true);
			return GameCanvas.SCREEN_STAY;
		}
		// A paid swap waits until it is your turn to discard, then turns that turn into SWAP_HAND.
		if(swapPaid && phase == DISCARD)
		{
			swapPaid = false;
			phase = SWAP_HAND;
		}
		switch(phase)
		{
		case ROBOT:
			updateRobot();
			break;

		case OFFER:
			// Only claims and kongs have more than one set to rotate through.
			if(offer == KONG || offer == CLAIM)
			{
				if(pressed(GameCanvas.MASK_NUM4, GameCanvas.MASK_LEFT))
					player.moveLastScoringSetToFront();
				else if(pressed(GameCanvas.MASK_NUM6, GameCanvas.MASK_RIGHT))
					player.moveFirstScoringSetToBack();
			}
			if(pressed(GameCanvas.MASK_NUM5, GameCanvas.MASK_FIRE))
				take();
			else if(canvas.isKeyHeld(GameCanvas.MASK_SOFT_RIGHT, true))
				pass();
			break;

		case SWAP_WALL:
			updateSwapWall();
			break;

		default:
			// DISCARD and SWAP_HAND move the cursor along your hand.
			if(pressed(GameCanvas.MASK_NUM4, GameCanvas.MASK_LEFT))
				player.retreatCursor();
			else if(pressed(GameCanvas.MASK_NUM6, GameCanvas.MASK_RIGHT))
				player.advanceCursor();
			else if(pressed(GameCanvas.MASK_NUM5, GameCanvas.MASK_FIRE))
			{
				// Fire discards in DISCARD; in SWAP_HAND it picks the hand tile to swap.
				if(phase == DISCARD)
					discard();
				else
					startSwapWall();
			}
			break;
		}
		return GameCanvas.SCREEN_STAY;
	}

	private byte updateMenu()
	{
		// The index wraps: up from row 0 gives (0 + 4 - 1) % 4 = 3.
		if(pressed(GameCanvas.MASK_NUM2, GameCanvas.MASK_UP))
			menuIndex = (menuIndex + MENU.length - 1) % MENU.length;
		else if(pressed(GameCanvas.MASK_NUM8, GameCanvas.MASK_DOWN))
			menuIndex = (menuIndex + 1) % MENU.length;
		else if(canvas.isKeyHeld(GameCanvas.MASK_SOFT_RIGHT, true))
			menuOpen = false;
		else if(pressed(GameCanvas.MASK_NUM5, GameCanvas.MASK_FIRE) || canvas.isKeyHeld(GameCanvas.MASK_SOFT_LEFT, true))
		{
			// Rows 1 and 2 equal SWAP and GOOD_TILES.
			switch(menuIndex)
			{
			case 0:
				menuOpen = false;
				break;

			case 1:
				buy(SWAP);
				break;

			case 2:
				buy(GOOD_TILES);
				break;

			default:
				// Leaving from the menu saves without passing the deal.
				save(false);
				return GameCanvas.SCREEN_MENU;
			}
		}
		return GameCanvas.SCREEN_STAY;
	}

	/**
	 * Opens the in-game menu (true) or closes it (false).
	 */
	public void pause(boolean open)
	{
		// The menu always reopens at its first row.
		menuOpen = open;
		menuIndex = 0;
	}

	/**
	 * Each paid item is one use, bought by SMS through SmsDialog; onSmsResult acts on its answer.
	 */
	private void buy(byte item)
	{
		buying = item;
		// The dialog replaces the canvas as the current Displayable until onSmsResult puts the
		// canvas back.
		sms = new SmsDialog(this, MENU[item], SMS_NUMBER);
		Display.getDisplay(canvas.midlet).setCurrent(sms);
		sms.startAnimation();
	}

	public void onSmsResult()
	{
		sms.stopAnimation();
		Display.getDisplay(canvas.midlet).setCurrent(canvas);
		// Result code 1 grants one use and closes the menu; any other result leaves the menu open
		// under a cancelled tip.
		if(sms.resultCode == 1)
		{
			menuOpen = false;
			if(buying == SWAP)
				swapPaid = true;
			else
				goodTiles = true;
		}
		else
		{
			canvas.tipText = "已取消";
			canvas.hasTip = true;
		}
		// Cleared so that release only stops a dialog that is still open.
		sms = null;
	}

	private byte cursorTile()
	{
		// A cursor past the hand's tiles means the drawn tile.
		return player.cursor < player.getTileCount() ? player.getTile(player.cursor) : player.pendingTile;
	}

	private void startSwapWall()
	{
		byte tile = cursorTile();
		// The argument is the first code of the tile's group: honors give 31, and a suited tile
		// such as 17 gives 17 / 10 * 10 + 1 = 11.
		swapChoices = wall.listTilesOfSuit((byte)(tile > 30 ? 31 : tile / 10 * 10 + 1));
		swapIndex = 0;
		phase = SWAP_WALL;
	}

	/**
	 * Picks the wall tile that takes the place of the tile under your cursor; yours goes back to
	 * the wall.
	 */
	private void updateSwapWall()
	{
		// The right soft key goes back to choosing a hand tile, even when the wall had no tile to
		// offer.
		int count = swapChoices.size();
		if(canvas.isKeyHeld(GameCanvas.MASK_SOFT_RIGHT, true))
			phase = SWAP_HAND;
		else if(count == 0)
			return;
		else if(pressed(GameCanvas.MASK_NUM4, GameCanvas.MASK_LEFT))
			swapIndex = (swapIndex + count - 1) % count;
		else if(pressed(GameCanvas.MASK_NUM6, GameCanvas.MASK_RIGHT))
			swapIndex = (swapIndex + 1) % count;
		else if(pressed(GameCanvas.MASK_NUM5, GameCanvas.MASK_FIRE))
		{
			byte chosen = ((Byte)swapChoices.elementAt(swapIndex)).byteValue();
			// The wall makes its exchange before the hand changes, since cursorTile still reads
			// the old tile at this point.
			wall.replaceTile(cursorTile(), chosen);
			if(player.cursor < player.getTileCount())
			{
				player.tiles.setElementAt(new Byte(chosen), player.cursor);
				// Only hand tiles are re-sorted; a swapped drawn tile stays apart as pendingTile.
				player.sortHand();
			}
			else
			{
				player.pendingTile = chosen;
			}
			// swapPaid was cleared on entry, so this DISCARD phase stays a plain discard.
			phase = DISCARD;
		}
	}

	public void release()
	{
		// Stops any dialog still open, then clears the tip, labels and sound before another screen
		// takes over.
		if(sms != null)
			sms.stopAnimation();
		canvas.hasTip = false;
		canvas.setTexts("", "");
		canvas.audio.stopAll();
	}

	private void drawTile(Graphics g, int x, int y, byte tile, int face)
	{
		// Fill first, then a black frame; backs carry no text.
		g.setColor(face);
		g.fillRect(x, y, TILE_W - 1, tileH - 1);
		g.setColor(0);
		g.drawRect(x, y, TILE_W - 1, tileH - 1);
		if(face == BACK)
			return;
		// The tens digit gives the suit: 0 to 2 are suited and drawn as rank over suit character;
		// higher codes are honors.
		int suit = tile / 10;
		// The clip keeps text inside the tile frame and is reset to the whole buffer afterwards.
		g.setClip(x + 1, y + 1, TILE_W - 2, tileH - 2);
		if(suit < 3)
		{
			g.setColor(suit == 0 ? 0xc00000 : suit == 1 ? 0x007000 : 0x0000c0);
			g.drawString(String.valueOf(tile % 10), x + TILE_W / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
			g.drawString(SUITS.substring(suit, suit + 1), x + TILE_W / 2, y + 1 + Layout.lineHeight, Graphics.TOP | Graphics.HCENTER);
		}
		else
		{
			// Tiles 35 and 36 are drawn in red and green; other honors in black.
			g.setColor(tile == 35 ? 0xc00000 : tile == 36 ? 0x007000 : 0);
			g.drawString(HONORS.substring(tile - 31, tile - 30), x + TILE_W / 2, y + (tileH - Layout.lineHeight) / 2, Graphics.TOP | Graphics.HCENTER);
		}
		g.setClip(0, 0, Layout.width, Layout.height);
	}

	/**
	 * The lowest tile of a meld or an offered set: chows are kept under the claimed tile, kongs
	 * of codes 0 to 3 under a hand index or an exposed index.
	 */
	private byte meldTile(Hand hand, TileState meld)
	{
		// Example: a chow of value 6 claimed on 5 keeps kind 5 and starts at 5 - 2 = 3, so it is
		// drawn as 3, 4, 5.
		byte kind = meld.getKind();
		switch(meld.getValue())
		{
		case 0:
			return hand.pendingTile;
		case 1:
		case 3:
			return hand.getExposedMeld(kind).getKind();
		case 2:
			return hand.getTile(kind);
		case 5:
			return (byte)(kind - 1);
		case 6:
			return (byte)(kind - 2);
		default:
			return kind;
		}
	}

	/**
	 * Draws a meld as three tiles, a kong with its fourth stacked on the middle one; returns the
	 * x after it.
	 */
	private int drawMeld(Graphics g, Hand hand, TileState meld, int x, int y)
	{
		byte tile = meldTile(hand, meld);
		// Values 4 to 6 are chows, drawn as three rising tiles; 7 is a pong; any other value is a
		// kong and gets a fourth tile raised 3 px over the middle one.
		boolean chow = meld.getValue() >= 4 && meld.getValue() <= 6;
		for(int i = 0; i < 3; i++)
			drawTile(g, x + i * TILE_W, y, (byte)(chow ? tile + i : tile), MELD);
		if(!chow && meld.getValue() != 7)
			drawTile(g, x + TILE_W, y - 3, tile, MELD);
		// Every meld takes three tile widths, since a kong's fourth tile is stacked.
		return x + 3 * TILE_W;
	}

	private int drawMelds(Graphics g, Hand hand, int y)
	{
		int x = 0;
		for(byte i = 0; i < hand.getExposedCount(); i++)
			x = drawMeld(g, hand, hand.getExposedMeld(i), x, y);
		return x;
	}

	/**
	 * The last row of a hand's discards, 14 across.
	 */
	private void drawDiscards(Graphics g, Hand hand, int y)
	{
		int count = hand.getDiscardCount();
		// Example: with 20 discards, drawing starts at index 6 and shows 6 to 19 from the left
		// edge.
		int first = count > 14 ? count - 14 : 0;
		for(int i = first; i < count; i++)
			drawTile(g, (i - first) * TILE_W, y, hand.getDiscard((byte)i), FACE);
	}

	private void render()
	{
		Graphics g = canvas.gfx;
		int lh = Layout.lineHeight;
		g.setColor(0x1e5a32);
		g.fillRect(0, 0, Layout.width, Layout.height);

		// The robot's melds face up, then its tiles as backs.
		int x = drawMelds(g, robot, 3);
		// Backs never read the tile code, so 0 is passed.
		for(int i = 0; i < robot.getTileCount(); i++)
			drawTile(g, x + i * TILE_W, 3, (byte)0, BACK);
		drawDiscards(g, robot, tileH + 5);

		// The info line sits below the robot's two rows of tiles.
		int infoY = 2 * tileH + 7;
		int seat = wall.getSeat();
		// This is the same count wallEmpty uses, so it reaches 0 exactly when the deal is drawn.
		int left = 136 - wall.getDrawnCount() - wall.getDrawPos();
		g.setColor(0xffffff);
		// The seat indexes HONORS, so seat 0 shows the first wind.
		g.drawString(HONORS.substring(seat, seat + 1) + "圈 余" + left, 1, infoY, Graphics.TOP | Graphics.LEFT);
		g.drawString((player.isDealer() ? "庄 " : "") + player.getCounter(), Layout.width - 1, infoY, Graphics.TOP | Graphics.RIGHT);
		drawDiscards(g, player, infoY + lh + 2);

		// Your melds and tiles, the drawn tile apart at the right, the cursor's tile raised.
		int y = Layout.height - lh - 2 - tileH;
		x = drawMelds(g, player, y);
		boolean holding = holding();
		for(int i = 0; i < player.getTileCount(); i++)
			drawTile(g, x + i * TILE_W, y - (holding && player.cursor == i ? 4 : 0), player.getTile((byte)i), FACE);
		if(holding)
			drawTile(g, Layout.width - TILE_W, y - (player.cursor == player.getTileCount() ? 4 : 0), player.pendingTile, FACE);

		int panelY = infoY - 8;
		if(phase == OFFER)
		{
			canvas.drawPanelColor(g, 24, panelY, 80, tileH + lh + 24, 0x554764);
			String label;
			if(offer == KONG || offer == CLAIM)
			{
				TileState meld = player.getFirstScoringSet();
				label = meld.getValue() >= 4 && meld.getValue() <= 6 ? "吃" : meld.getValue() == 7 ? "碰" : "杠";
				// The panel spans x 24 to 104, so the meld is centred on x 64.
				drawMeld(g, player, meld, 64 - 3 * TILE_W / 2, panelY + lh + 14);
			}
			else
			{
				label = offer == RIICHI ? "听" : offer == WIN_ON_DRAW ? "自摸" : "和";
			}
			g.setColor(0xffffff);
			g.drawString(label, Layout.width / 2, panelY + 10, Graphics.TOP | Graphics.HCENTER);
		}
		else if(phase == SWAP_WALL)
		{
			canvas.drawPanelColor(g, 0, panelY, Layout.width, tileH + 24, 0x554764);
			for(int i = 0; i < swapChoices.size(); i++)
				drawTile(g, 10 + i * (TILE_W + 3), panelY + 12 - (i == swapIndex ? 4 : 0), ((Byte)swapChoices.elementAt(i)).byteValue(), FACE);
		}
		else if(phase == RESULT)
		{
			renderResult(g);
		}
		// The menu is drawn last, over any panel of the current phase.
		if(menuOpen)
		{
			int rowHeight = lh + 4;
			int top = (Layout.height - rowHeight * MENU.length) / 2;
			canvas.drawPanelColor(g, 20, top - 10, Layout.width - 40, rowHeight * MENU.length + 20, 0x554764);
			for(int i = 0; i < MENU.length; i++)
			{
				if(i == menuIndex)
				{
					g.setColor(0x72ff);
					g.fillRect(24, top + i * rowHeight, Layout.width - 48, rowHeight - 1);
				}
				g.setColor(0xffffff);
				g.drawString(MENU[i], Layout.width / 2, top + i * rowHeight + 2, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	/**
	 * The winner, each fan in two columns, the total and both scores.
	 */
	private void renderResult(Graphics g)
	{
		int lh = Layout.lineHeight;
		// Leaves the soft key line clear below the panel.
		int height = Layout.height - lh - 4;
		canvas.drawPanelColor(g, 2, 2, Layout.width - 4, height, 0x554764);
		g.setColor(0xffffff);
		g.drawString(resultTitle, Layout.width / 2, 10, Graphics.TOP | Graphics.HCENTER);
		for(int i = 0; i < fans.size(); i++)
			g.drawString((String)fans.elementAt(i), 8 + (i % 2) * 58, 12 + lh * (1 + i / 2), Graphics.TOP | Graphics.LEFT);
		// The last three lines end where the panel's fill does.
		int y = height - 8 - 3 * lh;
		g.drawString("合计 " + fanTotal + "番", Layout.width / 2, y, Graphics.TOP | Graphics.HCENTER);
		g.drawString("你 " + player.getCounter(), 8, y + lh, Graphics.TOP | Graphics.LEFT);
		g.drawString("机器人 " + robot.getCounter(), 8, y + 2 * lh, Graphics.TOP | Graphics.LEFT);
	}
}
