/*
 * Stores and reads rows of the tab_ggcl table through ORMLite, converting between the GgclBean
 * value object and the TabGgcl row type. insert upserts by key, getTag and getGgclListByPriority
 * filter by position (and by partner and style for getTag), and delTabGgcl empties the table.
 * Every method catches the SQLException itself and prints its stack trace, so callers get null, an
 * empty list or zero instead of an exception.
 */
package com.smart.ads.internal.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DaoGgcl extends BaseDaoImpl<TabGgcl, String>  {

	public DaoGgcl(Class<TabGgcl> dataClass) throws SQLException {
		super(dataClass);
	}

	public DaoGgcl(ConnectionSource connectionSource, Class<TabGgcl> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public DaoGgcl(ConnectionSource connectionSource,
				   DatabaseTableConfig<TabGgcl> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Uses createOrUpdate on the key id column, so a bean whose key already exists replaces that
	 * row rather than adding a second one; a null bean is ignored.
	 */
	public void insert(GgclBean info) {

		if (info == null) {
			return;
		}

		try {
			createOrUpdate(new TabGgcl(info));

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the tag of the first row matching all three columns, or null when nothing matches or
	 * the query fails; no order is set, so if several rows match, which one comes first is left to
	 * the database.
	 */
	public String getTag(int curPosition, int style, int partner) {
		String tag = null;
		try {
			QueryBuilder<TabGgcl, String> builder = queryBuilder();
			builder
					.where()
					.eq(TabGgcl.FIELD_POSITION, curPosition)
					.and().eq(TabGgcl.FIELD_PARTNER, partner)
					.and().eq(TabGgcl.FIELD_STYLE, style);
			List<TabGgcl> ggclList = builder.query();
			Iterator<TabGgcl> iterator = ggclList.iterator();
			if (iterator.hasNext()) {
				TabGgcl row = iterator.next();
				tag = new GgclBean(row).tag;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return tag;
	}

	/**
	 * Rows for the position come back sorted by priority ascending, e.g. stored priorities 3, 1, 2
	 * yield beans in the order 1, 2, 3; the list is empty, never null, when nothing matches or the
	 * query fails.
	 */
	public ArrayList<GgclBean> getGgclListByPriority(int curPosition){
		ArrayList<GgclBean> adInfos = new ArrayList<GgclBean>();
		try {
            QueryBuilder<TabGgcl, String> builder = queryBuilder()
                    .orderBy(TabGgcl.FIELD_PRIORITY, true);
            builder
                    .where()
                    .eq(TabGgcl.FIELD_POSITION, curPosition);

            List<TabGgcl> ggclList = builder.query();
            for (TabGgcl row : ggclList) {
                adInfos.add(new GgclBean(row));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return adInfos;
	}
	

	/**
	 * A delete builder with no where clause removes every row; the returned count stays 0 if the
	 * delete throws.
	 */
	public int delTabGgcl() {
		DeleteBuilder<TabGgcl, String> deleteBuilder;
		int numDeleted = 0;
		try {
			deleteBuilder = deleteBuilder();
			numDeleted = deleteBuilder.delete();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return numDeleted;
	}

	


	
}
