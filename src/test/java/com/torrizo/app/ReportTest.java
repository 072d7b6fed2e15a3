package com.torrizo.app;

import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selveno.bdelements.activity.LinkActivity;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Reporting a live room page from its screen's share sheet: the report categories the backend
 * stand-in serves, and the report it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTest {

    @Before
    public void signIn() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
    }

    /** Opens the report dialog from the share sheet and sends the category. */
    private static void report(LinkActivity page, String category) throws InterruptedException {
        ShareTest.share(page, "举报");
        assertTrue(waitFor(() -> page.reportView.isShowing() && page.reportView.types.size() > 0));
        View dialog = page.reportView.getWindow().getDecorView();
        ShareTest.tap(dialog, category);
        page.reportView.confirmButton.performClick();
    }

    /** The reports the stand-in kept on the table id (a room, theme, user), read from its reports file. */
    static List<JsonObject> kept(String tableId) throws IOException {
        Path file = Paths.get(System.getProperty("backend.home"), "reports.txt");
        List<JsonObject> reports = new ArrayList<>();
        for (String line : Files.exists(file) ? Files.readAllLines(file) : new ArrayList<String>()) {
            JsonObject report = JsonParser.parseString(line).getAsJsonObject();
            if (tableId.equals(report.get("tableId").getAsString())) {
                reports.add(report);
            }
        }
        return reports;
    }

    @Test
    public void reportsTheLiveRoomWithAServedCategory() throws Exception {
        String room = "room-" + System.nanoTime();
        LinkActivity page = ShareTest.livePage(context, room);
        report(page, "虚假谣言");
        assertEquals(4, page.reportView.types.size());
        assertTrue(waitFor(() -> "举报成功".equals(SignIn.toast())));

        JsonObject kept = kept(room).get(0);
        assertEquals("3", kept.get("category").getAsString());
        assertEquals("虚假谣言", kept.get("categoryText").getAsString());
        assertEquals("1001", kept.get("userId").getAsString());
    }

    /** A second report within a second of the last is not sent; a second later it is. */
    @Test
    public void aSecondReportTooSoonIsNotSent() throws Exception {
        String room = "room-" + System.nanoTime();
        LinkActivity page = ShareTest.livePage(context, room);
        report(page, "违法犯罪");
        assertTrue(waitFor(() -> "举报成功".equals(SignIn.toast())));

        report(page, "侵犯权益");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        report(page, "色情低俗");
        assertTrue(waitFor(() -> {
            try {
                return kept(room).size() == 2;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals("1", kept(room).get(1).get("category").getAsString());
    }
}
