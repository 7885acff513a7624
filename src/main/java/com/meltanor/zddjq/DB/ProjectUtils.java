/*
 * Static helpers over the session's Project and PointBean DAOs that load, save and delete projects
 * together with their points. A point belongs to a project when its ProjectId holds that project's
 * id. Saving writes the project first to obtain its id, then inserts each point under that id.
 */
package com.meltanor.zddjq.DB;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class ProjectUtils {
    public static List<Project> getProjects(DaoSession daoSession) {

        return daoSession.getProjectDao().loadAll();
    }

    /**
     * Returns a project only when exactly one row has this name; no match or several matches give
     * null. Its Points list is filled from getProjectPoints, ordered by Index.
     */
    public static Project getProject(DaoSession daoSession, String name) {
        List<Project> projects = daoSession.getProjectDao().queryBuilder().
                where(ProjectDao.Properties.Name.eq(name)).list();
        if (projects.size() == 1) {
            projects.get(0).Points = getProjectPoints(daoSession, projects.get(0).id);
            projects.get(0).getPoints();
            return projects.get(0);
        }
        return null;
    }

    public static boolean insertProject(DaoSession daoSession, Project project) {
        // insertOrReplace returns the row id. A set id replaces that row, and a null id gets a new
        // one.
        project.id = daoSession.getProjectDao().insertOrReplace(project);
        if (project.id < 0) {
            return false;
        } else {
            if(project.Points == null){
                return true;
            }
            // Each point takes the project id as ProjectId, and its generated id is written back.
            for (int i = 0; i < project.Points.size(); i++) {
                project.Points.get(i).ProjectId = project.id;
                project.Points.get(i).id = daoSession.getPointBeanDao().insert(project.Points.get(i));
            }
        }

        return true;
    }

    public static boolean updateProjectPoints(DaoSession daoSession, Project project) {

        QueryBuilder qb = daoSession.getPointBeanDao().queryBuilder();
        // Deletes every stored point of the project and then reinserts the current list, so point
        // ids change on each call. Cached point objects stay attached despite the delete.
        qb.where(PointBeanDao.Properties.ProjectId.eq(project.id)).buildDelete().executeDeleteWithoutDetachingEntities();
        if(project.Points == null){
            return true;
        }
        for (int i = 0; i < project.Points.size(); i++) {
            project.Points.get(i).ProjectId = project.id;
            project.Points.get(i).id = daoSession.getPointBeanDao().insert(project.Points.get(i));
        }

        return true;
    }

    /**
     * Returns the project's points ordered by Index ascending. A null id matches no row and gives
     * an empty list.
     */
    public static List<PointBean> getProjectPoints(DaoSession daoSession, Long id) {
        QueryBuilder qb = daoSession.getPointBeanDao().queryBuilder();
        // the project id is bound as parameter 0 below
        qb.where(PointBeanDao.Properties.ProjectId.eq(null)).orderAsc(PointBeanDao.Properties.Index);
        Query<PointBean> query = qb.build().forCurrentThread();
        query.setParameter(0, id);
        return query.list();
    }

    public static void updatePoint(DaoSession daoSession, PointBean point) {

        daoSession.getPointBeanDao().update(point);
    }

    public static void updateProject(DaoSession daoSession, Project project) {
        daoSession.getProjectDao().update(project);
    }

    public static void deleteProject(DaoSession daoSession, Project project) {
        daoSession.getProjectDao().delete(project);
    }
}
