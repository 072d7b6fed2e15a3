/*
 * Static 2D helpers for points and angles: offset point pairs along a slope, Euclidean distance,
 * which quadrant one point lies in relative to another, and angle conversion.
 */
package app.badge;

import android.graphics.PointF;

import java.util.List;

/**
 * Geometry utility functions.
 */

public class GeometryUtils {
    /**
     * Adds two points, each the given distance from point, one on either side of it along a line
     * with that slope. A null slope puts the offset purely on x. With slope 1 and distance √2, the
     * offsets are (1, 1) and (−1, −1).
     */
    public static void addSymmetricPoints(PointF point, float distance, Double slope,List<PointF> tmpPoints) {
        float a = distance;
        float b = 0f;
        if (slope != null) {
            double angle = (float) Math.atan(slope);
            a = (float) (distance * Math.cos(angle));
            b = (float) (distance * Math.sin(angle));
        }
        float x2 = point.x + a;
        float y2 = point.y + b;
        tmpPoints.add(new PointF(x2, y2));
        x2 = point.x - a;
        y2 = point.y - b;
        tmpPoints.add(new PointF(x2, y2));
    }

    public static float distance(PointF a, PointF b) {
        return (float) Math.sqrt(Math.pow((a.x - b.x), 2) + Math.pow((a.y - b.y), 2));
    }

    /**
     * Returns 1 to 4 according to where a lies relative to b. Returns -1 when the points share an
     * x or a y value.
     */
    public static int quadrant(PointF a, PointF b) {
        if (a.x > b.x && a.y > b.y) {
            return 4;
        } else if (a.x > b.x && a.y < b.y) {
            return 1;
        } else if (a.x < b.x && a.y < b.y) {
            return 2;
        } else if (a.x < b.x && a.y > b.y) {
            return 3;
        }
        return -1;
    }

    public static double toDegrees(double angle) {
        return angle / (2 * Math.PI) * 360;
    }

    /**
     * A negative angle is first moved up by π/2, then a quarter turn is added for each quadrant
     * past the first. Example: −π/6 in quadrant 2 gives π/3 + π/2 = 5π/6.
     */
    public static double adjustAngle(double angle, int quadrantIndex) {
        if (angle < 0) {
            angle = Math.PI / 2 + angle;
        }
        return angle + (Math.PI / 2 * (quadrantIndex - 1));
    }
}
