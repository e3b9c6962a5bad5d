/*
 * Shows the current vehicle and the phone user on a map that can switch between an AMap view and a
 * Baidu view; the chosen engine is saved in preferences on pause and restored when the view is
 * built. refreshView runs on vehicle-status events and redraws the car marker only when the
 * vehicle or its GPS time changes or a recentre is pending. Each redraw starts a reverse geocode,
 * and the address it returns feeds the info window and the share text. Buttons locate the user,
 * recentre on the car (sending a wake command to a sleeping vehicle), open the OBD, fuel, track
 * and nearby screens, and snapshot the map for sharing or navigation. In cloud-police mode, fence
 * events draw or clear a circle on whichever map is active.
 */
package com.fentalix.sirui.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.CommonModel;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.activity.FuelStatisticsActivity;
import com.fentalix.sirui.ui.activity.LBSActivity;
import com.fentalix.sirui.ui.activity.OBDActivity;
import com.fentalix.sirui.ui.activity.PositionActivity;
import com.fentalix.sirui.ui.activity.TrackActivity;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.navigation.LocationBean;
import com.fentalix.sirui.ui.navigation.NativeDialog;
import com.fentalix.sirui.ui.onekeyshare.OnekeyShare;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.BitmapUtil;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PollingUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.phoneapp.VehicleCommand;
import com.brivino.sirui.model.entity.portal.ControlLog;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.MapUtil;
import com.brivino.sirui.util.StringUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.http.HttpRequestUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.log.FLog;
import com.brivino.sirui.util.push.PushUtil;
import com.brivino.sirui.util.webapp.CloudPoliceInfo;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.model.event.CurrentVehicleStatusChanedEvent;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

//附近界面，显示：车辆定位、停车时间、位置信息，并在地图上显示
public class NearFragment extends BaseFragment implements OnClickListener {
	private final static String TAG = "SecurityActivity";
	/**
	 * Default zoom level, used whenever changeZoom is still 0, that is before any AMap camera move
	 * has finished.
	 */
	private final static float ZOOM = 17;

	/**
	 * Handler message codes: COMMOND_OK carries a command reply to the main thread, and
	 * SEND_COMMOND_TIME starts the timing upload.
	 */
	public final static int COMMOND_OK = 0x61;
	public final static int SEND_COMMOND_TIME = 0x62;

	private Context mContext;
	private com.amap.api.maps2d.MapView mMapView;
	private AMap aMap;
	/**
	 * Callback that the AMap location layer hands over in activate; it is cleared in deactivate
	 * and only receives fixes while the user, not the car, is being shown.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private Marker carLocationMarker;
	private Circle enclosureMarker;
	/**
	 * Last AMap fix of the phone, in AMap coordinates; null until the first update arrives.
	 */
	private LatLng userLocation;
	/**
	 * Car position as last drawn on the AMap view, or taken straight from the vehicle status when
	 * navigation needs it first.
	 */
	private LatLng carLocation;
	/**
	 * Address from the latest reverse geocode, shared by both map engines; null makes the info
	 * window and share text show a placeholder.
	 */
	private String addressName;
	private GeocodeSearch geocoderSearch;
	private AMapListener aMapListener;

	private RelativeLayout rlObd;
	private RelativeLayout rlFuel;
	private RelativeLayout rlTrace;
	private RelativeLayout rlLbs;

	private Button buttonFuelStatistics;
	private TextView tvLoveCar;
	private ImageView imageView;

	/**
	 * Shared command entity: WeekUpAsyncTask writes the encoded inputs on it, and the success
	 * callback reads input4 back from it to match the reply.
	 */
	protected IViewContext<VehicleCommand, IEntityService<VehicleCommand>> commandViewContext = VF
			.get(VehicleCommand.class);
	protected IViewContext<ControlLog, IEntityService<ControlLog>> controlLogContext = VF
			.get(ControlLog.class);
	/**
	 * Parameters of the last command sent; this same map is stored per serial, timed in commondOk
	 * and posted by SendControlTimeAsyncTask.
	 */
	HashMap<String, String> controlParams = new HashMap<String, String>();
	/**
	 * Pending commands keyed by serial number with the command id as value; keys stay sorted, so
	 * keyAt(0) is the lowest pending serial.
	 */
	SparseIntArray commandBack = new SparseIntArray();
	SparseArray<HashMap<String, String>> commandControlParams = new SparseArray<HashMap<String, String>>();
	
	/** 地图缩放 等级 */
	private float changeZoom = 0;

	/** 百度地图 */

	private BaiduMap mBaiduMap = null;

	MapView bMapView;

	public MyLocationListenner myListener = new MyLocationListenner();

	private InfoWindow mInfoWindow = null;

	/**
	 * When true, the next accepted Baidu fix recentres the map and the first rejected fix shows a
	 * GPS toast; loadBMapLocation sets it again.
	 */
	boolean isFirstLoc = true;

	/**
	 * Last accepted Baidu fix, read by navigation and by the nearby-search button.
	 */
	BDLocation localLocation = null;

	LocationBean loc_now;
	LocationBean loc_end;

	/**
	 * True after the car button and false after the user button; it decides whether AMap fixes
	 * reach the blue dot and whether later position changes recentre on the car.
	 */
	private boolean isShowCar = true;
	/** 是否云警模式 */
	private boolean isYunJing = false;
	/** 地图切换，true为百度地图，false为高德地图 */
	private boolean isBMap = false;
	/** 地图layout */
	private ViewGroup layout_map;

	/**
	 * One Intent reused by all launch buttons; setClass replaces the target, but extras put for
	 * one launch remain on it for later ones.
	 */
	Intent intent = new Intent();
	Bundle arg = null;

	private Button buttonUserLocation, buttonCarLocation, buttonOBD,
			buttonTrace, buttonLBS, buttonMapSwitch;

	/**
	 * Sets cloud-police mode. Call it before the view is created, because initView reads the flag
	 * once to decide whether the back image is shown.
	 */
	public void setYJ(boolean isYun) {
		isYunJing = isYun;
		shefangkaiqi = prefUtil.getPref("shefangkaiqi");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_security, container,
				false);

		return view;
	}
	
	@Override
	public void onDestroy(){
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (bMapView != null) {
			bMapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle arg) {
		super.onViewCreated(view, arg);
		this.arg = arg;
		customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil
				.getUid()));
		mContext = getActivity();
		initView();

		refreshView();
	}

	@Override
	public void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		if (bMapView != null) {
			// GPS use of the Baidu client is switched on while the fragment is visible and off in
			// onPause; each time, the changed option is passed back through setLocOption.
			if (mLocClient != null) {
				mLocClient.getLocOption().setOpenGps(true);
				mLocClient.setLocOption(mLocClient.getLocOption());
			}
			bMapView.onResume();
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		// Stores the engine choice as 1 for Baidu and 0 for AMap; initView restores it.
		prefUtil.setIntPref("isBMap", isBMap ? 1 : 0);
		if (mMapView != null) {

			// Stops AMap location updates and releases the manager, so the next activate creates a
			// new one.
			if (aMapListener != null) {
				aMapListener.deactivate();
			}
			mMapView.onPause();
		}
		if (bMapView != null) {

			if (mLocClient != null) {
				mLocClient.getLocOption().setOpenGps(false);
				mLocClient.setLocOption(mLocClient.getLocOption());
			}
			bMapView.onPause();
		}

		super.onPause();
	}

	/**
	 * Adjusts the bottom row of four equal-weight cells. With precise fuel data all four take a
	 * quarter of the width; otherwise the fuel cell gets width 0 and weight 0, so the other three
	 * split the row in thirds.
	 */
	private void showFuelStatistics(boolean isPreciseFuelCons) {
		if (isPreciseFuelCons) {
			buttonFuelStatistics.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams rlObdLp = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.0f);
			LinearLayout.LayoutParams rlFuelLp = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			LinearLayout.LayoutParams rlTraceLp = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			LinearLayout.LayoutParams rlLbsLp = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.0f);
			rlObd.setLayoutParams(rlObdLp);
			rlFuel.setLayoutParams(rlFuelLp);
			rlTrace.setLayoutParams(rlTraceLp);
			rlLbs.setLayoutParams(rlLbsLp);
		} else {
			buttonFuelStatistics.setVisibility(View.GONE);
			LinearLayout.LayoutParams rlObdLp = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.0f);
			LinearLayout.LayoutParams rlFuelLp = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 0);
			LinearLayout.LayoutParams rlTraceLp = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			LinearLayout.LayoutParams rlLbsLp = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.0f);
			rlObd.setLayoutParams(rlObdLp);
			rlFuel.setLayoutParams(rlFuelLp);
			rlTrace.setLayoutParams(rlTraceLp);
			rlLbs.setLayoutParams(rlLbsLp);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases location and map resources and nulls the views, so later callbacks skip them;
		// MyLocationListenner ignores fixes once bMapView is null.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();

		}
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (bMapView != null) {
			bMapView.onDestroy();
			bMapView = null;
		}

		if (mMapView != null) {
			aMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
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
	 * Text of the last rendered info window (title, update time, address), used as the share
	 * content.
	 */
	String copyStr = "";

	/**
	 * Pending one-time recentre on the car; clearKey and map switching set it, and
	 * renderCarMarker() consumes it.
	 */
	boolean needAutoGoCarPos = true;
	Overlay bMapCarMarker = null;

	/**
	 * Fills an inflated custom_info_window view for a car marker and wires its two icons. The
	 * share icon snapshots whichever map is active and hands the bitmap to ShareAsyncTask. The
	 * navigation icon snapshots the map and then builds start and end points for NativeDialog.
	 * Reads the vehicle status, so the current vehicle must be loaded.
	 */
	public void render(String title, View view) {
		copyStr = "";
		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (!isBMap) {
					aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

						@Override
						public void onMapScreenShot(Bitmap paramBitmap) {
							new ShareAsyncTask().execute(paramBitmap);
							// Disables the icon and re-enables it on the next pass of the main
							// message queue, since the delay is 0.
							v.setEnabled(false);
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									v.setEnabled(true);

								}
							}, 0);

						}
					});
				} else {
					mBaiduMap
							.snapshot(new BaiduMap.SnapshotReadyCallback() {

								@Override
								public void onSnapshotReady(
										Bitmap paramBitmap) {
									new ShareAsyncTask().execute(paramBitmap);
									v.setEnabled(false);
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											v.setEnabled(true);

										}
									}, 0);

								}
							});
				}

			}
		});
		ImageView navigationIc = (ImageView) view
				.findViewById(R.id.navigation_ic);
		navigationIc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Falls back to the raw vehicle-status position when no car marker has set
				// carLocation yet, for example in Baidu mode, where the marker uses a local
				// converted value instead.
				if (carLocation == null) {
					carLocation = new LatLng(vehicle.getVehicleStatus()
							.getLat(), vehicle.getVehicleStatus().getLng());
				}
				final double latitudeCar = carLocation.latitude;
				final double longitudeCar = carLocation.longitude;
				if (!isBMap) {
					aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

						@Override
						public void onMapScreenShot(Bitmap paramBitmap) {
							// Without a user fix this switches on the location layer and
							// recentres; the fix may still be missing when the delayed check below
							// runs.
							if (userLocation == null) {
								loadAMapLocation();
							}
							// Navigation requires the GPS provider; when it is off, the dialog
							// offers the system location settings and navigation does not start.
							LocationManager alm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
							if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
								final SRDialog srDialog = new SRDialog(
										mContext, R.style.common_dialog);
								srDialog.show();
								srDialog.setTipText("请开启GPS", "导航功能需要");
								srDialog.setSureListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										startActivityForResult(intent, 0);
										srDialog.dismiss();
									}
								});
								srDialog.setCancelListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										srDialog.dismiss();
									}
								});
							}else{
								v.setEnabled(false);
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										// Only the user point is converted from AMap to Baidu
										// coordinates; the car point is passed as stored. Without
										// a user fix nothing is shown and the icon is not
										// re-enabled.
										if (userLocation != null) {
											double[] user = MapUtil.gaoDeToBaidu(
													userLocation.latitude, userLocation.longitude);
											double latitudeUser = user[0];
											double longitudeUser = user[1];
											loc_now = new LocationBean(
													latitudeUser, longitudeUser, "s");
											loc_end = new LocationBean(latitudeCar,
													longitudeCar, "e");
											LogUtils.e("latitudeCar:" + latitudeCar
													+ " longitudeCar:" + longitudeCar
													+ " latitudeUser:" + latitudeUser
													+ " longitudeUser:" + longitudeUser);
											NativeDialog msgDialog=new NativeDialog(mContext, loc_now,loc_end);
											msgDialog.show();
											v.setEnabled(true);
										}
									}
								}, 0);
							}
						
						}
					});
				} else {
					mBaiduMap
							.snapshot(new BaiduMap.SnapshotReadyCallback() {

								@Override
								public void onSnapshotReady(
										Bitmap paramBitmap) {
									// Starts the Baidu client if no fix is held; the check below
									// runs one second later, so a fix delivered within that second
									// is used.
									if (localLocation == null) {
										loadBMapLocation();
									}
									v.setEnabled(false);
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											if (localLocation != null) {
												double latitudeUser = localLocation
														.getLatitude();
												double longitudeUser = localLocation
														.getLongitude(); // 起点是自己当前位置
												loc_now = new LocationBean(
														latitudeUser,
														longitudeUser, "s");
												loc_end = new LocationBean(
														latitudeCar,
														longitudeCar, "e");
												LogUtils.e("latitudeCar:"
														+ latitudeCar
														+ " longitudeCar:"
														+ longitudeCar
														+ " latitudeUser:"
														+ latitudeUser
														+ " longitudeUser:"
														+ longitudeUser);
												NativeDialog msgDialog=new NativeDialog(mContext, loc_now,loc_end);
												msgDialog.show();
												v.setEnabled(true);

											}
										}
									}, 1000);

								}
							});
				}

			}
		});

		// The title is drawn in opaque black at size 15; a null title leaves the field empty.
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(0xff000000), 0,
					titleText.length(), 0);
			titleUi.setTextSize(15);
			titleUi.setText(titleText);
		} else {
			titleUi.setText("");
		}
		// The GPS time in the vehicle status is converted from UTC to local time; a null time
		// leaves the label empty after its prefix.
		String gpsTime = vehicle.getVehicleStatus().getGpsTime();
		String localTime = "";
		if (gpsTime == null) {
			localTime = "";
		} else {
			localTime = CommonUtil.changeUTCToLocal(gpsTime);
		}
		String snippetTime = "最后更新时间：" + localTime;
		TextView snippetTimeUi = ((TextView) view.findViewById(R.id.snippetTime));
		if (snippetTime != null) {
			SpannableString snippetText = new SpannableString(snippetTime);
			snippetText.setSpan(new ForegroundColorSpan(0xff000000), 0,
					snippetText.length(), 0);
			snippetTimeUi.setTextSize(10);
			snippetTimeUi.setText(snippetText);
		} else {
			snippetTimeUi.setText("");
		}

		// Shows the reverse-geocoded address, or a placeholder while none has arrived.
		String snippetLocation = addressName == null ? "无法获取位置信息"
				: addressName;
		TextView snippetAddressUi = ((TextView) view
				.findViewById(R.id.snippetAddress));
		if (snippetTime != null) {
			SpannableString snippetText = new SpannableString(snippetTime);
			snippetText.setSpan(new ForegroundColorSpan(0xff000000), 0,
					snippetText.length(), 0);
			snippetAddressUi.setTextSize(10);
			snippetAddressUi.setText(snippetLocation);
		} else {
			snippetAddressUi.setText("");
		}
		// Example: title A, time line T and address X give copyStr "A T X"; without an address the
		// placeholder stands in for X.
		copyStr = title + " " + snippetTime + " " + snippetLocation;
	}

	PrefUtil prefUtil = PrefUtil.instance();

	/**
	 * Baidu fence circle overlay; null when none is drawn.
	 */
	Overlay bEnc = null;

	/**
	 * 异步查询坐标对应的地址
	 * 
	 * @param latLonPoint
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// The result arrives in AMapListener.onRegeocodeSearched, which stores addressName for
		// both map engines.
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * Binds views and buttons, restores the saved engine choice and shows that map. It runs from
	 * onViewCreated, so getView() is already set.
	 */
	private void initView() {
		tvLoveCar = (TextView) getView()
				.findViewById(R.id.tv_cloud_police_lovecar_out);
		imageView = (ImageView) getView().findViewById(R.id.iv_cloud_police_back);
		if (isYunJing) {
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getActivity() instanceof PositionActivity) {
						getActivity().finish();
					}

				}
			});
		} else {
			imageView.setVisibility(View.GONE);
		}
		rlObd = (RelativeLayout) getView().findViewById(R.id.rl_obd);
		rlFuel = (RelativeLayout) getView().findViewById(R.id.rl_fuel);
		rlTrace = (RelativeLayout) getView().findViewById(R.id.rl_trace);
		rlLbs = (RelativeLayout) getView().findViewById(R.id.rl_lbs);
		buttonUserLocation = (Button) getView().findViewById(
				R.id.buttonUserLocation);
		buttonUserLocation.setOnClickListener(this);
		buttonCarLocation = (Button) getView().findViewById(
				R.id.buttonCarLocation);
		buttonCarLocation.setOnClickListener(this);
		buttonOBD = (Button) getView().findViewById(R.id.buttonOBD);
		buttonOBD.setOnClickListener(this);
		buttonFuelStatistics = (Button) getView().findViewById(R.id.buttonFuelStatistics);
		buttonFuelStatistics.setOnClickListener(this);
		buttonTrace = (Button) getView().findViewById(R.id.buttonTrace);
		buttonTrace.setOnClickListener(this);
		buttonLBS = (Button) getView().findViewById(R.id.buttonLBS);
		buttonLBS.setOnClickListener(this);

		layout_map = (ViewGroup) getView().findViewById(R.id.layout_map);

		// A stored value of 1 selects Baidu; any other value selects AMap.
		isBMap = 1 == prefUtil.getIntPref("isBMap");

		buttonMapSwitch = (Button) getView().findViewById(R.id.buttonMapSwitch);
		buttonMapSwitch.setBackgroundResource(isBMap ? R.drawable.ic_amap:R.drawable.ic_bmap);
		buttonMapSwitch.setOnClickListener(this);

		if (aMapListener == null) {
			aMapListener = new AMapListener();
		}
		// 实例化地址转换对象
		geocoderSearch = new GeocodeSearch(getActivity());
		// 添加地址转换监听
		geocoderSearch.setOnGeocodeSearchListener(aMapListener);

		if (isBMap) {
			showBmapView();
		} else {
			showAmapView();
		}

	}
	
	/**
	 * Inflated once and kept across switches; the map view inside it is created once, with the
	 * saved bundle.
	 */
	private View aMapLayout;
	/**显示高德地图*/
	private void showAmapView() {
		// Resetting the keys makes the next refresh redraw the marker and fence and recentre on
		// the car.
		clearKey();
		if(aMapLayout == null){
			aMapLayout = getActivity().getLayoutInflater().inflate(R.layout.view_amap, null);
		}
		if (mMapView == null) {
			mMapView = (com.amap.api.maps2d.MapView) aMapLayout.findViewById(R.id.mapView);
			mMapView.onCreate(arg);
			initAmap();
		}
		
		// Removes all overlays, so the car marker and fence circle must be drawn again; clearKey
		// above makes the next refresh do that.
		mMapView.getMap().clear();
		
		// Attaches the layout only if it is not already in the container.
		if(aMapLayout.getParent()==null){
			layout_map.addView(aMapLayout);
		}
		
		// With both layouts present, the Baidu one fades out and is removed at the end of the
		// fade; if the Baidu layout was already dropped, the button is just re-enabled.
		if(layout_map.getChildCount()>1){
			if(bMapLayout == null){
				buttonMapSwitch.setEnabled(true);
			}else{
				// One animation and one listener are shared with showBmapView, because alpha is
				// created only once; the listener therefore reads the current isBMap to decide
				// which layout to remove.
				if(alpha==null){
					alpha = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_anim);
					alpha.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
							buttonMapSwitch.setEnabled(false);
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							// Posted, so the removal runs after the animation callback returns.
							// Leaving Baidu drops its layout, view and map, so the next switch
							// inflates fresh ones, while the AMap layout is kept and reused.
							new Handler().post(new Runnable() {
								
								@Override
								public void run() {
									layout_map.removeView(isBMap ? aMapLayout : bMapLayout);
									if(!isBMap){
										bMapLayout = null;
										bMapView = null;
										mBaiduMap = null;
									}
									
									System.gc();
									buttonMapSwitch.setEnabled(true);
								}
							});
							
						}
					});
				}
				
				bMapLayout.startAnimation(alpha);
			}
		}
	}
	
	/**初始化高德地图*/
	private void initAmap() {
		if (aMapListener == null) {
			aMapListener = new AMapListener();
		}
		aMap = mMapView.getMap();
		if (aMap != null) {
			aMap.setLocationSource(aMapListener);// 设置定位监听
			aMap.setOnMarkerClickListener(aMapListener);
			aMap.setOnInfoWindowClickListener(aMapListener);
			aMap.setInfoWindowAdapter(aMapListener);
			aMap.setOnMapClickListener(aMapListener);
			// The location layer is switched on here only when no user fix is stored yet.
			if (userLocation == null) {
				aMap.getUiSettings().setMyLocationButtonEnabled(false);
				aMap.setMyLocationEnabled(true);
			}
			// 实例化地址转换对象
			geocoderSearch = new GeocodeSearch(getActivity());
			// 添加地址转换监听
			geocoderSearch.setOnGeocodeSearchListener(aMapListener);
			
			aMap.getUiSettings().setZoomControlsEnabled(false);
			
			// Records the zoom after each camera move, so later recentres keep the user's zoom
			// instead of ZOOM.
			aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
				
				@Override
				public void onCameraChangeFinish(CameraPosition arg0) {
					changeZoom = arg0.zoom;
					
				}
				
				@Override
				public void onCameraChange(CameraPosition arg0) {
				}
			});
		}
	}
	
	/**
	 * Inflated on demand and set to null when AMap is shown again, so Baidu state is rebuilt on
	 * each switch back.
	 */
	private View bMapLayout;
	/**显示百度地图*/
	private void showBmapView() {
		// Unlike AMap, the Baidu map view is looked up and its listeners set up again on every
		// show.
		clearKey();
		if(bMapLayout == null){
			bMapLayout = getActivity().getLayoutInflater().inflate(R.layout.view_bmap, null);
		}
		bMapView = (MapView) bMapLayout.findViewById(R.id.bmapView);
		bMapView.getMap().clear();
		bMapView.getChildCount();

		initBmap();
		if(bMapLayout.getParent()==null){
			layout_map.addView(bMapLayout);
		}
		
		// Mirror of showAmapView: the AMap layout fades out and the shared listener removes it,
		// while aMapLayout itself is kept for reuse.
		if(layout_map.getChildCount()>1){
			if(aMapLayout == null){
				buttonMapSwitch.setEnabled(true);
			}else{
				if(alpha==null){
					alpha = AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim);
					alpha.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
							buttonMapSwitch.setEnabled(false);
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							new Handler().post(new Runnable() {
								
								@Override
								public void run() {
									layout_map.removeView(isBMap ? aMapLayout : bMapLayout);
									if(!isBMap){
										bMapLayout = null;
										bMapView = null;
										mBaiduMap = null;
									}
									
									System.gc();
									buttonMapSwitch.setEnabled(true);
								}
							});
							
						}
					});
				}
				
				aMapLayout.startAnimation(alpha);
			}
		}
		
	}
	
	/** 当前定位模式 */
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/** 显示地图centerView */
	BitmapDescriptor mCurrentMarker;
	LocationClient mLocClient;

	/**
	 * Configures the Baidu map with no tilt, rotation or compass, the location layer on and zoom
	 * ZOOM. Map clicks hide the info window, and marker clicks show the custom one at a y offset
	 * of -70.
	 */
	private void initBmap() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		mBaiduMap = bMapView.getMap();
		if(mBaiduMap!=null){
			mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
			mBaiduMap.getUiSettings().setCompassEnabled(false);
			mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
			mBaiduMap.setMyLocationEnabled(true);
			// 设置中心点，缩放级别
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(ZOOM));
	
			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
	
				@Override
				public boolean onMapPoiClick(MapPoi arg0) {
					return false;
				}
	
				@Override
				public void onMapClick(com.baidu.mapapi.model.LatLng arg0) {
					if (mInfoWindow != null) {
						mBaiduMap.hideInfoWindow();
						mInfoWindow = null;
					}
				}
			});
	
			mBaiduMap
					.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
	
						@Override
						public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
							// 处理完毕return false,系统继续处理缺省的处理true
	
							View infoWindow = getActivity().getLayoutInflater()
									.inflate(R.layout.custom_info_window, null);
	
							render(marker.getTitle(), infoWindow);
	
							mInfoWindow = new InfoWindow(infoWindow,
									marker.getPosition(), -70);
	
							mBaiduMap.showInfoWindow(mInfoWindow);
							// Returning false leaves the map's default marker handling active.
							return false;
						}
					});
		}
	}

	/**
	 * 获取车辆位置
	 */
	private void renderCarMarker() {
		// Recentres only if a recentre is pending, then clears the flag so later redraws keep the
		// current view.
		renderCarMarker(needAutoGoCarPos);
		needAutoGoCarPos = false;
	}

	private void renderCarMarker(boolean goCarPosi) {
		// When CommonModel.isSignalBt is 1, no car marker is shown: the camera moves to a fixed
		// coordinate and any car marker on either map is removed.
		if(CommonModel.isSignalBt == 1){
			if(isBMap){
				if(mBaiduMap != null){
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(new com.baidu.mapapi.model.LatLng(39.9,116.4));
					mBaiduMap.animateMapStatus(u);
				}
			}else{
				if(aMap != null){
					CameraUpdate newLoc = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(39.9,116.4), changeZoom==0?ZOOM:changeZoom, 0, 30));
					aMap.animateCamera(newLoc);
				}
			}
			if(carLocationMarker!=null){
				carLocationMarker.remove();
			}
			
			if(bMapCarMarker!=null){
				bMapCarMarker.remove();
			}
					
			return;
		}
		// Otherwise the marker goes to whichever engine is active.
		if(isBMap){
			renderBMapCarMarker(goCarPosi);
		}else{
			renderAmapCarMarker(goCarPosi);
		}
	}

	/**
	 * 显示高德地图底部车辆位置
	 * 
	 * @param goCarPosi
	 */
	private void renderAmapCarMarker(boolean goCarPosi) {
		// Returns early if the AMap view has not been set up yet.
		if (aMap == null || aMapLayout ==null) {
			return;
		}

		if (carLocationMarker != null) {
			carLocationMarker.remove();
		}

		/** 车辆停车时间 */
		String gpsTime = vehicle.getVehicleStatus().getGpsTime();
		String localTime = "";
		if (gpsTime == null) {
			localTime = "";
		} else {
			localTime = CommonUtil.changeUTCToLocal(gpsTime);
		}
		// Also stored in the field, so navigation uses this position.
		carLocation = new LatLng(vehicle.getVehicleStatus().getLat(), vehicle
				.getVehicleStatus().getLng());
		// Prefers the host activity's plate number and falls back to the vehicle's. mContext must
		// be a BaseActivity, or the cast throws.
		String plateNumber = null;
		if (((BaseActivity) mContext).getPlateNumber() == null) {
			plateNumber = vehicle.getPlateNumber();
		} else {
			plateNumber = ((BaseActivity) mContext).getPlateNumber() == null ? ""
					: ((BaseActivity) mContext).getPlateNumber();
		}
		// The snippet starts with a placeholder; onRegeocodeSearched replaces it with the address
		// once one is found.
		carLocationMarker = aMap
				.addMarker(new MarkerOptions()
						.position(carLocation)
						.title(customer.getCustomerUserName() + "  "
								+ plateNumber)
						.snippet("最后更新时间：" + localTime + "\n无法获取位置信息")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_car_location))
						.draggable(false));

		// 改变地图显示模式
		CameraUpdate newLoc = CameraUpdateFactory
				.newCameraPosition(new CameraPosition(carLocation, changeZoom==0?ZOOM:changeZoom, 0, 30));

		// Zoom is changeZoom, or ZOOM while changeZoom is 0: after the user pinches to 14, for
		// example, recentring keeps 14. Tilt is 30 and bearing 0.
		if (aMap != null && newLoc != null && goCarPosi) {
			aMap.animateCamera(newLoc);
		}
		// 获取车辆位置，并赋值给车辆位置
		getAddress(new LatLonPoint(vehicle.getVehicleStatus().getLat(), vehicle
				.getVehicleStatus().getLng()));
	}

	/**
	 * 显示百度地图底部车辆位置
	 * 
	 * @param goCarPosi
	 */
	private void renderBMapCarMarker(boolean goCarPosi) {
		if (mBaiduMap == null || bMapLayout ==null) {
			return;
		}

		if (bMapCarMarker != null) {
			bMapCarMarker.remove();
		}

		// Vehicle-status coordinates are converted from the COMMON type into Baidu's system before
		// drawing. The local carLocation shadows the field, which stays unchanged here.
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);
		// sourceLatLng待转换坐标
		converter.coord(new com.baidu.mapapi.model.LatLng(vehicle.getVehicleStatus().getLat(), vehicle
				.getVehicleStatus().getLng()));
		com.baidu.mapapi.model.LatLng carLocation = converter.convert();

		BitmapDescriptor bitmap = com.baidu.mapapi.map.BitmapDescriptorFactory
				.fromResource(R.drawable.icon_car_location);

		// Unlike the AMap path, there is no fallback to the vehicle's own plate number: a null
		// from the activity becomes an empty string.
		String s = ((BaseActivity) mContext).getPlateNumber() == null ? ""
				: ((BaseActivity) mContext).getPlateNumber();

		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions op = new com.baidu.mapapi.map.MarkerOptions().position(carLocation)
				.title(customer.getCustomerUserName() + "  " + s)
				.icon(bitmap);
		bMapCarMarker = mBaiduMap.addOverlay(op);
		if (goCarPosi) {
			/** 定位 */
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(carLocation);
			mBaiduMap.animateMapStatus(u);
		}

		// 获取车辆位置，并赋值给车辆位置
		getAddress(new LatLonPoint(vehicle.getVehicleStatus().getLat(), vehicle
				.getVehicleStatus().getLng()));
	}

	/**
	 * Main-thread handler: what 1 redraws the car marker, COMMOND_OK passes a command reply (arg1
	 * is the command id) to commondOk, and SEND_COMMOND_TIME starts the timing upload.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				renderCarMarker();
				break;
			case COMMOND_OK:

				VehicleCommand vC = (VehicleCommand) msg.obj;
				int comm = msg.arg1;
				commondOk(comm, vC);
				break;
			case SEND_COMMOND_TIME:
				sendControlTime();
				break;
			default:
				break;
			}

		}
	};

	/** 分享结果提示 */
	private Handler mShareHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Share callbacks report through this handler so the toast is shown on the main
			// thread; 0 means failure and 1 means success.
			switch (msg.what) {
			case 0:
				showToast(R.string.share_failed);
				break;
			case 1:
				showToast(R.string.share_completed);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 分享功能
	 */
	
	private void showShare(String filePath) {
		// Ignores a call within 500 ms of the last accepted one. Calls at 0 ms and 300 ms share
		// once, and a third call at 800 ms shares again, since only accepted calls update
		// lastClickTime.
		if (lastClickTime != null
				&& (new Date().getTime() - lastClickTime.getTime()) < 500) {
		} else {
			lastClickTime = new Date();
			try {
				// Share content is copyStr from the last rendered info window, the saved snapshot
				// and the current address.
				OnekeyShare oks = new OnekeyShare(copyStr);
				oks.setNotification(R.drawable.app_icon, "车友助手");
				oks.setTitle("车友助手");
				oks.setTitleUrl("http://www.carshare-app.example/app.html");
				oks.setSiteUrl("http://www.carshare-app.example/app.html");
				oks.setImagePath(filePath);
				oks.setText("车辆位置："
						+ (addressName == null ? "无法获取位置信息" : addressName));
				oks.setUrl("http://www.carshare-app.example/app.html");
				oks.setSilent(false);
				oks.disableSSOWhenAuthorize();
				oks.setCallback(new PlatformActionListener() {

					@Override
					public void onError(Platform paramPlatform,
							int paramInt, Throwable paramThrowable) {
						paramThrowable.printStackTrace();
						try {
							Message msg = new Message();
							msg.what = 0;
							mShareHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onComplete(Platform paramPlatform,
							int paramInt, HashMap<String, Object> paramHashMap) {
						System.out.println(paramHashMap.toString());
						try {
							Message msg = new Message();
							msg.what = 1;
							mShareHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel(Platform paramPlatform, int paramInt) {
					}
				});
				// Any exception while building or showing the share UI is reported as a failure
				// toast.
				oks.show(getActivity());
			} catch (Exception e) {
				showToast("分享失败");
			}
		}

	}

	/**
	 * Switches on the AMap location layer and recentres. A stored user fix keeps the current zoom,
	 * and a fix held by the map uses ZOOM. With neither, or on an emulator, only a GPS error toast
	 * is shown.
	 */
	private void loadAMapLocation() {

		Log.d("222222","高德地图加载图标开始");

		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		/** 定位 */
		if (userLocation != null) {
			// 改变地图显示模式
			CameraUpdate newLoc = CameraUpdateFactory
					.newCameraPosition(new CameraPosition(new LatLng(
							userLocation.latitude, userLocation.longitude),
							changeZoom==0?ZOOM:changeZoom, 0, 30));
			aMap.animateCamera(newLoc);

		} else if (aMap.isMyLocationEnabled() && !CommonUtil.isEmulator()
				&& aMap.getMyLocation() != null) {
			Location location = aMap.getMyLocation();
			CameraUpdate newLoc = CameraUpdateFactory.newLatLngZoom(
					new LatLng(location.getLatitude(), location.getLongitude()),
					ZOOM);
			aMap.animateCamera(newLoc);
		} else {
			showToast(R.string.gps_error_new);
		}

		// Disables the button and re-enables it on the next main-loop pass.
		buttonUserLocation.setEnabled(false);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				buttonUserLocation.setEnabled(true);
			}
		}, 0);
		Log.d("222222","高德地图加载图标结束");
	}

	/**
	 * Starts a single Baidu fix. MyLocationListenner stops the client after its first accepted
	 * fix, so each press starts it again, and isFirstLoc makes that fix recentre the map.
	 */
	private void loadBMapLocation() {
		isFirstLoc = true;
		if (mLocClient == null) {
			Log.d("222222","百度地图加载图标开始");
			mLocClient = new LocationClient(mContext);// 声明LocationClient类
			mLocClient.registerLocationListener(myListener);// 注册监听函数

			Log.d("222222","百度地图加载图标结束");
		}
		if (!mLocClient.isStarted()) {
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// bd09ll fixes are already in Baidu coordinates, so the Baidu map draws them without
			// conversion; updates repeat every 1000 ms until the client stops.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();// 开启定位
			LogUtils.i("开始百度定位");
		}

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.buttonMapSwitch:
			
			// The button icon shows the other engine. needAutoGoCarPos and refreshView then redraw
			// the car on the new map and recentre on it; onPause saves the choice.
			isBMap = !isBMap;
			buttonMapSwitch.setBackgroundResource(isBMap ? R.drawable.ic_amap:R.drawable.ic_bmap);
			if(isBMap){
				showBmapView();
			}else{
				showAmapView();
			}
			needAutoGoCarPos = true;
			refreshView();
			break;

		case R.id.buttonUserLocation:
			// User mode: AMap fixes now reach the blue dot, and later car updates no longer pull
			// the camera back.
			isShowCar = false;
			if (isBMap) {
				loadBMapLocation();
			} else {
				loadAMapLocation();
			}

			break;

		case R.id.buttonCarLocation:
			isShowCar = true;
			// A sleep status of 2 triggers the wake command in the background; the marker is
			// redrawn and recentred either way.
			if (2 == vehicle.getVehicleStatus().getSleepStatus()) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						new WeekUpAsyncTask().execute();

					}
				}).start();
			}
			renderCarMarker(true);
			try {
				// Blocks repeated presses for 300 ms.
				buttonCarLocation.setEnabled(false);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						buttonCarLocation.setEnabled(true);

					}
				}, 300);

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.buttonOBD:
			FLog.e(TAG, "buttonOBDListener");
			// The OBD and fuel screens require the OBD module; otherwise an unsupported-function
			// alert is shown.
			if (!vehicle.isHasOBDModule()) {
				showAlertDialog(getResources().getString(
						R.string.function_unSurport));
				return;
			}
			intent.setClass(getActivity(), OBDActivity.class);
			int openObd = vehicle.getOpenObd();
			String s = String.valueOf(openObd);
			intent.putExtra("isObdOpened", s);
			startActivity(intent);
			break;

		case R.id.buttonFuelStatistics:
			FLog.e(TAG, "buttonFuelStatisticsListener");
			if (!vehicle.isHasOBDModule()) {
				showAlertDialog(getResources().getString(
						R.string.function_unSurport));
				return;
			}
			intent.setClass(getActivity(), FuelStatisticsActivity.class);
			startActivity(intent);
			break;
		case R.id.buttonTrace:
			FLog.e(TAG, "buttonTraceListener");
			intent.setClass(getActivity(), TrackActivity.class);
			startActivity(intent);
			break;
		case R.id.buttonLBS:
			FLog.e(TAG, "buttonLBSListener");
			intent.setClass(getActivity(), LBSActivity.class);
			Bundle data = new Bundle();
			// Passes the user's position to the nearby screen when one is known; without a fix the
			// extras bundle stays empty. The city name is only available from a Baidu fix.
			if (isBMap) {
				if (localLocation != null) {
					data.putDouble("userLat", localLocation.getLatitude());
					data.putDouble("userLng", localLocation.getLongitude());
					data.putString("cityCode", localLocation.getCityCode());
					data.putString("city", localLocation.getCity());
				}
			} else {
				Location userALocation = aMap.getMyLocation();
				if (userALocation != null) {
					data.putDouble("userLat", userALocation.getLatitude());
					data.putDouble("userLng", userALocation.getLongitude());
					if(userALocation.getExtras()!=null){
						data.putString("cityCode", userALocation.getExtras().getString("citycode"));
					}
				}
			}
			intent.putExtras(data);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Consumes the oldest pending command entry. In debug builds it writes the round-trip time in
	 * ms into the shared params and queues the upload: a start of 10:00:00.000 and a reply at
	 * 10:00:01.250 give "1250".
	 */
	private synchronized void commondOk(int type, VehicleCommand vC) {
		if (commandBack.size() > 0) {
			if (FLog.isDebugEnable()) {
				Date resTime = new Date();
				controlParams = commandControlParams.valueAt(0);
				Date requestTime = CommonUtil.stringToDate(controlParams
						.get("startTime"));
				controlParams.put("elapsedTime",
						String.valueOf(resTime.getTime() - requestTime.getTime()));
				Message msg1 = new Message();
				msg1.what = SEND_COMMOND_TIME;
				mHandler.sendMessage(msg1);
			}
			commandBack.removeAt(0);
			commandControlParams.remove(0);
		}

	}

	private void sendControlTime() {
		new SendControlTimeAsyncTask().execute();
	}

	Date lastClickTime = null;
	Date reqTime = new Date();

	/**
	 * Sends command 1540 to the current vehicle through the push channel and the CONTROL service.
	 * Each send takes the next saved serial (a stored 41 becomes 42) and records its params and
	 * command id under that serial so the reply can be matched.
	 */
	class WeekUpAsyncTask extends AsyncTask<Object, Void, Object> {
		String result = "";

		@Override
		protected Object doInBackground(Object... params) {
			String input1;
			String input2 = prefUtil.getPref("Password");
			String input3 = CommonUtil.getImei(mContext);
			// 控制流水号自增并保存
			int input4 = prefUtil.getIntPref("controlSeries");
			input4++;
			prefUtil.setIntPref("controlSeries", input4);

			// 1540 为唤醒指令
			input1 = String.format("%d_%d_%s", vehicle.getVehicleID(),
					1540,
					prefUtil.getPref("Account"));
			// input1 has the form vehicleId_1540_account, so vehicle 7 with account A gives
			// "7_1540_A"; all four inputs are encoded with AndroidCoder before being set.
			try {
				controlParams.put("vehicleID",
						String.valueOf(vehicle.getVehicleID()));
				controlParams.put("commandID",
						String.valueOf(1540));
				controlParams.put("serialNumber", String.valueOf(input4));
				reqTime = new Date();
				controlParams.put("startTime",
						CommonUtil.dateToString(reqTime));
				// The same controlParams map is stored under every serial, so all entries share
				// one map.
				commandControlParams.put(input4, controlParams);
				commandBack.put(input4, 1540);

				commandViewContext.getEntity().setInput1(AndroidCoder.encode(input1));
				commandViewContext.getEntity().setInput2(AndroidCoder.encode(input2));
				commandViewContext.getEntity().setInput3(AndroidCoder.encode(input3));
				commandViewContext.getEntity().setInput4(
						AndroidCoder.encode(String.valueOf(input4)));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The push and the service call are sent even if filling the entity above threw.
			PushUtil.sendControlCommand(1540, input4,
					vehicle.getVehicleID(), "sr");
			commandViewContext.getService().asynCommand("CONTROL",
					commandViewContext.getEntity(),

					new AlertHandler<VehicleCommand>() {

						@Override
						public void onBusinessSuccess(VehicleCommand vC)
								throws Exception {

							// The reply counts only when the entity still holds the serial of the
							// lowest pending entry; COMMOND_OK then hands it to the main thread.
							if (commandViewContext
									.getEntity()
									.getInput4()
									.equals(AndroidCoder.encode(String.valueOf(commandBack
											.keyAt(0))))) {
								Message msg = new Message();
								msg.obj = vC;
								msg.what = COMMOND_OK;
								msg.arg1 = 1540;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onBusinessSuccessPage(
								PageResult<VehicleCommand> result)
								throws Exception {

						}
					});

			return result;
		}

	}

	/**
	 * Posts the shared controlParams, including elapsedTime when set, to the timing service. The
	 * reply is only logged, and any failure is logged too.
	 */
	class SendControlTimeAsyncTask extends AsyncTask<Object, Void, Object> {
		String result = "";
		Date reqTime = new Date();

		@Override
		protected Object doInBackground(Object... params) {
			String u = "http://203.0.113.10:40000/phone/logControlTime";
			try {
				HttpURLConnection conn = null;
				FLog.e(TAG, controlParams.toString());
				conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest(u,
						controlParams, null);
				final String sJson = HttpRequestUtil.read2String(conn
						.getInputStream());
				FLog.e(TAG, sJson);

			} catch (Exception e) {
				FLog.e(TAG, "发送时长异常");
			}
			return result;
		}

	}

	/**
	 * One object serves the AMap map as location source, reverse-geocode listener, marker and map
	 * click handler, and info window adapter.
	 */
	class AMapListener implements AMapLocationListener, LocationSource,
			GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener,
			AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.InfoWindowAdapter {

		/**
		 * These four android.location callbacks are required by the interface but ignore their
		 * input; fixes come through the AMapLocation overload.
		 */
		@Override
		public void onLocationChanged(Location arg0) {

		}

		@Override
		public void onProviderDisabled(String arg0) {

		}

		@Override
		public void onProviderEnabled(String arg0) {

		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			if (aLocation != null) {
				LogUtils.i("获取定位高德" + aLocation);
				// The user position is always stored, but it is forwarded to the map's location
				// layer only in user mode.
				userLocation = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
				if (mListener != null && !isShowCar) {
					mListener.onLocationChanged(aLocation);// 显示系统小蓝点
				}
			}
		}

		@Override
		public void activate(OnLocationChangedListener listener) {
			mListener = listener;
			// The manager is created at most once per activation and never on an emulator, so an
			// emulator receives no AMap fixes.
			if (mAMapLocationManager == null && !CommonUtil.isEmulator()) {
				mAMapLocationManager = LocationManagerProxy
						.getInstance(getActivity());
				// 每隔5秒或移动10米发起一次定位请求
				mAMapLocationManager.setGpsEnable(true);
				mAMapLocationManager.requestLocationUpdates(
						"lbs", 5000, 10, this);
			}
		}

		/**
		 * 停止定位
		 */
		@Override
		public void deactivate() {
			// Clears the callback and releases the manager; the next activate builds a new one.
			mListener = null;
			if (mAMapLocationManager != null) {
				mAMapLocationManager.removeUpdates(this);
				mAMapLocationManager.destory();
			}
			mAMapLocationManager = null;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}

		@Override
		public void onInfoWindowClick(Marker arg0) {

		}

		@Override
		public View getInfoWindow(Marker arg0) {
			// Builds the info window from the marker title through render.
			View infoWindow = getActivity().getLayoutInflater().inflate(
					R.layout.custom_info_window, null);

			render(arg0.getTitle(), infoWindow);
			return infoWindow;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// 处理完毕return false,系统继续处理缺省的处理true
			boolean isRender = false;
			// Only the car marker is handled. A click toggles its info window and returns true, so
			// AMap's default handling is skipped; other markers return false.
			if (carLocationMarker != null) {
				if (marker.equals(carLocationMarker)) {
					isRender = true;
					if (marker.isInfoWindowShown()) {
						marker.hideInfoWindow();
					} else {
						marker.showInfoWindow();
					}
				}
			}
			return isRender;
		}

		@Override
		public void onMapClick(LatLng arg0) {

			if (carLocationMarker != null
					&& carLocationMarker.isInfoWindowShown()) {
				carLocationMarker.hideInfoWindow();
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Code 0 is treated as success; other codes and incomplete results leave addressName
			// as it was.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					addressName = result.getRegeocodeAddress()
							.getFormatAddress();
					if (carLocationMarker != null) {
						// Overwrites the placeholder snippet; render reads addressName directly.
						carLocationMarker.setSnippet(addressName);
					}
				}
			}

		}

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtils.i("获取定位百度" + location);
			// map view 销毁后不在处理新接收的位置
			if (location == null || bMapView == null)
				return;
			int locTYpe = location.getLocType();
			// Only location types 61 and 161 are accepted. Any other result returns early and
			// shows the GPS toast at most once per loadBMapLocation call.
			if(61 != locTYpe && 161 != locTYpe){
				if (isFirstLoc) {
					isFirstLoc = false;
					showToast(R.string.gps_error);
				}
				return;
			}
			localLocation = location;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Feeds the Baidu location layer, with direction fixed at 0.
			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;
				com.baidu.mapapi.model.LatLng ll = new com.baidu.mapapi.model.LatLng(location.getLatitude(), location
						.getLongitude());
				final MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				// The recentre is posted to the map view's queue instead of running inside the
				// callback.
				bMapView.post(new Runnable() {

					@Override
					public void run() {
						mBaiduMap.animateMapStatus(u);

					}
				});
			}

			// Stops after the first accepted fix, so the client runs again only when
			// loadBMapLocation starts it.
			mLocClient.stop();
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}

	}

	/**
	 * Saves the snapshot off the main thread to a file named by a yyyyMMddHHmmss timestamp,
	 * recycles the bitmap, and then opens sharing with the saved path. A progress dialog covers
	 * the save.
	 */
	private class ShareAsyncTask extends AsyncTask<Bitmap, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			HTTPUtil.showProgressDialog(getResources().getString(R.string.image_progressing));
		}
		@Override
		protected String doInBackground(Bitmap... params) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String filePath = BitmapUtil.saveBitmap(params[0], sdf.format(new Date()), 30);
			if(params[0]!=null){
				// Recycled after saving, so the bitmap must not be drawn again.
				params[0].recycle();
			}
			return filePath;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			HTTPUtil.dismissProgressDialog();
			showShare(result);
		}

	}

	/**** 主页广播监听 ****/
	public void onEventMainThread(CurrentVehicleStatusChanedEvent event) {
		// Each vehicle-status event re-runs refreshView, which redraws only when the vehicle or
		// its GPS time changed or a recentre is pending.
		refreshView();
	}

	/**
	 * Posts the change to the view's queue and only toggles between VISIBLE and INVISIBLE; a GONE
	 * view stays GONE.
	 */
	private void showView(final View view, final boolean show) {
		view.post(new Runnable() {
			@Override
			public void run() {
				if (show && view.getVisibility() == View.INVISIBLE) {
					view.setVisibility(View.VISIBLE);
				} else if (!show && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Preference value read in setYJ.
	 */
	String shefangkaiqi = "";

	/**
	 * Fence centre and radius from the last fence event; a radius of 0 means no circle.
	 */
	double lng = -1;
	double lat = -1;
	int radius = 0;

	/**
	 * Fence updates apply only in cloud-police mode and with result code 0. The radius is kept
	 * only when the vehicle is online and the fence latitude is positive, otherwise it becomes 0.
	 * The label shows when isInFence is 2 and a radius is kept, and setEnclosure then draws or
	 * clears the circle.
	 */
	public void onEventMainThread(CloudPoliceInfo info) {
		if (isYunJing) {
			int resultCode = info.getResultCode();
			boolean isOnline = getCurrentVehicle().getVehicleStatus()
					.getIsOnline() == 1;
			LogUtils.i("围栏信息" + JSONUtil.toJson(info));
			switch (resultCode) {
			case 0:
				if (isYunJing) {
					radius = isOnline && info.getFenceCentralLat() > 0 ? info
							.getRadius() : 0;
					lat = info.getFenceCentralLat();
					lng = info.getFenceCentralLng();
					if (info.getIsInFence() == 2 && radius > 0) {
						showView(tvLoveCar, true);
					} else {
						showView(tvLoveCar, false);
					}
				} else {
					showView(tvLoveCar, false);
					radius = -1;
				}
				setEnclosure();

				break;
			default:
				break;
			}
		}
	}

	/**
	 * A radius above 0 draws the fence on the active engine, and 0 or less clears it there; the
	 * other engine's circle is left as it is.
	 */
	private void setEnclosure() {
		if (radius > 0) {
			if(isBMap){
				setEnclosureBmap();
			}else{
				setEnclosureAmap();
			}
		} else {
			if(isBMap){
				clearEnclosureBmap();
			}else{
				clearEnclosureAmap();
			}
		}
	}

	private void clearEnclosureAmap() {
		if (enclosureMarker != null) {
			enclosureMarker.setVisible(false);
			enclosureMarker.remove();
			enclosureMarker = null;
		}
	}

	String preACycleKey = null;

	@SuppressWarnings("deprecation")
	private void setEnclosureAmap() {
		// 显示围栏
		String key = "key" + lat + lng + radius;

		// The key joins centre and radius: lat 30.5, lng 120.1 and radius 1000 give
		// "key30.5120.11000". The circle is redrawn only when the key differs from the last one
		// drawn, and clearKey resets it to force a redraw.
		if (StringUtil.isNotEqual(key, preACycleKey)) {
			clearEnclosureAmap();
			LatLng enclosureRadius = new LatLng(lat,lng);
			// The drawn radius is the fence radius divided by 5 with integer division, so 1000
			// gives 200 and 7 gives 1. The circle is centred on lat and lng as given, without
			// conversion.
			enclosureMarker = aMap.addCircle(new CircleOptions()
					.center(enclosureRadius).radius(radius / 5)
					.fillColor(Color.argb(40, 107, 180, 222))
					.strokeColor(Color.argb(100, 243, 152, 0)).strokeWidth(3));
			preACycleKey = key;
		}
	}
	
	private void clearEnclosureBmap(){
		if(bEnc!=null){
			bEnc.setVisible(false);
			bEnc.remove();
			bEnc=null;
		}
	}
	
	String preBCycleKey = null;

	private void setEnclosureBmap(){
		
		String key = "key" + lat + lng + radius;

		if (StringUtil.isNotEqual(key, preBCycleKey)) {
			clearEnclosureBmap();
			// Unlike the AMap circle, the centre is first converted from COMMON to Baidu
			// coordinates; the radius uses the same division by 5.
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.COMMON);
			// sourceLatLng待转换坐标
			converter.coord(new com.baidu.mapapi.model.LatLng(lat,
					lng));
			com.baidu.mapapi.model.LatLng enclosureRadius = converter.convert();
			
			OverlayOptions polygonOption = new com.baidu.mapapi.map.CircleOptions()
			.center(enclosureRadius)
			.radius(radius / 5)
			.stroke(new Stroke(3, Color.argb(100, 243, 152, 0)))
			.fillColor(Color.argb(40, 107, 180, 222));
			
			bEnc = mBaiduMap.addOverlay(polygonOption);
			preBCycleKey = key;
		}
	
		
	}

	/**
	 * Reloads the current vehicle and redraws the marker when the key of vehicle id plus GPS time
	 * changes or a recentre is pending. Id 12 with time T gives "12T"; an unchanged key with no
	 * pending recentre skips the redraw.
	 */
	@Override
	public void refreshView() {
		LogUtils.i("更新当前地图" + vehicle.getPlateNumber());
		this.vehicle = getCurrentVehicle();
		showFuelStatistics(vehicle.isPreciseFuelCons());
		String posiKey = vehicle.getVehicleID()
				+ vehicle.getVehicleStatus().getGpsTime();
		if(isYunJing&&needAutoGoCarPos){
			// In cloud-police mode the fence is queried again whenever a recentre is pending, such
			// as after a map switch.
			PollingUtil.queryFence();
		}
		if (needAutoGoCarPos || !posiKey.equals(prePosiKey)) {
			prePosiKey = posiKey;
			// For a new position, the camera recentres only if the user last chose the car view;
			// renderCarMarker then clears the flag.
			if(!needAutoGoCarPos){
				needAutoGoCarPos = isShowCar;
			}
			renderCarMarker();
			
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Resets the keys whenever the fragment is hidden or shown, so the next refresh redraws
		// and recentres.
		clearKey();

		super.onHiddenChanged(hidden);
	}

	/**
	 * Forgets the last drawn position and fence keys and requests a recentre, so the next refresh
	 * and the next fence event draw everything again.
	 */
	private void clearKey() {
		prePosiKey = null;
		preACycleKey = null;
		preBCycleKey = null;
		needAutoGoCarPos = true;
	}
	
	String prePosiKey = null;

	/**
	 * Loaded when the fragment is constructed; refreshView replaces it with the current vehicle.
	 */
	Vehicle vehicle = VehicleDB.getCurrent();

	/**
	 * Fade animation shared by both map-switch paths and created on the first switch.
	 */
	Animation alpha = null;
	Customer customer;
}
