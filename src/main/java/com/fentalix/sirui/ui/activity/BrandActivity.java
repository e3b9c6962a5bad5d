/*
 * Shows a pinyin-sorted, letter-sectioned list of car brands loaded from a service, plus an
 * optional slide-in expandable list of vehicle series and models for the tapped brand. onCreate
 * posts a message to mHandler, which runs getBrandData. Tapping a brand stores chooseBrand and,
 * when vehicles are shown, posts another message that runs getVehicleData and slides the second
 * list in. The Done button then returns the brand, returns the model to a registration caller with
 * BACK_REGIST, or pushes the new model to the server and the local vehicle table. The intent
 * extras read in onCreate set mustChoose, needShowVehicle and isRegist, and these decide which
 * path the buttons and the back key take.
 */
package com.fentalix.sirui.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.adapter.VehicleSerialAdapter;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.framework.SingleBaseActivity;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.fentalix.sirui.ui.widget.character.AnimationSildingLayout;
import com.fentalix.sirui.ui.widget.character.CharacterParser;
import com.fentalix.sirui.ui.widget.character.PinnedSectionListView;
import com.fentalix.sirui.ui.widget.character.PinyinComparator;
import com.fentalix.sirui.ui.widget.character.SideBar;
import com.fentalix.sirui.ui.widget.character.SortAdapter;
import com.fentalix.sirui.ui.widget.character.SortModel;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.Brand;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.VehicleModel;
import com.brivino.sirui.model.entity.portal.VehicleSerial;
import com.brivino.sirui.model.entity.portal.VehicleSeriesModel;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.log.FLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于选择品牌.
 *
 */
public class BrandActivity extends SingleBaseActivity<Brand> implements View.OnClickListener {

	/**
	 * Result code used instead of RESULT_OK when the chosen model goes back to a caller that
	 * passed the "isRegist" extra, so that caller must test for this value.
	 */
	public static final int BACK_REGIST = 100;
	
	/**
	 * Extra key; when true, Cancel does nothing and the back key goes through the press-twice exit
	 * in exitApp instead of just closing.
	 */
	public static final String MUSTCHOOSE = "MustChoose";
	
	/**
	 * Extra key; when true, tapping a brand loads its vehicle series, and Done requires a model
	 * before it accepts.
	 */
	public static final String NEEDSHOWVEHICLE = "NeedShowVehicle";
	
	/**
	 * Result extra keys sent with RESULT_OK; Cancel sends -1 as the id to mean all brands.
	 */
	public static final String BRAND_ID = "SelectedBrandID";

	public static final String BRAND_NAME = "SelectedBrandName";

	/**
	 * Result extra keys sent with BACK_REGIST; the name value joins the brand name and the model
	 * name with "、".
	 */
	public static final String VEHICLEMODELID = "SelectedVehicleModelID";
	
	public static final String VEHICLEMODELNAME = "SelectedVehicleModelName";

	private static final String TAG = "BrandActivity";
	
	/**
	 * The entity held by each context is reused as the request object: the brand query filter, the
	 * series query with its brand id set, and the vehicle update.
	 */
	private IViewContext<Brand, IEntityService<Brand>> brandContext = VF.get(Brand.class);
	
	private IViewContext<VehicleSeriesModel, IEntityService<VehicleSeriesModel>> vehicleSeriesContext = VF.get(VehicleSeriesModel.class);

	protected IViewContext<Vehicle, IEntityService<Vehicle>> vehicleViewContext = VF.get(Vehicle.class);

	protected IViewContext<Vehicle, IEntityService<Vehicle>> vehicleContext = VF.get(Vehicle.class);

	/**
	 * what codes handled by mHandler: List_Brand starts the brand query, and List_Vehicle carries
	 * the brand id in msg.obj.
	 */
	private static final int List_Brand = 1;
	
	private static final int List_Vehicle = 3;
	
	private static final int vehicle_infos = 2;

	public BrandActivity() {
		super(Brand.class);
	}

	/** 布局. */
	private Button buttonCancel, buttonDone;

	/**
	 * brandListView shows newSortList, and the sliding layout moves vehicleListView in over it.
	 */
	public PinnedSectionListView brandListView;
	public ExpandableListView vehicleListView;
	AnimationSildingLayout layout;
	/** 右侧滚动综合. */
	private SideBar sideBar;

	/** 汉字转换成拼音的累. */
	public CharacterParser characterParser;

	/**
	 * 根据拼音来排序.
	 */
	public PinyinComparator pinyinComparator;

	/** 品牌列表的适配器. */
	private SortAdapter adapter;
	
	/** 车型信息的适配器 */
	private VehicleSerialAdapter vehicleAdapter;

	/** 品牌集合. */
	public ArrayList<SortModel> list = new ArrayList<SortModel>();

	/**
	 * Sorted brands with a header item inserted before the first brand of each letter; it is the
	 * data given to the SortAdapter.
	 */
	List<SortModel> newSortList = null;

	/** 判断品牌是否可选，是否需要显示车型. */
	private boolean mustChoose = false;
	/**
	 * needShowVehicle comes from its extra, while isRegist is set by the mere presence of the
	 * "isRegist" extra, whatever its value.
	 */
	private boolean needShowVehicle = false;
	private boolean isRegist = false;

	/** 选中品牌对象 */
	private Brand chooseBrand = null;
	/** 选中车型对象 */
	private VehicleModel chooseVehicleModel = null;
	// 记录下展开的组的索引
	int sign = -1;

	// 车系信息的分组数据
	List<VehicleSerial> groupData;

	/**
	 * Time of the last back press in mustChoose mode; starting at 0 makes the first press always
	 * show the hint, since now minus 0 exceeds 2000.
	 */
	private long exitTime = 0;

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand);
		initView();
		// sendMessage only queues the request on the main looper, so getBrandData runs after
		// onCreate returns and the extras below have been read.
		Message msg = new Message();
		msg.what = List_Brand;
		mHandler.sendMessage(msg);

		needShowVehicle =getIntent().getBooleanExtra(NEEDSHOWVEHICLE, false);
		// Cancel is disabled when models must be picked unless isRegist re-enables it; for
		// example, needShowVehicle true without "isRegist" leaves Cancel disabled and greyed.
		buttonCancel.setEnabled(!needShowVehicle);
		if (getIntent().hasExtra("isRegist")) {
			isRegist = true;
			buttonCancel.setEnabled(isRegist);
		}

		if (!buttonCancel.isEnabled()) {
			buttonCancel.setTextColor(getResources().getColor(R.color.light_grey));
		}

		// Without the extra, mustChoose keeps its default of false.
		if (getIntent().hasExtra(MUSTCHOOSE)) {
			mustChoose = getIntent().getBooleanExtra(MUSTCHOOSE, false);
		}
	}

	@SuppressWarnings("deprecation")
    private void initView() {
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(this);
		buttonDone = (Button) findViewById(R.id.buttonDone);
		buttonDone.setOnClickListener(this);

		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		brandListView = (PinnedSectionListView) findViewById(R.id.list);
		vehicleListView = (ExpandableListView) findViewById(R.id.list1);
		layout = (AnimationSildingLayout) findViewById(R.id.main_slayout);

		// The layout gets both lists so it can animate the vehicle list over the brand list.
		layout.initLayout(brandListView, vehicleListView);
		layout.setOnSildingFinishListener(new AnimationSildingLayout.OnSildingFinishListener() {
			public void onSildingFinish() {
			}
		});

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter != null) {
					// Maps the touched letter to the first position of its section; -1 means the
					// adapter has no such section, and then the list is not moved.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						brandListView.setSelection(position);
					}
				}
			}
		});

		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items come from newSortList; header items have type 1, so taps on them are
				// ignored.
				SortModel sortModel = (SortModel) brandListView.getAdapter().getItem(position);

				// 0 为品牌项，1 为字母分组项
				if (sortModel.type == 0) {

					adapter.setSelectPosition(position);

					chooseBrand = sortModel.getBrand();
					// Cleared so that Done can't submit a model picked under a previously tapped
					// brand.
					chooseVehicleModel = null;

					if (needShowVehicle) {
						Message msg = new Message();
						msg.what = List_Vehicle;
						// The id is boxed into msg.obj, and handleMessage casts it back to
						// Integer.
						msg.obj = sortModel.getBrand().getEntityID();
						mHandler.sendMessage(msg);
						layout.startSildingInAnimation(position);
					}
				}
			}
		});

		brandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Only a finger-driven scroll reaches this case, so flings settling or
				// setSelection from the side bar don't move the layout.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					if (layout.isRightIn()) {
						layout.scrollRight();
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 用于获得品牌数据
	 */
	private void getBrandData() {
		HTTPUtil.showProgressDialog(getResources().getString(R.string.load_progressing));
		// The brand entity of the context is sent as the query; results arrive in
		// onBusinessSuccessPage on success.
		brandContext.asynQuery(200, brandContext.getEntity(), new BackgroundHandler<Brand>() {
			@Override
			public void onBusinessSuccessPage(PageResult<Brand> entity) throws Exception {

				for (Brand brand : entity.getEntityList()) {
					// Entries with id -1 are dropped, the same id that Cancel returns for all
					// brands.
					if (brand.getEntityID() != -1) {
						SortModel sortModel = new SortModel(0);
						sortModel.setBrand(brand);
						sortModel.setName(brand.getName());
						// The section is the upper-cased first letter of the pinyin spelling; a
						// spelling starting with "b" goes under "B", and a digit or symbol goes
						// under "#". substring(0, 1) needs a non-empty spelling.
						String pinyin = characterParser.getSelling(brand.getName());
						String sortString = pinyin.substring(0, 1).toUpperCase();
						if (sortString.matches("[A-Z]")) {
							sortModel.setSortLetters(sortString.toUpperCase());
						} else {
							sortModel.setSortLetters("#");
						}
						// Appends to the field list without clearing it first.
						list.add(sortModel);
					}

				}

				// 根据a-z进行排序
				Collections.sort(list, pinyinComparator);

				List<String> headerLetters = new ArrayList<String>();

				int posInSections = 0, posInList = 0;

				newSortList = new ArrayList<SortModel>();

				// The contains check relies on the sort having grouped equal letters together. For
				// sorted letters A, A, B, this gives header A at listPosition 0, two brands at 1
				// and 2, header B at 3 and the last brand at 4.
				for (SortModel model : list) {
					if (!headerLetters.contains(model.getSortLetters())) {
						headerLetters.add(model.getSortLetters());

						SortModel section = new SortModel(1);
						section.setSortLetters(model.getSortLetters());
						section.sectionPosition = posInSections;
						section.listPosition = posInList++;
						newSortList.add(section);
					}

					model.sectionPosition = posInSections;
					model.listPosition = posInList++;
					newSortList.add(model);
				}

				String[] letters = new String[headerLetters.size()];
				headerLetters.toArray(letters);
				// The side bar then offers only the letters that have brands, in sorted order.
				sideBar.b = letters;

				adapter = new SortAdapter(BrandActivity.this, R.layout.listitem_brand);
				adapter.updateListView(newSortList);
				brandListView.setAdapter(adapter);
				// The progress dialog is dismissed only on this success path.
				HTTPUtil.dismissProgressDialog();
			}

			@Override
			public void onBusinessSuccess(Brand entity) throws Exception {
			}
		});
	}

	/**
	 * 获得车型数据
	 * 
	 * @param brandID
	 */
	private void getVehicleData(int brandID) {
		HTTPUtil.showProgressDialog("正在加载数据……");
		// The brand id is written into the shared series entity, which is then sent as the "query"
		// request.
		vehicleSeriesContext.getEntity().setBrandID(brandID);
		vehicleSeriesContext.getService().asynFunction("query", vehicleSeriesContext.getEntity(), new AlertHandler<VehicleSeriesModel>() {

			@Override
			public void onBusinessSuccess(VehicleSeriesModel entity) throws Exception {
				if (entity == null) {
					HTTPUtil.dismissProgressDialog();
					return;
				} else {
					HTTPUtil.dismissProgressDialog();
					// Falls back to an empty list when there are no series; the child click
					// handler reads from groupData.
					groupData = entity.getVehicleSerialList() != null ? entity.getVehicleSerialList() : new ArrayList<VehicleSerial>();

					vehicleAdapter = new VehicleSerialAdapter(BrandActivity.this, entity.getVehicleSerialList());
					
					vehicleListView.setAdapter(vehicleAdapter);
					// Reset because a new adapter starts with every group collapsed.
					sign = -1;

					vehicleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						// 同时只能展开一个组，点击组时清除子项的选中状态
						@Override
						public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
							// Any group click clears the highlighted model row.
							vehicleAdapter.setSelectPosition(-1);// 改变绘制状态
							// 如果所点击的组未展开，则展开它
							if (sign == -1) {
								vehicleListView.expandGroup(groupPosition);
								sign = groupPosition;
							}

							// 如果所点击的组允许闭合，则闭合它
							else if (sign == groupPosition) {
								// For example, with group 2 open (sign 2), tapping group 2
								// collapses it and sets sign to -1, while tapping group 4
								// collapses 2, expands 4 and sets sign to 4.
								vehicleListView.collapseGroup(sign);//
								sign = -1;
							}
							// 如果所点击的组已展开，就闭合它，展开新的组
							else {
								vehicleListView.collapseGroup(sign);// 关闭前一个展开的组
								vehicleListView.expandGroup(groupPosition);// 展开新的组
								sign = groupPosition;
							}
							HTTPUtil.dismissProgressDialog();
							// 返回true,则使当前点击事件消费，不再响应其它事件
							return true;
						}
					});

					vehicleListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent, View childView, int groupPosition, int childPosition, long id) {
							// The group and child indexes from the list view select the model
							// inside groupData.
							chooseVehicleModel = groupData.get(groupPosition).getVehicleModel().get(childPosition);
							vehicleAdapter.setSelectPosition(childPosition);
							// Returning false leaves the click unconsumed, so the list's default
							// child handling still runs.
							return false;
						}
					});
				}

			}

			@Override
			public void onBusinessSuccessPage(PageResult<VehicleSeriesModel> entity) throws Exception {
				
			}
		});
	}

	/**
	 * 按钮点击事件.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonCancel: {
			// In mustChoose mode Cancel is ignored.
			if (mustChoose) {
				break;
			}
			// A registration caller gets no result set here, only the finish.
			if (isRegist) {
				finish();
				break;
			}

			// 如用品牌全部则返回-1
			Intent intent = new Intent();
			intent.putExtra(BRAND_ID, -1);
			intent.putExtra(BRAND_NAME, "全部");
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		// 点击了完成按钮.
		case R.id.buttonDone:
			// Checks run in order: a brand first, then a model when needShowVehicle is set.
			if (chooseBrand == null) {
				SRToast.makeText(getApplicationContext(), "请选择品牌");
				
			} else if (needShowVehicle && (chooseVehicleModel == null)) {
				SRToast.makeText(getApplicationContext(), "请选择车型");
			} else if (needShowVehicle&&!isRegist) {
				HTTPUtil.showProgressDialog("正在提交，请稍候...");
				// Loads the stored vehicle whose id is the "vehicleId" int preference and copies
				// its fields onto the request entity, so only the model id changes.
				Vehicle vehicle = VehicleDB.getVehicleInfo(String.valueOf(PrefUtil.instance().getIntPref("vehicleId")));
				vehicleViewContext.getEntity().setVehicleID(vehicle.getVehicleID());
				vehicleViewContext.getEntity().setVehicleModelID(chooseVehicleModel.getVehiclemodelid());
				vehicleViewContext.getEntity().setPlateNumber(vehicle.getPlateNumber());
				vehicleViewContext.getEntity().setColor(vehicle.getColor());
				vehicleViewContext.getEntity().setVin(vehicle.getVin());
				vehicleViewContext.getEntity().setInstallDate(vehicle.getInstallDate());
				vehicleViewContext.getEntity().setSerialNumber(vehicle.getSerialNumber());
				vehicleViewContext.getEntity().setMsisdn(vehicle.getMsisdn());
				vehicleViewContext.getEntity().setBarcode(vehicle.getBarcode());
				vehicleViewContext.getEntity().setSaleDate(vehicle.getSaleDate());
				vehicleViewContext.getService().asynUpdate(vehicleViewContext.getEntity(), new BackgroundHandler<Vehicle>() {

					@Override
					public void onBusinessSuccess(Vehicle entity) throws Exception {
						// 更新数据库
						vehicle.setVehicleModelID(chooseVehicleModel.getVehiclemodelid());
						// The local row gets the new model and brand only after the server reports
						// success; the activity then finishes without setting a result.
						vehicle.setVehicleModelName(chooseVehicleModel.getVehiclename());
						vehicle.setBrandName(chooseBrand.getName());
						VehicleDB.updateVechileTable(vehicle);
						SRToast.makeText(getApplicationContext(), "提交成功");
						HTTPUtil.dismissProgressDialog();
						BrandActivity.this.finish();
					}

					@Override
					public void onBusinessSuccessPage(PageResult<Vehicle> entity) throws Exception {

					}
				});
			} else if (needShowVehicle&&isRegist){

				// 用车型id返回注册页面
				Intent intent = new Intent();
				intent.putExtra(VEHICLEMODELID, chooseVehicleModel.getVehiclemodelid());
				// The brand and model names are joined for display by the registration caller.
				intent.putExtra(VEHICLEMODELNAME, chooseBrand.getName() + "、" + chooseVehicleModel.getVehiclename());
				setResult(BACK_REGIST, intent);
				finish();
			}else{
				// 用品牌id返回
				Intent intent = new Intent();
				// The plain brand choice goes back with RESULT_OK.
				intent.putExtra(BRAND_ID, chooseBrand.getEntityID());
				intent.putExtra(BRAND_NAME, chooseBrand.getName());
				setResult(RESULT_OK, intent);
				finish();
			}

			break;
		}
	}

	private Handler mHandler = new Handler() {
		// The handler is built with the no-argument constructor during field init on the main
		// thread, so both loaders start on the main looper.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/** 获得品牌信息的请求. */
			case List_Brand:
				getBrandData();
				break;
			case List_Vehicle:
				getVehicleData((Integer) msg.obj);
				break;
			default:
				break;
			}
		};

	};

	/**
	 * 反回键处理.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDeal = false;
		// A repeat count of 0 makes a held back key count only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FLog.e(TAG, "KEYCODE_BACK");
			// Without mustChoose the back key just closes this screen; with it, the press goes to
			// exitApp.
			if (!mustChoose) {
				this.finish();
			} else {
				exitApp();
			}
			isDeal = true;
		} else {
			isDeal = super.onKeyDown(keyCode, event);
		}
		return isDeal;
	}

	@Override
	public void exitApp() {
		// Two presses within 2000 ms exit. For presses at 0 and 1500 ms, the second clears the
		// "customerId" preference to 0 and calls AppExit. For presses at 0 and 2500 ms, the hint
		// toast shows again and exitTime restarts.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(BrandActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			PrefUtil.instance().setIntPref("customerId", 0);
			ActivityManager.getActivityManager().AppExit();
		}
	}

}
