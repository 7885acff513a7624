/*
 * Records one matching run: success and debug flags, a point, a duration, a score, the source
 * size, a target file path and a list of Mmr points. It is Serializable, so a whole instance, list
 * included, can travel in an Intent or Bundle or through an object stream.
 */
package com.meltanor.zddjq.bean;

import java.io.Serializable;
import java.util.List;

public class MatchingData implements Serializable {
    private boolean success;
    private boolean debug;
    private int x;
    private int y;
    private long time;
    private double matching;
    private int sourceWidth;
    private int sourceHeight;
    private String targetFilePath;
    /**
     * Java serialization writes this list too, so it needs a serializable List type such as
     * ArrayList, and its elements rely on Mmr being Serializable.
     */
    private List<Mmr> mmrList;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * debug and time have setters but no getters, so nothing here reads them back; they still
     * travel when the object is serialized.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getMatching() {
        return matching;
    }

    public void setMatching(double matching) {
        this.matching = matching;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public void setSourceWidth(int sourceWidth) {
        this.sourceWidth = sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public void setSourceHeight(int sourceHeight) {
        this.sourceHeight = sourceHeight;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public void setTargetFilePath(String targetFilePath) {
        this.targetFilePath = targetFilePath;
    }

    public List<Mmr> getMmrList() {
        return mmrList;
    }

    public void setMmrList(List<Mmr> mmrList) {
        this.mmrList = mmrList;
    }

    /**
     * value has no getter, so only x and y can be read; they are doubles, unlike the outer int x
     * and y.
     */
    public static class Mmr implements Serializable {
        private double value;
        private double x;
        private double y;

        public Mmr(double value, double x, double y) {
            this.value = value;
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
