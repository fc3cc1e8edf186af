/*
 * Builds full-width dialogs docked at the bottom of the screen and reports the user's pick to a
 * SelectionCallback as an integer index. showShareBoard inflates six share cells and gives each an
 * icon and a label; their taps reach onClick, which maps each view id to a fixed index from 0 to
 * 5. showListDialog fills a ListView with three text rows through PopupListAdapter; a row tap
 * reaches onItemClick, which passes the row position on unchanged. Both show methods store their
 * new dialog in the shared dialog field, so either click handler dismisses the dialog that was
 * shown last. A null callback is allowed, and then a tap only dismisses the dialog.
 */
package com.alsario.durianwireless.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsario.durianwireless.R;

import java.util.ArrayList;
import java.util.List;

public class PopupDialog implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * The last dialog made by either show method; both click handlers dismiss it after reporting a
	 * choice.
	 */
	private Dialog dialog;
	/**
	 * Package-visible so that PopupListAdapter can inflate its rows from the same context.
	 */
	Context context = null;
	private SelectionCallback listener = null;	

	public PopupDialog(Context context, SelectionCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Docks the window to the bottom edge and makes it span the full screen width, with its height
	 * fitting the content. It also applies the dialog animation style and clears the decor view
	 * padding, so the content reaches the screen edges. Both show methods call this before
	 * setContentView.
	 */
	private void applyDialogWindow(Dialog dialog) {
		Window window = dialog.getWindow();

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogStyle);		
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);
	}

	/**
	 * Fills the icon and label of one share cell. A null view is skipped, an iconRes of zero or
	 * less keeps the inflated icon, and a null text keeps the inflated label.
	 */
	private void setShareItem(View itemView, int iconRes, String text) {
		if(itemView != null) {
			ImageView imgView = (ImageView)itemView.findViewById(R.id.umeng_socialize_shareboard_image);
			TextView tvView = (TextView)itemView.findViewById(R.id.umeng_socialize_shareboard_pltform_name);

			if(iconRes > 0)
				imgView.setImageResource(iconRes);
			
			if(text != null)
				tvView.setText(text);
		}
	}

	public void showShareBoard() {
		String textWeixin = "微信";
		String textWeixinCircle = "微信朋友圈";
		String textWeibo = "新浪";
		String textQQ = "QQ";
		String textQZone = "QQ空间";
		String textAlipay = "支付宝";

		dialog = new Dialog(context, R.style.Theme_Light_Dialog);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View shareBoardView = layoutInflater.inflate(R.layout.durian_pop_shareboard_dialog_layout, null);

		View itemView;

		itemView = shareBoardView.findViewById(R.id.share_icon_weixin);
		setShareItem(itemView, R.drawable.umeng_socialize_wechat, textWeixin);
		// setOnClickListener is called outside setShareItem's null check, so each of the six ids
		// must exist in the share board layout.
		itemView.setOnClickListener(this);

		itemView = shareBoardView.findViewById(R.id.share_icon_weixin_circle);
		setShareItem(itemView, R.drawable.umeng_socialize_wxcircle, textWeixinCircle);
		itemView.setOnClickListener(this);

		itemView = shareBoardView.findViewById(R.id.share_icon_sina_weibo);
		setShareItem(itemView, R.drawable.umeng_socialize_sina_on, textWeibo);
		itemView.setOnClickListener(this);

		itemView = shareBoardView.findViewById(R.id.share_icon_qq);
		setShareItem(itemView, R.drawable.umeng_socialize_qq_on, textQQ);
		itemView.setOnClickListener(this);

		itemView = shareBoardView.findViewById(R.id.share_icon_qq_zone);
		setShareItem(itemView, R.drawable.umeng_socialize_qzone_on, textQZone);
		itemView.setOnClickListener(this);

		// The order of these six blocks matches the indices 0 to 5 that onClick reports.
		itemView = shareBoardView.findViewById(R.id.share_icon_alipay);
		setShareItem(itemView, R.drawable.umeng_socialize_alipay, textAlipay);
		itemView.setOnClickListener(this);

		applyDialogWindow(dialog);

		dialog.setContentView(shareBoardView);
		dialog.show();
	}
	
	/**
	 * Row order fixes the index the callback receives. onItemClick passes the position unchanged,
	 * so the first entry gives 0, the second 1 and the third 2.
	 */
	public void showListDialog() {
		dialog = new Dialog(context, R.style.Theme_Light_Dialog);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View listLayout = layoutInflater.inflate(R.layout.durian_pop_dialog_layout, null);

		ListView contentListView = (ListView)listLayout.findViewById(R.id.dialog_list_view);
		contentListView.setOnItemClickListener(this);
		
		List<String> dataList = new ArrayList<String>();
		dataList.add("拍照");
		dataList.add("从相册中选择");
		dataList.add("取消");
		contentListView.setAdapter(new PopupListAdapter(this, dataList));

		applyDialogWindow(dialog);

		dialog.setContentView(listLayout);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Indices follow the order in which showShareBoard builds the cells, 0 for the first
		// through 5 for the sixth. An id that matches no case reports nothing but still dismisses
		// the dialog.
		switch(v.getId()) {
		case R.id.share_icon_weixin:
			if(listener != null) 
				listener.onItemSelected(0);
			break;
		case R.id.share_icon_weixin_circle:
			if(listener != null) 
				listener.onItemSelected(1);
			break;
		case R.id.share_icon_sina_weibo:
			if(listener != null) 
				listener.onItemSelected(2);
			break;
		case R.id.share_icon_qq:
			if(listener != null) 
				listener.onItemSelected(3);
			break;
		case R.id.share_icon_qq_zone:
			if(listener != null) 
				listener.onItemSelected(4);
			break;
		case R.id.share_icon_alipay:
			if(listener != null) 
				listener.onItemSelected(5);
			break;
		}
		
		if(dialog != null) dialog.dismiss();		
	}

	/**
	 * Reports the tapped row's position as the index, then dismisses. For showListDialog, tapping
	 * the third row reports 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(listener != null) 
			listener.onItemSelected(position);	
		if(dialog != null) dialog.dismiss();	
	}
}
