/*
 * Loads app list icons off the UI thread and keeps them in a per-URL soft-reference cache.
 * loadDrawable answers at once from the cache, or else returns null and starts a worker thread
 * that calls loadImageFromUrl, caches the result and posts it to a Handler bound to the calling
 * thread's Looper, which hands it to the ImageCallback. loadImageFromUrl first looks up a saved
 * icon file for the app's package in the app database. If none is found, it downloads the icon
 * into the icon directory and records the saved path in the database.
 */
package com.cytarix.tklmobilebox.filedown;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.cytarix.tklmobilebox.common.MyMethods;
import com.cytarix.tklmobilebox.database.AppDBHelper;
import com.cytarix.tklmobilebox.entity.AppListItemEntity;
import com.cytarix.tklmobilebox.entity.GeneralAppEntity;
import com.cytarix.tklmobilebox.layout.widget.ImageHandle;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
    // 图标软引用缓存; synchronized, since the loading threads write it while the UI thread reads it
    private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    private Context context;

    public AsyncImageLoader(Context context) {
        this.context = context;
    }
    
 // 异步加载图标，回调显示
    public Drawable loadDrawable(final AppListItemEntity itemEty, final ImageCallback imageCallback) {
    	// The cache key is the icon URL, so apps that share an icon URL share one cache entry.
    	final String imageUrl = itemEty.getGeneralEty().getIconURL();
        // 如果缓存过就从缓存中取出数据
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            // The reference can be empty after the GC clears it, or because a failed load cached
            // null; either way the method falls through and loads again.
            Drawable cached = softReference.get();
            if (cached != null) {
                return cached;
            }
        }
//      new用来返回主线程
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // A failed load sends a null obj, so the callback is never called and the caller
                // gets no signal of failure.
                if (message.obj != null) {
                    imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
                }
            }
        };

        // 开子线程异步加载图片
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(context, imageUrl,itemEty);
                // This put runs on the worker thread. A null drawable is cached too, and the next
                // lookup sees a cleared reference and loads again.
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
//              获取handler中的Message 对象，这样比直接 new Message 效率要高
                Message message = handler.obtainMessage(0, drawable);
//              sendMessage() 把载有数据的Message建果对象发送到消息队列中
                handler.sendMessage(message);
            }
        }.start();

        // Null means the load is still pending; callers show a placeholder and wait for
        // imageLoaded.
        return null;
    }

    /**
     * 根据指定的URL，下载图片
     * 
     * @param url
     * @return
     */
    public static Drawable loadImageFromUrl(Context context, String url,AppListItemEntity itemEty) {
    	// The local file is tried first, and the network only when it gives nothing.
    	Drawable dra = selectIcon4Device(context,itemEty.getGeneralEty().getAppPackage());
    	if(dra == null){
    		dra = searcIcon4Net(context,itemEty);
    	}
        return dra;   
    }
   /**            
    * 从 本地查找图标               
    * @param context
    * @param id
    * @return 
    */
   static protected Drawable selectIcon4Device(Context context,String id){
	   Drawable draw = null;
	   AppDBHelper appdb = new AppDBHelper(context);
	   try {
		// The entity's icon URL field is read here as a local file path.
		GeneralAppEntity ety = appdb.selectappbyid(id);
		if(ety != null){
			String iconPath = ety.getIconURL();
			if(iconPath != null){
				File iconFile = new File(iconPath);
				if(iconFile.exists()){
					BitmapFactory.Options options = new BitmapFactory.Options();
					draw = ImageHandle.bit2dra(BitmapFactory.decodeFile(iconPath, options));
					// A decoded icon with no width counts as a bad file: it is deleted and null is
					// returned, so the caller falls back to the network.
					if(draw.getIntrinsicWidth()<=0){
						iconFile.delete();
						draw = null;
					}
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		// Closes the helper whether or not the lookup threw.
		appdb.close();
	}
	   return draw;
   }
   
   /**            
    * 从 网络查找图标               
    * @param context
    * @param listItemEty
    * @return 
    */
   static protected Drawable searcIcon4Net(Context context,AppListItemEntity listItemEty){
	   Drawable draw = null;
	   String iconUrl = listItemEty.getGeneralEty().getIconURL();
	   String iconsavedir = SaveTools.getSaveDir(context, SaveTools.TKLICONPATH);
	   // This default suffix is kept when the URL has no separator or is null.
	   String iconaddname="_ICON";
	   try {
		   String iconHttpUrl = listItemEty.getGeneralEty().getIconURL();
		   if(iconHttpUrl != null){
			   if(iconHttpUrl.indexOf(File.separator)>-1){
				   iconaddname = iconHttpUrl.substring(iconHttpUrl.lastIndexOf(File.separator)+1, iconHttpUrl.length())+ "_ICON";
			   }
		   }
	} catch (Exception e) {
	}
	   String iconName = listItemEty.getGeneralEty().getAppName() + iconaddname;
	   if(!MyMethods.isStrNull(iconUrl)){
		    String iconfilepath = iconsavedir+File.separator + iconName;
		    // Returns null when the name resolves outside the icon directory, for example an app
		    // name containing "../".
		    if(!isInDir(iconsavedir, iconfilepath)){
			    return draw;
		    }
		    File iconFile = new File(iconfilepath);
		   // An icon already saved under this name is reused, and a download happens only when the
		   // file is missing.
		   if(!iconFile.exists()){
			   iconfilepath = LoadFileMethod.download(iconUrl, iconsavedir,iconName);
		   }
		   if(iconfilepath != null){
			   File savedFile = new File(iconfilepath);
			   if(savedFile.exists()){
				   BitmapFactory.Options options = new BitmapFactory.Options();
				   try{
					   draw = ImageHandle.bit2dra(BitmapFactory.decodeFile(iconfilepath, options));
					   AppDBHelper appdb = new AppDBHelper(context);
					   try {
						   ContentValues values = new ContentValues();
						   // Stores the saved path in the row whose APP_ID is the app's package.
						   values.put("APP_ICON_SAVE_PATH", iconfilepath);
						   appdb.update(values, "APP_ID=?" , new String[]{listItemEty.getGeneralEty().getAppPackage()});
						   values.clear();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						appdb.close();
					}
				   }catch (Exception e) {
					   // A decode failure deletes the file, so the next call downloads it again.
					   savedFile.delete();
				   }
			   }
		   }
	   }
	   return draw;
   }

   /**
    * Canonical paths resolve ".." and links before the prefix check. The added trailing separator
    * stops "/x/icons2/f" from matching base "/x/icons". Any IOException counts as outside.
    */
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

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
