/*
 * Mutable integer point with public x and y fields; set, negate and offset change it in place,
 * while equals and hashCode compare both coordinates, so a point must not be changed while it is a
 * key in a hash map or set.
 */
package com.pelbelor.livelib.geometry;

import java.io.Serializable;

/**
 * 点
 */
public class LivePoint implements Serializable {
    public int x;
    public int y;

    public LivePoint() {
    }

    public LivePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copy constructor; p must be non-null.
     */
    public LivePoint(LivePoint p) {
        this.x = p.x;
        this.y = p.y;
    }

    public void set(int x, int y) {
        this.x = x; this.y = y;
    }
    public final void negate() {
        x = -x; y = -y;
    }

    public final void offset(int dx, int dy) {
        x += dx; y += dy;
    }

    public final boolean isAt(int x, int y) {
        return this.x == x && this.y == y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals a plain LivePoint.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LivePoint point = (LivePoint) obj;

        if (x != point.x) {
            return false;
        }
        return y == point.y;
    }

    @Override
    public int hashCode() {
        // For example (2, 3) hashes to 2 * 31 + 3 = 65; equal points always get equal hashes.
        return x * 31 + y;
    }

    @Override
    public String toString() {
        return "LivePoint(" + x + ", " + y + ")";
    }
}
