// Stand-in for the app's recruitment server: the company's positions (/position/...) and the history a published
// position leaves for seekers.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Positions as the company's position form sends them (Store.positions, "userId" the publisher, "posStatus" 0
 * public or 1 hidden), listed newest first, changed only by their publisher; after them a fair company's jobs
 * (FairRoutes), public.
 */
class PositionRoutes {

	/** The fields of the position form, kept under the names the app sends. */
	private static final String[] FIELDS = { "postTypeId", "postTypeName", "postName", "latestSalary", "highestSalary",
			"workYear", "degreeId", "degreeName", "cityId", "cityName", "postDuty" };
	/** The company fields the position's detail shows. */
	private static final String[] COMPANY_FIELDS = { "companyShortName", "companyUserPosition", "companyScale",
			"companyWebPage", "companyAddress", "companyLongName", "companyLables", "companyIntroduce" };

	static void register(Backend backend) {
		backend.route("/position/savePosition.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject position;
				if ("".equals(request.get("posId"))) {
					position = new JSONObject();
					position.put("posId", store.newPosId());
					position.put("userId", request.get("userId"));
					position.put("posStatus", "0");
					store.positions.put(position.getString("posId"), position);
				} else {
					position = own(store, request.get("userId"), request.get("posId"));
					if (position == null) {
						return Backend.fail("职位不存在");
					}
				}
				for (String field : FIELDS) {
					position.put(field, request.get(field));
				}
				return Backend.ok(new JSONObject().put("posId", position.getString("posId")));
			}
		});
		backend.route("/position/getValidPositionListByUserId.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return Backend.ok(page(positions(store, request.get("userId"), false), request));
			}
		});
		backend.route("/position/getPositionListByUserId.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return Backend.ok(page(positions(store, request.get("userId"), true), request));
			}
		});
		backend.route("/position/getPositionsByUserId.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return Backend.ok(new JSONArray(positions(store, request.get("userId"), false)));
			}
		});
		backend.route("/position/getPositionDateDiffsByUserId.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				List<JSONObject> found = positions(store, request.get("userId"), true);
				JSONArray page = page(found, request);
				for (int i = 0; i < page.length(); i++) {
					JSONObject position = page.getJSONObject(i);
					page.put(i, new JSONObject(position.toString()).put("dateDiffVal", dateDiffVal(store, position.optString("posId")))
							.put("posCounts", found.size()));
				}
				return Backend.ok(page);
			}
		});
		backend.route("/position/deletePosition.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				List<JSONObject> chosen = chosen(store, request);
				if (chosen == null) {
					return Backend.fail("职位不存在");
				}
				for (JSONObject position : chosen) {
					store.positions.remove(position.optString("posId"));
				}
				return Backend.ok(null);
			}
		});
		backend.route("/position/updatePosStatus.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				List<JSONObject> chosen = chosen(store, request);
				if (chosen == null) {
					return Backend.fail("职位不存在");
				}
				for (JSONObject position : chosen) {
					position.put("posStatus", request.get("posStatus"));
				}
				return Backend.ok(null);
			}
		});
		backend.route("/position/getPositionDetail.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject position = own(store, request.get("userId"), request.get("posId"));
				return Backend.ok(position == null ? null : detail(store, position, request.get("personId")));
			}
		});
		backend.route("/position/getPositionInfoDetail.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject position = own(store, request.get("userId"), request.get("posId"));
				if (position == null || "1".equals(position.optString("posStatus"))) {
					return "<html><body><p>职位已关闭</p></body></html>";
				}
				JSONObject data = detail(store, position, "");
				JSONObject company = data.getJSONObject("myCompanyDTO");
				String salary = "0".equals(data.optString("latestSalary")) || "0".equals(data.optString("highestSalary"))
						? "面议" : data.optString("latestSalary") + "k-" + data.optString("highestSalary") + "k";
				return "<html><head><meta charset=\"utf-8\"><title>" + html(data.optString("postName")) + "</title></head><body><h1>"
						+ html(data.optString("postName")) + "</h1><p>" + html(salary + " | " + data.optString("cityName") + " | "
						+ data.optString("degreeName")) + "</p><p>" + html(company.optString("companyShortName")) + "</p><p>"
						+ html(data.optString("postDuty")) + "</p></body></html>";
			}
		});
		backend.route("/history/savePersonalHistoryByPublishPos.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject position = own(store, request.get("bossId"), request.get("posId"));
				if (position == null || "1".equals(position.optString("posStatus"))) {
					return Backend.fail("职位不存在");
				}
				// the seekers who want this kind of job hear of it
				for (String personId : store.resumes.keySet()) {
					if (position.optString("postTypeId").equals(store.resumes.get(personId).optString("jobIntentionId"))) {
						JSONObject entry = new JSONObject();
						entry.put("personId", personId);
						entry.put("bossId", request.get("bossId"));
						entry.put("posId", request.get("posId"));
						entry.put("operateType", "2");
						entry.put("time", System.currentTimeMillis());
						store.personalHistory.add(entry);
					}
				}
				return Backend.ok(null);
			}
		});
	}

	/** The position when it is the user's, else null. */
	private static JSONObject own(Store store, String userId, String posId) throws JSONException {
		for (JSONObject position : positions(store, userId, false)) {
			if (position.optString("posId").equals(posId)) {
				return position;
			}
		}
		return null;
	}

	/** The user's positions, newest first, then its jobs at the fairs; only the public ones if asked. */
	private static List<JSONObject> positions(Store store, String userId, boolean publicOnly) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject position : store.positions.values()) {
			if (position.optString("userId").equals(userId) && !(publicOnly && "1".equals(position.optString("posStatus")))) {
				found.add(position);
			}
		}
		Collections.reverse(found);
		for (JSONObject job : FairRoutes.jobs(userId)) {
			JSONObject position = new JSONObject().put("posId", job.getString("posId")).put("userId", userId).put("posStatus", "0");
			for (String field : FIELDS) {
				position.put(field, job.optString(field));
			}
			found.add(position);
		}
		return found;
	}

	/** The positions the comma-separated posIds name, or null when one of them is not the user's. */
	private static List<JSONObject> chosen(Store store, Request request) throws JSONException {
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		for (String posId : request.get("posIds").split(",")) {
			JSONObject position = own(store, request.get("userId"), posId.trim());
			if (position == null) {
				return null;
			}
			chosen.add(position);
		}
		return chosen;
	}

	/** The page pageNo (from 1) of pageSize items. */
	private static JSONArray page(List<JSONObject> found, Request request) {
		int size = Math.max(request.getInt("pageSize", 10), 1);
		int from = (Math.max(request.getInt("pageNo", 1), 1) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < found.size() && i < from + size; i++) {
			page.put(found.get(i));
		}
		return page;
	}

	/** The position with its publisher's company, as the detail screens read it, for the seeker (or "") reading it. */
	private static JSONObject detail(Store store, JSONObject position, String personId) throws JSONException {
		String userId = position.optString("userId");
		JSONObject company = store.companies.containsKey(userId) ? store.companies.get(userId) : FairRoutes.company(userId);
		company = company == null ? new JSONObject() : company;
		JSONObject user = store.users.get(userId);
		user = user == null ? new JSONObject() : user;
		JSONObject dto = new JSONObject();
		for (String field : COMPANY_FIELDS) {
			dto.put(field, company.optString(field));
		}
		dto.put("posCounts", positions(store, userId, true).size());
		dto.put("easemobUserName", Store.chatName(userId, 2));
		dto.put("userStyleList", PhotoRoutes.styles(store, userId, "boss"));
		JSONObject myUsers = new JSONObject();
		myUsers.put("userId", userId);
		myUsers.put("userName", company.optString("userName"));
		myUsers.put("userPhoto", user.has("userPhoto") ? user.get("userPhoto") : JSONObject.NULL);
		myUsers.put("mobile", user.optString("mobile"));
		myUsers.put("wechat", company.optString("wechat"));
		dto.put("myUsers", myUsers);
		JSONObject data = new JSONObject(position.toString());
		data.put("checkReason", JSONObject.NULL);
		data.put("isFavorite", FavoriteRoutes.isFavorite(store, personId, position.optString("posId")));
		data.put("myCompanyDTO", dto);
		return data;
	}

	/** How long ago a chat about the position was last answered ("3天前", "刚刚"), "" when never. */
	static String dateDiffVal(Store store, String posId) {
		Long date = store.revertDates.get(posId);
		if (date == null) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - date) / 60000;
		if (minutes > 60 * 24) {
			return minutes / (60 * 24) + "天前";
		} else if (minutes > 60) {
			return minutes / 60 + "小时前";
		}
		return minutes > 0 ? minutes + "分钟前" : "刚刚";
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
