/*
 * Binds AlertMessage items into message center rows through CommonAdapters' convert callback. Each
 * row gets an icon chosen from msgtype, a title looked up in typeNames, a formatted time and the
 * message text. Long-pressing a row opens a dialog whose two action buttons call
 * HttpEasyQuestUtil.deleteMessage with the message's msgid, the adapter's type and the flag "0" or
 * "1", and a third button closes the dialog. type is fixed at construction and is used only for
 * these delete calls.
 */
package com.fentalix.sirui.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.brivino.sirui.model.entity.portal.AlertMessage;
import com.brivino.sirui.util.DateTimeUtil;
import com.brivino.sirui.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterAdapter extends CommonAdapters<AlertMessage> {
    /**
     * Maps msgtype codes to row titles. Codes 21, 26 to 30 and anything above 31 have no entry,
     * and codes 23 and 24 share a title.
     */
    Map<Integer, String> typeNames = new HashMap<>();
    /**
     * Category of the list, passed unchanged to every deleteMessage call from this adapter.
     */
    int type;
    private RelativeLayout relativeLayout;
    private Context context;


    public MessageCenterAdapter(Context context, List<AlertMessage> datas, int type) {
        super(context, datas, R.layout.activity_message_center_list_item);
        this.type = type;
        this.context = context;
        typeNames.put(0, "其他");
        typeNames.put(1, "告警");
        typeNames.put(2, "报警");
        typeNames.put(3, "点火启动");
        typeNames.put(4, "车辆故障");
        typeNames.put(5, "车辆超速");
        typeNames.put(6, "低电压");
        typeNames.put(7, "断电");
        typeNames.put(8, "保养");
        typeNames.put(9, "年审到期");
        typeNames.put(10, "保险到期");
        typeNames.put(11, "市场活动");
        typeNames.put(12, "个人消息");
        typeNames.put(13, "碰撞告警");
        typeNames.put(14, "设备被拆");
        typeNames.put(15, "未关门窗");
        typeNames.put(16, "大灯未关");
        typeNames.put(17, "服务费到期");
        typeNames.put(18, "修改密码");
        typeNames.put(19, "预约启动功能推荐");
        typeNames.put(20, "预约启动");
        typeNames.put(22, "客户被删");
        typeNames.put(23, "预约保养");
        typeNames.put(24, "预约保养");
        typeNames.put(25, "入侵告警");
        typeNames.put(31, "围栏告警");
    }

    @SuppressLint("NewApi")
    @Override
    public void convert(ViewHolder holder, final AlertMessage historyMaintenance, int position) {
        Log.d("消息中心类型", historyMaintenance.getType() + "--" + position);
        final int msgid = historyMaintenance.getMsgid();
        // The listener is replaced on every bind, so a recycled row always deletes the message it
        // currently shows. Returning true consumes the long press.
        holder.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDialog(msgid, type);
                return true;
            }
        });
        // The codes listed here set their own icon; any other code gets the generic icon.
        switch (historyMaintenance.getMsgtype()) {

            case 0://其他
                holder.setImageResrouce(R.id.imageView, R.drawable.other);
                break;
            case 3://点火启动
                holder.setImageResrouce(R.id.imageView, R.drawable.message_turn_on);
                break;
            case 4://车辆故障
                holder.setImageResrouce(R.id.imageView, R.drawable.message_fault);
                break;
            case 5://车辆超速
                holder.setImageResrouce(R.id.imageView, R.drawable.message_speed_limit);
                break;
            case 6://低电压
                holder.setImageResrouce(R.id.imageView, R.drawable.message_ow_voltage);
                break;
            case 7://断电
                holder.setImageResrouce(R.id.imageView, R.drawable.message_power_off);
                break;
            case 13://碰撞告警
                holder.setImageResrouce(R.id.imageView, R.drawable.new_message_crash);
                break;
            case 14://设备被拆
                holder.setImageResrouce(R.id.imageView, R.drawable.message_divice_turn_down);
                break;
            case 15://未关门窗
                holder.setImageResrouce(R.id.imageView, R.drawable.message_door_window);
                break;
            case 16://大灯未关
                holder.setImageResrouce(R.id.imageView, R.drawable.message_lamp);
                break;
            case 17://服务费到期
                holder.setImageResrouce(R.id.imageView, R.drawable.message_service_expire);
                break;
            case 18://修改密码
                holder.setImageResrouce(R.id.imageView, R.drawable.message_password);
                break;
            case 19://预约启动功能推荐
                holder.setImageResrouce(R.id.imageView, R.drawable.message_recommond);
                break;
            case 20://预约启动
                holder.setImageResrouce(R.id.imageView, R.drawable.new_message_apply_start);
                break;
            case 21: //IM消息
                holder.setImageResrouce(R.id.imageView, R.drawable.message_im);
                break;
            case 22://客户被删
                holder.setImageResrouce(R.id.imageView, R.drawable.new_message_customer_delete);
                break;
            case 25://入侵告警
                holder.setImageResrouce(R.id.imageView, R.drawable.message_warning);
                break;
            case 31://围栏告警
                holder.setImageResrouce(R.id.imageView, R.drawable.customer_enclosure);
                break;
            default:
                holder.setImageResrouce(R.id.imageView, R.drawable.other);
                break;
        }

        // Looks up the title with the same msgtype code that chose the icon, not with getType,
        // which is only logged.
        String name = typeNames.get(historyMaintenance.getMsgtype());
        Log.d("报警类型", name + "");
        // When the lookup gives no usable name, the title falls back to "其他" and the icon is reset
        // to the generic one, replacing whatever the switch chose.
        if (StringUtil.isEmpty(name)) {
            name = "其他";
            holder.setImageResrouce(R.id.imageView, R.drawable.other);
        }
        holder.setText(R.id.title, name);
        holder.setText(R.id.time, DateTimeUtil.getShowTime(historyMaintenance.getTime()));
        holder.setText(R.id.content, historyMaintenance.getMessage());
    }

    /**
     * Builds a dialog from the photo_choose_dialog layout, spanning the full width with its height
     * fitted to its content. The window's y offset is set to the full display height. Touching
     * outside the dialog closes it.
     */
    private void showDialog(final int msgid, final int type) {
        Log.d("消息中心类型123456", msgid + "--" + type);
        View contentView = LayoutInflater.from(context).inflate(R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wl.y = wmManager.getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button cancle_btn = (Button) contentView.findViewById(R.id.cancle_btn);

        // Sends the flag "0" with the pressed row's msgid and type, then closes the dialog. The
        // request is not awaited, and the list is not changed here.
        contentView.findViewById(R.id.dialog_btn_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpEasyQuestUtil.getInstance().deleteMessage(msgid, type, "0");
                dialog.cancel();
            }
        });

        // Sends the same msgid and type with the flag "1" instead, then closes the dialog.
        contentView.findViewById(R.id.dialog_btn_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpEasyQuestUtil.getInstance().deleteMessage(msgid, type, "1");
                dialog.cancel();
            }
        });

        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

}
