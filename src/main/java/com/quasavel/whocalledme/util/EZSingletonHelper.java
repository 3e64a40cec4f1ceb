package com.quasavel.whocalledme.util;

import java.util.HashMap;

/**
 * The older generation's requests to the lookup server. Each one sends a form POST through
 * HttpClient and returns the server's answer still encoded (the callers decode it with
 * HappyBase64); a failed request returns "".
 */
public class EZSingletonHelper {

	/** sea.php: one number's lookup. The number is sent encoded. */
	public static String SearchNumber(String tel_number, String device, String uid, String version,
			String default_cc, String cc, String stamp, String cid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tel_number", HappyBase64.happy_base64_encode(tel_number));
		map.put("device", device);
		map.put("uid", uid);
		map.put("version", version);
		map.put("default_cc", default_cc);
		map.put("cc", cc);
		map.put("stamp", stamp);
		map.put("cid", cid);
		return HttpClient.post("https://app.service.example/api/v1/sea.php", map, "utf-8");
	}

	/** seasms.php: the senders of a list of SMS; content is the list, already encoded. */
	public static String SearchSms(String origin, String device, String uid, String version,
			String default_cc, String stamp, String lang, String content) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("origin", origin);
		map.put("device", device);
		map.put("uid", uid);
		map.put("version", version);
		map.put("default_cc", default_cc);
		map.put("stamp", stamp);
		map.put("lang", lang);
		map.put("content", content);
		return HttpClient.post("https://app.service.example/api/v1/seasms.php", map, "utf-8");
	}

	/** paccheupda.php: is there a newer offline spam database than last_update_time. */
	public static String checkOfflineUpdate(String last_update_time, String cc, String platform, String packagename,
			String version, String uid, String stamp, String country) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("last_update_time", last_update_time);
		map.put("cc", cc);
		map.put("platform", platform);
		map.put("package", packagename);
		map.put("app_version", version);
		map.put("uid", uid);
		map.put("stamp", stamp);
		map.put("country", country);
		return HttpClient.post("https://api.numberlookup.example/proc/v1/paccheupda.php", map, "utf-8");
	}

	/** gecc.php: the country code a number belongs to. */
	public static String getCountryCode(String tel_number, String device, String uid, String version,
			String default_cc, String stamp) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tel_number", HappyBase64.happy_base64_encode(tel_number));
		map.put("device", device);
		map.put("uid", uid);
		map.put("version", version);
		map.put("default_cc", default_cc);
		map.put("stamp", stamp);
		return HttpClient.post("https://app.service.example/api/v1/gecc.php", map, "utf-8");
	}

	/** fbsea.php: the name a public profile page gives a number; html is the page's text. */
	public static String getFBResultFromServer(String origin, String stamp, String cc, String tel_number, String html) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("origin", origin);
		map.put("stamp", stamp);
		map.put("cc", cc);
		map.put("tel_number", HappyBase64.happy_base64_encode(tel_number));
		map.put("content", HappyBase64.happy_base64_encode(html));
		return HttpClient.post("https://app.service.example/api/v1/fbsea.php", map, "utf-8");
	}

	/** The countries to choose from (assets/country_codes.json, as ConfigManager reads it). */
	public static java.util.List<com.quasavel.whocalledme.bean.EZCountryCode> getCountryCode(android.content.Context context)
			throws java.io.IOException, org.json.JSONException {
		java.util.List<com.quasavel.whocalledme.bean.EZCountryCode> list = new java.util.ArrayList<>();
		for (model.DefaultCcItem item : ConfigManager.loadDefaults(context)) {
			list.add(toCountryCode(item));
		}
		return list;
	}

	/** The chosen country, else the SIM's; all fields empty when none is known. */
	public static com.quasavel.whocalledme.bean.EZCountryCode getCurrentCode(android.content.Context context) {
		model.DefaultCcItem item = ConfigManager.getSavedCountry(context);
		if (item == null) {
			return new com.quasavel.whocalledme.bean.EZCountryCode("", "", "", "");
		}
		return toCountryCode(item);
	}

	private static com.quasavel.whocalledme.bean.EZCountryCode toCountryCode(model.DefaultCcItem item) {
		return new com.quasavel.whocalledme.bean.EZCountryCode(item.getName(), item.getCallingCode(), item.getIso(),
				item.getLocale());
	}

	/** Stars the device contact that holds the raw contact, making it a favourite. */
	public static void addFavContact(android.content.Context context, int rawContactId) {
		setStarred(context, rawContactId, 1);
	}

	/** Takes the star off the device contact that holds the raw contact. */
	public static void deleteFavContact(android.content.Context context, int rawContactId) {
		setStarred(context, rawContactId, 0);
	}

	private static void setStarred(android.content.Context context, int rawContactId, int starred) {
		android.content.ContentValues values = new android.content.ContentValues();
		values.put(android.provider.ContactsContract.RawContacts.STARRED, starred);
		context.getContentResolver().update(android.content.ContentUris.withAppendedId(
				android.provider.ContactsContract.RawContacts.CONTENT_URI, rawContactId), values, null, null);
	}
}
