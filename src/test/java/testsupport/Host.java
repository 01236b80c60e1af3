package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.cytalor.platform.CytalorGameSDK;
import com.google.android.gms.ads.identifier.AdvertisingIdBinder;
import com.velsavan.ror.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.alvezo.expansion.downloader.MyDownloaderService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.standin.platform.PlatformServer;

/** The host's part (what Android and the platform would do) for the launcher and the tests. */
public final class Host {

    private static final String[] SINGLETONS = {"com.cytalor.platform.CytalorGameSDK",
            "com.cytalor.platform.comm.LoginUtil", "com.cytalor.platform.comm.FloatViewUtils",
            "com.cytalor.platform.manager.MyWindowManager"};

    public static PlatformServer server;
    public static MyDownloaderService downloader;

    private Host() {
    }

    /**
     * Starts the platform stand-in, trusts its certificate, and points the SDK (and the fixed event
     * host, by proxy) at it.
     */
    public static PlatformServer startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        for (String name : SINGLETONS) {
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        server = new PlatformServer();
        server.start();
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(PlatformServer.tls().getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.proxyPort()));
        CytalorGameSDK.getInstance().setDebugHost(server.host());
        return server;
    }

    /** Registers the Play-services advertising-ID binder for its bind intent, as Android would. */
    public static void registerPlayServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(AdvertisingIdBinder.START_ACTION).setPackage(AdvertisingIdBinder.PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(AdvertisingIdBinder.PACKAGE, AdvertisingIdBinder.class.getName()),
                new AdvertisingIdBinder());
    }

    /** Creates the expansion download service and registers its binder for bindService, as Android would. */
    public static MyDownloaderService registerDownloaderService() {
        Application app = RuntimeEnvironment.getApplication();
        MyDownloaderService service = Robolectric.setupService(MyDownloaderService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyDownloaderService.class),
                service.onBind(new Intent(app, MyDownloaderService.class)));
        return service;
    }

    /** Everything the host does, then GameActivity through create, start and resume. */
    public static ActivityController<GameActivity> startGame() throws Exception {
        startServer();
        registerPlayServices();
        downloader = registerDownloaderService();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create().start().resume();
        waitFor(() -> !TextUtils.isEmpty(CytalorGameSDK.getInstance().getGaID()));
        return game;
    }

    /** Lets the main looper run until the condition holds (async work posts back to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }

    /** The lines logged under the tag, oldest first ("cocos2dcpp" holds what reached the engine). */
    public static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
