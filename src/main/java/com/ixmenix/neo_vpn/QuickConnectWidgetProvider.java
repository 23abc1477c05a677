/*
 * Refreshes the quick-connect home-screen widgets when the system requests an update. It passes
 * WidgetUpdater the stored flag recording whether the user started the connection.
 */
package com.ixmenix.neo_vpn;

import app.service.WidgetUpdater;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import app.dalrivik.PreferenceStore;

public final class QuickConnectWidgetProvider extends AppWidgetProvider {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        PreferenceStore.init(context.getApplicationContext());
        final android.content.Context widgetContext = context;
        final android.appwidget.AppWidgetManager mgr = appWidgetManager;
        final int[] ids = appWidgetIds;
        // A missing key reads as false, so a fresh install counts as not started.
        final boolean connected = PreferenceStore.preferences().getBoolean("flutter.started_by_user", false);
        WidgetUpdater.updateWidgets(widgetContext, mgr, ids, connected);

    }
}
