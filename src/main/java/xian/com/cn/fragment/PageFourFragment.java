/*
 * Last page of the guide screens hosted by GuideActivity. Its go image either finishes the guide
 * and opens the home screen or simply closes the guide, depending on the host's getType value.
 */
package xian.com.cn.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import xian.com.cn.GuideActivity;
import xian.com.cn.HomeActivity;
import xian.com.cn.R;
import xian.com.cn.common.util.SharedPreferencesKeeper;

public class PageFourFragment extends Fragment {

	protected GuideActivity ngc;
	/**
	 * 启动页界面
	 */
	protected ImageView begin_app_img;
	protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host cast to GuideActivity so the click handler can read getType and finish
        // it. Attaching to any other activity throws ClassCastException.
        this.ngc = (GuideActivity)activity;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity().getApplicationContext();
		View rootView = getActivity().getLayoutInflater()
				.inflate(R.layout.what_new_four, null);
		
        ImageView img_go = (ImageView) rootView.findViewById(R.id.img_go);
        
        img_go.setOnClickListener(new OnClickListener() {
	   		@Override
	   		public void onClick(View v) {
	   			
	   		 // Type 0 writes the preference and opens HomeActivity before finishing. Any other
	   		 // type only closes the guide and returns to whatever started it.
	   		 if ( ngc.getType()==0 ){
	   			SharedPreferencesKeeper.writeInfomation(ngc,
	                       4, "false");
	               // mark the guide as shown, then start main activity
	               startActivity(new Intent(ngc, HomeActivity.class));
	               ngc.finish();
	   		 }else{
	   			ngc.finish();
	   		 }
	   		}
        });
        
		return rootView;
	}

}
