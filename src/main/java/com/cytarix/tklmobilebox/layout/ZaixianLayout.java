/*
 * Shows a padded, scrollable page with two hotline entries and an image pinned to the right. It
 * also sets the header, whose right action opens a fixed web page in a browser. Each hotline view
 * carries a tag made of a display label, subKey and the digits to dial. callPhone splits that tag
 * at subKey: the label goes into a confirm dialog and the digits are dialled.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.BoxTools;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.entity.HeadStat;

public class ZaixianLayout extends LinearLayout{

	public ZaixianLayout(MainBoxLayout mainBoxLayout, Context context) {
		super(context);
		
		// Padding is a fortieth of the screen width; for example, 720 px gives 18 px on every
		// side.
		int padd = OMG.getScreenWidth()/40;
		this.setPadding(padd,padd, padd, padd);
		
		ScrollView sv = new ScrollView(getContext());
		LinearLayout lay = new LinearLayout(getContext());
		lay.setOrientation(VERTICAL);
		
		lay.addView(getMessLay());
		lay.addView(getPhoneLay());
		
		sv.addView(lay);
		this.addView(sv);
		
		OnClickListener rightClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The header's right action opens this page, preferring the stock browser
				// component.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://wap.service.example/tab1313/default.htm"));
                intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                BoxTools.startBrowser(getContext(), intent);
			}
		};
		HeadStat headEty = new HeadStat("在线服务", 0, null, "网页", null, rightClick);
		mainBoxLayout.setHeadStat(headEty);
	}

	/**
	 * Separates the shown label from the dialled digits in each tag, so it must not occur inside a
	 * label.
	 */
	String subKey="&$&";
	private View getMessLay() {
		// Integer division sets the padding: a 720 px screen gives 55 px sides, 73 px top (55*4/3)
		// and 68 px bottom (55*5/4).
		int padd = OMG.getScreenWidth()/13;
		LinearLayout lay = new LinearLayout(getContext());
		lay.setBackgroundResource(R.drawable.brameback);
		lay.setPadding(padd, padd*4/3, padd, padd*5/4);
		lay.setOrientation(VERTICAL);

		TextView tv1 = new TextView(getContext());
		tv1.setTextColor(Color.BLACK);
		tv1.setText("全国服务热线");
		tv1.setTextSize(OMG.getBigTextSize());
		tv1.setPadding(OMG.getScreenWidth()/30, 5, 0, 0);

		LinearLayout lay1 = new LinearLayout(getContext());
		lay1.setGravity(Gravity.CENTER);
		lay1.setBackgroundResource(R.drawable.telbtn);
		TextView tv11 = new TextView(getContext());
		tv11.setBackgroundResource(R.drawable.telbtn);
		tv11.setGravity(Gravity.CENTER);
		tv11.setTextColor(Color.BLACK);
		tv11.setText("95000");
		tv11.setTextSize(OMG.getBigTextSize());
		tv11.setTag("全国服务热线：95000"+subKey+"95000");
		tv11.setOnClickListener(callPhone);

		TextView tv2 = new TextView(getContext());
		tv2.setTextColor(Color.BLACK);
		tv2.setText("网上服务热线");
		tv2.setTextSize(OMG.getBigTextSize());
		tv2.setPadding(OMG.getScreenWidth()/30, 0, 0, 0);

		LinearLayout lay2 = new LinearLayout(getContext());
		lay2.setBackgroundResource(R.drawable.telbtn);
		lay2.setGravity(Gravity.CENTER);
		TextView tv21 = new TextView(getContext());
		tv21.setBackgroundResource(R.drawable.telbtn);
		tv21.setGravity(Gravity.CENTER);
		tv21.setTextColor(Color.BLACK);
		tv21.setText("400-000-0000");
		tv21.setTextSize(OMG.getBigTextSize());
		tv21.setGravity(Gravity.CENTER);
		// The digits after subKey drop the dashes shown in the label, so the tel: URI receives
		// plain digits.
		tv21.setTag("网上服务热线：400-000-0000"+subKey+"4000000000");
		tv21.setOnClickListener(callPhone);

		lay.addView(tv1);
		lay.addView(tv11);
		lay.addView(tv2);
		lay.addView(tv21);

		return lay;
	}

	private View.OnClickListener callPhone = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every tag must contain subKey; without it indexOf returns -1 and substring throws.
			final String mess = v.getTag().toString();
			OMG.getDialogBox().showAlertDialog("系统提示", mess.substring(0,mess.indexOf(subKey)), "拨打",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The number is everything after the first occurrence of subKey.
					String num = mess.substring(mess.indexOf(subKey)+subKey.length(),mess.length());
					// ACTION_CALL places the call directly rather than opening the dialler, which
					// requires the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+num));
					getContext().startActivity(intent);           
				}
			}, "取消", null);
		}
	};

	private View getPhoneLay(){
		RelativeLayout layphone = new RelativeLayout(getContext());
		ImageView iv = new ImageView(getContext());
		iv.setBackgroundResource(R.drawable.telimage);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pins the image to the right edge of its row.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layphone.addView(iv,params);
		return layphone;
	}
	
}
