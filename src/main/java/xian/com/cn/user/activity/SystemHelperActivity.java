/*
 * Hosts three tabs (system messages, advice and common questions) in three side-by-side
 * FrameLayouts. The first tab comes from the "type" extra. A tab's fragment is created and added
 * only the first time that tab is chosen, unless the fragment manager already holds one in that
 * container. setLayout shows a tab by giving its container full size and shrinking the other two
 * to zero width rather than replacing fragments, so each fragment stays alive once added. It also
 * colors the matching tab label.
 */
package xian.com.cn.user.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import xian.com.cn.R;
import xian.com.cn.user.fragment.AdviceFragment;
import xian.com.cn.user.fragment.NomalQuesFragment;
import xian.com.cn.user.fragment.SystemMsgFragment;

public class SystemHelperActivity extends FragmentActivity implements View.OnClickListener{

	//顶部返回按钮
	private Button comm_top_bar_left_btn; 
	//顶部文字
    private TextView comm_top_bar_mid_text;
    //FragMent管理器
    private FragmentManager mFragmentManager;
    //Fragment
    private SystemMsgFragment msgFragment;
    private NomalQuesFragment quesFragment;
    private AdviceFragment adviceFragment;
    //Fragment 容器
    private FrameLayout one_fragment_container;
    private FrameLayout two_fragment_container;
    private FrameLayout three_fragment_container;
    //TextView
    private TextView[] textViews;
    /**
     * These indices match positions in ids and textViews, which setLayout relies on when coloring
     * labels.
     */
    protected final int TAB_ONE_INDEX = 0;
	protected final int TAB_TWO_INDEX = 1;
	protected final int TAB_THREE_INDEX = 2;
	/** 切换按钮组 **/
	private int[] ids = new int[] { R.id.one_btn, R.id.two_btn, R.id.three_btn };
	/** 当前选项卡 **/
	protected int currentIndex = 0;
	/**
	 * The same two param objects are shared by all three containers; a zero width with full height
	 * leaves a container in the row but takes no space.
	 */
	protected final LinearLayout.LayoutParams LINEARLAYOUT_ZERO_WIDTH_PARAMS = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
	protected final LinearLayout.LayoutParams LINEARLAYOUT_MATCH_PARENT_PARAMS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_helper_ui);
		initViews();
		
	}
	//初始化UI
	private void initViews(){
		// Sized 3 to match the three ids; each label gets this activity as its click listener.
		textViews = new TextView[3];
		for(int i = 0;i < ids.length;i++){
			textViews[i] = ((TextView) findViewById(ids[i]));
			textViews[i].setOnClickListener(this);
		}
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.sys_helper);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		mFragmentManager = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager restores fragments into their
		// containers. Looking them up here stops toOneView and the other tab methods from adding a
		// second copy; on a fresh start all three are null.
		msgFragment = (SystemMsgFragment) mFragmentManager.findFragmentById(R.id.one_fragment_container);
		adviceFragment = (AdviceFragment) mFragmentManager.findFragmentById(R.id.two_fragment_container);
		quesFragment = (NomalQuesFragment) mFragmentManager.findFragmentById(R.id.three_fragment_container);
		one_fragment_container = (FrameLayout) findViewById(R.id.one_fragment_container);
		two_fragment_container = (FrameLayout) findViewById(R.id.two_fragment_container);
		three_fragment_container = (FrameLayout) findViewById(R.id.three_fragment_container);
		try {
			// With no extra this stays 0. SettingActivity passes 1 for the advice tab and 2 for
			// the questions tab.
			currentIndex = getIntent().getIntExtra("type", TAB_ONE_INDEX);
		} catch (Exception e) {
		}
		
		switch (currentIndex) {
		case TAB_ONE_INDEX:
			toOneView();
			break;
		case TAB_TWO_INDEX:
			toTwoView();
			break;
		case TAB_THREE_INDEX:
			toThreeView();
			break;
		// Any other value, such as 5, falls back to the third tab.
		default:
			toThreeView();
			break;
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.one_btn:
			toOneView();
			break;
		case R.id.two_btn:
			toTwoView();
			break;
		case R.id.three_btn:
			toThreeView();
			break;
		}
	}
	
	
    private void toOneView() {
		if (msgFragment == null) {
			msgFragment = new SystemMsgFragment();
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.one_fragment_container,
					msgFragment);
			fragmentTransaction.commit();
			// Running the add immediately attaches the fragment now instead of on a later pass,
			// before setLayout resizes the containers.
			mFragmentManager.executePendingTransactions();
		}
		setLayout(TAB_ONE_INDEX);
	}
    
    private void toTwoView() {
		if (adviceFragment== null) {
			adviceFragment = new AdviceFragment();
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.two_fragment_container,
					adviceFragment);
			fragmentTransaction.commit();
			mFragmentManager.executePendingTransactions();
		}
		
		// The same lazy-add pattern as toOneView, targeting the second container.
		setLayout(TAB_TWO_INDEX);
	}
    
    private void toThreeView() {
    	if (quesFragment == null) {
    		quesFragment = new NomalQuesFragment();
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.three_fragment_container,
					quesFragment);
			fragmentTransaction.commit();
			mFragmentManager.executePendingTransactions();
		}
		// The same lazy-add pattern, targeting the third container.
		setLayout(TAB_THREE_INDEX);
	}
    
    
	//FrameLayout 显示的问题
	private void setLayout(int index){
		// Records the visible tab. The switch then gives only that container MATCH_PARENT width;
		// for example, index 1 widens two_fragment_container and zeroes the other two.
		this.currentIndex = index;
		switch (index) {
		case TAB_ONE_INDEX:
			one_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
			two_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			three_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			break;
		case TAB_TWO_INDEX:
			one_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			two_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
			three_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			break;
		case TAB_THREE_INDEX:
			one_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			two_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
			three_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
			break;
		}
		for(int i = 0;i < textViews.length;i++){
			// Only the label whose position equals index gets tab_focus; the rest are set to
			// new_text_gray.
			textViews[i].setTextColor(i == index ? getResources().getColor(R.color.tab_focus) : getResources().getColor(R.color.new_text_gray));
		}
	}
}
