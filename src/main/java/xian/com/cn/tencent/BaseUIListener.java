/*
 * Receives QQ share callbacks wherever the SDK invokes them and forwards each one as a Message to
 * a Handler. Toasts and follow-up requests therefore run on the thread that created the listener.
 * On success it always reports a share count, then may start a resume or position share task
 * chosen from stored values. cancel() sets a flag that makes later callbacks drop their message.
 */
package xian.com.cn.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.task.ShareCountTask;
import xian.com.cn.task.SharePosTask;
import xian.com.cn.task.ShareResumeTask;

/**
 * QQ 分享回调，结果转到主线程处理
 */
public class BaseUIListener implements IUiListener {

    protected void showMsg(String string) {
    	Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
	}

	private static final int ON_COMPLETE  = 0;
    private static final int ON_ERROR     = 1;
    private static final int ON_CANCEL    = 2;
	private Context mContext;
	/**
	 * Once cancel() sets this, it is never cleared. Messages queued before cancel() are still
	 * handled.
	 */
	private boolean mIsCaneled;
	private String mScope;

    public BaseUIListener(Context context) {
		mContext = context;
	}

	public BaseUIListener(Context context, String scope){
		mContext = context;
		mScope = scope;
	}

    public void cancel() {
		mIsCaneled = true;
	}

    public void onComplete(Object response) {
		if(!mIsCaneled){
			Message msg = mHandler.obtainMessage();
			msg.what = ON_COMPLETE;
			msg.obj = response;
			mHandler.sendMessage(msg);
		}
	}

	public void onError(UiError e) {
		if(!mIsCaneled){
			Message msg = mHandler.obtainMessage();
			msg.what = ON_ERROR;
			msg.obj = e;
			mHandler.sendMessage(msg);
		}
	}

	public void onCancel() {
		if(!mIsCaneled){
			Message msg = mHandler.obtainMessage();
			msg.what = ON_CANCEL;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * mContext is read when a message is handled, not when it is posted, so a context set here
	 * also applies to pending messages.
	 */
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}


	/**
	 * Handler() with no Looper argument binds to the creating thread's Looper. The listener must
	 * therefore be built on a thread that has one, normally the main thread.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_CANCEL:
                    Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                case ON_COMPLETE:
                    showMsg("QQ分享成功");
                    ShareCountTask.share(mContext);
                    // Key 28 holds the share type: "resume" and "position" start a second request,
                    // and any other value gets only the count. If key 5 equals "1", task type "1"
                    // is sent; any other value, including nothing stored, sends "2".
                    if("resume".equals(SharedPreferencesKeeper.readInfomation(mContext, 28))){
            			if("1".equals(SharedPreferencesKeeper.readInfomation(mContext, 5))){
            				new ShareResumeTask(mContext, "1").getShareResumeTask();
           	 			}else{
           	 				new ShareResumeTask(mContext, "2").getShareResumeTask();
           	 			}
            		}else if("position".equals(SharedPreferencesKeeper.readInfomation(mContext, 28))){
            			if("1".equals(SharedPreferencesKeeper.readInfomation(mContext, 5))){
            				SharePosTask.share(mContext, "1");
           	 			}else{
           	 				SharePosTask.share(mContext, "2");
           	 			}
            		}
                    break;
                case ON_ERROR:
                    // msg.obj here is the UiError that onError put into the message.
                    UiError e = (UiError)msg.obj;
                    showMsg("errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail);
                    break;
                }
        }

        
    };

}
