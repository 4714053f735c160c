/*
 * Downloads a URL as raw bytes through Volley and writes them into a "shared" directory under the
 * app's internal files directory, then reports the written File or an error to an optional
 * listener. download queues the request, and its success callback runs writeToFile. writeToFile
 * creates the target through createDownloadFile and copies the bytes into it through a buffer. The
 * singleton keeps one RequestQueue, made lazily from the application context.
 */
package app.database;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import logging.Logger;
import app.network.requests.ByteArrayRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloader {
	private static final FileDownloader instance = new FileDownloader();
	private RequestQueue requestQueue;

	public static FileDownloader getInstance() {
		return instance;
	}

	public interface DownloadListener {
		void onSuccess(final File file);

		void onError(final VolleyError volleyError);
	}

	/**
	 * Returns a File in files/shared and creates the directory if it is missing. A name with an
	 * extension and a base longer than one character, such as "report.pdf", maps to that exact
	 * name, so an existing file of that name is reused and its contents are overwritten by
	 * writeToFile.
	 */
	private File createDownloadFile(final String attachmentName, final Context context) throws IOException {
		final File path = new File(context.getFilesDir(), "shared");
		if (!path.exists()) {
			final boolean isDirCreationSuccess = path.mkdirs();
			if (!isDirCreationSuccess) {
				Logger.info("directory already existed.");
			}
		}

		// Splits on the last dot only, so "a.b.pdf" gives "a.b" and the extension "pdf".
		final String[] nameArray = attachmentName.split("\\.(?=[^.]*$)");
		File file;

		final boolean isFileCreationSuccess;
		// createTempFile needs a prefix of at least three characters, so short names get a "_file"
		// suffix; a name without an extension gets no suffix.
		if (nameArray[0] != null && nameArray[0].length() <= 1) {
			// For "a.pdf" this gives a temp file whose name starts with "a_file" and ends with
			// ".pdf". createTempFile has already created that file, so createNewFile then returns
			// false and only the log line follows.
			file = File.createTempFile(nameArray[0] + "_file", nameArray.length > 1 ? "." + nameArray[1] : "", path);
			isFileCreationSuccess = file.createNewFile();
		} else if (nameArray[0] != null) {
			if (nameArray.length > 1) {
				file = new File(path, nameArray[0] + "." + nameArray[1]);
			} else {
				file = File.createTempFile(nameArray[0], "", path);
			}
			isFileCreationSuccess = file.createNewFile();
		} else {
			file = null;
			isFileCreationSuccess = false;
		}

		if (!isFileCreationSuccess) {
			Logger.info("file already existed.");
		}

		return file;
	}

	private void writeToFile(final String destinationFileName, final Context context, final DownloadListener listener, final byte[] data) {
		ByteArrayInputStream bais = null;
		BufferedOutputStream bos = null;
		try {
			// With null data nothing is written and neither listener callback fires.
			if (data != null) {
				bais = new ByteArrayInputStream(data);
				File file = createDownloadFile(destinationFileName, context);

				bos =
						new BufferedOutputStream(new FileOutputStream(file));
				// Copies in 1024-byte chunks until read returns -1 at the end of the array.
				byte[] buffer = new byte[1024];
				int length;
				while ((length = bais.read(buffer)) != -1) {
					bos.write(buffer, 0, length);
				}
				bos.flush();
				if (listener != null) listener.onSuccess(file);
			}

		} catch (IOException e) {
			// File-creation and write failures reach the listener as a VolleyError that carries
			// only the exception's message.
			if (listener != null) listener.onError(new VolleyError(e.getLocalizedMessage()));
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					Logger.error("Error closing the stream");
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					Logger.error("Error closing the stream");
				}
			}
		}
	}

	private static void deliverDownloadError(final DownloadListener listener, final VolleyError error) {
		if (listener != null) listener.onError(error);
	}

	public void download(final String downloadUrl, final String destinationFileName, final Context context, final DownloadListener listener) {

		final ByteArrayRequest request = new ByteArrayRequest(Request.Method.GET, downloadUrl, (data) -> {
			writeToFile(destinationFileName, context, listener, data);
		}, (error) -> {
			deliverDownloadError(listener, error);
		}, null);

		// One request queue, made on the first download, serves every download.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
		}
		requestQueue.add(request);
	}
}
