// Stand-in for the Umeng push SDK (com.umeng.message): a pushed message.
package com.umeng.message.entity;

/**
 * One push message: the activity a tap should open, its custom payload and its text.
 */
public class UMessage {

	public String activity;
	public String custom;
	public String text;
}
