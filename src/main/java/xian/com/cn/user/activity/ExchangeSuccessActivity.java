/*
 * After a successful exchange, this screen logs the user in again with the mobile and password it
 * was given, writes the returned profile into SharedPreferencesKeeper slots, and then logs into
 * the chat server. The app login response decides which chat user name is used: its easemobList
 * fills slots 15 and 16, and slot 5 chooses between them. A successful chat login loads local
 * groups and conversations and seeds two fixed contact entries into memory and the database. The
 * screen's only action button forwards to TwoChoiceActivity.
 */
package xian.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.AppManager;
import xian.com.cn.BaseActivity;
import xian.com.cn.HomeActivity;
import xian.com.cn.R;
import xian.com.cn.TwoChoiceActivity;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.chat.User;
import xian.com.cn.common.chat.UserDao;
import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.ToastDialog;
import xian.com.cn.dao.ExchangeSuccessActivityDao;

/**
 * Opened with "mobile" and "password" extras; it hides the top-bar back button, so the next button
 * is the only way forward.
 */
public class ExchangeSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the intent by getExtra and sent unchanged as the login request parameters.
     */
    private String mobile;
    private String password;
    private TextView next;
    private Button comm_top_bar_left_btn;
    private Context mContext;

    /**
     * getExtra must run before login, because login reads mobile and password. The login request
     * starts before initView, so its progress dialog is already showing while the views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_success);
        mContext = this;
        getExtra();
        login();
        initView();
    }

    /**
     * Missing extras leave the fields null, and they are then sent as null values in the login
     * parameters.
     */
    private void getExtra() {
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");
    }

    private void initView() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setVisibility(View.GONE);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The screen finishes after starting TwoChoiceActivity with type 1, so Back does not
            // return here.
            case R.id.next:
                Intent intent = new Intent(mContext, TwoChoiceActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Sends the app login request and, on code 0, persists the profile and starts the chat login.
     * Any other result only shows a toast, and JSON errors are only printed.
     */
    private void login() {

        showProgressDialog(mContext, "正在登录");
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        // The device token is read back from slot 14 and sent together with the fixed platForm
        // value "1".
        params.put("deviceToken", SharedPreferencesKeeper.readInfomation(mContext, 14));
        params.put("platForm", "1");
        ExchangeSuccessActivityDao.logininfo(1, "http://api.example/user/userLogin.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                hideProgressDialog();
                // A result of exactly the string "0" is treated as a failed request. Anything else
                // is parsed as JSON.
                if (!"0".equals(result.toString())) {//HTTP请求返回的不是字符0时
                    try {
                        JSONObject object1 = new JSONObject(result.toString());
                        if (object1.getInt("code") == 0) {//HTTP请求返回正常时

                            JSONObject resultObject = object1.getJSONObject("data");

                            // userId is stored as a string, for example 42 becomes "42".
                            SharedPreferencesKeeper.writeInfomation(mContext, 2, resultObject.getInt("userId") + "");
                            String userName = resultObject.getString("userName");
                            String password = resultObject.getString("password");
                            String mobile = resultObject.getString("mobile");
                            String userPhoto = resultObject.getString("userPhoto");
                            // With org.json, getString on a JSON null returns the text "null", so
                            // this check keeps an absent name from overwriting slot 10.
                            if (!userName.equals("null")) {
                                SharedPreferencesKeeper.writeInfomation(mContext, 10, userName);
                            }
                            // The photo is stored only when it is neither the text "null" nor
                            // empty, so an earlier photo in slot 13 survives.
                            if (!(userPhoto.equals("null") || userPhoto.equals("")))//对登录用户头像的简单判断
                            {
                                SharedPreferencesKeeper.writeInfomation(mContext, 13, userPhoto);
                            }
                            SharedPreferencesKeeper.writeInfomation(mContext, 0, mobile);
                            SharedPreferencesKeeper.writeInfomation(mContext, 1, password);
                            // Slot 3 is reset to "0" on every successful login.
                            SharedPreferencesKeeper.writeInfomation(mContext, 3, "0");
                            SharedPreferencesKeeper.writeInfomation(mContext, 22, resultObject.getString("resumePer"));
                            SharedPreferencesKeeper.writeInfomation(mContext, 23, resultObject.getString("companyPer"));
                            JSONArray chatListArray = resultObject.getJSONArray("easemobList");
                            // Entries with userType 1 go to slot 15 and all others go to slot 16.
                            // When several entries share a type, the last one wins.
                            for (int i = 0; i < chatListArray.length(); i++) {
                                JSONObject easemobobj;
                                easemobobj = chatListArray.getJSONObject(i);
                                if (easemobobj.getInt("userType") == 1){
                                    SharedPreferencesKeeper.writeInfomation(mContext, 15,  easemobobj.getString("easemobUserName"));
                                }
                                else{
                                    SharedPreferencesKeeper.writeInfomation(mContext, 16,easemobobj.getString("easemobUserName"));
                                }
                            }
                            // If slot 5 is neither "1" nor "2", no chat login happens, but
                            // HomeActivity is still finished.
                            if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("1")) {
                                login(SharedPreferencesKeeper.readInfomation(mContext, 15));
                            } else if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("2")) {
                                login(SharedPreferencesKeeper.readInfomation(mContext, 16));
                            }
                            // Closes any open HomeActivity through AppManager after a successful
                            // login.
                            AppManager.getAppManager().finishActivity(HomeActivity.class);

                        } else {
                            // A non-zero code shows the server's msg field to the user.
                            ToastDialog.showToast(mContext, object1.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {
                ToastDialog.showToast(mContext,"网络连接错误");
            }
        });
    }
    /**
     * Logs into the chat server with the given user name. It returns early with a toast when there
     * is no network or the name is empty.
     */
    public void login(final String username) {
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        //环信登录
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty("CHAT_PASSWORD")) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }


        System.currentTimeMillis();
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(username, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                // 登陆成功，保存用户名密码
                WuerbaApplication.getInstance().setUserName(username);
                WuerbaApplication.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");
                try {
                    // 加载所有本地群和会话
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();

                    initializeContacts();

                } catch (Exception e) {
                    e.printStackTrace();
                    // 加载失败时退出登录
                    runOnUiThread(new Runnable() {
                        public void run() {
                            WuerbaApplication.getInstance().logout(null);
                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Returning here skips the nickname update when loading failed.
                    return;
                }
                // 更新当前用户的nickname

                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(WuerbaApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }

            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The SDK's error message is appended to the localized failure text.
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * Builds a map with exactly two fixed entries, keyed by their user names, installs it as the
     * application's contact list and saves the same users through UserDao.
     */
    private void initializeContacts() {
        Map<String, User> userlist = new HashMap<String, User>();
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加机器人
        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);

        // 存入内存
        WuerbaApplication.getInstance().setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(this);
        // The list is built from the HashMap values, so the saved order is not defined.
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

}
