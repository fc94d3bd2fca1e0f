package com.weltanor.gcon.wonca2019.Library;

import android.app.Application;

import java.io.IOException;
import java.sql.SQLException;

/**
 * onCreate runs before any activity, so the database is prepared before any screen queries it.
 */
public class MyApplication extends Application {

    public boolean justStarted = true;

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHandler db_handler = DatabaseHandler.getInstance(this);
        try {
            db_handler.createDataBase();
        } catch (IOException ioe) {
            // A copy failure ends the app at startup, and so does an SQLException.
            throw new Error("Unable to create database");
        } catch(SQLException sqle){
            throw new Error("Unable to create database");
        }

    }
}
