/*
 * Downloads a JSON array of sticker packs from a locale-specific URL and turns it into StickerPack
 * objects. loadPacks stores the screen size and fetches the list with up to three attempts. It
 * hands a 200 response body to parsePacks, which builds each pack from its JSON fields, picks one
 * resolution variant through pickResolution and asks BillingManager for the pack's flags. The
 * outcome is kept in status and returned, and the built array stays in packs for getPacks until
 * the next load.
 */
package com.lanvavik.happysnapper.packs;

import android.content.Context;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.packs.billing.BillingManager;
import com.lanvavik.happysnapper.utils.NetworkUtils;
import com.lanvavik.logging.Logger;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves and parses the list of available sticker packs.
 */
public class AvailablePacksParser {

	/**
	 * Screen size captured by loadPacks and read by parsePacks when it picks a resolution variant.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Result of the latest load; parsePacks can overwrite it with PARSE_ERROR from inside
	 * loadPacks, so it is a field rather than a local.
	 */
	private LoadStatus status;
	private StickerPack[] packs;

	/**
	 * Sorts the keyed resolution objects by width and returns the narrowest one at least as wide
	 * as the screen, falling back to the widest. For widths 480, 720 and 1080 and a screen width
	 * of 700, the result is the 720 entry; a screen of 1200 gets 1080. A single entry is returned
	 * whatever its width, and an empty object yields null.
	 */
	private JSONObject pickResolution(JSONObject object, int width, int height)
			throws JSONException {
		Iterator<String> keys = object.keys();
		ArrayList<ResolutionEntry> entries = new ArrayList<ResolutionEntry>();
		while (keys.hasNext()) {
			String key = keys.next();
			JSONObject json = object.getJSONObject(key);
			ResolutionEntry entry = new ResolutionEntry(this, key,
					json.getInt("width"), json.getInt("height"), json);
			entries.add(entry);
		}
		JSONObject result = null;
		if (!entries.isEmpty()) {
			// sort entries in ascending order
			Collections.sort(entries, new ResolutionComparator(this));
			// default result at this point is the largest
			result = entries.get(entries.size() - 1).json;
			// selected entry must have a suitable width
			if (entries.size() > 1) {
				for (ResolutionEntry entry : entries) {
					if (entry.width >= width) {
						result = entry.json;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Reads the whole entity as a JSONArray and builds one StickerPack per element, in array
	 * order. Any missing key, wrong type or null resolution throws, is logged, and sets status to
	 * PARSE_ERROR.
	 */
	private StickerPack[] parsePacks(Context context, HttpEntity responseEntity) {
		StickerPack[] result = null;
		try {
			BillingManager pbm = BillingManager.getInstance(context);
			JSONArray jsonArray = new JSONArray(
					EntityUtils.toString(responseEntity));
			int size = jsonArray.length();
			result = new StickerPack[size];

			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				String identifier = jsonObject.getString("pack_identifier");
				String packTitle = jsonObject.getString("pack_title");
				// These values arrive as integers, and only the value 1 counts as true.
				boolean free = jsonObject.getInt("pack_free") == 1;
				boolean newPack = jsonObject.getInt("pack_new") == 1;
				int packVersion = jsonObject.getInt("pack_version");
				String storeId = jsonObject.getString("pack_store_id");
				JSONObject resolutions = jsonObject
						.getJSONObject("pack_resolutions");
				JSONObject resolution = pickResolution(resolutions,
						screenWidth, screenHeight);
				String thumbUrl = resolution.getString("pack_thumb");
				String downloadUrl = resolution.getString("pack_download_url");
				int packWidth = resolution.getInt("width");
				int packHeight = resolution.getInt("height");
				JSONArray previewsJsonArray = resolution
						.getJSONArray("pack_previews");
				int previewSize = previewsJsonArray.length();
				String[] previews = new String[previewSize];

				for (int p = 0; p < previewSize; p++) {
					previews[p] = (String) previewsJsonArray.get(p);
				}

				// Purchase and download state comes from BillingManager, keyed by store id, not
				// from the JSON.
				int flags = pbm.getPackFlags(storeId);
				StickerPack stickerPack = new StickerPack(packTitle,
						identifier, packVersion, downloadUrl, free, newPack,
						thumbUrl, previews, flags, storeId, packWidth,
						packHeight);

				result[i] = stickerPack;
			}

		} catch (Exception e) {
			Logger.error("AvailableItemsParser.parseHttpResponse",
					"Exception while trying to get list of sticker packs.", e);
			status = LoadStatus.PARSE_ERROR;
		}
		return result;
	}

	/**
	 * Performs the HTTP request synchronously in the calling thread and returns the same value
	 * later kept in status.
	 */
	public LoadStatus loadPacks(Context context, int screenWidth,
			int screenHeight) {
		HttpClient httpClient = null;
		String url = null;
		HttpGet httpget = null;
		HttpResponse response = null;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		// Failure is assumed until a request succeeds, and packs is cleared so getPacks does not
		// return the previous load's list once this call starts.
		status = LoadStatus.DOWNLOAD_ERROR;
		packs = null;

		if (!NetworkUtils.isNetworkAvailable(context)) {
			status = LoadStatus.NO_INTERNET;
		} else {
			try {
				httpClient = new DefaultHttpClient();

				// The default Locale is passed as the format argument, so a placeholder in the URL
				// template receives its string form, such as en_US.
				url = String.format(context
						.getString(R.string.shopping_JSON_URL), Locale
						.getDefault());
				httpget = new HttpGet(url);

				int maxAttempts = 3;
				if (httpClient != null && httpget != null) {
					// Unknown-host and socket errors are retried for three attempts in total, with
					// a 500 ms pause only after socket errors; other IOExceptions leave the loop
					// through the outer catch. After three failures, response stays null and
					// status stays DOWNLOAD_ERROR.
					for (int attempt = 0; attempt < maxAttempts; attempt++) {
						try {
							response = httpClient.execute(httpget);
							// PARSED_OK here only means a response arrived; a non-200 code or a
							// parse failure overrides it below.
							status = LoadStatus.PARSED_OK;
							break;
						} catch (UnknownHostException ex) {
							Logger
									.error("AvailableItemsParser.loadStickerPacks",
											"UnknownHostException while trying to load the sticker packs.",
											ex);
							status = LoadStatus.DOWNLOAD_ERROR;
						} catch (SocketException ex) {
							Logger
									.debug("AvailableItemsParser.loadStickerPacks",
											"Got socket exception when trying to fetch pack list.");
							status = LoadStatus.DOWNLOAD_ERROR;
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
							}
						}
					}
				}

				if (response != null) {
					if (response.getStatusLine().getStatusCode() == 200) {
						packs = parsePacks(context, response.getEntity());
					} else {
						status = LoadStatus.DOWNLOAD_ERROR;
					}
				}

			} catch (IOException e) {
				Logger.error("AvailableItemsParser.loadStickerPacks",
						"JSONException while trying to parse list of sticker packs.",
						e);
				status = LoadStatus.DOWNLOAD_ERROR;
			} catch (Exception ex) {
				Logger.error("AvailableItemsParser.loadStickerPacks",
						"Exception while trying to load/parse list of sticker packs.",
						ex);
				status = LoadStatus.DOWNLOAD_ERROR;
			}
		}
		return status;
	}

	public StickerPack[] getPacks() {
		return packs;
	}
}
