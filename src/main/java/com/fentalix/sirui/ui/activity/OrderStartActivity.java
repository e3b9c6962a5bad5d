/*
 * Shows the user's scheduled-start orders grouped by vehicle in a pinned-section list, and opens
 * the settings screen to add or edit one. On each resume it queries the service asynchronously.
 * That result, or a locally merged add, goes through initOrderList, which rebuilds the shared
 * orderList in place; the adapter was built on that same list. Item clicks and the add button call
 * loadOrderStartSettingActivity. onActivityResult then folds the returned entity back into the
 * list, telling an add from an update by the result code the settings screen sets.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.adapter.OrderStartAdapter;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.character.OrderStartSortModel;
import com.fentalix.sirui.ui.widget.character.PinnedSectionListView;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.OrderStartInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderStartActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OrderStartActivity";

    private PinnedSectionListView list_order;

    private OrderStartAdapter adapter;

    private Button bt_add;

    /**
     * Service context for order entities; getOrderStartData uses its service for the list query.
     */
    private IViewContext<OrderStartInfo, IEntityService<OrderStartInfo>> orderStartContext = VF
            .getDefault(OrderStartInfo.class);
    
    /**
     * Request codes for the settings screen. The settings screen also uses these same values as
     * its result codes, and onActivityResult checks those.
     */
    static final int ADD_REQUEST = 99;
    
    static final int UPDATE_REQUEST = 100;
	/**
	 * Flat list of section headers (type 1) and order rows (type 0). It is passed to the adapter
	 * at construction and on every update, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	public ArrayList<OrderStartSortModel> orderList = new ArrayList<OrderStartSortModel>();
    Context mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_orderstart);
        mContext = this;
        initView();
        // 进入预约启动界面后，相当于点击查看预约启动消息
        prefUtil.setIntPref("hasVisitOrderStart", 1);
	    // Broadcasts the unread-message count stored in preferences, so receivers registered for
	    // this action get the current value.
	    Intent intent=new Intent(); 
	    intent.setAction("com.fentalix.com");
	    intent.putExtra("unreadMessage",PrefUtil.instance().getIntPref("hasunreadmsg", 0));
	    mContext.sendBroadcast(intent);
    }

    @Override
    protected void onResume(){
    	super.onResume();
    	// The query is asynchronous, so the update below only redraws the existing list; the fresh
    	// data arrives later through initOrderList.
    	getOrderStartData();
    	adapter.updateListView(orderList);
    }

    private void initView() {
        initTitle("预约启动");

        bt_add = (Button) findViewById(R.id.bt_add);
        bt_add.setOnClickListener(this);

        list_order = (PinnedSectionListView) findViewById(R.id.list_order);
        list_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// With no orders loaded, a tap picks a template by position: row 0 starts a
            	// go-to-office order and any other row a go-home order, both as new entries.
            	if(orderList.size()==0){
            		loadOrderStartSettingActivity(null,position==0?OrderStartInfo.TYPE_GO_OFFICE:OrderStartInfo.TYPE_GO_HOME);
            	}else{
            		// Section headers have type 1 and do nothing when tapped; order rows open for
            		// editing with their own type.
            		if(orderList.get(position).type!=1){
                   	 OrderStartInfo info = orderList.get(position).getOrderInfo();
                	 loadOrderStartSettingActivity(orderList.get(position).getOrderInfo(),info.getType());
            		}
            	}
            }
        });
        adapter = new OrderStartAdapter(this, R.layout.listitem_order_start_not_set, orderList);
        adapter.updateListView(orderList);
        list_order.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_add:
        	loadOrderStartSettingActivity(null,OrderStartInfo.TYPE_CUSTOMER);
            break;
        default:
            break;
        }
    }

    /**
     * A null info means a new order under request code ADD_REQUEST; otherwise the info is passed
     * for editing under UPDATE_REQUEST.
     */
    private void loadOrderStartSettingActivity(OrderStartInfo info,int type) {
        Intent intent = new Intent();
        intent.setClass(this, OrderStartSettingActivity.class);
        if(info!=null){
        	intent.putExtra("OderStartInfo", info);
        }
        intent.putExtra("Type", type);
        this.startActivityForResult(intent, info==null?ADD_REQUEST:UPDATE_REQUEST);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Branches on resultCode, which the settings screen sets to ADD_REQUEST or UPDATE_REQUEST.
    	// A null data or entity, as when leaving without saving, changes nothing. Since onResume
    	// runs after this, a fresh query follows either branch.
    	if(data!=null){
    		OrderStartInfo entity = data.getParcelableExtra("OderStartInfo");
    		if(entity!=null){
    			if(resultCode == ADD_REQUEST){
    				// Rebuilds from the current order rows plus the new entity, skipping headers
    				// so initOrderList can regroup and renumber the sections.
    				List<OrderStartInfo> orders = new ArrayList<OrderStartInfo>();
    				for(OrderStartSortModel model : orderList){
    					if(model.type==0){
    						orders.add(model.getOrderInfo());
    					}
    				}
    				orders.add(entity);
    				initOrderList(orders);
   
        		}else if( resultCode == UPDATE_REQUEST){
        			// Copies the edited fields onto the row with the same start clock ID in place.
        			// Grouping is not redone here, even if the vehicle changed.
        			for(OrderStartSortModel model : orderList){
        				if(model.type!=1){
        					OrderStartInfo order = model.getOrderInfo();
        					if (order.getStartClockID()==entity.getStartClockID()){
        						order.setType(entity.getType());
        						order.setVehicleID(entity.getVehicleID());
        						order.setStartTime(entity.getStartTime());
        						order.setRepeat(entity.getIsRepeat());
        						order.setStartTimeLength(entity.getStartTimeLength());
        						order.setRepeatType(entity.getRepeatType());
        						order.setOpen(entity.getIsOpen());
        					}
        				}
        			}
        			adapter.updateListView(orderList);
        		}
        	}
    	}
    }
    
    /**
     * Queries with null criteria. Only the paged success callback is used, and its entity list
     * replaces the displayed orders.
     */
    private void getOrderStartData() {

        orderStartContext.getService().asynQuery(null, new BackgroundHandler<OrderStartInfo>() {

            @Override
            public void onBusinessSuccessPage(PageResult<OrderStartInfo> entity)
                    throws Exception {
            	initOrderList(entity.getEntityList());
            }

            @Override
            public void onBusinessSuccess(OrderStartInfo entity)
                    throws Exception {

            }
        });
    }


    /**
     * Wraps each order as a type 0 row and sorts by vehicle ID so each vehicle's orders sit
     * together. It then inserts a header before the first row of each vehicle. Example with
     * vehicles A, A, B: header A (section 0, list 0), A (0, 1), A (0, 2), header B (1, 0), B (1,
     * 1), with headers titled 爱车1 and 爱车2 in order.
     */
    private void initOrderList(List<OrderStartInfo> list) {
        ArrayList<OrderStartSortModel>  listOrders = new ArrayList<OrderStartSortModel>();
        for (OrderStartInfo info : list) {
        	OrderStartSortModel model = new OrderStartSortModel(0);
            model.setOrderInfo(info);
            model.setVehicleID(info.getVehicleID());
            listOrders.add(model);
        }
        Collections.sort(listOrders, new Comparator<OrderStartSortModel>() {
            @Override
            public int compare(OrderStartSortModel obj1, OrderStartSortModel obj2) {
               return obj1.getVehicleID().compareTo(obj2.getVehicleID());
            }
        });
        orderList.clear();
		List<String> keyList = new ArrayList<String>();
		String key = "";
		int sectionPosition = 0;
		int listPosition = 0;
		for (OrderStartSortModel model : listOrders) {
			if(!keyList.contains(model.getVehicleID())){
				keyList.add(model.getVehicleID());
				key = model.getVehicleID(); 
				sectionPosition = keyList.size()-1;
				listPosition = 0;
				OrderStartSortModel sectionModel = new OrderStartSortModel(1);
				sectionModel.setTitle("爱车"+keyList.size());
				sectionModel.setVehicleID(key);
				sectionModel.sectionPosition = sectionPosition;
				sectionModel.listPosition = listPosition++;
				orderList.add(sectionModel);
			}
			model.sectionPosition = sectionPosition;
			model.listPosition = listPosition++;
			orderList.add(model);
		}
		adapter.updateListView(orderList);
    }
}
