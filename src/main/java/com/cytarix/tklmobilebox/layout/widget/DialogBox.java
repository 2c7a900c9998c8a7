/*
 * Wraps Android dialogs and toasts around one Context and uses the systemprompt string as the
 * title for the alert overloads that take no title. Most methods build and show a dialog at once.
 * The overload that takes three button labels and one listener, and the button-list overload
 * called with isShow false, return the dialog unshown. Button labels come from the confirm, cancel
 * and close resources unless the caller passes its own. The update toast is built once and reused
 * by later calls.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytarix.tklmobilebox.R;

public class DialogBox {

	/**
	 * Set once in the constructor from resources; the overloads that take a title argument use
	 * that argument instead.
	 */
	private String title = "";
	private Context context;

	public DialogBox(Context context) {
		super();
		this.context = context;
		title  = context.getResources().getString(R.string.systemprompt);
	}

	/**
	 * Shows a horizontal progress dialog whose bar starts at 50 out of max, so a max of 100 shows
	 * it half full. The dialog is not returned, and its confirm button has an empty listener.
	 */
	public void getProgressDialog(int max) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setIcon(android.R.drawable.stat_sys_download);
		pd.setTitle(context.getResources().getString(R.string.loading));
		pd.setMax(max);
		pd.setButton(context.getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		pd.setCancelable(true);
		pd.show();
		pd.setProgress(50);
	}

	/**
	 * Returns the shown dialog so the caller can dismiss it when the work ends.
	 */
	public ProgressDialog showProgressDialog(String msg) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setIndeterminate(true);
		pd.setMessage(msg);
		pd.show();
		return pd;
	}
	
	public ProgressDialog showProgressDialog() {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setIndeterminate(true);
		pd.setMessage(context.getResources().getString(R.string.loading));
		pd.show();
		return pd;
	}

	/**
	 * Has only a close button, which runs onClickClose; the button closes the dialog even when the
	 * listener is null.
	 */
	public void showAlertDialog(String msg,
			DialogInterface.OnClickListener onClickClose) {
		new AlertDialog.Builder(context).setMessage(msg).setTitle(title)
		.setNegativeButton(context.getResources().getString(R.string.close), onClickClose).show();
	}

	/**
	 * Same as the String overload, with msg read as a string resource id.
	 */
	public void showAlertDialog(int msg,
			DialogInterface.OnClickListener onClickClose) {
		new AlertDialog.Builder(context).setMessage(
	    		context.getResources().getString(msg)).setTitle(title).setNegativeButton(
	    				context.getResources().getString(R.string.close), onClickClose).show();
	}
	
	public void showAlertDialog(String msg,
					DialogInterface.OnClickListener onClickOK,
					DialogInterface.OnClickListener onClickNO) {
		new AlertDialog.Builder(context).setMessage(msg).setTitle(title)
				.setPositiveButton(context.getResources().getString(R.string.confirm), onClickOK)
				.setNegativeButton(context.getResources().getString(R.string.cancel),
						onClickNO).show();
	}
	
	public void showAlertDialog(String title,String msg,
			DialogInterface.OnClickListener onClickOK,
			DialogInterface.OnClickListener onClickNO) {
		new AlertDialog.Builder(context).setMessage(msg).setTitle(title)
		.setPositiveButton(context.getResources().getString(R.string.confirm), onClickOK)
		.setNegativeButton(context.getResources().getString(R.string.cancel),
				onClickNO).show();
	}
	
	public AlertDialog showAlertDialog(String title,
			String text,
			String textOK,
			DialogInterface.OnClickListener onClickOK,
			String textNO,
			DialogInterface.OnClickListener onClickNO) {
		return (new AlertDialog.Builder(context)).setTitle(title)
				.setMessage(text)
				.setPositiveButton(textOK, onClickOK)
				.setNegativeButton(textNO, onClickNO)
				.show();
	}
	
	public AlertDialog showAlertDialog(String title,
			View v,
			String textOK,
			DialogInterface.OnClickListener onClickOK) {
		return (new AlertDialog.Builder(context)).setTitle(title)
				.setView(v)
				.setPositiveButton(textOK, onClickOK).show();
	}
	
	public AlertDialog showAlertDialog(String title,
			View v,
			String textOK,
			DialogInterface.OnClickListener onClickOK,
			String textNO,
			DialogInterface.OnClickListener onClickNO) {
		return (new AlertDialog.Builder(context)).setTitle(title)
				.setView(v)
				.setPositiveButton(textOK, onClickOK)
				.setNegativeButton(textNO, onClickNO).show();
	}
	
	/**
	 * One listener serves all three buttons, so it must tell them apart by its which argument
	 * (BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL). The dialog is created but not shown.
	 */
	public AlertDialog showAlertDialog(String title, View v,
			String textOK, String textNO, String textNE,
			DialogInterface.OnClickListener listener) {
		return (new AlertDialog.Builder(context)).setTitle(title).setView(v)
				.setPositiveButton(textOK, listener)
				.setNegativeButton(textNO, listener)
				.setNeutralButton(textNE, listener)
				.create();
	}
	
	public AlertDialog showAlertDialog(String title
			,String[] text,String[] value,final View.OnClickListener onClick) {
		// Passes the String values as the button tags and shows the dialog.
		return showAlertDialog(title,text,value,onClick,true);
	}
	
	/**
	 * Builds one large-text button per label in a vertical list, plus a cancel button that only
	 * dismisses the dialog.
	 */
	public AlertDialog showAlertDialog(String title
			,String[] text,Object[] value,final View.OnClickListener onClick,boolean isShow) {
		final AlertDialog dialog;
		dialog = new AlertDialog.Builder(context).create();
		if (title != null)
		{
			dialog.setTitle(title);
		}
		LinearLayout llButton = new LinearLayout(context);
		llButton.setOrientation(LinearLayout.VERTICAL);
		
		// When value is given, it must have at least as many elements as text, or the tag step
		// throws.
		if (text != null){
			int len = text.length;
			Button btn;
			for (int i = 0; i < len; i++) {
				btn = new Button(context);
				// Each button's id is its index. For text {"A", "B"}, a click on B reaches onClick
				// with v.getId() == 1 and v.getTag() == value[1].
				btn.setId(i);
				btn.setText(text[i]);
				btn.setMinWidth(200);
				
				//设置为大号字体
				btn.setTextAppearance(context, android.R.style.TextAppearance_Large);
				
				//设置点击事件
				btn.setOnClickListener(new View.OnClickListener() {
					
					// The caller's listener runs first, and the dialog is then cancelled whatever
					// the listener did.
					@Override
					public void onClick(View v) {
						//执行传入的点击事件
						onClick.onClick(v);
						//取消当前Dialog
						dialog.cancel();
					}
				});
				
				//设置Tag值
				if (value!=null)
					btn.setTag(value[i]);
				
				llButton.addView(btn);
			}
		}
		
		dialog.setView(llButton);
		//添加【取消】按钮
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), (DialogInterface.OnClickListener) null);
		// With isShow false the caller gets the dialog unshown and must call show itself.
		if (isShow) dialog.show();
		
		return dialog;
	}

	/**
	 * The chosen index is stored as an Integer tag on the positive button, where onClickOK can
	 * read it. If the user confirms without tapping an item, the tag is never set, so checkedItem
	 * is not reported.
	 */
	public void showSingleChoice(String title, String[] items, int checkedItem,
			DialogInterface.OnClickListener onClickOK) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items, checkedItem,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTag(which);
					}
				});
		builder.setPositiveButton(context.getResources().getString(R.string.confirm), onClickOK);
		builder.show();
	}
	
	/**
	 * Each tap is written into the caller's checkedItems array, so the array holds the choices
	 * when onClickOK runs.
	 */
	public void showMultiChoice(String title, final CharSequence[] items, 
			final boolean[] checkedItems, DialogInterface.OnClickListener onClickOK) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMultiChoiceItems(items, checkedItems,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						checkedItems[which] = isChecked;
					}
				});
		builder.setPositiveButton(context.getResources().getString(R.string.confirm), onClickOK);
		builder.show();
	}
	
	public void showToastShort(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void showToastLong(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	private Toast toast;
	/**
	 * The toast and its red 200-pixel label are made on the first call only. Later calls just
	 * change the text, so the yOffset from the first call stays in force.
	 */
	public void showUpdateToast(String msg,int yOffset) {
		if(toast==null){
			toast=new Toast(context);
			TextView tv=new TextView(context);
			tv.setBackgroundColor(Color.RED);
			tv.setWidth(200);
			tv.setGravity(Gravity.CENTER);
			toast.setView(tv);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, yOffset);
		}
		((TextView)toast.getView()).setText(msg);
        toast.show();
	}
}
