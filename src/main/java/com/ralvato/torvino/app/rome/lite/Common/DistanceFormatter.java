/*
 * Turns a distance in meters into a short label: whole meters below 1000, kilometers with one
 * decimal and a comma below 10000, and whole kilometers above that.
 */
package com.ralvato.torvino.app.rome.lite.Common;

/**
 * Formats unit in distances
 */
public class DistanceFormatter {
    public static String formatDist(float distance) {
        if (distance < 1000) {
            return ((int) distance) + " m";
        } else if (distance < 10000) {
            return formatDec(distance / 1000, 1) + " km";
        } else {
            return ((int) (distance / 1000)) + " km";
        }
    }

    /**
     * Truncates rather than rounds: 2345 m gives val 2.345, then back = 23 % 10 = 3, so the label
     * is "2,3".
     */
    static String formatDec(float val, int dec) {
        int factor = (int) Math.pow(10, dec);
        int front = (int) (val);
        int back = (int) Math.abs(val * (factor)) % factor;
        return front + "," + back;
    }
}
