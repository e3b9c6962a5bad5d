/*
 * Lists alert messages of one type in a pull-to-refresh list, fetching them page by page from
 * AlertMessageService. On creation it reads the type, asks the server to confirm all alarms of the
 * current vehicle and registers with the event bus. Every onResume rebuilds the adapter over the
 * same list and reloads page one. Pulling down reloads page one, pulling up fetches the next page
 * and appends older items, and a successful delete event replaces the list with page one again.
 * pageNo, maxID and the shared list are the state these loaders keep in step.
 */
package com.fentalix.sirui.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.adapter.MessageCenterAdapter;
import com.fentalix.sirui.ui.event.MessageDeleteEvent;
import com.fentalix.sirui.ui.util.ToastUtil;
import com.fentalix.sirui.ui.zrc.widget.SimpleHeader;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.imp.service.AlertMessageService;
import com.brivino.sirui.model.entity.portal.Alarm;
import com.brivino.sirui.model.entity.portal.AlertMessage;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.JsonListMapper;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.exception.QuietExceptionHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MessageCenterFragment extends Fragment {

	private Handler handler;

	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;

	private List<AlertMessage> listHistoryMaintenance;

	private MessageCenterAdapter messageCenterAdapter;

	@ViewInject(R.id.tips)
	View tips;

	private boolean isInit = true;

	private boolean haveMore = true;
	
	/**
	 * Supplies the context whose entity carries the confirm-all request fields set in
	 * comfirmAllAlarm.
	 */
	private IViewContext<Alarm, IEntityService<Alarm>> alarmContext = VF.get(Alarm.class);

	/**
	 * Message type taken from the "num" argument, 0 when there are no arguments; it is passed to
	 * every list request and to the adapter.
	 */
	int type;

	public static MessageCenterFragment newInstance(int type) {
		MessageCenterFragment messageCenterFragment = new MessageCenterFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("num", type);
		messageCenterFragment.setArguments(bundle);
		return messageCenterFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments() != null ? getArguments().getInt("num") : 0;
		comfirmAllAlarm();
		
		// Registered here and unregistered in onDestroy, so delete events reach onEventMainThread
		// for the fragment's whole life, including while its view is gone.
		EventBusUtil.reg(this);
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusUtil.unreg(this);
	}
	
	private void comfirmAllAlarm(){
		alarmContext.getEntity().setConfirmAll(true);
		// Plate and id come from VehicleDB's current vehicle; that vehicle's local alarm records
		// are cleared only when the server answers with a non-null Alarm.
		final Vehicle vehicle = VehicleDB.getCurrent();
		alarmContext.getEntity().setPlateNumber(vehicle.getPlateNumber());
		alarmContext.getEntity().setVehicleID(vehicle.getVehicleID());
		
		alarmContext.getService().asynFunction("ALARM_CONFIRM",
				alarmContext.getEntity(), new AlertHandler<Alarm>() {

					@Override
					public void onBusinessSuccess(Alarm user) throws Exception {
						// 一键确认成功后把数据库数据清空掉
						if(user != null){
							VehicleDB.clearAlarm(vehicle.getVehicleID());
						}
					}

					@Override
					public void onBusinessSuccessPage(PageResult<Alarm> user)
							throws Exception {

					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_center, null);
		// Injection fills listView and tips from the inflated layout; they stay null until this
		// runs, and onResume uses them.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initZrcListView();
	}

	private void initZrcListView() {
		handler = new Handler();

		// The list is created once and kept across resumes, so the new adapter built on each
		// resume shows the rows already loaded.
		if (listHistoryMaintenance == null) {
			listHistoryMaintenance = new ArrayList<AlertMessage>();
		}

		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(getResources().getColor(R.color.text_blue));
		header.setCircleColor(getResources().getColor(R.color.text_blue));
		messageCenterAdapter = new MessageCenterAdapter(getActivity(),
				listHistoryMaintenance, type);
		listView.setAdapter(messageCenterAdapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				 loadNew();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadOld();
			}
		});
		isInit = false;
		loadNew();
	}

	/**
	 * maxID starts at 0, so the first non-empty page one always replaces the list.
	 */
	int maxID = 0;
	int minID = Integer.MAX_VALUE;
	/**
	 * Number of the last page fetched; loadOld asks for pageNo + 1.
	 */
	int pageNo = 1;

	private void loadNew() {
		tips.setVisibility(View.GONE);
		AlertMessageService.listAlertMessage(1, type)
				.map(JsonListMapper.buildFromPage(AlertMessage.class))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<AlertMessage>>() {
					@Override
					public void call(List<AlertMessage> list) {
						if (list != null && list.size() > 0) {
							// 服务器上的新历史记录更多
							if (list.get(0).getMsgid() > maxID) {
								listHistoryMaintenance.clear();
								pageNo = 1;
								for (AlertMessage m : list) {
									listHistoryMaintenance.add(m);
									setMaxAndMin(m);
								}
								messageCenterAdapter.notifyDataSetChanged();
							}
						} else {
							// 如果没有获取到更多数据，应该显示无数据提示
							tips.setVisibility(View.VISIBLE);
							haveMore = false;
						}
						// Runs on every success so the pull indicator stops even when nothing
						// changed.
						listView.onRefreshComplete();
					}
				}, refreshErrorHandler());
	}

	private int getLastID() {
		// An empty list gives Integer.MAX_VALUE, so every item of the next page passes the filter
		// in loadOld.
		return listHistoryMaintenance.size() > 0 ? listHistoryMaintenance
				.get(listHistoryMaintenance.size() - 1).getMsgid()
				: Integer.MAX_VALUE;
	}

	private void loadOld() {
		AlertMessageService.listAlertMessage(pageNo + 1, type)
				.map(JsonListMapper.buildFromPage(AlertMessage.class))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<AlertMessage>>() {
					@Override
					public void call(List<AlertMessage> list) {
						if (list != null && list.size() > 0) {
							for (AlertMessage m : list) {
								// getLastID is read again after each add, so only items strictly
								// below the current tail are kept, which drops rows already shown.
								// With a tail of 50 and a page of 52, 51, 50, 49, only 49 is
								// added.
								if (m.getMsgid() < getLastID()) {
									listHistoryMaintenance.add(m);
								}
							}
						}
						if (list == null || list.size() == 0) {
							ToastUtil.show(getActivity(), "没有更多内容了！");
						} else {
							messageCenterAdapter.notifyDataSetChanged();
							// The page counter advances whenever the server returned a page.
							pageNo++;
						}
						listView.onRefreshComplete();
					}
				}, refreshErrorHandler());
	}
	
	/**
	 * Both pull loaders use this, so a failed request still ends the refresh animation before the
	 * error is passed to the quiet handler.
	 */
	private Action1<Throwable> refreshErrorHandler() {
		return new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				listView.onRefreshComplete();
				QuietExceptionHandler.getInstance().call(e);
			}
		};
	}

	/**
	 * maxID and minID only widen, and neither loader resets them, so after a reload they still
	 * hold the extremes of every id seen.
	 */
	private void setMaxAndMin(AlertMessage m){
		if(m.getMsgid() > maxID){
			maxID = m.getMsgid();
		}
		if(m.getMsgid() < minID){
			minID = m.getMsgid();
		}
	}

	/**
	 * 消息删除刷新列表
	 */
	public void onEventMainThread(MessageDeleteEvent event) {
		int resultCode = event.getResultCode();
		// 删除成功刷新列表
		if (resultCode == 0) {
			queryList();
		}
	}

	/**
	 * 重新进行服务器查询
	 */
	private void queryList() {
		// Unlike loadNew, a non-null page one replaces the list even when it is empty, and the
		// empty-state tip follows its size; errors go straight to the quiet handler.
		AlertMessageService.listAlertMessage(1, type)
				.map(JsonListMapper.buildFromPage(AlertMessage.class))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<AlertMessage>>() {
					@Override
					public void call(List<AlertMessage> list) {
						if (list != null) {
							listHistoryMaintenance.clear();
							pageNo = 1;
							for (AlertMessage m : list) {
								listHistoryMaintenance.add(m);
								setMaxAndMin(m);
							}
							messageCenterAdapter.notifyDataSetChanged();

							if (list.size() == 0) {
								tips.setVisibility(View.VISIBLE);
							} else {
								tips.setVisibility(View.GONE);
							}
						}
					}
				}, QuietExceptionHandler.getInstance());
	}
}
