/*
 * Looks up one User row by primary key through the ORMLite helper, releasing the helper in finally
 * only if it was obtained; any exception is printed and makes the result null.
 */
package com.cn.dorlavex.data.third.db;

import android.content.Context;

import com.cn.dorlavex.data.third.db.data.travel.User;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

public class LogonUserOpProxy
{
	public static User getUser(int userId, Context context)
	{
		User user = null;
		DatabaseHelper databaseHelper = null;

		try
		{
			databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
			Dao<User, Integer> userDao = databaseHelper.getUserDao();

			user = userDao.queryForId(userId);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (databaseHelper != null)
			{
				OpenHelperManager.releaseHelper();
			}
		}

		return user;
	}
}
