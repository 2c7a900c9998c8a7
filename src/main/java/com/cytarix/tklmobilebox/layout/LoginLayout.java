/*
 * Builds the login form in code: user and password fields, an agent toggle that shows or hides a
 * branch spinner, and a login button. The toggle state (keycur) and spinner choice (comcur) decide
 * loginType. gotoLogin sends loginType with the credentials, IMEI and device type to "checkLogin"
 * through LoadDataTask. The listenOk callback handed to that task clears the password and sets the
 * static isLogined and ybname. It also stores and saves the returned app list on the MainBoxLayout
 * and hides the bottom bar's login control.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytarix.tklmobilebox.BoxMainAty;
import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.AppPublicData;
import com.cytarix.tklmobilebox.common.FreshDataMethod;
import com.cytarix.tklmobilebox.common.LoadDataTask;
import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.entity.AppEntity;
import com.cytarix.tklmobilebox.entity.CommonClass;
import com.cytarix.tklmobilebox.entity.CompanyNameNo;
import com.cytarix.tklmobilebox.entity.HeadStat;
import com.cytarix.tklmobilebox.layout.widget.SpinEntity;

import java.util.ArrayList;
import java.util.List;

public class LoginLayout extends LinearLayout {
	public static boolean isLogined = false;
	/**
	 * Holds "user\tpass" after a YB-type login and a lone tab otherwise; listenOk rewrites it on
	 * each login.
	 */
	public static String ybname = "\t"; 
	float textsize = 18;
	MainBoxLayout mainBoxLayout;
	private EditText etUser; // 用户名
	private EditText etPass;// 密码
	private int screenW;
	private LinearLayout companyLay;
	/**
	 * keyNo and keyYes are the two agent toggle states. keycur mirrors the last state passed to
	 * setbackview, and gotoLogin reads it.
	 */
	private int keyNo = 0;
	private int keyYes = 1;
	private int keycur = 0;
	/**
	 * Written by the spinner listener; gotoLogin clears it for OA logins so no branch is sent.
	 */
	private String comcur = "";
	/**
	 * Holds one of USEROA, USERYB or USERGX, chosen in gotoLogin and sent as the fourth task
	 * argument.
	 */
	public String loginType = "0";
	public static String USEROA = "0";
	public static String USERYB = "1";
	public static String USERGX = "2";

	public LoginLayout(MainBoxLayout mainBoxLayout, Context context) {
		super(context);
		this.mainBoxLayout = mainBoxLayout;

		setGravity(Gravity.CENTER);
		textsize = OMG.getBigTextSize();
		screenW = OMG.getScreenWidth();
		// Padding scales with screen width, e.g. 720 px gives 720 / 40 = 18 px on each side.
		int padd = screenW / 40;
		setPadding(padd, padd, padd, padd);
		// getMainView must run here, before anything else touches companyLay, because companyLay
		// is created inside it.
		addView(getMainView());
		HeadStat headEty = new HeadStat(null, R.drawable.headlogo, null, null,
				null, null);
		mainBoxLayout.setHeadStat(headEty);
	}

	private View getMainView() {
		// Must be created before setbackview is called further down, since setbackview changes
		// this layout's visibility.
		companyLay = new LinearLayout(getContext());
		// lp1 and lp2 are shared by the user, password and branch rows, so changing them changes
		// all three rows.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 4);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		ScrollView sv = new ScrollView(getContext());
		LinearLayout lay = new LinearLayout(getContext());
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setBackgroundResource(R.drawable.brameback);
		int padd = screenW / 13;
		// For a 720 px screen, padd is 55, giving 73 px top (55*4/3) and 68 px bottom (55*5/4)
		// after integer division.
		lay.setPadding(padd, padd * 4 / 3, padd, padd * 5 / 4);

		TextView tvtitle = new TextView(getContext());
		tvtitle.setBackgroundResource(R.drawable.loginback);
		tvtitle.setGravity(Gravity.CENTER);
		tvtitle.setTextSize(textsize);
		tvtitle.setTextColor(Color.WHITE);
		tvtitle.setText("企业员工登录");
		// Overrides the size set above, so the title ends up 3 units larger than the other text.
		tvtitle.setTextSize(textsize + 3);
		int padd30 = screenW / 30;
		int padd50 = screenW / 50;
		LinearLayout laytv1 = new LinearLayout(getContext());
		laytv1.setGravity(Gravity.CENTER);
		TextView tv1 = new TextView(getContext());
		tv1.setBackgroundResource(R.drawable.userimage);
		laytv1.addView(tv1);
		etUser = new EditText(getContext());
		etUser.setSingleLine();
		etUser.setBackgroundResource(R.drawable.corner_tra);
		etUser.setHint(" 用户  ");
		etUser.setTextSize(textsize);
		LinearLayout layuser = new LinearLayout(getContext());
		layuser.setOrientation(LinearLayout.HORIZONTAL);
		layuser.addView(laytv1, lp1);
		layuser.addView(etUser, lp2);
		layuser.setPadding(padd30, padd50, padd30, padd50);

		LinearLayout laytv2 = new LinearLayout(getContext());
		laytv2.setGravity(Gravity.CENTER);
		ImageView tv2 = new ImageView(getContext());
		tv2.setBackgroundResource(R.drawable.passimage);
		laytv2.addView(tv2);
		etPass = new EditText(getContext());
		etPass.setSingleLine();
		etPass.setTextSize(textsize);
		etPass.setBackgroundResource(R.drawable.corner_tra);
		etPass.setHint(" 密码");
		etPass.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout laypass = new LinearLayout(getContext());
		laypass.setOrientation(LinearLayout.HORIZONTAL);
		laypass.addView(laytv2, lp1);
		laypass.addView(etPass, lp2);
		laypass.setPadding(padd30, padd50, padd30, padd50);
		RelativeLayout laydaili = new RelativeLayout(getContext());
		TextView dailiTv = new TextView(getContext());
		dailiTv.setTextColor(Color.BLACK);
		dailiTv.setTextSize(textsize);
		dailiTv.setText("代理人登录");
		TextView dailicb = new TextView(getContext());
		// Starts in the keyNo state, so the branch row is hidden and a login defaults to OA until
		// the toggle is tapped.
		setbackview(dailicb, keyNo);
		dailicb.setOnClickListener(dailiclick);
		RelativeLayout.LayoutParams relp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		relp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		laydaili.addView(dailiTv, relp);

		RelativeLayout.LayoutParams relp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		relp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		laydaili.addView(dailicb, relp1);

		laydaili.setPadding(padd30, padd50, padd30, padd50);

		TextView companytv = new TextView(getContext());
		companytv.setTextSize(textsize);
		companytv.setTextColor(Color.BLACK);
		companytv.setText("分公司");
		companytv.setGravity(Gravity.CENTER);
		companytv.setSingleLine();
		final Spinner companyspin = new Spinner(getContext());
		ArrayAdapter<SpinEntity> adapter = new ArrayAdapter<SpinEntity>(
				getContext(),
				android.R.layout.simple_spinner_item, getSpinValue());
		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		companyspin.setAdapter(adapter);
		companyspin
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads the item from the spinner itself rather than from position; both
						// refer to the same selection.
						comcur = ((SpinEntity) companyspin.getSelectedItem())
								.getValue();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		companyLay.addView(companytv, lp1);
		companyLay.addView(companyspin, lp2);
		companyLay.setPadding(padd30, padd50, padd30, padd50);

		Button loginbtn = new Button(getContext());
		LinearLayout laylogin = new LinearLayout(getContext());
		laylogin.setGravity(Gravity.CENTER);
		loginbtn.setText("    登  录    ");
		loginbtn.setOnClickListener(loginclick);
		loginbtn.setTextSize(textsize);
		laylogin.addView(loginbtn);
		laylogin.setPadding(padd30, 0, padd30, padd30);

		lay.addView(tvtitle);
		lay.addView(layuser);
		lay.addView(laypass);
		lay.addView(laydaili);
		lay.addView(companyLay);
		lay.addView(laylogin);
		sv.addView(lay);
		return sv;
	}

	View.OnClickListener loginclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			gotoLogin();
		}
	};
	View.OnClickListener dailiclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is always an Integer here, because setbackview sets it before this listener
			// is attached.
			int cu = (Integer) v.getTag();
			if (cu == keyNo) {
				setbackview((TextView) v, keyYes);
			} else {
				setbackview((TextView) v, keyNo);
			}
		}
	};

	/**
	 * The parameter shadows the field of the same name, so the state is compared against
	 * this.keyNo. It sets the tag, keycur, the check image and branch row visibility together, so
	 * they stay in step.
	 */
	private void setbackview(TextView dailicb, int keyNo) {
		dailicb.setTag(keyNo);
		keycur=keyNo;
		if (keyNo == this.keyNo) {
			dailicb.setBackgroundResource(R.drawable.select_no);
			companyLay.setVisibility(View.GONE);
		} else {
			dailicb.setBackgroundResource(R.drawable.select_yes);
			companyLay.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Pairs companyNos[i] with companyNames[i] by index. The count comes from companyNames, so
	 * companyNos must be at least as long.
	 */
	List<SpinEntity> getSpinValue() {
		List<SpinEntity> companyList = new ArrayList<SpinEntity>();
		int len = CompanyNameNo.companyNames.length;
		for (int i = 0; i < len; i++) {
			SpinEntity ct = new SpinEntity(CompanyNameNo.companyNos[i],
					CompanyNameNo.companyNames[i]);
			companyList.add(ct);
		}
		return companyList;
	}

	protected void gotoLogin() {
		final String user = etUser.getText().toString().trim();
		final String pass = etPass.getText().toString().trim();
		// Both trimmed values must be non-empty; otherwise a toast is shown and no request is
		// made.
		if (MyMethods.isStrNull(user) || MyMethods.isStrNull(pass)) {
			MyMethods.ToastShow(getContext(), "请输入用户名密码");
			return;
		}
		// 非代理人为OA登录；代理人未选分公司为YB登录，否则为GX登录
		if (keycur == keyNo) {
			comcur = "";
			loginType = USEROA;
		} else {
			if ("".equals(comcur)) {
				loginType = USERYB;
			} else {
				loginType = USERGX;
			}

		}
		// Receives the parsed AppEntity from the task, and listenOk reads it back through getObj.
		final CommonClass commonClass = new CommonClass(AppEntity.class);
		View.OnClickListener listenOk = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the password, so the user name stays filled in for the next login.
				etPass.setText("");
				isLogined = true;
				if (loginType.equals(USERYB)) {
					// E.g. user "a" and pass "b" give "a\tb"; the other login types reset it to
					// "\t".
					ybname = user + '\t' + pass;
				} else {
					ybname = "\t";
				}
				// The app list is stored on mainBoxLayout before saveAppInfo is called, because
				// that call is passed mainBoxLayout.tkAppEntitys.
				mainBoxLayout.tkAppEntitys = ((AppEntity) commonClass.getObj())
						.getGeneralAppList();
				FreshDataMethod.saveAppInfo(getContext(),
						mainBoxLayout.tkAppEntitys, "002");
				// The cast assumes this layout was built with a BoxMainAty as its context.
				FreshDataMethod.inUnAppInfo((BoxMainAty) getContext(),
						(AppEntity) commonClass.getObj());
				mainBoxLayout.tvBottom.setHideLogin();
			}
		};
		LoadDataTask loadTask = new LoadDataTask(getContext(), "正在加载...",
				"BoxService", "checkLogin", commonClass, listenOk, null, null,
				true, false);
		// Argument order is user, pass, comcur, loginType, IMEI, device type. It must keep
		// matching what checkLogin expects.
		loadTask.execute(user, pass, comcur, loginType,
				AppPublicData.getImei(), AppPublicData.getDeviceType());
	}
}
