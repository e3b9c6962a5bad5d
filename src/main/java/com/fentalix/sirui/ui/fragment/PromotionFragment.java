/*
 * Shows a pull-to-refresh list of category 2 products, fetched page by page through the Product
 * view context. queryPromotion(false) loads the first page, replaces listData and records
 * totalPage, while queryPromotion(true) appends the next page once totalPage is above 1.
 * updataData resets the isCurrentItems flags on every non-empty result. The adapter reads those
 * flags to draw each row either compact or expanded with HTML content and a call button. Tapping a
 * row expands it and collapses any other.
 */
package com.fentalix.sirui.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PromotionFragment extends BaseFragment  {
	private static final String TAG = "PromotionFragment";

	private PullToRefreshListView pulllistview;
	private ListView listView;

	/**
	 * Replaced by a first-page list and appended to by later pages; the adapter reads rows from it
	 * by position.
	 */
	public List<Product> listData = new ArrayList<Product>();
	private PromotionListAdapter listAdapter;
	/**
	 * One flag per listData entry, true for an expanded row; after any row click at most one flag
	 * is true.
	 */
	private boolean[] isCurrentItems;
	

	private View contentView;
	
	 private IViewContext<Product,IEntityService<Product>> productContext = 
			VF.<Product,IEntityService<Product>>getDefault(Product.class);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, TAG + "-----onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,  Bundle savedInstanceState) {
		Log.d(TAG, TAG + "-----onCreateView");
	
		contentView = inflater.inflate( R.layout.view_mall_promotion,null);
		findViewsById();
		// The first query is sent before the adapter exists; its callback reaches the adapter
		// through listAdapter in updataData.
		queryPromotion(false);
		setListener();
		listAdapter = new PromotionListAdapter(getActivity());
		listView.setAdapter(listAdapter);

		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, TAG + "-----onDestroy");
	}
	
	
	
	private void findViewsById() {
		pulllistview = (PullToRefreshListView) contentView.findViewById(R.id.listView);
		View rootView = getActivity().getLayoutInflater()
				.inflate(R.layout.empty_view, null);
		listView = pulllistview.getRefreshableView();
		// The pull-to-refresh view shows this layout when the list has no rows.
		pulllistview.setEmptyView(rootView);
	}
	

	private void setListener() {
		// Each direction also posts a timer that ends the refresh after 20 seconds whether or not
		// a result has come; the query callbacks end it as well.
		pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				queryPromotion(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pulllistview.onRefreshComplete();
					}
				}, 20000);// 20秒后自动收起
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				queryPromotion(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pulllistview.onRefreshComplete();
					}
				}, 20000);// 20秒后自动收起

			}

		});

	}
	private void queryPromotion(boolean isNext) {
		Product product=new Product();
		product.setCategoryID(2);
		// Example: with totalPage 3 a pull-up asks for the next page; with totalPage 0 or 1 it
		// reloads the first page and replaces the list.
		if(isNext && totalPage > 1)
		{
			productContext.asynQueryNext(product,
					new AlertHandler<Product>(){

						@Override
						public void onBusinessSuccessPage(
								PageResult<Product> entity) throws Exception {
							updataData(entity.getEntityList(), true);
							tempProduct = entity;
							pulllistview.onRefreshComplete();
							
						}

						@Override
						public void onBusinessSuccess(Product entity)
								throws Exception {
							
						}
						
					});
		}
		else
		{
			productContext.asynQuery(product,
					new AlertHandler<Product>(){
						@Override
						public void onBusinessSuccessPage(
								PageResult<Product> entity) throws Exception {
							updataData(entity.getEntityList(), false);
							tempProduct = entity;
							pulllistview.onRefreshComplete();
							// totalPage is set only by first-page results, so a pull-up before any
							// first page arrives reloads from the start.
							totalPage = entity.getTotalPage();
						}

						@Override
						public void onBusinessSuccess(Product entity)
								throws Exception {
							System.err.println(1);
							
						}
						
					});
		}
		
		
	}
	
	/**
	 * Holds the last page result from either query.
	 */
	PageResult<Product> tempProduct = new PageResult<Product>();
	/**
	 * Stays 0 until the first page arrives.
	 */
	int totalPage = 0;
	
	private void updataData(List<Product> list, boolean isNext) {
		// A null or empty page changes nothing, so the old rows and the expanded row stay as they
		// were.
		if (list != null && list.size() > 0) {
			if (!isNext) {
				// Keeps the returned list object itself, so later pages are added to that same
				// list.
				listData = list;
			} else {
				List<Product> cars = new ArrayList<Product>();
				for (int i = 0; i < list.size(); i++) {
					Product news = list.get(i);
					cars.add(news);
				}
				listData.addAll(cars);
			}
			// Rebuilding the array collapses every row; for example, 10 rows plus a page of 10
			// gives 20 false flags.
			isCurrentItems = new boolean[listData.size()];
			for(int i = 0; i < listData.size(); i++)
				isCurrentItems[i] = false;
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Listview 的适配器
	 */
	public class PromotionListAdapter  extends BaseAdapter{
		private LayoutInflater mInflater;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;
		public PromotionListAdapter(Context context) {
	        this.mInflater = LayoutInflater.from(context);
	        initDisplayOptions();
	    }
		private void initDisplayOptions() {
			// A missing or failed image URL shows image_404, and loaded images are cached in
			// memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.image_404)
					.showImageOnFail(R.drawable.image_404)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
		}
		private View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tag holds the row position. Clicking an expanded row 2 collapses it;
				// clicking row 2 while row 0 is expanded expands 2 and collapses 0.
				int position = (Integer)v.getTag();
				for(int i = 0; i < isCurrentItems.length; i++)
				{
					if(i == position)
						isCurrentItems[i] = (isCurrentItems[i] ? false : true);
					else
						isCurrentItems[i] = false;
				}
				notifyDataSetChanged();
			}
		};
		
		private View.OnClickListener buttonCallListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// Dials the activity's mall phone when one is set and non-empty; otherwise an
				// alert says the dealer left no service number.
				BaseActivity baseActivity = (BaseActivity)getActivity();
				if (baseActivity.phoneSet != null && baseActivity.phoneSet.getMallPhone().length() > 0)
					CommonUtil.call(baseActivity.phoneSet.getMallPhone());
				else
					showAlertDialog("该4S店未留下服务号码");
			}
		};
		
		@Override  
        public View getView(int position, View convertView, ViewGroup parent)
		{
			// convertView is ignored: each row is inflated again, and its flag picks the compact
			// or the expanded layout.
			if(!isCurrentItems[position])
				return makeNormalView(position);
			else
				return makeExpandView(position);
		}
		
		@Override
		public boolean areAllItemsEnabled()
		{
			// Some rows may be disabled, so the list must ask isEnabled row by row.
			return false;
		}
		
		@Override
		public boolean isEnabled(int position)
		{
			// Only the expanded row counts as enabled; taps on rows are handled by each row's own
			// click listener.
			return isCurrentItems[position];
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public Object getItem(int position)
		{
			return listData.get(position);
		}
		
		@Override
		public int getCount()
		{
			return listData.size();
		}
		
		private View makeNormalView(int position)
		{
			View convertView = mInflater.inflate(R.layout.listitem_mall_promotion_normal, null);
			convertView.setTag(position);
			convertView.setClickable(true);
			convertView.setOnClickListener(clickListener);
			NormalView holder = new NormalView(convertView);
			Product record = listData.get(position);
			
			imageLoader.displayImage(record.getImageurl(), holder.imageView, options);
			holder.textTitle.setText(record.getName());
			// Prices are cast to int, so a price of 99.9 shows as 99.
			holder.textOriginalPrice.setText("原价：" + (int)record.getPrice() + "元");
			holder.textDiscoutPrice.setText(String.valueOf((int)record.getDiscountprice()));
			
			return convertView;
		}
		
		private View makeExpandView(int position)
		{
			View convertView = mInflater.inflate(R.layout.listitem_mall_promotion_expand, null);
			convertView.setTag(position);
			convertView.setClickable(true);
			convertView.setOnClickListener(clickListener);
			ExpandView holder = new ExpandView(convertView);
			Product record = listData.get(position);
			imageLoader.displayImage(record.getImageurl(), holder.imageView, options);
			holder.textTitle.setText(record.getName());
			holder.textOriginalPrice.setText("原价：" + (int)record.getPrice() + "元");
			holder.textDiscoutPrice.setText(String.valueOf((int)record.getDiscountprice()));
			holder.buttonCall.setOnClickListener(buttonCallListener);
			// The product content is rendered as HTML with no base URL.
			holder.webView.loadDataWithBaseURL(null, record.getContent(), "text/html", "utf-8", null);
			return convertView;
		}
		
		/**
		 * Holds the views of a compact row and is built again for each inflated row.
		 */
		private final class NormalView
		{
			public ImageView imageView; 
			public TextView textTitle;
			public TextView textOriginalPrice;
			public TextView textDiscoutPrice;
			
			public NormalView(View view)
			{
				this.imageView = (ImageView)view.findViewById(R.id.imageView);
				this.textTitle = (TextView)view.findViewById(R.id.textTitle);
				this.textOriginalPrice = (TextView)view.findViewById(R.id.textOriginalPrice);
				this.textDiscoutPrice = (TextView)view.findViewById(R.id.textDiscoutPrice);
			}
		}
		
		/**
		 * Holds the views of an expanded row, which adds the web view and the call button to the
		 * compact fields.
		 */
		private final class ExpandView
		{
			public ImageView imageView; 
			public TextView textTitle;
			public TextView textOriginalPrice;
			public TextView textDiscoutPrice;
			public WebView webView;
			public Button buttonCall;
			public ExpandView(View view)
			{
				this.imageView = (ImageView)view.findViewById(R.id.imageView);
				this.textTitle = (TextView)view.findViewById(R.id.textTitle);
				this.textOriginalPrice = (TextView)view.findViewById(R.id.textOriginalPrice);
				this.textDiscoutPrice = (TextView)view.findViewById(R.id.textDiscoutPrice);
				this.webView = (WebView)view.findViewById(R.id.webView);
				this.buttonCall = (Button)view.findViewById(R.id.buttonCall);
			}
		}
	}
}
