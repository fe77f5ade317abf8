package vip.tutuapp.d.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.galvevan.sai.installer2.impl.FlexSaiPackageInstaller;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.sample.util.queue.QueueController;
import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.utils.FileUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.DownloadService;
import vip.tutuapp.d.market.download.TutuDownloadManager;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.download.archiver.ZipManager;
import vip.tutuapp.d.market.sevrec.TutuMarketReceiver;
import vip.tutuapp.d.market.update.PackageUpdateManager;

/** What the download tests share: the device's part (services, providers, network, installs) and finding views. */
final class DownloadSteps {

    private static ServiceController<DownloadService> service;
    private static final List<Intent> started = new ArrayList<>();

    private DownloadSteps() {
    }

    /**
     * Robolectric keeps one class loader for the tests of a run, so the app's download singletons outlive the
     * Application they were started with: forget them and start them on this test's Application as it does.
     */
    static void fresh() throws Exception {
        for (Class<?> type : new Class<?>[]{TutuDownloadTask.class, TutuDownloadManager.class, ZipManager.class,
                PackageUpdateManager.class, OkDownload.class, FlexSaiPackageInstaller.class}) {
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // xUtils keeps the first Application it is given and each database it opened: give it this one.
        field(x.Ext.class, "app").set(null, TestApp.app());
        ((Map<?, ?>) field(DbManagerImpl.class, "DAO_MAP").get(null)).clear();
        // The download folder is a constant fixed when the first test of the run started: keep the shared storage
        // there, empty, and let the installer's file provider read its roots again.
        File storage = new File(TutuConstants.DOWNLOAD_PATH).getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        FileUtils.deleteFile(TutuConstants.DOWNLOAD_PATH);
        FileUtils.deleteFile(new File(storage, "Android").getPath());
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        ((List<?>) field(QueueController.class, "taskList").get(null)).clear();
        ((List<?>) field(TutuMarketReceiver.class, "changeListener").get(null)).clear();
        TutuModel model = ((TutuApplication) TestApp.app()).getTutuModel();
        TutuMarketReceiver.registerListener(model);
        PackageUpdateManager.getManager().init(model);
        TutuDownloadTask.getDownloadTask().initDownloadTask(TestApp.app());
        service = null;
        started.clear();
        // Pausing a download closes its file on okdownload's own thread, which Robolectric cannot do on JDK 17 unless
        // java.io is opened to it (--add-opens java.base/java.io=ALL-UNNAMED); any other crash still reaches the app.
        Thread.UncaughtExceptionHandler crashes = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (!(e instanceof InaccessibleObjectException)) crashes.uncaughtException(thread, e);
        });
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Launches the app from the launcher to the home feed, on Wi-Fi or on mobile data. */
    static Activity startApp(boolean wifi) throws Exception {
        TestApp.backend();
        fresh();
        // The system creates the app's declared providers at start; okdownload takes its context from this one.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        network(wifi);
        freeSpace(100000);
        // The download service runs the commands the app sends it while the home feed loads.
        Activity main = TestApp.launchMain().get();
        assertTrue(await(() -> TestApp.screen(main).contains("Star Racer")));
        return main;
    }

    /** Free space on the shared storage, as the device reports it (Robolectric reports none by default). */
    static void freeSpace(int blocks) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the started DownloadService commands (as the system would) and the main looper until the condition holds. */
    static boolean await(BooleanSupplier condition) {
        return TestApp.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(TestApp.app()).getNextStartedService()) != null) {
                if (!intent.getComponent().getClassName().equals(DownloadService.class.getName())) continue;
                if (service == null) service = Robolectric.buildService(DownloadService.class, intent).create();
                service.withIntent(intent).startCommand(0, 1);
            }
            return condition.getAsBoolean();
        }, 20000);
    }

    static DownloadAppInfo task(String label) {
        return TutuDownloadTask.getDownloadTask().getDownloadTaskList().stream().filter(i -> label.equals(i.getAppLabel())).findFirst().orElse(null);
    }

    static boolean status(String label, int status) {
        DownloadAppInfo info = task(label);
        return info != null && info.getStatus() == status;
    }

    /** Clicks the download view the screen shows for the app. */
    static void clickDownload(Activity activity, String appName) {
        find(activity.getWindow().getDecorView(), v -> v.getTag() instanceof ListAppBean && v.hasOnClickListeners()
                && appName.equals(((ListAppBean) v.getTag()).getAppName())).get(0).performClick();
    }

    static List<View> find(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE && test.test(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), test));
        }
        return out;
    }

    /** The activities the app asked to start so far in this test. */
    static List<Intent> started() {
        Intent next;
        while ((next = TestApp.nextStarted()) != null) started.add(next);
        return started;
    }

    /** How often the app opened the system installer with a package file. */
    static long installs() {
        return started().stream().filter(i -> "application/vnd.android.package-archive".equals(i.getType())).count();
    }

    /** Launches the activity the app asked for last, as the system would. */
    static <T extends Activity> T launchLast(Class<T> type) {
        List<Intent> intents = started();
        return TestApp.launch(type, intents.get(intents.size() - 1));
    }

    /** The device installs a package (its label the app's name) and sends the broadcast the app listens for. */
    static void install(String packageName, String label, int versionCode, boolean broadcast) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = versionCode / 10 + "." + versionCode % 10;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(TestApp.app().getPackageManager()).installPackage(info);
        if (broadcast) TestApp.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }
}
