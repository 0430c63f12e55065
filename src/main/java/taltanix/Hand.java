/*
 * Tracks one seat's concealed tiles, exposed melds, discards and the tile currently drawn or
 * claimed, and answers claim, win, wait and scoring questions about them. Tiles are Byte codes
 * whose tens digit picks a suit (0 to 2) and whose units digit is the rank, with codes above 30
 * treated as honors. Win and wait tests copy the hand and greedily strip triplets, pairs and chows
 * from the low or high end. The record variants also rebuild the shared groups list, which the
 * scoring predicates read later together with exposed, so those predicates reflect whichever
 * decomposition ran last. Claim builders fill the option lists and scoringSets, which the caller
 * can rotate and read before passing the chosen TileState to applyMeld; discardTile then removes
 * the tile under the cursor and folds the pending tile back into the hand.
 */
package taltanix;

import java.util.Vector;

/*
 * Meld type codes used with TileState:
 * 0 kong of the pending tile with three in hand, 1 pending tile added to a pong,
 * 2 kong of four in hand, 3 hand tile added to a pong,
 * 4/5/6 chow with the tile lowest/middle/highest, 7 pong,
 * 8 concealed kong, 9 exposed kong,
 * 10 concealed chow, 11 concealed triplet, 12 pair, 13 single tile
 */
public final class Hand {

	public static final byte NONE = 0;

	/**
	 * Seat index fixed at construction; isDealer treats seat 0 as the dealer.
	 */
	private byte seat;
	/**
	 * Concealed tiles, not including pendingTile. discardTile and the kong cases of applyMeld
	 * re-sort it, and several index-based kong options rely on equal tiles sitting next to each
	 * other.
	 */
	public Vector tiles;
	/**
	 * Filled only by applyMeld. Kong option codes 1 and 3 carry an index into this list, so its
	 * order must not change between building options and applying one.
	 */
	private Vector exposed; // exposed melds
	/**
	 * Emptied and rebuilt by every decomposition that records sets (codes 10 to 13). After a
	 * failed split it still holds the partial sets found before the split stopped.
	 */
	private Vector groups; // concealed melds
	private Vector discards;

	/**
	 * Each builder adds an equal TileState both here and to scoringSets, so the per-type lists and
	 * scoringSets share contents but not objects.
	 */
	private Vector chowOptions;
	private Vector pongOptions;
	private Vector kongOptions;

	/**
	 * Shared scratch list: claim builders append every option here, while many scoring predicates
	 * replace the reference with a fresh list of chows from collectScoringSets. Calling one of
	 * those predicates therefore discards any claim options held here.
	 */
	private Vector scoringSets; // all current options, or the chows being evaluated

	/**
	 * Used for the sound switch and the audio player when a meld is applied.
	 */
	private GameCanvas canvas;
	/**
	 * Set by computeDiscardIndex; a value equal to tiles.size() selects the pending tile, the same
	 * convention the cursor uses.
	 */
	private byte discardIndex;
	/**
	 * Ranges from 0 to tiles.size(); the top value selects the pending tile rather than a hand
	 * tile.
	 */
	public byte cursor;

	/**
	 * Starts true and is cleared by applyMeld for every meld except kong codes 0 and 2; only reset
	 * sets it back.
	 */
	private boolean closed;
	/**
	 * Set by kong codes 0 and 2 in applyMeld and cleared by the next discard.
	 */
	private boolean afterKong = false;
	private boolean furiten = false;
	/**
	 * Set by isCompleteWin for the four-pair shape and read by hasPairInAnySuit; each
	 * isCompleteWin call clears it first.
	 */
	private boolean specialWait = false;
	/**
	 * Cached by checkThirteenOrphans for isThirteenOrphans and hasAllFiveSuitGroups.
	 */
	private boolean thirteenOrphans = false;

	/** Riichi */
	private boolean riichi;

	/**
	 * Plain int changed only through addToCounter and setCounter; no bound is applied.
	 */
	private int counter;
	/**
	 * Set by tryClaimTile and by chow and pong melds, cleared by discardTile and reset.
	 */
	private boolean claimed;
	/**
	 * The fourteenth tile kept outside tiles; chow and pong melds replace it with the hand's last
	 * tile so the next discard has a tile to work with.
	 */
	public byte pendingTile; // drawn or claimed tile

	public String message;

	/**
	 * The cursor starts at 13, which is the pending-tile slot once thirteen tiles are held.
	 */
	public Hand(byte pos, GameCanvas canvas) {
		this.canvas = canvas;
		closed = true;
		claimed = false;
		riichi = false;
		cursor = 13; // point to draw tile
		tiles = new Vector();
		exposed = new Vector();
		groups = new Vector();
		discards = new Vector();
		chowOptions = new Vector();
		pongOptions = new Vector();
		kongOptions = new Vector();
		scoringSets = new Vector();
		seat = pos;
	}

	/**
	 * Add to the counter
	 * 
	 * @param count
	 *            the amount to add
	 */
	public void addToCounter(int count) {
		counter += count;
	}

	/**
	 * Split from the end; true if an edge wait (12 or 89) remains
	 */
	private boolean canSplitFromEnd(Vector tiles) {
		// Works on a copy so the caller's list is unchanged. Each pass looks only at the last
		// tile: a triplet of it is stripped first, then a pair, then a chow ending on it; a tile
		// fitting none moves to singles. The loop gives up after three singles, since no single
		// wait can remain then.
		Vector checks = copyTiles(tiles);
		Vector singles = new Vector();
		byte flags = 0;

		while (singles.size() < 3 && checks.size() != 0) {
			if (removeTripletFromEnd(checks) == true) {

			} else if (removePairFromEnd(checks) == true) {
				// flags grows by two per pair, so the value 2 means exactly one pair was stripped,
				// which isEdgePairWait requires.
				flags += 2;
			} else if (removeChowFromEnd(checks) == true) {

			} else {
				Object tile = checks.lastElement();
				singles.addElement(tile);
				checks.removeElement(tile);
			}
		}

		// Example: sorted 1 2 7 7 from the end strips the 7 pair (flags 2), then 2 and 1 become
		// singles; sorted singles 1 2 give rank 1 followed by 2, so the result is true.
		return this.isEdgePairWait(singles, flags);
	}

	/**
	 * Split from the start; true if an edge wait (12 or 89) remains
	 */
	private boolean canSplitFromStart(Vector tiles) {
		// Mirror of canSplitFromEnd working from the lowest tile, so chows are looked for on the
		// next two ranks. With 1 2 7 7, tile 1 has no 3 for a chow and 2 has no 4, so both become
		// singles before the 7 pair is stripped.
		Vector checks = copyTiles(tiles);
		Vector singles = new Vector();
		byte flags = 0;

		while (singles.size() < 3 && checks.size() != 0) {
			if (removeTripletFromStart(checks) == true) {

			} else if (removePairFromStart(checks) == true) {
				flags += 2;
			} else if (removeChowFromStart(checks) == true) {

			} else {
				Object tile = checks.firstElement();
				singles.addElement(tile);
				checks.removeElement(tile);
			}
		}

		return this.isEdgePairWait(singles, flags);
	}

	/**
	 * Split from the end; true if a single tile wait remains
	 */
	private boolean canSplitFromEndWithPair(Vector tiles) {
		// Same scan from the high end, judged by isSingleTileWait: one leftover tile and no pair.
		// Example: 3 4 5 9 leaves 9 as a single, then 5 4 3 go as a chow, so the result is true.
		Vector checks = copyTiles(tiles);
		Vector singles = new Vector();
		byte flags = 0;

		while (singles.size() < 3 && checks.size() != 0) {
			if (removeTripletFromEnd(checks) == true) {

			} else if (removePairFromEnd(checks) == true) {
				flags += 2;
			} else if (removeChowFromEnd(checks) == true) {

			} else {
				Object tile = checks.lastElement();
				singles.addElement(tile);
				checks.removeElement(tile);
			}
		}

		return this.isSingleTileWait(singles, flags);
	}

	/**
	 * Split from the start; true if a single tile wait remains
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if a single tile wait remains
	 */
	private boolean canSplitFromStartWithPair(Vector tiles) {
		// Start-side version of the single-tile scan. Example: 3 4 5 9 strips 3 4 5 as a chow and
		// leaves 9 alone with no pair, giving true.
		Vector checks = copyTiles(tiles);
		Vector singles = new Vector();
		byte flags = 0;

		while (singles.size() < 3 && checks.size() != 0) {
			if (removeTripletFromStart(checks) == true) {

			} else if (removePairFromStart(checks) == true) {
				flags += 2;
			} else if (removeChowFromStart(checks) == true) {

			} else {
				Object tile = checks.firstElement();
				singles.addElement(tile);
				checks.removeElement(tile);
			}
		}

		return this.isSingleTileWait(singles, flags);
	}

	/**
	 * Split the whole hand into recorded sets, working from the end
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if the hand is complete
	 */
	private boolean canCompleteFromEndSets(Vector tiles) {
		// groups is cleared first because the record helpers append to it; afterwards it holds
		// this split, complete or not. The copy keeps the caller's list intact.
		groups.removeAllElements();
		Vector checks = copyTiles(tiles); // copy hand
		// state of hand
		byte state = 0; // initial state
		byte pairs = 0; // tiles used in pairs
		// Stops at the first tile that fits no set; state becomes 1, which isCompleteWin treats as
		// not complete. Triplet is tried before pair and pair before chow, so a greedy choice can
		// fail from this end while the start-side split succeeds.
		while (state == 0 && checks.size() != 0) {
			if (recordTripletFromEnd(checks) == true) {

			} else if (recordPairFromEnd(checks) == true) {
				// Example: 2 2 3 4 5 from the end records a chow 3 4 5 (code 10, kind 3), then the
				// 2 pair makes pairs 2; the list is empty with state 0, so isCompleteWin returns
				// true.
				pairs += 2;
			} else if (recordChowFromEnd(checks) == true) {

			} else {
				// need more tiles
				state++;
			}
		}

		return this.isCompleteWin(state, pairs);
	}

	/**
	 * Split the whole hand into recorded sets, working from the start
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if the hand is complete
	 */
	private boolean canCompleteFromStartSets(Vector tiles) {
		// Same greedy split from the lowest tile; canWinOnTile runs this first and only tries the
		// end side when it fails.
		groups.removeAllElements();
		Vector checks = copyTiles(tiles); // copy hand
		// state of hand
		byte state = 0; // initial state
		byte pairs = 0; // tiles used in pairs
		while (state == 0 && checks.size() != 0) {
			if (recordTripletFromStart(checks) == true) {

			} else if (recordPairFromStart(checks) == true) {
				// Each recorded pair adds two, so 2 means one pair, 8 four pairs and 14 seven
				// pairs when isCompleteWin reads it.
				pairs += 2;
			} else if (recordChowFromStart(checks) == true) {

			} else {
				// need more tiles
				state++;
			}
		}

		return this.isCompleteWin(state, pairs);
	}

	/**
	 * Check for thirteen orphans
	 */
	private boolean checkThirteenOrphans(Vector tiles) {
		// Any exposed meld rules the shape out. groups is cleared first and filled with one code
		// 13 single per tile, so later scoring predicates see the hand as singles.
		groups.removeAllElements();
		if (exposed.size() > 0)
			return false;

		for (int i = 0; i < tiles.size(); i++) {
			// Each tile must be rank 1 or 9 or a code of 30 or more; the first tile outside that
			// returns false and leaves the cached thirteenOrphans flag as it was.
			if (((Byte) tiles.elementAt(i)).byteValue() % 10 == 1
					|| ((Byte) tiles.elementAt(i)).byteValue() % 10 == 9
					|| ((Byte) tiles.elementAt(i)).byteValue() >= 30) {
				groups.addElement(new TileState((byte) 13, ((Byte) tiles.elementAt(i)).byteValue()));
			} else {
				return false;
			}
		}

		// All thirteen listed codes must be present. The extra tile is not checked apart from the
		// loop above, so any tile that passed it can be the duplicate.
		thirteenOrphans = (tiles.contains(new Byte((byte) 1))
				&& tiles.contains(new Byte((byte) 9))
				&& tiles.contains(new Byte((byte) 11))
				&& tiles.contains(new Byte((byte) 19))
				&& tiles.contains(new Byte((byte) 21))
				&& tiles.contains(new Byte((byte) 29))
				&& tiles.contains(new Byte((byte) 31))
				&& tiles.contains(new Byte((byte) 32))
				&& tiles.contains(new Byte((byte) 33))
				&& tiles.contains(new Byte((byte) 34))
				&& tiles.contains(new Byte((byte) 35))
				&& tiles.contains(new Byte((byte) 36)) && tiles
				.contains(new Byte((byte) 37)));
		return thirteenOrphans;
	}

	/**
	 * Organize all pairs
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if all pairs
	 */
	private boolean canSplitAllPairs(Vector tiles) {
		// Any exposed meld rules out an all-pairs hand. groups is cleared so that it ends holding
		// the recorded code 12 pairs.
		groups.removeAllElements();
		if (exposed.size() > 0)
			return false; // no exposed melds

		Vector checks = copyTiles(tiles); // copy hand
		// Each round strips the front tile only if exactly two copies exist, so a triplet or four
		// equal tiles stops the loop with false. An empty list gives true, and 1 1 5 5 9 9 records
		// three pairs and returns true.
		do {
			if (checks.size() == 0) {
				return true;
			}
		} while (recordPairFromStart(checks) == true);

		return false;
	}

	/**
	 * Split from the end; true if a closed wait remains
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if a closed wait remains
	 */
	private boolean canSplitFromEndAsChowPair(Vector tiles) {
		// Judged by isSandwichWait: exactly two leftover tiles two ranks apart plus one pair.
		// Example: 4 6 8 8 strips the 8 pair, then 6 and 4 find no chow and become singles; 4 plus
		// 2 is 6, so the result is true.
		Vector checks = copyTiles(tiles); // copy hand
		Vector singles = new Vector();
		byte flags = 0; // state of hand
		while (singles.size() < 3 && checks.size() != 0) {
			if (removeTripletFromEnd(checks) == true) {

			} else if (removePairFromEnd(checks) == true) {
				flags += 2;
			} else if (removeChowFromEnd(checks) == true) {

			} else {
				Object tile = checks.lastElement();
				singles.addElement(tile);
				checks.removeElement(tile);
			}
		}

		return this.isSandwichWait(singles, flags);
	}

	/**
	 * Split from the start; true if a closed wait remains
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if a closed wait remains
	 */
	private boolean canSplitFromStartAsChowPair(Vector tiles) {
		// Start-side version of the closed-wait scan; canSplitAsChowPair requires both sides to
		// agree.
		Vector checks = copyTiles(tiles); // copy hand
		Vector singles = new Vector();
		byte flags = 0; // state of hand
		while (singles.size() < 3 && checks.size() != 0) {
			if (removeTripletFromStart(checks) == true) {

			} else if (removePairFromStart(checks) == true) {
				flags += 2;
			} else if (removeChowFromStart(checks) == true) {

			} else {
				Object tile = checks.firstElement();
				singles.addElement(tile);
				checks.removeElement(tile);
			}
		}

		return this.isSandwichWait(singles, flags);
	}

	/**
	 * Record sets from the end and test the remaining wait
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if the hand is waiting
	 */
	private boolean canCompleteWithWaitFromEnd(Vector tiles) {
		// Recording version of the wait scan, so groups ends holding the sets stripped from the
		// high end. isWaitPatternValid decides whether the leftovers form a wait.
		groups.removeAllElements();
		Vector checks = copyTiles(tiles); // copy hand
		Vector singles = new Vector();
		byte flags = 0; // state of hand
		while (singles.size() < 3 && checks.size() != 0) {
			if (recordTripletFromEnd(checks) == true) {

			} else if (recordPairFromEnd(checks) == true) {
				// Six pairs give flags 12 and two pairs give 4, both accepted as waits by
				// isWaitPatternValid.
				flags += 2;
			} else if (recordChowFromEnd(checks) == true) {

			} else {
				Object tile = checks.lastElement();
				singles.addElement(tile);
				checks.removeElement(tile);
			}
		}

		return this.isWaitPatternValid(singles, flags);
	}

	/**
	 * Record sets from the start and test the remaining wait
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if the hand is waiting
	 */
	private boolean canCompleteWithWaitFromStart(Vector tiles) {
		// Start-side recording wait scan; canFormWinningSet tries it before the end-side scan, so
		// groups keeps this split when it succeeds.
		groups.removeAllElements();
		Vector checks = copyTiles(tiles); // copy hand
		Vector singles = new Vector();
		byte flags = 0; // state of hand
		while (singles.size() < 3 && checks.size() != 0) {
			if (recordTripletFromStart(checks) == true) {

			} else if (recordPairFromStart(checks) == true) {
				flags += 2;
			} else if (recordChowFromStart(checks) == true) {

			} else {
				Object tile = checks.firstElement();
				singles.addElement(tile);
				checks.removeElement(tile);
			}
		}

		return this.isWaitPatternValid(singles, flags);
	}

	public void computeDiscardIndex() {
		// Suggests a discard from the hand plus the pending tile, on a sorted copy. Unlike the win
		// tests, chows are stripped before triplets and pairs here, and leftovers collect in
		// doubles for a second pass.
		Vector checks = copyTiles(tiles);
		checks.addElement(new Byte(pendingTile));
		sortTiles(checks);

		Vector singles = new Vector();
		Vector doubles = new Vector();

		// remove sets
		while (checks.size() != 0) {
			if (removeChowFromStart(checks) == true) {

			} else if (removeTripletFromStart(checks) == true) {

			} else if (removePairFromStart(checks) == true) {

			} else {
				Object tile = checks.firstElement();
				doubles.addElement((Byte) tile);
				checks.removeElement(tile);
			}
		}

		// remove adjacent partial chows
		while (doubles.size() != 0) {
			if (removeAdjacentPair(doubles) == true) {

			} else {
				Object tile = doubles.firstElement();
				singles.addElement((Byte) tile);
				doubles.removeElement(tile);
			}
		}

		// Default is the pending-tile slot, used when the chosen tile is the pending tile.
		discardIndex = (byte) tiles.size();
		// The highest leftover single is suggested; indexOf finds the first hand tile of that
		// value. Example: hand 1 2 3 5 9 with pending 7 strips 1 2 3, leaves 5 7 9 with no
		// neighbours, and picks 9, so discardIndex is 4.
		if (singles.size() != 0) {
			Byte tile = (Byte) singles.lastElement();
			if (tile.byteValue() != pendingTile) {
				discardIndex = (byte) tiles.indexOf(tile);
			}
		} else if (doubles.size() != 0) {
			Byte tile = (Byte) doubles.lastElement();
			if (tile.byteValue() != pendingTile) {
				discardIndex = (byte) tiles.indexOf(tile);
			}
		}
	}

	/**
	 * Copy tiles
	 * 
	 * @param tiles
	 *            the tile list
	 * @return a copy of the tile list
	 */
	private Vector copyTiles(Vector tiles) {
		// The copy holds the same Byte objects, which cannot change, so callers may strip and
		// reorder it freely without touching the source list.
		Vector checks = new Vector();
		for (byte i = 0; i < tiles.size(); i++) {
			checks.addElement(tiles.elementAt(i));
		}
		return checks;
	}

	/**
	 * Type 0 reads the chow options, 1 the pong options and 2 the kong options. An empty list
	 * throws from firstElement; any other type prints and returns null.
	 */
	public TileState getFirstMeld(byte type) {
		switch (type) {
		case 0:
			return (TileState) chowOptions.firstElement();
		case 1:
			return (TileState) pongOptions.firstElement();
		case 2:
			return (TileState) kongOptions.firstElement();
		}
		System.out.println("type error");
		return null;
	}

	public TileState getFirstScoringSet() {
		// Vector.firstElement throws when the list is empty. Because many scoring predicates
		// replace scoringSets, read this right after an option builder has run.
		return (TileState) scoringSets.firstElement();
	}

	public void addTiles(byte[] tiles) {
		// Appends in the given order without sorting; sortHand sorts.
		for (byte i = 0; i < tiles.length; i++) {
			this.tiles.addElement(new Byte(tiles[i]));
		}
	}

	public void addTile(byte tile) {
		tiles.addElement(new Byte(tile));
	}

	public void discardTile() {
		// A discard ends both the claim and the chance to win on a kong's replacement tile.
		claimed = afterKong = false;
		Byte tile = null;
		// A cursor at tiles.size() discards the pending tile itself, so the hand only gets
		// re-sorted.
		if (cursor == tiles.size()) {
			tile = new Byte(pendingTile);
			sortTiles(tiles);
		} else {
			// Otherwise the chosen tile leaves and the pending tile takes its place. removeElement
			// drops the first Byte equal to it, which holds the same value as the chosen one.
			tile = (Byte) tiles.elementAt(cursor);
			tiles.removeElement(tile);
			tiles.addElement(new Byte(pendingTile));
			sortTiles(tiles);
		}
		discards.addElement(tile);

		// Riichi survives only if the hand without the discard is still waiting. This call also
		// rebuilds groups from the new hand.
		if (this.canFormWinningSet() == false)
			riichi = false;
	}

	public void applyMeld(TileState meld) {
		// Only kongs built entirely from held tiles keep the hand closed; once false, closed stays
		// false until reset.
		closed = (closed == true && (meld.getValue() == 0 || meld.getValue() == 2));

		switch (meld.getValue()) {
		// Kind is the index of the first of three copies of the pending tile. Removing at the same
		// index three times takes all three because the later copies shift down into it, and the
		// pending tile supplies the fourth.
		case 0: {
			if (canvas.table.soundOn == true) {
				canvas.audio.playTrack(SoundPlayer.TRACK_KONG);
			}
			for (byte i = 0; i < 3; i++) {
				tiles.removeElementAt(meld.getKind());
			}

			exposed.addElement(new TileState((byte) 8, pendingTile));
			afterKong = true;
			break;
		}
		// Kind is an index into exposed; the pong is upgraded in place and the pending tile is
		// consumed without touching the hand.
		case 1: {
			if (canvas.table.soundOn == true) {
				canvas.audio.playTrack(SoundPlayer.TRACK_KONG);
			}
			TileState set = (TileState) exposed.elementAt(meld.getKind());
			// pong becomes an exposed kong
			set.setValue((byte) 9);
			break;
		}
		// Kind is the index of the first of four equal hand tiles. The tile value is read before
		// the removals shift the list, then the pending tile joins the hand and the hand is
		// re-sorted.
		case 2: {
			if (canvas.table.soundOn == true) {
				canvas.audio.playTrack(SoundPlayer.TRACK_KONG);
			}
			exposed.addElement(new TileState((byte) 8, ((Byte) tiles.elementAt(meld.getKind())).byteValue()));
			for (byte i = 0; i < 4; i++) {
				tiles.removeElementAt(meld.getKind());
			}
			tiles.addElement(new Byte(pendingTile));
			sortHand();
			afterKong = true;
			break;
		}
		// Kind is an exposed index; one hand copy of that pong's tile leaves, and the pending tile
		// takes its place before re-sorting.
		case 3: {
			if (canvas.table.soundOn == true) {
				canvas.audio.playTrack(SoundPlayer.TRACK_KONG);
			}
			TileState set = (TileState) exposed.elementAt(meld.getKind());
			// pong becomes an exposed kong
			set.setValue((byte) 9);
			tiles.removeElement(new Byte(set.getKind()));
			tiles.addElement(new Byte(pendingTile));
			sortHand();
			break;
		}
		// The claimed tile is the lowest of the chow, so the hand supplies kind+1 and kind+2.
		// Example: kind 3 removes 4 and 5.
		case 4: {
			if (canvas.table.soundOn == true) {
				canvas.audio.playTrack(SoundPlayer.TRACK_CHOW);
			}
			byte kind = meld.getKind();
			// remove user tiles first
			tiles.removeElement(new Byte((byte) (kind + 1)));
			tiles.removeElement(new Byte((byte) (kind + 2)));

			// take the last tile as the pending tile
			Byte tile = (Byte) tiles.lastElement();
			tiles.removeElement(tile);
			claimed = true;
			pendingTile = tile.byteValue();
			cursor = (byte) tiles.size();

			// add meld
			exposed.addElement(meld);
			break;
		}
		// The claimed tile is the middle of the chow, so the hand supplies the ranks on either
		// side; kind 5 removes 4 and 6.
		case 5: {
			if (canvas.table.soundOn == true) {
				canvas.audio.playTrack(SoundPlayer.TRACK_CHOW);
			}
			byte kind = meld.getKind();
			// remove user tiles first
			tiles.removeElement(new Byte((byte) (kind - 1)));
			tiles.removeElement(new Byte((byte) (kind + 1)));

			// take the last tile as the pending tile
			Byte tile = (Byte) tiles.lastElement();
			tiles.removeElement(tile);
			claimed = true;
			pendingTile = tile.byteValue();
			cursor = (byte) tiles.size();

			// add meld
			exposed.addElement(meld);
			break;
		}
		// The claimed tile is the highest of the chow, so the hand supplies the two ranks below;
		// kind 7 removes 6 and 5.
		case 6: {
			if (canvas.table.soundOn == true) {
				canvas.audio.playTrack(SoundPlayer.TRACK_CHOW);
			}
			byte kind = meld.getKind();
			// remove user tiles first
			tiles.removeElement(new Byte((byte) (kind - 1)));
			tiles.removeElement(new Byte((byte) (kind - 2)));

			// take the last tile as the pending tile
			Byte tile = (Byte) tiles.lastElement();
			tiles.removeElement(tile);
			claimed = true;
			pendingTile = tile.byteValue();
			cursor = (byte) tiles.size();

			// add meld
			exposed.addElement(meld);
			break;
		}
		// Two copies leave the hand and the claimed tile makes the third; the last hand tile then
		// becomes the pending tile, as with chows.
		case 7: {
			if (canvas.table.soundOn == true) {
				canvas.audio.playTrack(SoundPlayer.TRACK_PONG);
			}
			byte kind = meld.getKind();
			// remove user tiles first
			tiles.removeElement(new Byte(kind));
			tiles.removeElement(new Byte(kind));

			// take the last tile as the pending tile
			Byte tile = (Byte) tiles.lastElement();
			tiles.removeElement(tile);
			claimed = true;
			pendingTile = tile.byteValue();
			cursor = (byte) tiles.size();

			// add meld
			exposed.addElement(meld);
			break;
		}
		// Three hand copies join the claimed tile; no replacement pending tile is taken here, and
		// the cursor moves to the pending slot.
		case 9: {
			// remove triplet tiles
			for (byte i = 0; i < 3; i++) {
				tiles.removeElement(new Byte(meld.getKind()));
			}
			exposed.addElement(meld);
			cursor = (byte) tiles.size();
			break;
		}
		default:
			break;
		}
	}

	private void addLeftSequenceCandidate(byte tile) {
		// Honors and ranks 8 and 9 are excluded, as they cannot start a chow. Example: tile 24
		// needs 25 and 26 in hand.
		if (tile < 30 && tile % 10 < 8 && tiles.contains(new Byte((byte) (tile + 1))) == true
				&& tiles.contains(new Byte((byte) (tile + 2))) == true) {
			scoringSets.addElement(new TileState((byte) 4, tile));
			chowOptions.addElement(new TileState((byte) 4, tile));
		}
	}

	private void addRightSequenceCandidate(byte tile) {
		// The tile must be rank 3 or more to end a chow. Example: tile 13 needs 12 and 11 in hand.
		if (tile < 30 && tile % 10 > 2 && tiles.contains(new Byte((byte) (tile - 1))) == true
				&& tiles.contains(new Byte((byte) (tile - 2))) == true) {
			scoringSets.addElement(new TileState((byte) 6, tile));
			chowOptions.addElement(new TileState((byte) 6, tile));
		}
	}

	private void addMiddleSequenceCandidate(byte tile) {
		// Ranks 2 to 8 can sit in the middle. Example: tile 15 needs 14 and 16 in hand.
		if (tile < 30 && tile % 10 > 1 && tile % 10 < 9 && tiles.contains(new Byte((byte) (tile - 1))) == true
				&& tiles.contains(new Byte((byte) (tile + 1))) == true) {
			scoringSets.addElement(new TileState((byte) 5, tile));
			chowOptions.addElement(new TileState((byte) 5, tile));
		}
	}

	public byte getDiscardIndex() {
		return discardIndex;
	}

	/**
	 * Number of options of a type
	 * 
	 * @param type
	 *            0 chow, 1 pong, 2 kong
	 * @return count of options
	 */
	public byte countMeldsOfKind(byte type) {
		// Any other type prints a message and returns -1.
		switch (type) {
		case 0:
			return (byte) chowOptions.size();
		case 1:
			return (byte) pongOptions.size();
		case 2:
			return (byte) kongOptions.size();
		}
		System.out.println("type error");
		return -1;
	}

	public byte getScoringSetCount() {
		return (byte) scoringSets.size();
	}

	public int getChowOptionCount() {
		return chowOptions.size();
	}

	/**
	 * Number of concealed triplets
	 * 
	 * @return count of concealed triplets
	 */
	private byte countGroupTriplets() {
		// Reads only concealed triplets (code 11) from the last recorded split.
		byte count = 0;
		for (byte i = 0; i < groups.size(); i++) {
			if (((TileState) groups.elementAt(i)).getValue() == 11) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Concealed triplets, plus exposed melds while the hand is closed
	 * 
	 * @return the count
	 */
	private byte countAllTriplets() {
		// While closed, every exposed meld counts as a triplet. Since applyMeld keeps closed only
		// for codes 0 and 2, each of which adds a code 8 kong, those melds are concealed kongs.
		// Example: closed with one such kong and three code 11 groups gives 4.
		byte count = 0;
		if (closed == true) {
			count += exposed.size();
		}

		for (byte i = 0; i < groups.size(); i++) {
			if (((TileState) groups.elementAt(i)).getValue() == 11) {
				count++;
			}
		}
		return count;
	}

	public byte getCursor() {
		return cursor;
	}

	public byte getDiscardCount() {
		return (byte) discards.size();
	}

	public byte getDiscard(byte index) {
		// Index is into discard order; Vector throws for an index outside the list.
		return ((Byte) discards.elementAt(index)).byteValue();
	}

	public int getKongOptionCount() {
		return kongOptions.size();
	}

	/**
	 * Collect the tiles of all melds
	 * 
	 * @return the tiles of exposed and concealed melds
	 */
	private Vector collectSetTiles() {
		// Expands each meld into its tiles. Exposed chows are rebuilt around kind by code, so code
		// 6 kind 15 gives 13 14 15; kongs give four tiles. Codes 0 to 3 are skipped.
		Vector sets = new Vector();
		for (byte i = 0; i < exposed.size(); i++) {
			TileState meld = (TileState) exposed.elementAt(i);
			switch (meld.getValue()) {
			case 4:
				sets.addElement(new Byte(meld.getKind()));
				sets.addElement(new Byte((byte) (meld.getKind() + 1)));
				sets.addElement(new Byte((byte) (meld.getKind() + 2)));
				break;
			case 5:
				sets.addElement(new Byte((byte) (meld.getKind() - 1)));
				sets.addElement(new Byte(meld.getKind()));
				sets.addElement(new Byte((byte) (meld.getKind() + 1)));
				break;
			case 6:
				sets.addElement(new Byte((byte) (meld.getKind() - 2)));
				sets.addElement(new Byte((byte) (meld.getKind() - 1)));
				sets.addElement(new Byte(meld.getKind()));
				break;
			case 7:
				for (int j = 0; j < 3; j++) {
					sets.addElement(new Byte(meld.getKind()));
				}
				break;
			case 8:
				for (int j = 0; j < 4; j++) {
					sets.addElement(new Byte(meld.getKind()));
				}
				break;
			case 9:
				for (int j = 0; j < 4; j++) {
					sets.addElement(new Byte(meld.getKind()));
				}
				break;
			default:
				break;
			}
		}

		// Concealed chows (code 10) always store their lowest tile, so they expand upward; pairs
		// give two tiles and singles one.
		for (byte i = 0; i < groups.size(); i++) {
			TileState meld = (TileState) groups.elementAt(i);
			switch (meld.getValue()) {
			case 10:
				sets.addElement(new Byte(meld.getKind()));
				sets.addElement(new Byte((byte) (meld.getKind() + 1)));
				sets.addElement(new Byte((byte) (meld.getKind() + 2)));
				break;
			case 11:
				for (int j = 0; j < 3; j++) {
					sets.addElement(new Byte(meld.getKind()));
				}
				break;
			case 12:
				for (int j = 0; j < 2; j++) {
					sets.addElement(new Byte(meld.getKind()));
				}
				break;
			case 13:
				sets.addElement(new Byte(meld.getKind()));
				break;
			default:
				break;
			}
		}
		return sets;
	}

	public int getTileCount() {
		return tiles.size();
	}

	public byte getTile(byte index) {
		return ((Byte) tiles.elementAt(index)).byteValue();
	}

	public Vector getTilesCopy() {
		// A separate Vector, so edits to it do not reach the hand.
		Vector checks = copyTiles(tiles);
		return checks;
	}

	public int getCounter() {
		return counter;
	}

	/**
	 * Suit tiles of pongs, kongs and concealed triplets
	 * 
	 * @return the tile vector
	 */
	public Vector getPongTiles() {
		// Collects kinds of exposed pongs and both kong codes, then concealed triplets, keeping
		// only suit tiles under 30.
		Vector pong = new Vector();
		for (byte i = 0; i < exposed.size(); i++) {
			TileState meld = (TileState) exposed.elementAt(i);
			if ((meld.getValue() == 7 || meld.getValue() == 8 || meld.getValue() == 9)
					&& meld.getKind() < 30) {
				pong.addElement(new Byte(meld.getKind()));
			}
		}

		for (byte i = 0; i < groups.size(); i++) {
			TileState set = (TileState) groups.elementAt(i);
			if (set.getValue() == 11 && set.getKind() < 30) {
				pong.addElement(new Byte(set.getKind()));
			}
		}
		return pong;
	}

	/**
	 * Suit tiles of pongs and concealed triplets
	 * 
	 * @return vector of triplets
	 */
	public Vector getTripletTiles() {
		// Like getPongTiles but without kongs: only code 7 and code 11 kinds are kept.
		Vector triplets = new Vector();
		for (byte i = 0; i < exposed.size(); i++) {
			TileState set = (TileState) exposed.elementAt(i);
			if (set.getValue() == 7 && set.getKind() < 30) {
				triplets.addElement(new Byte(set.getKind()));
			}
		}

		for (byte i = 0; i < groups.size(); i++) {
			TileState set = (TileState) groups.elementAt(i);
			if (set.getValue() == 11 && set.getKind() < 30) {
				triplets.addElement(new Byte(set.getKind()));
			}
		}
		return triplets;
	}

	public byte getLastDiscard() {
		// Vector.lastElement throws when nothing has been discarded yet.
		return ((Byte) discards.lastElement()).byteValue();
	}

	public TileState getExposedMeld(byte index) {
		return (TileState) exposed.elementAt(index);
	}

	public byte getExposedCount() {
		return (byte) exposed.size();
	}

	public byte getPendingTile() {
		return pendingTile;
	}

	public int getPongOptionCount() {
		return pongOptions.size();
	}

	/**
	 * Total tiles that match parameter
	 * 
	 * @param tiles
	 *            the tiles to evaluate
	 * @param match
	 *            the tile to find
	 * @return the number of matches
	 */
	private byte countOccurrences(Vector tiles, Byte match) {
		// Compares by value, so separate Byte objects with the same code match.
		byte count = 0;
		for (byte i = 0; i < tiles.size(); i++) {
			if (((Byte) tiles.elementAt(i)).byteValue() == match.byteValue()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Count neighbouring triplets and kongs of the same rank
	 * 
	 * @return number of same-rank neighbours
	 */
	private byte countSameRankNeighbors() {
		// Kinds are gathered in list order (exposed melds first, then concealed triplets), not
		// sorted, and only neighbours in that order are compared by rank. Example: kinds 5, 15, 27
		// give 1, from 5 and 15.
		byte wind = 0;
		Vector sets = new Vector();
		for (byte i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getValue() == 8
					|| ((TileState) exposed.elementAt(i)).getValue() == 9
					|| ((TileState) exposed.elementAt(i)).getValue() == 7) {

				sets.addElement(new Byte(((TileState) exposed.elementAt(i)).getKind()));
			}
		}

		for (byte i = 0; i < groups.size(); i++) {
			if (((TileState) groups.elementAt(i)).getValue() == 11) {
				sets.addElement(new Byte(((TileState) groups.elementAt(i)).getKind()));
			}
		}

		for (byte i = 0; i < sets.size() - 1; i++) {
			if (((Byte) sets.elementAt(i)).byteValue() % 10 == ((Byte) sets.elementAt(i + 1)).byteValue() % 10) {
				wind++;
			}
		}
		return wind;
	}

	/**
	 * Total wind pongs
	 * 
	 * @return the wind pong number
	 */
	private byte countWindPongs() {
		// Counts kinds 31 to 34 among exposed pongs (code 7) and concealed triplets; kongs are not
		// counted.
		byte wind = 0;
		Vector sets = new Vector();
		for (byte i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getValue() == 7) {
				sets.addElement(new Byte(((TileState) exposed.elementAt(i)).getKind()));
			}
		}

		for (byte i = 0; i < groups.size(); i++) {
			if (((TileState) groups.elementAt(i)).getValue() == 11) {
				sets.addElement(new Byte(((TileState) groups.elementAt(i)).getKind()));
			}
		}

		for (byte i = 0; i < sets.size(); i++) {
			if (((Byte) sets.elementAt(i)).byteValue() / 10 == 3
					&& ((Byte) sets.elementAt(i)).byteValue() % 10 > 0
					&& ((Byte) sets.elementAt(i)).byteValue() % 10 < 5) {
				wind++;
			}
		}
		return wind;
	}

	public byte getSeat() {
		return seat;
	}

	/**
	 * Add a kong option if three of the tile are in hand
	 * 
	 * @param tile
	 *            the player discard
	 */
	private void addKongCandidate(byte tile) {
		// Needs exactly three in hand. With three, addPongCandidate also offers a pong, so both
		// choices appear.
		if (countOccurrences(this.tiles, new Byte(tile)) == 3) {
			// Code 9 carries the tile value, not an index; applyMeld case 9 removes three copies
			// of that value.
			scoringSets.addElement(new TileState((byte) 9, tile));
			kongOptions.addElement(new TileState((byte) 9, tile));
		}
	}

	/**
	 * Test whether two chows start on the same tile
	 * 
	 * @return true if two chows start on the same tile
	 */
	public boolean hasOverlappingSetEnds() {
		// Replaces scoringSets with the hand's chows, then reduces each to its lowest tile: code 5
		// subtracts one, code 6 subtracts two, and codes 4 and 10 already store it. Example: code
		// 6 kind 5 and code 10 kind 3 both start at 3, giving true.
		this.scoringSets = collectScoringSets();

		boolean result = false;
		if (this.scoringSets.size() > 1) {
			byte count = 0;
			while (result == false && count < this.scoringSets.size() - 1) {
				TileState testA = (TileState) this.scoringSets.elementAt(count++);
				byte tileA = testA.getKind();
				tileA = (testA.getValue() != 5 ? (testA.getValue() != 6 ? tileA : (byte) (tileA - 2))
						: (byte) (tileA - 1));
				// Compares every later chow with the current one, so all pairs are checked once.
				for (byte i = count; result == false && i < this.scoringSets.size(); i++) {
					TileState testB = (TileState) this.scoringSets.elementAt(i);
					byte tileB = testB.getKind();
					tileB = (testB.getValue() != 5 ? (testB.getValue() != 6 ? tileB : (byte) (tileB - 2))
							: (byte) (tileB - 1));
					result = (tileA == tileB);
				}
			}
		}

		return result;
	}

	public byte indexOfTile(byte tile) {
		// Returns -1 when the tile is absent.
		return (byte) tiles.indexOf(new Byte(tile));
	}

	/**
	 * Add hand kongs
	 */
	private void addKongCandidatesFromHand() {
		// Only lists with more than three tiles can hold four copies. The front tile is checked:
		// four copies are stripped and recorded; otherwise one copy is dropped and the next front
		// tile is checked.
		Vector checks = copyTiles(tiles);
		while (checks.size() > 3) {
			Byte tile = (Byte) checks.firstElement();
			if (countOccurrences(checks, tile) == 4) {
				for (byte i = 0; i < 4; i++) {
					checks.removeElement(tile);
				}
				// The option stores the index of the first copy in the real hand; applyMeld
				// removes four elements at that index, which takes the four copies when they sit
				// together, as in a sorted hand.
				scoringSets.addElement(new TileState((byte) 2, (byte) tiles.indexOf(tile)));
				kongOptions.addElement(new TileState((byte) 2, (byte) tiles.indexOf(tile)));
			} else {
				checks.removeElement(tile);
			}
		}
	}

	/**
	 * Add kongs from a hand tile on an exposed pong
	 */
	private void addExposedKongCandidates() {
		// Kind in these options is the position in exposed, as applyMeld case 3 expects, not a
		// tile value.
		for (byte index = 0; index < exposed.size(); index++) {
			TileState set = (TileState) exposed.elementAt(index);

			// pong match
			if (set.getValue() == 7 && tiles.contains(new Byte(set.getKind()))) {

				// kong candidate
				scoringSets.addElement(new TileState((byte) 3, index));
				kongOptions.addElement(new TileState((byte) 3, index));
			}
		}
	}

	/**
	 * Test if every meld contains a terminal
	 * 
	 * @param sets
	 *            the sets to evaluate
	 * @return true if every meld contains a terminal
	 */
	private boolean allSetsMatchEdgeRank(Vector sets) {
		// Every meld must hold a rank 1 or 9. Chows pass when the stored tile puts 1 or 9 at an
		// end: start 1 or 7 for codes 4 and 10, middle 2 or 8 for code 5, top 3 or 9 for code 6.
		// Example: code 5 kind 18 is 17 18 19 and passes. An empty list gives true.
		boolean result = true;
		byte count = 0;
		while (result == true && count < sets.size()) {

			TileState meld = (TileState) sets.elementAt(count++);
			byte kind = meld.getKind();
			byte value = (byte) (kind % 10);

			switch (meld.getValue()) {
			case 4:
			case 10:
				result = (value == 1 || value == 7);
				break;
			case 5:
				result = (value == 2 || value == 8);
				break;
			case 6:
				result = (value == 3 || value == 9);
				break;
			case 7:
			case 8:
			case 9:
			case 11:
			case 12:
			case 13:
				// Triplets, kongs, pairs and singles must be suit tiles of rank 1 or 9; honors
				// fail here.
				result = (kind < 30 && (value == 1 || value == 9));
				break;
			default:
				break;
			}
		}
		return result;
	}

	public boolean hasEdgeRankSets() {
		boolean result = true;
		// Concealed groups are only checked when the exposed melds already pass.
		if ((result = allSetsMatchEdgeRank(exposed)) == true) {
			result = allSetsMatchEdgeRank(groups);
		}
		return result;
	}

	public boolean isAfterKong() {
		return afterKong;
	}

	/**
	 * Test for an edge wait from both ends
	 * 
	 * @return true if edge wait
	 */
	public boolean isStandardWinning() {
		// Both the start-side and end-side scans must find a 1-2 or 8-9 wait; the pending tile is
		// not included.
		Vector checks = copyTiles(tiles);

		if (canSplitFromStart(checks) == true && canSplitFromEnd(checks) == true) {
			return true;
		}

		return false;
	}

	public boolean hasAllDragons() {
		// Each dragon code counts when held as a pong, kong or three concealed, or as two with the
		// same pending tile.
		return hasRedDragon() && hasGreenDragon() && hasWhiteDragon();
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * Does hand contain four winds
	 * 
	 * @return true if four winds
	 */
	public boolean hasFourWinds() {
		// Counts kinds 31 to 34 among exposed pongs and kongs and concealed triplets; exactly four
		// gives true.
		byte wind = 0;
		Vector sets = new Vector();
		for (byte i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getValue() == 7
					|| ((TileState) exposed.elementAt(i)).getValue() == 8
					|| ((TileState) exposed.elementAt(i)).getValue() == 9) {

				sets.addElement(new Byte(((TileState) exposed.elementAt(i)).getKind()));
			}
		}

		for (byte i = 0; i < groups.size(); i++) {
			if (((TileState) groups.elementAt(i)).getValue() == 11) {
				sets.addElement(new Byte(((TileState) groups.elementAt(i)).getKind()));
			}
		}

		for (byte i = 0; i < sets.size(); i++) {
			if (((Byte) sets.elementAt(i)).byteValue() / 10 == 3
					&& ((Byte) sets.elementAt(i)).byteValue() % 10 > 0
					&& ((Byte) sets.elementAt(i)).byteValue() % 10 < 5) {
				wind++;
			}
		}
		return (wind == 4 ? true : false);
	}

	/**
	 * All sets are six or above
	 * 
	 * @return true if all tiles are big numbers
	 */
	public boolean isAllSixOrHigher() {
		// Every tile of every meld must be a suit tile of rank 6 or more; empty meld lists give
		// true.
		Vector sets = collectSetTiles();

		boolean result = true;
		for (byte i = 0; i < sets.size(); i++) {
			byte tile = ((Byte) sets.elementAt(i)).byteValue();
			if (tile % 10 < 6 || tile / 10 == 3) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Test for a single tile wait from either end
	 * 
	 * @return true if single tile wait
	 */
	public boolean isSplittableHand() {
		// Unlike isStandardWinning, one side finding a single-tile wait is enough.
		Vector checks = copyTiles(tiles);
		if (canSplitFromStartWithPair(checks) == true || canSplitFromEndWithPair(checks) == true) {
			return true;
		}
		return false;
	}

	private boolean containsOneFourSeven(Vector checks) {
		// Callers pass ranks already reduced to the units digit.
		return (checks.contains(new Byte((byte) 1)) && checks.contains(new Byte((byte) 4)) && checks
				.contains(new Byte((byte) 7)));
	}

	/**
	 * Test for chows starting at 1, 4 and 7 in one suit
	 * 
	 * @return true if one suit has chows at 1, 4 and 7
	 */
	public boolean hasOneFourSevenInSuit() {
		// Needs three or more chows. Each is reduced to its lowest tile and its rank is filed
		// under its suit; honors fall to the default and are dropped. Example: chows starting 11,
		// 14 and 17 give suit1 ranks 1 4 7, so the result is true.
		boolean candidate = false;
		scoringSets = collectScoringSets();
		if (scoringSets.size() > 2) {
			Vector suit0 = new Vector();
			Vector suit1 = new Vector();
			Vector suit2 = new Vector();
			for (byte i = 0; i < scoringSets.size(); i++) {
				TileState set = (TileState) scoringSets.elementAt(i);
				byte tile = set.getKind();
				switch (set.getValue()) {
				case 5:
					tile--;
					break;
				case 6:
					tile -= 2;
					break;
				default:
					break;
				}

				switch (tile / 10) {
				case 0:
					suit0.addElement(new Byte((byte) (tile % 10)));
					break;
				case 1:
					suit1.addElement(new Byte((byte) (tile % 10)));
					break;
				case 2:
					suit2.addElement(new Byte((byte) (tile % 10)));
					break;
				default:
					break;
				}
			}

			if (suit0.size() > 2) {
				candidate = this.containsOneFourSeven(suit0);
			}

			if (candidate == false && suit1.size() > 2) {
				candidate = this.containsOneFourSeven(suit1);
			}

			if (candidate == false && suit2.size() > 2) {
				candidate = this.containsOneFourSeven(suit2);
			}
		}

		return candidate;
	}

	public boolean hasFourTripletGroups() {
		// Uses countAllTriplets, which counts closed-hand exposed melds as triplets.
		return countAllTriplets() == 4;
	}

	public boolean hasFourKongs() {
		// Counts both exposed kong codes, 8 and 9; exactly four gives true.
		int count = 0;
		for (int i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getValue() == 9
					|| ((TileState) exposed.elementAt(i)).getValue() == 8) {
				count++;
			}
		}
		return count == 4;
	}

	/**
	 * Computes a list of possible kongs
	 * 
	 * @return true if kong candidates exist
	 */
	public boolean hasKongOptions() {
		// The call order here sets the order in which options are offered. chowOptions and
		// pongOptions are left as they were.
		kongOptions.removeAllElements();
		// scoringSets is cleared with kongOptions so it lists only the kong options built here.
		scoringSets.removeAllElements();
		addPendingKongCandidate();
		addPendingToPongCandidates();
		addKongCandidatesFromHand();
		addExposedKongCandidates();

		return (scoringSets.size() != 0 ? true : false);
	}

	/**
	 * Compute a list of claimable sets
	 * 
	 * @param tile
	 *            the player discard
	 * @return true if sets available
	 */
	public boolean hasClaimOptions(byte tile) {
		// All four lists are cleared, so the result reflects only this tile. Options are added
		// left, middle, right chow, then pong, then kong. Example: tile 5 with 3 4 6 7 held adds
		// codes 4, 5 and 6.
		chowOptions.removeAllElements();
		pongOptions.removeAllElements();
		kongOptions.removeAllElements();
		scoringSets.removeAllElements();
		addLeftSequenceCandidate(tile);
		addMiddleSequenceCandidate(tile);
		addRightSequenceCandidate(tile);
		addPongCandidate(tile);
		addKongCandidate(tile);

		return (scoringSets.size() != 0 ? true : false);
	}

	/**
	 * Compute a list of pong and kong options
	 * 
	 * @param tile
	 *            the player discard
	 * @return true if options are available
	 */
	public boolean hasPongOptions(byte tile) {
		// Used where only pong and kong apply; chowOptions keeps its previous contents.
		pongOptions.removeAllElements();
		kongOptions.removeAllElements();
		scoringSets.removeAllElements();
		addPongCandidate(tile);
		addKongCandidate(tile);

		return (scoringSets.size() != 0 ? true : false);
	}

	/**
	 * Search for tile match in exposed pongs and kongs
	 * 
	 * @param tile
	 *            the search tile
	 * @return true if exposed contains search tile in a set
	 */
	private boolean containsExposedTile(byte tile) {
		// Only pongs and kongs count; chows are skipped by the continue.
		boolean result = false;
		byte count = 0;
		while (result == false && count < exposed.size()) {
			TileState set = (TileState) exposed.elementAt(count++);
			if (set.getValue() != 7 && set.getValue() != 8 && set.getValue() != 9) {
				continue;
			}
			result = (set.getKind() == tile);
		}
		return result;
	}

	/**
	 * Test if hand wins on current tile
	 * 
	 * @param tile
	 *            the player discard
	 * @return true if hand completes on player discard
	 */
	public boolean canWinOnTile(byte tile) {
		// The test order matters: each helper clears groups, and the || stops at the first
		// success, so groups keeps the split that succeeded. When every test fails, groups holds
		// the all-pairs attempt. The hand itself is not changed.
		Vector checks = copyTiles(tiles);
		checks.addElement(new Byte(tile));
		sortTiles(checks);

		return (canCompleteFromStartSets(checks) || canCompleteFromEndSets(checks)
				|| checkThirteenOrphans(checks) || canSplitAllPairs(checks));
	}

	/**
	 * Test for chows across the three suits, ranks three apart
	 * 
	 * @return true if found
	 */
	public boolean hasThreeSuitSequence() {
		// Needs two or more chows, filed by suit as starting ranks; isThreeSuitSequence does the
		// matching.
		boolean result = false;
		scoringSets = collectScoringSets();
		if (scoringSets.size() > 1) {
			Vector suit0 = new Vector();
			Vector suit1 = new Vector();
			Vector suit2 = new Vector();
			for (byte i = 0; i < scoringSets.size(); i++) {
				TileState meld = (TileState) scoringSets.elementAt(i);
				byte tile = meld.getKind();
				switch (meld.getValue()) {
				case 5:
					tile--;
					break;
				case 6:
					tile -= 2;
					break;
				default:
					break;
				}

				switch (tile / 10) {
				case 0:
					suit0.addElement(new Byte((byte) (tile % 10)));
					break;
				case 1:
					suit1.addElement(new Byte((byte) (tile % 10)));
					break;
				case 2:
					suit2.addElement(new Byte((byte) (tile % 10)));
					break;
				default:
					break;
				}
			}
			result = this.isThreeSuitSequence(suit0, suit1, suit2);

		}
		return result;
	}

	/**
	 * Looks for one chow in each suit whose starting ranks, once sorted, step by three. Example:
	 * suit0 1, suit1 4, suit2 7 gives 1 4 7, so true. Only the first two entries of a suit are
	 * tried.
	 */
	private boolean isThreeSuitSequence(Vector suit0, Vector suit1, Vector suit2) {
		// At least 1 tile from each suit
		if (suit0.size() <= 0 || suit1.size() <= 0 || suit2.size() <= 0) {
			return false;
		}
		// One of each
		if (suit0.size() < 2 && suit1.size() < 2 && suit2.size() < 2) {

			// Sort three tiles
			Vector rank = new Vector();
			rank.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
			sortTiles(rank);

			// Three apart
			if (((Byte) rank.elementAt(0)).byteValue() + 3 == ((Byte) rank.elementAt(1)).byteValue()
					&& ((Byte) rank.elementAt(1)).byteValue() + 3 == ((Byte) rank.elementAt(2)).byteValue()) {
				return true;
			}
		} else { // Two in one or more suits

			// Include at least one of each suit
			Vector rank = new Vector();
			// The first entry of each suit is tried first; then each suit with exactly two entries
			// swaps its second entry in while the other suits keep their first.
			rank.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
			sortTiles(rank);

			// Three apart
			if (((Byte) rank.elementAt(0)).byteValue() + 3 == ((Byte) rank.elementAt(1)).byteValue()
					&& ((Byte) rank.elementAt(1)).byteValue() + 3 == ((Byte) rank.elementAt(2)).byteValue()) {
				return true;
			}

			if (suit0.size() == 2) {

				// First suit has two tiles
				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(1)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() + 3 == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() + 3 == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
			if (suit1.size() == 2) {

				// Second suit has two tiles
				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(1)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() + 3 == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() + 3 == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
			if (suit2.size() == 2) {

				// Third suit has two tiles
				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(1)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() + 3 == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() + 3 == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isDealer() {
		// Seat 0 is the dealer.
		return (seat == 0);
	}

	public boolean isAllTerminalsAndHonors() {
		// Needs no chows and at least one pong or concealed triplet. Each of those, and each
		// concealed pair, must be rank 1 or 9 or an honor.
		Vector sets = collectTripletMelds();

		scoringSets = collectScoringSets();
		if (scoringSets.size() > 0 || sets.size() < 1) {
			return false;
		}

		for (int i = 0; i < sets.size(); i++) {
			if (((TileState) sets.elementAt(i)).getKind() % 10 != 1
					&& ((TileState) sets.elementAt(i)).getKind() % 10 != 9
					&& ((TileState) sets.elementAt(i)).getKind() < 30) {
				return false;
			}
		}
		for (byte i = 0; i < groups.size(); i++) {
			if (((TileState) groups.elementAt(i)).getValue() == 12
					&& (((TileState) groups.elementAt(i)).getKind() % 10 != 1
							&& ((TileState) groups.elementAt(i)).getKind() % 10 != 9 && ((TileState) groups
							.elementAt(i)).getKind() < 30)) {
				return false;
			}
		}

		return true;
	}

	public boolean isPureNineGates() {
		// Any exposed meld rules it out. Works on a sorted copy of the hand without the pending
		// tile; an empty hand throws from elementAt(0).
		if (exposed.size() > 0) {
			return false;
		}

		Vector tiles = copyTiles(this.tiles);
		sortTiles(tiles);
		byte suit = (byte) (((Byte) tiles.elementAt(0)).byteValue() / 10);

		for (byte i = 0; i < tiles.size(); i++) {
			byte tile = ((Byte) tiles.elementAt(i)).byteValue();
			if (tile > 30) {
				return false;
			} else if (suit != tile / 10) {
				return false;
			}

			// Positions 0 to 2 must be rank 1, positions 3 to 9 must be ranks 2 to 8 (position
			// minus one), and later ones rank 9, all in the first tile's suit. Example: 1 1 1 2 3
			// 4 5 6 7 8 9 9 9 passes.
			if (i < 3) {
				if (tile % 10 != 1) {
					return false;
				}
			} else if (i > 9) {
				if (tile % 10 != 9) {
					return false;
				}
			} else {
				if (tile % 10 != i - 1) {
					return false;
				}
			}
		}

		return true;
	}

	public boolean canSplitAsChowPair() {
		// Both scan directions must leave the two-apart closed wait.
		Vector checks = copyTiles(tiles);
		if (canSplitFromStartAsChowPair(checks) == true && canSplitFromEndAsChowPair(checks) == true) {
			return true;
		}
		return false;
	}

	/**
	 * Test for chows starting at 1 and 7 in one suit
	 * 
	 * @return true if one suit has chows at 1 and 7
	 */
	public boolean hasOneAndSevenInSuit() {
		// Needs two or more chows; files starting ranks by suit and looks for a suit with chows
		// starting at 1 and 7. Example: chows starting 21 and 27 give true.
		boolean candidate = false;
		scoringSets = collectScoringSets();
		if (scoringSets.size() > 1) {
			Vector suit0 = new Vector();
			Vector suit1 = new Vector();
			Vector suit2 = new Vector();
			for (byte i = 0; i < scoringSets.size(); i++) {
				TileState set = (TileState) scoringSets.elementAt(i);
				byte tile = set.getKind();
				switch (set.getValue()) {
				case 5:
					tile--;
					break;
				case 6:
					tile -= 2;
					break;
				default:
					break;
				}

				switch (tile / 10) {
				case 0:
					suit0.addElement(new Byte((byte) (tile % 10)));
					break;
				case 1:
					suit1.addElement(new Byte((byte) (tile % 10)));
					break;
				case 2:
					suit2.addElement(new Byte((byte) (tile % 10)));
					break;
				default:
					break;
				}
			}

			if (suit0.size() > 1) {
				candidate = this.containsOneAndSeven(suit0);
			}

			if (candidate == false && suit1.size() > 1) {
				candidate = this.containsOneAndSeven(suit1);
			}

			if (candidate == false && suit2.size() > 1) {
				candidate = this.containsOneAndSeven(suit2);
			}
		}

		return candidate;
	}

	private boolean containsOneAndSeven(Vector checks) {
		return (checks.contains(new Byte((byte) 1)) && checks.contains(new Byte((byte) 7)));
	}

	/**
	 * Test for two chows in one suit starting three ranks apart
	 * 
	 * @return true if found
	 */
	public boolean hasStepThreeInSuit() {
		// Needs two or more chows; files starting ranks by suit and checks each suit with two or
		// more.
		boolean candidate = false;
		scoringSets = collectScoringSets();
		if (scoringSets.size() > 1) {
			Vector suit0 = new Vector();
			Vector suit1 = new Vector();
			Vector suit2 = new Vector();
			for (byte i = 0; i < scoringSets.size(); i++) {
				TileState set = (TileState) scoringSets.elementAt(i);
				byte tile = set.getKind();
				switch (set.getValue()) {
				case 5:
					tile--;
					break;
				case 6:
					tile -= 2;
					break;
				default:
					break;
				}

				switch (tile / 10) {
				case 0:
					suit0.addElement(new Byte((byte) (tile % 10)));
					break;
				case 1:
					suit1.addElement(new Byte((byte) (tile % 10)));
					break;
				case 2:
					suit2.addElement(new Byte((byte) (tile % 10)));
					break;
				default:
					break;
				}
			}

			if (suit0.size() > 1) {
				candidate = this.hasStepOfThree(suit0);
			}

			if (candidate == false && suit1.size() > 1) {
				candidate = this.hasStepOfThree(suit1);
			}

			if (candidate == false && suit2.size() > 1) {
				candidate = this.hasStepOfThree(suit2);
			}
		}

		return candidate;
	}

	private boolean hasStepOfThree(Vector suit) {
		// Sorts the ranks and compares neighbours only. Example: 2 5 gives true, but 2 4 5 gives
		// false because 2 and 5 are not next to each other.
		sortTiles(suit);
		for (int i = 0; i < suit.size() - 1; i++) {
			if (((Byte) suit.elementAt(i)).byteValue() == ((Byte) suit.elementAt(i + 1)).byteValue() - 3) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Is hand seven closed pairs of consecutive tiles
	 * 
	 * @return true if consecutive pairs
	 */
	public boolean isSevenConsecutivePairs() {
		// Requires no exposed melds and a closed hand, every group a pair, and sorted pair kinds
		// each one above the last. Example: pairs 3 to 9 pass; 9 then 11 fails because codes jump
		// at suit boundaries. An empty groups list passes.
		boolean result = false;
		Vector kinds = new Vector();
		if (exposed.size() > 0) {
			return false;
		}
		if (closed == true) {
			result = true;
			for (byte i = 0; i < groups.size(); i++) {
				kinds.addElement(new Byte(((TileState) groups.elementAt(i)).getKind()));
				if (((TileState) groups.elementAt(i)).getValue() != 12) {
					return false;
				}
			}
			sortTiles(kinds);
			for (int i = 0; i < kinds.size() - 1; i++) {
				if (((Byte) kinds.elementAt(i)).byteValue() + 1 != ((Byte) kinds.elementAt(i + 1)).byteValue()) {
					return false;
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * All exposed melds are chows; concealed melds are chows and one suit pair
	 * 
	 * @return true if all chows
	 */
	public boolean isAllChowsWithPair() {
		// Exposed melds must all be chows (codes 4 to 6).
		boolean result = true;
		byte count = 0;
		while (result == true && count < exposed.size()) {
			byte value = ((TileState) exposed.elementAt(count++)).getValue();
			result &= (value == 4 || value == 5 || value == 6);
		}

		if (result == true) {
			byte count2 = 0;
			byte pairCount = 0;
			// Concealed groups must be chows with exactly one pair; an honor pair above 30 returns
			// false at once, and the loop stops early once a second pair is seen.
			while (result == true && pairCount < 2 && count2 < groups.size()) {
				TileState meld = (TileState) groups.elementAt(count2++);
				if (meld.getValue() == 12) {
					if (meld.getKind() > 30) {
						return false;
					}
					pairCount++;
					continue;
				}
				result &= (meld.getValue() == 10);
			}
			result &= (pairCount == 1);
		}
		return result;
	}

	public boolean isAllFives() {
		// Needs two or more chows; their starting ranks and the pongs and concealed triplets go to
		// areAllFives. Example: chows starting 3 and 15 give ranks 3 and 5, which both hold a
		// five.
		boolean result = false;
		Vector sets = collectTripletMelds();

		scoringSets = collectScoringSets();
		if (scoringSets.size() > 1) {
			Vector tiles = new Vector();
			for (byte i = 0; i < scoringSets.size(); i++) {
				TileState set = (TileState) scoringSets.elementAt(i);
				byte tile = set.getKind();
				switch (set.getValue()) {
				case 5:
					tile--;
					break;
				case 6:
					tile -= 2;
					break;
				default:
					break;
				}

				tiles.addElement(new Byte((byte) (tile % 10)));
			}
			result = this.areAllFives(tiles, sets);

		}

		return result;
	}

	private boolean areAllFives(Vector ranks, Vector tripletMelds) {
		// A chow holds a five when it starts at rank 3, 4 or 5.
		for (int i = 0; i < ranks.size(); i++) {
			byte rank = ((Byte) ranks.elementAt(i)).byteValue();
			if (rank < 3 || rank > 5) {
				return false;
			}
		}

		// Honors (31 up) have no rank, though 35 % 10 is 5.
		for (int i = 0; i < tripletMelds.size(); i++) {
			byte kind = ((TileState) tripletMelds.elementAt(i)).getKind();
			if (kind > 30 || kind % 10 != 5) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Test for one concealed meld in an open hand
	 * 
	 * @return true if one concealed meld
	 */
	public boolean isSingleOpenMeld() {
		// Exactly one concealed group in an open hand.
		return (groups.size() == 1 && closed == false ? true : false);
	}

	public boolean isAllEvenTiles() {
		boolean result = true;
		byte count = 0;
		// Each exposed meld must be a pong or kong of an even-rank suit tile; count only advances
		// on a passing meld, so a failing one ends the loop.
		while (result == true && count < exposed.size()) {
			byte value = ((TileState) exposed.elementAt(count)).getValue();
			if ((((TileState) exposed.elementAt(count)).getKind() % 10 == 2
					|| ((TileState) exposed.elementAt(count)).getKind() % 10 == 4
					|| ((TileState) exposed.elementAt(count)).getKind() % 10 == 6 || ((TileState) exposed
					.elementAt(count)).getKind() % 10 == 8)
					&& ((TileState) exposed.elementAt(count)).getKind() <= 30) {
				if (value == 7 || value == 8 || value == 9) {
					count++;
					continue;
				}
			}
			result = false;
		}

		if (result == true) {
			byte count2 = 0;
			byte flag = 0;
			// Concealed groups must be even-rank suit tiles with no chow; pairs are counted, and
			// seven pairs rule the hand out.
			while (result == true && count2 < groups.size()) {
				if ((((TileState) groups.elementAt(count2)).getKind() % 10 == 2
						|| ((TileState) groups.elementAt(count2)).getKind() % 10 == 4
						|| ((TileState) groups.elementAt(count2)).getKind() % 10 == 6 || ((TileState) groups
						.elementAt(count2)).getKind() % 10 == 8)
						&& ((TileState) groups.elementAt(count2)).getKind() <= 30) {
					byte value = ((TileState) groups.elementAt(count2++)).getValue();
					switch (value) {
					case 10:
						result = false;
						break;
					case 12:
						flag++;
						break;
					default:
						break;
					}
				} else {
					result = false;
				}
			}

			if (result == true && flag == 7) {
				result = false;
			}
		}

		return result;
	}

	public boolean isAllLowNumbers() {
		// Every meld tile must be a suit tile of rank 3 or lower.
		Vector meld = collectSetTiles();

		boolean result = true;
		for (byte i = 0; i < meld.size(); i++) {
			byte tile = ((Byte) meld.elementAt(i)).byteValue();
			if (tile % 10 > 3 || tile / 10 == 3) {
				result = false;
				break;
			}
		}
		return result;
	}

	public boolean isAllMiddleNumbers() {
		// Every meld tile must be a suit tile of rank 4 to 6.
		Vector sets = collectSetTiles();

		boolean result = true;
		for (byte i = 0; i < sets.size(); i++) {
			byte token = ((Byte) sets.elementAt(i)).byteValue();
			if (token % 10 < 4 || token % 10 > 6 || token / 10 == 3) {
				result = false;
				break;
			}
		}
		return result;
	}

	public boolean isMissingSuit() {
		// True unless kinds from all three suits appear among the melds; honors are ignored, so a
		// hand using two suits plus honors gives true.
		boolean zero = false;
		boolean one = false;
		boolean two = false;

		for (int i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getKind() / 10 == 0) {
				zero = true;
			}
			if (((TileState) exposed.elementAt(i)).getKind() / 10 == 1) {
				one = true;
			}
			if (((TileState) exposed.elementAt(i)).getKind() / 10 == 2) {
				two = true;
			}
		}

		for (int i = 0; i < groups.size(); i++) {
			if (((TileState) groups.elementAt(i)).getKind() / 10 == 0) {
				zero = true;
			}
			if (((TileState) groups.elementAt(i)).getKind() / 10 == 1) {
				one = true;
			}
			if (((TileState) groups.elementAt(i)).getKind() / 10 == 2) {
				two = true;
			}
		}

		return (zero && one && two ? false : true);
	}

	/**
	 * Analyze hand for a winning hand
	 * 
	 * @param state
	 *            state of hand
	 * @param pairs
	 *            tiles used in pairs
	 * @return true if hand is complete
	 */
	private boolean isCompleteWin(byte state, byte pairs) {
		// Cleared on every call so a stale four-pair result does not carry over.
		specialWait = false;

		// need more sets
		if (state != 0) {
			return false;
		}
		// four pairs, three of them consecutive
		else if (state == 0 && pairs == 8) {

			// Four pairs among the recorded groups: the sorted pair kinds must have three
			// consecutive at the low or high end. Example: 3 4 5 9 gives 3 4 5, so specialWait is
			// set. Otherwise this falls to the check below, which rejects 8.
			Vector pm = new Vector();
			for (int i = 0; i < this.groups.size(); i++) {
				if (((TileState) groups.elementAt(i)).getValue() == 12) {
					pm.addElement(new Byte(((TileState) groups.elementAt(i)).getKind()));
				}
			}
			sortTiles(pm);

			if (((Byte) pm.elementAt(0)).byteValue() + 1 == ((Byte) pm.elementAt(1)).byteValue()
					&& ((Byte) pm.elementAt(1)).byteValue() + 1 == ((Byte) pm.elementAt(2)).byteValue()
					|| ((Byte) pm.elementAt(1)).byteValue() + 1 == ((Byte) pm.elementAt(2)).byteValue()
					&& ((Byte) pm.elementAt(2)).byteValue() + 1 == ((Byte) pm.elementAt(3)).byteValue()) {

				specialWait = true;
				return true;
			}
		}
		// normal winning hand or seven pairs
		if (state == 0 && (pairs == 2 || pairs == 14)) {
			return true;
		}
		return false;
	}

	public boolean isOneSuitOnly() {
		boolean result = true;
		byte count = 0;
		// stats takes the suit of the first suit meld seen and every later meld is compared with
		// it. Honor triplets, pairs or singles fail; example: chow code 4 kind 12 then pong 15
		// pass with suit 1.
		byte stats = -1;
		while (result == true && count < exposed.size()) {
			TileState meld = (TileState) exposed.elementAt(count++);
			byte kind = meld.getKind();
			if (stats == -1 && kind < 30) {
				stats = (byte) (kind / 10);
			}

			switch (meld.getValue()) {
			case 4:
			case 5:
			case 6:
				result = (kind / 10 == stats);
				break;
			case 7:
			case 8:
			case 9:
				result = (kind < 30 && kind / 10 == stats);
				break;
			default:
				break;
			}
		}

		count = 0;
		while (result == true && count < groups.size()) {
			TileState meld = (TileState) groups.elementAt(count++);
			byte kind = meld.getKind();
			if (stats == -1 && kind < 30) {
				stats = (byte) (kind / 10);
			}

			switch (meld.getValue()) {
			case 10:
				result = (kind / 10 == stats);
				break;
			case 11:
			case 12:
			case 13:
				result = (kind < 30 && kind / 10 == stats);
				break;
			default:
				break;
			}
		}

		return result;
	}

	/**
	 * Test if the tile is held as an exposed pong or kong, three in hand, or
	 * two in hand matching the pending tile
	 * 
	 * @param tile
	 *            the target tile
	 * @return true if held as a set
	 */
	private boolean hasTileInSetOrPair(byte tile) {
		// The tile counts when held as an exposed pong or kong, three concealed copies, or two
		// concealed when the pending tile is the same. Example: two 35 in hand with pending 35
		// gives true.
		boolean found = containsExposedTile(tile);
		if (found == false) {
			byte count = countOccurrences(tiles, new Byte(tile));

			found = (count == 3 || count == 2 && tile == pendingTile);
		}
		return found;
	}

	public boolean hasThreeExposedSets() {
		// Counts both exposed kong codes; exactly three gives true.
		int count = 0;
		for (int i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getValue() == 9
					|| ((TileState) exposed.elementAt(i)).getValue() == 8) {
				count++;
			}
		}

		return (count == 3 ? true : false);
	}

	/**
	 * Search for chows across the three suits with consecutive ranks
	 * 
	 * @return true if run is available
	 */
	public boolean hasShiftedRunAcrossSuits() {
		// Needs two or more chows, filed by suit as starting ranks; checkShiftedRunAcrossSuits
		// does the matching.
		boolean result = false;
		scoringSets = collectScoringSets();
		if (scoringSets.size() > 1) {
			Vector suit0 = new Vector();
			Vector suit1 = new Vector();
			Vector suit2 = new Vector();
			for (byte i = 0; i < scoringSets.size(); i++) {
				TileState meld = (TileState) scoringSets.elementAt(i);
				byte tile = meld.getKind();
				switch (meld.getValue()) {
				case 5:
					tile--;
					break;
				case 6:
					tile -= 2;
					break;
				default:
					break;
				}

				switch (tile / 10) {
				case 0:
					suit0.addElement(new Byte((byte) (tile % 10)));
					break;
				case 1:
					suit1.addElement(new Byte((byte) (tile % 10)));
					break;
				case 2:
					suit2.addElement(new Byte((byte) (tile % 10)));
					break;
				default:
					break;
				}
			}
			result = this.checkShiftedRunAcrossSuits(suit0, suit1, suit2);

		}
		return result;
	}

	private boolean checkShiftedRunAcrossSuits(Vector suit0, Vector suit1, Vector suit2) {
		// Looks for one chow per suit with sorted starting ranks one apart. Example: starts 2, 13,
		// 24 give ranks 2 3 4, so true. Only the first two entries of a suit are tried, as in
		// isThreeSuitSequence.
		if (suit0.size() <= 0 || suit1.size() <= 0 || suit2.size() <= 0) {
			return false;
		}
		if (suit0.size() < 2 && suit1.size() < 2 && suit2.size() < 2) {

			Vector rank = new Vector();
			rank.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
			sortTiles(rank);

			if (((Byte) rank.elementAt(0)).byteValue() + 1 == ((Byte) rank.elementAt(1)).byteValue()
					&& ((Byte) rank.elementAt(1)).byteValue() + 1 == ((Byte) rank.elementAt(2)).byteValue()) {
				return true;
			}
		} else {

			Vector rank = new Vector();
			rank.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
			sortTiles(rank);

			if (((Byte) rank.elementAt(0)).byteValue() + 1 == ((Byte) rank.elementAt(1)).byteValue()
					&& ((Byte) rank.elementAt(1)).byteValue() + 1 == ((Byte) rank.elementAt(2)).byteValue()) {
				return true;
			}

			if (suit0.size() == 2) {

				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(1)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() + 1 == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() + 1 == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
			if (suit1.size() == 2) {

				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(1)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() + 1 == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() + 1 == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
			if (suit2.size() == 2) {

				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(1)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() + 1 == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() + 1 == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Search for pongs across the three suits with consecutive ranks
	 * 
	 * @return true if run is available
	 */
	public boolean hasPlainRunAcrossSuits() {
		// Puts pongs and concealed triplets into scoringSets, replacing whatever it held, and
		// files their kinds by suit.
		boolean result = false;
		scoringSets = collectTripletMelds();
		if (scoringSets.size() > 1) {
			Vector suit0 = new Vector();
			Vector suit1 = new Vector();
			Vector suit2 = new Vector();
			for (byte i = 0; i < scoringSets.size(); i++) {
				byte tile = ((TileState) scoringSets.elementAt(i)).getKind();
				switch (tile / 10) {
				case 0:
					suit0.addElement(new Byte((byte) (tile % 10)));
					break;
				case 1:
					suit1.addElement(new Byte((byte) (tile % 10)));
					break;
				case 2:
					suit2.addElement(new Byte((byte) (tile % 10)));
					break;
				default:
					break;
				}
			}
			result = this.checkPlainRunAcrossSuits(suit0, suit1, suit2);

		}
		return result;
	}

	private boolean checkPlainRunAcrossSuits(Vector suit0, Vector suit1, Vector suit2) {
		// Same one-per-suit match as checkShiftedRunAcrossSuits, applied to triplet ranks.
		// Example: triplets of 3, 14 and 25 give ranks 3 4 5, so true.
		if (suit0.size() <= 0 || suit1.size() <= 0 || suit2.size() <= 0) {
			return false;
		}
		if (suit0.size() < 2 && suit1.size() < 2 && suit2.size() < 2) {

			Vector rank = new Vector();
			rank.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
			sortTiles(rank);

			if (((Byte) rank.elementAt(0)).byteValue() + 1 == ((Byte) rank.elementAt(1)).byteValue()
					&& ((Byte) rank.elementAt(1)).byteValue() + 1 == ((Byte) rank.elementAt(2)).byteValue()) {
				return true;
			}
		} else {

			Vector rank = new Vector();
			rank.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
			sortTiles(rank);

			if (((Byte) rank.elementAt(0)).byteValue() + 1 == ((Byte) rank.elementAt(1)).byteValue()
					&& ((Byte) rank.elementAt(1)).byteValue() + 1 == ((Byte) rank.elementAt(2)).byteValue()) {
				return true;
			}

			if (suit0.size() == 2) {

				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(1)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() + 1 == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() + 1 == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
			if (suit1.size() == 2) {

				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(1)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() + 1 == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() + 1 == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
			if (suit2.size() == 2) {

				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(1)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() + 1 == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() + 1 == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Search for identical chows across the three suits
	 * 
	 * @return true if found
	 */
	public boolean hasIdenticalTriplets() {
		// Chows starting on the same rank in all three suits. Example: starts 2, 12 and 22 give
		// true.
		boolean result = false;
		scoringSets = collectScoringSets();
		if (scoringSets.size() > 1) {
			Vector suit0 = new Vector();
			Vector suit1 = new Vector();
			Vector suit2 = new Vector();
			for (byte i = 0; i < scoringSets.size(); i++) {
				TileState meld = (TileState) scoringSets.elementAt(i);

				byte tile = meld.getKind();
				switch (meld.getValue()) {
				case 5:
					tile--;
					break;
				case 6:
					tile -= 2;
					break;
				default:
					break;
				}

				switch (tile / 10) {
				case 0:
					suit0.addElement(new Byte((byte) (tile % 10)));
					break;
				case 1:
					suit1.addElement(new Byte((byte) (tile % 10)));
					break;
				case 2:
					suit2.addElement(new Byte((byte) (tile % 10)));
					break;
				default:
					break;
				}
			}
			result = this.checkIdenticalTriplets(suit0, suit1, suit2);

		}
		return result;
	}

	private boolean checkIdenticalTriplets(Vector suit0, Vector suit1, Vector suit2) {
		// All three sorted ranks must be equal; each suit with two entries also gets its second
		// entry tried.
		if (suit0.size() <= 0 || suit1.size() <= 0 || suit2.size() <= 0) {
			return false;
		}
		if (suit0.size() < 2 && suit1.size() < 2 && suit2.size() < 2) {

			Vector rank = new Vector();
			rank.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
			sortTiles(rank);

			if (((Byte) rank.elementAt(0)).byteValue() == ((Byte) rank.elementAt(1)).byteValue()
					&& ((Byte) rank.elementAt(1)).byteValue() == ((Byte) rank.elementAt(2)).byteValue()) {
				return true;
			}
		} else {

			Vector rank = new Vector();
			rank.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
			rank.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
			sortTiles(rank);

			if (((Byte) rank.elementAt(0)).byteValue() == ((Byte) rank.elementAt(1)).byteValue()
					&& ((Byte) rank.elementAt(1)).byteValue() == ((Byte) rank.elementAt(2)).byteValue()) {
				return true;
			}

			if (suit0.size() == 2) {

				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(1)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
			if (suit1.size() == 2) {

				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(1)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(0)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
			if (suit2.size() == 2) {

				Vector sub = new Vector();
				sub.addElement(new Byte(((Byte) suit0.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit1.elementAt(0)).byteValue()));
				sub.addElement(new Byte(((Byte) suit2.elementAt(1)).byteValue()));
				sortTiles(sub);

				if (((Byte) sub.elementAt(0)).byteValue() == ((Byte) sub.elementAt(1)).byteValue()
						&& ((Byte) sub.elementAt(1)).byteValue() == ((Byte) sub.elementAt(2)).byteValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Remove a chow starting at the first tile and record it
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if chow found
	 */
	private boolean recordChowFromStart(Vector tiles) {
		// Takes the lowest tile and the next two codes, removes one of each and records code 10
		// with the lowest tile. Honors above 30 never start a chow.
		Byte tileA = (Byte) tiles.firstElement();
		boolean chow = false;
		if (tileA.byteValue() <= 30) {
			Byte tileB = new Byte((byte) (tileA.byteValue() + 1));
			Byte tileC = new Byte((byte) (tileA.byteValue() + 2));
			if (tiles.contains(tileB) && tiles.contains(tileC)) {
				chow = true;
				tiles.removeElement(tileA);
				tiles.removeElement(tileB);
				tiles.removeElement(tileC);
				groups.addElement(new TileState((byte) 10, tileA.byteValue()));
			}
		}
		return chow;
	}

	/**
	 * Remove a chow ending at the last tile
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if chow found
	 */
	private boolean removeChowFromEnd(Vector tiles) {
		// Takes the highest tile and the two codes below; strips them without recording.
		Byte tileA = (Byte) tiles.lastElement();
		boolean chow = false;
		if (tileA.byteValue() <= 30) {
			Byte tileB = new Byte((byte) (tileA.byteValue() - 1));
			Byte tileC = new Byte((byte) (tileA.byteValue() - 2));
			if (tiles.contains(tileB) && tiles.contains(tileC)) {
				chow = true;
				tiles.removeElement(tileC);
				tiles.removeElement(tileB);
				tiles.removeElement(tileA);
			}
		}
		return chow;
	}

	/**
	 * Remove a chow ending at the last tile and record it
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if chow found
	 */
	private boolean recordChowFromEnd(Vector tiles) {
		// Records code 10 with the lowest of the three tiles, so concealed chows store their
		// lowest tile whichever end they were found from; collectSetTiles relies on that.
		Byte tileA = (Byte) tiles.lastElement();
		boolean chow = false;
		if (tileA.byteValue() <= 30) {
			Byte tileB = new Byte((byte) (tileA.byteValue() - 1));
			Byte tileC = new Byte((byte) (tileA.byteValue() - 2));
			if (tiles.contains(tileB) && tiles.contains(tileC)) {
				chow = true;
				tiles.removeElement(tileC);
				tiles.removeElement(tileB);
				tiles.removeElement(tileA);
				groups.addElement(new TileState((byte) 10, tileC.byteValue()));
			}
		}
		return chow;
	}

	/**
	 * Remove a chow starting at the first tile
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if chow found
	 */
	private boolean removeChowFromStart(Vector tiles) {
		// Start-side chow strip without recording, used by scans and computeDiscardIndex.
		Byte tileA = (Byte) tiles.firstElement();
		boolean chow = false;
		if (tileA.byteValue() <= 30) {
			Byte tileB = new Byte((byte) (tileA.byteValue() + 1));
			Byte tileC = new Byte((byte) (tileA.byteValue() + 2));
			if (tiles.contains(tileB) && tiles.contains(tileC)) {
				chow = true;
				tiles.removeElement(tileA);
				tiles.removeElement(tileB);
				tiles.removeElement(tileC);
			}
		}
		return chow;
	}

	/**
	 * Is hand all closed pairs
	 * 
	 * @return true if all pairs
	 */
	public boolean isClosedSevenPairs() {
		// Requires a closed hand with no exposed melds and every group a pair. The number of pairs
		// is not checked, and empty groups give true.
		boolean result = false;
		if (exposed.size() > 0) {
			return false; // exposed melds
		} else if (closed == true) {
			byte count = 0;
			result = true;
			while (result == true && count < groups.size()) {
				TileState set = (TileState) groups.elementAt(count++);
				result = (set.getValue() == 12);
			}
		}
		return result;
	}

	public boolean hasOneAdjacentRankPair() {
		// Exactly one adjacent same-rank pair, in list order, counts.
		return (countSameRankNeighbors() == 1);
	}

	public boolean isThirteenOrphans() {
		return thirteenOrphans;
	}

	public boolean isLittleThreeDragons() {
		// && binds tighter than ||, so there are three cases: two dragon codes held as sets and
		// the third exactly twice among concealed tiles. Example: 35 and 36 held, plus two 37 in
		// hand.
		return hasRedDragon() && hasGreenDragon() && countOccurrences(tiles, new Byte((byte) 37)) == 2
				|| hasRedDragon() && hasWhiteDragon() && countOccurrences(tiles, new Byte((byte) 36)) == 2
				|| hasGreenDragon() && hasWhiteDragon() && countOccurrences(tiles, new Byte((byte) 35)) == 2;
	}

	public boolean isRiichi() {
		return riichi;
	}

	public boolean hasWhiteDragon() {
		// Code 37 held as a set, or as a pair matching the pending tile.
		return hasTileInSetOrPair((byte) 37);
	}

	public boolean hasThreeGroupTriplets() {
		// Counts only concealed triplets (code 11) from the last split.
		return countGroupTriplets() == 3;
	}

	public boolean hasGreenDragon() {
		// Code 36 held as a set, or as a pair matching the pending tile.
		return hasTileInSetOrPair((byte) 36);
	}

	public boolean hasThreeWindPongs() {
		// Exactly three pongs or concealed triplets of kinds 31 to 34.
		return countWindPongs() == 3;
	}

	public boolean hasDuplicateRankInRun() {
		boolean result = false;
		// Needs three or more suit pongs, kongs or concealed triplets, sorted by code.
		Vector tiles = this.getPongTiles();

		if (tiles.size() < 3) {
			return false;
		}
		sortTiles(tiles);

		boolean temp = false;
		// The first loop compares the first three neighbours and the second the last three; with
		// four tiles this covers every neighbour. Example: 5 15 27 gives true from 5 and 15.
		for (int A = 0; A < 2; A++) {
			if (((Byte) tiles.elementAt(A)).byteValue() % 10 == ((Byte) tiles.elementAt(A + 1)).byteValue() % 10) {
				temp = true;
			}
		}
		for (int B = tiles.size() - 3; B < tiles.size() - 1; B++) {
			if (((Byte) tiles.elementAt(B)).byteValue() % 10 == ((Byte) tiles.elementAt(B + 1)).byteValue() % 10) {
				temp = true;
			}
		}
		if (temp) {
			result = true;
		}
		return result;
	}

	public boolean hasHonorTile(byte tile) {
		// Offsets the argument by 31, so 0 tests code 31 and 2 tests code 33.
		return hasTileInSetOrPair((byte) (tile + 31));
	}

	public boolean hasRedDragon() {
		return hasTileInSetOrPair((byte) 35);
	}

	/**
	 * Remove a triplet of the first tile and record it
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if triplet found
	 */
	private boolean recordTripletFromStart(Vector tiles) {
		// Needs exactly three copies of the front tile; four copies fail here and also fail the
		// pair test, which is exactly two.
		Byte tileA = (Byte) tiles.firstElement();
		boolean triplet = false;
		if (countOccurrences(tiles, tileA) == 3) {
			triplet = true;
			for (byte i = 0; i < 3; i++) {
				tiles.removeElement(tileA);
			}
			groups.addElement(new TileState((byte) 11, tileA.byteValue()));
		}
		return triplet;
	}

	/**
	 * Remove a triplet of the last tile
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if triplet found
	 */
	private boolean removeTripletFromEnd(Vector tiles) {
		// End-side triplet strip without recording, for the wait scans.
		Byte tileA = (Byte) tiles.lastElement();
		boolean triplet = false;
		if (countOccurrences(tiles, tileA) == 3) {
			triplet = true;
			for (byte i = 0; i < 3; i++) {
				tiles.removeElement(tileA);
			}
		}
		return triplet;
	}

	/**
	 * Remove a triplet of the last tile and record it
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if triplet found
	 */
	private boolean recordTripletFromEnd(Vector tiles) {
		// Records code 11 with the tile value.
		Byte tileA = (Byte) tiles.lastElement();
		boolean triplet = false;
		if (countOccurrences(tiles, tileA) == 3) {
			triplet = true;
			for (byte i = 0; i < 3; i++) {
				tiles.removeElement(tileA);
			}
			groups.addElement(new TileState((byte) 11, tileA.byteValue()));
		}
		return triplet;
	}

	/**
	 * Remove a triplet of the first tile
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if triplet found
	 */
	private boolean removeTripletFromStart(Vector tiles) {
		// Start-side triplet strip without recording.
		Byte tileA = (Byte) tiles.firstElement();
		boolean triplet = false;
		if (countOccurrences(tiles, tileA) == 3) {
			triplet = true;
			for (byte i = 0; i < 3; i++) {
				tiles.removeElement(tileA);
			}
		}
		return triplet;
	}

	public boolean isAllGreenTiles() {
		// Every meld tile must be one of codes 12, 13, 14, 16, 18 or 36.
		Vector sets = this.collectSetTiles();

		boolean result = true;
		for (byte i = 0; i < sets.size(); i++) {
			byte tile = ((Byte) sets.elementAt(i)).byteValue();
			if (tile != 12 && tile != 13 && tile != 14 && tile != 16 && tile != 18 && tile != 36) {
				result = false;
				break;
			}
		}
		return result;
	}

	public boolean hasExposedTriplet() {
		// True when any exposed meld has code 9.
		boolean pong = false;
		for (int i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getValue() == 9) {
				pong = true;
			}
		}
		return pong;
	}

	public boolean isNoTwoSideWaits() {
		// Rejects any meld holding a rank 1 or 9 tile: chows starting at 1 or 7 (stored by code),
		// or pongs, kongs, triplets, pairs and singles of rank 1, rank 9 or an honor.
		boolean result = true;
		byte count = 0;
		while (result == true && count < exposed.size()) {
			TileState meld = (TileState) exposed.elementAt(count++);
			byte kind = meld.getKind();
			byte value = (byte) (kind % 10);

			switch (meld.getValue()) {
			case 4:
				result &= (value != 1 && value != 7);
				break;
			case 5:
				result &= (value != 2 && value != 8);
				break;
			case 6:
				result &= (value != 3 && value != 9);
				break;
			case 7:
			case 8:
			case 9:
				result &= (kind < 30 && value != 1 && value != 9);
				break;
			default:
				break;
			}
		}

		if (result == true) {
			// Concealed groups are checked only when all exposed melds pass.
			count = 0;
			while (result == true && count < groups.size()) {
				TileState meld = (TileState) groups.elementAt(count++);
				byte kind = meld.getKind();
				byte value = (byte) (kind % 10);

				switch (meld.getValue()) {
				case 10:
					result &= (value != 1 && value != 7);
					break;
				case 11:
				case 12:
				case 13:
					result &= (kind < 30 && value != 1 && value != 9);
					break;
				default:
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Remove a pair of the last tile
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if pair found
	 */
	private boolean removePairFromEnd(Vector tiles) {
		// Needs exactly two copies of the last tile.
		Byte tileA = (Byte) tiles.lastElement();
		boolean eyes = false;
		if (countOccurrences(tiles, tileA) == 2) {
			eyes = true;
			for (byte i = 0; i < 2; i++) {
				tiles.removeElement(tileA);
			}
		}
		return eyes;
	}

	/**
	 * Remove a pair of the first tile and record it
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if pair found
	 */
	private boolean recordPairFromStart(Vector tiles) {
		// Records code 12 with the tile value.
		Byte tileA = (Byte) tiles.firstElement();
		boolean eyes = false;
		if (countOccurrences(tiles, tileA) == 2) {
			eyes = true;
			for (byte i = 0; i < 2; i++) {
				tiles.removeElement(tileA);
			}
			groups.addElement(new TileState((byte) 12, tileA.byteValue()));
		}
		return eyes;
	}

	/**
	 * Remove a pair of the last tile and record it
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if pair found
	 */
	private boolean recordPairFromEnd(Vector tiles) {
		// End-side pair strip that records code 12.
		Byte tileA = (Byte) tiles.lastElement();
		boolean eyes = false;
		if (countOccurrences(tiles, tileA) == 2) {
			eyes = true;
			for (byte i = 0; i < 2; i++) {
				tiles.removeElement(tileA);
			}
			groups.addElement(new TileState((byte) 12, tileA.byteValue()));
		}
		return eyes;
	}

	/**
	 * Remove a pair of the first tile
	 * 
	 * @param tiles
	 *            the tiles to check
	 * @return true if pair found
	 */
	private boolean removePairFromStart(Vector tiles) {
		// Start-side pair strip without recording.
		Byte tileA = (Byte) tiles.firstElement();
		boolean eyes = false;
		if (countOccurrences(tiles, tileA) == 2) {
			eyes = true;
			for (byte i = 0; i < 2; i++) {
				tiles.removeElement(tileA);
			}
		}
		return eyes;
	}

	public boolean isClaimed() {
		return claimed;
	}

	public boolean isSevenPairsWin() {
		boolean result = true;
		byte count = 0;
		// Exposed melds must all be pongs or kongs.
		while (result == true && count < exposed.size()) {
			byte value = ((TileState) exposed.elementAt(count++)).getValue();
			result = (value == 7 || value == 8 || value == 9);
		}

		if (result == true) {
			byte count2 = 0;
			byte pairs = 0;
			// Concealed groups may be triplets and pairs only; any chow or single fails, and seven
			// pairs are ruled out.
			while (result == true && count2 < groups.size()) {
				byte value = ((TileState) groups.elementAt(count2++)).getValue();
				switch (value) {
				case 10:
					result = false;
					break;
				case 12:
					pairs++;
					break;
				case 13:
					result = false;
					break;
				default:
					break;
				}
			}
			if (result == true && pairs == 7) {
				result = false;
			}
		}

		return result;
	}

	public boolean isAllTerminalOrHonorSets() {
		// Needs no chows and at least one pong or concealed triplet, each a suit tile of rank 1 or
		// 9; honors fail here, and pairs are not checked.
		Vector sets = collectTripletMelds();

		scoringSets = collectScoringSets();
		if (scoringSets.size() > 0 || sets.size() < 1) {
			return false;
		}

		for (int i = 0; i < sets.size(); i++) {
			if ((((TileState) sets.elementAt(i)).getKind() % 10 != 1 && ((TileState) sets.elementAt(i)).getKind() % 10 != 9)
					|| ((TileState) sets.elementAt(i)).getKind() > 30) {
				return false;
			}
		}
		return true;
	}

	public boolean isAllSevenOrHigher() {
		// Every meld tile must be a suit tile of rank 7 or more.
		Vector sets = collectSetTiles();

		boolean result = true;
		for (byte i = 0; i < sets.size(); i++) {
			byte tile = ((Byte) sets.elementAt(i)).byteValue();
			if (tile % 10 < 7 || tile / 10 == 3) {
				result = false;
				break;
			}
		}
		return result;
	}

	public boolean hasTripleStraight() {
		// Needs three or more chows overall, but a suit is only checked with four or more chows in
		// it.
		boolean result = false;

		scoringSets = collectScoringSets();
		if (scoringSets.size() > 2) {
			Vector suit0 = new Vector();
			Vector suit1 = new Vector();
			Vector suit2 = new Vector();
			for (byte i = 0; i < scoringSets.size(); i++) {
				TileState tile = (TileState) scoringSets.elementAt(i);
				byte token = tile.getKind();
				switch (tile.getValue()) {
				case 5:
					token--;
					break;
				case 6:
					token -= 2;
					break;
				default:
					break;
				}

				switch (token / 10) {
				case 0:
					suit0.addElement(new Byte((byte) (token % 10)));
					break;
				case 1:
					suit1.addElement(new Byte((byte) (token % 10)));
					break;
				case 2:
					suit2.addElement(new Byte((byte) (token % 10)));
					break;
				default:
					break;
				}
			}

			// Ranks are passed in list order, exposed chows first, without sorting.
			if (suit0.size() > 3) {
				result = this.checkTripleStraight(suit0);
			}
			if (result == false && suit1.size() > 3) {
				result = this.checkTripleStraight(suit1);
			}
			if (result == false && suit2.size() > 3) {
				result = this.checkTripleStraight(suit2);
			}
		}

		return result;
	}

	public boolean isStraightOfFourTiles() {
		// Needs four or more pong or concealed triplet kinds, all consecutive codes once sorted.
		// Example: 3 4 5 6 gives true.
		Vector tiles = getTripletTiles();
		if (tiles.size() < 4) {
			return false;
		}

		sortTiles(tiles);
		for (int i = 0; i < tiles.size() - 1; i++) {
			if (((Byte) tiles.elementAt(i)).byteValue() + 1 != ((Byte) tiles.elementAt(i + 1)).byteValue()) {
				return false;
			}
		}
		return true;
	}

	public boolean hasAllFiveSuitGroups() {
		// A thirteen-orphans result from checkThirteenOrphans rules this out at once.
		if (thirteenOrphans) {
			return false;
		}

		// Five buckets: the three suits, kinds 31 to 34, and kinds 35 to 37; every bucket must be
		// seen among exposed melds and groups.
		boolean[] suits = { false, false, false, false, false };

		for (int i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getKind() / 10 == 0) {
				suits[0] = true;
			}
			if (((TileState) exposed.elementAt(i)).getKind() / 10 == 1) {
				suits[1] = true;
			}
			if (((TileState) exposed.elementAt(i)).getKind() / 10 == 2) {
				suits[2] = true;
			}
			if (((TileState) exposed.elementAt(i)).getKind() / 10 == 3
					&& (((TileState) exposed.elementAt(i)).getKind() % 10 > 0 && ((TileState) exposed.elementAt(i))
							.getKind() % 10 < 5)) {
				suits[3] = true;
			}
			if (((TileState) exposed.elementAt(i)).getKind() / 10 == 3
					&& (((TileState) exposed.elementAt(i)).getKind() % 10 > 4 && ((TileState) exposed.elementAt(i))
							.getKind() % 10 < 8)) {
				suits[4] = true;
			}
		}

		for (int i = 0; i < groups.size(); i++) {
			if (((TileState) groups.elementAt(i)).getKind() / 10 == 0) {
				suits[0] = true;
			}
			if (((TileState) groups.elementAt(i)).getKind() / 10 == 1) {
				suits[1] = true;
			}
			if (((TileState) groups.elementAt(i)).getKind() / 10 == 2) {
				suits[2] = true;
			}
			if (((TileState) groups.elementAt(i)).getKind() / 10 == 3
					&& (((TileState) groups.elementAt(i)).getKind() % 10 > 0 && ((TileState) groups.elementAt(i))
							.getKind() % 10 < 5)) {
				suits[3] = true;
			}
			if (((TileState) groups.elementAt(i)).getKind() / 10 == 3
					&& (((TileState) groups.elementAt(i)).getKind() % 10 > 4 && ((TileState) groups.elementAt(i))
							.getKind() % 10 < 8)) {
				suits[4] = true;
			}

		}
		return (suits[0] && suits[1] && suits[2] && suits[3] && suits[4] ? true : false);
	}

	public boolean hasNoForbiddenTiles() {
		// Every meld tile must avoid codes 1 to 9, 11, 13, 17, 26, 27 and 31 to 36.
		Vector sets = collectSetTiles();

		boolean result = true;
		for (byte i = 0; i < sets.size(); i++) {
			byte token = ((Byte) sets.elementAt(i)).byteValue();
			if ((token > 0 && token < 10) || token == 11 || token == 13 || token == 26 || token == 27 || token == 17
					|| (token > 30 && token < 37)) {
				result = false;
				break;
			}
		}
		return result;
	}

	public boolean hasTwoKongs() {
		// Exactly two exposed code 8 kongs.
		byte wind = 0;
		for (int i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getValue() == 8) {
				wind++;
			}
		}

		return (wind == 2 ? true : false);
	}

	public boolean hasTwoTripletGroups() {
		// Uses countAllTriplets; exactly two gives true.
		return countAllTriplets() == 2;
	}

	public boolean hasTwoTriplets() {
		// Exactly two exposed code 9 melds.
		byte wind = 0;
		for (int i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getValue() == 9) {
				wind++;
			}
		}

		return (wind == 2 ? true : false);
	}

	private boolean removeAdjacentPair(Vector tiles) {
		// Used only on leftovers in computeDiscardIndex: the front tile pairs with the code one
		// above it. Example: 5 with 6 removes both.
		Byte tileA = (Byte) tiles.firstElement();
		boolean chow = false;
		if (tileA.byteValue() <= 30) {
			Byte tileB = new Byte((byte) (tileA.byteValue() + 1));
			if (tiles.contains(tileB)) {
				chow = true;
				tiles.removeElement(tileA);
				tiles.removeElement(tileB);
			}
		}
		return chow;
	}

	public boolean isSingleSuitOrHonors() {
		boolean result = true;
		byte count = 0;
		byte stats = -1;
		// Like isOneSuitOnly, except honor pongs, kongs, triplets, pairs and singles above 30 are
		// allowed.
		while (result == true && count < exposed.size()) {
			TileState meld = (TileState) exposed.elementAt(count++);
			byte kind = meld.getKind();
			if (stats == -1 && kind < 30) {
				stats = (byte) (kind / 10);
			}

			switch (meld.getValue()) {
			case 4:
			case 5:
			case 6:
				result = (kind / 10 == stats);
				break;
			case 7:
			case 8:
			case 9:
				result = (kind > 30 || kind / 10 == stats);
				break;
			default:
				break;
			}
		}

		count = 0;
		while (result == true && count < groups.size()) {
			TileState meld = (TileState) groups.elementAt(count++);
			byte kind = meld.getKind();
			if (stats == -1 && kind < 30) {
				stats = (byte) (kind / 10);
			}

			switch (meld.getValue()) {
			case 10:
				result = (kind / 10 == stats);
				break;
			case 11:
			case 12:
			case 13:
				result = (kind > 30 || kind / 10 == stats);
				break;
			default:
				break;
			}
		}

		return result;
	}

	public boolean hasNoHonorsInGroups() {
		// Any meld kind in the 30s, exposed or concealed, gives false.
		boolean result = true;
		for (int i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getKind() / 10 == 3) {
				result = false;
			}
		}

		for (int i = 0; i < groups.size(); i++) {
			if (((TileState) groups.elementAt(i)).getKind() / 10 == 3) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Search for chows of the same rank in two suits
	 * 
	 * @return true if found
	 */
	public boolean hasSharedTile() {
		// Needs two or more chows, filed by suit as starting ranks.
		boolean result = false;
		scoringSets = collectScoringSets();
		if (scoringSets.size() > 1) {
			Vector suit0 = new Vector();
			Vector suit1 = new Vector();
			Vector suit2 = new Vector();

			for (byte i = 0; i < scoringSets.size(); i++) {

				TileState meld = (TileState) scoringSets.elementAt(i);
				byte tile = meld.getKind();
				switch (meld.getValue()) {
				case 5:
					tile--;
					break;
				case 6:
					tile -= 2;
					break;
				default:
					break;
				}

				switch (tile / 10) {
				case 0:
					suit0.addElement(new Byte((byte) (tile % 10)));
					break;
				case 1:
					suit1.addElement(new Byte((byte) (tile % 10)));
					break;
				case 2:
					suit2.addElement(new Byte((byte) (tile % 10)));
					break;
				default:
					break;
				}
			}
			result = this.hasSharedTileAmongSets(suit0, suit1, suit2);

		}
		return result;
	}

	private boolean hasSharedTileAmongSets(Vector suit0, Vector suit1, Vector suit2) {
		// Compares every pair of suits. Example: starts 4 in suit0 and 14 in suit1 share rank 4,
		// so true.
		for (int i = 0; i < suit0.size(); i++) {
			for (int j = 0; j < suit1.size(); j++) {
				if (((Byte) suit0.elementAt(i)).byteValue() == ((Byte) suit1.elementAt(j)).byteValue()) {
					return true;
				}
			}
		}

		for (int i = 0; i < suit1.size(); i++) {
			for (int j = 0; j < suit2.size(); j++) {
				if (((Byte) suit1.elementAt(i)).byteValue() == ((Byte) suit2.elementAt(j)).byteValue()) {
					return true;
				}
			}
		}

		for (int i = 0; i < suit0.size(); i++) {
			for (int j = 0; j < suit2.size(); j++) {
				if (((Byte) suit0.elementAt(i)).byteValue() == ((Byte) suit2.elementAt(j)).byteValue()) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean isMixedHonorPattern() {
		byte wind = 0;
		byte wind2 = 0;
		Vector sets = new Vector();
		Vector sets2 = new Vector();
		// Gathers pongs, kongs and concealed triplets into sets, and concealed pairs into sets2.
		for (byte i = 0; i < exposed.size(); i++) {
			if (((TileState) exposed.elementAt(i)).getValue() == 7
					|| ((TileState) exposed.elementAt(i)).getValue() == 8
					|| ((TileState) exposed.elementAt(i)).getValue() == 9) {

				sets.addElement(new Byte(((TileState) exposed.elementAt(i)).getKind()));
			}
		}

		for (byte i = 0; i < groups.size(); i++) {
			if (((TileState) groups.elementAt(i)).getValue() == 11) {
				sets.addElement(new Byte(((TileState) groups.elementAt(i)).getKind()));
			}
			if (((TileState) groups.elementAt(i)).getValue() == 12) {
				sets2.addElement(new Byte(((TileState) groups.elementAt(i)).getKind()));
			}
		}

		for (byte i = 0; i < sets.size(); i++) {
			if (((Byte) sets.elementAt(i)).byteValue() / 10 == 3
					&& ((Byte) sets.elementAt(i)).byteValue() % 10 > 0
					&& ((Byte) sets.elementAt(i)).byteValue() % 10 < 5) {
				wind++;
			}
		}

		for (byte i = 0; i < sets2.size(); i++) {
			if (((Byte) sets2.elementAt(i)).byteValue() / 10 == 3
					&& ((Byte) sets2.elementAt(i)).byteValue() % 10 > 0
					&& ((Byte) sets2.elementAt(i)).byteValue() % 10 < 5) {
				wind2++;
			}
		}

		// Needs exactly three sets and exactly one pair of kinds 31 to 34.
		return (wind == 3 && wind2 == 1 ? true : false);
	}

	public boolean isAllFourOrLess() {
		// Every meld tile must be a suit tile of rank 4 or lower.
		Vector sets = collectSetTiles();

		boolean result = true;
		for (byte i = 0; i < sets.size(); i++) {
			byte tile = ((Byte) sets.elementAt(i)).byteValue();
			if (tile % 10 > 4 || tile / 10 == 3) {
				result = false;
				break;
			}
		}
		return result;
	}

	public boolean hasFourTriplets() {
		// Returns true as soon as any listed code is held as an exposed pong or kong, three
		// concealed, or two concealed matching the pending tile.
		byte[] objects = { 1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 35, 36, 37 };
		boolean result = false;

		for (int i = 0; i < objects.length; i++) {
			boolean x = containsExposedTile(objects[i]);
			if (x) {
				return true;
			}
			byte token = countOccurrences(tiles, new Byte(objects[i]));
			result = (token == 3 || token == 2 && objects[i] == pendingTile);
			if (result) {
				return true;
			}
		}
		return result;
	}

	public boolean hasPairInAnySuit() {
		// Needs two or more chows, filed by suit as starting ranks.
		boolean candidate = false;
		scoringSets = collectScoringSets();
		if (scoringSets.size() > 1) {
			Vector suit0 = new Vector();
			Vector suit1 = new Vector();
			Vector suit2 = new Vector();
			for (byte i = 0; i < scoringSets.size(); i++) {
				TileState tile = (TileState) scoringSets.elementAt(i);
				byte token = tile.getKind();
				switch (tile.getValue()) {
				case 5:
					token--;
					break;
				case 6:
					token -= 2;
					break;
				default:
					break;
				}

				switch (token / 10) {
				case 0:
					suit0.addElement(new Byte((byte) (token % 10)));
					break;
				case 1:
					suit1.addElement(new Byte((byte) (token % 10)));
					break;
				case 2:
					suit2.addElement(new Byte((byte) (token % 10)));
					break;
				default:
					break;
				}
			}

			if (suit0.size() > 1) {
				candidate = this.hasAdjacentEqualTiles(suit0);
			}

			if (candidate == false && suit1.size() > 1) {
				candidate = this.hasAdjacentEqualTiles(suit1);
			}

			if (candidate == false && suit2.size() > 1) {
				candidate = this.hasAdjacentEqualTiles(suit2);
			}
		}

		// Also true when the last isCompleteWin found the four-pair shape.
		return (candidate || specialWait);
	}

	private boolean hasAdjacentEqualTiles(Vector suit) {
		// Only neighbours in list order are compared, so two equal starts separated by another
		// entry are not matched.
		for (int j = 0; j < suit.size() - 1; j++) {
			if (((Byte) suit.elementAt(j)).byteValue() == ((Byte) suit.elementAt(j + 1)).byteValue()) {
				return true;
			}
		}
		return false;
	}

	public boolean isConsecutiveRunInSets() {
		// Needs three or more chows; keeps full codes, so suit is kept and chows in different
		// suits are not consecutive.
		boolean result = false;
		scoringSets = collectScoringSets();
		if (scoringSets.size() > 2) {
			Vector tiles = new Vector();
			for (byte i = 0; i < scoringSets.size(); i++) {
				TileState meld = (TileState) scoringSets.elementAt(i);
				byte tile = meld.getKind();
				switch (meld.getValue()) {
				case 5:
					tile--;
					break;
				case 6:
					tile -= 2;
					break;
				default:
					break;
				}

				tiles.addElement(new Byte(tile));
			}
			result = this.checkConsecutiveRun(tiles);

		}
		return result;
	}

	private boolean checkConsecutiveRun(Vector tiles) {
		int tempA = 1;
		int tempB = 1;
		// Three entries must all be consecutive; four need the first three or the last three
		// consecutive; other sizes return true. Example: 2 3 4 8 passes through the first three.
		sortTiles(tiles);

		if (tiles.size() == 3) {
			for (int i = 0; i < tiles.size() - 1; i++) {
				if (((Byte) tiles.elementAt(i)).byteValue() + 1 != ((Byte) tiles.elementAt(i + 1)).byteValue()) {
					return false;
				}
			}
		}

		if (tiles.size() == 4) {
			for (int i = 0; i < tiles.size() - 2; i++) {
				if (((Byte) tiles.elementAt(i)).byteValue() + 1 != ((Byte) tiles.elementAt(i + 1)).byteValue()) {
					tempA = 0;
				}
			}

			for (int i = 1; i < tiles.size() - 1; i++) {
				if (((Byte) tiles.elementAt(i)).byteValue() + 1 != ((Byte) tiles.elementAt(i + 1)).byteValue()) {
					tempB = 0;
				}
			}

			return (tempA == 1 || tempB == 1);
		}
		return true;
	}

	/**
	 * Does hand contain pongs of three consecutive tiles
	 * 
	 * @return true if the pongs are consecutive
	 */
	public boolean isConsecutiveRunOfTiles() {
		// Same consecutive test as checkConsecutiveRun on sorted pong and concealed triplet codes;
		// fewer than three gives false.
		int tempA = 1;
		int tempB = 1;
		Vector tiles = getTripletTiles();
		if (tiles.size() < 3) {
			return false;
		}

		sortTiles(tiles);

		if (tiles.size() == 3) {
			for (int i = 0; i < tiles.size() - 1; i++) {
				if (((Byte) tiles.elementAt(i)).byteValue() + 1 != ((Byte) tiles.elementAt(i + 1)).byteValue()) {
					return false;
				}
			}
		}

		if (tiles.size() == 4) {
			for (int i = 0; i < tiles.size() - 2; i++) {
				if (((Byte) tiles.elementAt(i)).byteValue() + 1 != ((Byte) tiles.elementAt(i + 1)).byteValue()) {
					tempA = 0;
				}
			}

			for (int i = 1; i < tiles.size() - 1; i++) {
				if (((Byte) tiles.elementAt(i)).byteValue() + 1 != ((Byte) tiles.elementAt(i + 1)).byteValue()) {
					tempB = 0;
				}
			}

			return (tempA == 1 || tempB == 1);
		}
		return true;
	}

	/**
	 * One suit laid out as 11 22 33 55 77 88 99
	 * 
	 * @return true if the meld tiles match
	 */
	public boolean isPairedRunPattern() {
		// All meld tiles sorted must share the first tile's suit; an empty meld list throws from
		// elementAt(0).
		Vector sets = this.collectSetTiles();
		sortTiles(sets);
		int suit = ((Byte) sets.elementAt(0)).byteValue() / 10;

		for (byte i = 0; i < sets.size(); i++) {
			byte tile = ((Byte) sets.elementAt(i)).byteValue();
			if (tile / 10 != suit) {
				return false;
			}

			// Positions 0 to 5 must be ranks 1 1 2 2 3 3, positions 6 and 7 rank 5, and from 8 on
			// the rank is position/2 + 3, giving 7 7 8 8 9 9.
			if (i < 6) {
				if (tile % 10 != i / 2 + 1) {
					return false;
				}
			} else if (i > 7) {
				if (tile % 10 != i / 2 + 3) {
					return false;
				}
			} else {
				if (tile % 10 != 5) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Test for four chows stepping by one or by two
	 * 
	 * @return true if found
	 */
	private boolean checkTripleStraight(Vector tiles) {
		// Counts neighbour steps of one and of two in list order; three of either kind gives true.
		// Example: 1 2 3 4 has three steps of one.
		int tempA = 0;
		int tempB = 0;
		for (int i = 0; i < tiles.size() - 1; i++) {
			if (((Byte) tiles.elementAt(i)).byteValue() + 1 == ((Byte) tiles.elementAt(i + 1)).byteValue()) {
				tempA++;
			}
			if (((Byte) tiles.elementAt(i)).byteValue() + 2 == ((Byte) tiles.elementAt(i + 1)).byteValue()) {
				tempB++;
			}
		}
		return (tempA == 3 || tempB == 3);
	}

	public boolean isTwinChowsPattern() {
		// The one tile value appearing exactly twice is removed as the pair; a second such value
		// gives false.
		Vector sets = this.collectSetTiles();
		byte twins = 0;
		for (int i = 0; i < sets.size(); i++) {
			byte token = ((Byte) sets.elementAt(i)).byteValue();
			if (countOccurrences(sets, new Byte(token)) == 2) {
				for (byte j = 0; j < 2; j++) {
					sets.removeElement(new Byte(token));
				}
				twins += 1;

				if (twins > 1) {
					return false;
				}
			}
		}

		// The remaining twelve tiles must be four of a code, four of the next code and four of the
		// one after. Example: 3333 4444 5555 with pair 8 8.
		if (sets.size() != 12) {
			return false;
		}
		sortTiles(sets);

		if (((Byte) sets.elementAt(0)).byteValue() == ((Byte) sets.elementAt(3)).byteValue()
				&& ((Byte) sets.elementAt(0)).byteValue() + 1 == ((Byte) sets.elementAt(4)).byteValue()
				&& ((Byte) sets.elementAt(4)).byteValue() == ((Byte) sets.elementAt(7)).byteValue()
				&& ((Byte) sets.elementAt(4)).byteValue() + 1 == ((Byte) sets.elementAt(8)).byteValue()
				&& ((Byte) sets.elementAt(8)).byteValue() == ((Byte) sets.elementAt(11)).byteValue()
				&& ((Byte) sets.elementAt(4)).byteValue() + 1 == ((Byte) sets.elementAt(11)).byteValue()) {
			return true;
		}
		return false;
	}

	public boolean isAllHonorTiles() {
		// Needs no chows and at least one pong or concealed triplet, all honors of 30 or more,
		// with concealed pairs also honors.
		Vector sets = collectTripletMelds();

		scoringSets = collectScoringSets();
		if (scoringSets.size() > 0 || sets.size() < 1) {
			return false;
		}

		for (int i = 0; i < sets.size(); i++) {
			if (((TileState) sets.elementAt(i)).getKind() < 30) {
				return false;
			}
		}
		for (byte i = 0; i < groups.size(); i++) {
			if (((TileState) groups.elementAt(i)).getValue() == 12
					&& ((TileState) groups.elementAt(i)).getKind() < 30) {
				return false;
			}
		}
		return true;
	}

	public boolean isFuriten() {
		return furiten;
	}

	public void moveLastCandidateToFront(byte type) {
		// Rotates the chosen list one step right; an empty list throws from lastElement, and other
		// types do nothing.
		switch (type) {
		case 0:
			Object object = chowOptions.lastElement();
			chowOptions.removeElement(object);
			chowOptions.insertElementAt(object, 0);
			break;
		case 1:
			Object object1 = pongOptions.lastElement();
			pongOptions.removeElement(object1);
			pongOptions.insertElementAt(object1, 0);
			break;
		case 2:
			Object object2 = kongOptions.lastElement();
			kongOptions.removeElement(object2);
			kongOptions.insertElementAt(object2, 0);
			break;
		default:
			break;
		}
	}

	public void moveLastScoringSetToFront() {
		// Rotates scoringSets one step right; an empty list throws.
		Object object = scoringSets.lastElement();
		scoringSets.removeElement(object);
		scoringSets.insertElementAt(object, 0);
	}

	public void retreatCursor() {
		// Steps down, wrapping from 0 to the pending slot at tiles.size().
		cursor = (byte) (cursor != 0 ? cursor - 1 : tiles.size());
	}

	public void removeLastDiscard() {
		// An empty discard list throws, since the index would be -1.
		discards.removeElementAt(discards.size() - 1);
	}

	public boolean tryClaimTile(byte tile) {
		// Stores the tile and points the cursor at the pending slot even when the win test fails;
		// groups keeps whatever canWinOnTile recorded.
		claimed = true;
		pendingTile = tile; // save opponent tile
		cursor = (byte) tiles.size();

		return canWinOnTile(pendingTile);
	}

	/**
	 * Add a kong option if three of the pending tile are in hand
	 */
	private void addPendingKongCandidate() {
		// Kind is the index of the first copy, which applyMeld case 0 uses to remove all three.
		Byte wrap = new Byte(pendingTile);

		// hand contains three tiles
		if (countOccurrences(tiles, wrap) == 3) {
			scoringSets.addElement(new TileState((byte) 0, (byte) tiles.indexOf(wrap)));
			kongOptions.addElement(new TileState((byte) 0, (byte) tiles.indexOf(wrap)));
		}
	}

	/**
	 * Add kongs of the pending tile on an exposed pong
	 */
	private void addPendingToPongCandidates() {

		// Kind is the position in exposed, as applyMeld case 1 expects.
		for (byte index = 0; index < exposed.size(); index++) {
			TileState set = (TileState) exposed.elementAt(index);

			// pong match
			if (set.getValue() == 7 && set.getKind() == pendingTile) {

				// kong candidate
				scoringSets.addElement(new TileState((byte) 1, index));
				kongOptions.addElement(new TileState((byte) 1, index));
			}
		}
	}

	/**
	 * Add a pong option if a pair is available
	 * 
	 * @param tile
	 *            the player discard
	 */
	private void addPongCandidate(byte tile) {
		// Needs two or more copies. Three copies also add a kong option through
		// addKongCandidate.
		if (countOccurrences(tiles, new Byte(tile)) > 1) {
			// Code 7 carries the tile value; applyMeld case 7 removes two copies.
			scoringSets.addElement(new TileState((byte) 7, tile));
			pongOptions.addElement(new TileState((byte) 7, tile));
		}
	}

	/**
	 * Test for an edge wait (12 or 89)
	 * 
	 * @param singles
	 *            the tiles to check
	 * @param count
	 *            tiles used in pairs
	 * @return true if edge wait
	 */
	private boolean isEdgePairWait(Vector singles, byte count) {
		// Exactly two leftovers and one pair, with the leftovers ranks 1 and 2 or 8 and 9 of one
		// suit. Example: 18 19 gives true; 2 3 gives false.
		sortTiles(singles);
		boolean result = false;
		if (singles.size() == 2 && count == 2) {
			byte tileA = ((Byte) singles.firstElement()).byteValue();
			byte tileB = ((Byte) singles.lastElement()).byteValue();
			result = (tileA < 30 && (tileA % 10 == 8 && tileA + 1 == tileB || tileA % 10 == 1
					&& tileA + 1 == tileB));
		}
		return result;
	}

	/**
	 * Test for a single tile wait
	 * 
	 * @param singles
	 *            the tiles to check
	 * @param count
	 *            tiles used in pairs
	 * @return true if single tile wait
	 */
	private boolean isSingleTileWait(Vector singles, byte count) {
		// Exactly one leftover and no pair.
		sortTiles(singles);
		boolean result = false;
		if (singles.size() == 1 && count == 0) {
			result = true;
		}
		return result;
	}

	private boolean isSandwichWait(Vector singles, byte count) {
		// Exactly two leftovers and one pair, ranks r and r+2 with r at most 7. Example: 4 6 gives
		// true.
		sortTiles(singles);
		boolean result = false;
		if (singles.size() == 2 && count == 2) {
			byte tileA = ((Byte) singles.firstElement()).byteValue();
			byte tileB = ((Byte) singles.lastElement()).byteValue();
			result = (tileA < 30 && tileA % 10 < 8 && tileA + 2 == tileB);
		}
		return result;
	}

	/**
	 * Test for valid wait pattern
	 * 
	 * @param singles
	 *            the tiles to check
	 * @param count
	 *            tiles used in pairs
	 * @return true if the hand is waiting
	 */
	private boolean isWaitPatternValid(Vector singles, byte count) {
		// Six pairs are accepted as they stand, two pairs with no leftover too. Two leftovers with
		// one pair pass when adjacent (not starting at rank 9) or two apart (starting at rank 7 or
		// below); one leftover with no pair passes. Example: 3 4 gives true; 9 11 fails.
		sortTiles(singles);
		boolean result = false;
		if (count == 12 || count == 4 && singles.size() == 0) {
			result = true;
		} else if (singles.size() == 2 && count == 2) {

			byte tileA = ((Byte) singles.firstElement()).byteValue();
			byte tileB = ((Byte) singles.lastElement()).byteValue();

			result = (tileA < 30 && (tileA % 10 != 9 && tileA + 1 == tileB || tileA % 10 < 8
					&& tileA + 2 == tileB));
		} else if (singles.size() == 1 && count == 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Clear hand
	 */
	public void reset() {
		// Option lists, counter, pendingTile and seat are left as they are.
		tiles.removeAllElements();
		exposed.removeAllElements();
		groups.removeAllElements();
		discards.removeAllElements();

		closed = true;
		riichi = false;
		furiten = specialWait = afterKong = claimed = thirteenOrphans = false;
		cursor = 13;
	}

	public void moveFirstCandidateToBack(byte type) {
		switch (type) {
		case 0:
			// Rotates the chosen list one step left; an empty list throws from firstElement.
			Object object = chowOptions.firstElement();
			chowOptions.removeElement(object);
			chowOptions.addElement(object);
			break;
		case 1:
			Object object1 = pongOptions.firstElement();
			pongOptions.removeElement(object1);
			pongOptions.addElement(object1);
			break;
		case 2:
			Object object2 = kongOptions.firstElement();
			kongOptions.removeElement(object2);
			kongOptions.addElement(object2);
			break;
		default:
			break;
		}
	}

	public void moveFirstScoringSetToBack() {
		// Rotates scoringSets one step left; an empty list throws.
		Object object = scoringSets.firstElement();
		scoringSets.removeElement(object);
		scoringSets.addElement(object);
	}

	public void advanceCursor() {
		// Steps up, wrapping from the pending slot back to 0.
		cursor = (byte) (cursor != tiles.size() ? cursor + 1 : 0);
	}

	private Vector collectScoringSets() {
		// Returns the same TileState objects in a new list, exposed chows first. Exposed code 5
		// and 6 kinds are the middle or top tile, which is why callers subtract to reach the
		// lowest.
		Vector sets = new Vector();
		for (byte i = 0; i < exposed.size(); i++) {
			TileState meld = (TileState) exposed.elementAt(i);
			if (meld.getValue() == 4 || meld.getValue() == 5 || meld.getValue() == 6) {
				sets.addElement(meld);
			}
		}

		for (byte i = 0; i < groups.size(); i++) {
			TileState meld = (TileState) groups.elementAt(i);
			if (meld.getValue() == 10) {
				sets.addElement(meld);
			}
		}
		return sets;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void declareRiichi() {
		// Sets the flag unconditionally; discardTile clears it when the hand is no longer waiting.
		riichi = true;
	}

	public void setFuriten(boolean furiten) {
		// The only writer of furiten apart from reset.
		this.furiten = furiten;
	}

	private void sortTiles(Vector tiles) {
		// Copies into a byte array, exchange-sorts it ascending, then refills the same Vector so
		// every holder of the reference sees the new order.
		byte[] sort = new byte[tiles.size()];
		for (byte i = 0; i < sort.length; i++) {
			sort[i] = ((Byte) tiles.elementAt(i)).byteValue();
		}
		for (byte x = 0; x < sort.length - 1; x++) {
			for (byte y = (byte) (x + 1); y < sort.length; y++) {
				if (sort[x] > sort[y]) {
					byte temp = sort[x];
					sort[x] = sort[y];
					sort[y] = temp;
				}
			}
		}
		tiles.removeAllElements();
		for (byte i = 0; i < sort.length; i++) {
			tiles.addElement(new Byte(sort[i]));
		}
	}

	public void sortHand() {
		// Sorts the live hand in place.
		sortTiles(tiles);
	}

	/**
	 * Test whether the hand is waiting
	 * 
	 * @return true if the hand is waiting
	 */
	public boolean canFormWinningSet() {
		// Uses the hand without the pending tile. The start side runs first; if it fails, groups
		// ends holding the end-side split.
		Vector tiles = copyTiles(this.tiles);
		return (canCompleteWithWaitFromStart(tiles) || canCompleteWithWaitFromEnd(tiles));
	}

	private Vector collectTripletMelds() {
		// Only exposed pongs (code 7) and concealed triplets (code 11) are returned; kongs are
		// left out.
		Vector sets = new Vector();
		for (byte i = 0; i < exposed.size(); i++) {
			TileState meld = (TileState) exposed.elementAt(i);
			if (meld.getValue() == 7) {
				sets.addElement(meld);
			}
		}

		for (byte i = 0; i < groups.size(); i++) {
			TileState meld = (TileState) groups.elementAt(i);
			if (meld.getValue() == 11) {
				sets.addElement(meld);
			}
		}
		return sets;
	}

}
