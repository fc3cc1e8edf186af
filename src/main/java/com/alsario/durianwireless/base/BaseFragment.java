package com.alsario.durianwireless.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.view.ProgressBarDialog;
import com.rey.material.widget.SnackBar;

/**
 * @ClassName: BaseFragment
 * @Description: Fragment基类
 */
public abstract class BaseFragment extends Fragment {
	
	protected View rootView = null;
	protected SnackBar snackBar = null;
	protected ProgressBarDialog progressDialog = null;
	protected FragmentHostActivity activity = null;
	
	/**
	 * @Title: showToast 
	 * @Description: 显示Toast提示信息
	 * @param resId string资源ID
	 * @param duration 显示时长
	 * @return void
	 */
	public void showToast(int resId, int duration) {
		if (getActivity() != null) {
			// Nothing is shown while the fragment is detached and getActivity() is null.
			Toast.makeText(getActivity().getApplicationContext(), resId, duration).show();
		}
	}

	/**
	 * @Title: showSnackBar 
	 * @Description: 显示SnackBar提示信息，正在显示时则隐藏
	 * @param resId
	 * @param actionText
	 * @param duration 显示时长
	 * @return void
	 */
	public void showSnackBar(int resId, String actionText, int duration) {
		if (snackBar != null) {
			// While the bar is shown, this call only dismisses it and the new message is
			// not shown; a second call is needed to show it.
			if(snackBar.getState() == SnackBar.STATE_SHOWN){
				snackBar.dismiss();
			}else{
				snackBar.applyStyle(R.style.SnackBarSingleLine);
				snackBar.text(resId)
				.actionText(actionText)
				.duration(duration)
				.show();
			}
		}
	}
	
	/**
	 * @Title: showToast 
	 * @Description: 显示Toast提示信息
	 * @param string
	 * @param duration 显示时长
	 * @return void
	 */
	public void showToast(String string, int duration) {
		if (getActivity() != null) {
			Toast.makeText(getActivity().getApplicationContext(), string, duration).show();
		}
	}

	/**
	 * @Title: showSnackBar 
	 * @Description: 显示SnackBar提示信息，正在显示时则隐藏
	 * @param text
	 * @param actionText
	 * @param duration 显示时长
	 * @return void
	 */
	public void showSnackBar(String text, String actionText, int duration) {
		if (snackBar != null) {
			if(snackBar.getState() == SnackBar.STATE_SHOWN){
				snackBar.dismiss();
			}else{
				snackBar.applyStyle(R.style.SnackBarSingleLine);
				snackBar.text(text)
				.actionText(actionText)
				.duration(duration)
				.show();
			}
		}
	}
	
	/**
	 * @Title: handleBackPressed 
	 * @Description: 处理Back事件
	 * @return boolean true表示已处理
	 */
	public abstract boolean handleBackPressed();
	
	/**
	 * @Title: showProgress 
	 * @Description: 显示进度条
	 * @return void
	 */
	public void showProgress() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	/**
	 * @Title: hideProgress 
	 * @Description: 隐藏进度条
	 * @return void
	 */
	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The snackbar and host are only available under a FragmentHostActivity; under any other
		// activity both stay null and the snackbar methods do nothing.
		if (getActivity() instanceof FragmentHostActivity) {
			activity = (FragmentHostActivity) getActivity();
			snackBar = ((FragmentHostActivity) getActivity()).getSnackBar();
			if (snackBar != null) {
				// Clears a bar left over from the previous fragment so it does not show over this
				// one.
				snackBar.dismiss();
			}
		}else{
			snackBar = null;
			activity = null;
		}

		// Created in onCreate, so showProgress and hideProgress do nothing only when called before
		// it.
		progressDialog = new ProgressBarDialog(getActivity());
	}
	
	@Override
	public void onDestroyView() {
		// Needs the fragment still attached and its view still present, because the keyboard is
		// hidden through the view's window token before the view goes away.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){ 
		      imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}    
	        
		// Dismissed here so the dialog does not stay on screen after its view is gone.
		if(progressDialog != null)progressDialog.dismiss(); 
		super.onDestroyView();
	}
}
