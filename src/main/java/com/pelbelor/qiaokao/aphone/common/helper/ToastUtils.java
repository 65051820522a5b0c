/*
 * Shows short toasts on the application context, from either a string or a resource id. The plain
 * and centered string variants cut everything up to the first colon. showCustomToast and the
 * centered resource-id variant show the full text in the cus_toast layout at screen center.
 */
package com.pelbelor.qiaokao.aphone.common.helper;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.yhqk.aphone.R;

public class ToastUtils
{

	public static void showToast(int resId)
	{
		String msg = BaseApplication.get().getString(resId);
		showToast(msg);
	}

	public static void showToast(String msg)
	{
		// Show only the text after the first colon
		if (msg.contains(":"))
		{
			// For example, "E01:Network error" shows "Network error"; only the first colon counts,
			// so "a:b:c" shows "b:c".
			msg = msg.substring(msg.indexOf(":") + 1);
		}
		Toast.makeText(BaseApplication.get(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastCenter(String msg)
	{
		if (msg.contains(":"))
		{
			msg = msg.substring(msg.indexOf(":") + 1);
		}
		Toast toast = Toast.makeText(BaseApplication.get(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToastCenter(int resId)
	{
		String msg = BaseApplication.get().getString(resId);
		// Unlike the string overload, this goes through the custom layout and keeps any text
		// before a colon.
		showCustomToast(msg);
	}

	public static void showCustomToast(String msg)
	{
		Toast toast = new Toast(BaseApplication.get().getApplicationContext());
		View view = LayoutInflater.from(BaseApplication.get().getApplicationContext()).inflate(R.layout.cus_toast, null);
		TextView message = view.findViewById(R.id.msg);
		message.setText(msg);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

}
