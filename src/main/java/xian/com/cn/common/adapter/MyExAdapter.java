/*
 * Drives a two-level expandable list in either multi-select or tap-to-report mode. In multi-select
 * mode, group and child checkboxes toggle the parallel arrays fatherbools and childrenbools, which
 * the constructors size from the lists. Selecting a group clears its children and selecting a
 * child clears its group, and chooseNumber enforces a cap of three selections. getChooseResult,
 * obtainChooseResult and getChooseId read the same arrays to build value or name strings. In the
 * other mode the checkboxes are hidden and taps post Messages to the handler set by setHandler:
 * what 9 with the group index for childless groups, what 8 with {group, child} for children.
 */
package xian.com.cn.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import xian.com.cn.R;

/**
 * 可展开列表的适配器，条目和复选框的点击事件由本类自己处理，
 * 并提供在UI中获取哪些条目被选中的方法。
 */
public class MyExAdapter extends BaseExpandableListAdapter {
	// 条目选中的个数
	private static int number = 0;
	Context mContext;
	private List<BasicNameValuePair> fatherList = new ArrayList<BasicNameValuePair>();// 父类条目文字内容
	private List<List<BasicNameValuePair>> childList = new ArrayList<List<BasicNameValuePair>>();// 子类条目的内容
	private List<List<BasicNameValuePair>> childListid = new ArrayList<List<BasicNameValuePair>>();// 子类条目的id
	/**
	 * childrenbools[i] has one flag per child of group i, in the same order as childList.get(i).
	 */
	private boolean childrenbools[][];// 存放子类的选中状态，true：为选中，false：不选中
	private boolean fatherbools[];// 存放父类的选中状态，true：为选中，false：不选中
	private boolean isMulChoice;// 是否需要多选
	private Handler handler;// 点击事件时传递数据给用户的空间

	/**
	 * childList.get(i) is read for every group index, so childList needs at least as many entries
	 * as fatherList. All flags start false, and the arrays are not resized if the lists grow
	 * later.
	 */
	public MyExAdapter(Context mContext, List<BasicNameValuePair> fatherList,
						List<List<BasicNameValuePair>> childList, List<List<BasicNameValuePair>> childListid,  boolean isMulChoice) {
		this.mContext = mContext;
		this.fatherList = fatherList;
		this.childList = childList;
		this.childListid = childListid;
		this.isMulChoice = isMulChoice;// 多选初始化
		childrenbools = new boolean[fatherList.size()][];
		fatherbools = new boolean[fatherList.size()];
		for (int i = 0; i < fatherList.size(); i++) {
			childrenbools[i] = new boolean[childList.get(i).size()];
		}
	}

	public MyExAdapter(Context mContext, List<BasicNameValuePair> fatherList,
			List<List<BasicNameValuePair>> childList, boolean isMulChoice) {
		this.mContext = mContext;
		this.fatherList = fatherList;
		this.childList = childList;
		this.isMulChoice = isMulChoice;// 多选初始化
		childrenbools = new boolean[fatherList.size()][];
		fatherbools = new boolean[fatherList.size()];
		for (int i = 0; i < fatherList.size(); i++) {
			childrenbools[i] = new boolean[childList.get(i).size()];
		}
	}

	/**
	 * Counts every selected child plus every selected group, with a selected group counting once
	 * regardless of its size: group 0 selected plus two children of group 1 gives 3.
	 */
	public int chooseNumber() {
		int count = 0;
		for (int i = 0; i < childrenbools.length; ++i) {
			for (int j = 0; j < childrenbools[i].length; ++j) {
				if (childrenbools[i][j])
					++count;
			}
		}
		for (int k = 0; k < fatherbools.length; ++k) {
			if (fatherbools[k])
				++count;
		}
		return count;
	}

	// 返回父类个数
	public int getGroupCount() {
		return fatherList.size();
	}

	// 返回当前父类的子类个数
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	// 返回当前的父类条目内容
	public Object getGroup(int groupPosition) {
		return fatherList.get(groupPosition).getValue();
	}

	// 返回当前子类的条目内容
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition).getValue();
	}

	// 返回当前父类的id值
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 返回当前子类的id值
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 条目使用稳定的ID值
	public boolean hasStableIds() {
		return true;
	}

	// 通过父类视图获得其Group位置来构造父类条目
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		// Reuses the recycled row; the listener and checked state are set again below, so no stale
		// state survives.
		if (convertView != null) {
			view = convertView;
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listview_item, null);
		}
		final CheckBox ck = (CheckBox) view
				.findViewById(R.id.listview_item_checkbox);
		if (isMulChoice) {
			ck.setChecked(fatherbools[groupPosition]);
			ck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// number is static, so it is shared by all instances; it is refreshed here
					// before each use. At the cap, a group with a selected child may still be
					// switched on, because its children are cleared, so the total does not rise:
					// one child of this group plus two other picks is 3 before and 3 after. At the
					// cap with no child selected, the tap is refused with a toast. Below the cap
					// the group simply toggles.
					number = chooseNumber();
					if (number >= 3 && !fatherbools[groupPosition]
							&& hasChildSelected(groupPosition)) {
						v.setClickable(true);
						fatherbools[groupPosition] = true;
						for (int i = 0; i < childrenbools[groupPosition].length; i++) {
							childrenbools[groupPosition][i] = false;
						}
					} else {
						if (number >= 3 && !fatherbools[groupPosition]
								&& !hasChildSelected(groupPosition)) {
							v.setClickable(false);
							fatherbools[groupPosition] = false;
							Toast.makeText(mContext, "最多选三项！",
									Toast.LENGTH_SHORT).show();
						} else {
							v.setClickable(true);
							fatherbools[groupPosition] = !fatherbools[groupPosition];
						}
					}
					// Keeps a group and any of its children from being selected at the same time.
					if (fatherbools[groupPosition]) {
						for (int i = 0; i < childrenbools[groupPosition].length; i++) {
							childrenbools[groupPosition][i] = false;
						}
					}
					// Redraws every row so the checkboxes are set again from the arrays.
					notifyDataSetChanged();
				}
			});
		} else {
			ck.setVisibility(View.GONE);
			// In single mode only childless groups report taps; groups with children get no
			// listener.
			if (childrenbools[groupPosition].length == 0) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (handler != null) {
							// what 9, with the group index boxed as the obj.
							Message msg = handler.obtainMessage(9,
									Integer.valueOf(groupPosition));
							handler.sendMessage(msg);
						}
					}
				});
			} else {
				view.setOnClickListener(null);
				view.setClickable(false);
			}
		}
		TextView my_text = (TextView) view
				.findViewById(R.id.listview_item_text_title);
		my_text.setText(fatherList.get(groupPosition).getValue());
		ImageView gImg = (ImageView) view.findViewById(R.id.listview_item_imgview);
		// The icon follows the expanded state on every bind, since rows are recycled.
		if(isExpanded){
			gImg.setBackgroundResource(R.mipmap.item_open);
		} else{
			gImg.setBackgroundResource(R.mipmap.item_close);
		}
		return view;
	}

	/**
	 * Returns false for a group with no children.
	 */
	public boolean hasChildSelected(int groupPosition) {
		for (boolean b : childrenbools[groupPosition]) {
			if (b) {
				return true;
			}
		}

		return false;
	}

	// 通过子类视图获得其Child位置来构造子类条目
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listview_item_child, null);
		}
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 40-pixel left margin indents the checkbox in multi-select mode, or the text in single
		// mode.
		rl.leftMargin = 40;// 将子类条目的checkbox和textview左移
		final CheckBox ck = (CheckBox) view
				.findViewById(R.id.listview_item_checkbox);
		TextView my_text = (TextView) view
				.findViewById(R.id.listview_item_text_title);
		my_text.setText(childList.get(groupPosition).get(childPosition)
				.getValue());
		if (isMulChoice) {
			// The row and its checkbox run the same rule. At the cap, an unselected child of a
			// selected group may be switched on, since the group is cleared, leaving the count
			// unchanged. At the cap otherwise, an unselected child is refused with a toast. Below
			// the cap the child toggles, and switching it on clears its group.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					number = chooseNumber();
					if (number >= 3
							&& !childrenbools[groupPosition][childPosition]
							&& fatherbools[groupPosition]) {
						v.setClickable(true);
						childrenbools[groupPosition][childPosition] = true;
						fatherbools[groupPosition] = false;
					} else {
						if (number >= 3
								&& !childrenbools[groupPosition][childPosition]) {
							v.setClickable(false);
							childrenbools[groupPosition][childPosition] = false;
							Toast.makeText(mContext, "最多选三项！",
									Toast.LENGTH_SHORT).show();
						} else {
							v.setClickable(true);
							childrenbools[groupPosition][childPosition] = !childrenbools[groupPosition][childPosition];
							if (childrenbools[groupPosition][childPosition]) {
								fatherbools[groupPosition] = false;
							}
						}
					}
					notifyDataSetChanged();
				}
			});
			ck.setLayoutParams(rl);
			// While the group is selected, binding itself clears this child's flag, so choosing a
			// group wipes its children on the next redraw.
			if (fatherbools[groupPosition]) {
				ck.setClickable(false);
				childrenbools[groupPosition][childPosition] = false;
			}
			ck.setChecked(childrenbools[groupPosition][childPosition]);

			ck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					number = chooseNumber();
					if (number >= 3
							&& !childrenbools[groupPosition][childPosition]
							&& fatherbools[groupPosition]) {
						v.setClickable(true);
						childrenbools[groupPosition][childPosition] = true;
						fatherbools[groupPosition] = false;
					} else {
						if (number >= 3
								&& !childrenbools[groupPosition][childPosition]) {
							v.setClickable(false);
							childrenbools[groupPosition][childPosition] = false;
							Toast.makeText(mContext, "最多选三项！",
									Toast.LENGTH_SHORT).show();
						} else {
							v.setClickable(true);
							childrenbools[groupPosition][childPosition] = !childrenbools[groupPosition][childPosition];
							if (childrenbools[groupPosition][childPosition]) {
								fatherbools[groupPosition] = false;
							}
						}
					}
					notifyDataSetChanged();
				}
			});
		} else {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (handler != null) {
						// what 8, with an int array {groupPosition, childPosition} as the obj.
						Message msg = handler.obtainMessage(8, new int[] {
								groupPosition, childPosition });
						handler.sendMessage(msg);
					}
				}
			});
			ck.setVisibility(View.GONE);
			my_text.setLayoutParams(rl);
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so the list delivers child clicks.
		return true;
	}

	/**
	 * 添加一个可以解析结果的方法
	 * 
	 * @return 获得选中的结果内容
	 */

	public String getChooseResult() {
		// Groups come first, then children in list order, each preceded by a space: selecting
		// group A and child B gives " A B". The leading space is kept, and an empty selection
		// returns an empty string.
		StringBuilder mBuilder = new StringBuilder();
		for (int k = 0; k < fatherbools.length; ++k) {
			if (fatherbools[k]) {
				mBuilder.append(" ").append(fatherList.get(k).getValue());
			}
		}
		for (int i = 0; i < childrenbools.length; ++i) {
			for (int j = 0; j < childrenbools[i].length; ++j) {
				if (childrenbools[i][j]) {
					mBuilder.append(" ").append(childList.get(i).get(j).getValue());
				}
			}
		}

		return mBuilder.toString();
	}
	
	/**
	 * 添加一个可以解析结果的方法
	 * 
	 * @return 获得选中的结果内容，以逗号分隔
	 */

	public String obtainChooseResult() {
		// Same order as getChooseResult but comma-joined with the leading comma removed: "A,B".
		StringBuilder mBuilder = new StringBuilder();
		for (int k = 0; k < fatherbools.length; ++k) {
			if (fatherbools[k]) {
				mBuilder.append(",").append(fatherList.get(k).getValue());
			}
		}
		for (int i = 0; i < childrenbools.length; ++i) {
			for (int j = 0; j < childrenbools[i].length; ++j) {
				if (childrenbools[i][j]) {
					mBuilder.append(",").append(childList.get(i).get(j).getValue());
				}
			}
		}

		String chooseResult = mBuilder.toString();
		if(chooseResult.startsWith(",")){
			return chooseResult.substring(1);
		}else{
			return mBuilder.toString();
		}
	}

	/**
	 * 添加一个方法来检索选中条目的id是多少
	 * 
	 * @return 获得选中条目的Id字段内容
	 */
	public String getChooseId() {
		// Uses each pair's name instead of its value, space-separated and trimmed: names 12 and 34
		// give "12 34".
		StringBuilder mBuilder = new StringBuilder();
		for (int k = 0; k < fatherbools.length; ++k) {
			if (fatherbools[k]) {
				mBuilder.append(fatherList.get(k).getName()).append(" ");
			}
		}
		// 根据哪些子条目被选择了，获取这些条目的数值
		for (int i = 0; i < childrenbools.length; ++i) {
			for (int j = 0; j < childrenbools[i].length; ++j) {
				if (childrenbools[i][j]) {
					mBuilder.append(childList.get(i).get(j).getName()).append(" ");
				}
			}
		}

		return mBuilder.toString().trim();
	}

	/**
	 * Without a handler, taps in single mode do nothing.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
