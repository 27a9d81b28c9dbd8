/*
 * Opens travel.db through ORMLite and hands out one typed Dao per entity, with each getter
 * delegating to getDao. onCreate walks TABLES and builds each table in turn, and onUpgrade leaves
 * the schema as it is.
 */
package com.cn.dorlavex.data.third.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn.dorlavex.data.third.db.data.travel.Audio;
import com.cn.dorlavex.data.third.db.data.travel.MoreInfo;
import com.cn.dorlavex.data.third.db.data.travel.Picture;
import com.cn.dorlavex.data.third.db.data.travel.Place;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;
import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库. Obtained through OpenHelperManager.getHelper(context, DatabaseHelper.class);
 * every table is created on first open.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "travel.db";
	/**
	 * SQLite calls onCreate only when the file is new, so changing an entity's fields without
	 * raising this leaves installed databases with their old columns.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Listing an entity here is what gets its table created; each one also needs a matching Dao
	 * getter below.
	 */
	private static final Class<?>[] TABLES = { User.class, UserMsgNum.class, StrategyLine.class,
			Place.class, Picture.class, Audio.class, MoreInfo.class };

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// The first createTable that fails ends the loop. Rethrowing unchecked lets the error
			// leave onCreate, whose signature allows no SQLException, so opening the database
			// fails.
			for (Class<?> table : TABLES)
				TableUtils.createTable(connectionSource, table);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only version 1 exists, so there is nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
	}

	/**
	 * ORMLite caches a Dao per class, so calling these getters repeatedly is cheap; the Integer
	 * type must match the entity's id field.
	 */
	public Dao<User, Integer> getUserDao() throws SQLException {
		return getDao(User.class);
	}

	public Dao<UserMsgNum, Integer> getMsgNumDao() throws SQLException {
		return getDao(UserMsgNum.class);
	}

	public Dao<StrategyLine, Integer> getStrategyLineDao() throws SQLException {
		return getDao(StrategyLine.class);
	}

	public Dao<Place, Integer> getPlaceDao() throws SQLException {
		return getDao(Place.class);
	}

	public Dao<Picture, Integer> getPictureDao() throws SQLException {
		return getDao(Picture.class);
	}

	public Dao<Audio, Integer> getAudioDao() throws SQLException {
		return getDao(Audio.class);
	}

	public Dao<MoreInfo, Integer> getMoreInfoDao() throws SQLException {
		return getDao(MoreInfo.class);
	}
}
