// Stand-in for the app's recruitment server: the job-fair paths (/jobFair/...).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The job fairs the server holds (read once from backend/fairs.json: fairs by city and date, the companies
 * taking part and their jobs), as the app's lists and as the web pages its share links open. A fair of
 * jobFairType "1" has many companies; any other type is one company's own session.
 */
class FairRoutes {

	private static JSONObject fairs;

	static void register(Backend backend) {
		backend.route("/jobFair/getJobFairByAppTypeByPage.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONArray items = new JSONArray();
				for (JSONObject fair : page(fairsOf(request.get("appType")), request)) {
					JSONObject item = new JSONObject();
					copy(fair, item, "id", "title", "description", "picUrl", "jobFairType");
					items.put(item);
				}
				return Backend.ok(items);
			}
		});
		backend.route("/jobFair/getJobFairCompanyByJobFairIdByPage.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject fair = fair(request.get("jobFairId"));
				if (fair == null) {
					return Backend.fail("招聘会不存在");
				}
				JSONArray items = new JSONArray();
				for (JSONObject company : page(companiesAt(fair), request)) {
					JSONObject item = new JSONObject();
					copy(company, item, "userId", "headPhoto", "userPhoto", "companyShortName", "companyLongName",
							"callingName", "userName");
					item.put("hotPosName", hotPosName(company));
					items.put(item);
				}
				return Backend.ok(items);
			}
		});
		backend.route("/jobFair/getJobFairCompanyDetailByAPP.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject company = company(request.get("userId"));
				if (company == null) {
					return Backend.ok(null);
				}
				JSONObject detail = head(company);
				copy(company, detail, "companyWebPage", "companyLongName", "companyAddress", "companyIntroduce");
				JSONArray photos = new JSONArray();
				for (int i = 0; i < company.getJSONArray("photos").length(); i++) {
					photos.put(new JSONObject().put("photo", company.getJSONArray("photos").getString(i)));
				}
				detail.put("photoList", photos.length() == 0 ? JSONObject.NULL : photos);
				JSONArray jobs = company.getJSONArray("jobs");
				detail.put("positionList", jobs.length() == 0 ? JSONObject.NULL : jobs);
				return Backend.ok(detail);
			}
		});
		backend.route("/jobFair/getJobFairCompanyJobListByJobFairIdByPage.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject fair = fair(request.get("jobFairId"));
				if (fair == null) {
					return Backend.fail("招聘会不存在");
				}
				JSONObject company = companiesAt(fair).get(0);
				JSONObject data = head(company);
				data.put("positionList", new JSONArray(page(list(company.getJSONArray("jobs")), request)));
				return Backend.ok(data);
			}
		});
		backend.route("/jobFair/getJobFairByAppType.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				StringBuilder body = new StringBuilder();
				for (JSONObject fair : fairsOf(request.get("appType"))) {
					String link = "1".equals(fair.getString("jobFairType"))
							? "getJobFairCompanyByJobFairId.do?jobFairId=" + fair.getString("id")
							: "getJobFairCompanyDetail.do?userId=" + companiesAt(fair).get(0).getString("userId");
					body.append("<li><a href=\"").append(link).append("&appType=").append(request.get("appType"))
							.append("\">").append(fair.getString("title")).append("</a><p>")
							.append(fair.getString("description")).append("</p></li>");
				}
				return page("招聘会", "<ul>" + body + "</ul>");
			}
		});
		backend.route("/jobFair/getJobFairCompanyByJobFairId.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject fair = fair(request.get("jobFairId"));
				if (fair == null) {
					return page("招聘会", "<p>招聘会不存在</p>");
				}
				StringBuilder body = new StringBuilder();
				for (JSONObject company : companiesAt(fair)) {
					body.append("<li><a href=\"getJobFairCompanyDetail.do?userId=").append(company.getString("userId"))
							.append("&appType=").append(request.get("appType")).append("\">")
							.append(company.getString("companyLongName")).append("</a><p>热招职位：")
							.append(hotPosName(company)).append("</p></li>");
				}
				return page(fair.getString("title"), "<ul>" + body + "</ul>");
			}
		});
		backend.route("/jobFair/getJobFairCompanyDetail.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject company = company(request.get("userId"));
				if (company == null) {
					return page("公司详情", "<p>当前公司不能访问</p>");
				}
				StringBuilder body = new StringBuilder("<p>").append(company.getString("companyIntroduce"))
						.append("</p><ul>");
				JSONArray jobs = company.getJSONArray("jobs");
				for (int i = 0; i < jobs.length(); i++) {
					JSONObject job = jobs.getJSONObject(i);
					body.append("<li>").append(job.getString("postName")).append(" ").append(job.getString("latestSalary"))
							.append("k-").append(job.getString("highestSalary")).append("k ").append(job.getString("cityName"))
							.append("</li>");
				}
				return page(company.getString("companyLongName"), body + "</ul>");
			}
		});
	}

	/** The data file, read once. */
	private static synchronized JSONObject data() {
		if (fairs == null) {
			fairs = Store.readJson("fairs.json");
		}
		return fairs;
	}

	/** The fairs of a city (its appType), the latest date first. */
	private static List<JSONObject> fairsOf(String appType) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject fair : list(data().getJSONArray("fairs"))) {
			if (fair.getString("appType").equals(appType)) {
				found.add(fair);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("date").compareTo(a.optString("date"));
			}
		});
		return found;
	}

	private static JSONObject fair(String id) throws JSONException {
		for (JSONObject fair : list(data().getJSONArray("fairs"))) {
			if (fair.getString("id").equals(id)) {
				return fair;
			}
		}
		return null;
	}

	/** A company by its user's id, with "userId" set; null when no fair has it. */
	static JSONObject company(String userId) throws JSONException {
		JSONObject company = data().getJSONObject("companies").optJSONObject(userId);
		return company == null ? null : company.put("userId", userId);
	}

	/** The jobs of a company at the fairs; none when no fair has it. */
	static List<JSONObject> jobs(String userId) throws JSONException {
		JSONObject company = company(userId);
		return company == null ? new ArrayList<JSONObject>() : list(company.getJSONArray("jobs"));
	}

	private static List<JSONObject> companiesAt(JSONObject fair) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray ids = fair.getJSONArray("companies");
		for (int i = 0; i < ids.length(); i++) {
			found.add(company(ids.getString(i)));
		}
		return found;
	}

	/** The names of the company's jobs. */
	private static String hotPosName(JSONObject company) throws JSONException {
		StringBuilder names = new StringBuilder();
		JSONArray jobs = company.getJSONArray("jobs");
		for (int i = 0; i < jobs.length(); i++) {
			names.append(i == 0 ? "" : "、").append(jobs.getJSONObject(i).getString("postName"));
		}
		return names.toString();
	}

	/** What every company reply starts with: the company, its recruiter and the recruiter's post. */
	private static JSONObject head(JSONObject company) throws JSONException {
		JSONObject head = new JSONObject();
		copy(company, head, "userId", "companyShortName", "companyUserPosition");
		head.put("posCounts", company.getJSONArray("jobs").length());
		JSONObject user = new JSONObject();
		copy(company, user, "userName", "userPhoto");
		head.put("myUsers", user);
		return head;
	}

	private static void copy(JSONObject from, JSONObject to, String... names) throws JSONException {
		for (String name : names) {
			to.put(name, from.getString(name));
		}
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	/** The page pageNo (from 1) of pageSize items. */
	private static List<JSONObject> page(List<JSONObject> items, Request request) {
		int size = Math.max(request.getInt("pageSize", 10), 1);
		int from = (Math.max(request.getInt("pageNo", 1), 1) - 1) * size;
		return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
	}

	/** A web page with a title and a body. */
	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}
}
