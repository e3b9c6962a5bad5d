/*
 * Shows a vehicle's trip history per local calendar day and replays a chosen trip on a map. Trip
 * lists come from tripContext queries and feed updateTripList; daily totals travel through
 * mHandler, where LOAD_TRIPDAY starts getTripDayData and LOAD_TRIPDAY_OK stores the TripDay in the
 * adapter. By default the list shows today and yesterday under two summary rows; the date picker
 * and arrows switch to one day. Tapping a trip loads its GPS fixes into locations, updateMapView
 * draws them and flips to the map, and a worker thread moves a marker along the route in small
 * interpolated steps.
 */
package com.fentalix.sirui.ui.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.animation.AnimationFactory;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.GPSLocation;
import com.brivino.sirui.model.entity.portal.Trip;
import com.brivino.sirui.model.entity.portal.TripDay;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆历史轨迹
 * 
 */
public class TrackActivity extends BaseActivity implements OnClickListener {
	private ViewAnimator flipAnimator;
	private Button buttonBack;

	private LinearLayout trackListLayout;
	private ListView trackListView;
	/**
	 * Package-private so AppendTripsHandler can end the refresh animation after it appends a page.
	 */
	PullToRefreshListView trackPulllistview;
	private ViewGroup trackDetailLayout;
	private TrackListAdapter trackListAdapter;
	private Vehicle currentVehicle;
	private IViewContext<Trip, IEntityService<Trip>> tripContext = VF.get(Trip.class);
	private IViewContext<TripDay, IEntityService<TripDay>> tripDayContext = VF.get(TripDay.class);
	private IViewContext<GPSLocation, IEntityService<GPSLocation>> gpsContext = VF.get(GPSLocation.class);
	/**
	 * Page size for both the trip query and the GPS point query, so one request returns up to 1000
	 * items.
	 */
	int GPSPointSIZE = 1000;

	private ViewGroup buttonSelectDate;
	private TextView textDate;
	/**
	 * Day being shown; it starts as now. The date picker and arrow buttons replace it, and
	 * deleteTrip resets it to now in two-day mode.
	 */
	private Date selectedDate = new Date();
	/**
	 * Chooses the adapter layout: true gives today plus yesterday with two summary rows, false
	 * gives one summary row for selectedDate.
	 */
	private boolean needShowTwoDays = true;//是否需要显示两天的数据
	private ImageView iv_pre;
	private ImageView iv_next;

	Bundle savedInstanceState;
	private static final String TAG = "TracmeActivity";
	private static final int TIME_INTERVAL = 1;// 时间间隔，单位ms
	/**
	 * With one step per TIME_INTERVAL, a segment 0.001 degrees long is crossed in about 100 steps,
	 * each followed by a sleep of at least that interval.
	 */
	private static final double DISTANCE = 0.00001;// 每步移动的距离（度）
	int totalPage = 0;

	MarkerOptions markerOptions;
	Thread moveThread;
	OverlayOptions op;
	/**
	 * Decides what pull-to-refresh reloads: both days while true, only selectedDate once a date
	 * control has been used.
	 */
	boolean isDefault = true;// 是否为默认显示（今天和昨天）

	/**
	 * Message codes for mHandler: LOAD_TRIPDAY carries a yyyy-MM-dd string to fetch,
	 * LOAD_TRIPDAY_OK carries the fetched TripDay.
	 */
	private final int LOAD_TRIPDAY = 1;
	private final int LOAD_TRIPDAY_OK = 2;
	private ListView trackListViewYesterday;
	private PullToRefreshListView trackPullListViewYesterday;
	private View headerView = null;

	/**
	 * Baidu map view, inflated once by showBmapView; null until then, which the lifecycle methods
	 * check before forwarding.
	 */
	MapView bMapView;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					try {
						LatLng latLng = (LatLng) msg.obj;
						if (!isBMap) {
							GPSLocation first = locations.get(0);
							GPSLocation last = locations.get(locations.size() - 1);
							double centerLat = (first.getLat() + last.getLat()) / 2;
							double centerLng = (first.getLng() + last.getLng()) / 2;
						}
					} catch (Exception e) {
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.savedInstanceState = savedInstanceState;

		setContentLayout(R.layout.activity_track);
		// currentVehicle is read later by the row builders for the OBD and precise-fuel flags, so
		// it must be set before the adapter renders.
		currentVehicle = getCurrentVehicle();

		initView();

		// The provider is fixed to the Baidu map here, so showBmapView runs and the AMap fields
		// stay null unless showAmapView is called.
		isBMap = true;
		// layout_map must be found before either show method runs, since both put their inflated
		// map into it.
		layout_map = (ViewGroup) trackDetailLayout.findViewById(R.id.layout_map);

		if (isBMap) {
			showBmapView();
		} else {
			showAmapView();
		}

		// Queries run only for a logged-in user; today is requested before yesterday, and a
		// missing network only produces a toast after the requests are issued.
		if (isLogin()) {
			todayInitEmData();

			yesterdayInitEmData();

			if(!NetworkUtil.isNetworkAvailable()){
				SRToast.makeText("网络连接异常，请检查网络");
			}
		}
	}

	/**
	 *  昨天初始化
	 */
	private void yesterdayInitEmData() {
		//先更新昨天的
		Calendar calendar = Calendar.getInstance();
		// Yesterday is derived from selectedDate by subtracting one calendar day, so a change of
		// month or year is handled by Calendar.
		calendar.setTime(selectedDate);
		calendar.add(Calendar.DATE, -1);
		queryTripList(calendar.getTime(), false);

		//请求tripday
		Message msg1 = new Message();
		// Totals for that day are requested through mHandler one second later, keyed by the same
		// yyyy-MM-dd text the adapter's summary rows look up.
		msg1.obj = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		msg1.what = LOAD_TRIPDAY;
		mHandler.sendMessageDelayed(msg1,1000);

		// queryTripList just wrote yesterday's date into textDate, so the header is set back to
		// selectedDate.
		textDate.setText(new SimpleDateFormat("yyyy年MM月dd日").format(selectedDate));

		// Passing an empty list through updateTripList with isAdd true clears yesterday's list and
		// creates the adapter if needed, so the summary rows can render with placeholder totals.
		initEmptyData(calendar.getTime());
	}

	private void todayInitEmData() {
		// Today's trips first; the response replaces the today list through updateTripList with
		// isAdd false.
		queryTripList(selectedDate, false);

		Message msg = new Message();
		msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
		msg.what = LOAD_TRIPDAY;//获取tripDay数据
		mHandler.sendMessageDelayed(msg, 1000);

		// With isAdd true and today's date this appends nothing but makes sure the adapter exists
		// and is bound to the list.
		initEmptyData(selectedDate);
	}

	/**
	 *  初始化空数据
	 */
	private void initEmptyData(Date date) {
		List<Trip> emptyList = new ArrayList<>();//创建空数据
		updateTripList(emptyList, true,date);
	}

	/**
	 * 初始化高德地图
	 */
	private void showAmapView() {
		// Each call inflates a fresh AMap view and replaces whatever layout_map held; the map view
		// receives the saved state kept by onCreate.
		View view = getLayoutInflater().inflate(R.layout.view_amap, null);
		mMapView = (com.amap.api.maps2d.MapView) view.findViewById(R.id.mapView);
		layout_map.removeAllViews();
		layout_map.addView(view);
		mMapView.onCreate(savedInstanceState);// 此方法必须调用
		initAmap();
	};

	/**
	 * 初始化高德地图
	 */
	private void initAmap() {
		// Only the zoom buttons are hidden; other AMap UI settings keep their defaults.
		mAMap = mMapView.getMap();
		mUiSettings = mAMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);
	}
	private com.amap.api.maps2d.MapView mMapView;
	private AMap mAMap;
	private UiSettings mUiSettings;
	private com.amap.api.maps2d.model.Marker mMoveMarker;
	private ViewGroup layout_map;

	/**
	 * 初始化百度地图
	 */
	private void showBmapView() {
		// Guarded by the null check, so repeated calls from updateMapView reuse the same view and
		// map instead of inflating again.
		if (bMapView == null) {
			View bView = getLayoutInflater().inflate(R.layout.view_bmap,
					null);
			bMapView = (com.baidu.mapapi.map.MapView) bView.findViewById(R.id.bmapView);
			layout_map.removeAllViews();
			layout_map.addView(bView);
			initBmap();
		}

	}

	/**
	 * 初始化百度地图
	 */
	private void initBmap() {
		// Rotation and overlook gestures and the compass are disabled; when getMap returns null
		// nothing is configured and mBaiduMap stays null.
		mBaiduMap = bMapView.getMap();
		if (mBaiduMap != null) {
			mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
			mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
			mBaiduMap.getUiSettings().setCompassEnabled(false);
		}
	}

	private BaiduMap mBaiduMap = null;
	private boolean isBMap = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled: on the map it returns to the list, otherwise
		// it finishes; returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isInMap) {
				backToList();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each map view is forwarded the lifecycle only if it was created, since normally only one
		// provider is inflated.
		if (mMapView != null) {
			mMapView.onResume();
		}
		if (bMapView != null) {
			bMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
		if (bMapView != null) {
			bMapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The playback thread is interrupted before the maps are cleared and destroyed; an
		// interrupt during its sleep or wait ends that thread.
		if (moveThread != null) {
			try {
				moveThread.interrupt();
				moveThread = null;
			} catch (Exception e) {
			}
		}
		if (mAMap != null) {
			mAMap.clear();
		}
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (bMapView != null) {
			bMapView.onDestroy();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only the AMap view receives low-memory and saved-state callbacks; the Baidu view gets
		// resume, pause and destroy.
		if (mMapView != null) {
			mMapView.onLowMemory();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	/**
	 * Binds views and listeners; it must run before any query because queryTripList writes into
	 * textDate and updateTripList needs trackListView.
	 */
	private void initView() {
		initTitle("历史轨迹");
		buttonBack = (Button) findViewById(R.id.buttonBack);
		trackListLayout = (LinearLayout) findViewById(R.id.trackListLayout);

		buttonSelectDate = (ViewGroup) trackListLayout.findViewById(R.id.buttonSelectDate);
		buttonSelectDate.setOnClickListener(this);
		textDate = (TextView) trackListLayout.findViewById(R.id.textDate);

		trackPulllistview = (PullToRefreshListView) trackListLayout.findViewById(R.id.trackListView);
		// The adapter is set on the inner ListView, not on the pull-to-refresh wrapper.
		trackListView = trackPulllistview.getRefreshableView();

		trackDetailLayout = (ViewGroup) findViewById(R.id.trackDetailLayout);
		// The close button in the detail view is hidden, and its click listener below does
		// nothing.
		trackDetailLayout.findViewById(R.id.buttonClose).setVisibility(View.GONE);
		flipAnimator = (ViewAnimator) findViewById(R.id.viewFlipper);

		iv_pre = (ImageView)findViewById(R.id.iv_pre);
		iv_next = (ImageView)findViewById(R.id.iv_next);
		iv_pre.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		// Both pull directions reload the same days: today and yesterday while isDefault is true,
		// otherwise only selectedDate.
		trackPulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// isDefault rather than needShowTwoDays picks the days here; the date controls
				// clear both flags together.
				if(isDefault) {
					queryTripList(selectedDate, false);

					Message msg = new Message();
					msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
					msg.what = LOAD_TRIPDAY;//获取tripDay数据
					mHandler.sendMessageDelayed(msg, 1000);

					//再更新昨天的
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DATE, -1);
					queryTripList(calendar.getTime(), false);
					//请求tripday
					Message msg1 = new Message();
					msg1.obj = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
					msg1.what = LOAD_TRIPDAY;
					mHandler.sendMessageDelayed(msg1,1000);
					// Yesterday's query overwrote textDate, so the header is restored to
					// selectedDate.
					textDate.setText(new SimpleDateFormat("yyyy年MM月dd日").format(selectedDate));
				}else{
					queryTripList(selectedDate, false);
					//请求tripday
					Message msg = new Message();
					msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
					msg.what = LOAD_TRIPDAY;
					mHandler.sendMessageDelayed(msg,1000);
				}

				// The indicator is also closed after 30 seconds, so it stops even if no page
				// callback arrives.
				new Handler().postDelayed(new Runnable() {//TODO 这里的时间是否需要优化
					@Override
					public void run() {
						trackPulllistview.onRefreshComplete();
					}
				}, 30000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				if(isDefault) {
					// Pull-up issues the same day queries as pull-down, with isNext set to true.
					queryTripList(selectedDate, true);

					Message msg = new Message();
					msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
					msg.what = LOAD_TRIPDAY;//获取tripDay数据
					mHandler.sendMessageDelayed(msg, 1000);

					//再更新昨天的
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DATE, -1);
					queryTripList(calendar.getTime(), true);

					//请求tripday
					Message msg1 = new Message();
					msg1.obj = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
					msg1.what = LOAD_TRIPDAY;
					mHandler.sendMessageDelayed(msg1,1000);

					textDate.setText(new SimpleDateFormat("yyyy年MM月dd日").format(selectedDate));
				}else{
					queryTripList(selectedDate, true);
					String s = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
					Log.d("tracking",""+s);
					//请求tripday
					Message msg = new Message();
					msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
					msg.what = LOAD_TRIPDAY;
					mHandler.sendMessageDelayed(msg,1000);
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						trackPulllistview.onRefreshComplete();
					}
				}, 30000);

			}
		});

		trackDetailLayout.findViewById(R.id.buttonClose).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// One button toggles playback: while isMoveing it pauses, otherwise it starts or resumes
		// from currentIndex with the fixes loaded by queryTripGPSPoints.
		trackDetailLayout.findViewById(R.id.buttonPlayBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isMoveing) {
					pauseBackTrack();// 暂停回放轨迹
					LogUtils.e("zm---正在回放轨迹");
				} else {
					LogUtils.e("zm---点击回放轨迹");
					playBackTrack(locations);// 开始回放轨迹
				}
			}
		});
	}
	
	// 是否在移动
	private boolean isMoveing = false;

	/**
	 * Pausing only clears isMoveing and swaps the icon; the worker thread sees the flag after its
	 * next sleep and waits.
	 */
	private void pauseBackTrack() {
		isMoveing = false;
		trackDetailLayout.findViewById(R.id.buttonPlayBack).setBackgroundResource(R.drawable.icon_trip_start_change);
	}

	private void playBackTrack(List<GPSLocation> locations) {
		// Nothing happens without loaded fixes, so the button does nothing until a trip with GPS
		// data has been opened.
		if (locations == null || locations.size() <= 0) {
			return;
		}
		// The moving marker is created at the first fix only when none exists; reflushView nulls
		// it when another trip is opened, so a new one is added to the redrawn map.
		isMoveing = true;
		trackDetailLayout.findViewById(R.id.buttonPlayBack).setBackgroundResource(R.drawable.icon_trip_end_change);
		// 如果marker在地图上没显示就先显示他
		if (isBMap) {
			if (bMapMarker == null) {
				op = new com.baidu.mapapi.map.MarkerOptions()
						.position(buildBMapLatLng(locations.get(0)))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.track_car_icon_change));
				// addOverlay returns the general overlay type, cast to Marker so the worker can
				// move and rotate it.
				bMapMarker = (Marker) mBaiduMap.addOverlay(op);
			}
		} else {
			if (mMoveMarker == null) {
				markerOptions = new MarkerOptions();
				markerOptions.anchor(0.5f, 0.5f);
				markerOptions.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromResource(R.drawable.track_car_icon_change));
				markerOptions.position(buildAMapLatLng(locations.get(0)));
				mMoveMarker = mAMap.addMarker(markerOptions);
				mMoveMarker.setRotateAngle((float)getAngle(0));
			}
		}
		moveLooper();
	}

	/**
	 * Converts a raw GPS fix from the COMMON coordinate type into Baidu map coordinates, with a
	 * fresh converter for each point.
	 */
	com.baidu.mapapi.model.LatLng buildBMapLatLng(GPSLocation location) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);
		converter.coord(new com.baidu.mapapi.model.LatLng(location.getLat(), location.getLng()));
		return converter.convert();
	}

	/**
	 * Same conversion for an AMap LatLng, used for the interpolated positions in moveLooper.
	 */
	com.baidu.mapapi.model.LatLng buildBMapLatLng(LatLng location) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);
		converter.coord(new com.baidu.mapapi.model.LatLng(location.latitude, location.longitude));
		return converter.convert();
	}

	/**
	 * AMap uses the GPS latitude and longitude unchanged.
	 */
	LatLng buildAMapLatLng(GPSLocation location) {
		return new LatLng(location.getLat(), location.getLng());
	}

	// // 移动的点
	private Marker bMapMarker;
	// 记录移动的点的坐标
	private List<GPSLocation> locations;
	// 当前移动的到第index个点
	int currentIndex = 0;

	/**
	 * Any previous playback thread is interrupted first; because the new thread starts at
	 * currentIndex, pause followed by play ends the waiting thread and continues from the last
	 * reached segment.
	 */
	public void moveLooper() {
		if (moveThread != null) {
			moveThread.interrupt();
		}
		moveThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Walks segment i to i+1; with fewer than two fixes the loop body never runs
					// and playback finishes at once.
					for (int i = currentIndex; i < locations.size() - 1; i++) {
						Log.d("111111", currentIndex + "begin");
						final GPSLocation startPoint = locations.get(i);
						final GPSLocation endPoint = locations.get(i + 1);

						if(isBMap){
							final com.baidu.mapapi.model.LatLng startPos = buildBMapLatLng(startPoint);
							// The marker first snaps to the segment start, posted to the map view
							// so the change runs on the UI thread.
							bMapView.post(new Runnable() {
								@Override
								public void run() {
									if(bMapMarker != null){
										bMapMarker.setPosition(startPos);
										// The rotation is 360 minus the fix's direction, e.g.
										// direction 90 gives 270.
										bMapMarker.setRotate(360 - startPoint.getDirection());
									}
								}
							});
						}else{
							final LatLng latLng = buildAMapLatLng(startPoint);
							mMapView.post(new Runnable() {
								@Override
								public void run() {
									if(mMoveMarker != null){
										mMoveMarker.setPosition(latLng);
										mMoveMarker.setRotateAngle(360 - startPoint.getDirection());
									}
								}
							});
						}

						// 控制每次位移生成一个点(所以速度是一样的)
						double slope = getSlope(startPoint, endPoint);
						// 是不是正向的标示（向上设为正向）
						boolean isReverse = (startPoint.getLat() > endPoint.getLat());

						double intercept = getInterception(slope, startPoint);

						// The step is negated for northward segments so that j - xMoveDistance
						// increases latitude; for southward ones it decreases it.
						double xMoveDistance = isReverse ? getXMoveDistance(slope) :
								-1 * getXMoveDistance(slope);

						com.baidu.mapapi.model.LatLng markpos;
						// Latitude is stepped from start toward end: northward while j <= end
						// latitude, southward while j > end latitude. Segments whose two latitudes
						// are equal get no interpolated steps, and the marker jumps to the next
						// segment's start.
						for (double j = startPoint.getLat(); !((j > endPoint
								.getLat()) ^ isReverse) && (startPoint.getLat() != endPoint.getLat());
							 j = j - xMoveDistance) {
							final LatLng latLng;
							
							// Longitude comes from the line lat = slope * lng + intercept; e.g.
							// slope 2, intercept 10 and j 30 give 10. A vertical segment (slope
							// MAX_VALUE) keeps the start longitude.
							if (slope != Double.MAX_VALUE) {
								latLng = new LatLng(j,(j-intercept)/slope);
							} else {
								latLng = new LatLng(j,startPoint.getLng());
							}
							if(isBMap){
								markpos = buildBMapLatLng(latLng);
								final com.baidu.mapapi.model.LatLng latLngFinal = markpos;
								// Each step posts its position with a 1 ms delay; the start-point
								// post above was queued first on the same view.
								bMapView.postDelayed(new Runnable() {
									@Override
									public void run() {
										if(bMapMarker != null){
											bMapMarker.setPosition(latLngFinal);
											bMapMarker.setRotate(360 - startPoint.getDirection());
										}
									}
								},1);
							}else{
								final LatLng aMapPos2 = latLng;
								mMapView.postDelayed(new Runnable() {
									@Override
									public void run() {
										if(aMapPos2 != null && mMoveMarker != null){
											mMoveMarker.setPosition(aMapPos2);
											mMoveMarker.setRotateAngle(360 - startPoint.getDirection());
										}
									}
								},1);
							}
							new Message();
							try {
								Thread.sleep(TIME_INTERVAL);
								// A pause is seen here, after the sleep: the thread blocks on the
								// Runnable's own monitor, and an interrupt from a new playback,
								// backToList, an item tap or onDestroy ends the thread by
								// returning.
								if(!isMoveing) {
									synchronized (this) {
										wait();
									}
								}
							} catch (InterruptedException e) {
								return;
							}
							// currentIndex records the next segment to start from, so a restart
							// after a pause resumes there instead of at the first fix.
							currentIndex = i + 1;
						}
					}
					// Reaching here means every segment was walked: the button returns to the play
					// icon, and the thread and index are reset so the next play starts at the
					// first fix.
					isMoveing = false;
					if(!isMoveing){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								trackDetailLayout.findViewById(R.id.buttonPlayBack).setBackgroundResource(R.drawable.icon_trip_start_change);
							}
						});
					}
					LogUtils.e("zm---走完了,,,,");
					moveThread = null;
					currentIndex = 0;
				} catch (Exception e) {

				}
			}
		});
		moveThread.start();
	}

	/**
	 * 获得每次需要移动的纬度
	 * @param slope
	 * @return
	 */
	private double getXMoveDistance(double slope) {
		// For slope s the latitude share of a step DISTANCE long along the line is DISTANCE * |s|
		// / sqrt(1 + s^2); e.g. s = 1 gives about 0.00000707 degrees, and a vertical segment uses
		// the full DISTANCE.
		if (slope == Double.MAX_VALUE) {
			return DISTANCE;
		}
		return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
	}

	/**
	 * 计算第index和index+1个点的角度，index+1越界时抛出异常
	 *
	 * @param index
	 * @return
	 */
	private double getAngle(int index) {
		if ((index + 1) >= locations.size()) {
			throw new RuntimeException("index out of bonds");
		}
		GPSLocation startPoint = locations.get(index);
		GPSLocation endPoint = locations.get(index + 1);
		return getAngle(startPoint, endPoint);
	}

	/**
	 * 根据点和斜率算出角度
	 */
	private double getAngle(GPSLocation fromPoint, GPSLocation toPoint) {
		// Vertical segments map to 0 when heading north and 180 when heading south.
		double slope = getSlope(fromPoint, toPoint);
		if (slope == Double.MAX_VALUE) {
			if (toPoint.getLat() > fromPoint.getLat()) {
				return 0;
			} else {
				return 180;
			}
		}
		float deltAngle = 0;
		// dLat * slope equals dLat^2 / dLng, so it is negative exactly when longitude decreases,
		// and westward segments get 180 added. Example: slope 1 heading east gives 45 + 0 - 90 =
		// -45, heading west gives 45 + 180 - 90 = 135.
		if ((toPoint.getLat() - fromPoint.getLat()) * slope < 0) {
			deltAngle = 180;
		}
		return 180 * (Math.atan(slope) / Math.PI)+ deltAngle - 90;
	}

	/**
	 * 算出截距(给定坐标点和斜率)
	 * = 纬度 - 经度 x 斜率
	 * @return	截距
	 */
	private double getInterception(double slope, GPSLocation point) {
		// For the MAX_VALUE slope of a vertical segment moveLooper does not use this result; it
		// keeps the start longitude instead.
		double interception = point.getLat() - point.getLng() * slope;
		return interception;
	}

	/**
	 * 算这两点的斜率
	 * @param fromPoint 起始点
	 * @param toPoint	终点
	 * @return 斜率
	 */
	private double getSlope(GPSLocation fromPoint, GPSLocation toPoint) {
		// Equal longitudes would divide by zero, so Double.MAX_VALUE marks a vertical segment and
		// callers test for exactly that value; equal latitudes give slope 0.
		if (toPoint.getLng() == fromPoint.getLng()) {
			return Double.MAX_VALUE;
		}
		return (toPoint.getLat() - fromPoint.getLat())
				/ (toPoint.getLng() - fromPoint.getLng());
	}

	/**
	 * 查询历史轨迹
	 */
	private void queryTripList(Date date, boolean isNext) {
		// The header shows the queried date, which in two-day mode is yesterday on the second
		// call; callers set it back afterwards.
		textDate.setText(new SimpleDateFormat("yyyy年MM月dd日").format(date));
		// The local day from 00:00:00 to 23:59:59 is converted to UTC text by CommonUtil before
		// being sent as the query range.
		String startTime = new SimpleDateFormat("yyyy-MM-dd").format(date)
				+ " 00:00:00";
		String endTime = new SimpleDateFormat("yyyy-MM-dd").format(date)
				+ " 23:59:59";
		startTime = CommonUtil.changeLocalToUTC(startTime);
		endTime = CommonUtil.changeLocalToUTC(endTime);

		// These fields are written onto the shared tripContext entity before each request.
		tripContext.getPage().setPageSize(GPSPointSIZE);
		tripContext.getEntity().setVehicleID(getVehicleID());
		tripContext.getEntity().setStartTime(startTime);
		tripContext.getEntity().setEndTime(endTime);

		if (isNext && totalPage > 1) {

		}
		// The page callback replaces the queried day's list (isAdd false), ends the refresh,
		// stores the page count and dismisses a progress dialog.
		tripContext.asynQuery(tripContext.getEntity(), new AlertHandler<Trip>() {

			@Override
			public void onBusinessSuccess(Trip entity) throws Exception {
			}

			@Override
			public void onBusinessSuccessPage(PageResult<Trip> entity)
					throws Exception {
				HTTPUtil.dismissProgressDialog();
				updateTripList(entity.getEntityList(), false,date);
				trackPulllistview.onRefreshComplete();
				totalPage = entity.getTotalPage();
			}
		});
	}

	/**
	 * 查询历史轨迹GPS点
	 */
	private void queryTripGPSPoints(final Trip tripInfo) {
		// Fetches up to GPSPointSIZE fixes of the tapped trip behind a progress dialog; each
		// outcome dismisses it.
		gpsContext.getEntity().setTripID(tripInfo.getTripID());
		HTTPUtil.showProgressDialog("正在查询，请稍候...");
		gpsContext.asynQuery(GPSPointSIZE, gpsContext.getEntity(),
				new BackgroundHandler<GPSLocation>() {

					@Override
					public void onBusinessSuccess(GPSLocation entity)
							throws Exception {
						// A single-entity reply is treated as no usable track.
						HTTPUtil.dismissProgressDialog();
						showToast("该时间段内无有效轨迹");
					}

					@Override
					public void onBusinessSuccessPage(
							PageResult<GPSLocation> entity) throws Exception {
						if (entity.getEntityList().size() <= 0) {
							showToast("该时间段内无有效轨迹");
							HTTPUtil.dismissProgressDialog();
						} else {
							// The fixes are kept in the locations field, which playback and the
							// angle calculations read.
							locations = entity.getEntityList();
							Log.d("55555",locations.toString());
							updateMapView(tripInfo, entity.getEntityList());
							HTTPUtil.dismissProgressDialog();
						}
					}
				});
	}

	/**
	 * 从任务列表移除任务
	 */
	private void deleteTrip(final Trip tripInfo) {
		// Both success callbacks do the same: drop the trip from the adapter, then reload the
		// daily totals that the summary rows show.
		tripContext.getService().asynDelete(tripInfo, new AlertHandler<Trip>() {

			@Override
			public void onBusinessSuccess(Trip entity) throws Exception {
				trackListAdapter.deleteData(tripInfo);
				trackListAdapter.notifyDataSetChanged();
				showToast("轨迹删除成功");

				if(needShowTwoDays){
					//今天更新
					selectedDate = new Date();
					Message msg = new Message();
					msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
					msg.what = LOAD_TRIPDAY;
					mHandler.sendMessage(msg);

					//昨天更新
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DATE, -1);
					Message msg1 = new Message();
					msg1.obj = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
					msg1.what = LOAD_TRIPDAY;
					mHandler.sendMessage(msg1);
				}else{
					//只更新一天
					Message msg = new Message();
					msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
					msg.what = LOAD_TRIPDAY;
					mHandler.sendMessage(msg);
				}


			}

			@Override
			public void onBusinessSuccessPage(PageResult<Trip> entity)
					throws Exception {

				trackListAdapter.deleteData(tripInfo);
				trackListAdapter.notifyDataSetChanged();
				showToast("轨迹删除成功");

				if(needShowTwoDays){
					//今天数据更新
					selectedDate = new Date();
					Message msg = new Message();
					msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
					msg.what = LOAD_TRIPDAY;
					mHandler.sendMessage(msg);

					//昨天数据更新
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(selectedDate);
					calendar.add(Calendar.DATE, -1);
					Message msg1 = new Message();
					msg1.obj = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
					msg1.what = LOAD_TRIPDAY;
					mHandler.sendMessage(msg1);
				}else{
					Message msg = new Message();
					msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
					msg.what = LOAD_TRIPDAY;
					mHandler.sendMessage(msg);
				}

			}
		});
	}

	/** Flips from the map back to the list and rebinds the title back button to finish. */
	private void backToList() {
		// Flips back with a 100 ms animation and rebinds the title back button to finish, so a
		// second press leaves the screen.
		AnimationFactory.flipTransition(flipAnimator,
				AnimationFactory.FlipDirection.LEFT_RIGHT, 100);
		isInMap = false;
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The route data and overlays are reset only when a playback thread exists; reflushInit
		// runs its steps in order, and an exception ends the remaining steps without being
		// reported.
		if (moveThread != null) {
			try {
				moveThread.interrupt();
				moveThread = null;
				reflushInit();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Given one trip's fixes, fills the detail header from the Trip, draws the route, flips to the
	 * map and fits the camera.
	 */
	private void updateMapView(final Trip tripInfo, final List<GPSLocation> locations) {
		isInMap = true;
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToList();
			}
		});

		if (locations == null || locations.size() <= 0) {
			return;
		}
		LinearLayout trackDetail = (LinearLayout) trackDetailLayout.findViewById(R.id.trackItem);
		showListItemOil(trackDetail);
		((TextView) trackDetail.findViewById(R.id.textNumber)).setText(" ");
		// Times are converted from UTC, then characters 11 to 15 are shown, which is the HH:mm
		// part when the text reads yyyy-MM-dd HH:mm:ss.
		String startTime = CommonUtil.changeUTCToLocal(tripInfo.getStartTime());
		String endTime = CommonUtil.changeUTCToLocal(tripInfo.getEndTime());
		((TextView) trackDetail.findViewById(R.id.textTimeStart)).setText(startTime.substring(11, 16));
		((TextView) trackDetail.findViewById(R.id.textTimeEnd)).setText(endTime.substring(11, 16));
		((TextView) trackDetail.findViewById(R.id.textTotalFuel)).setText(String.format("%.1f升", tripInfo.getFuelCons()));
		((TextView) trackDetail.findViewById(R.id.textAvgFuel)).setText(String.format("%.1f升/百公里", tripInfo.getAvgFuelCons()));
		String totalMileage;
		// Mileage below 1 km is shown in metres, e.g. 0.35 becomes 350米; otherwise one decimal in
		// kilometres.
		if (tripInfo.getMileage() < 1) {
			totalMileage = String.format("%.0f米", (tripInfo.getMileage() * 1000));
		} else {
			totalMileage = String.format("%.1f公里", tripInfo.getMileage());
		}
		((TextView) trackDetail.findViewById(R.id.textMileage)).setText(totalMileage);

		if (isBMap) {
			// showBmapView reuses the existing view, and clear removes the previous trip's route
			// and markers, including the playback marker.
			showBmapView();
			mBaiduMap.clear();

			List<com.baidu.mapapi.model.LatLng> points = new ArrayList<>();
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.COMMON);	// 设置源坐标类型
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// Each fix is converted to Baidu coordinates and added both to the polyline points and
			// to the bounds builder.
			for (GPSLocation point: locations) {
				converter.coord(new com.baidu.mapapi.model.LatLng(point.getLat(), point.getLng()));
				com.baidu.mapapi.model.LatLng location = converter.convert();
				points.add(location);// 组装成点集合
				builder.include(location);
			}
			// The polyline is drawn only with at least two points; start and end markers are
			// always added, on the same spot when there is one fix.
			if (points.size() > 1) {// 添加覆盖物点(折线)
				OverlayOptions ooPolyline = new PolylineOptions().width(10).color(Color.RED).points(points);
				mBaiduMap.addOverlay(ooPolyline);
			}
			com.baidu.mapapi.model.LatLng startPoint = points.get(0);
			com.baidu.mapapi.model.LatLng endPoint = points.get(points.size() - 1);
			mBaiduMap.addOverlay(new com.baidu.mapapi.map.MarkerOptions().position(startPoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_trip_start)));
			mBaiduMap.addOverlay(new com.baidu.mapapi.map.MarkerOptions().position(endPoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_trip_stop)));

			final LatLngBounds latlngBounds = builder.build();	// 获取包含所有点的范围
			AnimationFactory.flipTransition(flipAnimator, AnimationFactory.FlipDirection.RIGHT_LEFT, 100);
			// The fit uses the map view's width and height, so before the first load it is
			// deferred to onMapLoaded, which also sets bMapLoaded for later trips.
			if (!bMapLoaded) {
				mBaiduMap.setOnMapLoadedCallback(new  BaiduMap.OnMapLoadedCallback() { // 地图加载完毕
							@Override
							public void onMapLoaded() {
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, bMapView.getWidth(), bMapView.getHeight());
								mBaiduMap.animateMapStatus(u);
								bMapLoaded = true;
							}
						});
			} else {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, bMapView.getWidth(), bMapView.getHeight());
				mBaiduMap.animateMapStatus(u);
			}
		} else {
			// The route goes into one red polyline, and a PoiOverlay of the start and end fixes
			// zooms the camera to span both.
			mAMap.clear();
			com.amap.api.maps2d.model.PolylineOptions options = new com.amap.api.maps2d.model.PolylineOptions().width(10).color(Color.RED);
			com.amap.api.maps2d.model.LatLngBounds.Builder boundsBuilder = new com.amap.api.maps2d.model.LatLngBounds.Builder();
			for (GPSLocation point: locations) {
				options.add(new LatLng(point.getLat(), point.getLng()));
				boundsBuilder.include(new LatLng(point.getLat(), point.getLng()));
			}
			final GPSLocation startPoint = locations.get(0);
			GPSLocation endPoint = locations.get(locations.size() - 1);
			List<PoiItem> markers = new ArrayList<>();
			markers.add(new PoiItem("", new LatLonPoint(startPoint.getLat() ,startPoint.getLng()), "", ""));
			markers.add(new PoiItem("", new LatLonPoint(endPoint.getLat() ,endPoint.getLng()), "", ""));
			PoiOverlay overlay = new PoiOverlay(mAMap, markers);
			overlay.addToMap();
			overlay.zoomToSpan();
			mAMap.addPolyline(options);
			mAMap.addMarker(new MarkerOptions()
					.position(new LatLng(startPoint.getLat(), startPoint.getLng()))
					.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_trip_start))
					.draggable(false));
			mAMap.addMarker(new MarkerOptions()
					.position(new LatLng(endPoint.getLat(), endPoint.getLng()))
					.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_trip_stop))
					.draggable(false));
			AnimationFactory.flipTransition(flipAnimator, AnimationFactory.FlipDirection.RIGHT_LEFT, 100);

			// After 150 ms a trip with a single fix is centred on it at zoom level 15; longer
			// trips keep the span set by the overlay.
			new android.os.Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (locations.size() == 1) {
						CameraUpdate newLoc = CameraUpdateFactory.newLatLngZoom(
								new LatLng(startPoint.getLat(), startPoint.getLng()), 15);
						mAMap.animateCamera(newLoc);// 将地图展示到指定的经纬度
					}
				}
			}, 150);
		}
	}

	/**
	 * Set once the Baidu map reports loaded; updateMapView then fits the route immediately.
	 */
	boolean bMapLoaded = false;

	/**
	 * 更新历史轨迹列表
	 */
	final void updateTripList(List<Trip> listData,boolean isAdd,Date date) {
		// The adapter is created and bound to the list on the first call.
		if (trackListAdapter == null) {
			trackListAdapter = new TrackListAdapter(TrackActivity.this, new ArrayList<Trip>());
			trackListView.setAdapter(trackListAdapter);
		}

		// Replace when isAdd is false and the day is today or the single selected day; otherwise
		// append, except that yesterday's list in two-day mode is cleared first. So a page for
		// yesterday always replaces yesterday's trips, while an isAdd page for selectedDate goes
		// after the existing ones.
		if (isAdd == false && (!needShowTwoDays||isToday(date))) {
			trackListAdapter.clearData(false);
			trackListAdapter.addData(listData,false);
		}else{
			if(needShowTwoDays && (!isToday(date))){
				trackListAdapter.clearData(true);
			}
			trackListAdapter.addData(listData,isToday(date) ? false:true);
		}

	}

	/**
	 * Compares only the day-of-month field of selectedDate and date, so day 5 against day 4 is
	 * false; month and year are not compared.
	 */
	private boolean isToday(Date date) {
		return selectedDate.getDate()==date.getDate();
	}

	/**
	 * Adapter over two trip lists and per-day totals. Two-day layout: position 0 is today's
	 * summary, 1 to mlist.size() today's trips, 1 + mlist.size() yesterday's summary, then
	 * yesterday's trips. Single-day layout: position 0 is the summary and the rest are mlist.
	 */
	@SuppressLint("ResourceAsColor")
	public class TrackListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		/**
		 * Trips of today, or of selectedDate in single-day mode.
		 */
		public List<Trip> mlist;
		/**
		 * Trips of yesterday, shown only in the two-day layout.
		 */
		private List<Trip> mlistYesterday;
		TripDay entity = new TripDay();
		/**
		 * Daily totals keyed by yyyy-MM-dd; setTripDay overwrites an existing entry for the same
		 * day.
		 */
		Map<String, TripDay> tripDayMap = new HashMap<>();

		public TrackListAdapter(Context context, List<Trip> list) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mlist = list;
			mlistYesterday = new ArrayList<>();
		}

		/**
		 * Appends to the chosen list and redraws; a null yesterday list would be replaced by the
		 * given list, but the constructor always creates one.
		 */
		public void addData(List<Trip> listData,boolean isYesterday) {

			if(isYesterday){
				if(mlistYesterday == null){
					this.mlistYesterday = listData;
				}else{
					mlistYesterday.addAll(listData);
				}
			}else{
				mlist.addAll(listData);
			}

			notifyDataSetChanged();
		}

		/**
		 * Stores a day's totals under its date and redraws so the summary rows pick them up.
		 */
		public void setTripDay(TripDay entity) {
			tripDayMap.put(entity.getDate(), entity);
			notifyDataSetChanged();
		}

		/**
		 * With isYesterday false, or when yesterday's list is null, today's list is cleared
		 * instead.
		 */
		public void clearData(boolean isYesterday) {
			if(isYesterday && mlistYesterday != null){
				mlistYesterday.clear();
			}else if(mlist != null){
				mlist.clear();
			}

			notifyDataSetChanged();
		}

		/**
		 * Removes from today's list if present there, otherwise from yesterday's; matching uses
		 * Trip.equals.
		 */
		public void deleteData(Trip trip) {
			if(mlist.contains(trip)){
				mlist.remove(trip);
			}else{
				mlistYesterday.remove(trip);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// The two summary rows sit at 0 and 1 + mlist.size(); e.g. with 3 trips today,
			// yesterday's summary is at position 4.
			if(needShowTwoDays && (position == 0 || position == 1 + mlist.size())){//今天和昨天的汇总行
				LinearLayout ll = new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.CENTER);

				if(position == 0){
					// Two-day summaries key the totals by the current date and the day before, not
					// by selectedDate; a missing entry shows an empty TripDay.
					String key = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					TripDay todayEntity ;
					if (tripDayMap.containsKey(key)) {
						todayEntity = tripDayMap.get(key);
					} else {
						todayEntity = new TripDay();
					}

					LayoutInflater inflater = TrackActivity.this.getLayoutInflater();
					View todayView = inflater.inflate(R.layout.view_track_total, null);
					showTrackTotalFuelCons(todayView);
					TextView tv_day = (TextView) todayView.findViewById(R.id.tv_day);
					tv_day.setText(R.string.today);
					TextView tripTime = (TextView) todayView.findViewById(R.id.tripTime);
					tripTime.setText(longToString(todayEntity.getTripTime()));
					TextView fee = (TextView) todayView.findViewById(R.id.fee);
					fee.setText(String.format("%.1f元", todayEntity.getFee()));
					TextView avgFuelCons = (TextView) todayView.findViewById(R.id.avgFuelCons);
					avgFuelCons.setText(String.format("%.1f", todayEntity.getAvgFuelCons()));
					TextView fuelCons = (TextView) todayView.findViewById(R.id.fuelCons);
					String strFuelCons = String.format("%.1f升", todayEntity.getFuelCons());
					fuelCons.setText(strFuelCons);
					TextView mileage = (TextView) todayView.findViewById(R.id.mileage);
					String strMileage = getStrMileage(todayEntity);
					mileage.setText(strMileage);
					ll.addView(todayView);
				}else{
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date());
					calendar.add(Calendar.DATE,-1);
					String key = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
					TripDay todayEntity ;
					if (tripDayMap.containsKey(key)) {
						todayEntity = tripDayMap.get(key);
					} else {
						todayEntity = new TripDay();
					}
					LayoutInflater inflater = TrackActivity.this.getLayoutInflater();
					View yestodayView = inflater.inflate(R.layout.view_track_total, null);
					showTrackTotalFuelCons(yestodayView);
					TextView tv_day = (TextView) yestodayView.findViewById(R.id.tv_day);
					tv_day.setText(R.string.yestoday);
					TextView tripTime = (TextView) yestodayView.findViewById(R.id.tripTime);
					tripTime.setText(longToString(todayEntity.getTripTime()));
					TextView fee = (TextView) yestodayView.findViewById(R.id.fee);
					fee.setText(String.format("%.1f元", todayEntity.getFee()));
					TextView avgFuelCons = (TextView) yestodayView.findViewById(R.id.avgFuelCons);
					avgFuelCons.setText(String.format("%.1f", todayEntity.getAvgFuelCons()));
					TextView fuelCons = (TextView) yestodayView.findViewById(R.id.fuelCons);
					String strFuelCons = String.format("%.1f升", todayEntity.getFuelCons());
					fuelCons.setText(strFuelCons);
					TextView mileage = (TextView) yestodayView.findViewById(R.id.mileage);
					String strMileage = getStrMileage(todayEntity);
					mileage.setText(strMileage);
					ll.addView(yestodayView);
				}
				return ll.getRootView();

			}else if(!needShowTwoDays && position == 0){
				LinearLayout ll = new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.CENTER);

				// The single-day summary looks up selectedDate's key and hides the day label.
				String key = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
				TripDay todayEntity ;
				if (tripDayMap.containsKey(key)) {
					todayEntity = tripDayMap.get(key);
				} else {
					todayEntity = new TripDay();
				}

				LayoutInflater inflater = TrackActivity.this.getLayoutInflater();
				View todayView = inflater.inflate(R.layout.view_track_total, null);
				showTrackTotalFuelCons(todayView);
				TextView tv_day = (TextView) todayView.findViewById(R.id.tv_day);
				tv_day.setVisibility(View.GONE);
				TextView tripTime = (TextView) todayView.findViewById(R.id.tripTime);
				tripTime.setText(longToString(todayEntity.getTripTime()));
				TextView fee = (TextView) todayView.findViewById(R.id.fee);
				fee.setText(String.format("%.1f元", todayEntity.getFee()));
				TextView avgFuelCons = (TextView) todayView.findViewById(R.id.avgFuelCons);
				avgFuelCons.setText(String.format("%.1f", todayEntity.getAvgFuelCons()));
				TextView fuelCons = (TextView) todayView.findViewById(R.id.fuelCons);
				String strFuelCons = String.format("%.1f升", todayEntity.getFuelCons());
				fuelCons.setText(strFuelCons);
				TextView mileage = (TextView) todayView.findViewById(R.id.mileage);
				String strMileage = getStrMileage(todayEntity);
				mileage.setText(strMileage);
				ll.addView(todayView);

				View rootView = ll.getRootView();
				return rootView;
			}
			else {
				// Trip rows inflate a fresh view on every call; convertView is not reused.
				view = mInflater.inflate(R.layout.listitem_track, null);
				showListItemOil(view);
				ListItem item = new ListItem(view);
				Trip trip ;
				// Today's row at position p is mlist[p - 1], numbered p; yesterday's is
				// mlistYesterday[p - mlist.size() - 2], numbered p - mlist.size() - 1. With 3
				// trips today, position 5 is yesterday's first trip, shown as 1.
				if(needShowTwoDays && position < 1 + mlist.size()){//今天的轨迹
					trip = mlist.get(position - 1);
					item.textNumber.setText(position + ".");
				}else if(needShowTwoDays){//昨天的轨迹
					trip = mlistYesterday.get(position - mlist.size()-2);
					item.textNumber.setText((position - mlist.size()-1) + ".");
				}else{
					trip = mlist.get(position - 1);
					item.textNumber.setText(position + ".");
				}
				String startTime = CommonUtil.changeUTCToLocal(trip.getStartTime());
				String endTime = CommonUtil.changeUTCToLocal(trip.getEndTime());
				item.textTimeStart.setText(startTime.substring(11, 16));
				item.textTimeEnd.setText(endTime.substring(11, 16));
				// Fuel figures and mileage show dashes unless the vehicle has an OBD module.
				item.textTotalFuel.setText(currentVehicle.isHasOBDModule() ? String
						.format("%.1f升", trip.getFuelCons()) : "--");
				item.textAvgFuel.setText(currentVehicle.isHasOBDModule() ? String
						.format("%.1f升/百公里", trip.getAvgFuelCons()) : "--");
				String mileage;
				// Zero mileage shows a dash; below 1 km it is in metres, otherwise in kilometres.
				if(trip == null || trip.getMileage() == 0){
					mileage = "——";
				}
				else{
					if (trip.getMileage() < 1) {
						mileage = String.format("%.0f米", (trip.getMileage() * 1000));
					} else {
						mileage = String.format("%.1f公里", trip.getMileage());
					}
				}
				item.textMileage.setText(currentVehicle.isHasOBDModule() ? mileage : "——");
				// The Trip is stored as the row's tag, which the click and long-click listeners
				// read back.
				view.setTag(trip);
				view.setOnClickListener(clickListener);
				view.setOnLongClickListener(longClickListener);
			}

			return view;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// In two-day mode both summary rows are disabled for clicks; in single-day mode every
			// row is enabled.
			return needShowTwoDays ?
					((position == 0) || (position == 1 + mlist.size())) ? false : true
					: true;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public int getCount() {
			// Two-day count is today's trips + yesterday's trips + 2 summary rows, e.g. 3 + 2 + 2
			// = 7; single-day count is trips + 1.
			int count = mlist.size();

			if(needShowTwoDays){
				count = count+mlistYesterday.size()+2;
			}else{
				count = count + 1;
			}
			return count;
		}

		private OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops any playback and drops old markers before the new trip's fixes are
				// fetched.
				reflushView();
				
				queryTripGPSPoints((Trip) v.getTag());
			}
		};

		private View.OnLongClickListener longClickListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				// A long press asks for confirmation and deletes only on the confirm button;
				// returning true consumes the event so no click follows.
				final SRDialog dialog = new SRDialog(mContext,
						R.style.common_dialog);
				dialog.show();
				dialog.setTipText("提示", "是否删除该条轨迹记录？");
				dialog.setSureListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						deleteTrip((Trip) v.getTag());
					}
				});
				return true;
			}
		};

		/**
		 * Holds the text views of one trip row, looked up once when the row is built.
		 */
		public final class ListItem {
			public TextView textNumber;
			public TextView textTimeStart;
			public TextView textTimeEnd;
			public TextView textTotalFuel;
			public TextView textAvgFuel;
			public TextView textMileage;

			public ListItem(View view) {
				textNumber = (TextView) view.findViewById(R.id.textNumber);
				textTimeStart = (TextView) view
						.findViewById(R.id.textTimeStart);
				textTimeEnd = (TextView) view.findViewById(R.id.textTimeEnd);
				textTotalFuel = (TextView) view
						.findViewById(R.id.textTotalFuel);
				textAvgFuel = (TextView) view.findViewById(R.id.textAvgFuel);
				textMileage = (TextView) view.findViewById(R.id.textMileage);
			}
		}
	}

	boolean isInMap = false;
	
	/**
	 * A picked date switches to single-day mode unless it lies after now; c.set keeps the current
	 * time of day, so picking today passes the check.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			c.set(year, monthOfYear, dayOfMonth);
			if (c.getTime().after(new Date())) {// 由于时间限制，不能选比当前还要晚的时间
				TrackActivity.this.showToast("请选择有效时间");
			} else {
				selectedDate = c.getTime();
				// Both flags go false together: needShowTwoDays changes the adapter layout and
				// isDefault makes pull-to-refresh load only selectedDate.
				needShowTwoDays = false;
				isDefault = false;
				queryTripList(selectedDate, false);

				Message msg = new Message();
				msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
				msg.what = LOAD_TRIPDAY;
				mHandler.sendMessageDelayed(msg,1000);

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonSelectDate:
				// Each control checks the network first and shows a toast instead of acting when
				// it is unavailable.
				if (!NetworkUtil.isNetworkAvailable()){
					SRToast.makeText("网络异常，请检查网络");
					break;
				}
				Calendar c = Calendar.getInstance();
				// The picker opens on selectedDate, or on today if it is null.
				c.setTime(selectedDate == null ? new Date() : selectedDate);
				int rYear = c.get(Calendar.YEAR);
				int rMonth = c.get(Calendar.MONTH);
				int rDay = c.get(Calendar.DAY_OF_MONTH);
				new DatePickerDialog(TrackActivity.this, dateListener, rYear, rMonth, rDay).show();
				break;
			case R.id.iv_pre:
				if (!NetworkUtil.isNetworkAvailable()){
					SRToast.makeText("网络异常，请检查网络");
					break;
				}
				// Stepping back has no lower bound and always leaves two-day mode.
				needShowTwoDays = false;
				isDefault =	 false;
				Calendar calendarPre = Calendar.getInstance();
				calendarPre.setTime(selectedDate);
				calendarPre.add(Calendar.DATE, -1);
				selectedDate = calendarPre.getTime();

				queryTripList(selectedDate, false);
				Message msg1 = new Message();
				msg1.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
				msg1.what = LOAD_TRIPDAY;
				mHandler.sendMessageDelayed(msg1,1000);
				textDate.setText(new SimpleDateFormat("yyyy年MM月dd日").format(selectedDate));
				break;
			case R.id.iv_next:
				if (!NetworkUtil.isNetworkAvailable()){
					SRToast.makeText("网络异常，请检查网络");
					break;
				}
				Calendar calendarNext = Calendar.getInstance();
				calendarNext.setTime(selectedDate);
				calendarNext.add(Calendar.DATE,1);
				// Stepping forward is refused when the next day lies after now; e.g. from today at
				// the same time of day, one day later is after now and gets the toast.
				if (calendarNext.getTime().after(new Date())) {// 由于时间限制，不能选比当前还要晚的时间
					TrackActivity.this.showToast("请选择有效时间");
				} else {
					needShowTwoDays = false;
					isDefault = false;
					selectedDate = calendarNext.getTime();
					queryTripList(selectedDate, false);

					Message msg = new Message();
					msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate);
					msg.what = LOAD_TRIPDAY;
					mHandler.sendMessageDelayed(msg,1000);
					textDate.setText(new SimpleDateFormat("yyyy年MM月dd日").format(selectedDate));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Created on the main thread: LOAD_TRIPDAY starts a TripDay request for the yyyy-MM-dd text in
	 * obj, and LOAD_TRIPDAY_OK stores the result in the adapter.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case LOAD_TRIPDAY:
					String date = (String) msg.obj;
					getTripDayData(date);
					break;
				case LOAD_TRIPDAY_OK:
					TripDay entity = (TripDay) msg.obj;
					String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					if(trackListAdapter == null){
						trackListAdapter = new TrackListAdapter(TrackActivity.this, new ArrayList<Trip>());
					}
					trackListAdapter.setTripDay(entity);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Sets vehicle and date on the shared tripDayContext entity and calls the service's query
	 * function.
	 */
	private void getTripDayData(final String date) {
		tripDayContext.getEntity().setVehicleID(getVehicleID());
		tripDayContext.getEntity().setDate(date);
		tripDayContext.getService().asynFunction("query",tripDayContext.getEntity(),new AlertHandler<TripDay>(){

			@Override
			public void onBusinessSuccess(TripDay entity) throws Exception {
				// The reply is stamped with the requested date string so its tripDayMap key
				// matches the one getView builds.
				entity.setDate(date);
				Message msg =new Message();
				msg.obj = entity;
				msg.what = LOAD_TRIPDAY_OK;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onBusinessSuccessPage(PageResult<TripDay> entity) throws Exception {

			}
		});
	}

	/**
	 * Picks a unit by size: 0 gives a dash, above 100 km hundreds of km (250 gives 2.5百公里), above
	 * 1 km kilometres, otherwise metres (0.5 gives 500.0米).
	 */
	private String getStrMileage(TripDay todayEntity) {
		return todayEntity == null || todayEntity.getMileage() == 0 ? "——"
				: todayEntity.getMileage() > 100 ? String.format("%.1f百公里",
				todayEntity.getMileage() / 100) // 公里转百公里 / 100
				: todayEntity.getMileage() > 1 ? String.format("%.1f公里",
				todayEntity.getMileage()) : String.format("%.1f米",
				todayEntity.getMileage() * 1000); // 公里转米 * 1000
	}

	/**
	 * Formats seconds as hours and minutes, dropping seconds: 3725 gives 1时2分, 59 gives 0分.
	 */
	private String longToString(long time) {
		long hour = time / 3600;
		long leftsec = time % 3600;
		long minute = leftsec / 60;
		long second = leftsec % 60;
		if (hour > 0) {
			return hour + "时" + minute + "分";
		} else {
			return minute + "分";
		}
	}

	/**
	 * 是否显示油耗相关信息
	 * @param view
	 */
	private void showTrackTotalFuelCons(View view) {
		// Fee, average fuel and total fuel rows of a summary are shown only for vehicles with
		// precise fuel consumption.
		if (currentVehicle.isPreciseFuelCons()) {
			view.findViewById(R.id.ll_fee).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_avgFuelCons).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_fuelCons).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.ll_fee).setVisibility(View.GONE);
			view.findViewById(R.id.ll_avgFuelCons).setVisibility(View.GONE);
			view.findViewById(R.id.ll_fuelCons).setVisibility(View.GONE);
		}
	}

	/**
	 * 是否显示油耗相关信息
	 * @param view
	 */
	private void showListItemOil(View view) {
		// The same flag controls the fuel block of a trip row and of the detail header.
		if (currentVehicle.isPreciseFuelCons()) {
			view.findViewById(R.id.layout_oil).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.layout_oil).setVisibility(View.GONE);
		}
	}

	/**
	 * Drops the loaded route and clears both maps and their child views; any exception stops the
	 * remaining steps and is ignored.
	 */
	private void reflushInit() {
		try {
			op = null;
			markerOptions = null;
            locations.clear();
			locations = null;
			mAMap.clear();
			mBaiduMap.clear();
			mMapView.removeAllViews();
			bMapView.removeAllViews();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Resets playback to the start: clears isMoveing, restores the play icon, rewinds
	 * currentIndex, interrupts the worker and forgets both markers so playBackTrack creates new
	 * ones.
	 */
	private void reflushView() {
		isMoveing=false;
		trackDetailLayout.findViewById(R.id.buttonPlayBack).setBackgroundResource(R.drawable.icon_trip_start_change);
		currentIndex = 0;
		if (moveThread != null) {
			moveThread.interrupt();
		}
		bMapMarker = null;
		mMoveMarker = null;
	}
}
