/*
 * Stores one script as a greenDAO entity: its name, loop count, pause between loops and a flag
 * that controls that pause, with its points linked through PointBean.ProjectId. The JSON names
 * match the field names for fastjson. The point list is loaded lazily by getPoints through the
 * DaoSession that greenDAO injects with __setDaoSession, so an entity built by hand and never
 * attached throws on that first access.
 */
package com.meltanor.zddjq.DB;

import com.alibaba.fastjson.annotation.JSONField;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToMany;

import java.util.List;

@Entity
public class Project {
    @Id(autoincrement = true)
    public Long id;

    @JSONField(name = "Name")
    public String Name;

    /**
     * The default 0 is read by RecordEngine as loop until stopped.
     */
    @NotNull
    @JSONField(name = "LoopTimes")
    public int LoopTimes = 0;
    /**
     * Milliseconds RecordEngine sleeps between loops, passed straight to Thread.sleep.
     */
    @NotNull
    @JSONField(name = "LoopInterval")
    public int LoopInterval = 10;
    /**
     * The default 1 makes RecordEngine skip the LoopInterval pause; any other value waits
     * LoopInterval before every loop after the first.
     */
    @NotNull
    @JSONField(name = "JumpLoopInterval")
    public int JumpLoopInterval = 1;

    /**
     * Filled by getPoints or by JSON parsing; greenDAO does not persist edits made to this list.
     */
    @ToMany(referencedJoinProperty = "ProjectId")
    @JSONField(name = "Points")
    public List<PointBean> Points;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Project(Long id, String Name, int LoopTimes, int LoopInterval,
            int JumpLoopInterval) {
        this.id = id;
        this.Name = Name;
        this.LoopTimes = LoopTimes;
        this.LoopInterval = LoopInterval;
        this.JumpLoopInterval = JumpLoopInterval;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getLoopTimes() {
        return this.LoopTimes;
    }

    public void setLoopTimes(int LoopTimes) {
        this.LoopTimes = LoopTimes;
    }

    public int getLoopInterval() {
        return this.LoopInterval;
    }

    public void setLoopInterval(int LoopInterval) {
        this.LoopInterval = LoopInterval;
    }

    public int getJumpLoopInterval() {
        return this.JumpLoopInterval;
    }

    public void setJumpLoopInterval(int JumpLoopInterval) {
        this.JumpLoopInterval = JumpLoopInterval;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<PointBean> getPoints() {
        if (Points == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PointBeanDao targetDao = daoSession.getPointBeanDao();
            List<PointBean> PointsNew = targetDao._queryProject_Points(id);
            // The query runs outside the lock; the re-check inside it keeps a list another thread
            // stored meanwhile, so racing callers all return the first list stored.
            synchronized (this) {
                if (Points == null) {
                    Points = PointsNew;
                }
            }
        }
        return Points;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
