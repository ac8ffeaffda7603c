/*
 * Holds one tile's value, fixed at construction, along with the cell it was placed in. Moves
 * replace tiles with new ones rather than changing them.
 */
package com.quaravia.popstar.threes;

public class Tile {
	private int x;
	private int y;
	private int value;

	public Tile(int x, int y, int value) {
		this.x = x;
		this.y = y;
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
