/*
 * Runs from main as a standalone download of HttpConnectParams.URLSTRING.content into a file at a
 * fixed local drive path. A first connection reads the total length. A second connection requests
 * a Range from the existing file length, and the body is appended through a RandomAccessFile, with
 * the elapsed time printed at the end.
 */
package com.cytarix.tklmobilebox.filedown;

import com.cytarix.tklmobilebox.common.MyMethods;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class subfiledown {

	public subfiledown() {
	}

	public static void main(String[] args) {
		subtest();
	}
	
	
	public static void subtest(){
		try {	
			HttpURLConnection conn=null;
			HttpConnect httpconnect=new HttpConnect(1);
		
				//第一次链接，判断文件总大小
				conn=httpconnect.initConnction(HttpConnectParams.URLSTRING.content);
				conn.connect();
				int perthThreadSize=0;
				if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){//连接ok
					perthThreadSize=conn.getContentLength();
					conn.disconnect();
				}
				// The read loop's cap becomes the total length plus one. When the response is not
				// 200 the cap is 1, so the loop stops after the first read.
				perthThreadSize=perthThreadSize+1;
			String fileName="ca.mp3";
			 File file=new File("D://"+fileName);
				long exiffilelen=file.length();
				RandomAccessFile raf=new RandomAccessFile(file,"rw");
				// Seeking to the current end makes the new bytes append to what is already on
				// disk.
				raf.seek(exiffilelen);
				  long startTime = System.currentTimeMillis();
				HttpConnect httpconnect1=new HttpConnect(0);
				conn=httpconnect1.initConnction(HttpConnectParams.URLSTRING.content);
				
				conn.setRequestProperty("Range", "bytes=" + exiffilelen + "-");
				
				int length=0;
				InputStream is =null;
				long all=0;
				try {
					is = conn.getInputStream();
					 byte[] buffer = new byte[1024];
		                int len = -1;
		              
		                while (length<perthThreadSize && (len = is.read(buffer)) != -1) 
		                {
		                    raf.write(buffer, 0, len);
		                    // length counts only the bytes of this run, so the cap applies to the
		                    // ranged body and not to the whole file.
		                    length = length + len;
		                    all=all+len;
		                    MyMethods.SystemPrint(" all="+all);
		                }
		                is.close();
		                MyMethods.SystemPrint( "完成！");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					raf.close();
				}
				
				 long endTime = System.currentTimeMillis();
		            // The integer division by 60000 prints 0 for any run under a minute.
		            MyMethods.SystemPrint("--------------下载完成，共耗时："+(endTime - startTime)/60000+"分钟--------");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
