/*
 * Downloads a pack archive into packItem.zipFile on a background thread and, when it finishes,
 * starts a PackUnzipTask on the same item. Progress fills the first 70 percent of the item's
 * progress bar, leaving the rest to the unzip step. A non-200 reply or any exception cancels the
 * task, so onCancelled runs instead of onPostExecute; it resets the item, deletes its files and
 * reports failure to the download listener.
 */
package com.lanvavik.happysnapper.packs;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Separate thread task for downloading the zip-file of a sticker pack.
 */
class PackDownloadTask extends AsyncTask<String, Float, File> {

	final SelectPackItem packItem;

	PackDownloadTask(SelectPackItem packItem) {
		this.packItem = packItem;
	}

	/**
	 * Download the sticker pack zip-file.
	 * 
	 * @see AsyncTask#doInBackground(Object[])
	 */
	protected File downloadFile(String... pack) {
		File result = null;
		try {
			HttpGet httpget = new HttpGet(pack[0]);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response;
			response = httpClient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity responseEntity = response.getEntity();
				InputStream is = responseEntity.getContent();
				FileOutputStream fos = new FileOutputStream(packItem.zipFile);

				float length = responseEntity.getContentLength();
				int total = 0;
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
					total += count;
					publishProgress(total / length);
				}
				fos.flush();
				fos.close();
				is.close();

				publishProgress(1f);

				result = packItem.zipFile;
			} else {
				// cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so a
				// failed download does not reach startUnzip.
				cancel(false);
			}
		} catch (Exception e) {
			cancel(false);
		}

		return result;
	}

	protected void startUnzip(File result) {
		PackUnzipTask task = new PackUnzipTask(packItem);
		task.execute(result);
	}

	protected void updateProgress(Float... values) {
		// Scales download progress into the range 0 to 0.7 of the bar; a half-finished download
		// shows 0.35.
		packItem.progressBar.setProgress(values[0] * 0.7f);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected File doInBackground(String... pack) {
		return downloadFile(pack);
	}

	@Override
	protected void onCancelled() {
		packItem.downloading = false;
		packItem.hideProgress();
		packItem.clearPackFiles(true);
		packItem.downloadListener.onPackDownloadFailed(packItem);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	@Override
	protected void onPostExecute(File result) {
		startUnzip(result);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		// Posts an initial zero so the bar starts empty before the first chunk arrives.
		publishProgress(0f);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Float... values) {
		updateProgress(values);
	}

}
