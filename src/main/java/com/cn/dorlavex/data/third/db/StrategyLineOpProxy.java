/*
 * Reads and updates strategy-line, place, picture, audio and extra-info rows through one
 * DatabaseHelper that getHelper obtains on first use and keeps for the instance. Three
 * cursor-style walks share instance state: an openX method loads a list into a field, getNextX
 * removes and returns its head until the list is empty, and closeX drops the list; calling
 * getNextX before openX yields null. getNextStrategyLineSummary skips unusable lines and turns the
 * next usable one into a display summary. The upload-flag setters store a flag plus a server id on
 * one row, and the matching getters return that id only while the flag is set. Every method
 * catches its own exceptions and falls back to null, false or an empty string.
 */
package com.cn.dorlavex.data.third.db;

import android.content.Context;
import android.text.TextUtils;

import com.cn.dorlavex.data.manager.strategyline.StrategyLineManager;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.data.third.db.data.travel.Audio;
import com.cn.dorlavex.data.third.db.data.travel.MoreInfo;
import com.cn.dorlavex.data.third.db.data.travel.Picture;
import com.cn.dorlavex.data.third.db.data.travel.Place;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.log.LogManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StrategyLineOpProxy
{
	private Context context = null;
	/**
	 * Filled on the first getHelper call and reused by every later query of this instance.
	 */
	private DatabaseHelper databaseHelper = null;
	/**
	 * Queue consumed front first by getNextStrategyLineSummary; loaded by openStrategyLineDao and
	 * set to null by closeStrategyLineDao.
	 */
	private List<StrategyLine> strategyLineArray = null;
	/**
	 * Private copy of the current place's picture ids, consumed front first by getNextPicture.
	 */
	private List<Integer> pictureIdList = null;
	/**游览点列表*/
	private List<Place> placeList = null;

	/**
	 * Each call builds a new instance, so cursor lists are never shared between callers.
	 */
	public static StrategyLineOpProxy getInstance(Context context)
	{
		return new StrategyLineOpProxy(context);
	}

	private StrategyLineOpProxy(Context context)
	{
		this.context = context;
	}

	/**
	 * Loads every place whose strategyLineId column equals the argument; returns false only when
	 * the helper or query throws, and then placeList keeps its earlier value.
	 */
	public boolean openPlaceDao(int strategyLineId)
	{
		boolean bret = false;

		try
		{
			Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
			placeList = placeDao.queryForEq("strategyLineId", strategyLineId);
			LogManager.getInstance().log("ReleaseService",
					String.format("StrategyLineOpProxy::openPlaceDao() 轨迹点总数量:%d", (placeList != null ? placeList.size() : 0)));

			bret = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return bret;
	}

	public Place getNextPlace()
	{
		Place place = null;

		try
		{
			// Removing the head means each place is handed out once, in query order; null signals
			// the end.
			if ((placeList != null) && (placeList.size() > 0))
			{
				place = placeList.remove(0);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			LogManager.getInstance().log("ReleaseService",
					String.format("StrategyLineOpProxy::getNextPlace() 异常:[%s]", (ex == null ? "" : ex.getMessage())));
		}

		return place;
	}

	public void closePlaceDao()
	{
		// Only the list is dropped; the cached helper stays in use.
		placeList = null;
	}

	/**
	 * Copies the id list so that removals in getNextPicture leave the place's own list untouched.
	 * A null id list leaves pictureIdList as it was, and a null place throws and returns false.
	 */
	public boolean openPictureDao(Place place)
	{
		boolean bret = false;

		try
		{
			if (place.getPictrueIds() != null)
			{
				pictureIdList = new ArrayList<Integer>();
				pictureIdList.addAll(place.getPictrueIds());
			}

			bret = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return bret;
	}

	public Picture getNextPicture()
	{
		Picture picture = null;

		try
		{
			Dao<Picture, Integer> pictureDao = getHelper().getPictureDao();

			// Ids with no matching row are skipped. For example, ids [4, 9] with no row 4 return
			// picture 9 and leave the list empty. When the list runs out, picture holds the last
			// lookup, which is null.
			while ((pictureIdList != null) && (pictureIdList.size() > 0))
			{
				int pictureId = pictureIdList.remove(0);
				picture = pictureDao.queryForId(pictureId);

				if (picture != null)
				{
					break;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return picture;
	}

	public void closePictureDao()
	{
		pictureIdList = null;
	}

	/**
	 * With bAll true, every line is loaded and uploadFlag is ignored; otherwise only lines whose
	 * uploadFlag column equals the argument are loaded.
	 */
	public boolean openStrategyLineDao(boolean bAll, boolean uploadFlag)
	{
		boolean bret = false;

		try
		{
			Dao<StrategyLine, Integer> strategyLineDao = getHelper().getStrategyLineDao();

			if (bAll)
			{
				strategyLineArray = strategyLineDao.queryForAll();
			}
			else
			{
				strategyLineArray = strategyLineDao.queryForEq("uploadFlag", uploadFlag);
			}

			bret = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return bret;
	}

	public StrategyLineSummary getNextStrategyLineSummary()
	{
		StrategyLineSummary strategyLineSummary = null;

		try
		{
			// Skip lines without data or still being made until one summary is built
			do
			{
				// An unopened or exhausted queue ends the walk with null.
				if ((strategyLineArray == null) || (strategyLineArray.size() <= 0))
				{
					return strategyLineSummary;
				}

				StrategyLine strategyLine = strategyLineArray.remove(0);

				if ((strategyLine == null) || (!StrategyLineManager.haveDataForStrategyLine(context, strategyLine.getId()) || strategyLine.IsMakeing()))
				{
					continue;
				}

				String title = strategyLine.getTitle();
				// Minute precision on a 24-hour clock, such as a value ending in 15:05.
				String time = UIUtil.formatDate(strategyLine.getTime(), "yyyy-MM-dd HH:mm");
				String coverPath = "";
				int coverPictureId = strategyLine.getBigIconId();

				// A cover id of 0 or less, or a missing picture row, leaves coverPath as an empty
				// string rather than null.
				if (coverPictureId > 0)
				{
					Dao<Picture, Integer> pictureDao = getHelper().getPictureDao();
					Picture picture = pictureDao.queryForId(coverPictureId);

					if (picture != null)
					{
						coverPath = picture.getPath();
					}
				}

				StrategyLine.EUploadingFlag uploadingFlag = strategyLine.getUploadingFlag();

				if (TextUtils.isEmpty(title))
				{
					title = String.format("%s-%d", "未命名", strategyLine.getId());
				}

				strategyLineSummary = new StrategyLineSummary();
				strategyLineSummary.setStrategyLineId(strategyLine.getId());
				strategyLineSummary.setTitle(title);
				strategyLineSummary.setTime(time);
				strategyLineSummary.setCoverUrl(coverPath);
				strategyLineSummary.setUploadingFlag(uploadingFlag);
			}
			while (strategyLineSummary == null);
		}
		catch (Exception e)
		{
			// The line being processed was already removed from the queue, so after a failure the
			// next call resumes with the following line.
			e.printStackTrace();
		}

		return strategyLineSummary;
	}

	public void closeStrategyLineDao()
	{
		strategyLineArray = null;
	}

	public Place getPlace(int placeId)
	{
		Place place = null;

		try
		{
			Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
			place = placeDao.queryForId(placeId);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return place;
	}

	/**
	 * Resolves the line's big icon id to its Picture row; an unknown line or cover id gives null.
	 */
	public Picture getCoverPicture(int stategyLineId)
	{
		Picture picture = null;

		try
		{
			Dao<StrategyLine, Integer> strategyLineDao = getHelper().getStrategyLineDao();
			Dao<Picture, Integer> pictureDao = getHelper().getPictureDao();

			StrategyLine strategyLine = strategyLineDao.queryForId(stategyLineId);
			// An unknown line id leaves strategyLine null, and this dereference throws; the catch
			// turns that into a null result.
			int coverId = strategyLine.getBigIconId();
			picture = pictureDao.queryForId(coverId);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return picture;
	}

	/**
	 * Follows line to MoreInfo to trace file and returns the path only if that file exists on
	 * disk; any missing link gives an empty string.
	 */
	public String getTraceLinePath(int stategyLineId)
	{
		String path = "";

		try
		{
			Dao<StrategyLine, Integer> strategyLineDao = getHelper().getStrategyLineDao();
			Dao<MoreInfo, Integer> moreInfoDao = getHelper().getMoreInfoDao();

			StrategyLine strategyLine = strategyLineDao.queryForId(stategyLineId);

			// do/while(false) lets each missing link break straight to the empty-string return.
			do
			{
				if (strategyLine == null)
				{
					break;
				}

				int moreId = strategyLine.getMoreId();
				MoreInfo moreInfo = moreInfoDao.queryForId(moreId);

				if (moreInfo == null)
				{
					break;
				}

				String traceFilePath = moreInfo.getTraceFilepath();
				// new File(null) throws NullPointerException, so a MoreInfo without a path is
				// caught and also gives an empty string.
				boolean bExist = new File(traceFilePath).exists();

				if (bExist)
				{
					path = traceFilePath;
				}
			}
			while (false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return path;
	}

	public StrategyLine getStrategyLine(int stategyLineId)
	{
		StrategyLine strategyLine = null;

		try
		{
			Dao<StrategyLine, Integer> strategyLineDao = getHelper().getStrategyLineDao();
			strategyLine = strategyLineDao.queryForId(stategyLineId);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return strategyLine;
	}

	public MoreInfo getMoreInfo(int stategyLineId)
	{
		MoreInfo moreInfo = null;

		try
		{
			Dao<StrategyLine, Integer> strategyLineDao = getHelper().getStrategyLineDao();
			StrategyLine strategyLine = strategyLineDao.queryForId(stategyLineId);
			Dao<MoreInfo, Integer> moreInfoDao = getHelper().getMoreInfoDao();
			// An unknown line id makes strategyLine null and this call throws; the catch returns
			// null.
			moreInfo = moreInfoDao.queryForId(strategyLine.getMoreId());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return moreInfo;
	}

	/**
	 * Delegates to StrategyLineManager with the stored context; this instance's cursor lists are
	 * not touched.
	 */
	public boolean deleteStrategyLine(int stategyLineId)
	{
		return StrategyLineManager.deleteStrategyLine(context, stategyLineId);
	}

	public boolean updateStrategyLineUploadingflag(int strategyLineId, StrategyLine.EUploadingFlag uploadingFlag)
	{
		return StrategyLineManager.updateStrategyLineUploadingflag(context, strategyLineId, uploadingFlag);
	}

	/**
	 * Loads the audio row, sets the flag and server file id, and writes it back; false if the row
	 * is missing or any step throws.
	 */
	public boolean updeteAudioForUploadFlag(int audioId, boolean uploadFlag, String fileId)
	{
		boolean bret = false;

		try
		{
			Dao<Audio, Integer> audioDao = getHelper().getAudioDao();
			Audio audio = audioDao.queryForId(audioId);

			if (audio != null)
			{
				audio.setUploadFlag(uploadFlag);
				audio.setFileId(fileId);
				audioDao.update(audio);
				bret = true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return bret;
	}

	/**
	 * Same read-modify-update as the audio variant, applied to a Picture row.
	 */
	public boolean updetePictureForUploadFlag(int pictureId, boolean uploadFlag, String fileId)
	{
		boolean bret = false;

		try
		{
			Dao<Picture, Integer> pictureDao = getHelper().getPictureDao();
			Picture picture = pictureDao.queryForId(pictureId);

			if (picture != null)
			{
				picture.setUploadFlag(uploadFlag);
				picture.setFileId(fileId);
				pictureDao.update(picture);
				bret = true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return bret;
	}

	/**
	 * Same read-modify-update, applied to the MoreInfo row that holds the trace file.
	 */
	public boolean updeteTraceFileIdForUploadFlag(int moreinfoId, boolean uploadFlag, String fileId)
	{
		boolean bret = false;

		try
		{
			Dao<MoreInfo, Integer> moreinfoDao = getHelper().getMoreInfoDao();
			MoreInfo moreInfo = moreinfoDao.queryForId(moreinfoId);

			if (moreInfo != null)
			{
				moreInfo.setUploadFlag(uploadFlag);
				moreInfo.setFileId(fileId);
				moreinfoDao.update(moreInfo);
				bret = true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return bret;
	}

	/**
	 * Same pattern for a Place row, storing the server tracepoint id instead of a file id.
	 */
	public boolean updatePlaceForUploadFlag(int placeId, boolean uploadFlag, String tracepointId)
	{
		boolean bret = false;

		try
		{
			Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
			Place place = placeDao.queryForId(placeId);

			if (place != null)
			{
				place.setUploadFlag(uploadFlag);
				place.setTracepointId(tracepointId);
				placeDao.update(place);
				bret = true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return bret;
	}

	/**
	 * Returns the stored file id only while the upload flag is set; a missing row or unset flag
	 * gives an empty string, and a set flag with no stored id returns whatever getFileId holds.
	 */
	public String getAudioServerFileId(int audioId)
	{
		String fileId = "";

		try
		{
			Dao<Audio, Integer> audioDao = getHelper().getAudioDao();
			Audio audio = audioDao.queryForId(audioId);

			if (audio != null)
			{
				boolean bUploadFlag = audio.getUploadFlag();

				if (bUploadFlag)
				{
					fileId = audio.getFileId();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return fileId;
	}

	/**
	 * Same flag-gated lookup as getAudioServerFileId, applied to a Picture row.
	 */
	public String getPictureServerFileId(int pictureId)
	{
		String fileId = "";

		try
		{
			Dao<Picture, Integer> pictureDao = getHelper().getPictureDao();
			Picture picture = pictureDao.queryForId(pictureId);

			if (picture != null)
			{
				boolean bUploadFlag = picture.getUploadFlag();

				if (bUploadFlag)
				{
					fileId = picture.getFileId();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return fileId;
	}

	/**
	 * Same flag-gated lookup, applied to a MoreInfo row's trace file id.
	 */
	public String getTraceFileServerFileId(int moreInfoId)
	{
		String fileId = "";

		try
		{
			Dao<MoreInfo, Integer> moreinfoDao = getHelper().getMoreInfoDao();
			MoreInfo moreInfo = moreinfoDao.queryForId(moreInfoId);

			if (moreInfo != null)
			{
				boolean bUploadFlag = moreInfo.getUploadFlag();

				if (bUploadFlag)
				{
					fileId = moreInfo.getFileId();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return fileId;
	}

	/**
	 * Same flag-gated lookup, returning the Place's tracepoint id.
	 */
	public String getPlaceServerTracepointId(int placeId)
	{
		String tracepointId = "";

		try
		{
			Dao<Place, Integer> placeDao = getHelper().getPlaceDao();
			Place place = placeDao.queryForId(placeId);

			if (place != null)
			{
				boolean bUploadFlag = place.getUploadFlag();

				if (bUploadFlag)
				{
					tracepointId = place.getTracepointId();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return tracepointId;
	}

	/**
	 * OpenHelperManager counts acquisitions; caching the result means this instance acquires the
	 * helper once, however many queries it runs.
	 */
	public DatabaseHelper getHelper()
	{
		if (databaseHelper == null)
		{
			databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}

		return databaseHelper;
	}
}
