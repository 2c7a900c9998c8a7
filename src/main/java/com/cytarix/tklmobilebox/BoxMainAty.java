/*
 * Runs the app's main screen. onCreate loads the device data, builds the shared slide animations
 * and registers the network and install receivers, then shows a MainBoxLayout. The layout, through
 * this activity, hands downloaded APKs to the system installer and refreshes its lists by package
 * name. The back key steps the layout back through its pages, and an exit confirmation on the last
 * page unregisters both receivers and ends the process.
 */
package com.cytarix.tklmobilebox;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.cytarix.tklmobilebox.common.AppPublicData;
import com.cytarix.tklmobilebox.common.BoxTools;
import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.entity.AppListItemEntity;
import com.cytarix.tklmobilebox.layout.MainBoxLayout;
import com.cytarix.tklmobilebox.layout.NewsWebViewLayout;
import com.cytarix.tklmobilebox.layout.widget.InstallationBroadcast;
import com.cytarix.tklmobilebox.layout.widget.NetCheckReceiver;

import java.io.File;

public class BoxMainAty extends Activity
{
	private static final String	SDCARD_ROOT_PATH	= Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * TKLAPPPATH resolves to the external storage root plus "/Insurer/box/apk/", the directory
	 * remAPK clears.
	 */
	private static final String	TKLPATH				= SDCARD_ROOT_PATH + File.separator + "Insurer" + File.separator + "box";

	private static final String	TKLAPPPATH			= TKLPATH + File.separator + "apk" + File.separator;

	MainBoxLayout boxLay;

	LinearLayout lay;

	/**
	 * Gets what=0 when a path to delete does not exist and what=1 after each delete; both cases do
	 * nothing yet.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0://文件或文件夹不存在

					break;
				case 1://删除成功

					break;
				default:
					break;
			}

		}
	};

	File file = null;

	/**
	 * Deletes depth-first, children before their directory, and posts 1 after each delete call
	 * whatever delete() returns; a folder holding two files posts three 1 messages.
	 */
	public void DeleteFile(File file)
	{
		if (!file.exists())
		{
			mHandler.sendEmptyMessage(0);
		} else
		{
			if (file.isFile())
			{
				file.delete();
				mHandler.sendEmptyMessage(1);
			} else if (file.isDirectory())
			{
				File[] childFile = file.listFiles();
				// listFiles gives null when the directory cannot be read, which is handled like an
				// empty folder.
				if (childFile == null || childFile.length == 0)
				{
					file.delete();
					mHandler.sendEmptyMessage(1);
					return;
				}
				for (File f : childFile)
				{
					DeleteFile(f);
				}
				file.delete();
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		OMG.init(this);
		initCommonData();
		initAnimation();

		// context must be set before getMainView and the receiver registrations, which both use
		// it.
		context = this;

		NetCheckReceiver.registerReceiver(context);
		InstallationBroadcast.registerReceiver(this);

		boxtool = new BoxTools(this);

		setContentView(getMainView());

		// The constructor queries storage paths and sizes right away; the instance is not kept.
		new MyTestClass(context);

	}

	/**
	 * The cached news pages hold this activity, so they go with it; a new one makes its own.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		NewsWebViewLayout.webs.clear();
	}

	private void remAPK()
	{
		File file = new File(TKLAPPPATH);
		DeleteFile(file);

	}

	private void initCommonData()
	{
		AppPublicData.searchImei(this);

	}

	private View getMainView()
	{

		boxLay =new MainBoxLayout(context);

		return boxLay;
	}

	/**
	 * Offsets are fractions of the animated view's own size, over 300 ms: leftIn slides in from
	 * the right edge (x 1.0 to 0), leftOut leaves to the right, rightIn and rightOut use -1.0 for
	 * the left side, and the bottom pair move on y. The static ones are replaced on each onCreate.
	 */
	private void initAnimation()
	{
		long duration = 300;

		defaultAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		defaultAnimation.setDuration(duration);
		leftInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		leftInAnimation.setDuration(duration);
		leftOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		leftOutAnimation.setDuration(duration);
		rightInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		rightInAnimation.setDuration(duration);
		rightOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		rightOutAnimation.setDuration(duration);
		bottomInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		bottomInAnimation.setDuration(duration);
		bottomOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		bottomOutAnimation.setDuration(duration);
	}

	/**
	 * Only the positive button ends the app; the null listener lets the other button just close
	 * the dialog.
	 */
	private void exit()
	{

		MyMethods.AlertDialog(context, "是否退出" + getString(R.string.app_name) + "?", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finishandkill();
			}
		}, null);

	}

	/**
	 * Receivers are unregistered before killProcess, because once the process is killed the normal
	 * teardown in onDestroy may not get to run.
	 */
	private void finishandkill()
	{
		NetCheckReceiver.unregisterReceiver(context);
		InstallationBroadcast.unregisterReceiver(context);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * Request code sent with the installer intent.
	 */
	private static final int	APPCHENGE	= 100;
	public AppListItemEntity	itemEty;

	public BoxTools				boxtool;

	/**
	 * Keeps the item and, if the APK exists, opens the system package installer on it; a missing
	 * file only resets the file field, and any exception clears the item's saved APK path.
	 */
	public void openFile(AppListItemEntity itemEty, String filepath)
	{

		this.itemEty = itemEty;

		try
		{
			file = new File(filepath);

			if (file.exists())
			{

				Intent intent = new Intent();
				// NEW_TASK lets the installer open in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);// "android.intent.action.VIEW"
				Uri uri = Uri.fromFile(file);

				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivityForResult(intent, APPCHENGE);

			} else
			{
				file = null;
			}

		} catch (Exception e)
		{
			itemEty.setApkSavaPath(null);
			e.printStackTrace();
		}

	}

	private Context	context;

	public static Animation	defaultAnimation;

	public static Animation	leftInAnimation;

	public static Animation	leftOutAnimation;

	public static Animation	rightInAnimation;

	public static Animation	rightOutAnimation;

	private Animation	bottomInAnimation;

	private Animation	bottomOutAnimation;

	public static String	allAppPackages	= "";

	/**
	 * Updates the three lists for the given package; before the layout is built this does nothing.
	 */
	public void refreshList(String apppackage)
	{
		MyMethods.SystemPrint("ffffffffffffffffffffffffffffffffffffffffffffffffff");
		if (boxLay != null)
		{
			boxLay.freshUplistView(apppackage);

			boxLay.freshShareListView(apppackage);

			boxLay.freshTKListView(apppackage);
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = true;
		// Only the first back event of a press is handled here; held-key repeats go to the default
		// handler. The layout returns "exit" when there is no earlier page, and then the exit
		// confirmation is shown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			String ret = boxLay.showPrevious();
			if ("exit".equals(ret))
			{
				exit();
			}
		} else
		{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
