/*
 * Drives MainGame through MainActivity using fixed boards. It covers the launch, key and swipe
 * moves, merging, game over with its overlay and share, and restoring the game after pause and
 * recreate. setBoard writes rows into the column-major field. Each move also adds a random tile,
 * so assertions check only the cells the move decides, or tile counts.
 */
package com.quaravia.popstar.threes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quaravia.popstar.threes.util.BitmapUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class GameTest extends AppCase {

	/** Fills the board column by column from rows of values, 0 for an empty cell. */
	private static void setBoard(MainGame game, int[][] rows) {
		// Replaces the whole field, so rows that are not given stay empty. Score, undo and
		// animation state are left as they were.
		game.grid.field = new Tile[4][4];
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < 4; x++) {
				// rows[y][x] is row y, column x, while the field is indexed [x][y]. For example,
				// {{0,0,0,0},{0,8,0,0}} puts the 8 at field[1][1].
				game.grid.field[x][y] = rows[y][x] == 0 ? null : new Tile(x, y, rows[y][x]);
			}
		}
	}

	private static int countTiles(Tile[][] field) {
		int tiles = 0;
		for (Tile[] column : field) {
			for (Tile tile : column) {
				tiles += tile == null ? 0 : 1;
			}
		}
		return tiles;
	}

	/**
	 * Calls onKeyDown directly with a key-down event instead of going through event dispatch.
	 */
	private static void press(MainActivity main, int keyCode) {
		main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/**
	 * The launcher intent names WelcomeActivity, which starts MainActivity and finishes. The game
	 * then opens with 3000 coins, the two tiles from newGame and the title menu hidden.
	 */
	@Test
	public void launcherOpensMainActivityWithCoinsAndTwoTiles() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("3000", coins(main));
		assertEquals(2, countTiles(main.gameView.game.grid.field));
		assertEquals(View.GONE, main.findViewById(R.id.titlemenu).getVisibility());
	}

	@Test
	public void dpadKeysMoveTheTilesEachWay() {
		MainActivity main = startMain();
		// Each entry is a key plus the column and row where the 8 from field[1][1] should end up:
		// up goes to row 0, right to column 3, down to row 3 and left to column 0.
		int[][] keyAndCell = { { KeyEvent.KEYCODE_DPAD_UP, 1, 0 }, { KeyEvent.KEYCODE_DPAD_RIGHT, 3, 1 },
				{ KeyEvent.KEYCODE_DPAD_DOWN, 1, 3 }, { KeyEvent.KEYCODE_DPAD_LEFT, 0, 1 } };
		for (int[] move : keyAndCell) {
			setBoard(main.gameView.game, new int[][] { { 0, 0, 0, 0 }, { 0, 8, 0, 0 } });
			press(main, move[0]);
			// Only the 8's target cell is checked, since a random tile also lands somewhere on the
			// board.
			assertEquals(8, main.gameView.game.grid.field[move[1]][move[2]].getValue());
		}
		setBoard(main.gameView.game, new int[][] { { 0, 0, 0, 0 }, { 0, 8, 0, 0 } });
		// A drag from (10,100) to (200,110) has dx 190 and dy 10. That is beyond the touch slop
		// and mostly horizontal with dx > 0, so it becomes move(1), right, and the 8 reaches
		// column 3.
		main.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		main.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 110, 0));
		assertEquals(8, main.gameView.game.grid.field[3][1].getValue());
	}

	/**
	 * Moving left on 2,2,4,8: the second 2 joins the first into a 4, scoring 4. The original 4
	 * slides next to it but cannot join the new 4, because that cell is marked joined. The 8
	 * slides to column 2, and with the random tile there are four tiles. Moving up on a board
	 * whose only tiles are in the top row moves nothing, so the score, tile count and undo board
	 * stay as they were.
	 */
	@Test
	public void equalTilesJoinOncePerMoveAndABlockedMoveDoesNothing() {
		MainActivity main = startMain();
		MainGame game = main.gameView.game;
		setBoard(game, new int[][] { { 2, 2, 4, 8 } });
		press(main, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(4, game.grid.field[0][0].getValue());
		assertEquals(4, game.grid.field[1][0].getValue());
		assertEquals(8, game.grid.field[2][0].getValue());
		assertEquals(4, game.score);
		assertEquals(4, game.highScore);
		assertEquals(4, countTiles(game.grid.field));
		assertTrue(game.canUndo);
		// lastScore is the score from before the move, which was 0.
		assertEquals(0, game.lastScore);
		// The undo board keeps the 2 that was in column 1 before the move.
		assertEquals(2, game.grid.undoField[1][0].getValue());
		// The merged cell plays JOIN, while the 4 that only slid plays SLIDE.
		assertEquals(AnimationGrid.JOIN, game.aGrid.type[0][0]);
		assertEquals(AnimationGrid.SLIDE, game.aGrid.type[1][0]);
		game.aGrid.cancelAnimations();
		assertEquals(AnimationGrid.NONE, game.aGrid.type[0][0]);

		setBoard(game, new int[][] { { 2, 4, 8, 16 } });
		press(main, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(4, countTiles(game.grid.field));
		assertEquals(4, game.score);
		assertEquals(2, game.grid.undoField[1][0].getValue());
	}

	/**
	 * On this board the only possible move is left on the top row (2+2). After it, whichever 2 or
	 * 4 lands in the freed top-right cell sits next to 16 and 256, no two neighbours are equal,
	 * and the game is lost. The overlay shows, the result image is set and the high-score picture
	 * is saved. Try again restarts with score 0 and two tiles. Share starts a chooser around a
	 * send intent with a stream and text. Back closes the overlay without finishing, and after
	 * recreate the title menu is shown.
	 */
	@Test
	public void gameOverShowsTheBoardSavesTheBestAndOffersTryAgainBackAndShare() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		View layer = main.findViewById(R.id.main_game_over_layer);
		int[][] lastMove = { { 2, 2, 8, 16 }, { 32, 64, 128, 256 }, { 512, 1024, 32, 64 }, { 128, 256, 512, 1024 } };
		setBoard(main.gameView.game, lastMove);
		press(main, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(MainGame.GAME_LOST, main.gameView.game.gameState);
		assertEquals(View.VISIBLE, layer.getVisibility());
		assertNotNull(main.gameResultImage.getDrawable());
		assertTrue(BitmapUtil.isImageExist(HighScoreFragment.folderName, HighScoreFragment.fileName));

		main.findViewById(R.id.main_game_over_layer_btn_try_again).performClick();
		assertEquals(View.GONE, layer.getVisibility());
		assertEquals(0, main.gameView.game.score);
		assertEquals(2, countTiles(main.gameView.game.grid.field));

		setBoard(main.gameView.game, lastMove);
		press(main, KeyEvent.KEYCODE_DPAD_LEFT);
		main.findViewById(R.id.main_game_over_layer_btn_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(main.getString(R.string.tips_share_apk), send.getStringExtra(Intent.EXTRA_TEXT));
		main.onBackPressed();
		assertEquals(View.GONE, layer.getVisibility());
		assertFalse(main.isFinishing());

		// Recreating the same activity is expected to show the title menu, which the first launch
		// keeps hidden.
		main = controller.recreate().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.titlemenu).getVisibility());
	}

	/**
	 * Moving left on {2,2,0,0},{0,0,0,16} makes a 4 at field[0][0], scoring 4, and moves the 16
	 * from column 3 to column 0 of row 1. After pause, a newGame call replaces the live game, yet
	 * both resume and recreate bring back that board, score, undo board and state, as they were
	 * when the activity was paused.
	 */
	@Test
	public void theGameComesBackAfterPauseAndRecreate() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainGame game = controller.get().gameView.game;
		setBoard(game, new int[][] { { 2, 2, 0, 0 }, { 0, 0, 0, 16 } });
		press(controller.get(), KeyEvent.KEYCODE_DPAD_LEFT);
		// Keeps the board array from right after the move. newGame assigns a new Grid, so this
		// reference still holds the old tiles to compare against.
		Tile[][] field = game.grid.field;

		controller.pause();
		game.newGame();
		controller.resume();
		for (MainGame restored : new MainGame[] { game, controller.recreate().get().gameView.game }) {
			for (int x = 0; x < 4; x++) {
				for (int y = 0; y < 4; y++) {
					assertEquals(field[x][y] == null ? 0 : field[x][y].getValue(),
							restored.grid.field[x][y] == null ? 0 : restored.grid.field[x][y].getValue());
				}
			}
			assertEquals(4, restored.score);
			assertEquals(4, restored.highScore);
			assertEquals(0, restored.lastScore);
			assertTrue(restored.canUndo);
			assertEquals(2, restored.grid.undoField[1][0].getValue());
			// Row 1, column 0 was empty before the move.
			assertNull(restored.grid.undoField[0][1]);
			assertEquals(MainGame.GAME_NORMAL, restored.gameState);
		}
	}
}
