/*
 * Keeps one process-wide pool of MediaPlayer objects so callers can reuse reset players instead of
 * building new ones. acquire hands out an idle player that still answers isPlaying, or else
 * creates a fresh one. release resets a returned player and queues it for reuse while fewer than
 * three are idle; any other player goes to asynchronous release. Both state collections share one
 * lock. The cleanup and memory methods drain them under that lock, then release the drained
 * players outside it through MediaPlayerReleaseExecutor.
 */
package com.tapsdk.tapad.internal.video;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class MediaPlayerPool {
    private static final String TAG = "MediaPlayerPool";
    /**
     * Cap on idle players kept for reuse; release and warmUp check it under the lock before
     * offering a player to the queue.
     */
    private static final int MAX_POOL_SIZE = 3;
    /**
     * When the handed-out count reaches this value, acquire only drains the idle queue before
     * creating a player; it never refuses to create one.
     */
    private static final int MAX_ACTIVE_PLAYERS = 5;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile MediaPlayerPool instance;
    
    /**
     * Idle, already reset players in FIFO order; read or changed only while holding lock.
     */
    private final Queue<MediaPlayer> availablePlayers = new LinkedList<>();
    /**
     * Players handed out by acquire and not yet returned; membership decides whether release
     * recycles a player or destroys it.
     */
    private final Set<MediaPlayer> activePlayers = new HashSet<>();
    /**
     * One monitor guards both collections, while blocking MediaPlayer calls are kept outside it.
     */
    private final Object lock = new Object();
    
    private MediaPlayerPool() {}
    
    public static MediaPlayerPool getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerPool.class) {
                if (instance == null) {
                    instance = new MediaPlayerPool();
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns null only when constructing a new MediaPlayer throws. Each poll holds the lock just
     * long enough to take one player, so the usability check and the release of a broken player
     * run unlocked. The loop keeps discarding broken players until one passes or the queue is
     * empty.
     */
    public MediaPlayer acquire() {
        MediaPlayer player = null;
        
        // 首先只从可用池中获取，跳过不可用的播放器
        while (true) {
            synchronized (lock) {
                player = availablePlayers.poll();
            }
            if (player == null) {
                break;
            }
            // 验证MediaPlayer状态，但避免耗时操作
            if (isPlayerUsable(player)) {
                synchronized (lock) {
                    activePlayers.add(player);
                }
                return player;
            }
            // 如果不可用，异步释放
            safeReleasePlayer(player);
        }
        
        // 检查活跃播放器数量
        boolean tooManyActive;
        synchronized (lock) {
            tooManyActive = activePlayers.size() >= MAX_ACTIVE_PLAYERS;
        }
        // Reaching the limit only clears the idle queue; creation below still goes ahead, so the
        // active count can rise above five.
        if (tooManyActive) {
            evictIdlePlayers();
        }
        
        // 创建新播放器（轻量级操作）
        try {
            player = new MediaPlayer();
        } catch (Exception e) {
            return null;
        }
        // Registering it as active lets a later release recycle it instead of destroying it.
        synchronized (lock) {
            activePlayers.add(player);
        }
        return player;
    }
    
    /**
     * 轻量级的播放器可用性检查
     */
    private boolean isPlayerUsable(MediaPlayer player) {
        // Any exception from isPlaying marks the player unusable, so acquire discards it.
        try {
            // 只进行最基本的状态检查，避免可能阻塞的操作
            player.isPlaying(); // 这个操作相对轻量
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 重置播放器状态
     */
    private void resetPlayerSafely(MediaPlayer player) {
        // 清除监听器
        clearPlayerListeners(player);

        // 取消Surface绑定，避免SurfaceFlinger访问已释放的Surface
        clearPlayerSurface(player);

        // 停止播放
        try {
            // Only stop is guarded here; an exception from reset below reaches release, which then
            // destroys the player instead of pooling it.
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
            // 忽略停止异常
        }

        // 重置
        player.reset();

        // reset后再次确认解绑，避免旧Surface残留
        clearPlayerSurface(player);

        // 重置后清理一遍监听器，避免旧回调残留
        clearPlayerListeners(player);
    }
    
    /**
     * 安全释放播放器
     */
    private void safeReleasePlayer(MediaPlayer player) {
        // Null is ignored. Otherwise the cleanup is handed to MediaPlayerReleaseExecutor with this
        // TAG, and any Throwable inside it is swallowed.
        if (player == null) return;
        
        MediaPlayerReleaseExecutor.execute(TAG, new Runnable() {
            @Override
            public void run() {
                try {
                    // 首先清除监听器
                    clearPlayerListeners(player);

                    // 取消Surface绑定，避免SurfaceFlinger访问已释放的Surface
                    clearPlayerSurface(player);

                    // 释放播放器
                    player.release();
                } catch (Throwable ignored) {}
            }
        });
    }
    
    /**
     * Recycles only players this pool handed out. An unknown or already returned player, a reset
     * that throws, or a full idle queue each lead to safeReleasePlayer instead. Example: with
     * three idle players, a fourth returned player is reset and then released, not queued.
     */
    public void release(MediaPlayer player) {
        if (player == null) return;
        
        boolean wasActive = false;
        synchronized (lock) {
            // Removing first means a second release of the same player finds it inactive and
            // destroys it, rather than queueing it twice.
            wasActive = activePlayers.remove(player);
        }
        
        if (!wasActive) {
            // 即使不在池中记录的播放器，也要直接释放
            safeReleasePlayer(player);
            return;
        }

        try {
            // 快速重置，避免复杂验证
            resetPlayerSafely(player);
        } catch (Exception e) {
            // 如果重置失败，直接释放
            safeReleasePlayer(player);
            return;
        }

        boolean shouldAddToPool = false;
        synchronized (lock) {
            if (availablePlayers.size() < MAX_POOL_SIZE) {
                availablePlayers.offer(player);
                shouldAddToPool = true;
            }
        }

        // 池已满时，必须在这里触发异步release，避免泄漏（可能持有Surface引用）
        if (!shouldAddToPool) {
            safeReleasePlayer(player);
        }
    }
    
    /**
     * Drains only idle players; handed-out players stay tracked in activePlayers.
     */
    public void clearPool() {
        List<MediaPlayer> toRelease = new ArrayList<>();
        
        synchronized (lock) {
            while (!availablePlayers.isEmpty()) {
                MediaPlayer player = availablePlayers.poll();
                if (player != null) {
                    toRelease.add(player);
                }
            }
        }
        
        // 在锁外异步释放MediaPlayer，避免阻塞主线程
        for (MediaPlayer player : toRelease) {
            safeReleasePlayer(player);
        }
    }

    /**
     * Same effect as clearPool: every idle player goes and no active one is touched.
     */
    private void evictIdlePlayers() {
        clearPool();
    }
    
    public void onLowMemory() {
        clearPool();
    }
    
    public void onTrimMemory(int level) {
        // Levels at or above TRIM_MEMORY_MODERATE empty the idle queue. Levels from
        // TRIM_MEMORY_BACKGROUND up to that point trim half of it, and lower levels do nothing.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            // 内存紧张：彻底清理
            clearPool();
            return;
        }
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            // 进入后台：清理一半池
            List<MediaPlayer> toRelease = new ArrayList<>();
            synchronized (lock) {
                // Integer division rounds down: three idle players release one, and one idle
                // player releases none.
                int halfSize = availablePlayers.size() / 2;
                for (int i = 0; i < halfSize; i++) {
                    MediaPlayer player = availablePlayers.poll();
                    if (player != null) {
                        toRelease.add(player);
                    }
                }
            }
            for (MediaPlayer player : toRelease) {
                safeReleasePlayer(player);
            }
        }
    }
    
    /**
     * Unlike clearPool, this also forgets and releases every handed-out player. A caller still
     * holding one must not use it afterwards, and a later release call finds it inactive and
     * passes it to safeReleasePlayer.
     */
    public void emergencyCleanup() {
        List<MediaPlayer> toRelease = new ArrayList<>();
        
        synchronized (lock) {
            // 收集所有播放器
            while (!availablePlayers.isEmpty()) {
                MediaPlayer player = availablePlayers.poll();
                if (player != null) {
                    toRelease.add(player);
                }
            }
            toRelease.addAll(activePlayers);
            activePlayers.clear();
        }
        
        // 在锁外异步释放MediaPlayer，避免阻塞主线程
        for (MediaPlayer player : toRelease) {
            safeReleasePlayer(player);
        }
    }

    /**
     * Removes the player from both collections and always destroys it, skipping the
     * reset-and-recycle path of release.
     */
    public void forceRelease(MediaPlayer player) {
        if (player == null) return;

        // 从活跃列表中移除（如果存在）
        synchronized (lock) {
            activePlayers.remove(player);
            // 也从可用列表中移除（如果已被误放入）
            availablePlayers.remove(player);
        }

        // 直接安全释放，不经过池管理
        safeReleasePlayer(player);
    }

    /**
     * 清除播放器的所有监听器
     */
    private void clearPlayerListeners(MediaPlayer player) {
        // All setters share one try, so the first one that throws skips the rest.
        try {
            player.setOnPreparedListener(null);
            player.setOnErrorListener(null);
            player.setOnVideoSizeChangedListener(null);
            player.setOnCompletionListener(null);
            player.setOnInfoListener(null);
            player.setOnBufferingUpdateListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnTimedTextListener(null);    // 如果有字幕监听器也要清除
        } catch (Throwable ignored) {
            // 某些版本可能不支持某些监听器，忽略异常
        }
    }

    /**
     * setDisplay and setSurface are guarded separately, so a failure in one still lets the other
     * run.
     */
    private void clearPlayerSurface(MediaPlayer player) {
        try {
            player.setDisplay(null);
        } catch (Throwable ignored) {
            // ignore
        }
        try {
            player.setSurface(null);
        } catch (Throwable ignored) {
            // ignore
        }
    }
    
    /**
     * 获取池状态统计
     */
    public PoolStats getStats() {
        // Both counts are read under one lock, so they form a consistent snapshot.
        synchronized (lock) {
            return new PoolStats(availablePlayers.size(), activePlayers.size());
        }
    }
    
    /**
     * 预热池：预创建几个MediaPlayer
     */
    public void warmUp(int count) {
        // Players are created outside the lock, so the room computed here may be taken by
        // concurrent release calls. The second locked pass rechecks the limit and releases any
        // extras. Example: with two idle players and count 5, min(5, 1) = 1 player is created. A
        // zero or negative count creates none.
        int toCreate;
        synchronized (lock) {
            toCreate = Math.min(count, MAX_POOL_SIZE - availablePlayers.size());
        }

        List<MediaPlayer> created = new ArrayList<>();
        for (int i = 0; i < toCreate; i++) {
            try {
                MediaPlayer player = new MediaPlayer();
                created.add(player);
            } catch (Exception e) {
                break;
            }
        }

        List<MediaPlayer> overflow = new ArrayList<>();
        synchronized (lock) {
            for (MediaPlayer player : created) {
                if (availablePlayers.size() < MAX_POOL_SIZE) {
                    availablePlayers.offer(player);
                } else {
                    overflow.add(player);
                }
            }
        }

        // 预热时多余的播放器直接异步release
        for (MediaPlayer player : overflow) {
            safeReleasePlayer(player);
        }
    }
    
    /**
     * Immutable snapshot returned by getStats.
     */
    public static class PoolStats {
        public final int availableCount;
        public final int activeCount;
        
        public PoolStats(int available, int active) {
            this.availableCount = available;
            this.activeCount = active;
        }
        
        @Override
        public String toString() {
            return "PoolStats{available=" + availableCount + ", active=" + activeCount + "}";
        }
    }
}
