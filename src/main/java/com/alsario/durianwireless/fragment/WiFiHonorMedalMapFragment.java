/*
 * Shows the honor medal page. onCreateView inflates the layout and fills four medal slots with
 * fixed icons and texts: the first uses an enabled icon and the rest use disabled ones. The fifth
 * and sixth slots are hidden. The title's left button asks the host activity to perform action 1
 * with this fragment's name, and back presses are never consumed.
 */
package com.alsario.durianwireless.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;

public class WiFiHonorMedalMapFragment extends BaseFragment implements View.OnClickListener {
	
	private View firstMedalLayout = null;
	private View secondMedalLayout = null;
	private View thirdMedalLayout = null;
	private View fourthMedalLayout = null;
	private View fifthMedalLayout = null;
	private View sixthMedalLayout = null;
	
	/**
	 * rootView must already be inflated, so this is called from onCreateView. Each slot has the
	 * same child ids, which are looked up inside that slot's layout.
	 */
	private void initMedals() {
		firstMedalLayout = rootView.findViewById(R.id.durian_medal_layout_first);
		secondMedalLayout = rootView.findViewById(R.id.durian_medal_layout_second);
		thirdMedalLayout = rootView.findViewById(R.id.durian_medal_layout_third);
		fourthMedalLayout = rootView.findViewById(R.id.durian_medal_layout_forth);
		fifthMedalLayout = rootView.findViewById(R.id.durian_medal_layout_fifth);
		sixthMedalLayout = rootView.findViewById(R.id.durian_medal_layout_sixth);
		
		// INVISIBLE hides these two slots but keeps their space in the layout, unlike GONE.
		fifthMedalLayout.setVisibility(View.INVISIBLE);
		sixthMedalLayout.setVisibility(View.INVISIBLE);
		
		((ImageView)firstMedalLayout.findViewById(R.id.durian_medal_icon)).setImageResource(R.drawable.durian_user_honor_meda_flash_enable);
		((TextView)firstMedalLayout.findViewById(R.id.durian_medal_name_text)).setText("先发夺人");
		((TextView)firstMedalLayout.findViewById(R.id.durian_medal_descrip_info)).setText("6月1日前注册使用");
		
		((ImageView)secondMedalLayout.findViewById(R.id.durian_medal_icon)).setImageResource(R.drawable.durian_user_honor_meda_star_disable);
		((TextView)secondMedalLayout.findViewById(R.id.durian_medal_name_text)).setText("初级达人");
		((TextView)secondMedalLayout.findViewById(R.id.durian_medal_descrip_info)).setText("即将到来");
		
		((ImageView)thirdMedalLayout.findViewById(R.id.durian_medal_icon)).setImageResource(R.drawable.durian_user_honor_meda_flag_disable);
		((TextView)thirdMedalLayout.findViewById(R.id.durian_medal_name_text)).setText("一呼百应");
		((TextView)thirdMedalLayout.findViewById(R.id.durian_medal_descrip_info)).setText("即将到来");
		
		((ImageView)fourthMedalLayout.findViewById(R.id.durian_medal_icon)).setImageResource(R.drawable.durian_user_honor_meda_thumb_disable);
		((TextView)fourthMedalLayout.findViewById(R.id.durian_medal_name_text)).setText("真棒！");
		((TextView)fourthMedalLayout.findViewById(R.id.durian_medal_descrip_info)).setText("即将到来");
	}

	@Override
	public boolean handleBackPressed() {
		// Returning false leaves the back press to the host activity.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The host must be a FragmentHostActivity or the cast throws. The null check only covers
		// the case where the fragment is detached.
		FragmentHostActivity client = ((FragmentHostActivity) getActivity());
		switch (v.getId()) {
		case R.id.title_left_action_btn:
			if (client != null) {
				client.performAction(1,
						"WiFiHonorMedalMapFragment",
						null, 0);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.alsario_app_mine_honor_medal_layout,
				container, false);
		// The click listener is attached before initMedals fills the slots; both need the inflated
		// rootView.
		rootView.findViewById(R.id.title_left_action_btn).setOnClickListener(this);
		
		initMedals();
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
