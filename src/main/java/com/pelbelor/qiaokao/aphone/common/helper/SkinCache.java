/*
 * Keeps the skin list in memory and in shared preferences under "cache_skin", and queues
 * background image downloads for image skins. saveSkins sets each skin's local paths, stores the
 * JSON, replaces the in-memory list and then queues downloads. getSkins restores the list from
 * preferences on first use, while getSkinById reads only the in-memory field and falls back to a
 * white color skin with id -1. Local files are named from the last URL segment without its
 * extension, all in one skin folder.
 */
package com.pelbelor.qiaokao.aphone.common.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.tsdvideo.entity.RspSkin;
import zhl.common.utils.DensityUtils;

import java.io.File;
import java.util.List;

public class SkinCache
{

	private static List<RspSkin> skins;

	public static void saveSkins(List<RspSkin> newSkins)
	{
		for (RspSkin skin : newSkins)
		{
			// Local paths are set before serializing, so the stored JSON carries them too.
			skin.back_img_local_path = getLocalPath(skin.back_img_url);
			skin.back_img_local_path_landspace = getLocalPath(skin.back3_img_url);
		}
		String json = new Gson().toJson(newSkins);
		SpUtils.putString(BaseApplication.get(), "cache_skin", json);
		skins = newSkins;
		downloadSkinImages(newSkins);
	}

	public static List<RspSkin> getSkins()
	{
		if (skins == null)
		{
			Gson gson = new Gson();
			String json = SpUtils.getString(BaseApplication.get(), "cache_skin");
			if(json != null)
			{
				skins = gson.fromJson(json, new TypeToken<List<RspSkin>>()
				{
				}.getType());
			}
		}
		return skins;
	}

	public static RspSkin getSkinById(int id)
	{
		// This reads the field directly, so until saveSkins or getSkins has filled it, every id
		// gets the default skin.
		if (skins == null || skins.size() == 0)
		{
			return createDefaultSkin();
		}
		else
		{
			// id 0 selects the first cached skin
			if (id == 0)
			{
				return skins.get(0);
			}
			for (RspSkin skin : skins)
			{
				if (skin.id == id)
				{
					return skin;
				}
			}
			return createDefaultSkin();
		}
	}

	public static RspSkin createDefaultSkin()
	{
		RspSkin skin = new RspSkin();
		skin.type = RspSkin.SKIN_TYPE_COLOR;
		skin.back_img_color = "#ffffff";
		skin.id = -1;
		return skin;
	}

	private static void downloadSkinImages(List<RspSkin> newSkins)
	{
		for (RspSkin skin : newSkins)
		{
			if (skin.type == RspSkin.SKIN_TYPE_IMAGE)
			{
				File file = new File(getLocalPath(skin.back_img_url));
				// Both images go into the same skin folder from getLocalPath, so creating it here
				// covers the landscape file too.
				if (!file.getParentFile().exists())
				{
					file.getParentFile().mkdirs();
				}
				// Files already on disk are not queued again.
				if (!file.exists())
				{
					DownloadManager.getInstance().addTask(new com.android.volley.toolbox.FileDownloadRequest(skin.back_img_url, file.getPath(), null, null));
				}
				File landscapeFile = new File(getLocalPath(skin.back3_img_url));
				if (!landscapeFile.exists())
				{
					DownloadManager.getInstance().addTask(new com.android.volley.toolbox.FileDownloadRequest(skin.back3_img_url, landscapeFile.getPath(), null, null));
				}
			}
		}
	}

	private static String getFileName(String url)
	{
		// A dot only before the last slash (in the host) is no extension.
		int index = url.lastIndexOf(".");
		index = index == -1 || index < url.lastIndexOf("/") ? url.length() : index;
		return url.substring(url.lastIndexOf("/") + 1, index);
	}

	public static String getLocalPath(String fileUrl)
	{
		return DensityUtils.getRootPath() + "/zhlyhqkstu/tsd/skin/" + getFileName(fileUrl);
	}

}
