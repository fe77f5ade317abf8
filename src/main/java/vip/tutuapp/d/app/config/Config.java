/*
 * Holds the splash ad slot id and the SDK initialization id as public string constants.
 */
package vip.tutuapp.d.app.config;

public class Config {

	/* 发现项广告id */
	public static final String SPLASH_SLOT_ID = "YOUR_SPLASH_SLOT_ID";
	
	/* amsdk初始化id */
	public static final String APP_INFO_ID = "YOUR_APP_INFO_ID";
	
}
