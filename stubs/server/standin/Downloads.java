/*
 * The host's DownloadManager and storage in a run under Robolectric, which is the app's host here.
 * Robolectric's DownloadManager only keeps the requests enqueued; this plays the system's one: it
 * fetches each enqueued URL through the JVM's HTTP proxy (the stand-in server) to the request's
 * destination, making its folder as the system does, sets the request's status and the bytes
 * received as they arrive, and sends ACTION_DOWNLOAD_COMPLETE. A request removed meanwhile stops,
 * and its file is deleted, as DownloadManager.remove does. MountedStorageApp is the manifest's
 * application on a device whose external storage is mounted when the application starts, with the
 * public directories on it, as Android has them (Robolectric keeps them apart).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.alsario.durianwireless.app.AlsaRioClientApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

public class Downloads {

	/** The manifest's application class, started with the external storage mounted. */
	public static class MountedStorageApp extends AlsaRioClientApplication {
		@Override
		public void onCreate() {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
			super.onCreate();
		}
	}

	private final Application app;
	private final DownloadManager manager;
	private final Set<Long> started = new HashSet<Long>();

	public Downloads(Application app) {
		this.app = app;
		this.manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** Starts the requests enqueued since the last call, each on a thread of its own; returns how many. */
	public synchronized int run() {
		int count = 0;
		Cursor cursor = manager.query(new DownloadManager.Query());
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
			if (started.add(id)) {
				DownloadManager.Request request = shadowOf(manager).getRequest(id);
				new Thread(() -> fetch(id, request)).start();
				count++;
			}
		}
		cursor.close();
		return count;
	}

	private void fetch(long id, DownloadManager.Request request) {
		ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
		File file = new File(shadow.getDestination().getPath());
		shadow.setStatus(DownloadManager.STATUS_RUNNING);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
			if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode());
			shadow.setTotalSize(connection.getContentLengthLong());
			file.getParentFile().mkdirs();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				long received = 0;
				for (int n; (n = in.read(buf)) > 0;) {
					if (shadowOf(manager).getRequest(id) == null) {
						out.close();
						file.delete();
						return;
					}
					out.write(buf, 0, n);
					shadow.setBytesSoFar(received += n);
				}
			}
			shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		} catch (Exception e) {
			shadow.setStatus(DownloadManager.STATUS_FAILED);
		}
		if (shadowOf(manager).getRequest(id) == null) return;
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)
				.setPackage(app.getPackageName());
		new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(done));
	}
}
