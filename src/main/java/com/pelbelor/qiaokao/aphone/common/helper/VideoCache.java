/*
 * Builds local paths under one root for the images, audio, databases and videos of video entities,
 * deletes an entity's files, and keeps a running cache size total. Images and videos are named by
 * the URL's file name without its extension, while audio and database files are named by the task
 * video id. The size total lives in a static field mirrored to preferences under
 * "video_cache_size", and each add, reduce and clear writes it back at once.
 */
package com.pelbelor.qiaokao.aphone.common.helper;

import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import zhl.common.utils.DensityUtils;

public class VideoCache
{

	private static long	cacheSize;

	public static void deleteEntityFiles(VideoEntity ve)
	{
		// Only the answer image is skipped when its URL is empty; the content image, audio and
		// database files are deleted on every call.
		if (!TextUtils.isEmpty(ve.answer_combine_image_url))
		{
			FileCleaner.delete(getImagePath(ve.answer_combine_image_url));
		}
		FileCleaner.delete(getImagePath(ve.content_combine_image_url));
		FileCleaner.delete(getAudioPath(ve.task_video_id));
		FileCleaner.delete(getDbPath(ve.task_video_id));
	}

	public static String getFileNameWithoutExt(String imageUrl)
	{
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		int index = fileName.lastIndexOf(".");
		if (index == -1)
		{
			return fileName;
		}
		else
		{
			return fileName.substring(0, index);
		}
	}

	public static String getImagePath(String imageUrl)
	{
		return DensityUtils.getRootPath() + "/zhlyhqkstu/tsd/image/" + getFileNameWithoutExt(imageUrl);
	}

	public static String getImageFilePath(String fileName)
	{
		return DensityUtils.getRootPath() + "/zhlyhqkstu/tsd/image/" + fileName;
	}

	public static String getAudioPath(int id)
	{
		return DensityUtils.getRootPath() + "/zhlyhqkstu/tsd/audio/" + id;
	}

	public static String getDbPath(int id)
	{
		return DensityUtils.getRootPath() + "/zhlyhqkstu/tsd/db/" + id;
	}

	public static String getVideoPath(String url)
	{
		return DensityUtils.getRootPath() + "/zhlyhqkstu/tsd/video/" + getFileNameWithoutExt(url);
	}

	/**
	 * Each change starts from the stored total (getCacheSize loads it after a restart) and is
	 * written straight to preferences, so the stored value tracks the running total.
	 */
	public static void addCacheSize(long size)
	{
		cacheSize = getCacheSize() + size;
		saveCacheSize(cacheSize);
	}

	public static void reduceCacheSize(long size)
	{
		cacheSize = getCacheSize() - size;
		// For example, a total of 100 reduced by 150 is stored as 0, not -50.
		if (cacheSize < 0)
		{
			cacheSize = 0;
		}
		saveCacheSize(cacheSize);
	}
	
	public static void clearCacheSize()
	{
		cacheSize = 0;
		saveCacheSize(cacheSize);
	}

	private static void saveCacheSize(long size)
	{
		SpUtils.putLong(BaseApplication.get(), "video_cache_size", size);
	}

	public static long getCacheSize()
	{
		// A zero value means not yet loaded from preferences
		if (cacheSize == 0)
		{
			cacheSize = SpUtils.getLong(BaseApplication.get(), "video_cache_size", 0L);
		}
		return cacheSize;
	}
}
