/*
 * Receives WeChat callbacks through the application's shared API object, which sends each intent
 * back to onReq or onResp. A response becomes a short toast. On success, it also reports the share
 * and, based on stored preference values, runs a resume or position share task. Both callbacks end
 * by finishing the activity, so it never stays on screen.
 */
package xian.com.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.task.ShareCountTask;
import xian.com.cn.task.SharePosTask;
import xian.com.cn.task.ShareResumeTask;

/**
 * Description:微信Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    // 将微信回调交给 IWXAPI 分发到本 Activity
    private void handleIntent(Intent wxIntent) {
        WuerbaApplication.api.handleIntent(wxIntent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent carries the callback; without this call neither onReq nor onResp
        // would run.
        handleIntent(getIntent());

    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when this activity instance
        // is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only cancel, denial and success get their own message; any other code falls to the
        // generic failure toast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showMsg("分享取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showMsg("分享被拒绝");
                break;
            case BaseResp.ErrCode.ERR_OK:
                showMsg("分享成功");
                // The share count is reported on every success, whether or not the resume or
                // position check below matches.
                ShareCountTask.share(WXEntryActivity.this);
                if ("resume".equals(SharedPreferencesKeeper.readInfomation(
                        WXEntryActivity.this, 28))) {//判断是简历分享
                    // The value stored under key 5 picks the flag: exactly "1" passes "1", any
                    // other value, or null, passes "2"; the position branch below follows the same
                    // rule.
                    if ("1".equals(SharedPreferencesKeeper.readInfomation(
                            WXEntryActivity.this, 5))) {
                        new ShareResumeTask(WXEntryActivity.this, "1").getShareResumeTask();
                    } else {
                        new ShareResumeTask(WXEntryActivity.this, "2").getShareResumeTask();
                    }
                } else if ("position".equals(SharedPreferencesKeeper.readInfomation(
                        WXEntryActivity.this, 28))) {//判断是职位分享
                    if ("1".equals(SharedPreferencesKeeper.readInfomation(
                            WXEntryActivity.this, 5))) {
                        SharePosTask.share(WXEntryActivity.this, "1");
                    } else {
                        SharePosTask.share(WXEntryActivity.this, "2");
                    }
                }

                break;
            default:
                showMsg("分享失败");
                break;
        }
        // Finishing after the switch covers every outcome, including the default one.
        finish();
    }

    protected void showMsg(String hitText) {
        Toast.makeText(this, hitText, Toast.LENGTH_SHORT).show();
    }
}
