/*
 * Builds a side menu list from the R.array.menu string array and opens a different activity for
 * each tapped row. onCreate captures the host activity as mContext, then onCreateView inflates the
 * layout and initView wires up the adapter and click listener, so initView depends on both steps
 * having run. refreshMenu can later mark row 4 on the adapter from a stored unread-message flag,
 * and it needs initView to have created the adapter first.
 */
package com.fentalix.sirui.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.AboutActivity;
import com.fentalix.sirui.ui.activity.AlarmActivity;
import com.fentalix.sirui.ui.activity.ExtendActivity;
import com.fentalix.sirui.ui.activity.FeedBackActivity;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.activity.OrderStartActivity;
import com.fentalix.sirui.ui.activity.RecordsActivity;
import com.fentalix.sirui.ui.activity.SettingActivity;
import com.fentalix.sirui.ui.activity.VehicleDetailActivity;
import com.fentalix.sirui.ui.adapter.MenuAdapter;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.util.log.FLog;

@Deprecated
public class RightFragment  extends BaseFragment{
	private View view;
	private ListView menuListView;
	private MenuAdapter menuAdapter;
	/**
	 * A single Intent serves every menu click: each case only swaps its target class, so an extra
	 * added by one case is still on it for the next launch.
	 */
	Intent intent = new Intent();
	Context mContext;
	/**
	 * Static, so all instances share it; each initView reloads it from resources.
	 */
	private static String[] menuTitles = null;
	PrefUtil prefUtil = PrefUtil.instance();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_right_fragment, container, false);
		initView();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	public void initView(){
		if(view != null){
			menuListView = (ListView)view.findViewById(R.id.menuListView);
			menuTitles = getResources().getStringArray(R.array.menu);
			menuAdapter = new MenuAdapter(mContext, menuTitles);
			menuListView.setAdapter(menuAdapter);
			
			// The custom selector color is applied only when CommonUtil.isLessThanICS() returns
			// false.
			if(!CommonUtil.isLessThanICS())
				menuListView.setSelector(R.color.menu_selected);
			menuListView.setOnItemClickListener(menuItemClickListener);
		}
	}
	
	public void refreshMenu(){
		// Passes 4 when the "hasunreadmsg" preference equals 1 and -1 otherwise, so a stored 0
		// gives -1. Throws if called before initView has built menuAdapter.
		menuAdapter.setNoticePosition(prefUtil.getIntPref("hasunreadmsg") == 1 ? 4 : -1);
	}
	
	private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			FLog.e("-------menu click-----", "position:"+position);
			// Row 0 and any position above 9 fall through to default and open nothing; rows 1 to 9
			// each start one activity.
			switch(position){				
				
			case 1: //订单记录
				intent.setClass(mContext, RecordsActivity.class);
				startActivity(intent);
				break;
			case 2: //车辆信息
				intent.setClass(mContext, VehicleDetailActivity.class);
				startActivity(intent);
				break;
			case 3: //扩展功能
				intent.setClass(mContext, ExtendActivity.class);
				startActivity(intent);
				break;
			case 4: //提醒设置
				intent.setClass(mContext, AlarmActivity.class);
				startActivity(intent);
				break;
			case 5: //意见反馈
				intent.setClass(mContext, FeedBackActivity.class);
				startActivity(intent);
				break;
			case 6: //设置
				intent.setClass(mContext, SettingActivity.class);
				startActivity(intent);
				break;
			case 7: //报单
				intent.setClass(mContext, OrderStartActivity.class);
				startActivity(intent);
				break;
			case 8: //关于
				intent.setClass(mContext, AboutActivity.class);
				startActivity(intent);
				break;
			case 9: //退出登录
				// Only this case adds an extra, the boolean "logout", before starting
				// LoginActivity.
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("logout", true);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
}
