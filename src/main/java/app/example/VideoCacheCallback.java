/*
 * Downloads an ad video into app-private storage and finishes the flow AdRequestHandler started.
 * load empties the aps_video directory under getFilesDir, then streams videoUrl into ad_video.mp4
 * on a thread named dwn_video. Every download ends in onResult, which reports a NETWORK error,
 * caches through AdCache when AdConfig.vL() holds, or starts AdActivity with the local path. It
 * reads the context and listener through its handler, and onComplete lets the inline path reuse
 * onResult with the URL.
 */
package app.example;

import android.content.Intent;
import android.net.Uri;

import com.peoaoavwnx.pjihcsmdjb290673.AdActivity;
import com.peoaoavwnx.pjihcsmdjb290673.AdConfig;
import com.peoaoavwnx.pjihcsmdjb290673.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

final class VideoCacheCallback implements DownloadCallback {

	final AdRequestHandler handler;
	final String response;
	final boolean smartWall;
	final String videoUrl;
	String cacheDir;
	/**
	 * Values above 127 are written as byte casts and stored as negatives, so (byte) 247 reads back
	 * as -9.
	 */
	private static final byte[] ENCODED = { 20, 80, (byte) 200, 126, 30, 1, (byte) 228, 4,
		(byte) 246, (byte) 244, (byte) 181, 58, (byte) 252, (byte) 181, 75, (byte) 236, (byte) 247, (byte) 251,
		(byte) 253, 6, (byte) 232, (byte) 248, (byte) 195, (byte) 246, 3, (byte) 250, (byte) 234, 2, (byte) 240, 6,
		(byte) 228, 11, (byte) 250, (byte) 228, (byte) 251, (byte) 252 };
	private static int seed = 162;

	// Decodes an obfuscated string from the byte table.
	private static String decode(final int i, final int j, final int n) {
		final byte[] data = VideoCacheCallback.ENCODED;
		// The first byte is i * 5 + 73, the length 20 - j and the first index read n + 4; each
		// later byte adds a table entry plus 7.
		int value = i * 5 + 73;
		final int length = 20 - j;
		int index = n + 4;
		final byte[] out = new byte[length];
		final int last = length - 1;
		int count = 0;
		if (data == null) {
			value = last + value + 7;
			index++;
		}
		while (true) {
			out[count] = (byte) value;
			if (count == last) {
				// Not interned here; each caller interns the result.
				return new String(out, 0);
			}
			count++;
			value = data[index] + value + 7;
			index++;
		}
	}

	VideoCacheCallback(final AdRequestHandler adRequestHandler, final String response, final boolean smartWall, final String videoUrl) {
		this.handler = adRequestHandler;
		this.response = response;
		this.smartWall = smartWall;
		this.videoUrl = videoUrl;
		// Stays empty until load creates the cache directory, and stays empty if mkdirs fails.
		this.cacheDir = "";
	}

	@Override
	public final void load() {
		try {
			final File filesDir = this.handler.context.getFilesDir();
			final File file = new File(filesDir, "aps_video");
			if (file.exists() && file.isDirectory()) {
				// An existing directory is renamed to a sibling named aps_video followed by the
				// current millisecond count, deleted and recreated empty, so only the newest video
				// is kept.
				final File file2 = new File(file.getAbsolutePath() + System.currentTimeMillis());
				file.renameTo(file2);
				AdLogger.trace();
				AdFileUtils.deleteDirectory(file2);
				file.mkdirs();
				this.cacheDir = file.getAbsolutePath();
			} else if (file.mkdirs()) {
				this.cacheDir = file.getAbsolutePath();
			}
			final Thread thread = new Thread(new Runnable() {

				@Override
				public final void run() {
					try {
						final URLConnection openConnection = new URL(VideoCacheCallback.this.videoUrl).openConnection();
						// Seven seconds for both the connect and each read; an expiry lands in the
						// SocketTimeoutException catch.
						openConnection.setConnectTimeout(7000);
						openConnection.setReadTimeout(7000);
						openConnection.connect();
						AdLogger.debug("Content-length: " + openConnection.getContentLength());
						final InputStream inputStream = openConnection.getInputStream();
						final File file = new File(VideoCacheCallback.this.cacheDir, "ad_video.mp4");
						try {
							if (file.exists()) {
								file.delete();
							}
						} catch (final Exception ex) {
							AdLogger.trace();
						}
						final FileOutputStream output = new FileOutputStream(file);
						final byte[] array = new byte[1024];
						while (true) {
							final int read = inputStream.read(array);
							// read returns -1 at end of stream; 0 would only come from an empty
							// buffer, which 1024 bytes never is.
							if (read <= 0) {
								break;
							}
							output.write(array, 0, read);
						}
						output.close();
						inputStream.close();
						// The return skips the failure report below, so success and failure each
						// call onResult once.
						VideoCacheCallback.this.onResult(false, file.getAbsolutePath());
						return;
					}
					catch (final SocketTimeoutException ex4) {
						AdLogger.error("SocketTimeoutException Thrown: " + ex4.getMessage());
					}
					catch (final MalformedURLException ex5) {
						AdLogger.error("MalformedURLException Thrown: " + ex5.getMessage());
					}
					catch (final IOException ex6) {
						AdLogger.error("IOException Thrown: " + ex6.getMessage());
					}
					catch (final Exception ex7) {
						AdLogger.error("Exception Thrown: " + ex7.getMessage());
					}
					VideoCacheCallback.this.onResult(true, null);
				}
			}, "dwn_video");
			thread.start();
			return;
		} catch (final Exception ex) {
			AdLogger.error("Exception Thrown: " + ex.getMessage());
		} catch (final Throwable t) {
			AdLogger.error("Throwable: " + t.getMessage());
		}
		// Reached only when setup before the thread start throws.
		this.onResult(true, null);
	}

	/**
	 * failed true means the download failed. path is a local file path, or the original URL on the
	 * inline path.
	 */
	public final void onResult(final boolean failed, final String path) {
		AdLogger.trace();
		try {
			if (failed) {
				AdLogger.info("Unable to download video");
				// ENCODED[5] is 1, so i is 0 and decode(0, 0, 0) builds a 20-byte message from
				// index 4.
				final int i = ENCODED[5] - 1;
				this.handler.listener.onError(AdListener.ErrorType.NETWORK, decode(i, i, i).intern());
				return;
			}
			if (AdConfig.vL()) {
				if (AdCache.cacheVideo(this.response, path)) {
					if (this.smartWall) {
						AdCache.saveResponse(AdConfig.AdType.smartwall, this.response);
						this.handler.listener.onAdCached(AdConfig.AdType.smartwall);
						AdCache.setCached(true);
					} else {
						this.handler.listener.onAdCached(AdConfig.AdType.bOP);
					}
				} else {
					this.handler.listener.onError(AdListener.ErrorType.INTERNAL, "Failed to cache Video ad");
				}
				return;
			}
			final Intent intent = new Intent(this.handler.context, AdActivity.class);
			// ENCODED[16] is -9, so i is 9, i1 is 13 and the call is decode(9, 13, 26), which
			// reads the last six table entries.
			final int i = -ENCODED[16];
			final int i1 = i + 4;
			intent.setAction(decode(i, i1, i1 << 1).intern());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			AdFileUtils.putListener(this.handler.listener.requestId, this.handler.listener);
			// The arguments work out to decode(7, 12, 19), an 8-byte key read from index 23.
			intent.putExtra(decode(ENCODED[19] + 1, -ENCODED[9], ENCODED[0] - 1).intern(), this.handler.listener.requestId);
			intent.setData(Uri.parse(path));
			this.handler.context.startActivity(intent);
			AdCache.clear();
		} catch (final Exception ex) {
			AdLogger.exception("Error occurred while download video", ex);
			final int i = ENCODED[5] - 1;
			// Any failure while caching or launching is reported as INTERNAL with the same message
			// as a failed download.
			this.handler.listener.onError(AdListener.ErrorType.INTERNAL, decode(i, i, i).intern());
		}
	}

	@Override
	public final void onComplete(final boolean failed, final Object result) {
		// AdRequestHandler calls this with false and the media URL for inline ads, so onResult
		// receives a URL rather than a file path.
		this.onResult(failed, (String) result);
	}
}
