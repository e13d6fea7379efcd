// Stand-in for the app's recruitment server: the company profile paths (/company/...) and the verification upload.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The company profile of a company user, kept under the field names the app sends; every save path stores
 * the fields it was sent, and the profile is read back in the shape the app's screens parse.
 */
class CompanyRoutes {

	/** The fields of a company profile that the app's forms and editors send. */
	private static final String[] FIELDS = { "userName", "companyUserPosition", "companyShortName", "companyScale",
			"calling", "callingName", "companyLables", "companyIntroduce", "companyWebPage", "companyLongName",
			"companyAddress", "wechat" };

	static void register(Backend backend) {
		Route save = new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject company = company(store, request.get("userId"));
				for (String field : FIELDS) {
					if (request.params.containsKey(field)) {
						company.put(field, request.get(field));
					}
				}
				return Backend.ok(null);
			}
		};
		backend.route("/company/saveMyCompanyByFirstStep.do", save);
		backend.route("/company/saveMyCompanyBySecondStep.do", save);
		backend.route("/company/saveMyCompanyByThirdStep.do", save);
		backend.route("/company/updateMyCompany.do", save);
		backend.route("/company/saveMyCompany.do", save);
		backend.route("/company/getMyCompanyBaseInfo.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String userId = request.get("userId");
				JSONObject company = store.companies.get(userId);
				return Backend.ok(company == null ? null : baseInfo(store, userId, company));
			}
		});
		backend.route("/company/getMyCompanyDetail.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				JSONObject company = store.companies.get(request.get("userId"));
				if (company == null) {
					return "<html><body><p>公司不存在</p></body></html>";
				}
				return "<html><head><meta charset=\"utf-8\"><title>" + html(company.optString("companyShortName"))
						+ "</title></head><body><h1>" + html(company.optString("companyShortName")) + "</h1><p>"
						+ html(company.optString("userName") + " | " + company.optString("companyUserPosition")) + "</p><p>"
						+ html(company.optString("companyLables")) + "</p><p>" + html(company.optString("companyIntroduce"))
						+ "</p></body></html>";
			}
		});
		backend.route("/authReal/upload.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				Request.Upload card = request.files.get("file");
				if (card == null) {
					return Backend.fail("请上传名片");
				}
				JSONObject company = company(store, request.get("bossId"));
				company.put("cardPicUrl", store.saveFile(card.fileName, card.bytes));
				company.put("bossStatus", 1); // 待审核: no one reviews it here
				return Backend.ok(null);
			}
		});
	}

	/** The user's company profile, made empty on first use. */
	private static JSONObject company(Store store, String userId) {
		JSONObject company = store.companies.get(userId);
		if (company == null) {
			company = new JSONObject();
			store.companies.put(userId, company);
		}
		return company;
	}

	/** The profile as getMyCompanyBaseInfo.do gives it: fields never sent are JSON null. */
	private static JSONObject baseInfo(Store store, String userId, JSONObject company) throws JSONException {
		JSONObject data = new JSONObject();
		for (String field : FIELDS) {
			if (!"wechat".equals(field)) {
				data.put(field, value(company, field));
			}
		}
		data.put("pcMemId", JSONObject.NULL); // no account of the web site is linked
		if (company.has("bossStatus")) {
			int bossId = Integer.parseInt(userId);
			data.put("authRealBoss", new JSONObject().put("id", bossId).put("bossId", bossId)
					.put("bossStatus", company.getInt("bossStatus")).put("cardPicUrl", company.getString("cardPicUrl")));
		} else {
			data.put("authRealBoss", JSONObject.NULL);
		}
		JSONObject user = store.users.get(userId);
		JSONObject myUsers = new JSONObject();
		myUsers.put("userName", value(company, "userName"));
		myUsers.put("wechat", value(company, "wechat"));
		myUsers.put("mobile", value(user, "mobile"));
		myUsers.put("userPhoto", value(user, "userPhoto"));
		myUsers.put("status", 1); // 正常: no account is frozen here
		data.put("myUsers", myUsers);
		data.put("userStyleList", PhotoRoutes.styles(store, userId, "boss"));
		return data;
	}

	/** The record's value of the field, JSON null when there is none. */
	private static Object value(JSONObject record, String field) {
		Object value = record == null ? null : record.opt(field);
		return value == null ? JSONObject.NULL : value;
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
