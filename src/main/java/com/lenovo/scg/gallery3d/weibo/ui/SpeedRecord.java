/*
 * Keeps the last 15 angle-change samples with their timestamps, newest first, and turns them into
 * an average speed clamped to plus or minus max_speed.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

public class SpeedRecord{
    public static final int length = 15;
    public static final double max_speed = 8.0;
    int addCount;
    /**
     * Each row is {delta, time}; row 0 is the newest sample, and unused rows stay zero.
     */
    double[][] record = new double[length][2];
    public SpeedRecord() {
        
    }

    /**
     * Shifts every row down one place, dropping the oldest, then stores the new sample in row 0.
     */
    public void add(double detadegree, double time) {
        for (int i = length-1; i > 0; i--) {
            record[i][0] = record[i - 1][0];
            record[i][1] = record[i - 1][1];
        }

        record[0][0] = detadegree;
        record[0][1] = time;
        addCount++;
    }

    /**
     * Sums all stored deltas and divides by the time between the newest and oldest stored sample.
     * Example: deltas 1, 1, 1 at times 0.1, 0.2, 0.3 give 3 / 0.2 = 15, clamped to 8. Returns 0
     * with no samples or a zero time span.
     */
    public double getSpeed() {
        if (addCount == 0) {
            return 0.0;
        } else {
            int maxIndex = Math.min(addCount, length) - 1;
            if (record[0][1] - record[maxIndex][1] == 0) {
                return 0.0;
            }
            double detaTime = record[0][1] - record[maxIndex][1];
            double sumdegree = 0.0;
            for (int i = 0; i < length; i++) {
                sumdegree += record[i][0];
            }

            double result = sumdegree / detaTime ;
            if (result > 0.0) {
                return Math.min(result, max_speed);
            } else {
                return Math.max(result, -max_speed);
            }
        }
    }
    
    public void reset() {
        addCount = 0;
        for (int i = length-1; i >= 0; i--) {
            record[i][0] = 0;
            record[i][1] = 0;
        }
    }
}
