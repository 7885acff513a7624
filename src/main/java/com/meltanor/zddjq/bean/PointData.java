/*
 * Holds an ordered list of float x/y points; both the list and each point can be replaced or
 * edited through setters.
 */
package com.meltanor.zddjq.bean;

import java.util.ArrayList;

public class PointData {
    private ArrayList<PointXY> list;

    public ArrayList<PointXY> getList() {
        return list;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setList(ArrayList<PointXY> list) {
        this.list = list;
    }

    public static class PointXY {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
