package com.ixvoro.android.bscan.core.cell;

/**
 * What CellClassifierTask found in one grid cell: whether its line segments share one direction,
 * that direction (a 5° bucket), how many segments fell into it and how many were detected.
 */
public class CellResult {
    public boolean valid;
    public int row, col, count, lines;
    public double angle;

    public CellResult() {
    }

    public CellResult(int row, int col) {
        this.row = row;
        this.col = col;
    }
}
