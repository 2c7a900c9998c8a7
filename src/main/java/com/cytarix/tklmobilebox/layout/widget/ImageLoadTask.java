/*
 * Downloads one image file on a background thread into the TKLSOURCEPATH save directory, named
 * fileId, and skips the download when that file already exists. When the file is present or
 * downloaded, onPostExecute calls finishClick on the UI thread with a new View whose id is index,
 * so the listener can tell which item finished.
 */
package com.cytarix.tklmobilebox.layout.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.filedown.LoadFileMethod;
import com.cytarix.tklmobilebox.filedown.SaveTools;

import java.io.File;

public class ImageLoadTask extends AsyncTask<Object, Object, Object> {

	private Context context;
	private String fileId;
	private String fileUrl;
	private View.OnClickListener finishClick;
	private static final int subsize = 65536;
	private int index = 0;

	public ImageLoadTask(Context context, String fileId, String fileUrl, int index, View.OnClickListener finishListener) {
		super();
		this.context = context;
		this.fileId = fileId;
		this.fileUrl = fileUrl;
		if(fileUrl != null && fileUrl.lastIndexOf("http")>0){
			this.fileUrl = fileUrl.substring(fileUrl.lastIndexOf("http"),fileUrl.length());
		}
		this.index = index;
		this.finishClick = finishListener;
	}
	
	public static String getPngPath(Context context,String fileId){
		return SaveTools.getSaveDir(context, SaveTools.TKLSOURCEPATH) + File.separator + fileId;
	}
	
	int size = subsize;
	int exist = 0;
	private boolean downLoadImage() {
		boolean isTrue = false;
		String savepath = getPngPath(context,fileId);
		try {
			
			final File file = new File(savepath);
			// Any existing file counts as done, whatever its length.
			if (file.exists()) {	
				isTrue = true;
				MyMethods.SystemPrint("filesize=\t fileLeng="+file.length()+"\t fileLeng="+file.getAbsolutePath()); 
				
			} else {				
				String filePath = downFile(fileId,fileUrl);
				// A null path from LoadFileMethod.download means the download failed.
				if(filePath == null){
					isTrue = false;
				}else{
					isTrue = true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTrue;
	}
	
	public String downFile(String fileId,String fileUrl){
		String savePath = LoadFileMethod.download(fileUrl, SaveTools.getSaveDir(context, SaveTools.TKLSOURCEPATH), fileId);
		return savePath;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// "OK" is the only result onPostExecute acts on; a failure gives null and no callback.
		return downLoadImage() ? "OK":null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if("OK".equals(result)){
			if (finishClick != null) {
				View v = new View(context);
				v.setId(index);
				finishClick.onClick(v);
			}
		}
	}

}
