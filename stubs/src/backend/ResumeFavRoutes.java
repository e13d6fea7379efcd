// Stand-in for the app's recruitment server: the résumés a company keeps (/resumeFav/...).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A company user keeps and lets go of seekers' résumés (Store.resumeFavorites; a résumé's resId is its seeker's
 * userId) and lists them, or the seekers who are its chat contacts, newest first, each with the résumé as it
 * stands now.
 */
class ResumeFavRoutes {

	static void register(Backend backend) {
		backend.route("/resumeFav/saveResumeFavorite.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String userId = request.get("userId");
				String resId = request.get("resId");
				if (!store.users.containsKey(userId)) {
					return Backend.fail("用户不存在");
				}
				if (!store.resumes.containsKey(resId)) {
					return Backend.fail("简历不存在");
				}
				JSONObject favorite = find(store, userId, resId);
				if (favorite == null) {
					favorite = new JSONObject().put("userId", userId).put("resId", resId);
					store.resumeFavorites.add(favorite);
				}
				favorite.put("posId", request.get("posId"));
				return Backend.ok(null);
			}
		});
		backend.route("/resumeFav/deleteResumeFavorite.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				JSONObject favorite = find(store, request.get("userId"), request.get("resId"));
				if (favorite == null) {
					return Backend.fail("未关注该简历");
				}
				store.resumeFavorites.remove(favorite);
				return Backend.ok(null);
			}
		});
		backend.route("/resumeFav/getResumeFavoriteListByPage.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject favorite : store.resumeFavorites) {
					if (favorite.optString("userId").equals(request.get("userId"))) {
						rows.add(0, row(store, favorite.optString("resId"), favorite.optString("posId")));
					}
				}
				return Backend.ok(page(rows, request));
			}
		});
		backend.route("/resumeFav/getResumeEasemobUserListByPage.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String me = Store.chatName(request.get("userId"), 2);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject friend : store.friends) {
					String one = friend.optString("easemobUserName");
					String two = friend.optString("friendUserName");
					String other = one.equals(me) ? two : two.equals(me) ? one : "";
					if (other.startsWith("p")) { // a seeker's chat account, see Store.chatName
						rows.add(0, row(store, other.substring(1), friend.optString("posId")));
					}
				}
				return Backend.ok(page(rows, request));
			}
		});
	}

	/** "1" when the company user keeps the résumé, else "0": the isFavorite of a résumé's detail. */
	static String isFavorite(Store store, String userId, String resId) {
		return find(store, userId, resId) == null ? "0" : "1";
	}

	private static JSONObject find(Store store, String userId, String resId) {
		for (JSONObject favorite : store.resumeFavorites) {
			if (favorite.optString("userId").equals(userId) && favorite.optString("resId").equals(resId)) {
				return favorite;
			}
		}
		return null;
	}

	/** A seeker as the lists read it: the position, and the résumé with its account's photo (null when there is no résumé). */
	private static JSONObject row(Store store, String resId, String posId) throws JSONException {
		JSONObject row = new JSONObject().put("posId", posId).put("resId", resId);
		JSONObject resume = store.resumes.get(resId);
		if (resume == null) {
			return row.put("myResumeDTO", JSONObject.NULL);
		}
		JSONObject dto = new JSONObject().put("userId", resId).put("userSexId", resume.optInt("userSexId"));
		for (String field : new String[] { "cityName", "jobIntentionTypeName", "degreeName", "expectSalary",
				"highLightDes", "userWorkYear" }) {
			dto.put(field, resume.optString(field));
		}
		dto.put("myUsers", new JSONObject().put("userName", resume.optString("userName"))
				.put("userPhoto", store.users.get(resId).optString("userPhoto")));
		return row.put("myResumeDTO", dto);
	}

	/** The page pageNo (from 1) of pageSize rows. */
	private static JSONArray page(List<JSONObject> rows, Request request) {
		int size = Math.max(request.getInt("pageSize", 10), 1);
		int from = (Math.max(request.getInt("pageNo", 1), 1) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			page.put(rows.get(i));
		}
		return page;
	}
}
