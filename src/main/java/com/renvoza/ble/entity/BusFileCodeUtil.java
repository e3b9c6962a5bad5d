/*
 * Static byte helpers: Data_Crack mixes a buffer's bytes in place, and the two Data_CRC methods
 * sum bytes as big-endian 16- or 32-bit words, mask the total and pass it to StringUtil for hex
 * text.
 */
package com.renvoza.ble.entity;

import com.brivino.sirui.util.StringUtil;

public class BusFileCodeUtil {
	public static void Data_Crack(byte dat[])
	{
		// Null arrays and arrays under 64 bytes are left untouched. For 64 bytes, indices 31 down
		// to 24 are added to, then XORed with, indices 44 down to 37, and indices 56 down to 49
		// likewise with 22 down to 15.
		if (dat != null && 64 <= dat.length)
		{
			int strLen = dat.length;
			for (int i = 0; i < 8; i++) 
			{
				dat[strLen / 2 - 1 - i] = (byte) ((dat[strLen / 2 - 1 - i]
						& 0xFF) + (dat[strLen / 2 + 12 - i] & 0xFF));
				dat[strLen / 2 - 1 - i] = (byte) (dat[strLen / 2 - 1 - i]& 0xFF ^ dat[strLen / 2 + 12 - i]& 0xFF);

				dat[strLen - 1 - 7 - i] = (byte) ((dat[strLen - 1 - 7 - i]& 0xFF) + dat[strLen / 2 - 10 - i]& 0xFF);
				dat[strLen - 1 - 7 - i] = (byte) (dat[strLen - 1 - 7 - i]& 0xFF ^ dat[strLen / 2 - 10 - i]& 0xFF);
			}
		}
	}
	
	public static String Data_CRC_U16(byte []dat){
		int crcTMP = 0;
		for(int i = 0; i < dat.length; i++)
		{
			// Even indices go to the high byte: {1, 2, 3, 4} sums 0x0102 + 0x0304 = 0x0406 before
			// masking to 16 bits.
			int tmp = (dat[i]&0xFF) << ((1 - (i % 2)) * 8);
			crcTMP = crcTMP + tmp;
		}
		return StringUtil.short2Hex(crcTMP & 0xFFFF);
	}
	
	public static String Data_CRC_U32(byte []dat){
		long crcTMP = 0;
		long tmp =0;
		for (int i = 0; i < dat.length; i++)
		{
			// The long accumulator and the 32-bit mask keep the sum unsigned, so {1, 2, 3, 4}
			// gives 0x01020304.
			tmp = (dat[i]&0xFFL) << ((3 - (i % 4)) * 8);
			crcTMP = crcTMP + tmp;
		}
		return StringUtil.octal2Hex(crcTMP & 0xFFFFFFFFL);
	}
	
	public static void main(String[] args) {
		System.out.println("1       "+Data_CRC_U16(new byte[]{0x01,0x02}));
		System.out.println("2       "+Data_CRC_U16(new byte[]{0x01,0x02,0x03,0x04}));
		System.out.println("1       "+ Data_CRC_U32(new byte[]{0x01,0x02,0x03,0x04}));
		System.out.println("2       "+Data_CRC_U32(new byte[]{0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08}));
		System.out.println(0xFFFFFFFFL);
	}
}
