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
					if (!"1".equals(position.optString("posStatus"))
							&& matches(request.get("cityId"), "", position.optString("cityId"))
							&& inSort(request.get("postTypeId"), position.optString("postTypeId"))
							&& contains(request.get("keyword"), position.optString("postName"),
									position.optString("postTypeName"), company.optString("companyShortName"))) {
						found.add(item(store, position));
					}
				}
				return Backend.ok(page(found, request));
			}
		});
		backend.route("/search/searchPositionByAuto.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject position : store.positions.values()) {
					if (!"1".equals(position.optString("posStatus"))
							&& wanted(position.optString("cityId"), request.get("cityId"), request.get("secondExpectCityId"))
							&& wanted(position.optString("postTypeId"), request.get("postTypeId"),
									request.get("secondJobIntentionId"), request.get("thirdJobIntentionId"))) {
						found.add(item(store, position));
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
					if (!"1".equals(resume.optString("hideOrOpen")) // 1: the seeker hid the résumé
							&& matches(request.get("expectCityId"), "", resume.optString("expectCityId"),
									resume.optString("secondExpectCityId"))
							&& matches(request.get("jobIntentionId"), "", resume.optString("jobIntentionId"),
									resume.optString("secondJobIntentionId"), resume.optString("thirdJobIntentionId"))
							&& within(request.get("expectSalary"), "0", SALARIES, resume.optString("expectSalary"))
							&& within(request.get("userWorkYear"), "-2", WORK_YEARS, resume.optString("userWorkYear"))
							&& matches(request.get("userDegreeId"), "5", resume.optString("userDegreeId"))
							&& contains(request.get("keyword"), jobName, resume.optString("userName"),
									resume.optString("highLightDes"))) {
						JSONObject item = new JSONObject();
						item.put("userId", userId);
						item.put("jobIntentionName", jobName);
						copy(resume, item, "userSexId", "userName", "degreeName", "cityName", "expectSalary",
								"userWorkYear", "highLightDes");
						copy(store.users.get(userId), item, "userPhoto");
						found.add(item);
					}
				}
				return Backend.ok(page(found, request));
			}
		});
	}

	/** The salaries in K (from, to) that the recommendations' salary picks (1k-3k...) stand for, by the value sent. */
	private static final int[][] SALARIES = { null, { 1, 3 }, { 3, 5 }, { 5, 8 }, { 8, 10 }, { 10, 15 }, { 15, 20 },
			{ 50, Integer.MAX_VALUE } };
	/** The years of work (from, to; -1 a graduate) that the experience picks (应届生, 1-3年...) stand for, by the value sent. */
	private static final int[][] WORK_YEARS = { null, { -1, -1 }, { 1, 3 }, { 3, 5 }, { 5, 8 }, { 8, 10 },
			{ 10, Integer.MAX_VALUE } };

	/** True when nothing particular is picked ("" or the "any" value) or the number lies in the picked range. */
	private static boolean within(String pick, String any, int[][] ranges, String value) {
		if ("".equals(pick) || any.equals(pick)) {
			return true;
		}
		try {
			int[] range = ranges[Integer.parseInt(pick)];
			int number = Integer.parseInt(value);
			return range[0] <= number && number <= range[1];
		} catch (RuntimeException e) {
			return false; // no such pick, or the résumé lacks the number
		}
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

	/** True when no job sort is wanted, or the sort is the wanted one or lies under it in the job-sort dictionary. */
	private static boolean inSort(String wanted, String sortId) {
		return "".equals(wanted) || wanted.equals(sortId) || has(find(Store.dictionaries().optJSONArray("jobSorts"), wanted), sortId);
	}

	/** The job sorts under the one with the id, null when there is none. */
	private static JSONArray find(JSONArray sorts, String id) {
		for (int i = 0; sorts != null && i < sorts.length(); i++) {
			JSONObject sort = sorts.optJSONObject(i);
			JSONArray found = id.equals(sort.optString("id")) ? sort.optJSONArray("sub") : find(sort.optJSONArray("sub"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static boolean has(JSONArray sorts, String id) {
		for (int i = 0; sorts != null && i < sorts.length(); i++) {
			JSONObject sort = sorts.optJSONObject(i);
			if (id.equals(sort.optString("id")) || has(sort.optJSONArray("sub"), id)) {
				return true;
			}
		}
		return false;
	}

	/** True when none of the wanted values is given ("" or "null"), or the value is one of them. */
	private static boolean wanted(String value, String... wanted) {
		boolean any = true;
		for (String one : wanted) {
			if (!"".equals(one) && !"null".equals(one)) {
				any = false;
				if (one.equals(value)) {
					return true;
				}
			}
		}
		return any;
	}

	/** A public position as the lists show it: with its publisher, the publisher's company and its count of public positions. */
	private static JSONObject item(Store store, JSONObject position) throws JSONException {
		String userId = position.optString("userId");
		JSONObject company = record(store.companies.get(userId));
		JSONObject item = new JSONObject();
		copy(position, item, "posId", "postName", "highestSalary", "latestSalary", "cityName", "workYear", "degreeName",
				"userId");
		copy(company, item, "userName", "companyUserPosition", "companyShortName");
		copy(record(store.users.get(userId)), item, "userPhoto");
		item.put("bossStatus", company.optInt("bossStatus"));
		item.put("dateDiffVal", PositionRoutes.dateDiffVal(store, position.optString("posId")));
		item.put("posCounts", posCounts(store, userId));
		return item;
	}

	/** How many public positions the company user has. */
	static int posCounts(Store store, String userId) {
		int count = 0;
		for (JSONObject position : store.positions.values()) {
			if (userId.equals(position.optString("userId")) && !"1".equals(position.optString("posStatus"))) {
				count++;
			}
		}
		return count;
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
