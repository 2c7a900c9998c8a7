/*
 * Runs one SOAP call off the UI thread and reports the outcome through listeners. onPreExecute
 * shows the progress dialog unless the task is in background mode. doInBackground builds the
 * endpoint from AppPublicData plus wsdlModel, sends the execute arguments as in0, in1 and so on,
 * stores the parsed reply in the CommonClass and sets resultkey. onPostExecute dismisses the
 * dialog and either calls listenOk or passes a message to finishFalse. Callers read the reply from
 * their CommonClass inside listenOk, and the View passed to each listener here is null.
 */
package com.cytarix.tklmobilebox.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.cytarix.tklmobilebox.entity.BaseEntity;
import com.cytarix.tklmobilebox.entity.CommonClass;

import org.brinonix.util.SoapConnection;
import org.ksoap2.serialization.SoapObject;

public class LoadDataTask extends AsyncTask<Object, Object, Object> {
	// 无连接
	public static final int noConnected = 0;
	public static final String noConnectedStr = "访问服务器失败！";
	// 连接超时
	public static final int timeOut = 4;
	public static final String timeOutStr = "连接超时";
	// 远程返回错误信息
	public static final int resultError = 3;
	public static final String resultErrorStr = "返回错误信息";
	// 返回为空
	public static final int resultNULL = -1;
	public static final String resultNULLStr = "连网获取的返回数据为空！";
	// 返回为有查询数据
	public static final int resultOK = 1;
	public static final String resultOKStr = "查询到有效数据。";
	public static final String resultValueNULLStr = "没有查询到有效数据！";

	private String showMess;

	Context context;
	private String wsdlModel;
	private String method;
	private View.OnClickListener listenOk;
	private View.OnClickListener listenFalse;
	private View.OnClickListener listenCancel;
	public static String namespace = "http://services.vendor.example";

	private ProgressDialog mProgressDialog;
	private CommonClass returnClass = null;
	/**
	 * Starts at 0, the same value as noConnected; doInBackground sets it on every path.
	 */
	private int resultkey = 0;
	private String resultErrorText;
	private DialogInterface.OnClickListener falseClick;
	/**
	 * Public, and read both before the call and when a failure is reported; the cancel handler
	 * turns it on so that no message follows a user cancel.
	 */
	public boolean isBackGround = false;

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (listenCancel != null) {
			listenCancel.onClick(null);
		}
	}

	public LoadDataTask(Context activity, String showMess, String wsdlModel, String method, CommonClass commonClass,
			View.OnClickListener listenOk, View.OnClickListener listenFalse, View.OnClickListener listenCancel,
			boolean isCanCancle, boolean isBackGround) {
		context = activity;
		// Built even for background tasks, but shown only in onPreExecute.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(isCanCancle);
		dialog.setCanceledOnTouchOutside(false);
		mProgressDialog = dialog;
		this.showMess = showMess;
		this.wsdlModel = wsdlModel;
		this.method = method;
		this.listenOk = listenOk;
		this.listenFalse = listenFalse;
		// Wraps listenFalse for the alert's OK button. It stays null when there is no listenFalse,
		// and finishFalse then falls back to a toast.
		if (listenFalse != null) {
			falseClick = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listenFalse.onClick(null);
				}
			};
		}
		returnClass = commonClass;
		this.listenCancel = listenCancel;
		this.isBackGround = isBackGround;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!this.isBackGround) {
			mProgressDialog.setMessage(showMess);
			mProgressDialog.show();
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Going quiet first keeps finishFalse from showing a message. cancel(true)
					// interrupts the work, and AsyncTask then calls onCancelled instead of
					// onPostExecute.
					LoadDataTask.this.isBackGround = true;
					if (LoadDataTask.this.falseClick != null) {
						LoadDataTask.this.falseClick.onClick(null, 1);
					}
					LoadDataTask.this.cancel(true);

				}
			});
		}
	}

	@Override
	protected Object doInBackground(Object... objs) {
		// With no network, no request is made and the result is noConnected.
		if (MyMethods.isNetWork(context)) {
			String url = AppPublicData.getProtocol() + AppPublicData.getHostPort() + AppPublicData.getWsdlPath()
					+ wsdlModel;
			SoapConnection sc = new SoapConnection(url);
			sc.ssl =  AppPublicData.isSsl();
			sc.header = new String[] {};
			sc.debug = MyMethods.isDebug;
			SoapObject so = new SoapObject(namespace, method);
			// 对参入参数字符串进行处理
			if (objs != null && objs.length > 0) {
				for (int i = 0; i < objs.length; i++) {
					// Example: callUninstallService passes IMEI, package and device type, which go
					// out as in0, in1 and in2.
					so.addProperty("in" + i, objs[i]);
				}
			}
			BaseEntity response = null;
			try {
				// returnClass must be non-null, and its class must parse to a BaseEntity.
				response = (BaseEntity) sc.connect(returnClass.getMyclass(), so);
				returnClass.setObj(response);
				MyMethods.SystemPrint(response);
				MyMethods.SystemPrint(response.getErrorCode() == null ? "null" : response.getErrorCode());
				MyMethods.SystemPrint(response.getErrorText() == null ? "null" : response.getErrorText());
			} catch (Exception e) {
				// A connection that fails or times out throws an IOException and is reported as
				// noConnected; any other error, such as an empty reply, as resultNULL.
				if (!(e instanceof java.io.IOException)) {
					resultkey = resultNULL;
				} else {
					resultkey = noConnected;
				}
				return null;
			}
			// Error text that is null, "" or "anyType{}" counts as success.
			if (MyMethods.isNullSoapBean(response.getErrorText())) {
				resultkey = resultOK;
			} else {
				resultkey = resultError;
				resultErrorText = MyMethods.changeNullValue(response.getErrorText());
			}
		} else {
			resultkey = noConnected;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// The dialog is dismissed even if it was never shown; the IllegalArgumentException
			// thrown when its window is gone is caught.
			mProgressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();

		}
		switch (resultkey) {
		case resultNULL:
			finishFalse(resultNULLStr);
			break;
		case noConnected:
			finishFalse(noConnectedStr);
			break;
		case resultOK:
			if (listenOk != null) {
				listenOk.onClick(null);
			}
			break;
		case resultError:
			finishFalse(resultErrorText);
			break;
		default:
			break;
		}

	}

	/**
	 * In background mode only listenFalse runs. In the foreground with isShowDialg set, the
	 * message goes in an alert whose OK button calls listenFalse, or in a toast when there is no
	 * listenFalse. Without isShowDialg, a toast is shown and then listenFalse runs at once.
	 */
	private void finishFalse(String mess) {
		if (!this.isBackGround) {
			if (isShowDialg) {
				if (falseClick != null) {
					MyMethods.AlertDialog(context, mess, falseClick);
				} else {
					MyMethods.ToastShow(context, mess);
				}
			} else {
				MyMethods.ToastShow(context, mess);
				if (listenFalse != null) {
					listenFalse.onClick(null);
				}
			}
		} else {
			if (listenFalse != null) {
				listenFalse.onClick(null);
			}
		}
	}

	/**
	 * Defaults to true; it must be set before execute to take effect.
	 */
	public boolean isShowDialg=true;

	public boolean isShowDialg() {
		return isShowDialg;
	}

	public void setShowDialg(boolean isShowDialg) {
		this.isShowDialg = isShowDialg;
	}

}
