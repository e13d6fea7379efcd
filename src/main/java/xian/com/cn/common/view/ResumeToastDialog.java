package xian.com.cn.common.view;

import android.content.Context;
import android.text.TextUtils;

/**
 * The prompt shown when the resume is not complete enough to contact a company: confirming goes
 * on to fill it in. An empty message shows the standard prompt. Its ClickListenerInterface is the
 * one inherited from CustomDialog.
 */
public class ResumeToastDialog extends CustomDialog {

	public ResumeToastDialog(Context context, String msg) {
		super(context, TextUtils.isEmpty(msg) ? "您的简历还不完善，请先完善简历再与企业沟通" : msg, "去完善", "取消", false);
	}
}
