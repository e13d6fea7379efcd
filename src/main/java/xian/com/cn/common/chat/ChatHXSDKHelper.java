/*
 * Extends the chat helper with an in-memory contact map keyed by user name, which is null until
 * set and dropped again at logout.
 */
package xian.com.cn.common.chat;

import com.easemob.EMCallBack;

import java.util.Map;

/**
 * The app's chat helper: adds the in-memory contact list to HXSDKHelper.
 */
public class ChatHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	@Override
	public void logout(EMCallBack callback) {
		// Dropped before the base logout runs its callback.
		contactList = null;
		super.logout(callback);
	}
}
