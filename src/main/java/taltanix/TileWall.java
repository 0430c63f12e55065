/*
 * Models a wall of 136 tile codes, four copies of each of 34 codes, which is shuffled when built
 * and on each shuffle call. Tiles are taken from the front by drawTile and drawFour, which advance
 * drawPos, and from the back by nextDeadWallTile, which advances drawnCount. The live tiles are
 * therefore those from drawPos up to 136 - drawnCount, and replaceTile and listTilesOfSuit look
 * only there. arrangeTiles can stack one of 29 fixed patterns into one of two sets of 12 wall
 * positions near the front. seat is a counter from 0 to 3 kept alongside the wall.
 */
package taltanix;

import java.util.Random;
import java.util.Vector;

public class TileWall {

    public static final byte BIT_0 = 1;

    public static final byte MASK_12 = 12;

    public static final byte BIT_4 = 16;

    public static final byte BIT_1 = 2;

    public static final byte MASK_24 = 24;

    public static final byte BIT_5 = 32;

    public static final byte BIT_2 = 4;

    public static final byte MASK_48 = 48;

    public static final byte MASK_6 = 6;

    public static final byte BIT_6 = 64;

    public static final byte BIT_3 = 8;

    public static final byte MASK_88 = 88;

    public static final short WALL_SIZE = 136;

    public static final byte ZERO = 0;

    public static final byte THREE = 3;

    public static final byte ONE_CHAR = 1;

    public static final byte TWO_CHAR = 2;

    private byte[] tiles;

    private byte seat;

    /**
     * Index of the next tile taken from the front.
     */
    private short drawPos;

    /**
     * Number of tiles taken from the back.
     */
    private byte drawnCount;

    /**
     * Wall positions 0-3, 8-11 and 16-19, filled by arrangeTiles when slotType is 0; slotsB holds
     * 4-7, 12-15 and 20-23 for any other slotType.
     */
    private byte[] slotsA;

    private byte[] slotsB;

    /**
     * True when position i is not among the first count slots, which are the ones already filled
     * for the current pattern, so arrangeTiles never pulls a placed tile back out.
     */
    private boolean notInSlots(int i, int count, byte[] slots) {
        for (int j = 0; j < count; j++) {
            if (i == slots[j]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 29 patterns, indices 0 to 28. The first has 9 codes, the next two have 10 and the rest have
     * 12, and a pattern fills only as many slots as it has codes.
     */
    private byte[][] patterns = {
        {35, 35, 35, 36, 36, 36, 37, 37, 37},
        {31, 31, 32, 32, 33, 33, 34, 34, 33, 34},
        {1, 9, 11, 19, 21, 29, 31, 32, 33, 34},
        {1, 2, 3, 1, 2, 3, 11, 11, 11, 31, 31, 13},
        {2, 3, 4, 2, 3, 4, 22, 22, 22, 23, 23, 13},
        {2, 2, 2, 2, 3, 4, 5, 22, 22, 22, 23, 13},
        {2, 2, 2, 3, 3, 3, 12, 22, 22, 22, 23, 13},
        {2, 2, 2, 3, 3, 3, 12, 22, 22, 22, 23, 13},
        {1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13},
        {1, 2, 3, 4, 5, 6, 7, 7, 15, 36, 36, 36},
        {37, 37, 37, 35, 35, 35, 34, 34, 34, 36, 36, 36},
        {1, 2, 3, 7, 8, 9, 11, 11, 11, 21, 21, 21},
        {37, 37, 37, 36, 36, 36, 11, 11, 11, 21, 21, 15},
        {37, 37, 37, 37, 36, 36, 36, 36, 11, 12, 13, 15},
        {11, 37, 37, 37, 32, 32, 32, 22, 11, 11, 22, 22},
        {1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 31, 31},
        {1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4},
        {1, 2, 3, 22, 23, 24, 13, 14, 15, 4, 4, 6},
        {1, 1, 1, 22, 22, 22, 13, 13, 13, 4, 4, 6},
        {21, 21, 21, 22, 22, 22, 23, 23, 23, 37, 37, 15},
        {1, 2, 3, 14, 15, 16, 27, 28, 29, 37, 37, 15},
        {11, 12, 13, 11, 12, 13, 17, 18, 19, 17, 18, 19},
        {11, 11, 11, 12, 12, 12, 13, 13, 13, 14, 14, 14},
        {11, 12, 13, 12, 13, 14, 13, 14, 15, 14, 15, 16},
        {12, 12, 12, 22, 22, 22, 24, 24, 24, 6, 6, 6},
        {12, 12, 12, 13, 13, 13, 14, 14, 14, 6, 6, 6},
        {11, 12, 13, 12, 13, 14, 13, 14, 15, 6, 6, 6},
        {11, 12, 13, 14, 15, 16, 17, 18, 19, 6, 6, 6},
        {11, 12, 13, 11, 12, 13, 11, 12, 13, 11, 12, 13}
    };

    public TileWall() {
        slotsA = new byte[12];
        slotsB = new byte[12];
        slotsA[0] = 0;
        slotsA[1] = 1;
        slotsA[2] = 2;
        slotsA[3] = 3;
        slotsA[4] = 8;
        slotsA[5] = 9;
        slotsA[6] = 10;
        slotsA[7] = 11;
        slotsA[8] = 16;
        slotsA[9] = 17;
        slotsA[10] = 18;
        slotsA[11] = 19;
        slotsB[0] = 4;
        slotsB[1] = 5;
        slotsB[2] = 6;
        slotsB[3] = 7;
        slotsB[4] = 12;
        slotsB[5] = 13;
        slotsB[6] = 14;
        slotsB[7] = 15;
        slotsB[8] = 20;
        slotsB[9] = 21;
        slotsB[10] = 22;
        slotsB[11] = 23;
        drawnCount = 0;
        seat = 0;
        shuffle();
    }

    public byte nextDeadWallTile() {
        // Post-increment: the first call returns tiles[135] and the next tiles[134].
        return tiles[WALL_SIZE-1 - drawnCount++];
    }

    public byte getDrawnCount() {
        return drawnCount;
    }

    public byte getTile(int i) {
        return tiles[i];
    }

    public short getDrawPos() {
        return drawPos;
    }

    /**
     * Takes four consecutive front tiles in wall order and advances drawPos by 4.
     */
    public byte[] drawFour() {
        byte[] result = new byte[4];
        result[0] = tiles[drawPos++];
        result[1] = tiles[drawPos++];
        result[2] = tiles[drawPos++];
        result[3] = tiles[drawPos++];
        return result;
    }

    public byte getSeat() {
        return seat;
    }

    /**
     * Overwrites the first copy of oldTile in the live range with newTile, without a swap, so the
     * number of copies of each code changes. Nothing happens if oldTile is not there.
     */
    public void replaceTile(byte newTile, byte oldTile) {
        for (int i = drawPos; i < (tiles.length - drawnCount); i++) {
            if (tiles[i] == oldTile) {
                tiles[i] = newTile;
                return;
            }
        }
    }

    // Swaps the tiles of the chosen pattern into the slot set picked by slotType.
    public void arrangeTiles(byte slotType, byte patternIdx) {
        // For each code of the pattern in turn, scans from the start of the wall for a copy not
        // already in a filled slot, swaps it into the next slot and restarts the scan, since
        // setting i to -1 makes the loop resume at 0. Example with pattern 1: the first 31 found
        // goes to slot 0, then the rescan skips slotsA[0] and moves the next 31 into slot 1. If a
        // code has no free copy, the scan ends and the remaining slots keep their tiles.
        int patternPos = 0;
        byte temp;
        if (slotType == 0) {
            for (int i = 0; i < tiles.length; i++) {
                if (tiles[i] == patterns[patternIdx][patternPos]) {
                    if (notInSlots(i, patternPos, slotsA)) {
                        temp = tiles[slotsA[patternPos]];
                        tiles[slotsA[patternPos]] = tiles[i];
                        tiles[i] = temp;
                        patternPos++;
                        i = -1;
                        if (patternPos >= patterns[patternIdx].length) {
                            return;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < tiles.length; i++) {
                if (tiles[i] == patterns[patternIdx][patternPos]) {
                    if (notInSlots(i, patternPos, slotsB)) {
                        temp = tiles[slotsB[patternPos]];
                        tiles[slotsB[patternPos]] = tiles[i];
                        tiles[i] = temp;
                        patternPos++;
                        i = -1;
                        if (patternPos >= patterns[patternIdx].length) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * suit is the first code of a group: 31 checks seven codes and any other value checks nine.
     * Each code present at least once in the live range is added once, in ascending order, as a
     * Byte, because setting j to the limit ends the inner scan at the first hit. Example: suit 11
     * with only 12 and 15 left gives [12, 15].
     */
    public Vector listTilesOfSuit(byte suit) {
        Vector result = new Vector();
        if (suit == 31) {
            for (int i = 0; i < 7; i++) {
                for (int j = drawPos; j < (tiles.length - drawnCount); j++) {
                    if (tiles[j] == suit + i) {
                        result.addElement(new Byte((byte) (suit + i)));
                        j = tiles.length - drawnCount;
                    }
                }
            }
        } else {
            for (int i = 0; i < 9; i++) {
                for (int j = drawPos; j < (tiles.length - drawnCount); j++) {
                    if (tiles[j] == suit + i) {
                        result.addElement(new Byte((byte) (suit + i)));
                        j = tiles.length - drawnCount;
                    }
                }
            }
        }
        return result;
    }

    public byte drawTile() {
        return tiles[drawPos++];
    }

    public void rotateSeat() {
        // Cycles 0, 1, 2, 3, 0.
        seat = (byte) (++seat % 4);
    }

    public void setSeat(byte value) {
        seat = value;
    }

    public void shuffle() {
        // Dropping the old array and requesting collection before allocating lets the old array be
        // reclaimed before the new one is made.
        tiles = null;
        System.gc();
        tiles = new byte[WALL_SIZE];
        // Four copies of each tile: 1-9, 11-19, 21-29 and 31-37.
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = (byte) ((i / 36) * 10 + ((i % 36) / 4) + 1);
        }
        Random rnd = new Random(System.currentTimeMillis());
        for (int i = 0; i < tiles.length; i++) {
            // >>> 1 clears the sign bit, so the remainder is always in the range 0 to 135.
            int j = (rnd.nextInt() >>> 1) % WALL_SIZE;
            byte tmp = tiles[i];
            tiles[i] = tiles[j];
            tiles[j] = tmp;
        }
        // Resets both ends of the wall but leaves seat unchanged.
        drawPos = 0;
        drawnCount = 0;
    }
}
