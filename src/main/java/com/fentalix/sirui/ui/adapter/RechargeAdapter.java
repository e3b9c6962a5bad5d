/*
 * Feeds a list of vehicles to a list view, one row per vehicle showing its balance, plate number
 * and card number, and highlights the row whose index equals the stored selection. getCount treats
 * a null list as empty, and getView reuses recycled rows through the holder kept in each row's
 * tag. setSelectPosition stores a new index and redraws the list so the highlight moves.
 */
package com.fentalix.sirui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 充值车辆列表适配器 */
public class RechargeAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private DisplayImageOptions mImageOptions;
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Vehicle> mData = null;
	/**
	 * Starts at 0, so the first row is highlighted before any call to setSelectPosition; an index
	 * outside the list highlights no row.
	 */
	private int selectPosition = 0; // 选中position

	public RechargeAdapter(Context context, List<Vehicle> data) {
		mData = data;
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		// Redrawing makes getView run again for visible rows, so the previously highlighted row is
		// repainted with the normal style.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 没有取到
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_recharge_car, null);
			// -- 注册的控件--//
			holder.layout_balance = (ViewGroup) convertView.findViewById(R.id.layout_balance);
			holder.tv_balance_lable = (TextView) convertView.findViewById(R.id.tv_balance_lable);
			holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
			holder.tv_platform = (TextView) convertView.findViewById(R.id.tv_platform);
			holder.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
			convertView.setTag(holder); // 将Holder存储到convertView中
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView reads the list directly; a null list is never reached here because getCount then
		// reports 0 rows.
		Vehicle vehicle = mData.get(position);
		holder.tv_balance.setText(String.valueOf(vehicle.getBalance()));
		holder.tv_platform.setText("车牌：" + vehicle.getPlateNumber());
		holder.tv_card.setText("卡号：" + vehicle.getMsisdn());
		// Both branches set the background and both text colours, because a recycled row may still
		// carry the other style from its last use.
		if (position == selectPosition) {
			holder.layout_balance.setBackgroundResource(R.drawable.button_selected);
			holder.tv_balance_lable.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.tv_balance.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			holder.layout_balance.setBackgroundResource(R.drawable.button_normal);
			holder.tv_balance_lable.setTextColor(mContext.getResources().getColor(R.color.text_lightblue));
			holder.tv_balance.setTextColor(mContext.getResources().getColor(R.color.text_lightblue));
		}
		return convertView;
	}

	public final class ViewHolder {
		public ViewGroup layout_balance;
		public TextView tv_balance_lable;
		public TextView tv_balance;
		public TextView tv_platform;
		public TextView tv_card;
	}
}
