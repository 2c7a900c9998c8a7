/*
 * Downloads a URL into dir/fileName and resumes from whatever bytes the local file already holds.
 * A first connection reads the total Content-Length. A second connection asks for a Range that
 * starts at the local file's length. The body is read 1 KB at a time and gathered into chunks of
 * about 364 KB, and saveFileSub writes each chunk at the file's current length. download returns
 * the path when the file is complete or already full-sized, and null after any exception.
 */
package com.cytarix.tklmobilebox.filedown;

import com.cytarix.tklmobilebox.common.MyMethods;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * 通过url下载文件保存在本地
 */
public class LoadFileMethod {
	
	   /**
	    * Equals 372,736 bytes; the inner loop stops once at least this much is buffered, so a
	    * chunk can overshoot by up to one read of readSubSize.
	    */
	   private static final int subSize=1024*364;//单次下载文件大小
		private static final int readSubSize=1024;
	/**
	 * @param path  文件url
	 * @param dir	文件保存路径
	 * @param fileName 文件名
	 */
	public static String download(String path,String dir,String fileName) {
		HttpURLConnection conn=null;
		File filedir=new File(dir);
		if(!filedir.exists()){
			filedir.mkdirs();
		}
		
		String filePath=dir+File.separator+fileName;
		File file =new File(filePath);
		HttpConnect httpconnect=new HttpConnect(1);
	
		InputStream fis=null;
		ByteArrayOutputStream data=null;
		long len=0;//文件总大小
		try {
			//第一次链接，判断文件总大小
			conn=httpconnect.initConnction(path);
			conn.connect();
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){//连接ok
				// Stays 0 when the first response is not 200.
				len=conn.getContentLength();
				conn.disconnect();
			}
			//判断文件是否存在，并获取文件大小
			long preLen=file.length();//获得已经存在的文件大小
			
			conn=new HttpConnect(0).initConnction(path);
			conn.setRequestProperty("Range", "bytes=" + preLen + "-");
			MyMethods.SystemPrint(" file is exit exit = "+ preLen+"  input len ========"+len);
			
			// For example, a 500-byte local file against a 400-byte body is deleted and the Range
			// is reset to start at byte 0. When the first response was not 200, len is 0, so any
			// non-empty local file lands here.
			if (preLen > len) {
				MyMethods.SystemPrint("preLen = " + preLen + " >len=" + len);
				file.delete();
				conn.setRequestProperty("Range", "bytes=0-");
			}else if (preLen == len && len > 0) {
				MyMethods.SystemPrint("preLen=len=" + len);
				return filePath;
			}
			
			// Without 206 Partial Content the server sends the whole body, so the partial file is
			// dropped to avoid appending a full copy to it.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				file.delete();
			}
			fis=new BufferedInputStream(conn.getInputStream());
			
			//循环读取，保存文件到本地
			byte[] buffer=new byte[readSubSize];
			boolean flag=false;
			int num=0;
			MyMethods.SystemPrint("len ========"+len);
			fis=conn.getInputStream();
		
			
			while(!flag){//文件未读取完成
				 // Read again before each chunk, so each chunk lands right after the last one, and
				 // at 0 after a delete above.
				 preLen=file.length();//读取已经存在的文件大小
				 data=new ByteArrayOutputStream();
				//文件没读完且读取数据没到设置的单次大小，数据继续写入流中
				int i=0;
				while(i<subSize){
					num=fis.read(buffer);
					// The bytes gathered so far in this chunk are still written below, even when
					// there are none.
					if(num==-1){//文件读取完成，退出循环之前写入
						flag=true;
						break;
					}
					data.write(buffer,0,num);
					i=i+num;
				}
				MyMethods.SystemPrint("---------down num="+num+"  ");
				//读取数据大小达到单次设定值,写入文件
				if (!saveFileSub(data.toByteArray(), filePath,preLen)) {
					throw new IOException("write failed: " + filePath);
				}
			}
		} catch (MalformedURLException e) {
			MyMethods.SystemPrint("文件路径异常："+path);
			e.printStackTrace();
			filePath = null;
		} catch (Exception e) {
			MyMethods.SystemPrint("文件下载异常");
			e.printStackTrace();
			filePath = null;
		} catch (Error e){
			e.printStackTrace();
			filePath = null;
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(data!=null){
				try {
					data.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// null after an exception: the file is partial or missing.
		return filePath;
	}
	
	/**
	 * 零散保存文件
	 * @param data
	 * @param strFilePath
	 * @param offset 偏移量
	 */
	public static boolean saveFileSub(byte[] data,String strFilePath,long offset){
		
		// Opening in "rw" creates the file if it is missing. The method returns true only after
		// the seek and the full write both succeed, and false on null data or an IOException.
		if(data==null)
			return false;
	     boolean issaved = false;
	   int size=data.length;
	     RandomAccessFile raf=null;
	     try {
	          raf=   new RandomAccessFile(strFilePath,"rw");
	          raf.seek(offset);
	          raf.write(data, 0, size);
	          raf.close();
	             issaved = true;
	             
	         } catch (IOException e) {
	             e.printStackTrace();
	         } finally {
	             // closed here too when seek or write throws
	             try {
	                 if (raf != null) {
	                     raf.close();
	                 }
	             } catch (IOException e) {
	             }
	         }
	     return issaved;
	}
}
