/*
 * Finds a barcode-like area in a grayscale frame and cuts it out upright. It splits an edge image
 * into a grid, keeps the cells that have a dominant line direction, and joins touching cells with
 * similar angles into groups. The calls must come in order: the constructor, then preprocess, then
 * classifyCells, then locateArea. preprocess turns the working image into a landscape-shaped,
 * downscaled, blurred Canny edge map. classifyCells fills cells, groupIds and groupSizes, and
 * locateArea reads them. locateArea fits a rotated rectangle around the largest group, scales it
 * to sourceImage and replaces image with the perspective-warped crop.
 */
package com.ixvoro.android.bscan.core.cell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.ixvoro.android.bscan.core.logging.AppLog;
import com.ixvoro.android.bscan.core.logging.ConditionalLog;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Range;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class CellDecoder {
    /**
     * Static, so one cached thread pool is shared by every instance and its idle threads are
     * reused across frames.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    // image: 用于找边缘的图像
    // sourceImage: 原图，定位后从中透视变换出解码区域
    public Mat image, debugImage;
    private Mat sourceImage;
    public boolean debugEnabled;
    private int cols,rows, sliceWidth, sliceHeight;
    /**
     * One classification result per grid cell, indexed [row][col].
     */
    private CellResult[][] cells;
    /**
     * 0 means the cell is in no group. After classifyCells, each nonzero entry is the smallest id
     * of its merged group.
     */
    private int[][] groupIds;
    /**
     * Number of cells in each final group id; locateArea picks the largest.
     */
    private HashMap<Integer, Integer> groupSizes;

    public CellDecoder(Mat source, Mat sourceOrigin) {
        this.image = source;
        this.sourceImage = sourceOrigin;
        // Gives a grid before preprocess runs; preprocess recomputes it once the image has been
        // rotated and resized.
        computeGrid();
    }

    /**
     * Sets the grid size from the current image size.
     */
    private void computeGrid() {
        // 根据图片长宽判断行列数
        if (this.image.width() > this.image.height()) {
            // The longer side always gets 20 cells. For example, 800x450 gives cols 20, rows
            // 20*450/800 = 11, and 40x40-pixel slices. Pixels past rows*sliceHeight (here the last
            // 10 rows) lie in no cell.
            cols = 20;
            rows = cols * this.image.height() / this.image.width();
        } else {
            rows = 20;
            cols = rows * this.image.width() / this.image.height();
        }
        // for slicing
        sliceWidth = this.image.width() / cols;
        sliceHeight = this.image.height() / rows;

        ConditionalLog.debug("CellDecoder", "widthboxnum:" + cols + "  heightboxnum:" + rows + "  wslice:" + sliceWidth + "  hslice:" + sliceHeight);
    }

    /**
     * mergeGroup keeps the lists in gs disjoint, so each id maps to the single list that holds it.
     * Callers then take that list's minimum as the id shared by the whole group.
     */
    private static HashMap<Integer, ArrayList<Integer>> mapGroups(ArrayList<ArrayList<Integer>> gs) {
        HashMap<Integer, ArrayList<Integer>> m = new HashMap<Integer, ArrayList<Integer>>();
        for (ArrayList<Integer> ins : gs) {
            for (int i : ins) {
                if (!m.containsKey(i)) {
                    m.put(i, ins);
                }
            }
        }
        return m;
    }

    /**
     * Adds nin to the first existing list sharing any id with it, or appends it as a new list.
     * Any other list that shares an id with it is then merged into that list and removed.
     */
    private static void mergeGroup(ArrayList<ArrayList<Integer>> gs, ArrayList<Integer> nin) {
        boolean found = false;
        ArrayList<Integer> target = null;
        // Looks for the first list holding any id from nin and adds to it the ids of nin it lacks.
        for (int n : nin) {
            for (ArrayList<Integer> ins : gs) {
                if (ins.contains(n)) {
                    for (int n2 : nin) {
                        if (ins.contains(n2)) continue;
                        ins.add(n2);
                    }
                    found = true;
                    target = ins;
                    break;
                }
            }
            if (found) break;
        }
        if (found) {
            // Walks backward so that gs.remove(i) never shifts a list not yet visited. Example:
            // gs=[[1,2],[3,4]] and nin=[2,3] make the first list [1,2,3]; then [3,4] overlaps it,
            // 4 is added and [3,4] is removed, leaving [[1,2,3,4]].
            for (int i = gs.size() - 1; i >= 0; i--) {
                ArrayList<Integer> other = gs.get(i);
                if (other == target || Collections.disjoint(other, target)) continue;
                for (int n2 : other) {
                    if (!target.contains(n2)) target.add(n2);
                }
                gs.remove(i);
            }
        }
        if (!found) {
            ArrayList<Integer> ins = new ArrayList<Integer>();
            ins.addAll(nin);
            gs.add(ins);
        }
    }

    /**
     * image and sourceImage get the same transpose/flip pair, so their layouts stay matched.
     */
    public void preprocess() {
        Date start = new Date();
        // 统一为横向图像
        if (image.width() < image.height()) {
            // Transpose followed by a flip around the x-axis turns the image 90 degrees
            // counterclockwise.
            Core.transpose(image, image);
            Core.flip(image, image, 0);
            Core.transpose(sourceImage, sourceImage);
            Core.flip(sourceImage, sourceImage, 0);
            ConditionalLog.debug("CellDecoder", "preDeal do flip");
        }
        // 调整尺寸，减小计算量，不破坏比例
        if (image.width() > 800) {
            // For example, 1280x720 gives a rate of 1.6 and becomes 800x450. sourceImage is not
            // resized; locateArea later maps back with the width ratio.
            double widthScaleRate = image.width() / 800.0;
            int h = (int) (image.height() / widthScaleRate);
            Imgproc.resize(image, image, new Size(800, h));
        }
        // Must follow the rotation and resize, since the slice sizes depend on the final image
        // size.
        computeGrid();

        // 高斯模糊 去噪
        Date after = new Date();
        Imgproc.GaussianBlur(image, image, new Size(3, 3), 0.0);
        Date after2 = new Date();
        ConditionalLog.debug("CellDecoder", "GaussianBlur use:" + (after2.getTime() - after.getTime()));
        // 边缘检测
        Imgproc.Canny(image, image, 75.0, 150.0);
        Date after3 = new Date();
        ConditionalLog.debug("CellDecoder", "Canny use:" + (after3.getTime() - after2.getTime()));
        ConditionalLog.debug("CellDecoder", "preDeal total use:" + (new Date().getTime() - start.getTime()));
    }

    /**
     * Classifies every grid cell in parallel, then labels connected valid cells in two passes. The
     * first raster pass gives provisional ids and records equivalent ids in gs; the second
     * replaces each id with the smallest of its set and counts the group sizes.
     */
    public void classifyCells() {
        if (debugEnabled) {
            // Copied before any rectangles are drawn, so the drawing never touches the edge image.
            debugImage = image.clone();
        }
        Date start = new Date();
        // prepare for classify
        cells = new CellResult[rows][cols];
        groupIds = new int[rows][cols];

        ArrayList<Future<CellResult>> tasks = new ArrayList<Future<CellResult>>();
        // 每个cell的非零像素阈值
        int minPixels = (int) (sliceHeight * sliceWidth * 0.05);// 按照一个格子内像素和表示这个格子是否为纸避免再做一次校验
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // fixme 这里本质上还是个并行个过程，是否能考虑用mat提供的内外划分实现？
                Mat cell = new Mat(image, new Range(sliceHeight * row, sliceHeight * (row + 1)),
                        new Range(sliceWidth * col, sliceWidth * (col + 1)));
                // 边缘像素足够多时才做直线检测
                if (Core.countNonZero(cell) > minPixels) {
                    CellClassifierTask t = new CellClassifierTask(cell, row, col, sliceWidth, sliceHeight);
                    tasks.add(executor.submit(t));
                } else {
                    // Gives every slot a result even without a task, since the labeling pass reads
                    // cur.valid for each cell.
                    cells[row][col] = new CellResult(row, col);
                }
            }
        }
        ConditionalLog.debug("CellDecoder", "total cell:" + (rows * cols) + "  create CellClassifierTask count:" + tasks.size()
                + "  rate:" + (double) tasks.size() / (rows * cols));

        for (Future<CellResult> ret : tasks) {
            CellResult ts = null;
            try {
                ts = ret.get();
                cells[ts.row][ts.col] = ts;
                if (ts.valid) {
                    // A nonzero marker only. The labeling pass overwrites each valid cell with its
                    // real id before any later cell reads it as a neighbour.
                    groupIds[ts.row][ts.col] = 1;
                }
            } catch (Throwable e) {
                AppLog.warn("CellDecoder", "task error", e);
            }
        }
        Date after2 = new Date();
        ConditionalLog.debug("CellDecoder", "CellClassifierTask total use totaltime:" + (after2.getTime() - start.getTime()));

        CellResult left, top, lefttop, toptop;// 取左边和上边分组id
        CellResult emptyCell = new CellResult();
        // Bins are multiples of 5, so neighbours whose bins are up to 10 degrees apart join. For
        // example, 45 and 55 join, while 45 and 60 do not.
        int minDiffAngle = 10;
        int leftId, topId, lefttopId, toptopId;
        ArrayList<ArrayList<Integer>> gs = new ArrayList<ArrayList<Integer>>();
        int groupCount = 0;
        // In a raster scan, the left, top-left, top and top-right neighbours have already been
        // labeled, so these four are enough for 8-connectivity.
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                CellResult cur = cells[r][c];
                // 2.把第一步找到的黑色像素，寻找相邻分组，步骤与对应idx到分组id对应关系在gs保存，在下一步遍历修正
                if (!cur.valid) continue;
                // emptyCell stands in outside the grid. Its id is read as 0 there, so its angle is
                // never compared.
                left = c == 0 ? emptyCell : cells[r][c - 1];// 左
                lefttop = c == 0 || r == 0 ? emptyCell : cells[r - 1][c - 1];// 左上
                top = r == 0 ? emptyCell : cells[r - 1][c];// 上
                toptop = c != cols - 1 && r != 0 ? cells[r - 1][c + 1] : emptyCell;// 右上

                leftId = c == 0 ? 0 : groupIds[r][c - 1];// 左
                lefttopId = c == 0 || r == 0 ? 0 : groupIds[r - 1][c - 1];// 左上
                topId = r == 0 ? 0 : groupIds[r - 1][c];// 上
                toptopId = c != cols - 1 && r != 0 ? groupIds[r - 1][c + 1] : 0;// 右上

                ArrayList<Integer> nearIds = new ArrayList<Integer>();
                if (leftId > 0 && Math.abs(left.angle - cur.angle) <= minDiffAngle) {
                    nearIds.add(leftId);
                }
                if (lefttopId > 0 && Math.abs(lefttop.angle - cur.angle) <= minDiffAngle
                        && !nearIds.contains(lefttopId)) {
                    nearIds.add(lefttopId);
                }
                if (topId > 0 && Math.abs(top.angle - cur.angle) <= minDiffAngle
                        && !nearIds.contains(topId)) {
                    nearIds.add(topId);
                }
                if (toptopId > 0 && Math.abs(toptop.angle - cur.angle) <= minDiffAngle
                        && !nearIds.contains(toptopId)) {
                    nearIds.add(toptopId);
                }
                // With no matching neighbour a new id starts. With one, its id is reused. With
                // several, the first is taken and all of them are recorded as equivalent in gs.
                if (nearIds.size() == 0) {
                    groupIds[r][c] = ++groupCount;
                } else if (nearIds.size() == 1) {
                    groupIds[r][c] = nearIds.get(0);
                } else {// 类型中独有的分组，在两个线段及以上相交时产生
                    groupIds[r][c] = nearIds.get(0);
                    mergeGroup(gs, nearIds);// 通过两两merge，把相连的分组合并成一组存在gs里
                }
            }
        }

        // 3.遍历提取修正，把gs内的分组对应id映射为最小id
        HashMap<Integer, ArrayList<Integer>> hm = mapGroups(gs);
        groupSizes = new HashMap<Integer, Integer>();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int id = groupIds[r][c];
                if (id != 0) {
                    if (hm.containsKey(id)) {
                        // For example, if gs holds [3,1], cells labeled 3 and cells labeled 1 both
                        // become 1 and are counted under 1.
                        id = Collections.min(hm.get(id));
                        groupIds[r][c] = id;
                    }
                    if (groupSizes.containsKey(id)) {
                        groupSizes.put(id, groupSizes.get(id) + 1);
                    } else {
                        groupSizes.put(id, 1);
                    }
                }
            }
        }
        Date after3 = new Date();
        ConditionalLog.debug("CellDecoder", "find connect group use time:" + (after3.getTime() - after2.getTime()));
        ConditionalLog.debug("CellDecoder", "calcCell use totaltime:" + (new Date().getTime() - start.getTime()));

        if (debugEnabled) {
            // debug
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    if (groupIds[row][col] > 0) {
                        Point point1 = new Point(sliceWidth * col, sliceHeight * row);
                        Point point2 = new Point(sliceWidth * (col + 1), sliceHeight * (row + 1));
                        // Integer division. With 3 groups, 150/3 = 50, so group 2 is drawn with
                        // gray 200.
                        Scalar color = new Scalar((100 + 150 / groupSizes.size() * groupIds[row][col]) % 255);
                        Imgproc.rectangle(debugImage, point1, point2, color, 3);
                    }
                }
            }
        }
    }

    /**
     * Outlines the largest group, fits the minimum-area rotated rectangle around it and warps that
     * region of sourceImage upright into image. Returns false when no outline points exist or the
     * rectangle has zero size.
     */
    public boolean locateArea() {
        Date start = new Date();
        // 取最大分组
        int maxGid = 0;
        int maxPoint = 0;
        // The comparison is strict, so on equal sizes the group met first in HashMap order is
        // kept.
        for (int gId : groupSizes.keySet()) {
            if (groupSizes.get(gId) > maxPoint) {
                maxPoint = groupSizes.get(gId);
                maxGid = gId;
            }
        }
        int top, right, left, bottom;
        ArrayList<Point> borderPoints = new ArrayList<Point>();
        int x, y;
        Double angle = null;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                if (groupIds[row][col] != maxGid) continue;
                if (angle == null) {
                    // Taken from the group's first cell in raster order; it is only logged.
                    angle = cells[row][col].angle;
                }
                left = col == 0 ? 0 : groupIds[row][col - 1];
                right = col == cols - 1 || row == 0 ? 0 : groupIds[row][col + 1];
                top = row == 0 ? 0 : groupIds[row - 1][col];
                bottom = col == 0 || row == rows - 1 ? 0 : groupIds[row + 1][col];

                // Each group cell whose left or right side does not border the group adds that
                // side's midpoint. It also adds the corner where that side meets an exposed top or
                // bottom. Together these points trace the group's outline for minAreaRect.
                if (left != maxGid && top != maxGid) {
                    x = sliceWidth * col;
                    y = sliceHeight * row;
                    borderPoints.add(new Point(x, y));
                }
                if (left != maxGid && bottom != maxGid) {
                    x = sliceWidth * col;
                    y = sliceHeight * (row + 1);
                    borderPoints.add(new Point(x, y));
                }
                if (left != maxGid) {
                    x = sliceWidth * col;
                    y = sliceHeight * row + sliceHeight / 2;
                    borderPoints.add(new Point(x, y));
                }
                // -----------------------------------
                if (right != maxGid && top != maxGid) {
                    x = sliceWidth * (col + 1);
                    y = sliceHeight * row;
                    borderPoints.add(new Point(x, y));
                }
                if (right != maxGid && bottom != maxGid) {
                    x = sliceWidth * (col + 1);
                    y = sliceHeight * (row + 1);
                    borderPoints.add(new Point(x, y));
                }
                if (right != maxGid) {
                    x = sliceWidth * (col + 1);
                    y = sliceHeight * row + sliceHeight / 2;
                    borderPoints.add(new Point(x, y));
                }
            }
        }
        if (borderPoints.size() == 0) {
            AppLog.warn("CellDecoder", "border points size is 0");
            return false;
        }

        MatOfPoint2f m = new MatOfPoint2f();
        m.fromList(borderPoints);
        RotatedRect minrectangle = Imgproc.minAreaRect(m);
        // 判空
        if (minrectangle.size.width == 0 || minrectangle.size.height == 0) {
            AppLog.error("CellDecoder", "minAreaRect size is 0");
            return false;
        }
        // expand area
        minrectangle.size.width *= 1.2;
        minrectangle.size.height *= 1.2;
        // preprocess scaled both sides by the same width rate, so the width ratio maps the
        // rectangle back. For example, 1280/800 = 1.6.
        double sourceScale = (double) sourceImage.width() / image.width();
        minrectangle.center.x *= sourceScale;
        minrectangle.center.y *= sourceScale;
        minrectangle.size.width *= sourceScale;
        minrectangle.size.height *= sourceScale;

        ConditionalLog.debug("CellDecoder", "rotate angle:" + angle + "  minrectangle:" + minrectangle.angle);
        Date after2 = new Date();
        // 透视变换
        // 声明顺序是左下 左上 右上 右下
        Point[] srcTriangle = new Point[4];
        minrectangle.points(srcTriangle);

        // The four targets map the rectangle's corners, in the order points() returns them, onto
        // an axis-aligned box of the same size, so the warp produces an upright crop.
        Point v1 = new Point(0, minrectangle.size.height);
        Point v2 = new Point(0, 0);
        Point v3 = new Point(minrectangle.size.width, 0);
        Point v4 = new Point(minrectangle.size.width, minrectangle.size.height);
        MatOfPoint2f st = new MatOfPoint2f(v1, v2, v3, v4);
        MatOfPoint2f srcm = new MatOfPoint2f(srcTriangle);
        Mat transform = Imgproc.getPerspectiveTransform(srcm, st);
        Mat result = new Mat();
        // Cuts from the grayscale sourceImage, not the edge map, so the crop can be passed to a
        // barcode reader.
        Imgproc.warpPerspective(sourceImage, result, transform, minrectangle.size);

        // From here on image holds the crop, and callers read it through this field.
        image = result;
        ConditionalLog.debug("CellDecoder", "warpPerspective use time:" + (new Date().getTime() - after2.getTime()));

        // 旋转在后面进行 避免二次截取
        if (this.image.width() < this.image.height()) {
            ConditionalLog.debug("CellDecoder", "after warpPerspective , width < height");
            Core.transpose(image, image);
            Core.flip(image, image, 0);
        }

        ConditionalLog.debug("CellDecoder", "findArea use totaltime:" + (new Date().getTime() - start.getTime()));
        return true;
    }

}
