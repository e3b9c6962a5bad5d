/*
 * Process-wide singleton that keeps the app's local password in PrefUtil as a SHA-1 digest,
 * together with its length and whether it is all digits, loading them in the constructor.
 * checkUserInputPassword and setCurrentPassword both go through setPasswordInput. That method
 * counts wrong attempts and persists the time of the last correct one, which
 * getPassinputIntervaleTime and needInputPasswordByInterval read to decide waits and re-prompts.
 */
package com.brivino.sirui.util;

import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.VerifyUtil;

import java.security.MessageDigest;

public class PasswordManager {
	private static PasswordManager instance=new PasswordManager();
	public static PasswordManager getInstance() {
		return instance;
	}
	private int wrongPasscount=0;
	private long lastInputPassworTime=0;
	private long lastInputPassworCorrectTime=0;
	final static String KEY_lastInputPassworCorrectTime="lastInputPassworCorrectTime";
	final static String KEY_PasswordManager_PASS="KEY_PasswordManager_PASS";
	final static String KEY_PasswordManager_ISALLNUMBER="KEY_PasswordManager_ISALLNUMBER";
	final static String KEY_PasswordManager_LENGTH="KEY_PasswordManager_LENGTH";
	String passEncyped=null;
	boolean isPassAllNumber=false;
	int passLength=0;
	private PasswordManager() {
		lastInputPassworCorrectTime=PrefUtil.instance().getLongPref(KEY_lastInputPassworCorrectTime);
		passEncyped=PrefUtil.instance().getPref(KEY_PasswordManager_PASS);
		isPassAllNumber=PrefUtil.instance().getBooleanPref(KEY_PasswordManager_ISALLNUMBER);
		passLength=PrefUtil.instance().getIntPref(KEY_PasswordManager_LENGTH);
		//为空时从旧的密码提取
		if(StringUtil.isEmpty(passEncyped))
		setCurrentPassword(PrefUtil.instance().getPref("Password"));
		
	}
	//在用户输入过密码后记录时间，或者其他以此代替以密码输入的时候记录时间
	public void setPasswordInput(boolean isCorrect){
		lastInputPassworTime=System.currentTimeMillis();
		if(isCorrect){
			lastInputPassworCorrectTime=System.currentTimeMillis();
			PrefUtil.instance().setLongPref(KEY_lastInputPassworCorrectTime, lastInputPassworCorrectTime);
			wrongPasscount=0;	
		}else{
			wrongPasscount++;
		}
		
	}
	public int getPassinputIntervaleTime(){
		// More than three wrong inputs in a row give 60, otherwise 0: the fourth miss returns 60
		// until a correct input resets the count.
		return wrongPasscount>3 ? 60:0;
	}
	public boolean needInputPasswordByInterval(){
		// True once 300000 ms (five minutes) have passed since the last correct input; that time
		// is persisted, so the rule holds across restarts.
		return (System.currentTimeMillis()-lastInputPassworCorrectTime)>=300000L;
	}
	public boolean checkUserInputPassword(String pass){
		boolean result= passEncyped.equals(getSHA(pass));
		setPasswordInput(result);

		return result;
	}
	/**
	 * Counts as a correct input, so it also restarts the five-minute window.
	 */
	public void setCurrentPassword(String rawPass){
		setPasswordInput(true);
		isPassAllNumber=VerifyUtil.verifyNumber(rawPass);
		passLength=rawPass.length();
		passEncyped=getSHA(rawPass);
		PrefUtil.instance().setPref(KEY_PasswordManager_PASS, passEncyped);
		PrefUtil.instance().setBooleanPref(KEY_PasswordManager_ISALLNUMBER, isPassAllNumber);
		PrefUtil.instance().setIntPref(KEY_PasswordManager_LENGTH, passLength);
	}
	public boolean isPassAllNumber(){
		return isPassAllNumber;
	}
	public int getPassLength(){
		return passLength;
	}
	public String getSHA(String val) {
		// Any exception leaves val as given, so the raw text is returned instead of a digest.
		try {
			MessageDigest md5 = MessageDigest.getInstance("SHA-1");
			md5.update(val.getBytes());
			byte[] m = md5.digest();// 加密
			val = getString(m);
		} catch (Exception e) {

		}
		return val;
	}
	/**
	 * Appends each byte as a signed decimal with no separator, e.g. bytes -1 and 16 become "-116".
	 * Stored digests use this form, so changing it stops saved passwords from matching.
	 */
	private String getString(byte[] b){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < b.length; i ++){
		sb.append(b[i]);
		}
		return sb.toString();
		} 
}
