package com.seltavik.ld.lang.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip stream into a target directory and routes each file by its entry name. The zip
 * folder is the zip file name up to its first dot. Entries whose path contains "voice" go to a
 * shared voice folder, entries containing "image" go to an image folder inside the zip folder, and
 * the rest go directly inside the zip folder. Entries with a ".." path segment are skipped. Any
 * exception ends the extraction and is only logged.
 */
public final 	class ZipExtractor {
	private String zipName;
	private String folderName;
	private String targetDir;
	private InputStream inputStream;
	 
	/**
	 * Paths are built by plain concatenation, so targetDir needs a trailing separator.
	 */
	public ZipExtractor(InputStream inputStream,String targetDir,String zipName) {
		this.inputStream = inputStream;
		this.targetDir = targetDir;
		this.zipName = zipName;
	}
	public final void extract(){
		try {
			ZipEntry zipEntry;
			
			// For example, "german.zip" gives folder "german", and a name without a dot is used
			// whole.
			String[] fol = zipName.split("\\.");
			folderName = fol[0];
			ZipInputStream zipfile = new ZipInputStream(inputStream); 
			FileOutputStream fout = null;
			while ((zipEntry = zipfile.getNextEntry()) != null) {
				if (hasParentSegment(zipEntry.getName())) {
					zipfile.closeEntry();
					continue;
				}
				if (zipEntry.isDirectory()) { 

					String name = zipEntry.getName();
					File file = new File(targetDir + name);
					if ( !file.isDirectory() ) { 
						file.mkdirs();
					}
				} else {					
					byte buffer[] = new byte[1024];
					int len=0;
					// Backslash names are checked before forward-slash names. The "voice" and
					// "image" tests match anywhere in the whole entry name.
					if(zipEntry.getName().indexOf("\\")!=-1)
					{
						if(zipEntry.getName().contains("voice"))
						{
							// Keeps everything after the first backslash, so "voice\a.mp3" is
							// written to targetDir + "voice/a.mp3".
							fout = new FileOutputStream(targetDir+"voice/"+
									zipEntry.getName().substring(zipEntry.getName().indexOf("\\")+1, zipEntry.getName().length()));
						}
						else if (zipEntry.getName().contains("image")) {
							// Skips "image" plus one separator character, so "pack\image\cat.png"
							// becomes folderName + "/image/cat.png".
							fout = new FileOutputStream(targetDir+folderName+"/image/"+
									zipEntry.getName().substring(zipEntry.getName().indexOf("image")+6, zipEntry.getName().length()));
						}
						else
						{
							fout = new FileOutputStream(targetDir+folderName+"/"+
									zipEntry.getName().substring(zipEntry.getName().indexOf("\\")+1, zipEntry.getName().length()));
						}
					}
					else if (zipEntry.getName().indexOf("/")!=-1)
					{
						if(zipEntry.getName().contains("voice"))
						{
							// Destination folders are not created for files, so they must already
							// exist. Otherwise FileOutputStream throws and the catch ends the
							// whole run.
							fout = new FileOutputStream(targetDir+"voice/"+
									zipEntry.getName().substring(zipEntry.getName().indexOf("/")+1, zipEntry.getName().length()));
						}
						else if (zipEntry.getName().contains("image")) {
							// Like the backslash case, "pack/image/cat.png" is written to
							// folderName + "/image/cat.png".
							fout = new FileOutputStream(targetDir+folderName+"/image/"+
									zipEntry.getName().substring(zipEntry.getName().indexOf("image")+6, zipEntry.getName().length()));
						}
						else
							fout = new FileOutputStream(targetDir+folderName+"/"+
									zipEntry.getName().substring(zipEntry.getName().indexOf("/")+1, zipEntry.getName().length()));

					}
					// A file entry with no separator goes straight under the zip's folder.
					else
					{
						fout = new FileOutputStream(targetDir+folderName+"/"+zipEntry.getName());
					}
					BufferedOutputStream buffout = new BufferedOutputStream (fout, 1024);

					while ((len = zipfile.read(buffer)) != -1) {
						buffout.write(buffer, 0, len);
					}
					zipfile.closeEntry();
					buffout.close();
				} 
			}
			// Closing the ZipInputStream also closes the caller's input stream.
			zipfile.close();
	
			Log.i("My tag   ", "Success");
		} catch (Exception e) {
			System.out.println("Decompress : "+e);
			Log.e("Decompress    ", "   unzip  ", e);
		}
	}

	/**
	 * Splits on both slash kinds, so "a/../b" and "a\..\b" both match, while "a..b/x" does not.
	 */
	private static boolean hasParentSegment(String name) {
		for (String segment : name.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return true;
			}
		}
		return false;
	}
}
