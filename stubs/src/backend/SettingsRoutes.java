// Stand-in for the app's recruitment server: the settings and system-helper paths (/remindSet, /feedback, /myTip, /help)
// and the help pages.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Notification settings and feedback as the users sent them; the server's own content from backend/help.json:
 * each account's system messages (a welcome message for a new account), the help desk's greeting, the
 * tutorials, the FAQ and the points rules pages.
 */
class SettingsRoutes {

	private static JSONObject help;

	static void register(Backend backend) {
		backend.route("/remindSet/getRemindSetByUserId.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				Integer soundSet = store.remindSets.get(request.get("userId"));
				return Backend.ok(soundSet == null ? null : new JSONObject().put("soundSet", soundSet));
			}
		});
		backend.route("/remindSet/saveRemindSet.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				store.remindSets.put(request.get("userId"), request.getInt("soundSet", 1));
				return Backend.ok(null);
			}
		});
		backend.route("/feedback/saveFeedback.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				store.feedbacks.add(new JSONObject().put("userId", request.get("userId"))
						.put("adviceContent", request.get("adviceContent")).put("createDate", now()));
				return Backend.ok(null);
			}
		});
		backend.route("/myTip/getMyTips.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				List<JSONObject> tips = tips(store, request.get("userId"));
				int size = request.getInt("pageSize", 10);
				int from = (request.getInt("pageNo", 1) - 1) * size;
				JSONArray page = new JSONArray();
				// newest first; what is shown is read
				for (int i = tips.size() - 1 - from; i >= 0 && page.length() < size; i--) {
					JSONObject tip = tips.get(i);
					tip.put("read", true);
					page.put(new JSONObject().put("title", tip.get("title")).put("subTitle", tip.get("subTitle"))
							.put("picUrl", tip.get("picUrl")).put("forwardUrl", tip.get("forwardUrl"))
							.put("createDate", tip.get("createDate")));
				}
				return Backend.ok(page);
			}
		});
		backend.route("/myTip/getUnReadMyTips.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				List<JSONObject> tips = tips(store, request.get("userId"));
				if (tips.isEmpty()) {
					return Backend.ok(null);
				}
				// code 0 with the newest unread message; code 1 with the newest one when all are read
				JSONObject newest = tips.get(tips.size() - 1);
				for (int i = tips.size() - 1; i >= 0; i--) {
					if (!tips.get(i).optBoolean("read")) {
						return Backend.ok(brief(tips.get(i)));
					}
				}
				return new JSONObject().put("code", 1).put("data", brief(newest)).put("msg", "没有未读消息").toString();
			}
		});
		backend.route("/myTip/shareMyTip.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				String pic = request.get("picUrl");
				String link = request.get("forwardUrl");
				return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + html(request.get("title")) + "</h3>"
						+ ("".equals(pic) ? "" : "<img src=\"" + html(pic) + "\" width=\"100%\">")
						+ "<p>" + html(request.get("subTitle")) + "</p>"
						+ ("".equals(link) || "null".equals(link) ? "" : "<a href=\"" + html(link) + "\">查看详情</a>")
						+ "</body></html>";
			}
		});
		backend.route("/help/getHelpDeskMsg.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return new JSONObject().put("code", 0).put("data", 0).put("msg", help().getString("helpDesk")).toString();
			}
		});
		backend.route("/help/getBossHelpList.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return page("教程", help().getJSONArray("guides"));
			}
		});
		backend.route("/FAQ/FAQXA.html", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return page("常见问题", help().getJSONArray("faq"));
			}
		});
		backend.route("/mobile/aboutus.html", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return page("积分说明", help().getJSONArray("points"));
			}
		});
	}

	/** The user's system messages; an account that has none yet gets the welcome message. */
	private static List<JSONObject> tips(Store store, String userId) throws JSONException {
		if (!store.users.containsKey(userId)) {
			return new ArrayList<JSONObject>();
		}
		List<JSONObject> tips = store.tips.get(userId);
		if (tips == null) {
			tips = new ArrayList<JSONObject>();
			tips.add(new JSONObject(help().getJSONObject("welcome").toString()).put("createDate", now()).put("read", false));
			store.tips.put(userId, tips);
		}
		return tips;
	}

	private static JSONObject brief(JSONObject tip) throws JSONException {
		return new JSONObject().put("title", tip.get("title")).put("createDate", tip.get("createDate"));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A web page listing the entries' titles and texts. */
	private static String page(String title, JSONArray entries) throws JSONException {
		StringBuilder out = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			out.append("<h4>").append(html(entry.getString("title"))).append("</h4><p>").append(html(entry.getString("text"))).append("</p>");
		}
		return out.append("</body></html>").toString();
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static synchronized JSONObject help() throws JSONException {
		if (help == null) {
			help = Store.readJson("help.json");
		}
		return help;
	}
}
