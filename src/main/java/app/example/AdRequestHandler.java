/*
 * Requests a video ad, parses the XML reply and then downloads, caches or shows the ad. load
 * starts a VideoRequestTask on its own thread with this object as its callback, and onComplete
 * hands a successful reply to parseResponse. Each parse stores its XmlParser in the static
 * lastParser, picks one media-file entry and sets ad.m from which key is present. The outcome is
 * an error, a hand-off to VideoCacheCallback, caching through AdCache, or an AdActivity start. The
 * listener is registered under its requestId before any activity start.
 */
package app.example;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.peoaoavwnx.pjihcsmdjb290673.AdActivity;
import com.peoaoavwnx.pjihcsmdjb290673.AdConfig;
import com.peoaoavwnx.pjihcsmdjb290673.AdListener;
import com.peoaoavwnx.pjihcsmdjb290673.Url;
import com.peoaoavwnx.pjihcsmdjb290673.XmlParser;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public final class AdRequestHandler implements DownloadCallback {
	/**
	 * Read by decode as a run of steps, each table byte giving the change from one output byte to
	 * the next, and also indexed directly by call sites to build decode arguments, so changing any
	 * byte alters every string that spans it.
	 */
	private static final byte[] ENCODED = new byte[] { 126, 0, 88, -26, -13, -1, 3, -4, 56, 10, -1, -51, -16, 6, 58,
			-52, -9, -10, 1, -6, 1, 10, 57, -54, -13, 1, 61, -40, -12, -19, -2, 68, -72, 20, -19, -2, 18, -4, 0, 1, -12,
			-1, 61, -67, 7, -9, -38, -7, 14, -14, 3, 8, -16, 83, -68, -13, 0, -1, 8, 1, -18, 10, -7, 0, 77, -79, -2, -6,
			83, -71, -10, -7, 6, 9, 53, -36, 67, -86, 2, 5, 75, -74, -11, 82, -74, -6, -9, 20, -12, 2, 4, 41, 25, -34,
			-8, 2, -14, 16, -14, -8, 88, -85, -6, 8, 10, 68, -84, -2, 1, 12, 3, -13, 3, -6, 6, 70, 1, -3, -6, 2, -27,
			14, -9, 4, 67, -36, -48, 12, 3, -20, 10, -14, 16, 54, -46, -1, 2, -4, 81, -80, 11, -1, -19, 2, -1, 12, 0,
			67, -88, 14, -2, -4, 6, 68, -68, 1, -3, -6, -2, -6, 6, 70, -87, 12, 4, -2, -11, 78, -66, -4, -46, -1, 2, -4,
			81, -80, 11, -1, -19, 2, -1, 12, 0, 67, -88, 14, -2, -4, 6, 68, -84, 10, -8, -9, 13, -6, 6, 70, -87, 12, 4,
			-2, -11, 78, -71, -13, 2, 1, 76, -68, 1, -3, -6, 2, 12, 4, -2, -11, 63, -63, -4, 59, -46, -1, 2, -4, 81,
			-74, -6, 77, -81, 14, -18, -2, 13, 14, -20, 4, -2, -11, 45, -36, 49, -38, -9, 20, -12, 2, 4, 67, -66, -4,
			67, -83, 12, 1, -3, -5, -14, 16, 0, 53, -16, -1, 3, 2, 5, 1, -20, 10, -7, 0, 62, -60, 8, -22, 20, -19, 15,
			-16, 8, -8, -5, -46, -1, 2, -4, 81, -74, -6, 77, -81, 14, -18, -2, 13, 14, -20, 4, -2, -11, 45, -36, 50,
			-25, 0, -6, 7, 26, -36, -4, 6, -22, -8, -9, 13, -6, 6, 70, -66, -4, 67, -71, -13, 2, 1, 76, -68, 1, -3, -6,
			-2, -6, 6, 43, 26, -20, 4, -2, -11, 78, -66, -4, 20, -19, -2, 2, -11, -2, 14, -10, 8, -14, -20, 4, -2, -11,
			78, -34, -36, 41, 25, -12, -9, 8, 1, -4, 13, -4, 13, -20, 4, -2, -11, 20, -19, -2, 20, -3, -4, 12, 4, -2,
			-11, -2, -8, 2, -14, 16, -14, -8, -46, -1, 2, -4, 81, -80, 11, -1, -19, 2, -1, 12, 0, 67, -88, 14, -2, -4,
			6, 68, -71, 0, -16, 16, -6, -2, -6, 6, 70, -55, -20, 4, -2, -11, 78, -66, -4, -3, 2, 7, -12, 12, -15, -1,
			9, -14, 16 };

	/**
	 * Package-private because VideoCacheCallback reads context and listener through its handler
	 * reference.
	 */
	Context context;
	AdCache adCache;
	AdResultListener listener;
	/**
	 * Static, so it is shared by every handler and replaced by each launchAdActivity or
	 * parseResponse call; getParser returns whichever parse ran last.
	 */
	private static XmlParser lastParser;
	/**
	 * Never changed in this class; seed & 0x30 is 32, so the key | 0x86 arguments below are 166,
	 * and seed & 0x3d is 44.
	 */
	private static int seed = 238;

	// Decodes an obfuscated string from the byte table.
	private static String decode(final int i, final int j, final int n) {
		// The string's bytes come from start index 428 - j, length 45 - n and first byte i + 65;
		// for example decode(32, 166, 23) reads from index 262 and yields 22 bytes.
		final int start = 428 - j;
		final int length = 45 - n;
		int value = i + 65;
		final byte[] data = AdRequestHandler.ENCODED;
		final byte[] out = new byte[length];
		int index = start;
		int count = 0;
		if (data == null) {
			index++;
			value = -start + length - 1;
		}
		// Fills one byte per pass and reads length - 1 table entries, so start + length - 1 must
		// stay inside the table or an ArrayIndexOutOfBoundsException is thrown.
		while (true) {
			final int next = count + 1;
			out[count] = (byte) value;
			if (next == length) {
				// The hibyte form of the String constructor maps each byte to one char from 0 to
				// 255, and intern returns the shared instance for equal strings.
				return new String(out, 0).intern();
			}
			final byte b = data[index];
			index++;
			// value is an int; only its low 8 bits survive the byte cast on the next store.
			value = -b + value - 1;
			count = next;
		}
	}

	/**
	 * The failure branch of onComplete tolerates a null listener, but every success path
	 * dereferences it.
	 */
	public AdRequestHandler(final Context context, final AdCache adCache, final AdResultListener listener) {
		this.context = context;
		this.adCache = adCache;
		this.listener = listener;
	}

	public static XmlParser getParser() {
		return AdRequestHandler.lastParser;
	}

	@Override
	public final void load() {
		// The work runs on a new thread, so load returns at once; failures while building the
		// request are only logged and never reach the listener.
		try {
			final HashMap<String, Object> hashMap = new HashMap<String, Object>();
			if (AdConfig.vL()) {
				hashMap.put(decode(-ENCODED[93], 312, -ENCODED[27]), 1);
			} else {
				hashMap.put(decode(-ENCODED[93], 312, -ENCODED[27]), 0);
			}
			// Url.bm receives the context before Url.a is asked for the request URL.
			Url.bm(this.context);
			final VideoRequestTask videoRequestTask = new VideoRequestTask(this.context, this, hashMap,
					Url.a(Url.UrlKey.videoreq, decode(39, 424, ENCODED[78])), true);
			final Thread thread = new Thread(videoRequestTask, decode(ENCODED[74], -ENCODED[101], ENCODED[91]));
			thread.start();
		} catch (final NullPointerException ex) {
			AdLogger.exception(decode(ENCODED[33] + 1, 92, 37), ex);
		} catch (final Exception ex2) {
			final byte b = ENCODED[90];
			AdLogger.exception(decode(b, b | 0x21, ENCODED[44]), ex2);
		}
	}

	/**
	 * Parses response and stores the parser in lastParser. It sets ad.m from one media-file key,
	 * then opens AdActivity with videoPath as its data URI. Any failure is only logged, never
	 * reported to the listener.
	 */
	final void launchAdActivity(final String response, final String videoPath) {
		try {
			final StringReader in = new StringReader(response);
			// A missing map entry gives null and the ad.i read throws NullPointerException, which
			// the Throwable catch below logs.
			final XmlParser.c ad = (XmlParser.c) (AdRequestHandler.lastParser = new XmlParser(in)).bTf
					.get(decode(ENCODED[74], -ENCODED[126], -ENCODED[27]));
			final HashMap<String, HashMap<String, Object>> mediaFiles = ad.i;
			final int key = seed & 0x30;
			if (mediaFiles.containsKey(decode(key, key | 0x86, 23))) {
				ad.m = true;
			} else {
				ad.m = false;
			}
			AdLogger.debug(decode(ENCODED[36], 116, ENCODED[33]) + videoPath);
			final Intent intent = new Intent(this.context, AdActivity.class);
			intent.setAction(decode(ENCODED[74], ENCODED[133], -ENCODED[46]));
			// FLAG_ACTIVITY_NEW_TASK is required when starting from a non-Activity context. setFlags
			// replaces earlier flags, so it must come before the addFlags calls.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setData(Uri.parse(videoPath));
			// Registered under the same requestId that goes into the intent extra.
			AdFileUtils.putListener(this.listener.requestId, this.listener);
			intent.putExtra(decode(ENCODED[334], ENCODED[83], 37), this.listener.requestId);
			this.context.startActivity(intent);
			AdCache.clear();
		} catch (final Throwable t) {
			AdLogger.exception(decode(ENCODED[90], 258, ENCODED[1]), t);
		}
	}

	/**
	 * smartwall is true for the smartwall ad type. The outcome is an INTERNAL error on an empty
	 * URL, a download or inline path when the type matches, caching when AdConfig.vL() holds, or an
	 * immediate AdActivity launch otherwise.
	 */
	final void parseResponse(final String response, final boolean smartwall) {
		try {
			// Clears the cache before parsing, so a stale cached ad never survives a new response.
			AdCache.clear();
			final StringReader in = new StringReader(response);
			final XmlParser.c ad = (XmlParser.c) (AdRequestHandler.lastParser = new XmlParser(in)).bTf
					.get(decode(ENCODED[74], -ENCODED[126], -ENCODED[27]));
			final HashMap<String, HashMap<String, Object>> mediaFiles = ad.i;
			final int key = seed & 0x30;
			HashMap<String, Object> hashMap;
			// When the preferred key is absent the other key is read; if that also returns null,
			// the get at the next step throws and the generic catch reports INTERNAL.
			if (mediaFiles.containsKey(decode(key, key | 0x86, 23))) {
				final int key2 = seed & 0x30;
				hashMap = ad.i.get(decode(key2, key2 | 0x86, 23));
				AdLogger.debug(decode(ENCODED[33] + 1, 308, 30));
				ad.m = true;
			} else {
				hashMap = ad.i.get(decode(ENCODED[74], 214, -ENCODED[75]));
				ad.m = false;
			}
			final byte keyByte = ENCODED[109];
			final String string = hashMap.get(decode(keyByte, keyByte | 0x70, -ENCODED[75])).toString();
			final String string2 = hashMap.get(decode(35, seed & 0x3d, 37)).toString();
			if (string == null || string.equals("")) {
				final byte b1 = ENCODED[1];
				AdLogger.info(decode(b1, b1 | 0x161, ENCODED[308]) + string);
				final byte b2 = ENCODED[51];
				this.listener.onError(AdListener.ErrorType.INTERNAL, decode(b2, b2 | 0xb1, ENCODED[92]));
			} else if (string2 != null && string2.equals(decode(47, ENCODED[1], -ENCODED[93]))) {
				final boolean inline = ad.m;
				try {
					final VideoCacheCallback videoCacheCallback = new VideoCacheCallback(this, response, smartwall, string);
					if (inline) {
						videoCacheCallback.onComplete(false, string);
					} else if (VideoRequestTask.isNetworkAvailable(this.context)) {
						videoCacheCallback.load();
					} else {
						final byte b1 = ENCODED[51];
						this.listener.onError(AdListener.ErrorType.NETWORK, decode(b1, b1 | 0x176, ENCODED[278]));
					}
				} catch (final Exception ex) {
					AdLogger.exception(decode(35, -ENCODED[168], seed & 0x30), ex);
				}
			} else if (AdConfig.vL()) {
				if (AdCache.cacheVideo(response, string)) {
					if (smartwall) {
						AdCache.saveResponse(AdConfig.AdType.smartwall, response);
						AdCache.setCached(true);
						this.listener.onAdCached(AdConfig.AdType.smartwall);
					} else {
						this.listener.onAdCached(AdConfig.AdType.bOP);
					}
				} else {
					final byte b1 = ENCODED[90];
					this.listener.onError(AdListener.ErrorType.INTERNAL, decode(b1, b1 | 0x122, ENCODED[51]));
				}
			} else {
				// The same launch as launchAdActivity, except the media URL becomes the intent
				// data instead of a file path.
				final byte b1 = ENCODED[6];
				AdLogger.info(decode(b1, b1 | 0x14c, ENCODED[33] + 1) + string);
				final Intent intent = new Intent(this.context, AdActivity.class);
				intent.setAction(decode(ENCODED[74], ENCODED[133], -ENCODED[46]));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setData(Uri.parse(string));
				AdFileUtils.putListener(this.listener.requestId, this.listener);
				intent.putExtra(decode(ENCODED[334], ENCODED[83], 37), this.listener.requestId);
				this.context.startActivity(intent);
				AdCache.clear();
			}
		} catch (final XmlParser.VastException ex2) {
			this.listener.onError(ex2.a, ex2.getMessage());
		} catch (final XmlParser.InvalidVastXML invalidVastXML) {
			this.listener.onError(AdListener.ErrorType.INTERNAL, invalidVastXML.getMessage());
		} catch (final XmlPullParserException ex3) {
			this.listener.onError(AdListener.ErrorType.INTERNAL, ex3.getMessage());
			AdLogger.exception(decode(ENCODED[90], 145, 23), ex3);
		} catch (final Exception ex) {
			this.listener.onError(AdListener.ErrorType.INTERNAL, ex.getMessage());
			final byte b3 = ENCODED[90];
			AdLogger.exception(decode(b3, b3 | 0xca, 23), ex);
		}
	}

	@Override
	public final void onComplete(final boolean failed, final Object result) {
		// result is always cast to String, so a failure message or a reply body is expected.
		final String response = (String) result;
		if (failed) {
			if (this.listener != null) {
				this.listener.onError(AdListener.ErrorType.NETWORK, response);
			}
		} else {
			AdLogger.debug(decode(ENCODED[33] + 1, ENCODED[80], 35) + response);
			// Always passes false, so replies arriving here are never treated as smartwall.
			this.parseResponse(response, false);
		}
	}
}
