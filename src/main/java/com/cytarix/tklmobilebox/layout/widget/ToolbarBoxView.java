/*
 * Builds a row of equally wide buttons from a list of OptionStyle entries and tracks which one is
 * selected. Callers add styles, then call create, which makes one OptionLayout per slot; when
 * hideindex is zero or more, the style at that index gets no slot and later styles move down one.
 * Each button's touch shows the pressed look on down and selects on up; setSelectOption redraws
 * the old slot as normal and the new one as selected, then reports the slot to
 * OnToolbarClickListener. getSelectedPosition maps a slot back to its style index.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytarix.tklmobilebox.R;
import com.cytarix.tklmobilebox.common.OMG;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击切换的按钮布局
 */
public class ToolbarBoxView extends LinearLayout implements View.OnTouchListener
{
	/**
	 * 固定布局方式
	 */
	private LinearLayout.LayoutParams lpEqually;
	/**
	 * 无效位置
	 */
	public static final int NO_SELECTED = -1;

	/**
	 * Shared by every OptionLayout: weights 1 and 2 give the image row twice the spare height of
	 * the text row. Each new OptionLayout resets lp2's margins on this same object.
	 */
	static LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT, 1);
	static LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT, 2);

	/**
	 * Styles in index order; slots read from it through hideindex, so its order decides what each
	 * button shows.
	 */
	private List<OptionStyle> styles;
	private Context context;
	private OnToolbarClickListener otcl;

	/**
	 * 原始位置
	 */
	private int originalPosition = NO_SELECTED;

	/**
	 * 保存多个按钮中 选中的位置
	 */
	private int selectedPosition = NO_SELECTED;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ToolbarBoxView(Context context)
	{
		super(context);

		this.context = context;
		styles = new ArrayList<OptionStyle>();

		// Full height and weight 1 in a horizontal row give every slot an equal share of the
		// width; this one params object is reused for all slots.
		lpEqually = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
	}

	/**
	 * 自定义样式类
	 */
	public static class OptionStyle
	{
		/**
		 * Text colour 0 and text size 0 mean unset: applyStyle skips them, so the view keeps what
		 * it already had. Only the Selected fields fall back to the normal ones; the Focused and
		 * Pressed fields do not.
		 */
		public Drawable background, image;
		public String text;
		public int textColor;
		public float textSize;
		public Drawable backgroundSelected, imageSelected;
		public String textSelected;
		public int textColorSelected;
		public float textSizeSelected;
		public Drawable backgroundFocused, imageFocused;
		public String textFocused;
		public int textColorFocused;
		public float textSizeFocused;
		public Drawable backgroundPressed, imagePressed;
		public String textPressed;
		public int textColorPressed;
		public float textSizePressed;
		/**
		 * When set, each selection swaps this style with its linked one, so the button alternates
		 * between the two looks.
		 */
		public OptionStyle linkedStyle;

		public OptionStyle(Drawable image)
		{
			this(image, null);
		}

		public OptionStyle(Drawable image, String text)
		{
			this(image, text, 0);
		}

		public OptionStyle(Drawable image, String text, int textColor)
		{
			// Constructors without a background argument use an empty ColorDrawable, so NORMAL
			// still replaces any earlier background.
			this(new ColorDrawable(), image, text, textColor);
		}

		public OptionStyle(Drawable background, Drawable image, String text)
		{
			this(background, image, text, 0);
		}

		public OptionStyle(Drawable background, Drawable image, String text, int textColor)
		{
			this(background, image, text, textColor, 0);
		}

		public OptionStyle(Drawable background, Drawable image, String text, int textColor, float textSize)
		{
			super();
			this.background = background;
			this.image = image;
			this.text = text;
			this.textColor = textColor;
			this.textSize = textSize;
		}
	}

	/**
	 * 选项布局类
	 */
	public static class OptionLayout extends LinearLayout
	{
		/**
		 * SELECTED is the only state with fallbacks and linked-style swapping.
		 */
		public static final int NORMAL = 0, FOCUSED = 1, PRESSED = 2, SELECTED = 3;
		private int position;
		private OptionStyle optionStyle;
		private TextView tvImageText;
		private ImageView tvImageView;
		/**
		 * Flips on every linked-style swap, so it is true while the linked look is showing.
		 */
		private boolean isChange = false;
		/**
		 * Replaced in the constructor by one hundredth of the screen height, e.g. 19 on a
		 * 1920-pixel-high screen; margins and tag spacing derive from it.
		 */
		private int paddTop = 5;
		private RelativeLayout imageLay;
		private LinearLayout taglay;
		RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams tagLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		/**
		 * 构造函数
		 * 
		 * @param context
		 *            上下文
		 * @param optionStyle
		 *            样式
		 */
		public OptionLayout(Context context, OptionStyle optionStyle, int position)
		{
			super(context);
			setGravity(Gravity.CENTER);
			setOrientation(LinearLayout.VERTICAL);
			setClickable(true);
			setFocusable(true);

			this.position = position;
			this.optionStyle = optionStyle;

			tvImageText = new TextView(context);
			tvImageText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			tvImageText.setSingleLine(true);
			tvImageText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

			tvImageView = new ImageView(context);
			imageLay = new RelativeLayout(context);
			imageLay.setGravity(Gravity.CENTER);
			imageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageLay.addView(tvImageView, imageLp);

			taglay = new LinearLayout(getContext());
			paddTop = OMG.getScreenHeight() / 100;

			// Negative margins of paddTop above and below shrink the space around the image row;
			// this writes to the shared static lp2.
			lp2.setMargins(1, -paddTop, 1, -paddTop);
			addView(imageLay, lp2);
			addView(tvImageText, lp1);

			// optionStyle must be non-null here, or applyStyle throws.
			applyStyle(NORMAL);
		}

		/**
		 * 变换样式
		 * 
		 * @param optionStyle
		 * @param position
		 */
		public void changeStytle(OptionStyle optionStyle, int position)
		{
			// Only image and text are swapped in; background, colour and size keep what the
			// previous style set until the next applyStyle.
			this.position = position;
			this.optionStyle = optionStyle;
			if (optionStyle.image != null)
				setImage(optionStyle.image);
			if (optionStyle.text != null)
				setText(optionStyle.text);
		}

		public void setTopTag(String mess)
		{
			// The old tag is always removed first, so null or empty text simply clears it;
			// otherwise a new white label is pinned to the right of the image area, e.g. padding 4
			// and top margin 9 when paddTop is 19.
			imageLay.removeView(taglay);
			if (mess != null && mess.length() > 0)
			{
				taglay.setPadding(2, paddTop / 4, 2, 2);
				taglay.removeAllViews();
				TextView tv = new TextView(getContext());
				tv.setText(mess);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.bg_notice);
				taglay.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				tagLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				tagLp.setMargins(1, (paddTop / 2), 1, 2);
				imageLay.addView(taglay, tagLp);
				imageLay.setGravity(Gravity.CENTER);

			}
		}

		/**
		 * 布局的位置值
		 * 
		 * @return
		 */
		public int getPosition()
		{
			return position;
		}

		public void setPosition(int position)
		{
			this.position = position;
		}

		/**
		 * 选项的样式
		 * 
		 * @return
		 */
		public OptionStyle getOptionStyle()
		{
			return optionStyle;
		}

		public void setOptionStyle(OptionStyle optionStyle)
		{
			this.optionStyle = optionStyle;
		}

		/**
		 * 设置文本
		 * 
		 * @param text
		 */
		public void setText(String text)
		{
			tvImageText.setText(text);
		}

		/**
		 * 设置文本颜色
		 * 
		 * @param color
		 */
		public void setTextColor(int color)
		{
			tvImageText.setTextColor(color);
		}

		/**
		 * 设置文本大小
		 * 
		 * @param size
		 */
		public void setTextSize(float size)
		{
			tvImageText.setTextSize(size);
		}

		/**
		 * 设置图片
		 * 
		 * @param dra
		 */
		public void setImage(Drawable dra)
		{
			tvImageView.setBackgroundDrawable(dra);
		}

		public boolean isChange()
		{
			return isChange;
		}

		/**
		 * 应用样式
		 * 
		 * @param status
		 *            样式状态值：NORMAL(0)、FOCUSED(1)、PRESSED(2)、SELECTED(3)
		 */
		public void applyStyle(int status)
		{
			// NORMAL, FOCUSED and PRESSED apply only fields that are set, so unset ones keep what
			// the previous state drew; an unknown status does nothing.
			switch (status)
			{
			case NORMAL:
				if (optionStyle.background != null)
				{
					this.setBackgroundDrawable(optionStyle.background);
				}
				if (optionStyle.image != null)
				{
					setImage(optionStyle.image);
				}
				if (optionStyle.text != null)
				{
					setText(optionStyle.text);
				}
				// Colour 0 counts as unset, so fully transparent black cannot be chosen as a text
				// colour.
				if (optionStyle.textColor != 0x00000000)
				{
					setTextColor(optionStyle.textColor);
				}
				if (optionStyle.textSize != 0)
				{
					setTextSize(optionStyle.textSize);
				}

				break;
			case FOCUSED:
				if (optionStyle.backgroundFocused != null)
				{
					this.setBackgroundDrawable(optionStyle.backgroundFocused);
				}
				if (optionStyle.imageFocused != null)
				{
					setImage(optionStyle.imageFocused);
				}
				if (optionStyle.textFocused != null)
				{
					setText(optionStyle.textFocused);
				}
				if (optionStyle.textColorFocused != 0x00000000)
				{
					setTextColor(optionStyle.textColorFocused);
				}
				if (optionStyle.textSizeFocused != 0)
				{
					setTextSize(optionStyle.textSizeFocused);
				}
				break;
			case PRESSED:
				if (optionStyle.backgroundPressed != null)
				{
					this.setBackgroundDrawable(optionStyle.backgroundPressed);
				}
				if (optionStyle.imagePressed != null)
				{
					setImage(optionStyle.imagePressed);
				}
				if (optionStyle.textPressed != null)
				{
					setText(optionStyle.textPressed);
				}
				if (optionStyle.textColorPressed != 0x00000000)
				{
					setTextColor(optionStyle.textColorPressed);
				}
				if (optionStyle.textSizePressed != 0)
				{
					setTextSize(optionStyle.textSizePressed);
				}
				break;
			case SELECTED:
				// SELECTED with a link swaps the two styles: the linked style becomes current,
				// points back at the old one, and is drawn as NORMAL. Example: with A linked to B,
				// one selection shows B with B.linkedStyle set to A, and the next shows A again.
				if (optionStyle.linkedStyle != null)
				{
					isChange = !isChange;
					OptionStyle temp = optionStyle.linkedStyle;
					temp.linkedStyle = optionStyle;
					optionStyle = temp;
					applyStyle(OptionLayout.NORMAL);
				}
				else
				{
					// Without a link, each Selected field falls back to its normal counterpart; if
					// both are unset the view keeps its current value.
					if (optionStyle.backgroundSelected != null)
					{
						this.setBackgroundDrawable(optionStyle.backgroundSelected);
					}
					else if (optionStyle.background != null)
					{
						this.setBackgroundDrawable(optionStyle.background);
					}

					if (optionStyle.imageSelected != null)
					{
						setImage(optionStyle.imageSelected);
					}
					else if (optionStyle.image != null)
					{
						setImage(optionStyle.image);
					}

					if (optionStyle.textSelected != null)
					{
						setText(optionStyle.textSelected);
					}
					else if (optionStyle.text != null)
					{
						setText(optionStyle.text);
					}

					if (optionStyle.textColorSelected != 0x00000000)
					{
						setTextColor(optionStyle.textColorSelected);
					}
					else if (optionStyle.textColor != 0x00000000)
					{
						setTextColor(optionStyle.textColor);
					}

					if (optionStyle.textSizeSelected != 0)
					{
						setTextSize(optionStyle.textSizeSelected);
					}
					else if (optionStyle.textSize != 0)
					{
						setTextSize(optionStyle.textSize);
					}
				}
				break;
			}
		}
	}

	/**
	 * 添加一个选项的样式
	 * 
	 * @param os
	 */
	public void addOptionStyle(OptionStyle os)
	{
		// New styles only appear after the next create.
		styles.add(os);
	}

	/**
	 * 通过选项位置获取样式
	 * 
	 * @param position
	 */
	public OptionStyle getOptionStyle(int position)
	{
		return styles.get(position);
	}

	/**
	 * 删除一个选项的样式
	 * 
	 * @param os
	 */
	public void removeOptionStyle(OptionStyle os)
	{
		styles.remove(os);
	}

	/**
	 * 清空选项的样式
	 */
	public void clearOptionStyle()
	{
		// Buttons already on screen stay until the next create; only the selection and the style
		// list are reset.
		originalPosition = selectedPosition = NO_SELECTED;
		styles.clear();
	}

	/**
	 * 设置选项样式集合
	 * 
	 * @param styles
	 */
	public void setOptionStyle(List<OptionStyle> styles)
	{
		if (styles != null)
		{
			// The caller's list is kept, not copied, so its later changes, and clearOptionStyle's
			// clear, are shared; null is ignored.
			this.styles = styles;
		}
	}

	/**
	 * Index of the style with no slot; styles after it shift down one slot, and any negative value
	 * shows every style. Example: six styles with hideindex 1 give slots showing styles 0, 2, 3,
	 * 4, 5.
	 */
	public int hideindex = 1;

	public void setHideTK()
	{
		int count = getChildCount();
		// Only reworks an existing five-slot bar backed by at least six styles: slots 1 to 4 take
		// styles 2 to 5, hiding style 1, and slot 0 is selected. hideindex is updated so
		// getSelectedPosition maps slots the new way.
		if (count == 5)
		{
			if (styles.size() <= 5)
				return;
			hideindex = 1;
			OptionLayout lay = (OptionLayout) getChildAt(1);
			lay.changeStytle(styles.get(2), 1);
			lay = (OptionLayout) getChildAt(2);
			lay.changeStytle(styles.get(3), 2);
			lay = (OptionLayout) getChildAt(3);
			lay.changeStytle(styles.get(4), 3);
			lay = (OptionLayout) getChildAt(4);
			lay.changeStytle(styles.get(5), 4);
			setSelectOption(0);
		}
	}

	public void setHideLogin()
	{
		int count = getChildCount();
		// Same rule as setHideTK, but slots 1 to 4 take styles 1 to 4, hiding style 5, and slot 1
		// is selected.
		if (count == 5)
		{
			if (styles.size() <= 5)
				return;
			hideindex = 5;

			OptionLayout lay = (OptionLayout) getChildAt(1);
			lay.changeStytle(styles.get(1), 1);
			lay = (OptionLayout) getChildAt(2);
			lay.changeStytle(styles.get(2), 2);
			lay = (OptionLayout) getChildAt(3);
			lay.changeStytle(styles.get(3), 3);
			lay = (OptionLayout) getChildAt(4);
			lay.changeStytle(styles.get(4), 4);
			setSelectOption(1);
		}
	}

	/**
	 * 创建布局
	 */
	public void create()
	{
		create(NO_SELECTED);
	}

	public void create(int selectedPosition)
	{
		int size = styles.size();
		// An empty style list leaves the current buttons and selection untouched.
		if (size > 0)
		{
			removeAllViews(); // 先移除
			// The old slots are gone, and the new list may be shorter.
			originalPosition = this.selectedPosition = NO_SELECTED;
			// A hidden style means one slot fewer. Example: size 6 with hideindex 5 shows styles 0
			// to 4 and leaves out style 5; with hideindex 1, slot 1 shows style 2.
			int slotCount = hideindex >= 0 ? size - 1 : size;
			for (int i = 0; i < slotCount; i++)
			{
				OptionStyle style = styles.get(i);
				if (hideindex >= 0 && i >= hideindex)
				{
					style = styles.get(i + 1);
				}
				// Each OptionLayout stores its slot index, not its style index; onTouch passes
				// that slot to setSelectOption.
				OptionLayout optionLayout = new OptionLayout(context, style, i);
				optionLayout.setOnTouchListener(this);
				addView(optionLayout, lpEqually);
			}
			// Runs after the views exist, since setSelectOption reads them by child index;
			// NO_SELECTED leaves every slot normal.
			setSelectOption(selectedPosition);
		}
	}

	/**
	 * 设置选项
	 * 
	 * @param position
	 *            位置
	 */
	public void setSelectOption(int position)
	{
		// position is a slot index and must name an existing child, or getChildAt returns null and
		// applyStyle throws.
		if (position != NO_SELECTED)
		{
			if (selectedPosition != NO_SELECTED)
			{
				((OptionLayout) getChildAt(selectedPosition)).applyStyle(OptionLayout.NORMAL);
			}
			// originalPosition keeps the slot selected before this one, which isSelected reports.
			// Selecting the same slot again redraws it as NORMAL then SELECTED, so a linked style
			// toggles each time and the listener fires again.
			originalPosition = selectedPosition;
			selectedPosition = position;
			OptionLayout ol = (OptionLayout) getChildAt(position);
			ol.applyStyle(OptionLayout.SELECTED);
			if (otcl != null)
			{
				// The listener gets the slot index; getSelectedPosition gives the style index.
				otcl.onToolbarClick(this, ol, position);
			}
		}
		else
		{
			if (selectedPosition != NO_SELECTED)
			{
				((OptionLayout) getChildAt(selectedPosition)).applyStyle(OptionLayout.NORMAL);
				originalPosition = NO_SELECTED;
				selectedPosition = NO_SELECTED;
			}
		}
	}

	/**
	 * 设置位置标识
	 * 
	 * @param position
	 */
	public void setPositionTag(int position, String mess)
	{
		((OptionLayout) getChildAt(position)).setTopTag(mess);
		// the first and the last option have a neighbour on one side only
		if (position + 1 < getChildCount())
			((OptionLayout) getChildAt(position + 1)).setTopTag(null);
		if (position > 0)
			((OptionLayout) getChildAt(position - 1)).setTopTag(null);
	}

	/**
	 * 设置监听
	 * 
	 * @param otcl
	 */
	public void setOnToolbarClickListener(OnToolbarClickListener otcl)
	{
		this.otcl = otcl;
	}

	/**
	 * 获取选中的位置
	 * 
	 * @return
	 */
	public int getSelectedPosition()
	{
		// Maps the selected slot to its style index: with hideindex 1, slot 0 stays 0 and slot 3
		// becomes 4; NO_SELECTED (-1) stays -1, since it is below any hideindex of zero or more.
		return hideindex >= 0 ? (selectedPosition < hideindex ? selectedPosition : selectedPosition + 1)
				: selectedPosition;
	}

	public int getGXPosition()
	{
		// Slot showing style 2: with hideindex 1 style 2 sits in slot 1, and with hideindex 5 it
		// stays in slot 2.
		return hideindex != 1 ? 2 : 1;
	}

	/**
	 * 获取布局
	 * 
	 * @param position
	 * @return
	 */
	public OptionLayout getOption(int position)
	{
		return (OptionLayout) getChildAt(position);
	}

	/**
	 * 是否被选中
	 * 
	 * @param position
	 * @return
	 */
	public boolean isSelected(int position)
	{
		// Compares with the slot selected before the current one, not the current one. Example:
		// select 0 then 3, and isSelected(0) is true while isSelected(3) is false.
		return position == originalPosition;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		OptionLayout ol = (OptionLayout) v;
		int position = ol.getPosition();
		// DOWN shows the pressed look and UP selects the slot; returning false lets the button's
		// own click handling still run.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_UP:
			setSelectOption(position);
			break;
		case MotionEvent.ACTION_DOWN:
			ol.applyStyle(OptionLayout.PRESSED);
			break;
		}
		return false;
	}

	/**
	 * 触发监听类
	 */
	public static interface OnToolbarClickListener
	{
		/**
		 * Called from setSelectOption after the slot is drawn as selected, with the toolbar, the
		 * OptionLayout and its slot index.
		 */
		void onToolbarClick(ToolbarBoxView toolbar, View view, int position);
	}
}
