package com.quasavel.whocalledme.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.SearchHis;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.mvc.controller.UnknownContactActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.database.CountryAcDao;

/** The number search screen (drawer "search" of the main screen) against the stand-in lookup server. */
@RunWith(RobolectricTestRunner.class)
public class SearchNumberTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LookupServer server;
    private EZCallApplication app;

    @Before
    public void startServer() throws Exception {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        app = (EZCallApplication) RuntimeEnvironment.getApplication();
        File data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n",
                "n.12125550100.number=12125550100",
                "n.12125550100.name=Acme Dental",
                "n.12125550100.cc=1",
                "n.12125550100.ac=,212,",
                "n.12125550100.belong_area=New York",
                "n.12125550100.operator=Verizon",
                "n.12125550100.type=Mobile",
                "n.12125550100.report.Telemarketing=2",
                "n.14155550123.number=14155550123",
                "n.14155550123.name=Bay Plumbing",
                "n.14155550123.cc=1",
                "n.14155550123.belong_area=San Francisco",
                "n.447700900461.number=447700900461",
                "n.447700900461.name=Thames Couriers",
                "n.447700900461.cc=44",
                "n.12065550188.number=12065550188",
                "n.12065550188.name=Pike Street Bakery",
                "n.12065550188.cc=1",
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

    /** Idles the main looper until the screen's background tasks have brought what is waited for. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The drawer's search entry of the main screen opens the search screen. */
    private EZSearchNumberActivity openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.onClick(main.findViewById(R.id.search_include));
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(EZSearchNumberActivity.class, next).setup().get();
    }

    private static void search(EZSearchNumberActivity screen, String number) {
        screen.numberText.setText(number);
        screen.numberText.onEditorAction(3);
    }

    private static TextView resultView(EZSearchNumberActivity screen, int id) {
        ListView list = screen.mListView;
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    @Test
    public void twoKnownNumbersShowTheirRecordsAndFillTheHistory() throws Exception {
        EZSearchNumberActivity screen = openFromDrawer();
        search(screen, "2125550100");
        waitFor(() -> screen.mResults.size() == 1);
        assertEquals("Acme Dental", resultView(screen, R.id.result_type).getText().toString());
        assertEquals("New York", resultView(screen, R.id.result_location).getText().toString());
        assertEquals("2 " + app.getString(R.string.as_spam), resultView(screen, R.id.result_complaint).getText().toString());
        EZSearchResult result = screen.mResults.get(0);
        assertEquals("Telemarketing", result.getType_label());
        assertEquals("Verizon", result.getOperator()); // not shown in the row; handed on to the tapped screen

        search(screen, "4155550123");
        waitFor(() -> screen.mResults.size() == 1 && "Bay Plumbing".equals(screen.mResults.get(0).getName()));
        assertEquals("San Francisco", resultView(screen, R.id.result_location).getText().toString());

        // both numbers are in the history when the screen is opened again, newest first
        EZSearchNumberActivity again = Robolectric.buildActivity(EZSearchNumberActivity.class,
                new Intent(app, EZSearchNumberActivity.class)).setup().get();
        ListView history = again.findViewById(R.id.search_list_history);
        waitFor(() -> history.getAdapter().getCount() >= 3); // the numbers and the footer
        assertEquals("4155550123", ((SearchHis) history.getAdapter().getItem(0)).getNumber());
        assertEquals("2125550100", ((SearchHis) history.getAdapter().getItem(1)).getNumber());
        assertEquals(View.VISIBLE, history.getVisibility());

        // the footer's delete clears it
        View footer = history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history);
        footer.findViewById(R.id.btn_search_del).performClick();
        TextView tip = again.findViewById(R.id.tv_search_tip);
        waitFor(() -> history.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.search_over), tip.getText().toString());
    }

    @Test
    public void unknownNumberShowsNoMatches() throws Exception {
        EZSearchNumberActivity screen = Robolectric.buildActivity(EZSearchNumberActivity.class,
                new Intent(app, EZSearchNumberActivity.class).putExtra("searchnumber", "3035550199")).setup().get();
        TextView tip = screen.findViewById(R.id.tv_search_tip);
        waitFor(() -> tip.getText().toString().contains("3035550199"));
        assertEquals(app.getString(R.string.no_motches) + " 3035550199 " + app.getString(R.string.is_not_yet),
                tip.getText().toString());
        assertEquals(0, screen.mResults.size());
        assertEquals(View.GONE, screen.mListView.getVisibility());
    }

    @Test
    public void withTheServerDownTheSearchEndsInItsFailureState() throws Exception {
        EZSearchNumberActivity screen = Robolectric.buildActivity(EZSearchNumberActivity.class,
                new Intent(app, EZSearchNumberActivity.class)).setup().get();
        server.stop();
        search(screen, "2125550100");
        TextView tip = screen.findViewById(R.id.tv_search_tip);
        waitFor(() -> tip.getText().toString().contains("2125550100"));
        assertEquals(app.getString(R.string.no_motches) + " 2125550100 " + app.getString(R.string.is_not_yet),
                tip.getText().toString());
        assertEquals(0, screen.mResults.size());
    }

    @Test
    public void emptyFieldGivesTheMessageAndSendsNothing() throws Exception {
        EZSearchNumberActivity screen = Robolectric.buildActivity(EZSearchNumberActivity.class,
                new Intent(app, EZSearchNumberActivity.class)).setup().get();
        server.stop();
        search(screen, "");
        assertEquals(app.getString(R.string.invalid_nubmer), ShadowToast.getTextOfLatestToast());
        // a request sent now would fail and turn the tip into the not-found message
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView tip = screen.findViewById(R.id.tv_search_tip);
        assertEquals(app.getString(R.string.search_over), tip.getText().toString());
    }

    @Test
    public void countryListComesFromTheCountryData() throws Exception {
        EZSearchNumberActivity screen = Robolectric.buildActivity(EZSearchNumberActivity.class,
                new Intent(app, EZSearchNumberActivity.class)).setup().get();
        assertEquals("United States", screen.country_text.getText().toString());
        screen.switch_country_layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.chooseListView;
        View item = list.getAdapter().getView(2, null, list);
        assertEquals("United Kingdom", ((TextView) item.findViewById(R.id.country_name_item)).getText().toString());
        item.findViewById(R.id.ripple_bg).performClick();
        assertEquals("United Kingdom", screen.country_text.getText().toString());
        assertEquals("GB", screen.iso_text.getText().toString());
    }

    @Test
    public void aNationalNumberIsSearchedInThePickedCountry() throws Exception {
        EZSearchNumberActivity screen = Robolectric.buildActivity(EZSearchNumberActivity.class,
                new Intent(app, EZSearchNumberActivity.class)).setup().get();
        pickUnitedKingdom(screen);
        search(screen, "07700 900461");
        waitFor(() -> screen.mResults.size() == 1);
        assertEquals("Thames Couriers", screen.mResults.get(0).getName());

        // a search goes back to the saved country (United States) afterwards, so it is picked again
        pickUnitedKingdom(screen);
        search(screen, "206-555-0188");
        TextView tip = screen.findViewById(R.id.tv_search_tip);
        waitFor(() -> tip.getText().toString().contains("206-555-0188"));
        assertEquals(0, screen.mResults.size());
    }

    private static void pickUnitedKingdom(EZSearchNumberActivity screen) {
        screen.switch_country_layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.chooseListView;
        list.getAdapter().getView(2, null, list).findViewById(R.id.ripple_bg).performClick(); // United Kingdom
        assertEquals("United Kingdom", screen.country_text.getText().toString());
    }

    @Test
    public void tapOnTheResultOpensTheUnknownNumberScreen() throws Exception {
        EZSearchNumberActivity screen = Robolectric.buildActivity(EZSearchNumberActivity.class,
                new Intent(app, EZSearchNumberActivity.class).putExtra("searchnumber", "2125550100")).setup().get();
        waitFor(() -> screen.mResults.size() == 1);
        ListView list = screen.mListView;
        list.getAdapter().getView(0, null, list).findViewById(R.id.ripple_bg).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnknownContactActivity.class.getName(), next.getComponent().getClassName());
        CallLogBean contact = next.getParcelableExtra("contact_alex");
        assertEquals("Acme Dental", contact.getSearch_name());
        UnknownContactActivity unknown = Robolectric.buildActivity(UnknownContactActivity.class, next).setup().get();
        assertEquals("Acme Dental", ((TextView) unknown.findViewById(R.id.contact_name)).getText().toString());
    }

    @Test
    public void deepSearchLoadsThePeopleSearchPage() throws Exception {
        EZSearchNumberActivity screen = Robolectric.buildActivity(EZSearchNumberActivity.class,
                new Intent(app, EZSearchNumberActivity.class).putExtra("searchnumber", "(212) 555-0100")).setup().get();
        java.lang.reflect.Field f = EZSearchNumberActivity.class.getDeclaredField("searchWebView");
        f.setAccessible(true);
        WebView web = (WebView) f.get(screen);
        assertEquals("https://m.facebook.com/search/people/?q=2125550100", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void mainScreenDownloadsTheAreaCodes() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> CountryAcDao.getInstance().findCountry("2125550100", 3) != null);
        assertEquals("New York", CountryAcDao.getInstance().findCountry("2125550100", 3).getBelong_area());
    }
}
