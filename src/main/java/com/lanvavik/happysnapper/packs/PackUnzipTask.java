/*
 * Extracts a downloaded pack archive from packItem.zipFile into packItem.packDir on a background
 * thread, then records the pack as downloaded. Each entry's first path segment is dropped, and the
 * rest is placed under the pack directory after a canonical-path check. Progress fills the last 30
 * percent of the item's bar, after PackDownloadTask's 70. Success sets the downloaded flag,
 * updates PackManager and BillingManager, and notifies the listener; any exception cancels the
 * task, so onCancelled resets the item, deletes its files and reports failure.
 */
package com.lanvavik.happysnapper.packs;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.lanvavik.happysnapper.packs.billing.BillingManager;

/**
 * Separate thread task for unzipping downloaded sticker-pack files.
 */
class PackUnzipTask extends AsyncTask<File, Float, Boolean> {

	final SelectPackItem packItem;

	PackUnzipTask(SelectPackItem packItem) {
		this.packItem = packItem;
	}

	/**
	 * Unzip a downloaded sticker pack.
	 * 
	 * @see AsyncTask#doInBackground(Object[])
	 */
	protected Boolean unzipPack(File... what) {
		boolean result = false;
		String path = packItem.packDir.getAbsolutePath();
		BufferedOutputStream dest = null;
		CheckedInputStream checksum = null;
		ZipInputStream zipInputStream = null;
		try {
			checksum = new CheckedInputStream(new FileInputStream(packItem.zipFile), new Adler32());
			zipInputStream = new ZipInputStream(new BufferedInputStream(checksum));
			ZipEntry zipEntry;

			float total = packItem.zipFile.length();
			int currentPos = 0;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				int size;
				byte[] data = new byte[2048];

				String name = zipEntry.getName();
				// Drops everything up to the first separator, so pack/stickers/a.png becomes
				// stickers/a.png. A name with no separator is kept whole, and a bare top-level
				// folder such as pack/ becomes empty and is skipped.
				name = name.substring(name.indexOf(File.separator) + 1);
				if (name != null && !name.equals("")) {
					String entryPath = path + File.separator + name;
					// Rejects entries that resolve outside the pack directory, such as ../x, so
					// nothing is written elsewhere; the thrown IOException ends extraction through
					// the cancel path.
					if (!isInsideDir(new File(path), new File(entryPath))) {
						throw new IOException("Zip entry outside of pack directory: " + name);
					}
					File parent = new File(entryPath.substring(0, entryPath
							.lastIndexOf(File.separator)));
					if (!parent.exists()) {
						parent.mkdirs();
					}

					// Directory entries end with a separator and need only the parent creation
					// above.
					if (!name.endsWith(File.separator)) {
						File outFile = new File(entryPath);
						outFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(entryPath);
						dest = new BufferedOutputStream(fos, 2048);
						while ((size = zipInputStream.read(data, 0, 2048)) != -1) {
							dest.write(data, 0, size);
							currentPos += (size + 1);
							// Progress is measured against the compressed file size and published
							// only when the running count lands on a multiple of 100.
							if (currentPos % 100 == 0) {
								publishProgress(currentPos / total);
							}
						}
						dest.flush();
						dest.close();
					}
				}
			}
			publishProgress(1f);
			result = true;
		} catch (Exception e) {
			// Cancelling routes completion to onCancelled rather than onPostExecute.
			cancel(false);
			result = false;
		} finally {
			try {
				if (checksum != null) {
					checksum.close();
				}
				if (zipInputStream != null) {
					zipInputStream.close();
				}
				if (dest != null) {
					dest.close();
				}
			} catch (IOException e) {
				// NOOP
			}
		}
		return result;
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The
	 * separator is appended before the prefix test so that a sibling such as /files/packA2 does
	 * not pass for base /files/packA.
	 */
	private static boolean isInsideDir(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(basePath)
				|| filePath.startsWith(basePath.endsWith(File.separator) ? basePath
						: basePath + File.separator);
	}

	protected void onUnzipFinished(Boolean result) {
		packItem.hideProgress();
		// Runs before the flags are touched, on success and failure alike.
		packItem.clearPackFiles(false);
		if(result) {
			// mark the pack as downloaded
			packItem.pack.addFlag(1);
			// The flag set by addFlag(1) is then passed to PackManager and BillingManager by store
			// id, so both hold the new state.
			PackManager.getInstance().markAvailable(packItem.pack.getStoreId());
			BillingManager.getInstance(packItem.context).updatePackFlags(packItem.pack.getStoreId(), packItem.pack.getFlags());
			packItem.downloadListener.onPackDownloadSucceeded(packItem);
		} else {
			packItem.downloadListener.onPackDownloadFailed(packItem);
		}
		packItem.downloading = false;	
	}

	protected void updateProgress(Float... values) {
		// Maps unzip progress into the range 0.7 to 1.0; halfway through shows 0.85.
		packItem.progressBar.setProgress(0.7f + values[0] * 0.3f);
	}

	@Override
	protected Boolean doInBackground(File... what) {
		return unzipPack(what);
	}

	@Override
	protected void onCancelled() {
		packItem.downloading = false;
		packItem.hideProgress();
		packItem.clearPackFiles(true);
		packItem.downloadListener.onPackDownloadFailed(packItem);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onUnzipFinished(result);
	}

	@Override
	protected void onPreExecute() {
		publishProgress(0f);
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		updateProgress(values);
	}

}
