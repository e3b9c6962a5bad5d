/*
 * Shows a pull-to-refresh list of products queried with category ID 1, where tapping a row swaps
 * it between a compact and an expanded layout. onCreateView binds the views and runs a first
 * query. A pull down repeats that query and rebuilds the adapter through init, while a pull up
 * asks productContext for the next page and appends it with addData. productContext keeps the
 * paging state between these calls, and listAdapter stays null until the first query succeeds.
 * Inside the adapter, the isCurrentItems array runs parallel to the product list and marks at most
 * one expanded row, which the row click listener toggles.
 */
package com.fentalix.sirui.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.online4s.Product;
import com.brivino.sirui.model.entity.online4s.SecondHandcar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SpecialCarFragment extends BaseFragment {
	private static final String TAG="SPecialCarFragment";
	private View contentView;
	private ListView listView;

	private SpecialCarListAdapter listAdapter;

	/**
	 * Its page index and page size are read and adjusted by specialCarQuery, so this paging state
	 * persists across queries.
	 */
	private IViewContext<Product, IEntityService<Product>> productContext = VF
			.getDefault(Product.class);

	private PullToRefreshListView pulllistview;
	public List<SecondHandcar> listData = new ArrayList<SecondHandcar>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "SPecialCarFragment-----onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "SPecialCarFragment-----onCreateView");
		contentView = inflater.inflate(R.layout.view_mall_special_car, null);
		findViewsById();
		setListener();
		specialCarQuery(false);
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "SPecialCarFragment-----onDestroy");
	}

	/**
	 * Throws if called before the first query has created listAdapter.
	 */
	public void refresh() {
		listAdapter.notifyDataSetChanged();
	}

	private void findViewsById() {
		pulllistview = (PullToRefreshListView) contentView
				.findViewById(R.id.listView);
		// The empty view is inflated with the host activity's inflater, so findViewsById needs the
		// fragment to be attached.
		View ev = getActivity().getLayoutInflater().inflate(
				R.layout.empty_view, null);
		// listView is the inner ListView of the pull-to-refresh widget; init sets the adapter on
		// it, not on the wrapper.
		listView = pulllistview.getRefreshableView();
		pulllistview.setEmptyView(ev);
	}

	private void setListener() {

		pulllistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						specialCarQuery(false);
						// Closes the refresh indicator after 30 000 ms even if no page result
						// arrives; a successful query closes it sooner from its callback.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								pulllistview.onRefreshComplete();
							}
						}, 30000);
					}

					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// A pull up appends the next page instead of replacing the list.
						specialCarQuery(true);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								pulllistview.onRefreshComplete();
							}
						}, 30000);
					}
				});

	}

	// listview适配器
	public class SpecialCarListAdapter extends BaseAdapter {
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;
		private DisplayImageOptions mBigImageOptions;
		private LayoutInflater mInflater;
		private List<Product> mlist;

		/**
		 * Holds one flag per row in mlist, where true marks the expanded row. isEnabled reports
		 * this flag, so only an expanded row counts as enabled.
		 */
		private boolean[] isCurrentItems;

		public SpecialCarListAdapter(Context context, List<Product> list) {
			mInflater = LayoutInflater.from(context);
			// The list is kept by reference, so addData grows the same list object that was passed
			// in from the query result.
			mlist = list;
			initDisplayOptions();

			isCurrentItems = new boolean[list.size()];
			for (int i = 0; i < list.size(); i++)
				isCurrentItems[i] = false;
		}

		/**
		 * Each incoming product whose secondhandcarid matches one already held is dropped, so
		 * holding ids 1-10 and receiving 9-14 appends only 11-14. The flag array is then rebuilt
		 * at the new size with every entry false, so any expanded row collapses after a load.
		 */
		public void addData(List<Product> secondhandcars) {
			List<Product> newList = new ArrayList<Product>();
			// 过滤相同数据
			for (Product news : secondhandcars) {
				boolean flag = false;
				for (Product olds : mlist) {
					if (olds.getSecondhandcarid() == news.getSecondhandcarid()) {
						flag = true;
						break;
					}
				}
				if (!flag)
					newList.add(news);
			}
			mlist.addAll(newList);
			isCurrentItems = new boolean[mlist.size()];

			for (int i = 0; i < secondhandcars.size(); i++) {
				isCurrentItems[i] = false;

			}
			notifyDataSetChanged();
		}

		/**
		 * Both option sets show image_404 for an empty URI or a failed load, and cache in memory
		 * and on disk. Normal rows use options, and expanded rows use mBigImageOptions.
		 */
		private void initDisplayOptions() {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.image_404)
					.showImageOnFail(R.drawable.image_404).cacheInMemory(true)
					.cacheOnDisc(true).build();
			mBigImageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.image_404)
					.showImageOnFail(R.drawable.image_404).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused: every call inflates a fresh row of the layout chosen by
			// that row's flag.
			return !isCurrentItems[position] ? makeNormalView(position)
					: makeExpandView(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return isCurrentItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public int getCount() {
			return mlist.size();
		}

		private View makeNormalView(int position) {
			View convertView = mInflater.inflate(
					R.layout.listitem_mall_specialcar_normal, null);
			// The position stored as the tag is how clickListener finds which row was tapped.
			convertView.setTag(position);
			convertView.setClickable(true);
			convertView.setOnClickListener(clickListener);
			NormalView normalItem = new NormalView(convertView);
			Product info = mlist.get(position);
			imageLoader.displayImage(info.getBrandImageUrl(),
					normalItem.imageView, options);
			normalItem.textVehicleModel.setText(info.getVehiclemodelname());
			normalItem.textStalls.setText(info.getStalls());
			normalItem.textColor.setText(info.getColor());
			normalItem.textDisplacemnet.setText(info.getDisplacement());
			normalItem.textStore.setText(info.getDepname());
			normalItem.textPrice.setText(String.valueOf(info.getPrice()));
			return convertView;
		}

		private View makeExpandView(int position) {
			View convertView = mInflater.inflate(
					R.layout.listitem_mall_specialcar_expand, null);
			convertView.setTag(position);
			convertView.setClickable(true);
			convertView.setOnClickListener(clickListener);
			ExpandView expandItem = new ExpandView(convertView);
			Product info = mlist.get(position);
			imageLoader.displayImage(info.getImageurl(), expandItem.imageView,
					mBigImageOptions);
			expandItem.textDescription.setText(info.getCause());
			expandItem.textVehicleModel.setText(info.getVehiclemodelname());
			expandItem.textStore.setText(info.getDepname());
			expandItem.textManufactureDate.setText("出厂日期："
					+ info.getManufacturedate());
			expandItem.textDisplacement.setText("排量："
					+ info.getDisplacement());
			expandItem.textStalls.setText(info.getStalls());
			expandItem.textColor.setText(info.getColor());
			// Multiplying by 1.0 produces a double, which %.2f needs; for example, 12.5 is shown
			// with two decimals as 12.50.
			expandItem.textMarketPrice.setText(String.format("原价：%.2f万", 1.0
					* info.getMarketprice()));
			expandItem.textPrice.setText(String.valueOf(info.getPrice()));
			expandItem.buttonCall.setOnClickListener(buttonCallListener);
			return convertView;
		}

		private final class ExpandView {
			public ImageView imageView;
			public TextView textDescription;
			public TextView textVehicleModel;
			public TextView textStore;
			public TextView textDisplacement;
			public TextView textManufactureDate;
			public TextView textStalls;
			public TextView textColor;
			public TextView textMarketPrice;
			public TextView textPrice;
			public Button buttonCall;

			public ExpandView(View convertView) {
				imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				textDescription = (TextView) convertView
						.findViewById(R.id.textDescription);
				textVehicleModel = (TextView) convertView
						.findViewById(R.id.textVehicleModel);
				textStore = (TextView) convertView.findViewById(R.id.textStore);
				textDisplacement = (TextView) convertView
						.findViewById(R.id.textDisplacement);
				textManufactureDate = (TextView) convertView
						.findViewById(R.id.textManufactureDate);
				textStalls = (TextView) convertView
						.findViewById(R.id.textStalls);
				textColor = (TextView) convertView.findViewById(R.id.textColor);
				textMarketPrice = (TextView) convertView
						.findViewById(R.id.textMarketPrice);
				textPrice = (TextView) convertView.findViewById(R.id.textPrice);
				buttonCall = (Button) convertView.findViewById(R.id.buttonCall);
			}
		}

		private final class NormalView {
			public ImageView imageView;
			public TextView textVehicleModel;
			public TextView textStalls;
			public TextView textColor;
			public TextView textDisplacemnet;
			public TextView textStore;
			public TextView textPrice;

			public NormalView(View convertView) {
				imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				textVehicleModel = (TextView) convertView
						.findViewById(R.id.textVehicleModel);
				textStalls = (TextView) convertView
						.findViewById(R.id.textStalls);
				textColor = (TextView) convertView.findViewById(R.id.textColor);
				textDisplacemnet = (TextView) convertView
						.findViewById(R.id.textDisplacemnet);
				textStore = (TextView) convertView.findViewById(R.id.textStore);
				textPrice = (TextView) convertView.findViewById(R.id.textPrice);
			}
		}

		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the tapped row and clears every other flag. With row 2 open, tapping row
				// 5 opens 5 and closes 2, and tapping 5 again closes all rows.
				int listPos = (Integer) v.getTag();
				for (int i = 0; i < isCurrentItems.length; i++)
					if (i == listPos)
						isCurrentItems[i] = !isCurrentItems[i];
					else
						isCurrentItems[i] = false;
				// Redrawing makes getView pick the new layout for each changed row.
				notifyDataSetChanged();
			}
		};

		private View.OnClickListener buttonCallListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assumes the host is a BaseActivity. The call is placed only when its phoneSet
				// exists and holds a non-empty mall phone; otherwise an alert is shown.
				BaseActivity baseActivity = (BaseActivity) getActivity();
				if(baseActivity.phoneSet != null && baseActivity.phoneSet.getMallPhone().length() > 0){
					CommonUtil.call(baseActivity.phoneSet.getMallPhone());
				}else{
					showAlertDialog("该4S店未留下服务号码");
				}
			}
		};

	}

	private void init(List<Product> roadcosts) {
		// The reply can arrive after the fragment has left its activity, and then nothing is
		// built.
		if (getActivity() == null)
			return;
		// A new adapter replaces the old one, so a pull down discards appended pages and expanded
		// state.
		listAdapter = new SpecialCarListAdapter(getActivity(), roadcosts);
		listView.setAdapter(listAdapter);
	}

	private void specialCarQuery(boolean up) {
		Product product = new Product();
		// Every query, whether first page or next, filters on category ID 1.
		product.setCategoryID(1);

		// Without an adapter, before any first page has loaded, a pull up falls back to a full
		// query.
		if (up && listAdapter != null) {
			// When the loaded count is not a whole number of pages, the page index is stepped back
			// by one before asynQueryNext. For example, 25 rows with page size 10 leaves remainder
			// 5. Rows returned again are dropped by addData's id check.
			if (listAdapter.getCount() % productContext.getPage().getPageSize() != 0)
				productContext.getPage().setPageIndex(
						productContext.getPage().getPageIndex() - 1);
			productContext.asynQueryNext(product,
					new AlertHandler<Product>() {
						public void onBusinessSuccess(Product entity)
								throws Exception {

						}

						public void onBusinessSuccessPage(
								PageResult<Product> entity) throws Exception {
							// Appends the page and stops the refresh indicator without waiting for
							// the 30-second fallback.
							listAdapter.addData(entity.getEntityList());
							pulllistview.onRefreshComplete();
						}
					});

		} else {

			productContext.asynQuery(product,
					new AlertHandler<Product>() {

						public void onBusinessSuccess(Product entity)
								throws Exception {

						}

						public void onBusinessSuccessPage(
								PageResult<Product> entity) throws Exception {
							// The first page rebuilds the adapter from scratch through init.
							init(entity.getEntityList());
							pulllistview.onRefreshComplete();
						}
					});

		}
	}
}
