package com.quasavel.whocalledme.util;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.quasavel.lookupserver.LookupServer;

import org.json.JSONArray;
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
import java.util.HashMap;

import report.ReportTask;

/** The app's own HTTP helpers against the stand-in lookup server, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class LookupServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LookupServer server;

    @Before
    public void startServer() throws Exception {
        File data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n",
                "n.12125550100.number=12125550100",
                "n.12125550100.name=Acme Dental",
                "n.12125550100.cc=1",
                "n.12125550100.belong_area=New York",
                "n.12125550100.report.Telemarketing=2",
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
    public void singleLookupReturnsTheRecord() throws Exception {
        JSONObject result = searchNumber("+1 212-555-0100");
        assertEquals(1, result.getInt("status"));
        assertEquals("Acme Dental", result.getString("name"));
        assertEquals("Telemarketing", result.getString("type_label"));
        assertEquals("2", result.getString("report_count"));
        assertEquals("New York", result.getString("belong_area"));
    }

    @Test
    public void batchLookupReturnsEveryRecord() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("tel_number_list", Codec.encode(new JSONArray().put("12125550100").put("14155550123").toString()));
        params.put("device", "android");
        params.put("cc", "1");
        String answer = Codec.decode(HttpClient.post("https://app.numberlookup.example/api/v1/sealis.php", params, "utf-8"));
        JSONObject result = new JSONObject(answer);
        assertEquals(1, result.getInt("status"));
        JSONArray list = new JSONArray(result.getString("list"));
        assertEquals(2, list.length());
        assertEquals("Acme Dental", list.getJSONObject(0).getString("name"));
        assertEquals("Bay Plumbing", list.getJSONObject(1).getString("name"));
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

    @Test
    public void unknownNumberGetsNotFound() throws Exception {
        JSONObject result = searchNumber("+44 20 7946 0000");
        assertEquals(0, result.getInt("status"));
        assertEquals("not found", result.getString("msg"));
    }
}
