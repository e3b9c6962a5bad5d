/*
 * Shows a map of nearby places and runs keyword searches around the user's position, using either
 * the AMap 2D SDK or the Baidu map SDK. The engine is chosen once in initView from the integer
 * preference "isBMap", where 1 selects Baidu. Only the chosen engine's view is inflated into
 * layout_map, so the other engine's fields stay null, and each lifecycle method null-checks them
 * before forwarding calls. Location fixes arrive through AMapListener or MyLocationListenner and
 * are stored in aLocalLocation or localLocation. doSearch reads that position to centre a
 * 10000-metre search and shows a progress dialog, which the engine's result callback dismisses,
 * with searchTimeout as a 20-second fallback.
 */
package com.fentalix.sirui.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.log.FLog;

import java.util.ArrayList;
import java.util.List;

public class LBSActivity extends BaseActivity  implements View.OnClickListener{
	private static final String TAG = "LBSActivity";
	private Button buttonPark;
	private Button buttonSearch;
	private boolean isCameraAnimated = false;

	private UiSettings mUiSettings;
	BitmapDescriptor mCurrentMarker;
	Bundle savedInstanceState;
	
	/////高德地图

	private AMap aMap;
	/**
	 * One object serves as location source, location listener, geocode and POI listener, and map
	 * UI callback for AMap. It is created in initAmap, so it stays null when the Baidu engine is
	 * chosen.
	 */
	AMapListener aMapListener;
	private com.amap.api.maps2d.MapView mMapView;
	private final static float ZOOM = 17;  //地图缩放级别
	private LocationManagerProxy mAMapLocationManager;
	private com.amap.api.services.poisearch.PoiResult poiResult; // poi返回的结果
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Holds the overlays from the last AMap search. onPoiSearched removes and clears them all
	 * before adding the new one, so at most one overlay is kept at a time.
	 */
	private List<PoiOverlay> poiOverlays = new ArrayList<PoiOverlay>();// 存储搜索结果的poioverlay

	private Button buttonGasStation;
	private EditText searchEdit;

	private GeocodeSearch geocoderSearch;
	/**
	 * Set from the intent extra "cityCode" or from a reverse-geocoding result, and passed as the
	 * city argument of each AMap POI query.
	 */
	private String city;

	/**
	 * The latest AMap position, seeded from the intent extras "userLat" and "userLng" and replaced
	 * by each AMap fix. While it is null, doSearch refuses an AMap search with a gps_error toast.
	 */
	LatLng aLocalLocation = null;
	/////百度地图
	MapView bMapView;
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Created as a field initializer, so it already exists when initBmap registers it during
	 * onCreate.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private com.baidu.mapapi.search.poi.PoiSearch mPoiSearch = null;
	private BaiduMap mBaiduMap = null;
	private InfoWindow mInfoWindow;
	/**
	 * The last Baidu fix whose type was 61 or 161. While it is null, a Baidu search in doSearch
	 * does nothing at all, not even a toast.
	 */
	BDLocation localLocation = null;

	private ViewGroup layout_map;
	private View aMapLayout;
	private View bMapLayout;

	private boolean isBMap = false;

	Context mContext;

	/**
	 * Lets loadAMapLocation run its camera move and toast only on the first AMap fix.
	 */
	boolean isAMapLoaded = false;//高德地图是否已加载
	/**
	 * Baidu counterpart: the first callback either centres the map or shows gps_error, and later
	 * callbacks only update the location dot.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Runs on the main thread, because the Handler is built in a field initializer when the
	 * activity is constructed.
	 */
	private final Handler searchTimeoutHandler = new Handler();
	/**
	 * Fallback that closes the progress dialog if no search callback has done so after 20000 ms.
	 * doSearch removes any pending run before posting, so only the newest search's timer stays
	 * live.
	 */
	private final Runnable searchTimeout = new Runnable() {
		@Override
		public void run() {
			if(HTTPUtil.isProgressDialogShowing())
				HTTPUtil.dismissProgressDialog();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		mContext = this;
		try {
			setContentLayout(R.layout.activity_lbs);
			initView();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void initView(){
		initTitle("周边查询");
		buttonPark = (Button)findViewById(R.id.buttonPark);
		buttonPark.setOnClickListener(this);
		findViewById(R.id.buttonWash).setOnClickListener(this);
		buttonGasStation = (Button)findViewById(R.id.buttonGasStation);
		buttonGasStation.setOnClickListener(this);
		searchEdit  = (EditText)findViewById(R.id.searchEdit);
		// On Enter, only the ACTION_DOWN event hides the keyboard and triggers the search button;
		// the other Enter action is consumed by returning true. Other keys return false so the
		// EditText handles them. buttonSearch is assigned below, but the listener only reads it
		// when a key arrives, after initView has finished.
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow( v.getApplicationWindowToken(), 0 );
					}
					buttonSearch.performClick();
					result = true;
				}
				return result;
			}
		});
		buttonSearch  = (Button)findViewById(R.id.buttonSearck);
		buttonSearch.setOnClickListener(this);

		// Any stored value other than 1, including a missing preference, selects AMap.
		isBMap = 1 == PrefUtil.instance().getIntPref("isBMap");
		layout_map = (ViewGroup)findViewById(R.id.layout_map);

		if(isBMap)
			showBmapView();
		else
			showAmapView();
	}

	/**
	 * removeAllViews leaves the map container holding a single engine view. The map view's
	 * onCreate is forwarded before initAmap asks it for the map.
	 */
	private void showAmapView(){
		aMapLayout = getLayoutInflater().inflate(R.layout.view_amap,null);
		mMapView = (com.amap.api.maps2d.MapView) aMapLayout.findViewById(R.id.mapView);
		layout_map.removeAllViews();
		layout_map.addView(aMapLayout);
		mMapView.onCreate(savedInstanceState); //显示地图
		initAmap();
	}

	/**
	 * Wires aMapListener into every AMap callback. Setting my-location enabled with a
	 * LocationSource makes the map call activate, which starts location updates. When the intent
	 * carries a non-null "cityCode", the position and city are seeded from the extras and the
	 * camera is moved there at zoom 17. Bundle.getDouble returns 0.0 for a missing key, so an
	 * absent "userLat" gives latitude 0.
	 */
	private void initAmap(){
		aMapListener = new AMapListener();

		aMap = mMapView.getMap();
		if(aMap != null){
			aMap.setLocationSource(aMapListener);// 设置定位监听
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			aMap.setOnMarkerClickListener(aMapListener);// 设置marker点击监听事件
			aMap.setOnInfoWindowClickListener(aMapListener);// 设置点击infoWindow事件监听器
			aMap.setInfoWindowAdapter(aMapListener);// 设置自定义InfoWindow样式
			aMap.setOnMapClickListener(aMapListener);

			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(aMapListener);

			aMap.getUiSettings().setZoomControlsEnabled(false);

		}

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (data.containsKey("cityCode")) {
			if(data.getString("cityCode") != null){
				aLocalLocation = new LatLng(data.getDouble("userLat"),data.getDouble("userLng"));
				city = data.getString("cityCode");

				//已经得到用户位置坐标，移动地图到用户当前的位置
				CameraUpdate newLoc = CameraUpdateFactory.newLatLngZoom(aLocalLocation, ZOOM);
				aMap.animateCamera(newLoc);
				isCameraAnimated = true;

			}
		}
	}

	/**
	 * Mirrors showAmapView for the Baidu engine. Unlike the AMap path, no saved state is forwarded
	 * to the view.
	 */
	private void showBmapView(){
		bMapLayout = getLayoutInflater().inflate(R.layout.view_bmap,null);
		bMapView = (MapView) bMapLayout.findViewById(R.id.bmapView);
		layout_map.removeAllViews();
		layout_map.addView(bMapLayout);
		initBmap();
	}

	/** 当前定位模式 */
	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * 初始化 百度地图
	 */
	private void initBmap(){
		// Disables rotate, overlook and compass, and starts at zoom 17. The LocationClient asks
		// for GPS, bd09ll coordinates and a fix every 1000 ms, all delivered to myListener. The
		// POI search reports to poiListener, which as a field initializer is already assigned when
		// this runs from onCreate.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = bMapView.getMap();
		if (mBaiduMap != null) {
			mUiSettings = mBaiduMap.getUiSettings();
			mUiSettings.setRotateGesturesEnabled(false);
			mUiSettings.setOverlookingGesturesEnabled(false);
			mUiSettings.setCompassEnabled(false);
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo((float)17));
		}

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 初始化搜索模块，注册事件监听
		mPoiSearch = com.baidu.mapapi.search.poi.PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
	}

	@Override
	protected void onResume() {
		if(mMapView != null)
			mMapView.onResume();

		// 打开gps
		if (bMapView != null) {
			if (mLocClient != null) {
				mLocClient.getLocOption().setOpenGps(true);
				mLocClient.setLocOption(mLocClient.getLocOption());
			}
			bMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(mMapView != null){
			mMapView .onPause();
			aMapListener.deactivate();
		}
		// 关闭gps
		if (bMapView != null) {
			if (mLocClient != null) {
				mLocClient.getLocOption().setOpenGps(false);
				mLocClient.setLocOption(mLocClient.getLocOption());
			}
			bMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(mMapView != null)
			mMapView.onDestroy();

		if(aMapListener != null)
			aMapListener.deactivate();

		if (mLocClient != null) {
			mLocClient.stop();
		}

		// 关闭定位图层
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}

		if (bMapView != null) {
			bMapView.onDestroy();
		}
		// 释放检索
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(mMapView != null)
			mMapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mMapView != null)
			mMapView.onSaveInstanceState(outState);
	}

	///////高德地图

	/**
	 * 响应地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * Runs only once, from the first AMap fix; that fix has just set aLocalLocation, so the toast
	 * branch is reached only if the position was cleared. A second camera move to the map's own
	 * location follows on real devices when the map has one.
	 */
	private void loadAMapLocation(){
		if(!isAMapLoaded){
			aMap.setMyLocationEnabled(true);
			if(aLocalLocation != null){
				CameraUpdate newLoc = CameraUpdateFactory.newLatLngZoom(new LatLng(aLocalLocation.latitude, aLocalLocation.longitude), ZOOM);
				aMap.animateCamera(newLoc);
			}else{
				showToast(R.string.gps_error);
			}
			if(aMap.isMyLocationEnabled()){
				if(!CommonUtil.isEmulator()){
					if(aMap.getMyLocation() != null){
						Location location = aMap.getMyLocation();
						//已经得到用户位置坐标，移动地图到用户当前的位置
						CameraUpdate newLoc = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), ZOOM);
						aMap.animateCamera(newLoc);
					}
				}
			}
			isAMapLoaded = true;
		}
	}

	/**
	 * 位置查询
	 * keyWord 关键字参数
	 */
	private void doSearch(String keyWord) {
		if("".equals(keyWord)){
			showToast(R.string.search_hint);
		}else if(!NetworkUtil.isNetworkAvailable(this.getApplicationContext())){
			showToast(R.string.network_error);
		}else{
			if(isBMap){
				PoiNearbySearchOption option = new PoiNearbySearchOption();
				if(localLocation != null){
					option.location(new com.baidu.mapapi.model.LatLng(localLocation.getLatitude(), localLocation.getLongitude())).radius(10000).pageCapacity(30);
					option.keyword(keyWord);
					mPoiSearch.searchNearby(option);

					HTTPUtil.showProgressDialog(getResources().getString(R.string.search_progressing));
					searchTimeoutHandler.removeCallbacks(searchTimeout);
					searchTimeoutHandler.postDelayed(searchTimeout, 20000L);
				}
			}else{
				try{
					if(aLocalLocation == null){
						showToast(R.string.gps_error);
					}else{
						// Kept in a field so that onPoiSearched can ignore results belonging to an
						// earlier query that finishes late.
						query = new PoiSearch.Query(keyWord, "", city);// 第二个参数表示POI搜索类型
						query.setPageSize(30);// 设置每页最多返回多少条poiitem
						query.setPageNum(0);// 设置查询页码

						LatLonPoint location = new LatLonPoint(aLocalLocation.latitude, aLocalLocation.longitude); //位置

						poiSearch = new PoiSearch(this, query);
						poiSearch.setOnPoiSearchListener(aMapListener);
						poiSearch.setBound(new PoiSearch.SearchBound(location, 10000, true));
						poiSearch.searchPOIAsyn();

						HTTPUtil.showProgressDialog(getResources().getString(R.string.search_progressing));
						searchTimeoutHandler.removeCallbacks(searchTimeout);
						searchTimeoutHandler.postDelayed(searchTimeout, 20000L);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A single inner instance implements all AMap callbacks and reads and writes the activity's
	 * fields directly. Several callbacks are intentionally empty.
	 */
	class AMapListener implements  LocationSource,AMapLocationListener,AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,
			com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener,GeocodeSearch.OnGeocodeSearchListener,AMap.OnInfoWindowClickListener
			,AMap.OnMapClickListener{

		@Override
		public void onLocationChanged(Location arg0) {
		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			// Each fix replaces aLocalLocation and, once activate has supplied a listener, is
			// forwarded so the map draws the location dot. loadAMapLocation then acts only on the
			// first fix.
			if (aLocation != null) {

				aLocalLocation = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
				if (mListener != null) {
					mListener.onLocationChanged(aLocation);// 显示系统小蓝点
				}
				loadAMapLocation();


			}
		}

		@Override
		public void onProviderDisabled(String arg0) {}

		@Override
		public void onProviderEnabled(String arg0) {}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}


		@Override
		public void onGeocodeSearched(GeocodeResult arg0, int arg1) {}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					String province = result.getRegeocodeAddress().getProvince();
					String cityTemp = result.getRegeocodeAddress().getCity();
					// An empty city string falls back to the province, so the next POI query still
					// gets a region.
					city = cityTemp .length()>0? cityTemp :province;



			    	FLog.e(TAG,result.getRegeocodeAddress().getProvince()
							+ "city: " + result.getRegeocodeAddress().getCity());
				}
			}
		}

		@Override
		public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {}

		/**
		 * POI信息查询回调方法
		 */
		@Override
		public void onPoiSearched(com.amap.api.services.poisearch.PoiResult result, int rCode) {
			// The dialog is dismissed before any checks, so every outcome closes it. A result
			// whose query differs from the current field is dropped without a toast. On a match,
			// old overlays are removed, and a non-empty list becomes a new overlay that zoomToSpan
			// fits into view. Non-zero codes each select a toast message.
			if(HTTPUtil.isProgressDialogShowing())
				HTTPUtil.dismissProgressDialog();
			if(result != null){
				FLog.e(TAG,result.toString());
			}
			if (rCode == 0) {
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					if (result.getQuery().equals(query)) {// 是否是同一条
						poiResult = result;
						List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
						if (!poiOverlays.isEmpty()) {
							for (PoiOverlay poiOverlay : poiOverlays) {
								poiOverlay.removeFromMap();
							}
						}
						poiOverlays.clear();
						if (poiItems != null && poiItems.size() > 0) {
							PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
							poiOverlay.removeFromMap();
							poiOverlay.addToMap();
							poiOverlay.zoomToSpan();
							poiOverlays.add(poiOverlay);

						} else {
							showToast(R.string.search_empty);
						}
					}
				}else{
					showToast(R.string.search_empty);
				}
			} else if (rCode == 27) {
				showToast(R.string.search_error_by_net);
			} else if (rCode == 32) {
				showToast(R.string.search_error_by_key);
			} else {
				showToast(R.string.search_error_by_unknown);
			}
		}

		@Override
		public void onMapClick(LatLng arg0) {
			closeKeyBoard();
		}

		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			mListener = listener;
			if (mAMapLocationManager == null && !CommonUtil.isEmulator()) {
				// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
				// 注意设置合适的定位时间的间隔，并且在合适时间调用removeUpdates()方法来取消定位请求
				// 在定位结束后，在合适的生命周期调用destroy()方法
				// 其中如果间隔时间为-1，则定位只定一次
				mAMapLocationManager = LocationManagerProxy.getInstance(LBSActivity.this);
				mAMapLocationManager.setGpsEnable(true);
				mAMapLocationManager
						.requestLocationUpdates("lbs",
								5000, 10, this);
			}
		}

		/**
		 * 停止定位
		 */
		@Override
		public void deactivate() {
			mListener = null;
			if (mAMapLocationManager != null) {
				mAMapLocationManager.removeUpdates(this);
				mAMapLocationManager.destory();
			}
			mAMapLocationManager = null;
		}

		/**
		 * Returning null from both info-window methods keeps the SDK's default info window.
		 */
		@Override
		public View getInfoContents(com.amap.api.maps2d.model.Marker arg0) {
			return null;
		}

		@Override
		public View getInfoWindow(com.amap.api.maps2d.model.Marker arg0) {
			return null;


		}

		/**
		 * Returning false leaves marker clicks to the map's default handling.
		 */
		@Override
		public boolean onMarkerClick(com.amap.api.maps2d.model.Marker arg0) {
			return false;
		}

		@Override
		public void onInfoWindowClick(com.amap.api.maps2d.model.Marker arg0) {
		}
	}

	///百度地图

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || bMapView == null) {
				return;
			}
			int resultCode = location.getLocType();
			// 61 GPS定位结果，GPS定位成功
			// 161 网络定位结果，网络定位成功
			if (61 == resultCode
					|| 161 == resultCode) {
				localLocation = location;
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					com.baidu.mapapi.model.LatLng ll = new com.baidu.mapapi.model.LatLng(
							location.getLatitude(), location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
			} else if (isFirstLoc){
				isFirstLoc = false;
				showToast(R.string.gps_error);
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	}

	/**
	 * Dismisses the dialog first. A null or not-found result shows a toast, while any other error
	 * besides success shows nothing. On success, clear removes the previous markers and info
	 * window, a fresh marker-click listener shows the marker title in a bubble 60 pixels above it,
	 * and each POI adds a marker and extends the bounds. The final animation fits those bounds
	 * into the map view's current width and height.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult result) {
			if(HTTPUtil.isProgressDialogShowing())
				HTTPUtil.dismissProgressDialog();
			// 获取POI检索结果
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				showToast("未找到结果");
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				mBaiduMap.clear();

				mBaiduMap
						.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
							@Override
							public boolean onMarkerClick(Marker marker) {

								TextView location = new TextView(mContext);
								location.setText(marker.getTitle());
								location.setTextColor(Color.parseColor("#000000"));
								location.setTextSize(12);
								location.setBackgroundResource(R.drawable.custom_info_bubble);
								mInfoWindow = new InfoWindow(location, marker.getPosition(), -60);
								mBaiduMap.showInfoWindow(mInfoWindow);
								return true;
							}
						});

				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (PoiInfo infL : result.getAllPoi()) {
					mBaiduMap
							.addOverlay(new MarkerOptions()
									.position(infL.location)
									.title(infL.name + "\n" + infL.address)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.indoor_pub_poi_pressed)));
					builder.include(infL.location);
				}
				LatLngBounds latlngBounds = builder .build();

				//确保能够放下所有marker
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds,bMapView.getWidth(),bMapView.getHeight());

				mBaiduMap.animateMapStatus(u);
				return;
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiDetailResult) {
		}

	};

	/**
	 * Maps a Baidu marker back to its POI through its z-index. getOverlayOptions gives marker i
	 * the z-index i, so onClick(i) reads the i-th POI. setData must be called before either
	 * method, because both read result.
	 */
	class MyPoiOverlay implements AMap.OnMarkerClickListener {

		private PoiResult result;

		@Override
		public boolean onMarkerClick(com.amap.api.maps2d.model.Marker arg0) {
			return false;
		}

		public MyPoiOverlay(){}

		public boolean onMarkerClick(final Marker marker) {
			onClick(marker.getZIndex());
			return true;
		}

		public boolean onClick(int index) {
			PoiInfo poi = result.getAllPoi().get(index);
			TextView location = new TextView(mContext);
			location.setText(poi.name+"\n"+poi.address);
			location.setTextColor(Color.parseColor("#000000"));
			location.setTextSize(12);
			location.setBackgroundResource(R.drawable.custom_info_bubble);
			mInfoWindow = new InfoWindow(location, poi.location, -60);
			mBaiduMap.showInfoWindow(mInfoWindow);
			return true;
		}

		public List<OverlayOptions> getOverlayOptions() {
			List<OverlayOptions> ops = new ArrayList<OverlayOptions>();
			List<PoiInfo> pois = result.getAllPoi();
			OverlayOptions op;
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.indoor_pub_poi_pressed);
			for (int i = 0; i < pois.size(); i++) {
				op = new MarkerOptions().position(pois.get(i).location)
						.icon(bitmap);
				ops.add(op);
				mBaiduMap.addOverlay(op).setZIndex(i);
			}
			return ops;
		}

		public void setData(PoiResult result) {
			this.result = result;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id. buttonGasStation:
				doSearch("加油站");
				closeKeyBoard();
				searchEdit.setText("加油站");
				buttonGasStation.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						buttonGasStation.setEnabled(true);
					}
				}, 2000);
				break;
			case R.id. buttonPark:
				doSearch("停车场");
				closeKeyBoard();
				searchEdit.setText("停车场");
				buttonPark.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						buttonPark.setEnabled(true);
					}
				}, 2000);
				break;
			case R.id. buttonSearck:
				doSearch(CommonUtil.checkEditText(searchEdit));
				closeKeyBoard();
				buttonSearch.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						buttonSearch.setEnabled(true);
					}
				}, 2000);
				break;
			case R.id. buttonWash:
				quickSearch(R.id. buttonWash, "洗车");
				break;

			default:
				break;
		}
	}

	/**
	 * Generic form of the quick buttons. The view is found again by id when it is re-enabled, so
	 * no button field is needed.
	 */
	void quickSearch(final int id,String key){
		doSearch(key);
		closeKeyBoard();
		searchEdit.setText(key);
		findViewById(id).setEnabled(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(id).setEnabled(true);
			}
		}, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}
