/*
 * Downloads a puzzle package archive over HTTP on a background thread, saves it under its own name
 * in the app's private files, unpacks its entries there and then deletes the archive. Progress and
 * outcome appear in one notification whose id is the package id, so each later notify call
 * replaces the earlier one. On success the final notification opens the app's DirectoryActivity.
 * On failure it shows the fail text and the given button is enabled again through a post to its UI
 * thread. unpackZip runs only after the whole response body has been written.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Downloader {

	/**
	 * Kept for the worker thread, which uses it for notifications, strings, file access and the
	 * success intent.
	 */
	private Context mContext;

	public Downloader(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Returns at once; all network, file and notification work happens on a new thread, so
	 * failures never reach the caller.
	 */
	public void download(final int packageId, final String fileName,
			final String title, final View button) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				final NotificationManager notifyManager = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Starts with a bar of 100 steps at 0 and an empty content intent, so tapping it
				// during the download opens nothing in particular.
				final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(
						mContext)
						.setSmallIcon(R.drawable.ic_notify_download)
						.setTicker(title).setContentTitle(title)
						.setContentText(
								mContext.getString(R.string.downloading_in_progress))
						.setOnlyAlertOnce(true).setWhen(System.currentTimeMillis())
						.setProgress(100, 0, false)
						.setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(), 0));
				notifyManager.notify(packageId, notifyBuilder.build());

				InputStream input = null;
				OutputStream output = null;
				HttpURLConnection connection = null;
				try {
					// fileName is both the last path segment of the URL and the local archive
					// name.
					URL u = new URL("http://puzzles.example/package/"
							+ fileName);
					connection = (HttpURLConnection) u.openConnection();
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.connect();

					// Any status other than 200 jumps to the failure branch below, which also
					// resets the button.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new Exception("http error: "
								+ connection.getResponseCode());

					// This is -1 when the server sends no length; the bar then stays at 0 because
					// the progress update is skipped.
					int fileLength = connection.getContentLength();

					input = connection.getInputStream();
					output = mContext.openFileOutput(fileName,
							Context.MODE_PRIVATE);

					byte[] data = new byte[65536];
					long total = 0;
					int count;
					// Each chunk waits 200 ms before it is written, which paces the notification
					// updates.
					while ((count = input.read(data)) != -1) {
						total += count;
						try {
							Thread.sleep(200L);
						} catch (java.lang.InterruptedException e) {
						}
						
						if (fileLength > 0) {
							// total is a long, so total * 100 cannot overflow; for example 32768
							// of 131072 bytes gives 3276800 / 131072 = 25 percent.
							notifyBuilder.setProgress(100, (int)(total * 100 / fileLength), false);
							notifyManager.notify(packageId, notifyBuilder.build());
						}

						output.write(data, 0, count);
					}
					// A false result becomes an exception, so a damaged archive is reported like a
					// network error.
					if (!unpackZip(fileName))
						throw new Exception("unzip error: " + fileName);
					// The archive is removed only after a successful unpack; on failure it remains
					// in private storage.
					mContext.getFileStreamPath(fileName).delete();
					
					Intent nextIntent = new Intent();
					nextIntent.setClassName(mContext, mContext.getPackageName() + ".DirectoryActivity");
					nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, nextIntent, 0);


					notifyBuilder
							.setSmallIcon(R.drawable.ic_notify_download_done)
							.setContentText(
									mContext.getString(R.string.download_is_complete))
							.setWhen(System.currentTimeMillis())
							.setProgress(0, 0, false)
							.setAutoCancel(true)
							.setContentIntent(pendingIntent);
					try {
						Thread.sleep(200L);
					} catch (java.lang.InterruptedException e) {
					}
					notifyManager.notify(packageId, notifyBuilder.build());
				} catch (Exception e) {
					notifyBuilder
							.setSmallIcon(R.drawable.ic_notify_download_fail)
							.setContentText(
									mContext.getString(R.string.download_is_fail))
							.setWhen(System.currentTimeMillis())
							.setProgress(0, 0, false)
							.setAutoCancel(true);
					try {
						Thread.sleep(200L);
					} catch (java.lang.InterruptedException ex) {
					}
					notifyManager.notify(packageId, notifyBuilder.build());

					// Only the failure path re-enables the button; after success it stays as the
					// caller left it.
					button.post(new Runnable() {
						
						@Override
						public void run() {
							button.setEnabled(true);
						}
					});
				} finally {
					// Runs on both paths, closing streams before the connection is dropped.
					try {
						if (output != null)
							output.close();
						if (input != null)
							input.close();
					} catch (IOException ignored) {
					}
					if (connection != null)
						connection.disconnect();
				}
			}
		});
		t.start();
	}

	/**
	 * Returns true only when every entry is read without an IOException; entries go into private
	 * files named by their entry names.
	 */
	private boolean unpackZip(String zipFileName) {
		boolean res = false;
		ZipInputStream zis = null;
		FileOutputStream fout = null;
		String filename = null;

		try {
			zis = new ZipInputStream(new BufferedInputStream(
					mContext.openFileInput(zipFileName)));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;

			while ((ze = zis.getNextEntry()) != null) {
				filename = ze.getName();
				// files that already exist are kept
				if (!mContext.getFileStreamPath(filename).exists()) {
					fout = mContext.openFileOutput(filename,
							Context.MODE_PRIVATE);
					while ((count = zis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
					fout.close();
					fout = null;
				}
				// Entries that are skipped because they exist are still passed over here, so the
				// next entry is read correctly.
				zis.closeEntry();
			}

			zis.close();
			res = true;
		} catch (IOException e) {
		} finally {
			try {
				if (fout != null) {
					// a file cut short is not kept, so that a new download writes it whole
					fout.close();
					mContext.deleteFile(filename);
				}
				if (zis != null)
					zis.close();
			} catch (IOException ignored) {
			}
		}

		return res;
	}
}
