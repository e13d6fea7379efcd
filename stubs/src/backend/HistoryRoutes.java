// Stand-in for the app's recruitment server: the trends lists (who viewed, who showed interest, what is new) and their counts.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The trends paths read the histories that other paths write: a seeker's (what bosses did about the seeker)
 * and a boss's (what seekers did about the boss's positions). Reading a list's first page marks its entries
 * read; the counts cover the entries saved since.
 */
class HistoryRoutes {

	static void register(Backend backend) {
		registerWrites(backend);
		backend.route("/history/getPersonalHistoryListByPage.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String personId = request.get("personId");
				JSONArray data = new JSONArray();
				for (JSONObject entry : page(store, store.personalHistory, "personId", personId, request)) {
					String bossId = entry.getString("bossId");
					JSONObject row = row(store, entry, bossId);
					row.put("bossId", bossId);
					data.put(row);
				}
				return Backend.ok(data);
			}
		});
		backend.route("/boss/getBossHistoryListByPage.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String bossId = request.get("bossId");
				JSONArray data = new JSONArray();
				for (JSONObject entry : page(store, store.bossHistory, "bossId", bossId, request)) {
					JSONObject row = row(store, entry, entry.getString("personId"));
					JSONObject position = store.positions.get(entry.getString("posId"));
					row.put("bossPosName", position == null ? "" : position.optString("postName"));
					data.put(row);
				}
				return Backend.ok(data);
			}
		});
		backend.route("/history/getPersonalHistoryListCount.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return Backend.ok(count(store, store.personalHistory, "personId", request.get("personId")));
			}
		});
		backend.route("/boss/getBossHistoryListCount.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return Backend.ok(count(store, store.bossHistory, "bossId", request.get("bossId")));
			}
		});
	}

	/**
	 * The writes (a seeker viewing or following a position, a boss viewing or keeping a résumé): the latest of each
	 * kind replaces the one before.
	 */
	private static void registerWrites(Backend backend) {
		backend.route("/history/savePersonalHistory.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return save(store, store.personalHistory, request);
			}
		});
		backend.route("/boss/saveBossHistory.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return save(store, store.bossHistory, request);
			}
		});
	}

	private static String save(Store store, List<JSONObject> history, Request request) throws JSONException {
		if (!store.users.containsKey(request.get("personId"))
				|| !store.users.containsKey(request.get("bossId")) && FairRoutes.company(request.get("bossId")) == null) {
			return Backend.fail("用户不存在");
		}
		String[] keys = { "personId", "bossId", "posId", "operateType" };
		JSONObject entry = new JSONObject();
		for (String key : keys) {
			entry.put(key, request.get(key));
		}
		for (int i = history.size() - 1; i >= 0; i--) {
			boolean same = true;
			for (String key : keys) {
				same &= history.get(i).getString(key).equals(request.get(key));
			}
			if (same) {
				history.remove(i);
			}
		}
		entry.put("time", System.currentTimeMillis());
		history.add(entry);
		return Backend.ok(null);
	}

	/** The page of the user's entries, newest first; the first page marks them all read. */
	private static List<JSONObject> page(Store store, List<JSONObject> history, String key, String userId, Request request)
			throws JSONException {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject entry : history) {
			if (entry.getString(key).equals(userId)) {
				mine.add(0, entry);
			}
		}
		int page = Math.max(request.getInt("pageNo", 1), 1);
		int size = Math.max(request.getInt("pageSize", 10), 1);
		if (page == 1) {
			store.historyRead.put(key.charAt(0) + userId, System.currentTimeMillis());
		}
		return mine.subList(Math.min((page - 1) * size, mine.size()), Math.min(page * size, mine.size()));
	}

	/** One list row: what was done, and who did it (name and photo), how many minutes ago. */
	private static JSONObject row(Store store, JSONObject entry, String doerId) throws JSONException {
		JSONObject doer = store.users.get(doerId);
		JSONObject row = new JSONObject();
		row.put("operateType", entry.getInt("operateType"));
		row.put("userPhoto", doer == null ? JSONObject.NULL : doer.opt("userPhoto"));
		row.put("userName", doer == null ? "null" : CircleRoutes.name(store, doerId));
		row.put("personId", entry.getString("personId"));
		row.put("posId", entry.getString("posId"));
		row.put("intervalTime", (System.currentTimeMillis() - entry.getLong("time")) / 60000);
		return row;
	}

	/** How many unread entries the user has of each kind: one viewed, zero interested, two new; "0" when none. */
	private static Object count(Store store, List<JSONObject> history, String key, String userId) throws JSONException {
		Long read = store.historyRead.get(key.charAt(0) + userId);
		int[] counts = new int[3];
		for (JSONObject entry : history) {
			if (entry.getString(key).equals(userId) && (read == null || entry.getLong("time") > read)) {
				counts[Math.min(Math.max(entry.getInt("operateType"), 0), 2)]++;
			}
		}
		if (counts[0] + counts[1] + counts[2] == 0) {
			return "0";
		}
		return new JSONObject().put("zero", counts[0]).put("one", counts[1]).put("two", counts[2]);
	}
}
