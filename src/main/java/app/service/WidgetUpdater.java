/*
 * Builds one RemoteViews for the quick-connect widget and pushes it to every id given, so all the
 * widgets show the same state. The text and the background colour both come from connected, and
 * the whole widget root carries the tap.
 */
package app.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixmenix.neo_vpn.QuickConnectToggleReceiver;
import com.ixmenix.neo_vpn.R;

/**
 * Draws the quick-connect home-screen widgets: the VPN state as text on a state colour, and a tap
 * that sends the quick-toggle broadcast to QuickConnectToggleReceiver.
 */
public final class WidgetUpdater {
    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] ids, boolean connected) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.quick_connect_widget);
        views.setTextViewText(R.id.widget_status, context.getString(connected ? R.string.widget_connected : R.string.widget_disconnected));
        views.setInt(R.id.widget_status, "setBackgroundColor", context.getColor(connected ? R.color.widget_connected : R.color.widget_disconnected));
        Intent toggle = new Intent("com.ixmenix.neo_vpn.action.QUICK_TOGGLE")
                .setClass(context, QuickConnectToggleReceiver.class)
                .putExtra("source", "widget");
        // Request code 0 and the same intent mean every update reuses one PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras, and FLAG_IMMUTABLE stops fill-in changes when
        // it is sent.
        PendingIntent click = PendingIntent.getBroadcast(context, 0, toggle, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_root, click);
        appWidgetManager.updateAppWidget(ids, views);
    }
}
