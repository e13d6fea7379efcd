// Stand-in for the app's recruitment server: the résumé paths (/resume/..., /workExp/..., /education/..., /project/...) and the picture upload.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The job seeker's résumé, kept in Store.resumes under the field names the app sends, with its work, education
 * and project records in the lists the app reads back (myWorkExpList, myEducationList, myProjectList); and the
 * picture upload, which keeps a head photo on the account and hands a circle post to CircleRoutes.
 */
class ResumeRoutes {

	/** Parameters that come with every request and belong to no record. */
	private static final String[] REQUEST_FIELDS = { "userId", "deviceInfo", "appType" };
	private static final String[] WORK_FIELDS = { "companyName", "postId", "posIdName", "postName", "deptName",
			"startTime", "endTime", "workDes", "isHiden" };
	private static final String[] EDU_FIELDS = { "schoolName", "subjectName", "degreeId", "degreeName", "startTime",
			"endTime" };
	private static final String[] PROJECT_FIELDS = { "projectName", "projectDes", "dutyDes", "startTime", "endTime" };
	private static final String[] RESUME_OUT = { "userSexId", "userWorkYear", "userDegreeId", "degreeName",
			"jobIntentionId", "jobIntentionTypeName", "secondJobIntentionId", "secondJobIntentionName",
			"thirdJobIntentionId", "thirdJobIntentionName", "calling", "callingName", "hideOrOpen", "expectCityId",
			"cityName", "secondExpectCityId", "secondCityName", "expectSalary", "workStatusId", "highLightDes",
			"selfLable" };

	static void register(Backend backend) {
		Route update = new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject resume = resume(store, request.get("userId"));
				if (resume == null) {
					return Backend.fail("用户不存在");
				}
				for (String name : request.params.keySet()) {
					if (!isRequestField(name)) {
						resume.put(name, request.get(name));
					}
				}
				if (request.params.containsKey("jobIntentionId")) {
					resume.put("jobIntentionTypeName", Store.sortName(request.get("jobIntentionId")));
				}
				return Backend.ok(null);
			}
		};
		backend.route("/resume/saveMyResumeByOne.do", update);
		backend.route("/resume/saveMyResumeByThirdStep.do", update);
		backend.route("/resume/updateMyResume.do", update);
		backend.route("/resume/getUserBaseInfo.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String userId = request.get("userId");
				JSONObject resume = store.resumes.get(userId);
				return Backend.ok(resume == null ? null : baseInfo(store, userId, resume, !"".equals(request.get("bossId")))
						.put("isFavorite", ResumeFavRoutes.isFavorite(store, request.get("bossId"), userId)));
			}
		});
		backend.route("/resume/getResumeInfoDetail.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return page(store.resumes.get(request.get("userId")));
			}
		});
		backend.route("/workExp/saveMyWorkExp.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return save(store, request, "myWorkExpList", WORK_FIELDS);
			}
		});
		backend.route("/workExp/deleteMyWorkExp.do", deleter("myWorkExpList"));
		backend.route("/education/saveEducation.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return save(store, request, "myEducationList", EDU_FIELDS);
			}
		});
		backend.route("/education/deleteMyEducation.do", deleter("myEducationList"));
		backend.route("/project/saveMyProject.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return save(store, request, "myProjectList", PROJECT_FIELDS);
			}
		});
		backend.route("/project/deleteMyProject.do", deleter("myProjectList"));
		backend.route("/pic/androidUpload.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				if ("talkCircle".equals(request.get("type"))) {
					return CircleRoutes.saveTalk(request, store); // a post, which may have no photo
				}
				JSONObject user = store.users.get(request.get("userId"));
				Request.Upload file = request.files.get("file0");
				if (user == null || file == null) {
					return Backend.fail("上传失败");
				}
				if ("userHead".equals(request.get("type"))) {
					user.put("userPhoto", store.saveFile(file.fileName, file.bytes));
					return Backend.ok(null);
				}
				return Backend.fail("不支持的上传类型");
			}
		});
	}

	private static boolean isRequestField(String name) {
		for (String field : REQUEST_FIELDS) {
			if (field.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** The user's résumé, begun empty (and public) on the first save; null when there is no such user. */
	private static JSONObject resume(Store store, String userId) throws JSONException {
		if (!store.users.containsKey(userId)) {
			return null;
		}
		JSONObject resume = store.resumes.get(userId);
		if (resume == null) {
			resume = new JSONObject();
			resume.put("hideOrOpen", 2);
			resume.put("myWorkExpList", new JSONArray());
			resume.put("myEducationList", new JSONArray());
			resume.put("myProjectList", new JSONArray());
			store.resumes.put(userId, resume);
		}
		return resume;
	}

	/**
	 * Adds a record to the list, or with an id rewrites the record of that id; the reply carries the record's
	 * id. A work record's position type gets its name from the job-sort dictionary.
	 */
	private static String save(Store store, Request request, String list, String[] fields) throws JSONException {
		JSONObject resume = resume(store, request.get("userId"));
		if (resume == null) {
			return Backend.fail("用户不存在");
		}
		JSONObject record;
		if (request.params.containsKey("id")) {
			record = find(resume, list, request.get("id"));
			if (record == null) {
				return Backend.fail("记录不存在");
			}
		} else {
			record = new JSONObject();
			record.put("id", store.newRecordId());
			resume.getJSONArray(list).put(record);
		}
		for (String field : fields) {
			if (request.params.containsKey(field)) {
				record.put(field, request.get(field));
			}
		}
		if (record.has("postId")) {
			record.put("posIdName", Store.sortName(record.getString("postId")));
		}
		return Backend.ok(new JSONObject().put("id", record.getString("id")));
	}

	private static Route deleter(final String list) {
		return new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject resume = store.resumes.get(request.get("userId"));
				JSONArray records = resume == null ? new JSONArray() : resume.getJSONArray(list);
				for (int i = 0; i < records.length(); i++) {
					if (records.getJSONObject(i).getString("id").equals(request.get("id"))) {
						records.remove(i);
						return Backend.ok(null);
					}
				}
				return Backend.fail("记录不存在");
			}
		};
	}

	private static JSONObject find(JSONObject resume, String list, String id) throws JSONException {
		JSONArray records = resume == null ? new JSONArray() : resume.getJSONArray(list);
		for (int i = 0; i < records.length(); i++) {
			if (records.getJSONObject(i).getString("id").equals(id)) {
				return records.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The résumé as the app's parsers read it: every field present ("" when never given), the account's
	 * part under myUsers; a company looking at it (bossId sent) does not get the work records hidden from it.
	 */
	private static JSONObject baseInfo(Store store, String userId, JSONObject resume, boolean forCompany)
			throws JSONException {
		JSONObject user = store.users.get(userId);
		JSONObject users = new JSONObject();
		users.put("userId", userId);
		users.put("userName", resume.optString("userName"));
		users.put("userPhoto", user.opt("userPhoto"));
		users.put("mobile", user.optString("mobile"));
		users.put("wechat", resume.optString("wechat"));
		users.put("status", user.optInt("status", 1));
		JSONObject data = new JSONObject();
		data.put("myUsers", users);
		data.put("resId", userId);
		data.put("easemobUserName", Store.chatName(userId, 1));
		copy(resume, data, RESUME_OUT);
		JSONArray works = new JSONArray();
		JSONArray all = resume.getJSONArray("myWorkExpList");
		for (int i = 0; i < all.length(); i++) {
			if (!forCompany || !"2".equals(all.getJSONObject(i).optString("isHiden"))) {
				works.put(record(all.getJSONObject(i), WORK_FIELDS));
			}
		}
		data.put("myWorkExpList", works);
		data.put("myEducationList", records(resume.getJSONArray("myEducationList"), EDU_FIELDS));
		data.put("myProjectList", records(resume.getJSONArray("myProjectList"), PROJECT_FIELDS));
		data.put("userStyleList", PhotoRoutes.styles(store, userId, "resume"));
		return data;
	}

	private static JSONArray records(JSONArray list, String[] fields) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			out.put(record(list.getJSONObject(i), fields));
		}
		return out;
	}

	private static JSONObject record(JSONObject from, String[] fields) throws JSONException {
		JSONObject out = new JSONObject();
		out.put("id", from.getString("id"));
		copy(from, out, fields);
		return out;
	}

	/** Copies the fields, "" for those never given. */
	private static void copy(JSONObject from, JSONObject to, String[] names) throws JSONException {
		for (String name : names) {
			to.put(name, from.has(name) ? from.get(name) : "");
		}
	}

	/** The web page a shared résumé link opens: the public résumé's intention and records. */
	private static String page(JSONObject resume) throws JSONException {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>简历</title></head><body>");
		if (resume == null || resume.optInt("hideOrOpen") == 1) {
			html.append("<p>该简历不存在或未公开</p>");
		} else {
			html.append("<h1>").append(text(resume, "userName")).append("</h1><p>")
					.append(text(resume, "jobIntentionTypeName")).append(" | ").append(text(resume, "cityName"))
					.append(" | ").append(text(resume, "degreeName")).append("</p><p>")
					.append(text(resume, "highLightDes")).append("</p>");
			section(html, "工作经历", resume.getJSONArray("myWorkExpList"), "companyName", "postName");
			section(html, "教育经历", resume.getJSONArray("myEducationList"), "schoolName", "subjectName");
			section(html, "项目经验", resume.getJSONArray("myProjectList"), "projectName", "projectDes");
		}
		return html.append("</body></html>").toString();
	}

	private static void section(StringBuilder html, String title, JSONArray records, String name, String detail)
			throws JSONException {
		html.append("<h2>").append(title).append("</h2>");
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			if (!"2".equals(record.optString("isHiden"))) {
				html.append("<p>").append(text(record, "startTime")).append("-").append(text(record, "endTime"))
						.append(" ").append(text(record, name)).append(" ").append(text(record, detail)).append("</p>");
			}
		}
	}

	/** The field as HTML text, "" when missing. */
	private static String text(JSONObject record, String name) {
		return record.optString(name).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
