/*
 * Adapts a list of any entity objects to ListView or GridView rows. Row layout and binding are
 * left to a Builder subclass, which is passed in as a Class and created by reflection. Each new
 * row stores its Builder as the row view's tag, so a recycled row reuses that Builder and only
 * rebinds data. A null list switches to a single-row mode that shows a shared placeholder
 * TextView. Every mutator calls notifyDataSetChanged so the attached view redraws.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 适用于ListView和GridView的适配器（数据要求为List<自己定义的实体类>）；
 *      a.自己定义的实体类中为需要在ListView或GridView项中显示的数据；
 *      b.在自己定义的Builder类中，定义需要显示在ListView或GridView项中的组件；
 */

public class ItemListAdapter extends BaseAdapter {
	public abstract static class Builder {
		/**
		 * 滚动停止时的回调，默认不做处理
		 * @param view
		 */
		public void onScrollStop(AbsListView view) {
		}

		/**
		 * 返回在ListView或GridView中显示的布局
		 * @param parent
		 * @return View 返回布局view
		 */
		protected abstract View findView(ViewGroup parent);

		/**
		 * 设置属性，填充布局
		 * @param object
		 */
		protected abstract void setAttributes(Object object);

	}

	private Context context;
	/**
	 * Raw list that may be null. Null is the signal for the placeholder row, not an error, and
	 * setData can switch to it at any time.
	 */
	private List data;
	/**
	 * Must name a concrete Builder subclass with a no-argument constructor that reflection can
	 * reach, because getView creates each row's Builder with newInstance.
	 */
	private Class<?> builderClass;

	// 定义这个视图，为了避免多次创建
	private TextView tvNull;

	// 定义一个no data展示的提示String
	private static final String NULL_TEXT = "没有数据";

	/**
	 * 构造函数
	 * @param context
	 * @param builderClazz
	 */
	public ItemListAdapter(Context context, Class<?> builderClazz) {
		this(context, new ArrayList(), builderClazz);
	}

	/**
	 * 构造函数
	 * @param context
	 * @param data
	 * @param builderClazz
	 */
	public ItemListAdapter(Context context, List data, Class<?> builderClazz) {
		this.context = context;
		this.data = data;
		this.builderClass = builderClazz;

	}

	public int getCount() {
		// 即使data为null也返回一项，用于显示无数据提示
		return data != null ? data.size() : 1;
	}

	public Object getItem(int position) {
		// 如果data为null，返回null
		return data != null ? data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// 判断data是否为null,如果为null就显示NULL_TEXT
		if (data != null) {
			// The tag check matters here. The placeholder TextView carries no tag, so a recycled
			// placeholder is never cast to a Builder, and a real row is built in its place.
			Builder baTemp = null;
			// 判断是否可以复用视图convertView
			if (convertView != null && convertView.getTag() != null) {
				// 可复用
				baTemp = (Builder) convertView.getTag();
			} else {
				// 不能够复用
				// 创建新的视图,以及新的组件app
				// 得到内部类Builder的实例
				try {
					baTemp = (Builder) builderClass.newInstance();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
				// 从内部类Builder中得到显示的布局layout
				convertView = baTemp.findView(parent);
				// 将内部类Builder的实例设置为布局layout的tag
				convertView.setTag(baTemp);
			}
			// 向布局View设值
			baTemp.setAttributes(data.get(position));
		} else {
			// 返回no data
			convertView = getTvNull();
		}
		return convertView;
	}

	/**
	 * 移除数据源中某项数据，也可以移除集合数据
	 * @param object
	 */
	public void removeData(Object object) {
		if (data != null) {
			// A List argument is removed element by element only when every one of its elements is
			// present. Otherwise it falls through and is treated as a single item. For example,
			// removing [a, x] from [a, b] then checks whether the list itself is an element, and
			// usually removes nothing.
			if (object instanceof List<?> && data.containsAll((List<?>) object)) {
				data.removeAll((List<?>) object);
				// 引起重绘
				notifyDataSetChanged();
			} else if (data.contains(object)) {
				data.remove(object);
				// 引起重绘
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		if (null != data) {
			data.clear();
			// 激活GridView重绘
			notifyDataSetChanged();
		}
	}

	/**
	 * 追加新的数据到ListView或GridView,可以单个添加，也可以添加集合数据
	 * @param object
	 */
	@SuppressWarnings("unchecked")
	public void addData(Object object) {
		// A null argument is ignored. In placeholder mode nothing is added either, because there
		// is no list to add to, so setData must be called first.
		if (data != null && object != null) {
			// 由运行时决定是调用addAll方法还是add方法
			if (object instanceof List) {
				data.addAll((List<? extends Object>) object);
			} else {
				data.add(object);
			}
			// 激活GridView重绘
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置数据源List<?>
	 * @param data
	 */
	public void setData(List<?> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * 返回显示无数据提示的TextView，只创建一次
	 * @return View
	 */
	private View getTvNull() {
		if (null == tvNull) {
			tvNull = new TextView(context);
			tvNull.setId(View.NO_ID);
			tvNull.setText(NULL_TEXT);
			tvNull.setGravity(Gravity.CENTER_HORIZONTAL);
			tvNull.setPadding(20, 20, 20, 20);
			// Setting a listener makes the placeholder clickable, so taps on it are taken here and
			// do nothing.
			tvNull.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
			});
		}
		return tvNull;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
}
