/*
 * Shows scheduled-start records as a sectioned list for a PinnedSectionListView. Rows of type 1
 * are pinned headers showing a vehicle's plate, and other rows each show one schedule with an
 * on/off switch. Tapping the switch, or confirming a long-press delete, posts to mHandler. The
 * handler sends an update or delete through the shared orderContext entity and, on success,
 * changes the local data and redraws. Tapping a schedule row opens OrderStartSettingActivity. Rows
 * come from mData, set by setData or updateListView, while prebook reads orderList, the list given
 * to the constructor.
 */
package com.fentalix.sirui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.OrderStartSettingActivity;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.fentalix.sirui.ui.widget.character.OrderStartSortModel;
import com.fentalix.sirui.ui.widget.character.PinnedSectionListView;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.OrderStartInfo;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类主要处理listitem_order_start_setted的显示和相应点击事件
 *
 */
public class OrderStartAdapter extends ArrayAdapter<OrderStartSortModel> implements
PinnedSectionListView.PinnedSectionListAdapter   
{
	/**
	 * Read only by prebook; every other method reads mData.
	 */
	private ArrayList<OrderStartSortModel> orderList =null;
	/**
	 * One entity instance is reused for every update and delete. Each call overwrites its fields
	 * before sending.
	 */
	private IViewContext<OrderStartInfo, IEntityService<OrderStartInfo>> orderContext = VF.getDefault(OrderStartInfo.class);
	
	private List<OrderStartSortModel> mData = null;
	private LayoutInflater mInflater;
	private final int LOAD_DATA = 1;
	private final int LOAD_DATA_OK = 2;
	private final int DELETE_DATA = 3;
	private final int DELETE_DATA_OK = 4;
	private final int TITLE_DATA_OK = 5;
	private Context mContext;
	
	/**
	 * The base ArrayAdapter gets no objects; getCount and getItem are overridden to read mData
	 * instead.
	 */
	public OrderStartAdapter(Context context, int resource,
			ArrayList list) {
		super(context, resource);
		
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.orderList = list;
	}
	
	
	/**
	 * Does not notify the list; use updateListView when the rows must redraw.
	 */
	public void setData(List<OrderStartSortModel> data) {
		this.mData = data;
		
	}
	
	public void updateListView(List<OrderStartSortModel> list) {  
        mData = list;  
        notifyDataSetChanged();  
    }
	
	@Override
    public boolean isItemViewTypePinned(int viewType) {  
        if (viewType == 1) {  
            return true;  
        } else {  
            return false;  
        }  
    }  
	    //获取到每条数据的类型  
    @Override  
    public int getItemViewType(int position) {  
        // Returns the model's type field, where 1 means a header. It must stay within the two
        // types declared by getViewTypeCount.
        if (mData != null && mData.size() != 0) {  
            return getItem(position).type;  
        } else {  
            return getItem(position).type;  
  
        }  
  
    }  
      
	@Override  
    public int getViewTypeCount() {  
        return 2;  
    } 
	
	@Override
	public int getCount() {
		// A null or empty mData gives zero rows.
		return mData != null && mData.size() != 0 ? mData.size() : 0;
	}

	@Override  
    public OrderStartSortModel getItem(int position) {  
        return mData != null && mData.size() > 0 ? mData.get(position) : null;  
    }  
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// With no data, the given convertView is returned unchanged.
		if (mData != null && mData.size() != 0)  
        {  
            ViewHolderSetted holder;  
            // Schedule rows replace their tag with the position string further down. So only views
            // last used as headers pass this check and are reused; all others are inflated again.
            if (convertView != null && convertView.getTag().getClass().equals(ViewHolderSetted.class)) {  
                holder = (ViewHolderSetted) convertView.getTag();  
            } else {  
                holder = new ViewHolderSetted();   
                convertView = mInflater.inflate(R.layout.listitem_order_start_setted, null);
                holder.sectionContent =  (ViewGroup) convertView.findViewById(R.id.sectionContent);
                holder.tx_title = (TextView) convertView.findViewById(R.id.title);
                holder.itemContent = (ViewGroup) convertView.findViewById(R.id.itemContent);
                holder.tx_time = (TextView) convertView.findViewById(R.id.textTime);
                holder.tx_repeate = (TextView) convertView.findViewById(R.id.textRepeat);
                holder.tx_vehicle = (TextView) convertView.findViewById(R.id.textVehicle);
                holder.slideSwitch = (CheckBox) convertView.findViewById(R.id.slideSwitch);

                convertView.setTag(holder); 
            }
            final OrderStartSortModel model=mData.get(position);
            // The header title needs the vehicle record; if VehicleDB finds none, the title is
            // hidden.
            final Vehicle vehicle=VehicleDB.getVehicleInfo(model.getVehicleID());
            if (model.type == 1) {  
                holder.sectionContent.setVisibility(View.VISIBLE);
                holder.itemContent.setVisibility(View.GONE);
                if (model!=null&& vehicle!=null){
                	holder.tx_title.setVisibility(View.VISIBLE);
                	holder.tx_title.setText(vehicle.getPlateNumber());
                }else{
                	holder.tx_title.setVisibility(View.GONE);
                }
            } else {  
                holder.sectionContent.setVisibility(View.GONE);
                holder.itemContent.setVisibility(View.VISIBLE);
                // Takes characters at index 10 through 15 of the start time. A string shorter than
                // 16 characters makes substring throw.
                holder.tx_time.setText(model.getOrderInfo().getStartTime().substring(10, 16));
                holder.tx_repeate.setText(model.getOrderInfo().getRepeateTypeDetail());
                holder.tx_vehicle.setText("启动时长:"+model.getOrderInfo().getStartTimeLength()+"分钟");
                holder.slideSwitch.setChecked(model.getOrderInfo().getIsOpen());
                holder.slideSwitch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((CheckBox)v).setChecked(model.getOrderInfo().getIsOpen());
						Message msg = new Message();
						msg.obj = position;
						msg.what = LOAD_DATA;
						mHandler.sendMessage(msg);
					}
				});
                // The position is kept in the tag so the shared long-click listener can tell which
                // row to delete.
                convertView.setTag(String.valueOf(position));  
                convertView.setLongClickable(true);
                convertView.setOnLongClickListener(longClickListener);
                convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						prebook(position);						
					}
				});
            }  
        }
		return	convertView;
	}
	
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(final View v) {
			final SRDialog dialog = new SRDialog(mContext, R.style.common_dialog);
			dialog.show();
			dialog.setTipText("提示","是否删除该条预约记录？");
			dialog.setSureListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					Message msg = new Message();
					// Parses the position stored in the row's tag; for example, a tag of "3"
					// deletes mData entry 3.
					msg.obj = Integer.parseInt((String) v.getTag());
					msg.what = DELETE_DATA;
					mHandler.sendMessage(msg);
				}
			});
			// true consumes the long press, so releasing the touch does not also run the
			// row's click listener and open prebook.
			return true;
		}
	};
	
	public final class ViewHolderNotSet{  
		public ImageView im_type;
		public TextView tx_type;
		public TextView tx_detail;
		public Button bt_add;
    }  
      
    /**
     * Holds both the header part and the schedule part of listitem_order_start_setted. getView
     * shows one part and hides the other, based on the row type.
     */
    public final class ViewHolderSetted{  
        public ViewGroup sectionContent;
        public TextView tx_title;
		public ViewGroup itemContent;
		public TextView tx_time;
		public TextView tx_repeate;
		public TextView tx_vehicle;
		public CheckBox slideSwitch;
    }  
  
	/**
	 * Built without an explicit Looper, so messages run on the thread that created the adapter.
	 * The success callbacks post here to show toasts and redraw the list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_DATA:
				final int position = (Integer)msg.obj;
				setOrderStartInfo(position);
				break;
			case LOAD_DATA_OK:
				HTTPUtil.dismissProgressDialog();
				SRToast.makeText(mContext, "修改成功");
				notifyDataSetChanged();
				break;
			case DELETE_DATA:
				final int positon = (Integer)msg.obj;
				deleteOrderStartInfo(positon);
				break;
			case DELETE_DATA_OK:
				HTTPUtil.dismissProgressDialog();
				SRToast.makeText(mContext, "删除成功");
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Starts the settings screen with the schedule under "OderStartInfo" and its type under
	 * "Type". Both are read from orderList at the given position.
	 */
	public void prebook(int positon){
		Intent intent = new Intent(mContext, OrderStartSettingActivity.class);
		OrderStartInfo order = orderList.get(positon).getOrderInfo();
		int type = order.getType();
		if (order != null)
			intent.putExtra("OderStartInfo", order);
		intent.putExtra("Type", type);
		mContext.startActivity(intent);
	}
	
	private void setOrderStartInfo(final int position){
		HTTPUtil.showProgressDialog("正在发送请求，请稍后...");
		final OrderStartInfo info = mData.get(position).getOrderInfo();
		orderContext.getEntity().setStartClockID(info.getStartClockID());
		orderContext.getEntity().setType(info.getType());
		orderContext.getEntity().setVehicleID(info.getVehicleID());
		orderContext.getEntity().setStartTime(info.getStartTime());
		orderContext.getEntity().setRepeat(info.getIsRepeat());
		orderContext.getEntity().setStartTimeLength(info.getStartTimeLength());
		orderContext.getEntity().setRepeatType(info.getRepeatType());
		// Sends the opposite of the current isOpen, so an open schedule is sent with open false.
		// The local info changes only in onBusinessSuccess.
		orderContext.getEntity().setOpen(!info.getIsOpen());
		orderContext.getService().asynUpdate(orderContext.getEntity(), new BackgroundHandler<OrderStartInfo>() {
			
			@Override
			public void onBusinessSuccess(OrderStartInfo entity) throws Exception {
				info.setOpen(!info.getIsOpen());
				mHandler.sendEmptyMessage(LOAD_DATA_OK);
			}
			
			@Override
			public void onBusinessSuccessPage(
					PageResult<OrderStartInfo> entity) throws Exception {
				
			}
		});
	}
	
	private void deleteOrderStartInfo(final int position){
		HTTPUtil.showProgressDialog("正在发送请求，请稍后...");
		final OrderStartInfo info = mData.get(position).getOrderInfo();
		orderContext.getEntity().setStartClockID(info.getStartClockID());
		orderContext.getEntity().setType(info.getType());
		orderContext.getEntity().setVehicleID(info.getVehicleID());
		orderContext.getEntity().setStartTime(info.getStartTime());
		orderContext.getEntity().setRepeat(info.getIsRepeat());
		orderContext.getEntity().setStartTimeLength(info.getStartTimeLength());
		orderContext.getEntity().setRepeatType(info.getRepeatType());
		// The delete request carries the full record, copied the same way as an update, including
		// the negated open flag.
		orderContext.getEntity().setOpen(!info.getIsOpen());
		orderContext.getService().asynDelete(orderContext.getEntity(), new BackgroundHandler<OrderStartInfo>() {
			
			@Override
			public void onBusinessSuccess(OrderStartInfo entity) throws Exception {
				// Removes the entry at the position captured when the delete was requested. The
				// list redraws after DELETE_DATA_OK.
				mData.remove(position);
				mHandler.sendEmptyMessage(DELETE_DATA_OK);
			}
			
			@Override
			public void onBusinessSuccessPage(
					PageResult<OrderStartInfo> entity) throws Exception {
				
			}
		});
	}
	
}
