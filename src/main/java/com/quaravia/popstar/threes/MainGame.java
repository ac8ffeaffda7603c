/*
 * Runs the 4×4 merge game. newGame seeds two tiles, and move slides tiles toward one side, merges
 * equal pairs, scores each merge, keeps the pre-move board for undo, adds a random tile and checks
 * whether the game is lost. Each board change starts a cell animation in aGrid and ends with
 * invalidate on the view, which redraws from grid.field and aGrid. move calls the game-over
 * listener directly, so the listener must be set before any move can end the game.
 */
package com.quaravia.popstar.threes;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainGame {
	public static final int GAME_NORMAL = 0;
	public static final int GAME_LOST = -1;

	public Grid grid = new Grid();
	public AnimationGrid aGrid = new AnimationGrid();
	public long score = 0;
	public long highScore = 0;
	public long lastScore = 0;
	public boolean canUndo = false;
	/**
	 * gameState becomes GAME_LOST once no move is left. lastGameState holds the value from before
	 * the last move that changed the board.
	 */
	public int gameState = GAME_NORMAL;
	public int lastGameState = GAME_NORMAL;

	OnGameEndListener endListener;
	private View mView;
	private Random random = new Random();

	public interface OnGameEndListener {
		void onGameOver(boolean isNewHighScore);
	}

	public MainGame(View view) {
		mView = view;
	}

	public void newGame() {
		// Cleared first so that no animation from the old board plays on the new one. The two seed
		// tiles then start APPEAR animations.
		aGrid.cancelAnimations();
		grid = new Grid();
		score = 0;
		lastScore = 0;
		canUndo = false;
		gameState = GAME_NORMAL;
		lastGameState = GAME_NORMAL;
		addRandomTile();
		addRandomTile();
		mView.invalidate();
	}

	/**
	 * 0 上, 1 右, 2 下, 3 左
	 */
	public void move(int direction) {
		aGrid.cancelAnimations();
		// Turns a direction into a unit step. For example, 3 gives dx = -1 and dy = 0.
		int dx = direction == 1 ? 1 : direction == 3 ? -1 : 0;
		int dy = direction == 2 ? 1 : direction == 0 ? -1 : 0;
		Tile[][] field = grid.field;
		// Copies each column shallowly, so the tiles are shared. The snapshot stays intact because
		// the loop below puts new Tile objects in place instead of changing the old ones.
		Tile[][] before = new Tile[4][];
		for (int x = 0; x < 4; x++) {
			before[x] = field[x].clone();
		}
		long scoreBefore = score;
		// Marks cells created by a merge in this move so they cannot merge again. For example,
		// {2,2,4,8} moved left gives 4,4,8, not 8,8.
		boolean[][] joined = new boolean[4][4];
		boolean moved = false;
		// 从移动方向的一侧开始处理
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				// Cells nearest the target side are handled first, so each tile meets an already
				// settled neighbour. For a move right, x runs 3, 2, 1, 0.
				int x = dx > 0 ? 3 - i : i;
				int y = dy > 0 ? 3 - j : j;
				if (field[x][y] == null) {
					continue;
				}
				int value = field[x][y].getValue();
				int nx = x;
				int ny = y;
				// Slides the tile over empty cells until it reaches the edge or another tile.
				while (isInside(nx + dx, ny + dy) && field[nx + dx][ny + dy] == null) {
					nx += dx;
					ny += dy;
				}
				int animationType = AnimationGrid.SLIDE;
				// Merges only with an equal tile that was not itself made by a merge in this move.
				// The doubled value is added to the score, so 2+2 scores 4.
				if (isInside(nx + dx, ny + dy) && !joined[nx + dx][ny + dy]
						&& field[nx + dx][ny + dy].getValue() == value) {
					nx += dx;
					ny += dy;
					joined[nx][ny] = true;
					value *= 2;
					score += value;
					animationType = AnimationGrid.JOIN;
				}
				// A tile that stays in place gets no animation and does not count as a move. When
				// tiles merge, the tile already in the target cell is replaced.
				if (nx != x || ny != y) {
					field[x][y] = null;
					field[nx][ny] = new Tile(nx, ny, value);
					aGrid.startAnimation(nx, ny, animationType, x, y);
					moved = true;
				}
			}
		}
		// If nothing changed, the undo data stays as it was, and no tile is added.
		if (!moved) {
			return;
		}
		// The undo data records the board, score and state from just before this move.
		grid.undoField = before;
		lastScore = scoreBefore;
		lastGameState = gameState;
		canUndo = true;
		highScore = Math.max(highScore, score);
		// The new tile is added before the lost check, because it may fill the last empty cell.
		addRandomTile();
		if (!isMoveAvailable()) {
			gameState = GAME_LOST;
			// Clears the animations so the final board is drawn without tiles still in motion.
			aGrid.cancelAnimations();
			// This counts as a new best when the score equals the best and is above zero. The best
			// was already raised a few steps earlier.
			endListener.onGameOver(score == highScore && score > 0);
		}
		mView.invalidate();
	}

	private boolean isInside(int x, int y) {
		return x >= 0 && x < 4 && y >= 0 && y < 4;
	}

	private void addRandomTile() {
		List<int[]> emptyCells = new ArrayList<int[]>();
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				if (grid.field[x][y] == null) {
					emptyCells.add(new int[] { x, y });
				}
			}
		}
		// Needs at least one empty cell, because Random.nextInt(0) throws. newGame starts from an
		// empty board, and a move that changed something left at least the cell a tile moved out
		// of empty.
		int[] cell = emptyCells.get(random.nextInt(emptyCells.size()));
		// Places a 4 one time in ten, otherwise a 2.
		grid.field[cell[0]][cell[1]] = new Tile(cell[0], cell[1], random.nextInt(10) == 0 ? 4 : 2);
		aGrid.startAnimation(cell[0], cell[1], AnimationGrid.APPEAR, cell[0], cell[1]);
	}

	private boolean isMoveAvailable() {
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				Tile tile = grid.field[x][y];
				// An empty cell, or an equal neighbour to the right or below, means a move exists.
				// Checking only right and down still covers every adjacent pair once.
				if (tile == null || (x < 3 && grid.field[x + 1][y] != null && grid.field[x + 1][y].getValue() == tile.getValue())
						|| (y < 3 && grid.field[x][y + 1] != null && grid.field[x][y + 1].getValue() == tile.getValue())) {
					return true;
				}
			}
		}
		return false;
	}
}
