/*
 * Looks up stored DbApp rows by package name, id or download URL on top of BaseDao's FinalDb. The
 * text lookups build a where clause with the value in single quotes, after doubling any quote
 * inside it. They return the first matching row, or null when none match.
 */
package com.telreto.dao;

import android.content.Context;

import com.telreto.bean.DbApp;
import com.telreto.util.StringUtils;

import java.util.List;

public class DbAppDao extends BaseDao {

	public DbAppDao(Context context) {
		super(context);
	}

	public DbApp findAppByPackageName(String packageName) {
		// For example, the value a'b becomes packageName = 'a''b'. When several rows match, only
		// the first one in the returned list is used.
		String where = "packageName = '" + escapeSql(packageName) + "'";
		List<DbApp> list = db.findAllByWhere(DbApp.class, where);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public DbApp findAppById(String id) {
		// An empty or null id returns null without querying the database.
		if (StringUtils.isEmpty(id))
			return null;
		return db.findById(id, DbApp.class);
	}

	public DbApp findAppsByURL(String fileURL) {
		DbApp app = null;
		if (!StringUtils.isEmpty(fileURL)) {
			String where = "fileURL = '" + escapeSql(fileURL) + "'";
			List<DbApp> list = db.findAllByWhere(DbApp.class, where);
			if (list != null && list.size() > 0) {
				app = list.get(0);
			}

		}
		return app;
	}
	
	public List<DbApp> findAllApps() {
		return db.findAll(DbApp.class);
	}

	// 转义单引号，避免拼接到 SQL 条件中时破坏语句
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
