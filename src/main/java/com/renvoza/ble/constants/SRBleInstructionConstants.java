package com.renvoza.ble.constants;

/**
 * The definition instruction Id <br>
 * the correct instruction on send 
 * @see SRBleTerminalConstants
 */
public class SRBleInstructionConstants {
	//--------------- vehicle control ----------------//=====
	/**
	 * 锁车
	 */
	public static final int Instruction_Lock = 1;
	/**
	 * 解锁
	 */
	public static final int Instruction_Unlock = 2;
	/**
	 * 寻车
	 */
	public static final int Instruction_Call = 3;

	/**
	 * 静音
	 */
	public static final int Instruction_Silence = 4;

	/**
	 * 点火
	 */
	public static final int Instruction_EngineOn = 5;

	/**
	 * 熄火
	 */
	public static final int Instruction_EngineOff = 6;

	/**
	 * 车窗开启
	 */
	public static final int Instruction_WindowOpen = 7;

	/**
	 * 车窗关闭
	 */
	public static final int Instruction_WindowClose = 8;
	/**
	 * 天窗关
	 */
	public static final int Instruction_SkyClose = 9;

	/**
	 * 天窗开
	 */
	public static final int Instruction_SkyOpen = 10;

	/**
	 * 油门开
	 */
	public static final int Instruction_OilOn = 11;

	/**
	 * 油门限制
	 */
	public static final int Instruction_OilBreak = 12;

	/**
	 * 油门立即限制
	 */
	public static final int Instruction_OilBreakNow = 13;

	/**
	 * Zero lies outside the instruction IDs 1 to 13 above, so it never collides with a real
	 * instruction.
	 */
	public static final int Instruction_Null = 0;
}
