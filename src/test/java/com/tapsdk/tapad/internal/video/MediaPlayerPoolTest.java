/*
 * Checks how the shared MediaPlayerPool tracks idle (available) and in-use (active) players. It
 * covers reuse on release, a cap of three idle players, dropping of force-released and foreign
 * players, and how each trim-memory level shrinks the pool. The pool is a singleton, so every test
 * starts from emergencyCleanup.
 */
package com.tapsdk.tapad.internal.video;

import static android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerPoolTest {
    private final MediaPlayerPool pool = MediaPlayerPool.getInstance();

    @Before
    public void reset() {
        pool.emergencyCleanup();
    }

    /**
     * Compares both counts as one string so that a failure shows them together.
     */
    private void assertStats(int available, int active) {
        MediaPlayerPool.PoolStats s = pool.getStats();
        assertEquals(available + "/" + active, s.availableCount + "/" + s.activeCount);
    }

    @Test
    public void releasedPlayerIsReused() {
        MediaPlayer p = pool.acquire();
        assertStats(0, 1);
        pool.release(p);
        assertStats(1, 0);
        assertSame(p, pool.acquire());
        assertStats(0, 1);
    }

    @Test
    public void poolKeepsThreeIdleAndDropsForeignOrForcedPlayers() {
        MediaPlayer[] ps = new MediaPlayer[4];
        for (int i = 0; i < 4; i++) {
            ps[i] = pool.acquire();
        }
        assertStats(0, 4);
        // Releasing four active players keeps only three idle and drops the fourth.
        for (MediaPlayer p : ps) {
            pool.release(p);
        }
        assertStats(3, 0);
        // Force-releasing an idle player removes it (3 to 2 idle); the acquire then gives 1 idle
        // and 1 active, and force-releasing that player leaves 1/0.
        pool.forceRelease(ps[0]);
        MediaPlayer p = pool.acquire();
        pool.forceRelease(p);
        assertStats(1, 0);
        // Neither a player already force-released nor one the pool never handed out is taken back.
        pool.release(p);
        pool.release(new MediaPlayer());
        assertStats(1, 0);
    }

    @Test
    public void memoryPressureReleasesIdleThenActivePlayers() {
        pool.warmUp(3);
        // UI_HIDDEN keeps all three idle players, while BACKGROUND trims them to two.
        pool.onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        assertStats(3, 0);
        pool.onTrimMemory(TRIM_MEMORY_BACKGROUND);
        assertStats(2, 0);
        pool.acquire();
        // onLowMemory drops every idle player but keeps the active one, MODERATE likewise clears
        // the freshly warmed idle player, and only emergencyCleanup drops active ones.
        pool.onLowMemory();
        assertStats(0, 1);
        pool.warmUp(1);
        pool.onTrimMemory(TRIM_MEMORY_MODERATE);
        assertStats(0, 1);
        pool.emergencyCleanup();
        assertStats(0, 0);
    }

    @Test
    public void warmUpFillsOnlyUpToThreeIdle() {
        // A negative count adds nothing, and warm-up never fills the idle list past three.
        pool.warmUp(-1);
        assertStats(0, 0);
        pool.warmUp(1);
        assertStats(1, 0);
        pool.warmUp(5);
        assertStats(3, 0);
    }
}
