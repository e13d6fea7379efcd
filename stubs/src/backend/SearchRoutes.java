// Stand-in for the app's recruitment server: the search paths (/search/...).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches the positions and résumés the store holds, newest first, filtered by the parameters the app
 * sends and cut into pages by pageNo and pageSize.
 */
class SearchRoutes {

	static void register(Backend backend) {
		backend.route("/search/searchPosition.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject position : store.positions.values()) {
					JSONObject company = record(store.companies.get(position.optString("userId")));
					if (matches(request.get("cityId"), "", position.optString("cityId"))
							&& matches(request.get("postTypeId"), "", position.optString("postTypeId"))
							&& contains(request.get("keyword"), position.optString("postName"),
									position.optString("postTypeName"), company.optString("companyShortName"))) {
						JSONObject item = new JSONObject();
						copy(position, item, "posId", "postName", "highestSalary", "latestSalary", "cityName",
								"workYear", "degreeName", "userId");
						copy(company, item, "userName", "userPhoto", "companyUserPosition", "companyShortName",
								"dateDiffVal");
						item.put("bossStatus", company.optInt("bossStatus"));
						found.add(item);
					}
				}
				return Backend.ok(page(found, request));
			}
		});
		backend.route("/search/searchResume.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (String userId : store.resumes.keySet()) {
					JSONObject resume = store.resumes.get(userId);
					String jobName = Store.sortName(resume.optString("jobIntentionId"));
					if ("".equals(jobName)) {
						jobName = resume.optString("jobIntentionName");
					}
					if (matches(request.get("expectCityId"), "", resume.optString("expectCityId"),
							resume.optString("secondExpectCityId"))
							&& matches(request.get("jobIntentionId"), "", resume.optString("jobIntentionId"))
							&& matches(request.get("expectSalary"), "0", resume.optString("expectSalary"))
							&& matches(request.get("userWorkYear"), "-2", resume.optString("userWorkYear"))
							&& matches(request.get("userDegreeId"), "5", resume.optString("userDegreeId"))
							&& contains(request.get("keyword"), jobName, resume.optString("userName"),
									resume.optString("highLightDes"))) {
						JSONObject item = new JSONObject();
						item.put("userId", userId);
						item.put("jobIntentionName", jobName);
						copy(resume, item, "userSexId", "userName", "degreeName", "userPhoto", "cityName",
								"expectSalary", "userWorkYear", "highLightDes");
						found.add(item);
					}
				}
				return Backend.ok(page(found, request));
			}
		});
	}

	private static JSONObject record(JSONObject record) {
		return record == null ? new JSONObject() : record;
	}

	/** True when nothing particular is wanted ("" or the "any" value) or one of the values is the one wanted. */
	private static boolean matches(String wanted, String any, String... values) {
		if ("".equals(wanted) || any.equals(wanted)) {
			return true;
		}
		for (String value : values) {
			if (wanted.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** True when there is no keyword or one of the texts contains it. */
	private static boolean contains(String keyword, String... texts) {
		if ("".equals(keyword.trim())) {
			return true;
		}
		for (String text : texts) {
			if (text.contains(keyword.trim())) {
				return true;
			}
		}
		return false;
	}

	/** Copies the fields, "" for those the record lacks. */
	private static void copy(JSONObject from, JSONObject to, String... names) throws JSONException {
		for (String name : names) {
			to.put(name, from.optString(name));
		}
	}

	/** The newest-first page pageNo (from 1) of pageSize items. */
	private static JSONArray page(List<JSONObject> found, Request request) {
		Collections.reverse(found);
		int size = Math.max(request.getInt("pageSize", 10), 1);
		int from = (Math.max(request.getInt("pageNo", 1), 1) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < found.size() && i < from + size; i++) {
			page.put(found.get(i));
		}
		return page;
	}
}
