// Stand-in for the app's recruitment server: its data, held in memory.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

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
	/** Files served back, by their path. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int fileCount;

	/** The dictionaries: versions, jobSorts, callings, highlights, companyHighlights. */
	static synchronized JSONObject dictionaries() {
		if (dictionaries == null) {
			try {
				InputStream in = Store.class.getResourceAsStream("/backend/dictionaries.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				dictionaries = new JSONObject(out.toString("UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException("backend: cannot read backend/dictionaries.json", e);
			}
		}
		return dictionaries;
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
		resumes.clear();
		companies.clear();
		positions.clear();
		files.clear();
		fileCount = 0;
	}
}
