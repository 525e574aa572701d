package com.drasania.game;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

/**
 * Copies assets to files on a worker thread. All state is static. Per the code below, mState is 0
 * while running (each run starts from 0), 1 when the root pass ends with no error, -1 when listing
 * fails, -2 when a file is not found, -3 on other I/O errors and -4 when the apk cannot be opened.
 */
class unAssets implements Runnable {
	private static AssetManager mAssetsObj;
	private static String mDir ;
	private static String mOutDir;

	private static int mState=0;
	private static int mFileTotal = 0;
	private static int mFileNow = 0;
	
	public static void SetAssetsObj(AssetManager obj)
	{
		mAssetsObj=obj;
	}
	
	public static void SetDir(String dir)
	{
		mDir=dir;
	}
	
	public static void  SetOutDir(String dir)
	{
		mOutDir=dir;
	}
	
	public static int GetFileTotal()
	{
		return mFileTotal;
	}
	
	public static int GetFileNow()
	{
		return mFileNow;
	}
	
	public static int GetState()
	{
		return mState;
	}

	@Override
	public void run() {
		mState=0;
		try {
			ZipFile zipfile = new ZipFile(Lion.GetSourceDir());
			// Counts every entry in the apk, not only the extracted ones, so mFileNow can stay
			// below this.
			mFileTotal = zipfile.size();
			zipfile.close();
		}catch(IOException e)
		{
			mState=-4;
			e.printStackTrace();
		}
		un(mDir,mOutDir);
	}

	public static void un(String dir, String outDir) {
		String[] files;
		try {
			files = mAssetsObj.list(dir);

		}catch (IOException e) {
			mState = -1;
			return;
		}

		File outFolder = new File(outDir);
		if (!outFolder.exists()) {
			outFolder.mkdirs();
		}

		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];

				// At the root, only names starting with Resources, Script or Version.txt are
				// copied. Below the root, everything is copied.
				if(dir.length()!=0 || fileName.indexOf("Resources")==0 ||fileName.indexOf("Script")==0||fileName.indexOf("Version.txt")==0)
				{
					// Names containing a dot are treated as files and all others as folders.
					if (fileName.contains(".")) 
					{
						File outFile = new File(outFolder, fileName);
						if(outFile.exists())
						{
							outFile.delete();
						}
						
						InputStream in;
						if(dir.length()!=0)
							in = mAssetsObj.open(dir + "/" + fileName);
						else
							in = mAssetsObj.open(fileName);
						OutputStream out = null;
						try {
							// A name below the root can carry its folder, which may not exist yet.
							outFile.getParentFile().mkdirs();
							out = new FileOutputStream(outFile);
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
						} finally {
							in.close();
							if (out != null) out.close();
						}
						mFileNow++;
					} 
					else
					{
						// Child output paths are appended directly, so outDir must end with "/".
						if (dir.length() == 0)
							un(fileName, outDir  + fileName + "/");
						else
							un(dir + "/" + fileName, outDir  + fileName + "/");
					}
				}
			} catch (FileNotFoundException e)
			{
				mState = -2;
				e.printStackTrace();
			}catch (IOException e) {
				mState=-3;
				e.printStackTrace();
			}
		}

		// A failed file does not stop the loop; the root pass sets 1 only when no error code was set.
		if (dir.length() == 0 && mState == 0)
			mState=1;
	}

}
