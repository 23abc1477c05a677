/*
 * Shows a service's foreground notification and keeps lifetime traffic totals. showNotification
 * picks a title, stores title and text on a lazily built holder, builds a platform notification
 * from it and calls startForeground with id 1. updateTraffic is the StatusListener callback and
 * receives speeds and running totals; it rebuilds the same notification with speed text under that
 * id and adds the growth in totals to stored counters. The growth is measured against static
 * PreferenceStore bases, which stop() clears along with the foreground state and receiver
 * registration. As a BroadcastReceiver it disconnects the status client on screen off and
 * reconnects it on screen on.
 */
package app.service2;

import androidx.collection.ArraySet;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.ServiceCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.lifecycle.LifecycleCoroutineScope;

import command.CommandClient;
import command.CommandType;
import app.box.StatusListener;
import app.notification.NotificationChannels;
import app.service.ServiceSupplier;
import app.dalrivik.PreferenceStore;
import app.dalrivik.BoxVpnService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The class never registers itself as a receiver; code that registers it must set
 * receiverRegistered so that stop() knows to unregister it.
 */
public final class TrafficNotifier extends BroadcastReceiver implements StatusListener {
    /**
     * Kotlin Lazy whose value a ServiceSupplier bound to this notifier produces on the first
     * getValue(). Both notification builds read and write fields of that one object, so state such
     * as the title carries from one build to the next.
     */
    public final Lazy builderHolder;
    /**
     * True only while this notifier is registered as a broadcast receiver. unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered, so stop() checks this
     * flag first and then clears it.
     */
    public boolean receiverRegistered;
    /**
     * The service that is put into and taken out of the foreground, and the context whose
     * unregisterReceiver stop() calls.
     */
    public final Service service;
    /**
     * Status-type command client that gets this notifier as its StatusListener; screen events
     * connect and disconnect it, and stop() disconnects it.
     */
    public final CommandClient statusTracker;
    public static final int NONE = 0;

    /**
     * Divides by 1024 at each step and returns at the first unit under 1024: 1023 gives "1023 B",
     * 1536 gives "1.5 KB" and 5 368 709 120 gives "5.00 GB". Negative input stays in the byte
     * branch, for example "-3 B". Anything from 1024 GB up is still shown in GB.
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double d = bytes / 1024.0d;
        if (d < 1024.0d) {
            String kbFormat = "%.1f KB";
            Object[] kbArgs = Arrays.copyOf(new Object[]{Double.valueOf(d)}, 1);
            // String.format without a Locale uses the default one, so the decimal mark can be a
            // comma on some devices.
            String kbText = String.format(kbFormat, Arrays.copyOf(kbArgs, kbArgs.length));
            return kbText;
        }
        double d2 = d / 1024.0d;
        // For 3 145 728 bytes, d is 3072.0, d2 is 3.0 and the result is "3.0 MB".
        if (d2 < 1024.0d) {
            String mbFormat = "%.1f MB";
            Object[] mbArgs = Arrays.copyOf(new Object[]{Double.valueOf(d2)}, 1);
            String mbText = String.format(mbFormat, Arrays.copyOf(mbArgs, mbArgs.length));
            return mbText;
        }
        // GB gets two decimals, unlike KB and MB.
        String gbFormat = "%.2f GB";
        Object[] gbArgs = Arrays.copyOf(new Object[]{Double.valueOf(d2 / 1024.0d)}, 1);
        String gbText = String.format(gbFormat, Arrays.copyOf(gbArgs, gbArgs.length));
        return gbText;
    }

    /**
     * The holder is not built here; its supplier runs only when showNotification or updateTraffic
     * first asks for its value.
     */
    public TrafficNotifier(LifecycleCoroutineScope coroutineScope, Service service) {
        this.service = service;
        this.statusTracker = new CommandClient(CommandType.Status, this);
        ServiceSupplier serviceSupplier = new ServiceSupplier(2, this);
        this.builderHolder = LazyKt.lazy(serviceSupplier);
    }

    public final void stop() {
        this.statusTracker.disconnect();
        // STOP_FOREGROUND_REMOVE also takes down notification id 1, which showNotification posts
        // and updateTraffic refreshes.
        ServiceCompat.stopForeground(this.service, Service.STOP_FOREGROUND_REMOVE);
        if (this.receiverRegistered) {
            this.service.unregisterReceiver(this);
            this.receiverRegistered = false;
        }
        // Resetting the baseline makes the next session's first updateTraffic call only record its
        // totals, so a new session's counters are never measured against the old session's bases.
        PreferenceStore.uploadBase = 0L;
        PreferenceStore.downloadBase = 0L;
        PreferenceStore.baseSet = false;
    }

    /**
     * Receives per-second speeds and running totals. The notification part runs only when the
     * shared notification manager is set; the counter part runs on every call, whatever happened
     * to the notification.
     */
    @Override
    public final void updateTraffic(long uploadSpeed, long downloadSpeed, long uploadTotal, long downloadTotal) {
        // Example: speeds of 1536 and 2 097 152 give "1.5 KB/s ↑", then a tab, then "2.0 MB/s ↓".
        String trafficText = formatBytes(uploadSpeed).concat("/s ↑\t").concat(formatBytes(downloadSpeed)).concat("/s ↓");
        // The manager is a static field of BoxVpnService that showNotification also reads; while
        // it is null no notification is rebuilt, but traffic is still counted.
        NotificationManager notificationManager = BoxVpnService.notificationManager;
        // Only the content text f is replaced here; the title in e stays whatever showNotification
        // last stored, and the rest of the build repeats showNotification's steps.
        if (notificationManager != null) {
            ((s.e_2) this.builderHolder.getValue()).f = s.e_2.a(trafficText);
            new ArrayList();
            Bundle bundle = new Bundle();
            Service service = ((s.e_2) this.builderHolder.getValue()).a;
            Notification notification = ((s.e_2) this.builderHolder.getValue()).m;
            int sdkInt = Build.VERSION.SDK_INT;
            String channelId = ((s.e_2) this.builderHolder.getValue()).k;
            // From API 26 the builder is tied to the channel id k; older releases have no channels
            // and use the plain constructor.
            Notification.Builder builder = sdkInt >= 26 ? new Notification.Builder(service, channelId) : new Notification.Builder(((s.e_2) this.builderHolder.getValue()).a);
            // Timestamp, small icon, custom content view, ticker, vibration and lights are copied
            // from the template notification m held by the lazy object.
            Notification.Builder iconBuilder = builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel);
            RemoteViews remoteViews = notification.contentView;
            iconBuilder.setContent(remoteViews);
            Notification.Builder tickerBuilder = builder.setTicker(notification.tickerText, null).setVibrate(notification.vibrate);
            int ledArgb = notification.ledARGB;
            int ledOnMs = notification.ledOnMS;
            // Each flag bit of the template becomes its matching setter, and the title and text
            // come from e and f. Content intent, number and progress are reset to empty values on
            // every build.
            tickerBuilder.setLights(ledArgb, ledOnMs, notification.ledOffMS).setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0).setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults).setContentTitle(((s.e_2) this.builderHolder.getValue()).e).setContentText(((s.e_2) this.builderHolder.getValue()).f).setContentInfo(null).setContentIntent(null).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 128) != 0).setNumber(0).setProgress(0, 0, false);
            builder.setLargeIcon((Icon) null);
            // Priority comes from g on the held object.
            builder.setSubText(null).setUsesChronometer(false).setPriority(((s.e_2) this.builderHolder.getValue()).g);
            // Each action in list b becomes a platform Notification.Action with its icon, title g,
            // intent h and extras.
            Iterator actionIterator = ((s.e_2) this.builderHolder.getValue()).b.iterator();
            while (actionIterator.hasNext()) {
                s.d_2 action = (s.d_2) actionIterator.next();
                // An action that has no icon object but has a nonzero resource id f gets an
                // IconCompat built from that id. The icon is cached in b, so later rebuilds reuse
                // it. An id of 0 leaves the action without an icon.
                if (action.b == null) {
                    int iconRes = action.f;
                    if (iconRes != 0) {
                        if (iconRes == 0) {
                            PorterDuff.Mode tintMode = IconCompat.k;
                            throw new IllegalArgumentException("Drawable resource ID must not be 0");
                        }
                        IconCompat resourceIcon = new IconCompat(0);
                        resourceIcon.c = null;
                        resourceIcon.d = null;
                        resourceIcon.f = 0;
                        resourceIcon.g = null;
                        resourceIcon.h = IconCompat.k;
                        resourceIcon.i = null;
                        resourceIcon.a = 2;
                        resourceIcon.e = iconRes;
                        resourceIcon.b = "";
                        resourceIcon.j = "";
                        action.b = resourceIcon;
                    }
                }
                IconCompat icon = action.b;
                // With no icon, the action is built with a null platform Icon.
                Icon platformIcon = icon != null ? icon.toIcon(null) : null;
                Notification.Action.Builder actionBuilder = new Notification.Action.Builder(platformIcon, action.g, action.h);
                s.n_2[] remoteInputs = action.c;
                if (remoteInputs != null) {
                    RemoteInput[] platformInputs = new RemoteInput[remoteInputs.length];
                    if (remoteInputs.length > 0) {
                        s.n_2 firstInput = remoteInputs[0];
                        throw null;
                    }
                    for (int index = 0; index < platformInputs.length; index++) {
                        actionBuilder.addRemoteInput(platformInputs[index]);
                    }
                }
                Bundle sourceExtras = action.a;
                // The extras are copied so that the keys added below do not change the action's
                // own bundle.
                Bundle actionExtras = sourceExtras != null ? new Bundle(sourceExtras) : new Bundle();
                boolean allowGeneratedReplies = action.d;
                // The compatibility keys in the extras mirror what the platform setters receive,
                // so readers of either one see the same values.
                actionExtras.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
                int actionSdkInt = Build.VERSION.SDK_INT;
                actionBuilder.setAllowGeneratedReplies(allowGeneratedReplies);
                actionExtras.putInt("android.support.action.semanticAction", 0);
                // Each setter is guarded by the API level that introduced it: semantic action at
                // 28, contextual at 29 and authentication at 31. Calling them on older releases
                // would fail with NoSuchMethodError.
                if (actionSdkInt >= 28) {
                    actionBuilder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
                }
                if (actionSdkInt >= 29) {
                    actionBuilder.setContextual(false);
                }
                if (actionSdkInt >= 31) {
                    actionBuilder.setAuthenticationRequired(false);
                }
                actionExtras.putBoolean("android.support.action.showsUserInterface", action.e);
                actionBuilder.addExtras(actionExtras);
                builder.addAction(actionBuilder.build());
            }
            Bundle builderExtras = ((s.e_2) this.builderHolder.getValue()).j;
            if (builderExtras != null) {
                bundle.putAll(builderExtras);
            }
            int sdk = Build.VERSION.SDK_INT;
            // Whether the timestamp shows comes from h, and the category comes from i; group, sort
            // key and public version are cleared on every build.
            builder.setShowWhen(((s.e_2) this.builderHolder.getValue()).h);
            builder.setLocalOnly(false);
            builder.setGroup(null);
            builder.setSortKey(null);
            builder.setGroupSummary(false);
            builder.setCategory(((s.e_2) this.builderHolder.getValue()).i);
            builder.setColor(Notification.COLOR_DEFAULT);
            // Private visibility lets a secure lock screen show the notification while hiding its
            // content.
            builder.setVisibility(Notification.VISIBILITY_PRIVATE);
            builder.setPublicVersion(null);
            builder.setSound(notification.sound, notification.audioAttributes);
            ArrayList people = ((s.e_2) this.builderHolder.getValue()).n;
            ArrayList persons = ((s.e_2) this.builderHolder.getValue()).c;
            // Below API 28, person entries from c are merged with the people list n through an
            // ArraySet, so an entry present in both lists appears once. The order then follows the
            // ArraySet, not the order of insertion.
            if (sdk < 28) {
                if (persons != null) {
                    ArrayList personUris = new ArrayList(persons.size());
                    Iterator personIterator = persons.iterator();
                    if (personIterator.hasNext()) {
                        personIterator.next().getClass();
                        throw new ClassCastException();
                    }
                    if (personUris != null) {
                        if (people == null) {
                            people = personUris;
                        } else {
                            int size = personUris.size();
                            ArraySet mergedPeople = new ArraySet(people.size() + size);
                            mergedPeople.addAll(personUris);
                            mergedPeople.addAll(people);
                            people = new ArrayList(mergedPeople);
                        }
                    }
                }
            }
            // Each remaining string is added as a person; an empty or null list adds none.
            if (people != null && !people.isEmpty()) {
                Iterator peopleIterator = people.iterator();
                while (peopleIterator.hasNext()) {
                    builder.addPerson((String) peopleIterator.next());
                }
            }
            ArrayList invisibleActions = ((s.e_2) this.builderHolder.getValue()).d;
            // Hidden actions in list d are stored only in the extras, under "invisible_actions"
            // inside the "android.car.EXTENSIONS" bundle. With an empty list this whole block is
            // skipped and the extras stay as they were.
            if (invisibleActions.size() > 0) {
                if (((s.e_2) this.builderHolder.getValue()).j == null) {
                    ((s.e_2) this.builderHolder.getValue()).j = new Bundle();
                }
                // An existing extensions bundle is reused so that its other keys survive; its
                // invisible_actions entry is replaced below.
                Bundle carExtensions = ((s.e_2) this.builderHolder.getValue()).j.getBundle("android.car.EXTENSIONS");
                if (carExtensions == null) {
                    carExtensions = new Bundle();
                }
                Bundle carExtensionsCopy = new Bundle(carExtensions);
                Bundle invisibleActionsBundle = new Bundle();
                for (int index = 0; index < invisibleActions.size(); index++) {
                    // Actions are keyed by their position as strings: the first is "0", the second
                    // "1", and so on.
                    String key = Integer.toString(index);
                    s.d_2 invisibleAction = (s.d_2) invisibleActions.get(index);
                    Bundle actionBundle = new Bundle();
                    if (invisibleAction.b == null) {
                        int iconRes = invisibleAction.f;
                        if (iconRes != 0) {
                            if (iconRes == 0) {
                                PorterDuff.Mode tintMode = IconCompat.k;
                                throw new IllegalArgumentException("Drawable resource ID must not be 0");
                            }
                            IconCompat resourceIcon = new IconCompat(0);
                            resourceIcon.c = null;
                            resourceIcon.d = null;
                            resourceIcon.f = 0;
                            resourceIcon.g = null;
                            resourceIcon.h = IconCompat.k;
                            resourceIcon.i = null;
                            resourceIcon.a = 2;
                            resourceIcon.e = iconRes;
                            resourceIcon.b = "";
                            resourceIcon.j = "";
                            invisibleAction.b = resourceIcon;
                        }
                    }
                    IconCompat actionIcon = invisibleAction.b;
                    // Stores 0 as the icon when the action has none.
                    actionBundle.putInt("icon", actionIcon != null ? actionIcon.b() : 0);
                    actionBundle.putCharSequence("title", invisibleAction.g);
                    actionBundle.putParcelable("actionIntent", invisibleAction.h);
                    Bundle sourceExtras = invisibleAction.a;
                    Bundle actionExtras = sourceExtras != null ? new Bundle(sourceExtras) : new Bundle();
                    actionExtras.putBoolean("android.support.allowGeneratedReplies", invisibleAction.d);
                    actionBundle.putBundle("extras", actionExtras);
                    s.n_2[] actionInputs = invisibleAction.c;
                    // The remote-input array is null when c is null, and it is an empty array when
                    // c has no entries.
                    Bundle[] inputBundles = actionInputs == null ? null : new Bundle[actionInputs.length];
                    if (actionInputs != null && actionInputs.length > 0) {
                        s.n_2 firstInput = actionInputs[0];
                        new Bundle();
                        throw null;
                    }
                    actionBundle.putParcelableArray("remoteInputs", inputBundles);
                    actionBundle.putBoolean("showsUserInterface", invisibleAction.e);
                    actionBundle.putInt("semanticAction", 0);
                    invisibleActionsBundle.putBundle(key, actionBundle);
                }
                carExtensions.putBundle("invisible_actions", invisibleActionsBundle);
                carExtensionsCopy.putBundle("invisible_actions", invisibleActionsBundle);
                // Writing the updated extensions back into j keeps them on the held object, so the
                // next rebuild starts from them and replaces invisible_actions again.
                if (((s.e_2) this.builderHolder.getValue()).j == null) {
                    ((s.e_2) this.builderHolder.getValue()).j = new Bundle();
                }
                ((s.e_2) this.builderHolder.getValue()).j.putBundle("android.car.EXTENSIONS", carExtensions);
                bundle.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
            }
            int buildSdk = Build.VERSION.SDK_INT;
            // The extras in j go on the builder after the hidden actions are merged in, so the
            // built notification carries them.
            builder.setExtras(((s.e_2) this.builderHolder.getValue()).j);
            builder.setRemoteInputHistory((CharSequence[]) null);
            if (buildSdk >= 26) {
                builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
                builder.setSettingsText(null);
                builder.setShortcutId(null);
                builder.setTimeoutAfter(0L);
                builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                // From API 26 a channel governs sound, lights and vibration, so when a channel id
                // is set the builder's own values are cleared.
                if (!TextUtils.isEmpty(channelId)) {
                    builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
                }
            }
            if (buildSdk >= 28) {
                Iterator personIterator = persons.iterator();
                if (personIterator.hasNext()) {
                    personIterator.next().getClass();
                    throw new ClassCastException();
                }
            }
            // The contextual-action setting from l and the bubble metadata exist only from API 29.
            if (buildSdk >= 29) {
                builder.setAllowSystemGeneratedContextualActions(((s.e_2) this.builderHolder.getValue()).l);
                builder.setBubbleMetadata(null);
            }
            // Posting under id 1, the same id showNotification passes to startForeground, replaces
            // the foreground notification instead of adding a second one.
            notificationManager.notify(1, buildSdk >= 26 ? builder.build() : builder.build());
        }
        // The first report of a session only records the totals as the baseline and adds nothing,
        // because there is no earlier value to subtract.
        if (!PreferenceStore.baseSet) {
            PreferenceStore.uploadBase = uploadTotal;
            PreferenceStore.downloadBase = downloadTotal;
            PreferenceStore.baseSet = true;
            return;
        }
        // A total below the stored base means the counters were reset, so all of it counts as new
        long uploadDelta = uploadTotal >= PreferenceStore.uploadBase ? uploadTotal - PreferenceStore.uploadBase : uploadTotal;
        long downloadDelta = downloadTotal >= PreferenceStore.downloadBase ? downloadTotal - PreferenceStore.downloadBase : downloadTotal;
        // Zero growth skips the write. Example: a base of 1000 and a total of 1500 give 500, so a
        // stored 10 000 becomes 10 500.
        if (uploadDelta > 0) {
            // These keys hold lifetime totals across sessions; a missing key starts at 0.
            String uploadKey = "flutter.total_upload_traffic";
            long newUploadTotal = PreferenceStore.preferences().getLong(uploadKey, 0L) + uploadDelta;
            PreferenceStore.preferences().edit().putLong(uploadKey, newUploadTotal).apply();
        }
        if (downloadDelta > 0) {
            String downloadKey = "flutter.total_download_traffic";
            long newDownloadTotal = PreferenceStore.preferences().getLong(downloadKey, 0L) + downloadDelta;
            PreferenceStore.preferences().edit().putLong(downloadKey, newDownloadTotal).apply();
        }
        // The bases move to the newest totals even when nothing was added, so each report is
        // measured against the one before it.
        PreferenceStore.uploadBase = uploadTotal;
        PreferenceStore.downloadBase = downloadTotal;
    }

    /**
     * Puts the service in the foreground with a title and text; updateTraffic later reuses the
     * title stored here.
     */
    public final void showNotification(String profileName, String content) {
        String titleKey = "flutter.notification_title";
        // On API 26 and later a channel must exist before a notification can be posted on it, so
        // the channel is created first. With no notification manager this step is skipped.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = BoxVpnService.notificationManager;
            if (notificationManager != null) {
                NotificationChannels.prepare();
                notificationManager.createNotificationChannel(NotificationChannels.create());
            }
        }
        // A missing preference reads as an empty string, which counts as blank below. The chosen
        // title and content are stored on the held object as e and f before building, so traffic
        // rebuilds keep this title.
        String storedTitle = PreferenceStore.preferences().getString(titleKey, "");
        // The title is the stored preference, else profileName, else "V2Ray Box". A candidate is
        // skipped when it is blank.
        String title = StringsKt.isBlank(storedTitle) ? null : storedTitle;
        if (title == null) {
            title = StringsKt.isBlank(profileName) ? null : profileName;
            if (title == null) {
                title = "V2Ray Box";
            }
        }
        ((s.e_2) this.builderHolder.getValue()).e = s.e_2.a(title);
        ((s.e_2) this.builderHolder.getValue()).f = s.e_2.a(content);
        new ArrayList();
        Bundle bundle = new Bundle();
        Service service = ((s.e_2) this.builderHolder.getValue()).a;
        Notification notification = ((s.e_2) this.builderHolder.getValue()).m;
        int sdkInt = Build.VERSION.SDK_INT;
        String channelId = ((s.e_2) this.builderHolder.getValue()).k;
        // Same channel rule as in updateTraffic: the channel id k from API 26, the plain
        // constructor before that.
        Notification.Builder builder = sdkInt >= 26 ? new Notification.Builder(service, channelId) : new Notification.Builder(((s.e_2) this.builderHolder.getValue()).a);
        Notification.Builder iconBuilder = builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel);
        RemoteViews remoteViews = notification.contentView;
        iconBuilder.setContent(remoteViews);
        Notification.Builder tickerBuilder = builder.setTicker(notification.tickerText, null).setVibrate(notification.vibrate);
        int ledArgb = notification.ledARGB;
        int ledOnMs = notification.ledOnMS;
        // The title and text come from e and f, which were just set above; the template flags map
        // to setters as in updateTraffic.
        tickerBuilder.setLights(ledArgb, ledOnMs, notification.ledOffMS).setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0).setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults).setContentTitle(((s.e_2) this.builderHolder.getValue()).e).setContentText(((s.e_2) this.builderHolder.getValue()).f).setContentInfo(null).setContentIntent(null).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 128) != 0).setNumber(0).setProgress(0, 0, false);
        builder.setLargeIcon((Icon) null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(((s.e_2) this.builderHolder.getValue()).g);
        Iterator actionIterator = ((s.e_2) this.builderHolder.getValue()).b.iterator();
        while (actionIterator.hasNext()) {
            s.d_2 action = (s.d_2) actionIterator.next();
            // The icon fallback is cached on the action, so an action already handled by
            // updateTraffic or by an earlier call skips this step.
            if (action.b == null) {
                int iconRes = action.f;
                if (iconRes != 0) {
                    if (iconRes == 0) {
                        PorterDuff.Mode tintMode = IconCompat.k;
                        throw new IllegalArgumentException("Drawable resource ID must not be 0");
                    }
                    IconCompat resourceIcon = new IconCompat(0);
                    resourceIcon.c = null;
                    resourceIcon.d = null;
                    resourceIcon.f = 0;
                    resourceIcon.g = null;
                    resourceIcon.h = IconCompat.k;
                    resourceIcon.i = null;
                    resourceIcon.a = 2;
                    resourceIcon.e = iconRes;
                    resourceIcon.b = "";
                    resourceIcon.j = "";
                    action.b = resourceIcon;
                }
            }
            IconCompat icon = action.b;
            Icon platformIcon = icon != null ? icon.toIcon(null) : null;
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(platformIcon, action.g, action.h);
            s.n_2[] remoteInputs = action.c;
            if (remoteInputs != null) {
                RemoteInput[] platformInputs = new RemoteInput[remoteInputs.length];
                if (remoteInputs.length > 0) {
                    s.n_2 firstInput = remoteInputs[0];
                    throw null;
                }
                for (int index = 0; index < platformInputs.length; index++) {
                    actionBuilder.addRemoteInput(platformInputs[index]);
                }
            }
            Bundle sourceExtras = action.a;
            // A copy keeps the action's own extras unchanged.
            Bundle actionExtras = sourceExtras != null ? new Bundle(sourceExtras) : new Bundle();
            boolean allowGeneratedReplies = action.d;
            actionExtras.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            int actionSdkInt = Build.VERSION.SDK_INT;
            actionBuilder.setAllowGeneratedReplies(allowGeneratedReplies);
            actionExtras.putInt("android.support.action.semanticAction", 0);
            if (actionSdkInt >= 28) {
                actionBuilder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
            }
            if (actionSdkInt >= 29) {
                actionBuilder.setContextual(false);
            }
            if (actionSdkInt >= 31) {
                actionBuilder.setAuthenticationRequired(false);
            }
            actionExtras.putBoolean("android.support.action.showsUserInterface", action.e);
            actionBuilder.addExtras(actionExtras);
            builder.addAction(actionBuilder.build());
        }
        Bundle builderExtras = ((s.e_2) this.builderHolder.getValue()).j;
        if (builderExtras != null) {
            bundle.putAll(builderExtras);
        }
        int sdk = Build.VERSION.SDK_INT;
        builder.setShowWhen(((s.e_2) this.builderHolder.getValue()).h);
        builder.setLocalOnly(false);
        builder.setGroup(null);
        builder.setSortKey(null);
        builder.setGroupSummary(false);
        builder.setCategory(((s.e_2) this.builderHolder.getValue()).i);
        builder.setColor(Notification.COLOR_DEFAULT);
        builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        builder.setPublicVersion(null);
        builder.setSound(notification.sound, notification.audioAttributes);
        ArrayList people = ((s.e_2) this.builderHolder.getValue()).n;
        ArrayList persons = ((s.e_2) this.builderHolder.getValue()).c;
        // The people merge below API 28 works the same way as in updateTraffic.
        if (sdk < 28) {
            if (persons != null) {
                ArrayList personUris = new ArrayList(persons.size());
                Iterator personIterator = persons.iterator();
                if (personIterator.hasNext()) {
                    personIterator.next().getClass();
                    throw new ClassCastException();
                }
                if (personUris != null) {
                    if (people == null) {
                        people = personUris;
                    } else {
                        int size = personUris.size();
                        ArraySet mergedPeople = new ArraySet(people.size() + size);
                        mergedPeople.addAll(personUris);
                        mergedPeople.addAll(people);
                        people = new ArrayList(mergedPeople);
                    }
                }
            }
        }
        if (people != null && !people.isEmpty()) {
            Iterator peopleIterator = people.iterator();
            while (peopleIterator.hasNext()) {
                builder.addPerson((String) peopleIterator.next());
            }
        }
        ArrayList invisibleActions = ((s.e_2) this.builderHolder.getValue()).d;
        // Hidden actions are written into the car extensions of j, which also persist on the held
        // object, as in updateTraffic.
        if (invisibleActions.size() > 0) {
            if (((s.e_2) this.builderHolder.getValue()).j == null) {
                ((s.e_2) this.builderHolder.getValue()).j = new Bundle();
            }
            Bundle carExtensions = ((s.e_2) this.builderHolder.getValue()).j.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle invisibleActionsBundle = new Bundle();
            for (int index = 0; index < invisibleActions.size(); index++) {
                String key = Integer.toString(index);
                s.d_2 invisibleAction = (s.d_2) invisibleActions.get(index);
                Bundle actionBundle = new Bundle();
                if (invisibleAction.b == null) {
                    int iconRes = invisibleAction.f;
                    if (iconRes != 0) {
                        if (iconRes == 0) {
                            PorterDuff.Mode tintMode = IconCompat.k;
                            throw new IllegalArgumentException("Drawable resource ID must not be 0");
                        }
                        IconCompat resourceIcon = new IconCompat(0);
                        resourceIcon.c = null;
                        resourceIcon.d = null;
                        resourceIcon.f = 0;
                        resourceIcon.g = null;
                        resourceIcon.h = IconCompat.k;
                        resourceIcon.i = null;
                        resourceIcon.a = 2;
                        resourceIcon.e = iconRes;
                        resourceIcon.b = "";
                        resourceIcon.j = "";
                        invisibleAction.b = resourceIcon;
                    }
                }
                IconCompat actionIcon = invisibleAction.b;
                actionBundle.putInt("icon", actionIcon != null ? actionIcon.b() : 0);
                actionBundle.putCharSequence("title", invisibleAction.g);
                actionBundle.putParcelable("actionIntent", invisibleAction.h);
                Bundle sourceExtras = invisibleAction.a;
                Bundle actionExtras = sourceExtras != null ? new Bundle(sourceExtras) : new Bundle();
                actionExtras.putBoolean("android.support.allowGeneratedReplies", invisibleAction.d);
                actionBundle.putBundle("extras", actionExtras);
                s.n_2[] actionInputs = invisibleAction.c;
                Bundle[] inputBundles = actionInputs == null ? null : new Bundle[actionInputs.length];
                if (actionInputs != null && actionInputs.length > 0) {
                    s.n_2 firstInput = actionInputs[0];
                    new Bundle();
                    throw null;
                }
                actionBundle.putParcelableArray("remoteInputs", inputBundles);
                actionBundle.putBoolean("showsUserInterface", invisibleAction.e);
                actionBundle.putInt("semanticAction", 0);
                invisibleActionsBundle.putBundle(key, actionBundle);
            }
            carExtensions.putBundle("invisible_actions", invisibleActionsBundle);
            carExtensionsCopy.putBundle("invisible_actions", invisibleActionsBundle);
            if (((s.e_2) this.builderHolder.getValue()).j == null) {
                ((s.e_2) this.builderHolder.getValue()).j = new Bundle();
            }
            ((s.e_2) this.builderHolder.getValue()).j.putBundle("android.car.EXTENSIONS", carExtensions);
            bundle.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        }
        int buildSdk = Build.VERSION.SDK_INT;
        builder.setExtras(((s.e_2) this.builderHolder.getValue()).j);
        builder.setRemoteInputHistory((CharSequence[]) null);
        if (buildSdk >= 26) {
            builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
            builder.setSettingsText(null);
            builder.setShortcutId(null);
            builder.setTimeoutAfter(0L);
            builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
            // Channel-governed alerts are cleared here too when a channel id is set.
            if (!TextUtils.isEmpty(channelId)) {
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        if (buildSdk >= 28) {
            Iterator personIterator = persons.iterator();
            if (personIterator.hasNext()) {
                personIterator.next().getClass();
                throw new ClassCastException();
            }
        }
        if (buildSdk >= 29) {
            builder.setAllowSystemGeneratedContextualActions(((s.e_2) this.builderHolder.getValue()).l);
            builder.setBubbleMetadata(null);
        }
        Notification builtNotification = buildSdk >= 26 ? builder.build() : builder.build();
        // startForeground with id 1 makes this the service's foreground notification; stop() takes
        // it away with STOP_FOREGROUND_REMOVE.
        this.service.startForeground(1, builtNotification);
    }

    /**
     * Reacts only to screen off and screen on; any other action, or a null one, does nothing.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            // The hash picks a candidate and equals confirms it, so another action with a matching
            // hash takes no branch.
            int hashCode = action.hashCode();
            CommandClient tracker = this.statusTracker;
            if (hashCode == -2128145023) {
                if (action.equals("android.intent.action.SCREEN_OFF")) {
                    tracker.disconnect();
                }
            } else if (hashCode == -1454123155 && action.equals("android.intent.action.SCREEN_ON")) {
                tracker.connect();
            }
        }
    }
}
