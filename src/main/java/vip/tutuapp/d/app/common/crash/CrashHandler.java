/*
 * Catches uncaught exceptions, records device details and the stack trace with its causes in the
 * crash database, shows a toast and ends the process. init must run first: it stores the context
 * and the previous default handler, then installs this singleton. uncaughtException calls
 * handleException, which starts a toast thread, fills the shared infos list, writes the report and
 * sleeps. A null throwable is passed to the previous handler when one exists, and every other case
 * ends with the process killed after a pause.
 */
package vip.tutuapp.d.app.common.crash;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.welvelor.android.system.MobileInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.db.CrashLogDb;

/**
 * 崩溃日志异常捕捉与处理
 */

public class CrashHandler implements UncaughtExceptionHandler {
    public static String TAG = "MyCrash";
    /**
     * The handler that was installed before init ran, kept so that unhandled cases can be passed
     * on.
     */
    private UncaughtExceptionHandler mDefaultHandler;
    private static CrashHandler instance = new CrashHandler();
    private Context mContext;
    class Element {
        public Element(String key, String value) {
            this.key = key;
            this.value = value;
        }
        public String key;
        public String value;
    }
    /**
     * Filled by collectDeviceInfo; nothing in this class clears it, so entries add up across
     * calls.
     */
    private List<Element> infos = new ArrayList<Element>();
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * The previous handler is read before it is replaced, otherwise it could not be passed to
     * later.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果没处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // This 3000 ms sleep comes on top of the 3000 ms in handleException, about 6 s in all,
            // before the process is killed.
            SystemClock.sleep(3000);
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Returns false only for a null throwable; if writing the report throws, the error is printed
     * and true is still returned.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        try {
            // Toast needs a Looper on the calling thread, so this new thread prepares one and
            // loops to show the message.
            new Thread() {
                public void run() {
                    try {
                        Looper.prepare();
                        Toast.makeText(mContext, R.string.crash_error, Toast.LENGTH_LONG).show();
                        Looper.loop();
                    } catch (Exception exc) {
                    }
                };
            }.start();
            // 收集设备参数信息
            collectDeviceInfo(mContext);
            // 保存错误信息

            saveCrashInfoFile(ex);

            SystemClock.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context ctx) {
        // If any lookup throws, the entries added before it remain and one placeholder entry marks
        // the device details as unknown.
        try {
            infos.add(new Element("设备号", MobileInfo.getInstance().getDeviceID()));
            infos.add(new Element("应用版本名称", MobileInfo.getInstance().getVersionName(ctx)));
            infos.add(
                    new Element("应用版本Code", String.valueOf(MobileInfo.getInstance().getVersion(ctx))));

            infos.add(new Element("厂商", MobileInfo.getInstance().getManufacturer()));
            infos.add(new Element("型号", MobileInfo.getInstance().getPhoneModel()));
            infos.add(new Element("系统版本", MobileInfo.getInstance().getSystemVersion()));
        } catch (Exception e) {
            infos.add(new Element("设备信息", "未知"));
        }
    }

    /**
     *
     * 保存错误信息到数据库中
     *
     */

    private void saveCrashInfoFile(Throwable ex) throws Exception {
        // The report is one "key : value" line per entry, followed by the exception's trace and
        // then each cause's trace in turn.
        StringBuffer sb = new StringBuffer();
        try {
            for (Element e : infos) {
                sb.append(e.key + " : " + e.value + " \n");
            }
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.flush();
            printWriter.close();

            sb.append(writer.toString());
            // Without a context the report is built but never stored.
            if (mContext != null) {
                CrashLogDb.getCrashLogDb(mContext).addCrash(sb.toString());
            }

        } catch (Exception e) {
            sb.append("an error occurred while writing db...\r\n");
        }

    }

    //动态设置打印日志的TAG
    public static void setTag(String tag) {
        TAG = tag;
    }
}
