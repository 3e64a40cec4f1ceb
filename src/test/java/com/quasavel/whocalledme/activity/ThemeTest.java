package com.quasavel.whocalledme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.HomeInfo;
import com.quasavel.whocalledme.bean.PersonaliseContact;
import com.quasavel.whocalledme.db.PersonaliseContactManager;
import com.quasavel.whocalledme.util.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Call-screen themes: download one, pick a contact for it, see it when that contact calls. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LookupServer server;

    @Before
    public void startServer() throws Exception {
        File data = tmp.newFile("numbers.properties");
        File themes = new File(data.getPath() + ".themes");
        themes.mkdirs();
        Files.write(new File(themes, "7.mp4").toPath(), new byte[4096]);
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    private static PersonaliseContact contact(String name, String number) {
        PersonaliseContact contact = new PersonaliseContact();
        contact.setName(name);
        contact.setNumber(number);
        return contact;
    }

    @Test
    public void downloadedThemeIsShownWhenThePickedContactCalls() throws Exception {
        HomeInfo theme = new HomeInfo();
        theme.setDataId(7);
        theme.setName("Rain");
        theme.setType(3);
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class,
                new Intent().putExtra("homeinfo", theme)).setup().get();
        // the downloader's service, which Robolectric does not bind by itself
        Intent service = new Intent(results, FileDownloadService.SeparateProcessService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service));
        // get it, then download it from the server
        results.findViewById(R.id.download_now).performClick();
        results.findViewById(R.id.download_card).performClick();
        for (int i = 0; i < 100 && results.downloadedLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals(View.VISIBLE, results.downloadedLayout.getVisibility());
        assertEquals(4096, new File(results.homeInfo.getPath()).length());

        // pick a contact for it
        results.findViewById(R.id.select_contact).performClick();
        Intent pick = shadowOf(results).getNextStartedActivity();
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        select.selectedContacts.add(contact("Ann", "5550100"));
        select.findViewById(R.id.confirm).performClick();
        assertTrue(select.isFinishing());

        // the contact calls: the call screen gets the number and the contact's theme
        PersonaliseContact saved = PersonaliseContactManager.getInstance().getContacts().get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(saved.getPath())), new ShadowMediaPlayer.MediaInfo(10000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS);
        CallActivity call = Robolectric.buildActivity(CallActivity.class, new Intent()
                .putExtra("phone", saved.getNumber()).putExtra("data", saved.getHomeInfo())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, call.videoView.getVisibility());
        assertTrue(call.videoView.isPlaying());
        assertEquals("5550100", call.numberView.getText().toString());
    }

    @Test
    public void removedContactLosesItsTheme() {
        HomeInfo theme = new HomeInfo();
        theme.setType(2);
        PersonaliseContact ann = contact("Ann", "5550100");
        PersonaliseContact bob = contact("Bob", "5550111");
        ann.setHomeInfo(theme);
        bob.setHomeInfo(theme);
        PersonaliseContactManager.getInstance().saveContacts(java.util.Arrays.asList(ann, bob));

        RemoveContactActivity remove = Robolectric.buildActivity(RemoveContactActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = remove.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        remove.findViewById(R.id.clear).performClick();
        List<PersonaliseContact> left = PersonaliseContactManager.getInstance().getContacts();
        assertEquals(1, left.size());
        assertEquals("5550111", left.get(0).getNumber());
    }
}
