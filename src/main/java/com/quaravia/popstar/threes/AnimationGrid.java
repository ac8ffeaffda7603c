/*
 * Keeps, for each board cell, which animation its tile plays (slide, appear or join) and the cell
 * it came from. All cells share one start time, so one progress value drives every tile of a move
 * at once.
 */
package com.quaravia.popstar.threes;

import android.os.SystemClock;

import java.util.Arrays;

/**
 * 每个格子的动画: 滑动, 出现, 合并; 同一步的动画同时开始
 */
public class AnimationGrid {
	public static final int NONE = 0;
	public static final int SLIDE = 1;
	public static final int APPEAR = 2;
	public static final int JOIN = 3;
	private static final long DURATION = 150;

	int[][] type = new int[4][4];
	int[][] fromX = new int[4][4];
	int[][] fromY = new int[4][4];
	private long startTime;

	void startAnimation(int x, int y, int animationType, int fromCellX, int fromCellY) {
		type[x][y] = animationType;
		fromX[x][y] = fromCellX;
		fromY[x][y] = fromCellY;
		// Each call restarts the shared clock, so cells started in the same move differ only by
		// the time the move loop takes.
		startTime = SystemClock.uptimeMillis();
	}

	/** 0 到 1, 1 表示动画已结束 */
	float getProgress() {
		// Example: 75 ms after the start gives 0.5, and from 150 ms on the result stays at 1.
		return Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
	}

	public void cancelAnimations() {
		for (int[] column : type) {
			Arrays.fill(column, NONE);
		}
	}
}
