/*
 * Shows a list of vehicle authorizations, drawing each row either as a deletable authorization or
 * as a plain one. getView asks getItemViewType for the row kind and sends the row to a builder
 * that reuses a recycled view's holder, stored under the list_item_view tag key. On a deletable
 * row, tapping delete opens a confirm dialog, and confirming calls deleteLicenseInfo with the row
 * position read from the delete view's tag. That method sends an async delete; on success it
 * removes the row from mData and messages mHandler, which shows a toast and refreshes the list.
 */
package com.fentalix.sirui.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.fentalix.sirui.ui.widget.character.OrderStartSortModel;
import com.fentalix.sirui.ui.widget.character.PinnedSectionListView;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.AuthVehicle;
import com.brivino.sirui.util.http.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

public class LicenseAdapter extends ArrayAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * getView's switch relies on these codes matching what getItemViewType returns: 0 for rows
     * whose type is "0", 1 for every other row.
     */
    private final int TYPE_DELETE = 0, TYPE_LICENSE = 1;

    private Context mContext;
    /**
     * getCount and both row builders read this list, not ArrayAdapter's own storage, so items
     * added through ArrayAdapter's methods never appear.
     */
    private List<AuthVehicle> mData = new ArrayList<>();

    /**
     * Swaps the list without notifying the ListView; updateListView does the same swap and also
     * redraws.
     */
    public void setData(List<AuthVehicle> data){
        mData = data;
    }

    /**
     * No view type is pinned, so PinnedSectionListView shows no sticky section rows for this
     * adapter.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    /**
     * Compares the row's type string with "0". For example, type "0" gives 0 (the delete layout)
     * and type "2" gives 1 (the plain layout).
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type.equals("0") ? 0 : 1;
    }

    /**
     * This must equal the number of distinct codes getItemViewType returns, so that the ListView
     * only recycles a view into a row of the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public LicenseAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public OrderStartSortModel getItem(int position) {
        return null;
    }

    /**
     * The adapter keeps the caller's list itself, not a copy, so a later successful delete also
     * removes the entry from that list.
     */
    public void updateListView(List<AuthVehicle> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_DELETE:
                convertView = buildLicenseDelView(convertView, position);
                break;
            case TYPE_LICENSE:
                convertView = buildLicenseView(convertView, position);
                break;
        }
        return convertView;
    }

    /**
     * The cast in the else branch holds because, with two view types, the ListView only hands back
     * a view that this method inflated earlier.
     */
    private View buildLicenseView(View convertView, int position) {
        LicenseViewHolder viewHolder;
        if (convertView == null) {
            convertView  = View.inflate(mContext, R.layout.listitem_license, null);
            viewHolder = new LicenseViewHolder(convertView);
            convertView.setTag(R.id.list_item_view, viewHolder);
        } else {
            viewHolder = (LicenseViewHolder) convertView.getTag(R.id.list_item_view);
        }
        viewHolder.build(mData.get(position));
        return convertView;
    }


    /**
     * Holds the three text views of a plain authorization row; the constructor fills them through
     * the ButterKnife binder.
     */
    class LicenseViewHolder {

        @Bind(R.id.tv_vehicle)
        TextView tv_vehicle;
        @Bind(R.id.tv_start_time)
        TextView tv_start_time;
        @Bind(R.id.tv_end_time)
        TextView tv_end_time;


        public LicenseViewHolder(View container) {
            ButterKnife.bind(this, container);

        }

        public void build(AuthVehicle info) {
            tv_start_time.setText(info.startTime);
            tv_end_time.setText(info.endTime);
            tv_vehicle.setText("车牌号：" + info.plateNumber);
        }
    }
    /**
     * Holds the views of a deletable authorization row and handles its delete tap through the
     * binder's click wiring.
     */
    class DelLicenseViewHolder {

        @Bind(R.id.tv_account)
        TextView tv_account;
        @Bind(R.id.tv_car_num)
        TextView tv_car_num;
        @Bind(R.id.tv_memo)
        TextView tv_memo;
        @Bind(R.id.tv_start_time)
        TextView tv_start_time;
        @Bind(R.id.tv_end_time)
        TextView tv_end_time;
        @Bind(R.id.tv_del)
        View tvDel;


        public DelLicenseViewHolder(View container) {
            ButterKnife.bind(this, container);
        }

        /**
         * Writes the position into the delete view's tag on every bind. A recycled view therefore
         * carries the index of the row it shows now, and del reads that index when the user
         * confirms.
         */
        public void build(int position) {

            AuthVehicle info = mData.get(position);

            tv_start_time.setText(info.startTime);
            tv_end_time.setText(info.endTime);
            tv_account.setText("账    号：" + info.authorizedCustomerName);
            tv_car_num.setText("车牌号：" + info.plateNumber);
            tv_memo.setText("备    注：" + info.memo);
            tvDel.setTag(position);
        }

        /**
         * Deletion runs only from the dialog's sure button. The dialog is dismissed first, then
         * the position is read from the tapped view's tag.
         */
        @OnClick(R.id.tv_del) void del(final View view) {

            final SRDialog dialog = new SRDialog(mContext, R.style.common_dialog);
            dialog.show();
            dialog.setTipText("提示", "是否删除该授权？");
            dialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteLicenseInfo((Integer) view.getTag());
                }
            });

        }

    }

    /**
     * Same recycle-or-inflate pattern as buildLicenseView, using listitem_license_del. The
     * holder's build takes the position instead of the item because it also tags the delete view.
     */
    private View buildLicenseDelView(View convertView, int position) {
        DelLicenseViewHolder viewHolder;
        if (convertView == null) {
            convertView  = View.inflate(mContext, R.layout.listitem_license_del, null);
            viewHolder = new DelLicenseViewHolder(convertView);
            convertView.setTag(R.id.list_item_view, viewHolder);
        } else {
            viewHolder = (DelLicenseViewHolder) convertView.getTag(R.id.list_item_view);
        }
        viewHolder.build(position);
        return convertView;
    }

    /**
     * One entity object from this context is reused for every delete request; only its authorizeID
     * is overwritten before each call.
     */
    private IViewContext<AuthVehicle, IEntityService<AuthVehicle>> licenseContext = VF.getDefault(AuthVehicle.class);

    /**
     * Shows a progress dialog, then copies the row's authorizeID onto the shared entity and sends
     * an async delete. The position is captured when the request is sent and is used again when
     * the success callback runs.
     */
    private void deleteLicenseInfo(final int position) {

        HTTPUtil.showProgressDialog("正在发送请求，请稍后...");
        AuthVehicle info = mData.get(position);
        licenseContext.getEntity().authorizeID = info.authorizeID;

        licenseContext.getService().asynDelete(licenseContext.getEntity(), new AlertHandler<AuthVehicle>() {
            @Override
            public void onBusinessSuccess(AuthVehicle entity) throws Exception {
                // The row is removed before the message is posted, so the refresh that mHandler
                // triggers draws the shortened list.
                mData.remove(position);
                mHandler.sendEmptyMessage(DELETE_DATA_OK);
                HTTPUtil.dismissProgressDialog();
            }

            @Override
            public void onBusinessSuccessPage(PageResult<AuthVehicle> entity) throws Exception {

            }
        });

    }



    /**
     * Message code that mHandler's switch matches for a successful delete.
     */
    private final int DELETE_DATA_OK = 4;
    /**
     * The Handler is created without a Looper argument, so it binds to the thread that builds the
     * adapter, and the toast and notifyDataSetChanged run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELETE_DATA_OK:
                    SRToast.makeText(mContext, "删除成功");
                    notifyDataSetChanged();
                    break;
            }
        }
    };
}
