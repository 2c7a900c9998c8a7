/*
 * Same web view, but on releases newer than Donut it also turns on overview mode, printing any
 * VerifyError instead of failing.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.os.Build;

public class OtherWebViewUp4 extends OtherWebView4
{
	public OtherWebViewUp4(Context context, String url,String title)
	{
		super(context, url,title);
		try
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
			{
				getSettings().setLoadWithOverviewMode(true);
			}
		}
		catch (VerifyError e)
		{
			e.printStackTrace();
		}

	}

}
