/*
 * Builds the hit polygons of the direction pad's eight areas from its pixel size. Each area is one
 * square cell, given as four corner points added through JoyStickDirectionKeyView.addPoint.
 */
package tasks;

import android.graphics.PointF;

import com.calsara.games.jostick.JoyStickDirectionKeyView;

import java.util.ArrayList;

/**
 * Splits the direction pad's square of size px into 3x3 cells: the middle cell of each edge is a
 * side area, the corner cells are the corner areas, and the centre belongs to none.
 */
public final class DirectionKeyPostTask implements Runnable {
    private final int size;
    private final JoyStickDirectionKeyView view;

    public DirectionKeyPostTask(int size, JoyStickDirectionKeyView view) {
        this.size = size;
        this.view = view;
    }

    @Override
    public void run() {
        // Float division keeps the cells exact: with size 300 each cell is 100, so the top area
        // spans x 100 to 200 and y 0 to 100, and the bottom-right area spans x 200 to 300 and y
        // 200 to 300.
        float cell = size / 3f;
        addCell(view.topLeftArea, 0, 0, cell);
        addCell(view.topArea, cell, 0, cell);
        addCell(view.topRightArea, 2 * cell, 0, cell);
        addCell(view.leftArea, 0, cell, cell);
        addCell(view.rightArea, 2 * cell, cell, cell);
        addCell(view.bottomLeftArea, 0, 2 * cell, cell);
        addCell(view.bottomArea, cell, 2 * cell, cell);
        addCell(view.bottomRightArea, 2 * cell, 2 * cell, cell);
    }

    /**
     * Points go clockwise on screen (top-left, top-right, bottom-right, bottom-left), so each
     * area's first and third points are opposite corners whose midpoint is the cell's centre.
     */
    private static void addCell(ArrayList<PointF> area, float left, float top, float cell) {
        JoyStickDirectionKeyView.addPoint(area, left, top);
        JoyStickDirectionKeyView.addPoint(area, left + cell, top);
        JoyStickDirectionKeyView.addPoint(area, left + cell, top + cell);
        JoyStickDirectionKeyView.addPoint(area, left, top + cell);
    }
}
