// Stand-in for the app's recruitment server: the positions a job seeker follows (/favorite/...).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A seeker follows and unfollows positions (Store.favorites) and lists them newest first, each with the position
 * as it stands now (null once its publisher deleted it).
 */
class FavoriteRoutes {

	static void register(Backend backend) {
		backend.route("/favorite/savePositionFavorite.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String userId = request.get("userId");
				JSONObject position = store.positions.get(request.get("posId"));
				if (!store.users.containsKey(userId)) {
					return Backend.fail("用户不存在");
				}
				if (position == null || "1".equals(position.optString("posStatus"))) {
					return Backend.fail("职位不存在");
				}
				if (find(store, userId, request.get("posId")) == null) {
					store.favorites.add(new JSONObject().put("userId", userId).put("posId", request.get("posId"))
							.put("time", System.currentTimeMillis()));
				}
				return Backend.ok(null);
			}
		});
		backend.route("/favorite/deletePositionFavorite.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				JSONObject favorite = find(store, request.get("userId"), request.get("posId"));
				if (favorite == null) {
					return Backend.fail("未关注该职位");
				}
				store.favorites.remove(favorite);
				return Backend.ok(null);
			}
		});
		backend.route("/favorite/getPositionFavoriteListByPage.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				List<JSONObject> mine = new ArrayList<JSONObject>();
				for (JSONObject favorite : store.favorites) {
					if (favorite.optString("userId").equals(request.get("userId"))) {
						mine.add(0, favorite);
					}
				}
				int size = Math.max(request.getInt("pageSize", 10), 1);
				int from = (Math.max(request.getInt("pageNo", 1), 1) - 1) * size;
				JSONArray data = new JSONArray();
				for (int i = from; i < mine.size() && i < from + size; i++) {
					String posId = mine.get(i).optString("posId");
					JSONObject position = store.positions.get(posId);
					JSONObject row = new JSONObject();
					row.put("posId", posId);
					row.put("dateDiffVal", PositionRoutes.dateDiffVal(store, posId));
					row.put("positionDTO", position == null ? JSONObject.NULL : positionDTO(store, position));
					data.put(row);
				}
				return Backend.ok(data);
			}
		});
	}

	/** "1" when the seeker follows the position, else "0": the isFavorite of a position's detail. */
	static String isFavorite(Store store, String personId, String posId) {
		return find(store, personId, posId) == null ? "0" : "1";
	}

	private static JSONObject find(Store store, String userId, String posId) {
		for (JSONObject favorite : store.favorites) {
			if (favorite.optString("userId").equals(userId) && favorite.optString("posId").equals(posId)) {
				return favorite;
			}
		}
		return null;
	}

	/** The followed position with its publisher's company and account, as the followed list reads it. */
	private static JSONObject positionDTO(Store store, JSONObject position) throws JSONException {
		String bossId = position.optString("userId");
		JSONObject company = store.companies.get(bossId);
		company = company == null ? new JSONObject() : company;
		JSONObject user = store.users.get(bossId);
		JSONObject dto = new JSONObject();
		for (String field : new String[] { "postName", "highestSalary", "latestSalary", "cityName", "workYear",
				"degreeName", "posStatus", "userId" }) {
			dto.put(field, position.optString(field));
		}
		JSONObject myCompany = new JSONObject();
		myCompany.put("companyUserPosition", company.optString("companyUserPosition"));
		myCompany.put("companyShortName", company.optString("companyShortName"));
		myCompany.put("posCounts", SearchRoutes.posCounts(store, bossId));
		myCompany.put("myUsers", new JSONObject().put("userName", company.optString("userName"))
				.put("userPhoto", user == null ? "" : user.optString("userPhoto")).put("userId", bossId));
		dto.put("myCompanyDTO", myCompany);
		return dto;
	}
}
