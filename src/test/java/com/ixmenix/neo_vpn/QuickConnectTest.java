/*
 * Robolectric tests of the quick-connect entry points: the toggle broadcast receiver, the
 * home-screen widget and the Quick Settings tile. Without VPN consent, the receiver and the tile
 * both open MainActivity and tag it with a "source" extra. The widget's label follows the stored
 * start flag, and the tile's state follows the service status. The last test runs a real start and
 * stop, with AndroidHost playing the system for VPNService.
 */
package com.ixmenix.neo_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import app.dalrivik.PreferenceStore;
import host.AndroidHost;
import java.time.Duration;
import state.StatusHolder;
import state.ServiceState;

@RunWith(RobolectricTestRunner.class)
public class QuickConnectTest {
    /**
     * The action that the widget's PendingIntent and the tests' broadcasts carry; the receiver
     * reacts to no other action.
     */
    private static final String TOGGLE = "com.ixmenix.neo_vpn.action.QUICK_TOGGLE";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next launch from the shadow's queue, so each call uses up one started activity. It
     * fails if nothing was started or the launch names another class or source.
     */
    private void assertOpened(String source) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(source, started.getStringExtra("source"));
    }

    @Test
    public void toggleWithoutVpnPermissionOpensApp() {
        // A non-null prepare result makes VpnService.prepare report that the user's consent is
        // still needed, so the toggle opens the app instead of starting the VPN.
        ShadowVpnService.setPrepareResult(new Intent());
        QuickConnectToggleReceiver receiver = new QuickConnectToggleReceiver();
        // An intent with another action starts nothing, even when it carries a source extra.
        receiver.onReceive(app, new Intent("some.other.ACTION").putExtra("source", "x"));
        assertNull(shadowOf(app).getNextStartedActivity());
        receiver.onReceive(app, new Intent(TOGGLE).putExtra("source", "widget"));
        assertOpened("widget");
    }

    @Test
    public void widgetShowsStateAndSendsToggle() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The shadow manager hosts a widget inflated from this layout and returns its id, which
        // onUpdate then fills in.
        int id = shadowOf(manager).createWidget(QuickConnectWidgetProvider.class, R.layout.quick_connect_widget);
        for (boolean connected : new boolean[] {true, false}) {
            PreferenceStore.init(app);
            // commit writes the flag synchronously, so onUpdate reads this pass's value; true must
            // give "Connected" and false "Disconnected".
            PreferenceStore.preferences().edit().putBoolean("flutter.started_by_user", connected).commit();
            new QuickConnectWidgetProvider().onUpdate(app, manager, new int[] {id});
            TextView status = shadowOf(manager).getViewFor(id).findViewById(R.id.widget_status);
            assertEquals(connected ? "Connected" : "Disconnected", status.getText().toString());
        }
        // With FLAG_NO_CREATE the lookup gives null unless a matching PendingIntent already
        // exists. A non-null result proves onUpdate registered this broadcast; matching ignores
        // extras, so the "widget" source is then read from the saved intent.
        PendingIntent click = PendingIntent.getBroadcast(app, 0,
                new Intent(TOGGLE).setClass(app, QuickConnectToggleReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(click);
        Intent sent = shadowOf(click).getSavedIntent();
        assertEquals(QuickConnectToggleReceiver.class.getName(), sent.getComponent().getClassName());
        assertEquals("widget", sent.getStringExtra("source"));
    }

    @Test
    public void tileFollowsStatus() {
        // The tile is built without onStartListening; onStatus takes the ServiceState ordinal, as
        // the status stream delivers it.
        QuickConnectTileService tile = Robolectric.buildService(QuickConnectTileService.class).create().get();
        tile.onStatus(ServiceState.Started.ordinal());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        // Both transitional states, Stopping and Starting, must show as unavailable, so the tile
        // cannot be tapped mid-change.
        tile.onStatus(ServiceState.Stopping.ordinal());
        assertEquals(Tile.STATE_UNAVAILABLE, tile.getQsTile().getState());
        tile.onStatus(ServiceState.Stopped.ordinal());
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        tile.onStatus(ServiceState.Starting.ordinal());
        assertEquals(Tile.STATE_UNAVAILABLE, tile.getQsTile().getState());
        ShadowVpnService.setPrepareResult(new Intent());
        tile.onClick();
        assertOpened("tile");
    }

    @Test
    public void toggleAndTileClickStartAStoppedVpnAndStopARunningOne() {
        // AndroidHost is made first: its constructor creates VPNService and registers its binder
        // before anything binds to it.
        AndroidHost host = new AndroidHost();
        // VPN permission granted.
        ShadowVpnService.setPrepareResult(null);
        PreferenceStore.init(app);
        // A config with a single outbound gives the service something to start with.
        PreferenceStore.setConfig("{\"outbounds\":[{\"protocol\":\"freedom\"}]}");
        // This is the status of the one service instance that the host delivers starts to, so it
        // reflects what the toggles do.
        StatusHolder status = host.vpn.get().boxService.status;
        QuickConnectTileService tile = Robolectric.buildService(QuickConnectTileService.class).create().get();
        // Starting the listening lets the tile follow the status, which is checked after the
        // clicks below.
        tile.onStartListening();
        // The first pass starts the stopped VPN and the second stops it; the broadcast carries no
        // source extra.
        for (ServiceState expected : new ServiceState[] {ServiceState.Started, ServiceState.Stopped}) {
            app.sendBroadcast(new Intent(TOGGLE).setPackage(app.getPackageName()));
            // waitFor pumps the looper and delivers requested service starts for up to 10 s of
            // real time; on failure the message shows the state reached.
            boolean reached = host.waitFor(() -> status.getValue() == expected, 10_000);
            assertTrue(expected + " " + status.getValue(), reached);
            // The 1.5 s fallback finds the broadcast already finished.
            host.advance(Duration.ofSeconds(2));
        }
        tile.onClick();
        assertTrue(host.waitFor(() -> status.getValue() == ServiceState.Started, 10_000));
        // Runs the tile update posted on the main looper before its state is read.
        host.advance(Duration.ofMillis(100));
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        tile.onClick();
        assertTrue(host.waitFor(() -> status.getValue() == ServiceState.Stopped, 10_000));
    }
}
