// Stand-in for the app's recruitment server: what goes with the chats (contacts /friends/..., phone and WeChat
// exchanges /exchangeRecord/..., a position's reply date /positionExt/...). The messages themselves go through the
// chat service stand-in (com.easemob.chat.EMChatServer).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts between chat accounts ("p" + userId for a seeker, "c" + userId for a company, see Store.chatName),
 * each a contact of both sides; the exchanges the chat screen reports; the date a position's chat was last opened.
 */
class ChatRoutes {

	static void register(Backend backend) {
		backend.route("/friends/saveMakeFriends.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String me = request.get("easemobUserName");
				String friend = request.get("friendUserName");
				if (userId(store, me) == null || userId(store, friend) == null) {
					return reply(1, "用户不存在");
				}
				JSONObject record = friend(store, me, friend);
				if (record != null) {
					record.put("posId", request.get("posId"));
					return reply(0, "已是联系人");
				}
				store.friends.add(new JSONObject().put("easemobUserName", me).put("friendUserName", friend)
						.put("posId", request.get("posId")));
				return reply(0, "添加成功");
			}
		});
		backend.route("/friends/getMakeFriendsListByPage.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String me = request.get("easemobUserName");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject record : store.friends) {
					String other = other(record, me);
					if (other != null) {
						rows.add(row(store, me, other, record.getString("posId")));
					}
				}
				int size = Math.max(request.getInt("pageSize", 10), 1);
				int from = (Math.max(request.getInt("pageNo", 1), 1) - 1) * size;
				JSONArray page = new JSONArray();
				for (int i = from; i < rows.size() && i < from + size; i++) {
					page.put(rows.get(i));
				}
				return Backend.ok(page);
			}
		});
		backend.route("/friends/deleteFriends.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				JSONObject record = friend(store, request.get("easemobUserName"), request.get("friendUserName"));
				if (record == null) {
					return Backend.fail("联系人不存在");
				}
				store.friends.remove(record);
				return Backend.ok(null);
			}
		});
		backend.route("/exchangeRecord/saveExchangeRecord.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				if (!store.users.containsKey(request.get("initiatorUserId"))
						|| !store.users.containsKey(request.get("acceptUserId"))) {
					return Backend.fail("用户不存在");
				}
				JSONObject record = new JSONObject();
				for (String field : new String[] { "initiatorUserId", "acceptUserId", "type", "status" }) {
					record.put(field, request.get(field));
				}
				record.put("createDate", System.currentTimeMillis());
				store.exchangeRecords.add(record);
				return Backend.ok(null);
			}
		});
		backend.route("/positionExt/savaRevertDate.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				if (!store.positions.containsKey(request.get("posId"))) {
					return Backend.fail("职位不存在");
				}
				store.revertDates.put(request.get("posId"), System.currentTimeMillis());
				return Backend.ok(null);
			}
		});
	}

	private static String reply(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("data", JSONObject.NULL).put("msg", msg).toString();
	}

	/** The userId of a chat account, or null when it is no account's. */
	private static String userId(Store store, String chatName) {
		String userId = chatName.length() > 1 ? chatName.substring(1) : "";
		return chatName.equals(Store.chatName(userId, 1)) || chatName.equals(Store.chatName(userId, 2))
				? (store.users.containsKey(userId) ? userId : null) : null;
	}

	/** The contact record between the two accounts, whoever added it; null when there is none. */
	private static JSONObject friend(Store store, String one, String two) {
		for (JSONObject record : store.friends) {
			if (two.equals(other(record, one))) {
				return record;
			}
		}
		return null;
	}

	/** The other side of the record when {@code me} is one side, else null. */
	private static String other(JSONObject record, String me) {
		if (record.optString("easemobUserName").equals(me)) {
			return record.optString("friendUserName");
		}
		return record.optString("friendUserName").equals(me) ? record.optString("easemobUserName") : null;
	}

	/** A contact as the contacts screen reads it: the other side's userId, name (résumé or company) and photo. */
	private static JSONObject row(Store store, String me, String other, String posId) throws JSONException {
		String userId = userId(store, other);
		JSONObject profile = other.startsWith("p") ? store.resumes.get(userId) : store.companies.get(userId);
		Object name = profile == null ? null : profile.opt("userName");
		Object photo = userId == null ? null : store.users.get(userId).opt("userPhoto");
		JSONObject row = new JSONObject();
		row.put("easemobUserName", me);
		row.put("friendUserName", other);
		row.put("posId", posId);
		row.put("userId", userId == null ? "" : userId);
		row.put("userName", name == null ? JSONObject.NULL : name);
		row.put("userPhoto", photo == null ? JSONObject.NULL : photo);
		return row;
	}
}
