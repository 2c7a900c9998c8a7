/*
 * Picks storage directories and reports free space. getSaveDir joins a relative name such as the
 * constants below onto external storage when it is mounted, and onto the app's private files dir
 * otherwise. The two size methods turn StatFs block counts into free bytes for internal and
 * external storage.
 */
package com.cytarix.tklmobilebox.filedown;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.cytarix.tklmobilebox.common.MyMethods;

import java.io.File;

/**
 * 缓存文件保存路径,和获取sdcard大小
 */
public class SaveTools {

	/**
	 * These are relative names; the other three paths are nested under this one.
	 */
	public static  String TKLPATH=	"Taikanglife"+File.separator+"box";
	public static  String TKLAPPPATH= TKLPATH+File.separator+"apk";
	public static  String TKLICONPATH= TKLPATH+File.separator+"icon";
	public static  String TKLSOURCEPATH=TKLPATH+File.separator+"resource";
	/**
	 * 获取文件保存路径
	 * @param context
	 * @param dirName
	 */
	public static String getSaveDir(Context context,String dirName){
		String pathString=null;	
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {// 有SD卡
			pathString = Environment.getExternalStorageDirectory() + File.separator
					+ dirName;
			File file = new File(pathString);
			if (!file.exists()) {
				// If mkdirs fails, the caller gets the storage root with a trailing separator
				// instead of dirName.
				if (!file.mkdirs()) {// 创建文件失败存放在根目录下
					pathString = Environment.getExternalStorageDirectory() + File.separator;
				}
			}
		} else if (context != null) {// 无SD卡
			// This directory is not created here, and the method returns null when no media is
			// mounted and context is null.
			pathString = context.getFilesDir() + File.separator +  dirName ;
		}
		
		return pathString;
	}
	
	public static String getPhonePath(Context context){
		String pathString = context.getFilesDir() + File.separator;
		return pathString;
	}
	
	public static long getPhoneSize(Context context){
		
		File  file=new File(getPhonePath(context));
			  StatFs statFs=new StatFs(file.getPath());
				 long blocSize=statFs.getBlockSize();
				 long totalBlocks=statFs.getBlockCount();
				 long availaBlock=statFs.getAvailableBlocks();
			
				// The count is multiplied as a long, e.g. 1000 available blocks × 4096 bytes =
				// 4,096,000 free bytes.
				long size= availaBlock*blocSize;
				MyMethods.SystemPrint(" phone path dir = "+file.getAbsolutePath());
				MyMethods.SystemPrint(" phone path blockSize="+blocSize+"  totalBlocks="+totalBlocks+"  availaBlock="+availaBlock+" freesize="+size);
		return size;
	}
	
	public static long getSdcardSize(){

		// Measured whatever the mount state is, unlike getSaveDir.
		File path=Environment.getExternalStorageDirectory();
		 StatFs statFs=new StatFs(path.getPath());
		 long blocSize=statFs.getBlockSize();
		 long totalBlocks=statFs.getBlockCount();
		 long availaBlock=statFs.getAvailableBlocks();
		 long size= availaBlock*blocSize;
		 MyMethods.SystemPrint("sdcard blockSize="+blocSize+"  totalBlocks="+totalBlocks+"  availaBlock="+availaBlock+" freesize="+size);

		return size;
	}

}
