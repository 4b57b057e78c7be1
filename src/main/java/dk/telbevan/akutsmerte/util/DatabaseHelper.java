package dk.telbevan.akutsmerte.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dk.telbevan.akutsmerte.model.ChosenDrug;
import dk.telbevan.akutsmerte.model.Drug;
import dk.telbevan.akutsmerte.model.DrugInfoStructure;
import dk.telbevan.akutsmerte.model.ServiceContainer;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private final static String DATABASE_NAME = "db.db";
    /**
     * Any increase triggers onUpgrade, which deletes all stored data, chosen drugs included.
     */
    private final static int DATABASE_VERSION = 9;

    // Cached DAO objects
    private RuntimeExceptionDao<ServiceContainer, String> serviceContainerRuntimeDao = null;
    private RuntimeExceptionDao<Drug, Long> drugRuntimeDao = null;
    private RuntimeExceptionDao<DrugInfoStructure, Long> drugInfoStructureRuntimeDao = null;
    private RuntimeExceptionDao<ChosenDrug, Long> chosenDrugRuntimeDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // An exception is rethrown so opening the database fails rather than running without
        // tables.
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, ServiceContainer.class);
            TableUtils.createTable(connectionSource, Drug.class);
            TableUtils.createTable(connectionSource, DrugInfoStructure.class);
            TableUtils.createTable(connectionSource, ChosenDrug.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            // ignoreErrors is true so tables missing from older schemas do not stop the upgrade.
            // Rows are not migrated, whatever the old version.
            TableUtils.dropTable(connectionSource, ServiceContainer.class, true);
            TableUtils.dropTable(connectionSource, Drug.class, true);
            TableUtils.dropTable(connectionSource, DrugInfoStructure.class, true);
            TableUtils.dropTable(connectionSource, ChosenDrug.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the Database Access Object (DAO) for the ServiceContainer class. It will create it or just give the cached
     * value.
     */
    public RuntimeExceptionDao<ServiceContainer, String> getServiceContainerDao() {
        // DAOs are cached per helper instance and created on first use.
        if (serviceContainerRuntimeDao == null) {
            serviceContainerRuntimeDao = getRuntimeExceptionDao(ServiceContainer.class);
        }
        return serviceContainerRuntimeDao;
    }

    public RuntimeExceptionDao<Drug, Long> getDrugDao() {
        if (drugRuntimeDao == null) {
            drugRuntimeDao = getRuntimeExceptionDao(Drug.class);
        }
        return drugRuntimeDao;
    }

    public RuntimeExceptionDao<DrugInfoStructure, Long> getDrugInfoStructureDao() {
        if(drugInfoStructureRuntimeDao == null) {
            drugInfoStructureRuntimeDao = getRuntimeExceptionDao(DrugInfoStructure.class);
        }

        return drugInfoStructureRuntimeDao;
    }

    public RuntimeExceptionDao<ChosenDrug, Long> getChosenDrugDao() {
        if(chosenDrugRuntimeDao == null) {
            chosenDrugRuntimeDao = getRuntimeExceptionDao(ChosenDrug.class);
        }

        return chosenDrugRuntimeDao;
    }


    /**
     * Close the database connections and clear cached DAOs.
     */
    @Override
    public void close() {
        // Closes the connection first, then drops the cached DAOs so later getters build new ones.
        super.close();
        serviceContainerRuntimeDao = null;
        drugRuntimeDao = null;
        drugInfoStructureRuntimeDao = null;
        chosenDrugRuntimeDao = null;
    }
}
