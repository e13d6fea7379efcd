// Stand-in for the app's recruitment server: the dictionary paths (/dic/...).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dictionaries the server holds and their versions, in the shapes the app's parsers read.
 */
class DicRoutes {

	static void register(Backend backend) {
		backend.route("/dic/getVersionSet.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				return Backend.ok(Store.dictionaries().optJSONObject("versions"));
			}
		});
		backend.route("/dic/getDicJobSortNewListByCustomII.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return Backend.ok(jobSorts(Store.dictionaries().getJSONArray("jobSorts"), 0));
			}
		});
		backend.route("/dic/getDicCallingsList.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				return Backend.ok(Store.dictionaries().optJSONArray("callings"));
			}
		});
		backend.route("/dic/getDicHighLightsList.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return Backend.ok(highlights(Store.dictionaries().getJSONArray("highlights")));
			}
		});
		backend.route("/dic/getCompanyDicHighLightsList.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return Backend.ok(highlights(Store.dictionaries().getJSONArray("companyHighlights")));
			}
		});
	}

	/**
	 * The job-sort tree: roots {id, sortName}, lower levels {sortId, sortName, iGrade}; the children of
	 * roots and of the second level come as "superList".
	 */
	private static JSONArray jobSorts(JSONArray sorts, int grade) throws JSONException {
		JSONArray nodes = new JSONArray();
		for (int i = 0; i < sorts.length(); i++) {
			JSONObject sort = sorts.getJSONObject(i);
			JSONObject node = new JSONObject();
			node.put(grade == 0 ? "id" : "sortId", sort.getString("id"));
			node.put("sortName", sort.getString("name"));
			if (grade > 0) {
				node.put("iGrade", grade);
			}
			if (grade < 2) {
				JSONArray sub = sort.optJSONArray("sub");
				node.put("superList", jobSorts(sub == null ? new JSONArray() : sub, grade + 1));
			}
			nodes.put(node);
		}
		return nodes;
	}

	private static JSONArray highlights(JSONArray values) throws JSONException {
		JSONArray tags = new JSONArray();
		for (int i = 0; i < values.length(); i++) {
			tags.put(new JSONObject().put("highLightsValue", values.getString(i)));
		}
		return tags;
	}
}
