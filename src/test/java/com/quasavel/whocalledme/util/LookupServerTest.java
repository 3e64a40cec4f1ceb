package com.quasavel.whocalledme.util;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.quasavel.lookupserver.LookupServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import report.ReportTask;

/** A report sent by the app's ReportTask, as a later lookup of the number gives it back (stand-in lookup server). */
@RunWith(RobolectricTestRunner.class)
public class LookupServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LookupServer server;

    @Before
    public void startServer() throws Exception {
        File data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n",
                "n.14155550123.number=14155550123",
                "n.14155550123.name=Bay Plumbing",
                "n.14155550123.cc=1",
                "").getBytes(StandardCharsets.UTF_8));
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    private static JSONObject searchNumber(String number) throws Exception {
        String answer = EZSingletonHelper.SearchNumber(number, "android", "uid1", "1.0", "1", "1", "stamp", "1");
        return new JSONObject(HappyBase64.happy_base64_decode(answer));
    }

    @Test
    public void reportChangesALaterLookup() throws Exception {
        String answer = new ReportTask(RuntimeEnvironment.getApplication(), "+1 415-555-0123", "is_scam")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        assertEquals(1, new JSONObject(answer).getInt("status"));
        JSONObject result = searchNumber("14155550123");
        assertEquals("Scam", result.getString("type_label"));
        assertEquals("1", result.getString("report_count"));
    }
}
