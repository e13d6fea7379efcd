/*
 * Covers photos against the test backend. A seeker picks device pictures into the résumé gallery,
 * deletes one and sets a cropped avatar; a company adds a gallery photo from the camera; and the
 * résumé gallery holds no more than eight. Device pictures are made by inserting media-store rows
 * and writing small PNGs at the paths the store reports. Camera and crop results are produced by
 * writing a PNG where the app's intent asked, then delivering the result. Each check compares the
 * bytes written with the bytes the image host serves for the name the server recorded. The
 * per-test reset clears the shared selection list and the album helper's static instance, since
 * both live in static fields across tests.
 */
package xian.com.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.company.CompanyMainActivity;
import xian.com.cn.company.CompanyMeinActivity;
import xian.com.cn.company.EditCompanyDataActivty;
import xian.com.cn.photo.tool.AlbumActivity;
import xian.com.cn.photo.tool.AlbumHelper;
import xian.com.cn.photo.tool.Bimp;
import xian.com.cn.photo.tool.ImageItem;
import xian.com.cn.user.activity.EditBasicDataActivity;
import xian.com.cn.user.activity.MainActivity;
import xian.com.cn.user.activity.PersonalMeinActivity;
import xian.com.cn.user.activity.PhotoPreview;
import xian.com.cn.user.activity.SeeMyResumeActivity;

/**
 * Photos: the résumé gallery filled from the device's pictures, the avatar, the company's gallery from the
 * camera, and the gallery's limit of eight.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest extends BackendTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own driver.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final AppDriver app = new AppDriver();

	@Before
	public void freshProcess() throws Exception {
		// The static list of selected bitmaps would otherwise carry picks from one test into the
		// next.
		Bimp.tempSelectBitmap.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has its storage
		// Nulling the static instance makes the next use build a new helper that lists the
		// pictures this test inserts.
		Field helper = AlbumHelper.class.getDeclaredField("instance"); // it reads the media store once per process
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/**
	 * Native graphics gives this test real pixel data for the bitmaps and PNG files its album,
	 * crop and upload steps use.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void seekerFillsTheResumeGalleryDeletesOneAndSetsAnAvatar() throws Exception {
		String userId = seeker("13900001701", "secret1");
		// The device pictures exist before log-in, so the album lists them when it opens.
		devicePictures(3);
		TestAccounts.logIn(app, "13900001701", "secret1");
		app.click(R.id.version_person);
		app.current(MainActivity.class);
		app.click(R.id.tab_five);
		app.click(R.id.my_resume_lay);
		app.click(R.id.add_personmein_view);
		app.current(PersonalMeinActivity.class);
		clickCell(0, R.id.imageview); // the add cell of the empty gallery
		app.current(AlbumActivity.class);
		// Places 0 and 2 are the first and third device pictures; the second is left out.
		File[] picked = tick(0, 2);
		app.click(R.id.done_button);

		app.current(PersonalMeinActivity.class);
		JSONArray photos = styles(userId, "resume");
		// The server holds the two in the order they were ticked, each matching its file byte for
		// byte.
		assertEquals(2, photos.length());
		assertArrayEquals(Files.readAllBytes(picked[0].toPath()), served(photos.getJSONObject(0).getString("photo")));
		assertArrayEquals(Files.readAllBytes(picked[1].toPath()), served(photos.getJSONObject(1).getString("photo")));
		// Two photos and the add cell make three cells.
		assertEquals(3, grid().getChildCount()); // two photos and the add cell
		app.back();
		app.current(SeeMyResumeActivity.class);
		// The résumé view shows both photos.
		assertEquals(2, ((ViewGroup) app.current().findViewById(R.id.photo_lay)).getChildCount());

		app.click(R.id.personmein_txt); // back in the gallery: the server's two photos
		assertEquals(3, grid().getChildCount());
		// Deleting the first cell asks for confirmation before anything is sent.
		clickCell(0, R.id.delete_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
		app.settle();
		// One photo cell and the add cell remain, and the server keeps the second picture.
		assertEquals(2, grid().getChildCount());
		photos = styles(userId, "resume");
		assertEquals(1, photos.length());
		assertArrayEquals(Files.readAllBytes(picked[1].toPath()), served(photos.getJSONObject(0).getString("photo")));
		app.back();
		app.back();

		app.click(R.id.edit_basic);
		EditBasicDataActivity basic = app.current(EditBasicDataActivity.class);
		app.click(R.id.headpic_lay);
		// The album route wraps the pick in a chooser intent, so the crop target is the
		// EXTRA_OUTPUT of the inner intent in EXTRA_INTENT.
		ShadowDialog.getLatestDialog().findViewById(R.id.from_album_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(basic).getNextStartedActivityForResult();
		Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		File crop = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePicture(crop, Color.BLUE); // the gallery writes the cropped picture where the app asked
		// The result comes back to the outer intent with no data, so the screen uploads the file
		// it named.
		shadowOf(basic).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		app.settle();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// Preference 13 holds the avatar as a file URI of the cropped picture.
		assertEquals("file://" + crop.getPath(), SharedPreferencesKeeper.readInfomation(context, 13));
		String avatar = post("/resume/getUserBaseInfo.do", "userId", userId).getJSONObject("data").getJSONObject("myUsers")
				.getString("userPhoto");
		// The avatar the server records serves the same bytes as the crop.
		assertArrayEquals(Files.readAllBytes(crop.toPath()), served(avatar));
	}

	@Test
	public void companyAddsAPhotoFromTheCamera() throws Exception {
		String userId = TestAccounts.register("13900001702", "secret2");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		param.put("userName", "王五");
		param.put("companyUserPosition", "老板");
		param.put("companyShortName", "远山贸易");
		// The company's first step is saved through the server, so the log-in goes straight to the
		// company's main screen.
		post("/company/saveMyCompanyByFirstStep.do", param);
		TestAccounts.logIn(app, "13900001702", "secret2");
		app.click(R.id.version_company);
		CompanyMainActivity main = app.current(CompanyMainActivity.class);
		app.click(R.id.tab_four);
		main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.data_basic_lay).performClick();
		app.settle();
		app.current(EditCompanyDataActivty.class);
		app.click(R.id.companymein_lay);
		app.current(CompanyMeinActivity.class);
		clickCell(0, R.id.imageview);

		AlbumActivity album = app.current(AlbumActivity.class);
		GridView pictures = (GridView) album.findViewById(R.id.myGrid);
		// Cell 0 of the album grid starts the camera, not a picture.
		pictures.performItemClick(pictures.getChildAt(0), 0, 0); // the camera cell
		ShadowActivity.IntentForResult camera = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePicture(shot, Color.GREEN); // the camera saves the photo where the app asked
		// The camera result has an empty intent, so the photo is read from the file the album
		// named.
		shadowOf(album).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		app.settle();

		app.current(CompanyMeinActivity.class);
		// One photo and the add cell make two cells.
		assertEquals(2, grid().getChildCount());
		JSONArray gallery = post("/company/getMyCompanyBaseInfo.do", "userId", userId).getJSONObject("data")
				.getJSONArray("userStyleList");
		assertEquals(1, gallery.length());
		assertArrayEquals(Files.readAllBytes(shot.toPath()), served(gallery.getJSONObject(0).getString("photo")));
		// The company photo goes to the company's own list, and the résumé gallery stays empty.
		assertEquals(0, styles(userId, "resume").length());
	}

	/**
	 * With seven photos the album lets one more be picked; when another device filled the eighth place in
	 * the meantime the server refuses it, the photo stays on the device marked failed and still previews
	 * and saves; a full gallery offers no more.
	 */
	@Test
	public void galleryStopsAtEight() throws Exception {
		String userId = seeker("13900001703", "secret3");
		File[] pictures = devicePictures(2);
		for (int i = 0; i < 7; i++) {
			// Seven uploads of one file fill the gallery to one below its limit.
			upload(userId, pictures[0]);
		}
		// Preference 2 is set to the user id so the gallery, started without a log-in, loads this
		// user's photos.
		SharedPreferencesKeeper.writeInfomation(context, 2, userId);
		app.start(new Intent(context, PersonalMeinActivity.class));
		// Seven photos and the add cell make eight cells, and cell 7 is the add cell.
		assertEquals(8, grid().getChildCount());
		clickCell(7, R.id.imageview);
		app.current(AlbumActivity.class);
		// With room for one, the second tick is refused with the toast, and only the first picture
		// is kept.
		final File picked = tick(0, 1)[0];
		assertEquals("超出可选图片张数", ShadowToast.getTextOfLatestToast());
		upload(userId, pictures[0]); // the eighth, from another device
		app.click(R.id.done_button);

		app.current(PersonalMeinActivity.class);
		// The local photo sits in the eighth place marked as failed, while the server holds eight.
		assertEquals("上传失败", ((TextView) grid().getChildAt(7).findViewById(R.id.upload)).getText().toString());
		assertEquals(8, styles(userId, "resume").length());
		clickCell(7, R.id.imageview);
		app.current(PhotoPreview.class);
		// The preview loads the photo into the app's cache under its file URI, and saving waits
		// for that.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return WuerbaApplication.getInstance().getTempCachedPhoto("file://" + picked.getPath()) != null;
			}
		});
		app.click(R.id.save_photo); // the loaded photo saves to the device's camera folder
		assertEquals("图片已保存到/DCIM/Camera/文件夹", ShadowToast.getTextOfLatestToast());
		app.back();
		app.back();

		app.start(new Intent(context, PersonalMeinActivity.class));
		// Reopened, the gallery shows nine cells, one more than the eight seen before the failed
		// upload.
		assertEquals(9, grid().getChildCount());
		clickCell(8, R.id.imageview);
		// Tapping the last cell gives the limit toast and stays on the gallery.
		assertEquals("风采照片最多上传8张", ShadowToast.getTextOfLatestToast());
		app.current(PersonalMeinActivity.class);
	}

	// --- helpers ---

	/** A new account with a complete résumé, made through the résumé form's path as another device would. */
	private static String seeker(String mobile, String password) throws Exception {
		String userId = TestAccounts.register(mobile, password);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		param.put("userName", "张三");
		param.put("userSexId", "1");
		param.put("expectCityId", "1");
		param.put("jobIntentionId", "1");
		param.put("expectSalary", "10");
		param.put("userDegreeId", "5");
		param.put("workStatusId", "2");
		// Stores the first step of the résumé, the same call the résumé form makes.
		post("/resume/saveMyResumeByOne.do", param);
		return userId;
	}

	/** Pictures on the device: rows put in its media store (which names their files under DCIM/Camera), then the files. */
	private File[] devicePictures(int count) throws Exception {
		File[] files = new File[count];
		for (int i = 0; i < count; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + i + ".png");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
			values.put(MediaStore.Images.Media.BUCKET_ID, "1");
			// The media store chooses each file's path; DATA is read back to learn where to write.
			Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Cursor cursor = context.getContentResolver().query(row, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			cursor.moveToFirst();
			files[i] = new File(cursor.getString(0));
			cursor.close();
			// Each picture gets its own colour: i = 0 gives rgb(0, 200, 100) and i = 1 gives
			// rgb(60, 200, 100), so files differ in bytes. Red stays in range up to i = 4, which
			// gives 240.
			writePicture(files[i], Color.rgb(60 * i, 200, 100));
		}
		return files;
	}

	private static void writePicture(File file, int color) throws Exception {
		// The folder may not exist yet, so it is made before the file is opened.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private GridView grid() {
		return (GridView) app.current().findViewById(R.id.image_gridview);
	}

	/** Clicks the view with the id in the gallery's cell. */
	private void clickCell(int position, int id) {
		// The child index is used as the cell's position, so the grid must not be scrolled.
		View cell = grid().getChildAt(position);
		cell.findViewById(id).performClick();
		app.settle();
	}

	/** Ticks the album's pictures in these places (after the camera's cell); returns their files. */
	private File[] tick(int... places) {
		GridView pictures = (GridView) app.current().findViewById(R.id.myGrid);
		File[] files = new File[places.length];
		for (int i = 0; i < places.length; i++) {
			// Position + 1 skips the camera cell, and the path is read from the adapter before the
			// tick.
			files[i] = new File(((ImageItem) pictures.getAdapter().getItem(places[i] + 1)).getImagePath());
			pictures.getChildAt(places[i] + 1).findViewById(R.id.album_toggle).performClick();
			app.settle();
		}
		return files;
	}

	/** The user's photos of the style type, as the gallery screens load them. */
	private static JSONArray styles(String userId, String styleType) throws Exception {
		// Reads the data array of the style list endpoint, filtered by style type such as
		// "resume".
		return post("/userStyle/getUserStyleList.do", "userId", userId, "styleType", styleType).getJSONArray("data");
	}

	/** Uploads a photo to the résumé gallery, as another device would. */
	private static void upload(String userId, File file) throws Exception {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userId", userId);
		param.put("styleType", "resume");
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		Reply reply = new Reply();
		// Sends the file through the app's own upload call and waits for the reply, which must
		// carry code 0.
		HttpNet.doHttpRequestWithFile("http://server.example/styleUpload/upload.do", param, files, reply);
		assertEquals(0, new JSONObject(reply.await().toString()).getInt("code"));
	}

	/** The bytes the image host serves for the photo's name, fetched through the proxy like the app's loaders. */
	private static byte[] served(String name) throws Exception {
		return fetch("http://images.example/" + name);
	}
}
