package com.meltanor.zddjq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture project. It starts with the name "default", JumpLoopInterval 1, LoopTimes 0,
 * LoopInterval 10 and an empty, mutable point list. id is null until assigned.
 */
public class ProjectDbInfo {
    public Long id;
    public String Name = "default";
    public int JumpLoopInterval = 1;
    public int LoopTimes = 0;
    public int LoopInterval = 10;
    public List<PointBeanInfo> Points = new ArrayList<>();

}
