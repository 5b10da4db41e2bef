package com.quadevel.jsedu.pojo;

import com.quadevel.jsedu.greendao.CourseTableDao;
import com.quadevel.jsedu.greendao.CourseTableItemDao;
import com.quadevel.jsedu.greendao.DaoSession;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

import java.util.List;

/**
 * 课程表: a child's weekly table with its cells (courses), cached locally with greenDAO.
 */
@Entity
public class CourseTable {

    /**
     * The primary key is a String, so greenDAO cannot assign it. Set tableId before inserting.
     */
    @Id
    public String tableId;
    public String tableName;
    public String stuId;
    public Boolean isCurrent;

    /**
     * Cells are joined where CourseTableItem.tableId equals this tableId.
     */
    @ToMany(referencedJoinProperty = "tableId")
    public List<CourseTableItem> courses;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CourseTableDao myDao;

    /**
     * Leaves courses null, so they load on the first getCourses().
     */
    public CourseTable(String tableId, String tableName, String stuId, Boolean isCurrent) {
        this.tableId = tableId;
        this.tableName = tableName;
        this.stuId = stuId;
        this.isCurrent = isCurrent;
    }

    public CourseTable() {
    }

    public String getTableId() {
        return this.tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getStuId() {
        return this.stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public Boolean getIsCurrent() {
        return this.isCurrent;
    }

    public void setIsCurrent(Boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<CourseTableItem> getCourses() {
        // Lazy load. The query runs outside the lock, and if two threads race, the first result
        // stored is kept.
        if (courses == null) {
            final DaoSession daoSession = this.daoSession;
            // Throws for a table that was never loaded or inserted, unless courses was set
            // directly.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CourseTableItemDao targetDao = daoSession.getCourseTableItemDao();
            List<CourseTableItem> coursesNew = targetDao._queryCourseTable_Courses(tableId);
            synchronized (this) {
                if (courses == null) {
                    courses = coursesNew;
                }
            }
        }
        return courses;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCourses() {
        courses = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, so delete, refresh and update then throw.
        myDao = daoSession != null ? daoSession.getCourseTableDao() : null;
    }
}
