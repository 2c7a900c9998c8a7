/*
 * Downloads app packages into a ".temp" file, resuming from an earlier partial file, and reports
 * progress as a percentage. downloadSub starts one DownAsyn task per download URL and records it
 * in listTasks. Each task's background thread runs downLoadIng, which finds the total length and
 * requests the remaining byte range. It then writes the body in large chunks at the file's current
 * end and posts a progress message after each chunk. The static handler passes each value to the
 * entity's callback. At 100 or on failure (-1), it cancels the task and removes its entry, so the
 * same URL can be started again.
 */
package com.cytarix.tklmobilebox.filedown;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.entity.AppListItemEntity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoadFileByPath {

	/**
	 * Bytes collected in memory before each file write (364 KiB); the read buffer below is 1 KiB.
	 */
	private static final int subSize = 1024*364;
	private static final int readSubSize = 1024;
	/**
	 * These values go in Message.arg1; downFalse goes in arg2 as the failure percentage.
	 */
	private static final int closeAsyn = 1;		// 关闭此任务
	private static final int changeText = 2;
	private static final int downFalse  = -1;
	
	
	/**
	 * Keyed by download URL; an entry blocks duplicate starts until the handler removes it.
	 */
	private static Map<String, DownAsyn> listTasks = new HashMap<String, DownAsyn>();
	
	public static void downloadSub(final AppListItemEntity itemEty, final AppJinduCallback appjindcall) {
		String url = itemEty.getGeneralEty().getDownloadUrl();
		// A second call for a URL already running is ignored, and its callback is not registered.
		if (!listTasks.containsKey(url)) { // 开子线程异步加载
			DownAsyn downAsy = new DownAsyn( itemEty,  appjindcall);
			downAsy.execute();
			listTasks.put(url, downAsy);
		}
	}
	
	
	public static void downLoadIng( AppListItemEntity loadEty,AppJinduCallback appJinducall) {
		MyMethods.SystemPrint("jjjjjj to load:" + loadEty.getGeneralEty().getDownloadUrl()+"\n "+loadEty.getGeneralEty().getAppSize());
		if (loadEty != null && loadEty.getGeneralEty().getDownloadUrl() != null) {
			loadEty.setJinduCallb(appJinducall);
			String path = loadEty.getGeneralEty().getDownloadUrl();
			// For example, app "Foo" at new version "2" saves to "Foo_2_.temp", so a partial file
			// is found again by a later attempt.
			String fileName = loadEty.getGeneralEty().getAppName() + "_" + loadEty.getNewVersion() + "_" + ".temp";
			// Context stays null when the entity has no view, and getSaveDir then receives null.
			Context context = null;
			if(loadEty.getView() != null){
				context = loadEty.getView().getContext();
			}
			String strDirPath =  SaveTools.getSaveDir(context, SaveTools.TKLAPPPATH);

			File dirPath = new File(strDirPath);
			boolean isMk = true;
			if (!dirPath.exists()) {
				isMk = dirPath.mkdirs();
			}
			if (isMk) {
				// Reports 0% before any network work.
				Message message = new Message();
				message.arg1 = changeText;
				message.arg2 = 0;
				message.obj = loadEty;
				handler.sendMessage(message);
				
				String fileSavePath = strDirPath + File.separator + fileName;
				loadEty.setApkSavaPath(fileSavePath);
				File file = new File(fileSavePath);
				HttpURLConnection conn = null;
				HttpConnect http = new HttpConnect(1);
				int len = 0; // 数据总长度
				long exites = 0; // 已下载多少数据
				BufferedInputStream in = null;
				ByteArrayOutputStream out = null;
				try {
					if (!isInDir(strDirPath, fileSavePath)) {
						throw new IOException("invalid file name: " + fileName);
					}
					// This first connection is used only to learn the total length.
					conn = http.initConnction(path);
					
					conn.connect();
					Map<String, List<String>> map = conn.getHeaderFields();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						len = conn.getContentLength();
						conn.disconnect();
					}
					// Fallback when the 200 response gave no length. For example, "content-range:
					// bytes 0-99/5000" yields 5000 from the text after the last "/". A parse error
					// ends the scan and keeps whatever length was found.
					if (len <= 0) {
						Set<String> set = map.keySet();
						// 解析响应头出错时忽略，继续使用已取得的长度
						try {
							for (String key : set) {
								String val = conn.getHeaderField(key);
								if (key != null) {
									key = key.toLowerCase();
								}
								if ("content-range".equals(key)) {
									if (val.contains("/")) {
										String arr[] = val.split("/");
										len = Integer.valueOf(arr[arr.length - 1]);
									} else {
										len = Integer.valueOf(val);
									}
									if (len > 0) {
										break;
									}
								} else if ("content-length".equals(key)) {
									len = Integer.valueOf(val);
									if (len > 0) {
										break;
									}
								} else if ("x-lenovows-content-length".equals(key)) {
									len = Integer.valueOf(val);
									if (len > 0) {
										break;
									}
								}
								MyMethods.SystemPrint(key + "    " + val);
							}
						} catch (Exception e) {
						}
					}
					
					
					// The size of the partial file is the resume offset (0 when the file is
					// absent).
					exites = file.length();
					// 断点续传下载的
					if (exites > len) {
						file.delete();
						exites = file.length();
					}
					http = new HttpConnect(0);
					conn = http.initConnction(path);
					// For example, 4096 bytes already on disk requests "bytes=4096-".
					conn.setRequestProperty("Range", "bytes=" + exites + "-");
					
					
					MyMethods.SystemPrint("path = "+path+"\n"+"respone code "+conn.getResponseCode());
					// If the server ignored the range (not 206) while a partial file exists, the
					// file is deleted so the full body is written from offset 0.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && exites != len && exites > 0) {
						file.delete();
					}
					exites = file.length();
					MyMethods.SystemPrint(" file is exit exit = " + exites + "  input len ========" + len+"  conn.getResponseCode()="+conn.getResponseCode());
					// A file that already holds every byte needs no body: the server answers its
					// range with 416.
					if (exites < len) {
						in = new BufferedInputStream(conn.getInputStream());
					}
					int dataLen =conn.getContentLength();
					MyMethods.SystemPrint(dataLen+"===-contentlen----len new ");
					int oneGet = 0;
					int tempLen;
					
					// With an unknown length the loop is skipped. The final percentage is then
					// either not 100 or its division by zero throws, and both paths report
					// failure.
					boolean isend = exites >= len;
					byte[] temp = new byte[readSubSize];
					while (!isend) {
						out = new ByteArrayOutputStream();
						// The offset is re-read from the file, so each chunk lands at the current
						// end.
						exites = file.length();
						// Fills one chunk up to subSize. The check comes before each read, so a
						// chunk can overrun subSize by up to 1 KiB, and oneGet is its actual size.
						for (oneGet = 0; oneGet < subSize;oneGet += tempLen) {
							tempLen = in.read(temp);
							if (tempLen == -1) {
								isend = true;
								break;
							}
							out.write(temp, 0, tempLen);
						}
						byte[] data = out.toByteArray();
						if (!saveFileSub(data, fileSavePath, exites)) {
							throw new IOException("write failed: " + fileSavePath);
						}
						exites +=oneGet;
						Message message1 = new Message();
						message1.arg1 = changeText;
						// For example, len 5,000,000 and exites 2,500,000 gives 2,500,000 / 50,000
						// = 50; len 500,000 and exites 250,000 gives 25,000,000 / 500,000 = 50.
						if(len > 1000000){
							message1.arg2 = (int) (exites / (len / 100));
						}else{
							message1.arg2 = (int) (exites * 100 / len);
						}
						
						message1.obj = loadEty;
						MyMethods.SystemPrint("exits = " + exites + "   existfile="+file.length() +"   one get= " + oneGet + "  leng=  " + len+"  Arg2="+message1.arg2);
						handler.sendMessage(message1);
					}
					MyMethods.SystemPrint("exits = " + exites + "   one get= " + oneGet + "  all=  " + exites);
					Message message1 = new Message();
					message1.arg1 = changeText;
					if(len > 1000000){
						message1.arg2 = (int) (exites / (len / 100));
					}else{
						message1.arg2 = (int) (exites * 100 / len);
					}
					message1.obj = loadEty;
					// Any final value other than exactly 100, such as from a stream that ended
					// early, is reported as failure.
					if(message1.arg2 != 100){
						message1.arg2 = downFalse;
					}
					MyMethods.SystemPrint("exits = " + exites + "   one get= " + oneGet + "  all=  " + exites +"  Arg2="+message1.arg2);
					handler.sendMessage(message1);

				} catch (Exception e) {
					MyMethods.SystemPrint("文件下载异常");
					e.printStackTrace();
					Message message1 = new Message();
					message1.arg1 = changeText;
					message1.arg2 = downFalse;
					message1.obj = loadEty;
					MyMethods.SystemPrint("exits = "+"   excetion" + "  Arg2=" + message1.arg2);
					handler.sendMessage(message1);
				} finally {
					if(in != null){
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(out != null){
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}



	/**
	 * A static Handler, built when the class is first loaded and bound to that thread's Looper.
	 * Callbacks run on that thread.
	 */
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case closeAsyn:
				if(msg.obj instanceof AppListItemEntity){
					AppListItemEntity ety = (AppListItemEntity) msg.obj;
					listTasks.remove(ety.getGeneralEty().getAppUrl());
				}
				break;
			case changeText:
				if(msg.obj instanceof AppListItemEntity){
					AppListItemEntity ety = (AppListItemEntity) msg.obj;
					String url = ety.getGeneralEty().getDownloadUrl();
					ety.getJinduCallb().jinduLoaded(ety, msg.arg2,url);
					// A finished or failed download cancels its task and frees its URL key, so
					// downloadSub can start that URL again.
					if(msg.arg2 >=100 || msg.arg2==downFalse){
					DownAsyn downAsy = listTasks.get(ety.getGeneralEty().getDownloadUrl());
					if(downAsy!=null){
						try{
							downAsy.cancel(true);
						}catch(Exception e){
							e.printStackTrace();
						}
						listTasks.remove(ety.getGeneralEty().getDownloadUrl());
					}
					}
				}
				break;
			default:
				break;

			}
		}

	};

	private static boolean isInDir(String dir, String path) {
		try {
			String base = new File(dir + File.separator).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Writes data at byte offset exites, creating the file if needed. It returns false for null
	 * data or on any IOException. Seeking past the end extends the file.
	 */
	public static boolean saveFileSub(byte[] data, String strFilePath, long exites) {
		boolean isSucess = false;
		if (data != null) {
			int len = data.length;
			RandomAccessFile fos = null;
			try {
				fos = new RandomAccessFile(strFilePath, "rw");
				fos.seek(exites);
				fos.write(data, 0, len);

				fos.close();
				isSucess = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// closed here too when seek or write throws
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return isSucess;
	}

	 /**
	  * Receives a percentage from 0 to 100, or -1 on failure, together with the download URL.
	  */
	 public interface AppJinduCallback {
        public void jinduLoaded(AppListItemEntity loadEty, int jindu,String url);
	 }
	        
	/**
	 * 文件下载异步任务
	 */
	private static  class DownAsyn extends AsyncTask<Object, Object, Object> {
		AppListItemEntity loadEty;
		AppJinduCallback appJinducall;
		public DownAsyn(AppListItemEntity loadEty,	AppJinduCallback appJinducall) {
			super();
			this.loadEty = loadEty;
			this.appJinducall = appJinducall;
		}
		@Override
		protected Object doInBackground(Object... params) {
			LoadFileByPath.downLoadIng(loadEty, appJinducall);
			return null;
		}
		public AppListItemEntity getLoadEty() {
			return loadEty;
		}
		public void setLoadEty(AppListItemEntity loadEty) {
			this.loadEty = loadEty;
		}
		public AppJinduCallback getAppJinducall() {
			return appJinducall;
		}
		public void setAppJinducall(AppJinduCallback appJinducall) {
			this.appJinducall = appJinducall;
		}
	}

}
