package com.solberel.message;

public class MessageConstants {
	public static final String MSG_SWITCH_KEY = "msg_switch";
}
