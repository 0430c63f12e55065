/*
 * Keeps one MIDI player for each of six track slots. Slots 0 and 1 come from /res/1.mid and
 * /res/2.mid, and slots 2 to 5 all use /res/2.mid; slot 0 loops without end and the others play
 * once. playTrack plays only when canvas.table.soundOn is set. On a change of track it stops
 * everything, closes and rebuilds that slot's player, and realizes and prefetches it before
 * starting it. currentTrack remembers the last started slot, so a repeat call skips the rebuild.
 * Exceptions from player calls are caught and printed or ignored.
 */
package taltanix;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer {

    public static final byte TRACK_CHOW = 2;
    public static final byte TRACK_WIN = 1;
    public static final byte TRACK_KONG = 4;
    public static final byte TRACK_5 = 5;
    public static final byte TRACK_MUSIC = 0;
    public static final byte TRACK_PONG = 3;
    public static final byte TRACK_COUNT = 6;
    Player bgmPlayer;
    Player effectPlayer;
    GameCanvas canvas;
    public byte currentTrack;
    Player[] players;

    public SoundPlayer(GameCanvas gameCanvas) {
        canvas = gameCanvas;
        players = new Player[TRACK_COUNT];
        // -1 means no track is current, so the first playTrack of any slot loads that slot.
        currentTrack = -1;
        InputStream stream = null;
        for (int i = 0; i < TRACK_COUNT; i++) {
            // Slots 0 and 1 pick their file by index + 1.
            if (i < TRACK_CHOW) {
                try {
                    stream = getClass().getResourceAsStream("/res/" + (i + 1) + ".mid");
                    players[i] = Manager.createPlayer(stream, "audio/midi");
                } catch (Exception ex) {
                    System.out.println("DDGAudio Constructor: " + ex);
                }
            } else {
                try {
                    stream = getClass().getResourceAsStream("/res/2.mid");
                    players[i] = Manager.createPlayer(stream, "audio/midi");
                } catch (Exception ex) {
                    System.out.println("DDGAudio Constructor: " + ex);
                }
            }
            // A slot whose player could not be made stays null, as after releasePlayer.
            if (players[i] == null) {
                continue;
            }
            // A loop count of -1 repeats without end.
            if (i == TRACK_MUSIC) {
                players[i].setLoopCount(-1);
                continue;
            }
            players[i].setLoopCount(1);
        }
    }

    /**
     * Sets the level, 0 to 100 under the MMAPI VolumeControl, on effectPlayer only. Nothing
     * changes if effectPlayer is null or has no volume control.
     */
    public void setVolume(byte level) {
        if (effectPlayer != null) {
            try {
                VolumeControl vc = (VolumeControl) effectPlayer.getControl("VolumeControl");
                if (vc != null) {
                    vc.setLevel(level);
                }
            } catch (Exception ex) {
            }
        }
    }

    public boolean isPlaying(byte playerIdx) {
        // A realized but stopped player counts as not playing.
        if (players[playerIdx] == null || players[playerIdx].getState() != Player.STARTED) {
            return false;
        }
        return true;
    }

    /**
     * Unlike stopTrack, this closes the player and empties the slot, so loadTrack must rebuild the
     * player before it is used again.
     */
    public void releasePlayer(byte playerIdx) {
        try {
            if (players[playerIdx] != null) {
                players[playerIdx].stop();
                players[playerIdx].deallocate();
                players[playerIdx].close();
                players[playerIdx] = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a fresh, unrealized player for the slot with the same file and loop rules as the
     * constructor; playTrack then realizes and prefetches it.
     */
    public void loadTrack(byte trackIdx) {
        InputStream stream = null;
        if (trackIdx < TRACK_CHOW) {
            try {
                stream = getClass().getResourceAsStream("/res/" + (trackIdx + 1) + ".mid");
                players[trackIdx] = Manager.createPlayer(stream, "audio/midi");
            } catch (Exception ex) {
                System.out.println("DDGAudio Constructor: " + ex);
            }
        } else {
            try {
                stream = getClass().getResourceAsStream("/res/2.mid");
                players[trackIdx] = Manager.createPlayer(stream, "audio/midi");
            } catch (Exception ex) {
                System.out.println("DDGAudio Constructor: " + ex);
            }
        }
        if (trackIdx == TRACK_MUSIC) {
            players[trackIdx].setLoopCount(-1);
            return;
        }
        players[trackIdx].setLoopCount(1);
    }

    public void playTrack(byte trackIdx) {
        if (canvas.table.soundOn) {
            // A change of track first stops every slot, so only one plays at a time, then replaces
            // this slot's player with a fresh one.
            if (trackIdx >= 0 && currentTrack != trackIdx) {
                stopAll();
                releasePlayer(trackIdx);
                try {
                    loadTrack(trackIdx);
                    players[trackIdx].realize();
                    players[trackIdx].prefetch();
                } catch (Exception ex) {
                }
            }
            // When trackIdx is already current, the rebuild is skipped and the existing player is
            // stopped and started.
            if (trackIdx >= 0) {
                try {
                    players[trackIdx].stop();
                    players[trackIdx].start();
                    currentTrack = trackIdx;
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Resetting currentTrack makes the next playTrack rebuild even the track that was just
     * playing.
     */
    public void stopAll() {
        for (byte i = 0; i < players.length; i++) {
            stopTrack(i);
        }
        currentTrack = -1;
    }

    /**
     * Frees the player's resources but keeps it in the slot; under MMAPI a later start on the
     * realized player prefetches it again implicitly.
     */
    public void stopTrack(byte trackIdx) {
        try {
            if (players[trackIdx] != null) {
                players[trackIdx].stop();
                players[trackIdx].deallocate();
            }
        } catch (Exception ex) {
        }
    }
}
