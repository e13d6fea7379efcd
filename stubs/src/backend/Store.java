// Stand-in for the app's recruitment server: its data, held in memory.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * What the server holds: the dictionaries it starts with (read once from backend/dictionaries.json) and the
 * records the app's requests create, each kept under the field names the app sends them with.
 */
class Store {

	/** The first step of the résumé form sends these; the app counts a résumé with them as complete. */
	private static final String[] RESUME_FIELDS = { "userName", "userSexId", "expectCityId", "jobIntentionId",
			"expectSalary", "userDegreeId", "workStatusId" };
	/** The first step of the company form sends these; the app counts a company with them as complete. */
	private static final String[] COMPANY_FIELDS = { "userName", "companyUserPosition", "companyShortName" };

	private static JSONObject dictionaries;

	/** Résumés by the seeker's userId. */
	final Map<String, JSONObject> resumes = new LinkedHashMap<String, JSONObject>();
	/** Company profiles by the company user's userId. */
	final Map<String, JSONObject> companies = new LinkedHashMap<String, JSONObject>();
	/** Positions by posId, in publishing order; "userId" is the publisher. */
	final Map<String, JSONObject> positions = new LinkedHashMap<String, JSONObject>();
	private int positionCount;
	/**
	 * What bosses did that concerns a seeker, oldest first: personId, bossId, posId, operateType (0 interested,
	 * 1 viewed the résumé, 2 published a position), time (milliseconds when saved).
	 */
	final List<JSONObject> personalHistory = new ArrayList<JSONObject>();
	/**
	 * What seekers did that concerns a boss, oldest first: personId, bossId, posId, operateType (0 interested in
	 * a position, 1 viewed it), time (milliseconds when saved).
	 */
	final List<JSONObject> bossHistory = new ArrayList<JSONObject>();
	/** Positions the seekers follow, oldest first: userId (the seeker), posId, time (milliseconds when followed). */
	final List<JSONObject> favorites = new ArrayList<JSONObject>();
	/** Résumés the companies keep, oldest first: userId (the company user), resId (the résumé), posId (the position it is kept for). */
	final List<JSONObject> resumeFavorites = new ArrayList<JSONObject>();
	/** When each user last read a history list, by "p" + personId or "b" + bossId (milliseconds). */
	final Map<String, Long> historyRead = new HashMap<String, Long>();
	/**
	 * Talk-circle posts, oldest first: talkId, userId, talkContent, createDate, updateDate, talkStatus,
	 * talkReplyList, talkPraiseList, talkPhotoList (each record as the feed gives it).
	 */
	final List<JSONObject> talks = new ArrayList<JSONObject>();
	/** The last id given to a post, a like, a reply or a post's photo. */
	int talkRecordCount;
	/**
	 * Accounts by userId: mobile, password, email, userPhoto, deviceToken (of the device logged in),
	 * loginCount; old accounts moved over also keep their old "uid".
	 */
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** The SMS code last sent to each mobile. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Mobiles whose password-reset code was checked, so their password may be set anew once. */
	final Set<String> resetAllowed = new HashSet<String>();
	private int userCount;
	/** Notification settings by userId: soundSet 1 (sound and vibration on) or 2 (off). */
	final Map<String, Integer> remindSets = new HashMap<String, Integer>();
	/** Feedback as the users sent it: userId, adviceContent, createDate. */
	final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	/** Points as the accounts earned them, oldest first: userId, task (sign, share, talk), points, date (yyyy-MM-dd). */
	final List<JSONObject> pointRecords = new ArrayList<JSONObject>();
	/** Shares the apps reported, oldest first: shareId (the sharer's userId), shareType, createDate. */
	final List<JSONObject> shares = new ArrayList<JSONObject>();
	/** System messages by userId, oldest first: title, subTitle, picUrl, forwardUrl, createDate, read. */
	final Map<String, List<JSONObject>> tips = new HashMap<String, List<JSONObject>>();
	/** Photos shown with a résumé or a company, oldest first: id, userId, styleType (resume or boss), photo (file name). */
	final List<JSONObject> userStyles = new ArrayList<JSONObject>();
	private int styleCount;
	/**
	 * Contacts, oldest first: easemobUserName (who added), friendUserName (whom), posId (the position they talk
	 * about); each is a contact of both.
	 */
	final List<JSONObject> friends = new ArrayList<JSONObject>();
	/** Phone and WeChat exchanges as the chats report them: initiatorUserId, acceptUserId, type, status, createDate. */
	final List<JSONObject> exchangeRecords = new ArrayList<JSONObject>();
	/** When a chat about each position was last opened (its reply date), by posId (milliseconds). */
	final Map<String, Long> revertDates = new HashMap<String, Long>();
	/** Files served back, by their path. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int fileCount;
	/** The last id given to a résumé's work, education or project record. */
	private int recordCount;

	/** The dictionaries: versions, jobSorts, callings, highlights, companyHighlights. */
	static synchronized JSONObject dictionaries() {
		if (dictionaries == null) {
			dictionaries = readJson("dictionaries.json");
		}
		return dictionaries;
	}

	/** A data file of the server (under backend/), as text. */
	static String read(String name) {
		Scanner scanner = new Scanner(Store.class.getResourceAsStream("/backend/" + name), "UTF-8");
		try {
			return scanner.useDelimiter("\\A").next();
		} finally {
			scanner.close();
		}
	}

	/** A JSON data file of the server (under backend/). */
	static JSONObject readJson(String name) {
		try {
			return new JSONObject(read(name));
		} catch (JSONException e) {
			throw new IllegalStateException("backend: cannot read backend/" + name, e);
		}
	}

	/** The name of a job sort of any level, "" when the dictionary has no such id. */
	static String sortName(String id) {
		return sortName(dictionaries().optJSONArray("jobSorts"), id);
	}

	private static String sortName(JSONArray sorts, String id) {
		for (int i = 0; sorts != null && i < sorts.length(); i++) {
			JSONObject sort = sorts.optJSONObject(i);
			String name = sort.optString("id").equals(id) ? sort.optString("name") : sortName(sort.optJSONArray("sub"), id);
			if (!"".equals(name)) {
				return name;
			}
		}
		return "";
	}

	/** A new posId. */
	String newPosId() {
		return String.valueOf(++positionCount);
	}

	/** A new userId. */
	String newUserId() {
		return String.valueOf(++userCount);
	}

	/** The user's chat account for a role: userType 1 = personal, 2 = company. */
	static String chatName(String userId, int userType) {
		return (userType == 1 ? "p" : "c") + userId;
	}

	/** A new id for a photo of a résumé or a company. */
	String newStyleId() {
		return String.valueOf(++styleCount);
	}

	/** A new id for a résumé's work, education or project record. */
	String newRecordId() {
		return String.valueOf(++recordCount);
	}

	/** How complete the user's résumé is, 0 to 100. */
	int resumePer(String userId) {
		return percent(resumes.get(userId), RESUME_FIELDS);
	}

	/** How complete the user's company profile is, 0 to 100. */
	int companyPer(String userId) {
		return percent(companies.get(userId), COMPANY_FIELDS);
	}

	private static int percent(JSONObject record, String[] fields) {
		if (record == null) {
			return 0;
		}
		int filled = 0;
		for (String field : fields) {
			String value = record.optString(field);
			if (!"".equals(value) && !"null".equals(value)) {
				filled++;
			}
		}
		return filled * 100 / fields.length;
	}

	/**
	 * Keeps a file and returns the name it is served under (its path without the leading "/"): a number
	 * and the file's extension, so the name is safe in any URL.
	 */
	String saveFile(String fileName, byte[] bytes) {
		int dot = fileName.lastIndexOf('.');
		String name = "upload/" + (++fileCount) + (dot < 0 ? "" : fileName.substring(dot));
		files.put("/" + name, bytes);
		return name;
	}

	void clear() {
		remindSets.clear();
		feedbacks.clear();
		pointRecords.clear();
		shares.clear();
		tips.clear();
		users.clear();
		smsCodes.clear();
		resetAllowed.clear();
		userCount = 0;
		resumes.clear();
		companies.clear();
		positions.clear();
		positionCount = 0;
		personalHistory.clear();
		bossHistory.clear();
		historyRead.clear();
		favorites.clear();
		resumeFavorites.clear();
		talks.clear();
		talkRecordCount = 0;
		userStyles.clear();
		styleCount = 0;
		friends.clear();
		exchangeRecords.clear();
		revertDates.clear();
		files.clear();
		fileCount = 0;
		recordCount = 0;
	}
}
