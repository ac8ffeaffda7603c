/*
 * Holds the current 4×4 board, indexed [column][row], and a copy of the board from before the last
 * move that changed it.
 */
package com.quaravia.popstar.threes;

public class Grid {
	public Tile[][] field = new Tile[4][4];
	public Tile[][] undoField = new Tile[4][4];
}
