// Stand-in for the app's recruitment server: the talk circle (posts with photos, likes, replies, a user's timeline).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The talk-circle paths: everyone's posts newest first, a like that a second tap takes back, replies to a
 * post or to one of its replies, and one user's own posts as the timeline reads them. Posts come in through
 * the shared upload path (type talkCircle), which hands them to {@link #saveTalk}.
 */
class CircleRoutes {

	static void register(Backend backend) {
		backend.route("/talkCircle/getTalkCircleListByPage.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				List<JSONObject> page = page(newestFirst(store, null), request);
				if (page.isEmpty()) {
					return Backend.fail("暂无数据");
				}
				JSONArray data = new JSONArray();
				for (JSONObject talk : page) {
					data.put(new JSONObject(talk.toString()).put("myUsers", myUsers(store, talk.getString("userId"))));
				}
				JSONObject reply = new JSONObject(Backend.ok(data));
				reply.put("count", store.talks.size());
				reply.put("time", now());
				return reply.toString();
			}
		});
		backend.route("/talkPraise/saveTalkPraise.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject talk = talk(store, request.get("talkId"));
				String praiser = request.get("praiseUserId");
				if (talk == null || !store.users.containsKey(praiser)) {
					return Backend.fail("说说不存在");
				}
				JSONArray praises = talk.getJSONArray("talkPraiseList");
				for (int i = 0; i < praises.length(); i++) {
					if (praises.getJSONObject(i).getString("praiseUserId").equals(praiser)) {
						praises.remove(i);
						return Backend.ok(null);
					}
				}
				JSONObject praise = new JSONObject();
				praise.put("id", String.valueOf(++store.talkRecordCount));
				praise.put("talkId", talk.getString("talkId"));
				praise.put("userId", praiser);
				praise.put("praiseUserId", praiser);
				praise.put("praiseUserName", name(store, praiser));
				praises.put(praise);
				return Backend.ok(null);
			}
		});
		backend.route("/talkReply/saveTalkReply.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject talk = talk(store, request.get("talkId"));
				String replier = request.get("replyUserId");
				String receiver = request.get("receiveUserId");
				if (talk == null || !store.users.containsKey(replier)
						|| !"0".equals(receiver) && !store.users.containsKey(receiver)) {
					return Backend.fail("说说不存在");
				}
				if ("".equals(request.get("replyContent").trim())) {
					return Backend.fail("评论内容不能为空");
				}
				JSONObject reply = new JSONObject();
				reply.put("replyId", String.valueOf(++store.talkRecordCount));
				reply.put("talkId", talk.getString("talkId"));
				reply.put("userId", replier);
				reply.put("receiveUserId", receiver);
				reply.put("replyUserId", replier);
				reply.put("replyContent", request.get("replyContent"));
				reply.put("replyDate", now());
				reply.put("receiveUserName", "0".equals(receiver) ? "" : name(store, receiver));
				reply.put("replyUserName", name(store, replier));
				talk.getJSONArray("talkReplyList").put(reply);
				return Backend.ok(null);
			}
		});
		backend.route("/getUserCircle.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String userId = request.get("userId");
				if (!store.users.containsKey(userId)) {
					return Backend.fail("用户不存在");
				}
				JSONArray circle = new JSONArray();
				int from = (Math.max(request.getInt("pageIndex", 1), 1) - 1) * 10;
				List<JSONObject> mine = newestFirst(store, userId);
				for (JSONObject talk : mine.subList(Math.min(from, mine.size()), Math.min(from + 10, mine.size()))) {
					circle.put(timelineEntry(talk));
				}
				JSONObject data = new JSONObject();
				data.put("circleId", userId);
				data.put("circleList", circle);
				return Backend.ok(data);
			}
		});
	}

	/** A post from the upload path: its text and the photos file0, file1, ...; a post needs one or the other. */
	static String saveTalk(Request request, Store store) throws JSONException {
		String userId = request.get("userId");
		if (!store.users.containsKey(userId)) {
			return Backend.fail("用户不存在");
		}
		if ("".equals(request.get("content").trim()) && request.files.isEmpty()) {
			return Backend.fail("内容不能为空");
		}
		String talkId = String.valueOf(++store.talkRecordCount);
		JSONArray photos = new JSONArray();
		for (int i = 0; request.files.containsKey("file" + i); i++) {
			Request.Upload file = request.files.get("file" + i);
			String name = store.saveFile(file.fileName, file.bytes);
			JSONObject photo = new JSONObject();
			photo.put("id", String.valueOf(++store.talkRecordCount));
			photo.put("talkId", talkId);
			photo.put("userId", userId);
			photo.put("photo", "/" + name);
			photo.put("photoMin", "/" + name);
			photo.put("photoMax", "/" + name);
			photo.put("uploadDate", now());
			photos.put(photo);
		}
		JSONObject talk = new JSONObject();
		talk.put("talkId", talkId);
		talk.put("userId", userId);
		talk.put("talkContent", request.get("content"));
		talk.put("createDate", now());
		talk.put("updateDate", now());
		talk.put("talkStatus", "0");
		talk.put("talkReplyList", new JSONArray());
		talk.put("talkPraiseList", new JSONArray());
		talk.put("talkPhotoList", photos);
		store.talks.add(talk);
		return Backend.ok(null);
	}

	/** One post as the timeline reads it. */
	private static JSONObject timelineEntry(JSONObject talk) throws JSONException {
		JSONObject entry = new JSONObject();
		entry.put("talkId", talk.getString("talkId"));
		entry.put("issueContent", talk.getString("talkContent"));
		JSONArray pictures = new JSONArray();
		JSONArray photos = talk.getJSONArray("talkPhotoList");
		for (int i = 0; i < photos.length(); i++) {
			pictures.put(new JSONObject().put("minUrl", photos.getJSONObject(i).getString("photoMin")));
		}
		JSONArray praises = new JSONArray();
		JSONArray praiseList = talk.getJSONArray("talkPraiseList");
		for (int i = 0; i < praiseList.length(); i++) {
			JSONObject praise = praiseList.getJSONObject(i);
			praises.put(new JSONObject().put("userId", praise.getString("praiseUserId")).put("userName", praise.getString("praiseUserName")));
		}
		JSONArray replies = new JSONArray();
		JSONArray replyList = talk.getJSONArray("talkReplyList");
		for (int i = 0; i < replyList.length(); i++) {
			JSONObject reply = replyList.getJSONObject(i);
			replies.put(new JSONObject().put("replyUserId", reply.getString("replyUserId"))
					.put("replyUserName", reply.getString("replyUserName"))
					.put("ByReplyUserId", reply.getString("receiveUserId"))
					.put("ByReplyUserName", reply.getString("receiveUserName"))
					.put("replyContent", reply.getString("replyContent")));
		}
		entry.put("issuePicList", pictures);
		entry.put("praseList", praises);
		entry.put("replyList", replies);
		return entry;
	}

	/** The author as the feed shows it; the password is not given out. */
	private static JSONObject myUsers(Store store, String userId) throws JSONException {
		JSONObject user = store.users.get(userId);
		JSONObject myUsers = new JSONObject();
		myUsers.put("userId", userId);
		myUsers.put("userName", name(store, userId));
		myUsers.put("email", user.opt("email"));
		myUsers.put("password", "");
		myUsers.put("mobile", user.getString("mobile"));
		String photo = user.optString("userPhoto");
		myUsers.put("userPhoto", "".equals(photo) ? photo : "/" + photo); // the circle's image paths start at the image folder
		myUsers.put("loginCount", user.optInt("loginCount"));
		myUsers.put("registerDate", "");
		myUsers.put("lastLoginDate", "");
		myUsers.put("deviceInfo", "");
		return myUsers;
	}

	/** The posts newest first, everyone's or one user's. */
	private static List<JSONObject> newestFirst(Store store, String userId) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject talk : store.talks) {
			if (userId == null || userId.equals(talk.getString("userId"))) {
				found.add(0, talk);
			}
		}
		return found;
	}

	private static List<JSONObject> page(List<JSONObject> all, Request request) {
		int size = Math.max(request.getInt("pageSize", 10), 1);
		int from = (Math.max(request.getInt("pageNo", 1), 1) - 1) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	private static JSONObject talk(Store store, String talkId) throws JSONException {
		for (JSONObject talk : store.talks) {
			if (talk.getString("talkId").equals(talkId)) {
				return talk;
			}
		}
		return null;
	}

	/** The name the user gave in the résumé or else the company profile; the mobile when there is none. */
	static String name(Store store, String userId) {
		for (JSONObject record : new JSONObject[] { store.resumes.get(userId), store.companies.get(userId) }) {
			String name = record == null ? "" : record.optString("userName");
			if (!"".equals(name) && !"null".equals(name)) {
				return name;
			}
		}
		return store.users.get(userId).optString("mobile");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
