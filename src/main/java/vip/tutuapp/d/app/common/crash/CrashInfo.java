/*
 * Plain holder that pairs a crash log text with the time the crash happened.
 */
package vip.tutuapp.d.app.common.crash;

/**
 * 描述: 崩溃日志
 */
public class CrashInfo {
	public CrashInfo(long timestamp,String info)
	{
		this.crashLog = info;
		this.crashTime = timestamp;
	}
	
	public CrashInfo() {}
	/** 错误描述**/
	public String crashLog;
	/** 崩溃发生的时间 **/
	public long crashTime;
}
