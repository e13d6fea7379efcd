// Stand-in for the app's recruitment server: the user paths (/user/...).
package backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-user figures computed from what the store holds for the user.
 */
class UserRoutes {

	static void register(Backend backend) {
		backend.route("/user/getStatFulfillPer.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				String userId = request.get("userId");
				JSONObject data = new JSONObject();
				data.put("resumePer", store.resumePer(userId));
				data.put("companyPer", store.companyPer(userId));
				return Backend.ok(data);
			}
		});
	}
}
