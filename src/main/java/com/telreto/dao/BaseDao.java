/*
 * Thin wrapper over an afinal FinalDb created from the given Context and shared with subclasses
 * through the protected db field. Writes swallow errors and print the stack trace: save and update
 * catch only SQLiteException, while delete catches any Exception. The find methods pass every
 * error on to the caller.
 */
package com.telreto.dao;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class BaseDao {

	protected FinalDb db;
	
	public BaseDao(Context context) {
		db = FinalDb.create(context);
	}
	
	public void save(Object t) {
		try {
			db.save(t);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	public void update(Object t) {
		try {
			db.update(t);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	public void delete(Object t) {
		try {
			db.delete(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public <T> T findById(Object id, Class<T> clazz) {
		return db.findById(id, clazz);
	}
	
	public <T> List<T> findAll(Class<T> clazz) {
		return db.findAll(clazz);
	}
}
