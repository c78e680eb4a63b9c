/*
 * Static helpers for files and external storage. They check whether the SD card is mounted, take
 * the last path segment of a string, and load comma-separated relative paths as photo bitmaps.
 * They also read a file fully into bytes, extract a zip archive into a folder, check for a file in
 * the app's skins directory, and resolve a cache file under wqgj/picture. None keeps state.
 */
package com.velvotia.wqgj.tools;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velvotia.wqgj.vo.PhotoVO;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUtil {

	private static final String TAG = "FileUtil";
	public static boolean isHasSdcard()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
	public static String getFileName2(String path)
	{
		// Takes everything after the last separator. For "/a/b.jpg", lastIndexOf gives 2, so the
		// result is "b.jpg". With no separator lastIndexOf is -1 and +1 gives 0, so the whole
		// string is returned; null or empty gives "".
		return TextUtils.isEmpty(path) ? "" : path.substring(path.lastIndexOf(File.separator)+1) ;
	}

	public static String getSdcardrootpath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Each comma-separated entry is appended to the SD root with no separator added, so entries
	 * must start with "/". For example, "/x/1.jpg,/x/2.jpg" adds two photo items. Any exception
	 * stops the loop, but items already added stay in the list.
	 */
	public static void getFiles(String files,List<PhotoVO> photoData)
	{
		try {
			if (!TextUtils.isEmpty(files)) {
				String[]  fpath = files.split(",");
				for (int i = 0; i < fpath.length; i++) {

					PhotoVO vo=new PhotoVO();
					String sdroot=FileUtil.getSdcardrootpath();
					vo.setPicture(BitmapUtil.getImageBitmap(sdroot+fpath[i]));
					vo.setType("photo");
					photoData.add(vo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将文件转换成流
	 * @param file
	 * @return
	 */
	public static byte[] getFileByte(File file){
		// Returns null when anything fails, such as a missing file; otherwise returns the whole
		// file, read in 8 KB chunks.
		byte[] data = null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			int bufferSize = 1024 * 8;
			byte[] buffer = new byte[bufferSize];
			int readLength;
			while ((readLength = in.read(buffer)) != -1) {
				output.write(buffer, 0, readLength);
			}
			data = output.toByteArray();
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * @Title: upZipFile
	 * @Description: zip文件解压
	 * @param zipFile 待解压文件
	 * @param folderPath 解压后的路径
	 * @throws ZipException
	 * @throws IOException
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		// The target folder is created first, including any missing parents.
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		ZipFile zf = new ZipFile(zipFile);
		for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			InputStream in = zf.getInputStream(entry);
			String entryPath = folderPath + File.separator + entry.getName();
			// The whole path, folder included, is turned into ISO-8859-1 bytes and read back as
			// GB2312; ASCII characters pass through unchanged.
			String str = new String(entryPath.getBytes("8859_1"), "gb2312");
			// The canonical check below appends a separator so that a sibling such as "/out2" is
			// not taken as inside "/out"; each skipped entry still closes its stream.
			File desFile = new File(str);
			// skip entries that would be written outside the target folder
			if (!desFile.getCanonicalPath().startsWith(desDir.getCanonicalPath() + File.separator)) {
				in.close();
				continue;
			}
			if (entry.isDirectory()) {
				desFile.mkdirs();
				in.close();
				continue;
			}
			// Parent folders are made here because an archive may list a file without a separate
			// directory entry for it.
			if (!desFile.exists()) {
				File fileParentDir = desFile.getParentFile();
				if (!fileParentDir.exists()) {
					fileParentDir.mkdirs();
				}
				desFile.createNewFile();
			}

			// FileOutputStream truncates, so an existing file at this path is overwritten.
			OutputStream out = new FileOutputStream(desFile);
			byte buffer[] = new byte[1024 * 1024];
			int realLength;
			while ((realLength = in.read(buffer)) > 0) {
				out.write(buffer, 0, realLength);
			}
			in.close();
			out.close();
		}
	}
	
	/**
	 * 判断本地文件是否存在
	 * 
	 * @param filename
	 */
	public static boolean checkFile(String filename) {
		boolean result = false;
		// Looks under the app's private skins directory, with the name appended directly; exists()
		// is also true when that path is a directory.
		String databaseFilename = "/data/data/com.velvotia.wqgj.activity/skins/" + filename;
		File dir = new File(databaseFilename);
		if (dir.exists()) {
			result = true;
		}
		return result;
	}
	
	/**
	 * 
	* @param imageUri 文件路径
	* @return File 
	 */
	public static File getCacheFile(String imageUri){
		
		// Stays null when external storage is not mounted or the canonical path lookup fails, so
		// callers must check for null.
		File cacheFile = null;
		
		try {
			
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				
				File sdCardDir = Environment.getExternalStorageDirectory();
				
				String fileName = getFileName(imageUri);
				
				File dir = new File(sdCardDir.getCanonicalPath()+"/wqgj"+"/picture");
				
				if(!dir.exists()){
					dir.mkdirs();
				}
				
				// Only builds the File object; the file itself is not created here, which is why
				// the log reports whether it exists.
				cacheFile = new File(dir,fileName);
				
				Log.i(TAG, "exists:"+cacheFile.exists()+",dir:"+dir+",file:"+fileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
			
			Log.e(TAG, "getCacheFileError:"+e.getMessage());
		}
		
		return cacheFile;
	}

	public static String getFileName(String path){
		return TextUtils.isEmpty(path) ? "" : path.substring(path.lastIndexOf(File.separator)+1) ;
	}
}
