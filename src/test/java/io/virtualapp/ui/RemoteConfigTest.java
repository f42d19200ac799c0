/*
 * Runs a local ConfigServer over a JSON file in a temporary folder and points the app at it
 * through the virtualapp.api.url property. One test lets the splash start the fetches and checks
 * that the ad list, the first ad's links and the shield countries reach AppSettings and
 * PrefsStore. The other feeds in empty, broken and failed answers and checks that nothing already
 * stored changes.
 */
package io.virtualapp.ui;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

import app.data.store.PrefsStore;
import io.virtualapp.TestSupport;
import io.virtualapp.home.models.*;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.splash.SplashActivity;
import okhttp3.Dispatcher;
import remote.config.server.ConfigServer;

/** The ad list and the ad-shield countries from the config server. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        data = tmp.newFile();
        // The single entry is keyed by package and channel. Its ad list has two items, the first
        // with all three link fields, and its shield list holds one comma-joined country string.
        write("{\"entries\":[{\"pkg\":\"com.jihai.Dualwhatsappaccounts\",\"channel\":\"Google_DualParallel\","
                + "\"adList\":[{\"googleUrl\":\"https://s/x\",\"iconUrl\":\"X\",\"apkName\":\"https://d/x.apk\"},"
                + "{\"apkName\":\"Gift\"}],\"noAdsCountry\":[{\"noAdsCountry\":\"CN,RU\"}]}]}");
        server = new ConfigServer(data);
        // Port 0 lets the server pick any free port, and getBaseUrl then reports the port it took.
        server.start(0);
        // The app is expected to take its base address from this property, and tearDown clears it
        // so later tests do not reach a stopped server.
        System.setProperty("virtualapp.api.url", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("virtualapp.api.url");
    }

    private void write(String json) throws Exception {
        Files.write(data.toPath(), json.getBytes());
    }

    /** Waits for okhttp's answers, then runs them on the main thread. */
    private static void fetch(boolean adList, boolean shield) throws InterruptedException {
        if (adList) RemoteConfig.getInstance().fetchAdList();
        if (shield) RemoteConfig.getInstance().fetchAdShield();
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Polls every 10 ms, up to 1000 times (about 10 s), until okhttp has no running or queued
        // calls.
        for (int i = 0; i < 1000 && d.runningCallsCount() + d.queuedCallsCount() > 0; i++) Thread.sleep(10);
        TestSupport.settle();
    }

    @Test
    public void splashFetchesAdListAndShield() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Starts no new fetch; it only waits for the two fetches the splash started.
        fetch(false, false);
        AppSettings s = AppSettings.getInstance();
        // The first ad's googleUrl lands in playStoreUrl, its iconUrl as the install app name, and
        // its apkName as the download URL.
        assertEquals("https://s/x", s.playStoreUrl);
        assertEquals("X", s.getInstallAppName());
        assertEquals("https://d/x.apk", s.getDownloadUrl());
        assertEquals(2, s.getAdList().size());
        // The ad list is also kept in PrefsStore under AdListBean, and the second item's apkName
        // survives.
        List<AdListBean.Data> kept = PrefsStore.get("AdListBean", null);
        assertEquals("Gift", kept.get(1).getApkName());
        assertEquals("CN,RU", s.getAdShieldCountries().get(0).getNoAdsCountry());
    }

    @Test
    public void emptyBrokenAndFailedAnswersChangeNothing() throws Exception {
        AppSettings s = AppSettings.getInstance();
        String storeUrl = s.playStoreUrl;
        List<AdListBean.Data> ads = Collections.singletonList(new AdListBean.Data("g", "i", "a"));
        List<AdShieldCountry.Data> shield = Collections.singletonList(new AdShieldCountry.Data("DE"));
        s.setAdList(ads);
        s.setAdShieldCountries(shield);

        // Answers fed in turn: a config with no entries, an unreadable file, and then a stopped
        // server.
        write("{\"entries\":[]}");
        fetch(true, false);
        write("{oops");
        fetch(true, true);
        server.stop();
        fetch(true, true);
        // Then a bare server answers 200, once with an empty body and once with broken JSON under
        // data.
        for (String body : new String[]{"", "{\"data\": oops"}) {
            HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            raw.createContext("/", x -> {
                x.sendResponseHeaders(200, body.length());
                x.getResponseBody().write(body.getBytes());
                x.close();
            });
            raw.start();
            // Each bare server gets a new port, so the property is set again on every round.
            System.setProperty("virtualapp.api.url", "http://127.0.0.1:" + raw.getAddress().getPort());
            fetch(true, true);
            raw.stop(0);
        }
        // assertSame: the lists set before all the fetches are the very same objects afterwards,
        // not even replaced by equal copies.
        assertSame(ads, s.getAdList());
        assertSame(shield, s.getAdShieldCountries());
        assertEquals(storeUrl, s.playStoreUrl);
        // None of these three values was set before the fetches, and no failed answer wrote them.
        assertNull(s.getInstallAppName());
        assertNull(s.getDownloadUrl());
        assertNull(PrefsStore.get("AdListBean", null));
    }
}
