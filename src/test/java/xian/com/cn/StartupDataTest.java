/*
 * Checks the data the app loads at start. UpdatePosDataTask fills the job sorts from the backend
 * in the background, and DatabaseService reads sorts and cities. HttpNet hands a caller "0" when
 * the connection is refused.
 */
package xian.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import xian.com.cn.common.db.DBManager;
import xian.com.cn.common.db.DatabaseService;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.task.UpdatePosDataTask;
import xian.com.cn.user.entity.PostEntity;

/**
 * The dictionaries the app needs at start-up: job sorts fetched from the server, cities from the bundled
 * database, and the "0" a caller gets when no server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupDataTest extends BackendTest {

	@Test
	public void jobSortsFromTheServerReachTheDatabase() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// The task runs in the background; it is seen to have finished when preference 25 holds
		// the version passed in, so the test waits for that before reading the database.
		UpdatePosDataTask.update(context, "7");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "7".equals(SharedPreferencesKeeper.readInfomation(context, 25));
			}
		});
		DatabaseService db = new DatabaseService(context);
		List<String> roots = names(db.getFatherJobList());
		// There are five parent sorts. Child lists are looked up by parent id: 1000 holds 后端开发 and
		// 1001 holds Java工程师.
		assertEquals(5, roots.size());
		assertTrue(roots.contains("计算机/互联网"));
		assertTrue(names(db.getChildJobList("1000")).contains("后端开发"));
		assertTrue(names(db.getChildJobList("1001")).contains("Java工程师"));
	}

	@Test
	public void cityIdsComeFromTheBundledDictionary() {
		Context context = RuntimeEnvironment.getApplication();
		DBManager manager = new DBManager(context);
		manager.openDatabase();
		manager.closeDatabase();
		DatabaseService db = new DatabaseService(context);
		assertEquals("2002", db.getInfoList3("西安"));
		// An unknown city name gives an empty string, not null.
		assertEquals("", db.getInfoList3("火星"));
	}

	@Test
	public void aServerThatDoesNotAnswerGivesZero() throws Exception {
		// Binds a free local port and closes it at once, so the proxy points at a port nothing
		// listens on and the request is refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int closedPort = socket.getLocalPort();
		socket.close();
		Backend.useAsProxy(closedPort);
		Reply reply = new Reply();
		// a host no other test uses, so OkHttp holds no pooled connection to the stand-in for it
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://closed.example/dic/getVersionSet.do",
				new HashMap<String, String>(), reply);
		// The callback receives "0" in place of a body.
		assertEquals("0", reply.await().toString());
	}

	private static List<String> names(List<PostEntity> sorts) {
		List<String> names = new ArrayList<String>();
		// A null list gives an empty name list, so the size assertion fails rather than throwing.
		if (sorts != null) {
			for (PostEntity sort : sorts) {
				names.add(sort.getSortName());
			}
		}
		return names;
	}
}
