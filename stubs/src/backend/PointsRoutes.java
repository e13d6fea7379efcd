// Stand-in for the app's recruitment server: the points paths (/task/...) and the share records (/share/...).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Points per account, each one earned kept in Store.pointRecords: the sign-in counts once a day; a share (of the
 * résumé or of a position) and a talk with someone new count 5 each, up to 20 a day per task; the rank orders
 * the accounts by their points. The shares the apps report are kept in Store.shares and counted per sharer.
 */
class PointsRoutes {

	private static final int SIGN_POINTS = 5;
	private static final int TASK_POINTS = 5;
	/** The most a share or talk task earns in a day. */
	private static final int DAY_LIMIT = 20;

	static void register(Backend backend) {
		backend.route("/task/signOnTaskOptions.do", task("sign", SIGN_POINTS, SIGN_POINTS, "今天已经签到过了"));
		Route share = task("share", TASK_POINTS, DAY_LIMIT, "今天的分享积分已达上限");
		backend.route("/task/signShareResume.do", share);
		backend.route("/task/signSharePos.do", share);
		Route talk = task("talk", TASK_POINTS, DAY_LIMIT, "今天的咨询积分已达上限");
		backend.route("/task/signNewCompany.do", talk); // a seeker talks with a company
		backend.route("/task/signNewResume.do", talk); // a company talks with a seeker
		// the rank list (活跃度): the accounts with points, highest first, each with its rank, name and avatar
		backend.route("/task/getLivenessRank.do", new Route() {
			@Override
			public String handle(Request request, final Store store) throws JSONException {
				List<String> ranked = new ArrayList<String>();
				for (String userId : store.users.keySet()) {
					if (points(store, userId, null, null) > 0) {
						ranked.add(userId);
					}
				}
				Collections.sort(ranked, new Comparator<String>() {
					@Override
					public int compare(String a, String b) {
						return rank(store, a) - rank(store, b);
					}
				});
				JSONArray data = new JSONArray();
				for (String userId : ranked) {
					Object photo = store.users.get(userId).opt("userPhoto");
					data.put(new JSONObject().put("number", rank(store, userId)).put("name", CircleRoutes.name(store, userId))
							.put("liveness", points(store, userId, null, null))
							.put("headpic", photo == null || photo == JSONObject.NULL ? JSONObject.NULL : "http://img.example/" + photo));
				}
				return Backend.ok(data);
			}
		});
		backend.route("/task/getTaskOptionsByUserId.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String userId = request.get("userId");
				if (!store.users.containsKey(userId)) {
					return Backend.fail("用户不存在");
				}
				int points = points(store, userId, null, null);
				String today = today();
				int left = SIGN_POINTS - points(store, userId, "sign", today) + DAY_LIMIT
						- points(store, userId, "share", today) + DAY_LIMIT - points(store, userId, "talk", today);
				JSONObject data = new JSONObject();
				data.put("rank", rank(store, userId));
				data.put("points", points);
				data.put("todayPoints", points(store, userId, null, today));
				data.put("leftPoints", left);
				data.put("signPoints", SIGN_POINTS);
				return Backend.ok(data);
			}
		});
		backend.route("/share/saveShareHistory.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				if (!store.users.containsKey(request.get("shareId"))) {
					return Backend.fail("用户不存在");
				}
				store.shares.add(new JSONObject().put("shareId", request.get("shareId"))
						.put("shareType", request.get("shareType")).put("createDate", today()));
				return Backend.ok(null);
			}
		});
		backend.route("/share/getSharesByShareId.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				int resumes = 0;
				int others = 0;
				for (JSONObject share : store.shares) {
					if (share.getString("shareId").equals(request.get("shareId"))) {
						if ("resume".equals(share.getString("shareType"))) {
							resumes++;
						} else {
							others++;
						}
					}
				}
				// the résumé's shares, and those of anything else (positions, the company, fairs)
				return Backend.ok(new JSONObject().put("shareResumeCount", resumes).put("shareDisCount", others));
			}
		});
	}

	/** 1 + the number of accounts with more points than this one. */
	private static int rank(Store store, String userId) {
		int rank = 1;
		int points = points(store, userId, null, null);
		for (String other : store.users.keySet()) {
			if (points(store, other, null, null) > points) {
				rank++;
			}
		}
		return rank;
	}

	/** A task that earns the points each time it is done, until it has earned the limit today. */
	private static Route task(final String task, final int earns, final int limit, final String full) {
		return new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String userId = request.get("userId");
				if (!store.users.containsKey(userId)) {
					return Backend.fail("用户不存在");
				}
				if (points(store, userId, task, today()) + earns > limit) {
					return Backend.fail(full);
				}
				store.pointRecords.add(new JSONObject().put("userId", userId).put("task", task).put("points", earns)
						.put("date", today()));
				return Backend.ok(null);
			}
		};
	}

	/** The points the account earned, by one task or all (null), on one day or ever (null). */
	private static int points(Store store, String userId, String task, String date) {
		int sum = 0;
		for (JSONObject record : store.pointRecords) {
			if (record.optString("userId").equals(userId) && (task == null || task.equals(record.optString("task")))
					&& (date == null || date.equals(record.optString("date")))) {
				sum += record.optInt("points");
			}
		}
		return sum;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
