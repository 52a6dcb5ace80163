/*
 * A single process-wide instance holds the last ready time and a playing flag. Both fields are
 * volatile, so a value written on one thread is seen by reads on others.
 */
package com.vivo.mobilead.unified.reward;

/**
 * The state of the reward video that is ready or playing: when the last winner became ready, and
 * whether a video plays.
 */
public class RewardPlaybackTracker {
    private static final RewardPlaybackTracker INSTANCE = new RewardPlaybackTracker();

    private volatile long readyTime;
    private volatile boolean playing;

    public static RewardPlaybackTracker getInstance() {
        return INSTANCE;
    }

    public long getReadyTime() {
        return readyTime;
    }

    public void setReadyTime(long readyTime) {
        this.readyTime = readyTime;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
