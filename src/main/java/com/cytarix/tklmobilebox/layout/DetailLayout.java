/*
 * Builds a scrollable detail page for one app entity and sets the shared header to a detail title
 * with a back button that calls showPrevious on the MainBoxLayout. The caller passes in its
 * existing download button and icon view. initForm detaches them from their former parent and
 * reuses them in the top section, beside the name, version, size, download count and system
 * requirements. Below come an optional update-notes section, the description and the screenshots
 * from ResourceLayout, all inside a ScrollViewCustom.
 */
package com.cytarix.tklmobilebox.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.common.OMG;
import com.cytarix.tklmobilebox.common.Tools;
import com.cytarix.tklmobilebox.entity.AppListItemEntity;
import com.cytarix.tklmobilebox.entity.HeadStat;
import com.cytarix.tklmobilebox.layout.widget.ScrollViewCustom;

public class DetailLayout extends RelativeLayout {
	int detailgraycolor=0xff6a6a6a;
	int padd=12;
	RelativeLayout.LayoutParams fw = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);	
	Context context;
	Button tvBtn;
	TextView imageIcon;
	Drawable defaultdra;
	AppListItemEntity itemEty;

	public DetailLayout(final MainBoxLayout mainBoxLayout,Context context,Button tvBtn,TextView imageIcon,AppListItemEntity appListItemEntity,Drawable defaultdra) {
		super(context);
		// A fortieth of the screen width, e.g. 480 px gives 12. setIndexStyle keeps using this
		// field value, because initForm changes only its own local padd.
		padd=OMG.getScreenWidth()/40;
		this.setPadding(padd, padd, padd, padd);
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.context=context;
		this.tvBtn = tvBtn;
		this.imageIcon = imageIcon;
		this.defaultdra = defaultdra;
		this.itemEty=appListItemEntity;
		// The form is built before the header is set, and initForm reads the fields assigned
		// above.
		addView(initForm());
		View.OnClickListener leftClick = new OnClickListener() {			
			@Override
			public void onClick(View v) {
				mainBoxLayout.showPrevious();
			}
		};
		HeadStat headEty = new HeadStat("详        细", 0,"返回",null,leftClick, null);
		mainBoxLayout.setHeadStat(headEty);
	}

	private View initForm() {
		ScrollViewCustom sv = new ScrollViewCustom(context, null);
		sv.setBackgroundResource(R.drawable.brameback);
		sv.setLayoutParams(fw);
		LinearLayout itemLL = new LinearLayout(getContext());
		// This local shadows the field; the top and bottom padding use 13/10 and 11/10 of it, so
		// 12 becomes 15 and 13.
		int padd=OMG.getScreenWidth()/40;
		itemLL.setPadding(padd, padd*13/10, padd, padd*11/10);
		itemLL.setOrientation(LinearLayout.VERTICAL);

		LinearLayout topLay = new LinearLayout(context);
		topLay.setOrientation(LinearLayout.HORIZONTAL);
		topLay.setGravity(Gravity.TOP);
		LinearLayout topLeftLay = new LinearLayout(context);
		try {
			// A null entity drawable falls back to defaultdra. If scaling throws, Tools.RemoveIcon
			// is called and the icon keeps whatever background it had.
			imageIcon.setBackgroundDrawable(OMG.setWidthfor(80, itemEty.getDrawable()== null? 
				defaultdra : itemEty.getDrawable()));
		} catch (Exception e) {
			Tools.RemoveIcon(getContext(), itemEty);
		}
		// Only the local changes here: the icon and the right column now use an eightieth of the
		// width, e.g. 6 px at 480.
		padd=OMG.getScreenWidth()/80;
		imageIcon.setPadding(padd, padd, padd, padd);
		// A view can have only one parent, so the old parent is cleared first. This removes all of
		// that parent's children, not just the icon, and the parent must be a LinearLayout for the
		// cast to work.
		if (imageIcon.getParent()!=null) {
			((LinearLayout)imageIcon.getParent()).removeAllViews();
		}
		topLeftLay.addView(imageIcon);
		itemEty.setDetailImage(imageIcon);
		LinearLayout topRightLay = new LinearLayout(context);
		topRightLay.setOrientation(LinearLayout.VERTICAL);
		topRightLay.setPadding(padd, 0, padd, 0);
		LinearLayout rightTopLay = new LinearLayout(context);
		rightTopLay.setOrientation(LinearLayout.HORIZONTAL);
		TextView itemName = new TextView(getContext());	
		itemName.setTextColor(0xff000000);
		// The trailing spaces leave a gap between the name and the button that follows it.
		itemName.setText(itemEty.getGeneralEty().getAppName()+"     ");
		itemName.setSingleLine(true);
		itemName.setEllipsize(TextUtils.TruncateAt.END);
		itemName.setTextSize(OMG.getBigTextSize());
		tvBtn.setBackgroundResource(R.drawable.downbtn);
		tvBtn.setGravity(Gravity.CENTER);
		tvBtn.setMinWidth(70);
		// The entity travels with the button as its tag.
		tvBtn.setTag(itemEty);
		if (tvBtn.getParent()!=null) {
			((LinearLayout) tvBtn.getParent()).removeAllViews();
		}
		rightTopLay.addView(itemName);
		rightTopLay.addView(tvBtn);

		TextView tvVersion = new TextView(context);
		tvVersion.setTextColor(detailgraycolor);
		// The labels read version and size, then download count on a second line.
		tvVersion.setText("版本:" + itemEty.getNewVersion() + "    大小:"
				+ itemEty.getAppChangeSize()+"\n下载次数："+itemEty.getGeneralEty().getDownLoadTimes());
		LinearLayout xtLay = new LinearLayout(context);
		xtLay.setOrientation(LinearLayout.HORIZONTAL);
		TextView tvxtyq = new TextView(context);
		tvxtyq.setTextColor(detailgraycolor);
		tvxtyq.setText("系统要求：");
		TextView tvxtyqDetail = new TextView(context);
		tvxtyqDetail.setTextColor(detailgraycolor);
		tvxtyqDetail.setText(itemEty.getGeneralEty().getAppSupport());
		xtLay.addView(tvxtyq);
		xtLay.addView(tvxtyqDetail);
		topRightLay.addView(rightTopLay);
		topRightLay.addView(tvVersion);
		topRightLay.addView(xtLay);
		topLay.addView(topLeftLay);
		topLay.addView(topRightLay);
		itemLL.addView(topLay);
		// The update-notes heading and text appear only when MyMethods.isStrNull reports the
		// update description as non-empty.
		if (!MyMethods.isStrNull(itemEty.getGeneralEty().getUpdateDiscription())) {
			TextView tvUpdesc = new TextView(context);
			TextView tvUpdescDetail = new TextView(context);
			tvUpdescDetail.setTextColor(detailgraycolor);
			tvUpdesc.setText("更新内容");
			setIndexStyle(tvUpdesc);
			tvUpdescDetail.setText(itemEty.getGeneralEty().getUpdateDiscription());
			itemLL.addView(tvUpdesc);
			itemLL.addView(tvUpdescDetail);
		}
		TextView tvContentdesc = new TextView(context);
		TextView tvContentdescDetail = new TextView(context);
		tvContentdescDetail.setTextColor(detailgraycolor);
		tvContentdesc.setText("内容简介");
		setIndexStyle(tvContentdesc);
		tvContentdescDetail.setText(itemEty.getGeneralEty().getDisctription());
		itemLL.addView(tvContentdesc);
		itemLL.addView(tvContentdescDetail);
		TextView tvJietu = new TextView(context);
		tvJietu.setText("软件截图");
		setIndexStyle(tvJietu);
		itemLL.addView(tvJietu);
		itemLL.addView(getJietuView(),new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		sv.addView(itemLL,fw);
		return sv;
	}
	private void setIndexStyle(TextView tvUpdesc) {
		tvUpdesc.setTextSize(OMG.getNomalTextSize()+2);
		tvUpdesc.setTextColor(0xffff8000);
		tvUpdesc.setPadding(0, padd, 0, 1);
	}

	private View getJietuView() {
		ResourceLayout jietuLay = new ResourceLayout(context, itemEty
			.getGeneralEty().getResourceList());
		return jietuLay;
	}
	
}
