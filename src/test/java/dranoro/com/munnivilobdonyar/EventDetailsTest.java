/*
 * Tests EventDetails under Robolectric against a local HttpServer whose get_event_details reply
 * each test sets beforehand. Before every test, startServer binds a free port and points the
 * static Url.base at it, so the screen's requests reach this server; stopServer closes it after.
 * The handler keeps the last request body in request, so tests can check the multipart fields that
 * were sent. event() gives a full event that tests change field by field, and open() wraps it in a
 * status-1 reply. It then goes through Screen.open, which runs the main looper until the load and
 * the visible photos are done, and the test checks views, dialogs, toasts and intents.
 */
package dranoro.com.munnivilobdonyar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens EventDetails against a server on 127.0.0.1 that answers get_event_details with the reply
 * a test sets, and serves photos of two sizes: wide.png (40x20) and tall.png (10x30).
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {
    HttpServer server;
    /**
     * Root address with the bound port. It is used as Url.base and to build photo addresses such
     * as base + "wide.png".
     */
    String base;
    /**
     * The body that the get_event_details handler sends. It must be set before a screen is opened.
     */
    String reply;
    /**
     * The last request body the handler read, decoded as UTF-8. Each request overwrites it.
     */
    String request;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The real port is read back from getAddress once
        // the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/get_event_details", exchange -> {
            request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            send(exchange, reply.getBytes(StandardCharsets.UTF_8));
        });
        // The photos are blank PNGs made afresh on each request. Only their sizes matter, since
        // tests tell them apart by bitmap width.
        server.createContext("/wide.png", exchange -> send(exchange, png(40, 20)));
        server.createContext("/tall.png", exchange -> send(exchange, png(10, 30)));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Url.base is one static shared by the whole app, so each test sets its own address here
        // before anything opens the screen.
        Url.base = base;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        // The exact byte count gives a fixed-length response; a length of 0 would switch the
        // exchange to chunked encoding.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] png(int width, int height) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** An event with every field set; tests change the fields they are about. */
    static JSONObject event() throws Exception {
        // Every field is a string, coordinates included. The photo fields are empty, so their
        // slots stay hidden unless a test puts in an address.
        return new JSONObject().put("club_name", "Club Nàutic").put("event_title", "Regata")
                .put("event_start_date", "01/06").put("event_start_time", "18:00")
                .put("event_end_date", "02/06").put("event_end_time", "20:00")
                .put("is_public", "Y").put("entry_fee", "10 €").put("event_address", "Port Vell")
                .put("event_lat", "41.5").put("event_lon", "2.25").put("event_details", "Al port.")
                .put("event_photo_1", "").put("event_photo_2", "").put("event_photo_3", "")
                .put("event_photo_4", "").put("event_photo_5", "").put("min_age", "12");
    }

    EventDetails open(JSONObject event) throws Exception {
        // The event goes in as the single element of result, next to status 1.
        reply = new JSONObject().put("status", 1).put("message", "ok")
                .put("result", new JSONArray().put(event)).toString();
        // EventDetails takes this id from the intent's EVENTID extra; opensEventAndFillsRows finds
        // it in the request.
        return Screen.open("42");
    }

    static String text(EventDetails activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int visibility(EventDetails activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static BitmapDrawable photo(View view) {
        return (BitmapDrawable) ((ImageView) view).getDrawable();
    }

    /** The pager's page that is on screen: the one laid out where the pager has scrolled to. */
    static View shownPage(ViewPager pager) {
        // The page on screen is the child whose left edge equals the pager's horizontal scroll,
        // while neighbouring pages sit a page width away. The method gives null when no child
        // lines up yet, which the waitFor conditions poll past.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        return null;
    }

    @Test
    public void opensEventAndFillsRows() throws Exception {
        // Stored before opening, so the screen sends city_id 7 in its request.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putString("CITYID", "7").commit();
        EventDetails activity = open(event());

        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());
        // By the time open returns the loading dialog must be closed, because Screen.loaded waits
        // for that.
        assertTrue(shadowOf(loading).hasBeenDismissed());
        // Each check matches a whole multipart part: the field name, the blank line that ends its
        // headers, the value and the CRLF before the next boundary.
        assertTrue(request.contains("name=\"key\"\r\n\r\nYOUR_API_KEY\r\n"));
        assertTrue(request.contains("name=\"city_id\"\r\n\r\n7\r\n"));
        assertTrue(request.contains("name=\"event_id\"\r\n\r\n42\r\n"));

        assertEquals("Regata", text(activity, R.id.tv_eventname));
        // The two dates join with a hyphen, then " , ", then the two times joined the same way.
        assertEquals("01/06-02/06 , 18:00-20:00", text(activity, R.id.tv_event_timename));
        assertEquals("S\u00ed", text(activity, R.id.tv_event_typename));
        assertEquals("10 €", text(activity, R.id.tv_event_feesname));
        assertEquals("Port Vell", text(activity, R.id.tv_event_myvenue));
        assertEquals("Club Nàutic", text(activity, R.id.tv_event_clubname));
        assertEquals("12", text(activity, R.id.tv_agename));
        assertEquals("Al port.", text(activity, R.id.tv_eventdesc));
    }

    @Test
    public void statusOtherThanOneShowsMessage() throws Exception {
        // The reply has no result. The toast shows the message with a leading space.
        reply = "{\"status\":0,\"message\":\"Esdeveniment no trobat\"}";
        Screen.open("42");
        assertEquals(" Esdeveniment no trobat", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsError() throws Exception {
        // With the server stopped the request fails, yet the dialog still closes, a toast explains
        // and the title stays empty.
        server.stop(0);
        EventDetails activity = Screen.open("42");
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        assertEquals("No s'ha pogut carregar l'esdeveniment", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.tv_eventname));
    }

    @Test
    public void downloadsPhotosAndHidesEmptyOnes() throws Exception {
        // wide.png is 40 pixels wide and tall.png 10, so the bitmap width shows which photo
        // reached which slot.
        EventDetails activity = open(event().put("event_photo_1", base + "wide.png")
                .put("event_photo_3", base + "tall.png"));
        assertEquals(40, photo(activity.findViewById(R.id.iv_eventimg)).getBitmap().getWidth());
        assertEquals(10, photo(activity.findViewById(R.id.iv_eventimg3)).getBitmap().getWidth());
        // Slots with empty addresses are GONE, which also lets Screen.loaded skip them instead of
        // waiting for a drawable.
        for (int id : new int[] {R.id.iv_eventimg2, R.id.iv_eventimg4, R.id.iv_eventimg5})
            assertEquals(View.GONE, visibility(activity, id));
    }

    @Test
    public void tappedPhotoOpensFullScreenPagerThere() throws Exception {
        EventDetails activity = open(event().put("event_photo_1", base + "wide.png")
                .put("event_photo_2", base + "tall.png"));
        activity.findViewById(R.id.iv_eventimg2).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
        // Two pages for two non-empty photos, so the empty slots are left out of the pager.
        assertEquals(2, pager.getAdapter().getCount());
        // Index 1 is the tapped second photo.
        assertEquals(1, pager.getCurrentItem());
        // Pager pages download on their own, so the test polls until the shown page holds a
        // bitmap. Its width of 10 proves it is tall.png.
        Screen.waitFor(() -> shownPage(pager) != null && photo(shownPage(pager)) != null
                && photo(shownPage(pager)).getBitmap() != null);
        assertEquals(10, photo(shownPage(pager)).getBitmap().getWidth());

        dialog.findViewById(R.id.iv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mapShowsMarkerWithCoordinatesAndHidesWithout() throws Exception {
        EventDetails activity = open(event());
        assertEquals(View.VISIBLE, visibility(activity, R.id.fl_map));
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_direction));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_direction));
        // The stub map's view is the map frame's first child, a TextView describing what the map
        // was given.
        String map = ((TextView) ((ViewGroup) activity.findViewById(R.id.fl_map)).getChildAt(0)).getText().toString();
        // The stub prints positions as lat,lon, so the marker and the camera both read 41.5,2.25,
        // at zoom 12.
        assertTrue(map, map.contains("Marker: 41.5,2.25") && map.contains("Camera: 41.5,2.25 zoom 12.0"));

        // One empty coordinate is enough to hide the map, the location label and the direction
        // row.
        activity = open(event().put("event_lon", ""));
        assertEquals(View.GONE, visibility(activity, R.id.fl_map));
        assertEquals(View.GONE, visibility(activity, R.id.tv_eventloc));
        assertEquals(View.GONE, visibility(activity, R.id.tv_direction));
        // A JSON null latitude hides the map just as an empty string does.
        assertEquals(View.GONE, visibility(open(event().put("event_lat", JSONObject.NULL)), R.id.fl_map));
    }

    @Test
    public void directionRowStartsNavigation() throws Exception {
        EventDetails activity = open(event());
        activity.findViewById(R.id.rl_event_direction).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent names the navigation scheme with the event's coordinates and is pinned to the
        // maps app's package.
        assertEquals("google.navigation:q=41.5,2.25", intent.getDataString());
        assertEquals("com.google.android.apps.maps", intent.getPackage());
    }

    @Test
    public void backControlClosesScreen() throws Exception {
        EventDetails activity = open(event());
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerButtonOpensAndClosesDrawer() throws Exception {
        EventDetails activity = open(event());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(activity.getSupportActionBar() != null);
        // The navigation button is an ImageButton child of the toolbar; if there are several, the
        // loop keeps the last one.
        View button = null;
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                button = toolbar.getChildAt(i);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        // Robolectric draws no frames, so the test drives the drawer's slide as drawing would.
        button.performClick();
        // Each round advances the slide by one computeScroll while waitFor moves the looper's
        // clock on, until the drawer reports open.
        Screen.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        button.performClick();
        // isDrawerVisible, not isDrawerOpen, so the wait lasts until the drawer has slid fully off
        // screen.
        Screen.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(GravityCompat.START);
        });
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    // The rules of getData

    @Test
    public void datesAndTimesJoinWhatIsPresent() throws Exception {
        Object n = JSONObject.NULL;
        // Each row holds start date, end date, start time, end time and the expected text. A
        // missing side drops its hyphen, so the second row gives "01/06" and "20:00" joined as
        // "01/06 , 20:00".
        Object[][] cases = {
                {n, "02/06", "18:00", n, "02/06 , 18:00"},
                {"01/06", n, n, "20:00", "01/06 , 20:00"},
                {n, n, "18:00", "20:00", "18:00-20:00"},
                {"01/06", "02/06", n, n, "01/06-02/06"}};
        for (Object[] c : cases) {
            // Putting JSONObject.NULL keeps the key in the event with a null value rather than
            // removing it.
            EventDetails activity = open(event().put("event_start_date", c[0]).put("event_end_date", c[1])
                    .put("event_start_time", c[2]).put("event_end_time", c[3]));
            assertEquals(c[4], text(activity, R.id.tv_event_timename));
        }
        // With all four values null, both the time label and its value are GONE.
        EventDetails activity = open(event().put("event_start_date", n).put("event_end_date", n)
                .put("event_start_time", n).put("event_end_time", n));
        assertEquals(View.GONE, visibility(activity, R.id.tv_event_time));
        assertEquals(View.GONE, visibility(activity, R.id.tv_event_timename));
    }

    @Test
    public void missingValuesHideRowsAndTakeDefaults() throws Exception {
        Object n = JSONObject.NULL;
        // Null and empty strings both count as missing. The club, age, venue, title and
        // description views vanish, the fee falls back to Gratuit and is_public N shows No.
        EventDetails activity = open(event().put("club_name", n).put("min_age", "").put("event_address", "")
                .put("event_title", n).put("event_details", n).put("entry_fee", n).put("is_public", "N"));
        for (int id : new int[] {R.id.tv_event_club, R.id.tv_event_clubname, R.id.tv_age, R.id.tv_agename,
                R.id.tv_event_venue, R.id.tv_event_myvenue, R.id.tv_eventname, R.id.tv_eventdesc})
            assertEquals(View.GONE, visibility(activity, id));
        assertEquals("Gratuit", text(activity, R.id.tv_event_feesname));
        assertEquals("No", text(activity, R.id.tv_event_typename));
    }
}
