/*
 * Defines integer codes for message types and groups some of them into three lists: alarms,
 * reminders and recommendations. isMsgType checks a code against these lists. The lists are built
 * once, in a static initializer that runs when the class loads. Several codes share a value: 车辆故障
 * and IM客户聊天 are both 4, and 告警 and 告警消息 are both 1, so a code alone cannot tell such names apart.
 */
package com.fentalix.sirui.ui.adapter;

import java.util.ArrayList;
import java.util.List;

public class MsgContants {
	/**告警类型*/
	public static final int 告警 = 1;
	/**告警类型消息*/
	public static final int 告警消息 = 1;
	/**告警类型消息-断电*/
	public static final int 断电 = 7;
	/**告警类型消息-低电压*/
	public static final int 低电压 = 6;
	/**告警类型消息-车辆超速*/
	public static final int 车辆超速 = 5;
	/**告警类型消息-车辆故障*/
	public static final int 车辆故障 = 4;
	/**IM客户聊天*/
	public static final int IM客户聊天 = 4;
	/**提醒类型消息*/
	public static final int 提醒 = 2;
	/**年审到期*/
	public static final int 年审到期 = 9;
	/**告警类型消息-未关门窗*/
	public static final int 未关门窗 = 15;
	/**告警类型消息-大灯未关*/
	public static final int 大灯未关 = 16;
	/**提醒类型消息-服务费到期*/
	public static final int 服务费到期 = 17;
	/**提醒类型消息-修改密码*/
	public static final int 修改密码 = 18;
	/**提醒类型消息-预约启动*/
	public static final int 预约启动 = 20;
	/**提醒类型消息-保养预约*/
	public static final int 保养预约 = 23;
	/**提醒类型消息-保养预约时间到点提醒*/
	public static final int 保养预约时间到点提醒 = 24;
	/**功能提醒*/
	public static final int 功能提醒 = 3;
	/**功能提醒-点火启动*/
	public static final int 点火启动 = 3;
	/**界面推荐消息-预约启动推荐*/
	public static final int 预约启动推荐 = 19;
	/**保养*/
	public static final int 保养 = 8;
	public static final int 个人消息 = 12;
	/**告警类型消息-碰撞告警*/
	public static final int 碰撞告警 = 13;
	/**告警类型消息-设备被拆*/
	public static final int 设备被拆 = 14;
	/**IM*/
	public static final int IM = 21;
	/**客户被删除*/
	public static final int 客户被删除 = 22;
	/**市场活动*/
	public static final int 市场活动 = 11;
	/**保险到期*/
	public static final int 保险到期 = 10;
	/**告警类型消息-围栏告警*/
	public static final int 围栏告警 = 31;
	/**告警类型消息-入侵告警*/
	public static final int 入侵告警 = 25;
	/**报警*/
	public static final int 报警 = 2;
	
	/**
	 * These lists are public and mutable, so adding or removing codes here changes what isMsgType
	 * reports across the app.
	 */
	public static List<Integer> alarms = null;
	public static List<Integer> reminds = null;
	public static List<Integer> recommends = null;
	
	static
	{
		// The fields start null, so each branch runs on class load. The double-brace form builds
		// an anonymous ArrayList subclass that fills itself in its instance initializer.
		if (alarms==null)
		{
			alarms = new ArrayList<Integer>()
			{{
					add(告警);
					add(车辆故障);
					add(车辆超速);
					add(低电压);
					add(断电);
					add(碰撞告警);
					add(设备被拆);
					add(未关门窗);
					add(大灯未关);
					add(入侵告警);
					add(围栏告警);
			}};
		}
		
		if (reminds==null)
		{
			reminds = new ArrayList<Integer>()
			{{
					add(功能提醒);
					add(服务费到期);
					add(修改密码);
					add(预约启动);
					add(保养预约);
					add(保养预约时间到点提醒);
			}};
		}
		
		if (recommends==null)
		{
			recommends = new ArrayList<Integer>()
			{{
					add(预约启动推荐);
					
			}};
		}
	}
	/**
	 * Returns true when the code is in any of the three lists. For example, 19 is found only in
	 * recommends and gives true, while 9 is in none of the lists and gives false.
	 */
	public static boolean isMsgType(int msgType){
		boolean isAlarm =  isMsgType(msgType,1);
		boolean isRemind = isMsgType(msgType,2);
		boolean isRecommend = isMsgType(msgType,3);
		return isAlarm||
				isRemind||
					isRecommend;
	}
	/**
	 * Type 1 selects alarms, 2 selects reminds and 3 selects recommends. Any other type returns
	 * false without reading a list.
	 */
	public static boolean isMsgType(int msgTyp,int type)
	{
		if (1==type)
			return alarms.contains(msgTyp);
		if (2==type)
			return reminds.contains(msgTyp);
		if (3==type)
			return recommends.contains(msgTyp);
		return false;
	}
}
