// Stand-in for the app's recruitment server: the account paths (SMS codes, register, log in, passwords, old accounts).
package backend;

import com.easemob.chat.EMChatServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * Accounts by mobile and password, each with one chat account per role; the SMS codes they need, which the
 * gateway stand-in writes to the log instead of a phone; and the old app's accounts (backend/old-accounts.json),
 * each moved once to a mobile with its résumé, company and positions.
 */
class AccountRoutes {

	/** The password the app logs in to the chat service with, the same for every chat account. */
	private static final String CHAT_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";

	private static final Random random = new Random();
	private static JSONObject oldAccounts;

	static void register(Backend backend) {
		backend.route("/message/sendMessage.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				sendCode(store, request.get("mobile"));
				return Backend.ok(null);
			}
		});
		backend.route("/user/checkMobileExist.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				return byMobile(store, request.get("mobile")) == null ? Backend.ok(null) : Backend.fail("该手机号已注册");
			}
		});
		backend.route("/user/userRegister.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String mobile = request.get("mobile");
				if (byMobile(store, mobile) != null) {
					return Backend.fail("该手机号已注册");
				}
				if (!useCode(store, mobile, request.get("securityCode"))) {
					return Backend.fail("验证码错误");
				}
				newUser(store, mobile, request.get("password"));
				return Backend.ok(null);
			}
		});
		backend.route("/user/userLogin.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject user = byMobile(store, request.get("mobile"));
				if (user == null) {
					return Backend.fail("该手机号未注册");
				}
				if (!user.getString("password").equals(request.get("password"))) {
					return Backend.fail("密码错误");
				}
				user.put("deviceToken", request.get("deviceToken"));
				String userId = user.getString("userId");
				JSONObject data = new JSONObject();
				data.put("userId", userId);
				data.put("userName", userName(store, userId));
				for (String key : new String[] { "email", "password", "mobile", "userPhoto" }) {
					data.put(key, user.opt(key));
				}
				data.put("resumePer", store.resumePer(userId));
				data.put("companyPer", store.companyPer(userId));
				JSONArray chats = new JSONArray();
				for (int userType = 1; userType <= 2; userType++) {
					chats.put(new JSONObject().put("userType", userType).put("easemobUserName", Store.chatName(userId, userType)));
				}
				data.put("easemobList", chats);
				return Backend.ok(data);
			}
		});
		backend.route("/agreement/agreementXA.html", new Route() {
			@Override
			public String handle(Request request, Store store) {
				return Store.read("agreement.html");
			}
		});
		backend.route("/send/deleteSendDeviceToken.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				JSONObject user = store.users.get(request.get("userId"));
				if (user != null && user.optString("deviceToken").equals(request.get("deviceToken"))) {
					user.remove("deviceToken");
				}
				return Backend.ok(null);
			}
		});
		backend.route("/user/updateLoginCount.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject user = store.users.get(request.get("userId"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				user.put("loginCount", user.optInt("loginCount") + 1);
				return Backend.ok(null);
			}
		});
		backend.route("/message/sendPasswordMessage.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				if (byMobile(store, request.get("mobile")) == null) {
					return Backend.fail("该手机号未注册");
				}
				sendCode(store, request.get("mobile"));
				return Backend.ok(null);
			}
		});
		backend.route("/user/checkPassword.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				String mobile = request.get("mobile");
				if (byMobile(store, mobile) == null || !useCode(store, mobile, request.get("securityCode"))) {
					return Backend.fail("验证码错误");
				}
				store.resetAllowed.add(mobile);
				return Backend.ok(null);
			}
		});
		backend.route("/user/resetPassword.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String mobile = request.get("mobile");
				if (!request.get("newPassword").equals(request.get("confirmPassword"))) {
					return Backend.fail("两次输入的密码不同");
				}
				if (!store.resetAllowed.remove(mobile)) {
					return Backend.fail("请先验证手机号");
				}
				byMobile(store, mobile).put("password", request.get("newPassword"));
				return Backend.ok(null);
			}
		});
		backend.route("/user/updatePassword.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject user = store.users.get(request.get("userId"));
				if (user == null || !user.getString("password").equals(request.get("password"))) {
					return Backend.fail("原始密码错误");
				}
				if (!request.get("newPassword").equals(request.get("confirmPassword"))) {
					return Backend.fail("两次输入的新密码不同");
				}
				user.put("password", request.get("newPassword"));
				return Backend.ok(null);
			}
		});
		backend.route("/exchange/oldUserLogin.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject old = oldAccount("email", request.get("email"));
				if (old == null || !old.getString("password").equals(request.get("password"))) {
					return Backend.fail("邮箱或密码错误");
				}
				if (byOldUid(store, old.getString("uid")) != null) {
					return Backend.fail("该账号已迁移，请用手机号登录");
				}
				JSONObject data = new JSONObject();
				for (String key : new String[] { "uid", "mid", "email", "mobile", "password", "pcId" }) {
					data.put(key, old.getString(key));
				}
				return Backend.ok(data);
			}
		});
		backend.route("/exchange/exchangeResume.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject old = oldAccount("uid", request.get("uid"));
				if (old == null || !old.getString("email").equals(request.get("email"))
						|| !old.getString("password").equals(request.get("password"))) {
					return Backend.fail("旧账号验证失败");
				}
				if (byOldUid(store, old.getString("uid")) != null) {
					return Backend.fail("该账号已迁移，请用手机号登录");
				}
				String mobile = request.get("mobile");
				if (byMobile(store, mobile) != null) {
					return Backend.fail("该手机号已注册");
				}
				if (!useCode(store, mobile, request.get("securityCode"))) {
					return Backend.fail("验证码错误");
				}
				JSONObject user = newUser(store, mobile, old.getString("password"));
				String userId = user.getString("userId");
				user.put("uid", old.getString("uid"));
				user.put("email", old.getString("email"));
				if (old.has("resume")) {
					store.resumes.put(userId, new JSONObject(old.getJSONObject("resume").toString()));
				}
				if (old.has("company")) {
					store.companies.put(userId, new JSONObject(old.getJSONObject("company").toString()));
				}
				return Backend.ok(null);
			}
		});
		backend.route("/exchange/synchronousPosition.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String userId = request.get("userId");
				JSONObject user = store.users.get(userId);
				JSONObject old = user == null ? null : oldAccount("uid", user.optString("uid"));
				JSONArray oldPositions = old == null ? null : old.optJSONArray("positions");
				for (int i = 0; oldPositions != null && i < oldPositions.length(); i++) {
					JSONObject position = new JSONObject(oldPositions.getJSONObject(i).toString());
					if (!copied(store, userId, position.getString("oldPosId"))) {
						position.put("posId", store.newPosId());
						position.put("userId", userId);
						position.put("posStatus", "0");
						store.positions.put(position.getString("posId"), position);
					}
				}
				return Backend.ok(null);
			}
		});
	}

	/** The account of this mobile, or null. */
	static JSONObject byMobile(Store store, String mobile) {
		for (JSONObject user : store.users.values()) {
			if (user.optString("mobile").equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	/** The account moved over from the old app's account uid, or null. */
	private static JSONObject byOldUid(Store store, String uid) {
		for (JSONObject user : store.users.values()) {
			if (user.optString("uid").equals(uid)) {
				return user;
			}
		}
		return null;
	}

	/** The old app's account whose key has this value, or null. */
	private static JSONObject oldAccount(String key, String value) throws JSONException {
		JSONArray accounts = oldAccounts().getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (!"".equals(value) && accounts.getJSONObject(i).getString(key).equals(value)) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	/** The data file, read once. */
	private static synchronized JSONObject oldAccounts() {
		if (oldAccounts == null) {
			oldAccounts = Store.readJson("old-accounts.json");
		}
		return oldAccounts;
	}

	/** True when the user already has the old position. */
	private static boolean copied(Store store, String userId, String oldPosId) {
		for (JSONObject position : store.positions.values()) {
			if (position.optString("userId").equals(userId) && position.optString("oldPosId").equals(oldPosId)) {
				return true;
			}
		}
		return false;
	}

	/** Makes a code for the mobile and sends it: the gateway stand-in writes it to the log. */
	private static void sendCode(Store store, String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		store.smsCodes.put(mobile, code);
		System.err.println("sms: to " + mobile + " code " + code);
	}

	/** True when the code is the one last sent to the mobile; a code serves once. */
	private static boolean useCode(Store store, String mobile, String code) {
		if ("".equals(code) || !code.equals(store.smsCodes.get(mobile))) {
			return false;
		}
		store.smsCodes.remove(mobile);
		return true;
	}

	/** Makes an account and its two chat accounts. */
	private static JSONObject newUser(Store store, String mobile, String password) throws JSONException {
		String userId = store.newUserId();
		JSONObject user = new JSONObject();
		user.put("userId", userId);
		user.put("mobile", mobile);
		user.put("password", password);
		user.put("email", JSONObject.NULL);
		user.put("userPhoto", JSONObject.NULL);
		store.users.put(userId, user);
		EMChatServer.register(Store.chatName(userId, 1), CHAT_PASSWORD);
		EMChatServer.register(Store.chatName(userId, 2), CHAT_PASSWORD);
		return user;
	}

	/** The name the user gave in the résumé or else the company profile; JSON null when none. */
	private static Object userName(Store store, String userId) {
		for (JSONObject record : new JSONObject[] { store.resumes.get(userId), store.companies.get(userId) }) {
			String name = record == null ? "" : record.optString("userName");
			if (!"".equals(name) && !"null".equals(name)) {
				return name;
			}
		}
		return JSONObject.NULL;
	}
}
