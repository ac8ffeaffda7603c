/*
 * Draws the game and turns swipes into moves. Each frame lays out a score header and a square 4×4
 * board, then draws every tile at a position and scale taken from its AnimationGrid entry and the
 * shared progress. It keeps invalidating until progress reaches 1. A press and release farther
 * apart than the touch slop call MainGame.move in the direction of the larger axis. The view owns
 * its MainGame, which starts a new game in the constructor.
 */
package com.quaravia.popstar.threes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MainView extends View {
	// 2, 4, 8 ... 2048 的颜色, 更大的数字循环使用
	private static final int[] TILE_COLORS = { 0xFFEEE4DA, 0xFFEDE0C8, 0xFFF2B179, 0xFFF59563,
			0xFFF67C5F, 0xFFF65E3B, 0xFFEDCF72, 0xFFEDCC61, 0xFFEDC850, 0xFFEDC53F, 0xFFEDC22E };
	private static final int TEXT_COLOR = 0xFF776E65;

	public MainGame game;
	public boolean hasSaveState = false;

	/**
	 * One paint is shared by every draw call, so each draw sets its colour and text size first.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float startX;
	private float startY;

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// The game gets this view so it can invalidate it after each change.
		game = new MainGame(this);
		game.newGame();
	}

	public void setOnGameEndListener(MainGame.OnGameEndListener listener) {
		game.endListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example on a 1080×1920 view: top = 320, cell = min(1080, 1600)/4 = 270 and left = 0. The
		// header text baseline sits at two thirds of the header height.
		float top = getHeight() / 6f;
		float cell = Math.min(getWidth(), getHeight() - top) / 4f;
		float left = (getWidth() - cell * 4) / 2;
		paint.setColor(TEXT_COLOR);
		paint.setTextSize(top / 3);
		canvas.drawText(getContext().getString(R.string.score) + " " + game.score, getWidth() / 4f, top * 2 / 3, paint);
		canvas.drawText(getContext().getString(R.string.best) + " " + game.highScore, getWidth() * 3 / 4f, top * 2 / 3, paint);
		paint.setColor(0xFFBBADA0);
		canvas.drawRect(left, top, left + cell * 4, top + cell * 4, paint);
		paint.setColor(0xFFCDC1B4);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				// Each empty slot extends 0.45 of a cell from its centre, which leaves a 0.1-cell
				// gap between squares.
				drawSquare(canvas, left + (x + 0.5f) * cell, top + (y + 0.5f) * cell, cell * 0.45f);
			}
		}
		// Reads the progress once per frame, and every animated tile uses it.
		float progress = game.aGrid.getProgress();
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				Tile tile = game.grid.field[x][y];
				if (tile == null) {
					continue;
				}
				int type = game.aGrid.type[x][y];
				float px = x;
				float py = y;
				float scale = 1;
				if (type == AnimationGrid.SLIDE || type == AnimationGrid.JOIN) {
					// Moves the tile in a straight line from its origin to its target. For
					// example, a tile going from column 3 to column 0 is drawn at column 1.5 at
					// progress 0.5.
					px = game.aGrid.fromX[x][y] + (x - game.aGrid.fromX[x][y]) * progress;
					py = game.aGrid.fromY[x][y] + (y - game.aGrid.fromY[x][y]) * progress;
				}
				if (type == AnimationGrid.APPEAR) {
					// An appearing tile grows from nothing to full size.
					scale = progress;
				} else if (type == AnimationGrid.JOIN) {
					// A joined tile pulses: its scale is 1 at both ends and 1.2 at progress 0.5.
					scale = 1 + 0.2f * (float) Math.sin(Math.PI * progress);
				}
				// Values are powers of two, so the trailing-zero count is the exponent. For
				// example, 2 gives 1, 2048 gives 11, and 4096 gives 12, which wraps to colour
				// index 0 of the 11.
				int level = Integer.numberOfTrailingZeros(tile.getValue());
				float centerX = left + (px + 0.5f) * cell;
				float centerY = top + (py + 0.5f) * cell;
				float half = cell * 0.45f * scale;
				paint.setColor(TILE_COLORS[(level - 1) % TILE_COLORS.length]);
				drawSquare(canvas, centerX, centerY, half);
				String value = String.valueOf(tile.getValue());
				// Values of 8 and above get white text.
				paint.setColor(level > 2 ? Color.WHITE : TEXT_COLOR);
				// Values of three or more digits use a smaller font so they fit inside the tile.
				paint.setTextSize(half * (value.length() > 2 ? 0.6f : 0.9f));
				// drawText places text on its baseline, so moving it down a third of the text size
				// centres the digits vertically.
				canvas.drawText(value, centerX, centerY + paint.getTextSize() / 3, paint);
			}
		}
		// Requests another frame while the animation is running. Once progress reaches 1, the
		// redraws stop.
		if (progress < 1) {
			invalidate();
		}
	}

	private void drawSquare(Canvas canvas, float centerX, float centerY, float half) {
		canvas.drawRect(centerX - half, centerY - half, centerX + half, centerY + half, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press and release points are used, and motion in between is ignored. Returning
		// true keeps the following events coming to this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - startX;
			float dy = event.getY() - startY;
			// A drag within the system touch slop counts as a tap and does nothing.
			if (Math.max(Math.abs(dx), Math.abs(dy)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// The larger axis decides the direction, and a tie goes vertical. For example, dx
				// 190 and dy 10 give move(1), which is right.
				if (Math.abs(dx) > Math.abs(dy)) {
					game.move(dx > 0 ? 1 : 3);
				} else {
					game.move(dy > 0 ? 2 : 0);
				}
			}
		}
		return true;
	}
}
