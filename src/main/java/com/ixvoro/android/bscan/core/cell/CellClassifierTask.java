/*
 * Finds the dominant line direction in one cell of an edge image. classify runs a probabilistic
 * Hough transform on the cell and keeps the segments at least half the cell's shorter side long.
 * It sorts their angles into 5-degree bins and reports the fullest bin. The cell is marked valid
 * when that bin holds at least half of the kept segments. call only forwards to classify, so the
 * task can be handed to an ExecutorService.
 */
package com.ixvoro.android.bscan.core.cell;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

import com.ixvoro.android.bscan.core.logging.ConditionalLog;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

class CellClassifierTask implements Callable {
    private Mat image;
    private int row;
    private int col;
    private int cellWidth;
    private int cellHeight;

    public CellClassifierTask(Mat image, int row, int col, int cellWidth, int cellHeight) {
        this.image = image;
        this.row = row;
        this.col = col;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public CellResult classify() {
        Date start = new Date();
        CellResult res = new CellResult();
        res.valid = false;
        res.row = this.row;
        res.col = this.col;

        // 1 直线检测
        // 角度精度为 2°
        int minLength = (cellWidth < cellHeight ? cellWidth : cellHeight) / 2;
        Mat mat = new Mat();
        // Arguments are a 1-pixel distance step, a 2-degree angle step, 15 accumulator votes, the
        // minimum length and a 10-pixel maximum gap. Each output row holds x1, y1, x2, y2.
        Imgproc.HoughLinesP(
                image, mat, 1.0,
                Math.PI / 90,
                15, (double) minLength, 10.0
        );
        long duration = (new Date()).getTime() - start.getTime();
        if (duration > 10) {
            ConditionalLog.debug("CellClassifierTask", "HoughLinesP use time:" + duration + "  ");
        }

        // 2 角度分析
        ArrayList<Double> angles = new ArrayList<Double>();
        HashMap<Integer, Integer> angleGroups = new HashMap<Integer, Integer>();
        // Three or fewer entries in rows() leave the cell invalid, with no angle or count set.
        if (mat.rows() > 3 && mat.cols() >= 0) {
            res.lines = mat.rows();
            for (int i = 0; i < mat.rows(); i++) {
                double[] val = mat.get(i, 0);
                double dx = val[2] - val[0];
                double dy = val[3] - val[1];
                double distance = Math.sqrt(dx * dx + dy * dy);
                // 干扰线（过短）
                if (distance < minLength) continue;
                if (val.length == 4) {
                    // atan2 gives radians in (-pi, pi], converted here to degrees in (-180, 180].
                    double angle = 180 * Math.atan2(val[3] - val[1],
                            val[2] - val[0]) / Math.PI;
                    angles.add(angle);

                    // The cast applies before the division, so the angle is truncated toward zero
                    // and then rounded down to a multiple of 5. For example, 47.9 becomes 45 and
                    // -47.9 becomes -45.
                    int intAngle = (int) angle / 5 * 5;
                    int angleCount = 1;
                    if (angleGroups.containsKey(intAngle)) {
                        angleCount = angleGroups.get(intAngle) + 1;
                    }
                    angleGroups.put(intAngle, angleCount);
                }
            }
        }
        if (angleGroups.size() > 0) {
            // find max
            int maxAngle = 0;
            int maxCount = 0;
            // The comparison is strict, so on a tie the bin met first in HashMap order wins.
            for (int key : angleGroups.keySet()) {
                if (angleGroups.get(key) > maxCount) {
                    maxCount = angleGroups.get(key);
                    maxAngle = key;
                }
            }

            // Divides by the segments that passed the length and val.length checks, not by rows().
            double zhanbi = (double) maxCount / angles.size();
            res.count = maxCount;
            res.angle = maxAngle;
            // For example, 6 of 10 kept segments in one bin gives 0.6, which is valid; 4 of 10 is
            // not.
            res.valid = zhanbi >= 0.5;
        }
        mat.release();
        return res;
    }

    @Override
    public Object call() {
        return this.classify();
    }
}
