// Stand-in for the app's recruitment server: the start-screen ad service.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad service; the stand-in has no ad to offer, so it answers with the toggle off and nothing to show.
 */
class AdvertRoutes {

	static void register(Backend backend) {
		backend.route("/advert/app_adXA.jsp", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				JSONObject ad = new JSONObject();
				ad.put("title", "");
				ad.put("imgToUrl", "");
				ad.put("imgUrl", "");
				ad.put("toggle", 0);
				ad.put("duration", 0);
				return ad.toString();
			}
		});
	}
}
