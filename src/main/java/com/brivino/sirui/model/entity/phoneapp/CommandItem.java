/*
 * Holds a command ID and a right code parsed from text; hasCommand is true for 1, while canExtend
 * and hasSMS are true only for 2.
 */
package com.brivino.sirui.model.entity.phoneapp;

public class CommandItem {
	/*
	 * values:
	 * 1: has command
	 * 2: can extend
	 */
	private int commandID;
	private int right;
	
	public int getCommandID(){
		return commandID;
	}
	
	public void setCommandID(int commandID){
		this.commandID=commandID;
	}
	
	public int getRight(){
		return right;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text.
	 */
	public void setRight(String right){
		this.right=Integer.parseInt(right);
	}
	
	public boolean hasCommand(){
		return 1==this.right;
	}
	
	public boolean canExtend(){
		return 2==this.right;
	}
	
	public boolean hasSMS(){
		return 2==this.right;
	}
}
