/*
 * Deletes downloaded files from storage. RemoveIcon rebuilds the name an icon was saved under from
 * its app entry and the icon save directory, then passes that path to DeleteFile, which removes a
 * file or a whole directory tree by recursion.
 */
package com.cytarix.tklmobilebox.common;

import android.content.Context;

import com.cytarix.tklmobilebox.entity.AppListItemEntity;
import com.cytarix.tklmobilebox.filedown.SaveTools;

import java.io.File;

public class Tools {

	/** 删除已下载好图标文件
	 * @return 0
	 */
	public static int RemoveIcon(Context context,AppListItemEntity listItemEty){
		
		//删除已成功下载好的图标文件
				String iconUrl = listItemEty.getGeneralEty().getIconURL();
				String iconfilepath =null;
				
				// The directory is looked up before the empty-URL check below, so it is resolved
				// even when nothing will be deleted.
				String iconsavedir = SaveTools.getSaveDir(context,SaveTools.TKLICONPATH);
						 
				String iconaddname = "_ICON";
				
				String iconhttpurl = null;
				try{										
					iconhttpurl = listItemEty.getGeneralEty().getIconURL();															
					
					// The suffix is the last segment of the URL plus "_ICON"; with no separator,
					// or if reading the URL throws, it stays "_ICON".
					if(iconhttpurl !=null && iconhttpurl.indexOf(File.separator)>-1){
						String picfilename = iconhttpurl.substring(iconhttpurl.lastIndexOf(File.separator)+1,iconhttpurl.length());

						iconaddname = picfilename + "_ICON";
					} 
				}catch(Exception e){}
								
				// e.g. app name "Maps" and URL ending "/img/a.png" give "Mapsa.png_ICON".
				String iconName = listItemEty.getGeneralEty().getAppName() + iconaddname;
				
				if(MyMethods.isStrNull(iconUrl))return 0;

				iconfilepath = iconsavedir+File.separator+iconName;
				
				File iconFile = new File(iconfilepath);
				
				Tools.DeleteFile(iconFile);
				
        return 0; 			
	}
	
    /**
     * 删除文件，可以是文件或文件夹
     * 
     * @param file 要删除的文件或文件夹
     * @return 文件不存在返回0，否则返回1
     */
    public static int DeleteFile(File file) {
		
        // Returns 0 only for a missing path; any other case returns 1 whether or not delete()
        // succeeded.
        if (!file.exists()) {
            return 0;
        } else {
            if (file.isFile()) 
            {
            	file.delete();
                return 1;
            } 
            if (file.isDirectory()) 
            { // 否则如果它是一个目录
                File[] childFile = file.listFiles();
                
                // listFiles can return null, for example on an I/O error, and that case is treated
                // like an empty directory.
                if (childFile == null || childFile.length == 0) 
                {
                	file.delete();
                    return 1;
                }
               
                // Every child is deleted, then the directory itself.
                if(childFile.length !=0){
	                	for (File f : childFile) {
	                		DeleteFile(f);
	                	}
	                	// Deleting the directory only after its children matters because
	                	// File.delete() fails on a directory that still has entries.
	                	file.delete();
	                	return 1;
	                }
                	else{
                    	file.delete();
                	}
                }
        }
        // Reached when the path exists but is neither a regular file nor a directory.
        return 1;
    }
}
