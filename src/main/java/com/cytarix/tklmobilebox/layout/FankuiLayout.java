/*
 * Presents a feedback form with an e-mail field and a multi-line feedback field, and puts a send
 * button in the shared header that runs sendFree. sendFree checks the address with getEmail and
 * checks that the text is not empty. It then starts a LoadDataTask for the BoxService sendFeedback
 * call with the IMEI, push id, address, text, this app's package name and version, and the device
 * type. The task gets a CommonClass holder and listenOk, which reads the resulting CommonEntity
 * and shows a success or failure toast.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.AppPublicData;
import com.cytarix.tklmobilebox.common.LoadDataTask;
import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.entity.CommonClass;
import com.cytarix.tklmobilebox.entity.CommonEntity;
import com.cytarix.tklmobilebox.entity.HeadStat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FankuiLayout extends LinearLayout {
	float textsize=18f;
	private EditText etemail;
	private EditText etFree;
	OnClickListener sendFree = new OnClickListener() {			
		@Override
		public void onClick(View v) {
			String emailadd = etemail.getText().toString().trim();
			if (getEmail(emailadd)) {
				String freeMess = etFree.getText().toString().trim();
				// The text is trimmed first, so feedback made only of whitespace is rejected too.
				if (freeMess.length()<1) {
					MyMethods.ToastShow(getContext(), "请填写反馈的具体内容");
				} else {
				  final CommonClass commonClass=new CommonClass(CommonEntity.class);
				  OnClickListener listenOk = new OnClickListener() {					
						@Override
						public void onClick(View v) {
							if (commonClass!=null&&commonClass.getObj()!=null) {
								CommonEntity entity=(CommonEntity)commonClass.getObj();
								if (entity!=null&&entity.isSuccess()) {
									MyMethods.ToastShow(getContext(),"上传成功,感谢您的宝贵意见,我们将努力做到更好!");
									// Only the feedback is cleared on success; the e-mail address
									// stays for the next message.
									etFree.setText("");
								} else {
									MyMethods.ToastShow(getContext(),"上传失败,请稍后再试");
								}
							}
						}
					};
					String pkName=getContext().getPackageName();
					// Stays empty if the package lookup fails.
					String pkVersion ="";
					try {
						pkVersion=getContext().getPackageManager().getPackageInfo(pkName, 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				  LoadDataTask load=new LoadDataTask(getContext(), "正在加载...", "BoxService", "sendFeedback", commonClass, listenOk , null, null, true, false);
				  load.execute(AppPublicData.getImei(),AppPublicData.getPushId(),emailadd,freeMess,pkName,pkVersion,AppPublicData.getDeviceType());
				}
			} else {
				MyMethods.ToastShow(getContext(), "请输入正确的邮箱地址");
			}
		 }
	};
	
	private int screenW;

	public FankuiLayout(final MainBoxLayout mainBoxLayout,Context context){
		super(context);
		// This replaces the 18f default before any text view is created, since getFeeBackView runs
		// below.
		textsize=OMG.getBigTextSize();
		screenW=OMG.getScreenWidth();
		int padd=screenW/40;
		setPadding(padd, padd, padd, padd);
		ScrollView sv = new ScrollView(getContext());
		// getFeeBackView assigns etemail and etFree before the header and its send button are set,
		// so sendFree can rely on them.
		sv.addView(getFeeBackView());
		addView(sv,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		HeadStat headEty = new HeadStat("反馈意见", 0, null, "发送", null,sendFree);
		mainBoxLayout.setHeadStat(headEty);
					
	}
	private View getFeeBackView() {
		LinearLayout lay=new LinearLayout(getContext());
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setBackgroundResource(R.drawable.feeback);
		int padd=screenW/18;
		lay.setPadding(padd, padd*4/3, padd, padd);
		TextView tv1=new TextView(getContext());
		tv1.setTextColor(0xff000000);
		tv1.setText("联系方式(E-mail)");
		tv1.setTextSize(textsize);
		etemail = new EditText(getContext());
		etemail.setBackgroundResource(R.drawable.corner_tra);
		etemail.setHint("请输入E-mail");
		etemail.setTextSize(textsize);
		// Three fifths of the width, capped at 240 px: 320 gives 192, while 480 gives 288 and is
		// cut to 240.
		int etLen = screenW*3/5;
		if (etLen>240) {
			etLen=240;
		}
		etemail.setMinWidth(etLen);
		LinearLayout layfk = new LinearLayout(getContext());
		layfk.setOrientation(LinearLayout.VERTICAL);
		// A sixth of the width, capped at 80, e.g. 320 gives 53.
		int padLeft=screenW/6;
		if(padLeft>80)padLeft=80;
		layfk.setPadding(padLeft, 5, 0, 1);
		TextView tv2 = new TextView(getContext());
		tv2.setText("   反馈");
		tv2.setTextColor(0xff000000);
		tv2.setTextSize(textsize);
		etFree = new EditText(getContext());
		etFree.setTextSize(textsize);
		etFree.setBackgroundResource(R.drawable.corner_tra);
		etFree.setMinLines(8);
		etFree.setGravity(Gravity.TOP);
		layfk.addView(tv2);
		layfk.addView(etFree,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		lay.addView(tv1);
		lay.addView(etemail,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		lay.addView(layfk);
		return lay;
	}
	private static boolean getEmail(String line) {
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher m = p.matcher(line);
		return m.find();
	}
	
}
