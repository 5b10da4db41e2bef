/*
 * Holds one cell of a course timetable and serves three roles. It is a list item whose itemType
 * picks its view in a multi-type adapter, and a Parcelable for passing between Android components.
 * It is also a greenDAO entity that can delete, refresh or update itself and load its CourseTable
 * on demand. The database operations work only after __setDaoSession has attached a session; until
 * then they throw DaoException. Parceling carries plain fields only, never the session or the
 * related table.
 */
package com.quadevel.jsedu.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quadevel.jsedu.greendao.CourseTableDao;
import com.quadevel.jsedu.greendao.CourseTableItemDao;
import com.quadevel.jsedu.greendao.DaoSession;

import org.greenrobot.greendao.DaoException;

/**
 * 课程表的每个cell的数据类
 */
public class CourseTableItem implements MultiItemEntity, Parcelable {

    /**
     * No-arg constructor used by CREATOR, which then fills the fields one by one.
     */
    public CourseTableItem() {
    }

    /**
     * Sets every stored field except itemType and the related courseTable.
     */
    public CourseTableItem(String courseId, String tableId, String courseName, Integer weekday, Integer durationType, Integer orderId, String startTime, String endTime) {
        this.courseId = courseId;
        this.tableId = tableId;
        this.courseName = courseName;
        this.weekday = weekday;
        this.durationType = durationType;
        this.orderId = orderId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String courseId;
    public String tableId;
    public String courseName;
    public Integer weekday = 0; // 在周一周日的哪一天
    public Integer durationType = 0; // 代表在哪个课表项目中
    public Integer orderId = 0;
    public String startTime;
    public String endTime;
    /**
     * Returned by getItemType; the adapter uses it to choose the layout for this cell.
     */
    public int itemType;
    /**
     * Cached related table, filled by getCourseTable or setCourseTable.
     */
    public CourseTable courseTable;

    @Override
    public int getItemType() {
        return this.itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Nulls are flattened on write: strings become empty strings, weekday and orderId become
        // 0, and durationType becomes -1, so a read-back copy has no nulls in these fields.
        // tableId is not written, so it comes back null.
        parcel.writeString(this.courseId == null ? "" : this.courseId);
        parcel.writeString(this.courseName == null ? "" : this.courseName);
        parcel.writeInt(this.weekday == null ? 0 : this.weekday);
        parcel.writeInt(this.durationType == null ? -1 : this.durationType);
        parcel.writeInt(this.orderId == null ? 0 : this.orderId);
        parcel.writeString(this.startTime == null ? "" : this.startTime);
        parcel.writeString(this.endTime == null ? "" : this.endTime);
        parcel.writeInt(this.itemType);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    public static final Parcelable.Creator<CourseTableItem> CREATOR = new Parcelable.Creator<CourseTableItem>() {
        public CourseTableItem createFromParcel(Parcel parcel) {
            CourseTableItem datum = new CourseTableItem();
            datum.courseId =parcel.readString();
            datum.courseName = parcel.readString();
            datum.weekday = parcel.readInt();
            datum.durationType = parcel.readInt();
            datum.orderId = parcel.readInt();
            datum.startTime = parcel.readString();
            datum.endTime = parcel.readString();
            datum.itemType = parcel.readInt();
            return datum;
        }

        public CourseTableItem[] newArray(int size) {
            return new CourseTableItem[size];
        }
    };


    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CourseTableItemDao myDao;

    /**
     * The tableId that courseTable was last loaded for; null means nothing has been loaded yet.
     */
    private transient String courseTable__resolvedKey;

    public String getCourseId() {
        return this.courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTableId() {
        return this.tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public Integer getWeekday() {
        return this.weekday;
    }

    public void setWeekday(Integer weekday) {
        this.weekday = weekday;
    }

    public Integer getDurationType() {
        return this.durationType;
    }

    public void setDurationType(Integer durationType) {
        this.durationType = durationType;
    }

    public Integer getOrderId() {
        return this.orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /** To-one relationship, resolved on first access. */
    public CourseTable getCourseTable() {
        // The current tableId is the lookup key; the table is loaded again whenever this key is
        // not the same String object recorded at the last load, for example after setTableId.
        String __key = this.tableId;
        if (courseTable__resolvedKey == null
                || courseTable__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CourseTableDao targetDao = daoSession.getCourseTableDao();
            // Loads by primary key; greenDAO returns null when no row matches, and that null is
            // cached like any other result.
            CourseTable courseTableNew = targetDao.load(__key);
            // The table and its key are updated together under this object's lock.
            synchronized (this) {
                courseTable = courseTableNew;
                courseTable__resolvedKey = __key;
            }
        }
        return courseTable;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setCourseTable(CourseTable courseTable) {
        // Null is rejected because tableId must stay non-null.
        if (courseTable == null) {
            throw new DaoException(
                    "To-one property 'tableId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.courseTable = courseTable;
            // Copies the table's id into tableId and marks it resolved, so the next getCourseTable
            // returns this object without a database load.
            tableId = courseTable.getTableId();
            courseTable__resolvedKey = tableId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so a detached entity fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deletes the row for this entity's key through the attached CourseTableItemDao.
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
        // Overwrites this object's fields with the values in its database row.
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
        // Writes the current field values back to the existing row.
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity by clearing both the session and its DAO.
        myDao = daoSession != null ? daoSession.getCourseTableItemDao() : null;
    }
}
