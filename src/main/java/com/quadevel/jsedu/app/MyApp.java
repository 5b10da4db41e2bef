/*
 * Application subclass that, in onCreate, stores itself in a static field and opens a greenDAO
 * session on the local "jsedu.db" database. It also carries the signed-in user's data as public
 * mutable fields that any code may read or overwrite.
 */
package com.quadevel.jsedu.app;

import android.app.Application;

import com.quadevel.jsedu.greendao.DaoMaster;
import com.quadevel.jsedu.greendao.DaoSession;
import com.quadevel.jsedu.pojo.User;

import java.util.List;

/**
 * The application: holds the signed-in session.
 */
public class MyApp extends Application {

    private static MyApp instance;

    public User user;
    public String phone;
    public String stuId;
    public String stuName;
    public String stuPhoneUrl;
    public List<String> courseNames;
    public boolean isVip;
    private DaoSession daoSession;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment has run, so nothing may call it before
        // the application is created.
        instance = this;
        // The local course-table cache (greenDAO).
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "jsedu.db").getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
