// Stand-in for the app's recruitment server: the style photo paths (/styleUpload/upload.do, /userStyle/...).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The photos a seeker shows with the résumé (styleType "resume") and a company with its profile ("boss"):
 * each upload is kept as a file, served back under the name the lists give (the stand-in makes no smaller
 * copies, so photoMin and photoMax name the same file); at most eight of each.
 */
class PhotoRoutes {

	/** The most photos a résumé or a company shows, as the app's gallery screens allow. */
	private static final int MAX = 8;

	static void register(Backend backend) {
		backend.route("/styleUpload/upload.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				Request.Upload file = request.files.get("file");
				if (file == null) {
					return Backend.fail("请选择图片");
				}
				if (styles(store, request.get("userId"), request.get("styleType")).length() >= MAX) {
					return Backend.fail("风采照片最多上传" + MAX + "张");
				}
				JSONObject photo = new JSONObject();
				photo.put("id", store.newStyleId());
				photo.put("userId", request.get("userId"));
				photo.put("styleType", request.get("styleType"));
				photo.put("photo", store.saveFile(file.fileName, file.bytes));
				store.userStyles.add(photo);
				return Backend.ok(null);
			}
		});
		backend.route("/userStyle/getUserStyleList.do", new Route() {
			@Override
			public String handle(Request request, Store store) throws JSONException {
				return Backend.ok(styles(store, request.get("userId"), request.get("styleType")));
			}
		});
		backend.route("/userStyle/deleteUserStyle.do", new Route() {
			@Override
			public String handle(Request request, Store store) {
				List<String> ids = Arrays.asList(request.get("ids").split(","));
				int deleted = 0;
				for (Iterator<JSONObject> it = store.userStyles.iterator(); it.hasNext();) {
					JSONObject photo = it.next();
					if (ids.contains(photo.optString("id"))) {
						it.remove();
						store.files.remove("/" + photo.optString("photo"));
						deleted++;
					}
				}
				return deleted == 0 ? Backend.fail("图片不存在") : Backend.ok(null);
			}
		});
	}

	/** The user's photos of the style type, oldest first, as the app reads them: id, photo, photoMin, photoMax. */
	static JSONArray styles(Store store, String userId, String styleType) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject photo : store.userStyles) {
			if (photo.optString("userId").equals(userId) && photo.optString("styleType").equals(styleType)) {
				String name = photo.optString("photo");
				list.put(new JSONObject().put("id", photo.optString("id")).put("photo", name).put("photoMin", name)
						.put("photoMax", name));
			}
		}
		return list;
	}
}
