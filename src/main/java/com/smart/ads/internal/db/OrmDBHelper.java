/*
 * Reference-counted process-wide singleton around the SQLite database ads.db that hands out the
 * DaoGgcl. Each getHelper call increments usageCounter and each close decrements it; only when the
 * count reaches zero is the database really closed and both the singleton and the cached DAO
 * cleared, so the next getHelper builds a fresh helper. forceRelease sets the count to one first
 * so its close always takes effect. A version change drops and recreates tab_ggcl, discarding
 * stored rows.
 */
package com.smart.ads.internal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.main.App;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class OrmDBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "ads.db";
	private static final int DATABASE_VERSION = 4;
	private static final String TAG = "loaddb";
	/**
	 * Counts getHelper calls not yet matched by a close; it is static, so the count carries over
	 * to a newly built helper.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
    private static OrmDBHelper helper = null;

    public static OrmDBHelper getHelper() {
        return getHelper(App.applicationContext);
    }

	/**
	 * Synchronized on the class, the same lock close takes, so creating the helper and raising the
	 * count cannot interleave with a closing call.
	 */
	public static synchronized OrmDBHelper getHelper(Context context) {
		if (helper == null) {
			helper = new OrmDBHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

    /**
     * Calls close() once; the shared reference is dropped when that close really closes the
     * database, so the next getHelper then builds a new helper.
     */
    public static synchronized void release() {
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Setting the count to 1 makes the following close bring it to 0, closing the database however
     * many callers still hold the helper.
     */
    public static synchronized void forceRelease() {
        if (helper != null) {
            usageCounter.set(1);
            helper.close();
        }
    }


    @Override
	public void close() {
		synchronized (OrmDBHelper.class) {
			// E.g. two getHelper calls give a count of 2; the first close leaves 1 and keeps the
			// database open, and the second reaches 0 and closes it.
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				// Clearing the cached DAO and the static reference stops later calls from reusing
				// a DAO bound to the closed connection.
				daoGgcl = null;
				helper = null;
			}
		}
	}

    private DaoGgcl daoGgcl;

	private OrmDBHelper(Context context) {
		// Passing the generated config resource lets ORMLite read the table layout from it instead
		// of scanning the annotations at runtime.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, TabGgcl.class);
		} catch (SQLException e) {
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource cs, int oldVer, int newVer) {
		try {
			// Any version change drops the table, with errors swallowed, and recreates it, so
			// stored ad configuration does not survive an upgrade.
			TableUtils.dropTable(connectionSource, TabGgcl.class, true);
			onCreate(sqLiteDatabase, cs);

		} catch (Exception e) {

		}
	}

	
	/**
	 * Creates the DAO lazily, once per helper instance; it stays null if getDao fails, so callers
	 * must handle a null return.
	 */
	public DaoGgcl getGgclDao() {
		if (daoGgcl == null) {
			try {
				daoGgcl = getDao(TabGgcl.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return daoGgcl;
	}


	
}
