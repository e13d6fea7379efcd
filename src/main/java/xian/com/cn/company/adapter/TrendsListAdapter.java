package xian.com.cn.company.adapter;

import android.app.Activity;

import java.util.List;

import xian.com.cn.user.entity.TrendEntity;

/**
 * 企业的动态列表：哪位求职者对职位感兴趣、看过职位或刚刚加入，及多久之前（行与求职者端相同）
 */
public class TrendsListAdapter extends xian.com.cn.user.adapter.TrendsListAdapter {

	public TrendsListAdapter(List<TrendEntity> list, Activity activity) {
		super(list, activity);
	}
}
