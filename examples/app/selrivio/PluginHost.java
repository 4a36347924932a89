/*
 * Runs NativeBridgePlugin the way a Flutter host would, with every effect reported as a line to
 * out. The constructor attaches the plug-in to a FlutterEngine and a host activity. It then takes
 * Dart's end of the messenger: it answers the plug-in's own calls on the native channel and
 * subscribes to the event channel. Script lines go through run, which either calls the plug-in
 * through call or changes the device: SIM, network, files, installed apps, trades, taps, keys and
 * time. After each step, settle drains the main looper and plays out what the app asked of the
 * system. The screens, services, notified and toasts fields carry that state from one settle to
 * the next.
 */
package app.selrivio;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import com.brivivan.cashier.GatewayStandIn;
import com.brivivan.cashier.StartPay;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter host's part, under Robolectric: the app (its Application from the manifest) with
 * NativeBridgePlugin attached to an engine binding and a host activity, Dart's side of the
 * channels, and the device as far as the plug-in's jobs need it. Everything seen is told to out.
 */
public class PluginHost {
    /**
     * Carries traffic both ways: call invokes the plug-in on it from Dart's side, and the
     * constructor's handler answers what the plug-in invokes on it.
     */
    public static final String NATIVE = "com.aixi.app/native";
    /**
     * The constructor subscribes here once. Every message that comes back is logged by the first
     * element of its list.
     */
    public static final String EVENTS = "com.aixi.selriVio/event";

    /** What Dart got for one call: kind is null (no reply yet), "value", "error" or "notImplemented". */
    public static final class Reply {
        public String kind;
        /**
         * Holds the result when kind is "value" and the error details when kind is "error".
         */
        public Object value;
        /**
         * Code and message are set only on the error path.
         */
        public String code;
        public String message;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final Activity activity;
    public final NativeBridgePlugin plugin = new NativeBridgePlugin();
    private final FlutterEngine engine = new FlutterEngine();
    private final Consumer<String> out;
    /**
     * Activity controllers in start order. Index 0 is always the host activity built in the
     * constructor. Settle appends screens the app starts and removes those that are finishing.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Keyed by component, so starting a service a second time reuses the created instance and a
     * stop finds it to destroy.
     */
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Compares by reference through IdentityHashMap, so each Notification object is reported once
     * even when it equals another one.
     */
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * How many toasts have been reported so far; settle compares it with ShadowToast's running
     * count.
     */
    private int toasts;
    /**
     * Incremented before each use, so the first network call gets id 101 and each later call gets
     * a new one.
     */
    private int networkId = 100;
    private GatewayStandIn gateway;
    /**
     * Snapshot of StartPay.lastStarted, used by settle to notice a new pay-app launch.
     */
    private String payApp = StartPay.lastStarted;

    public PluginHost(Consumer<String> out) {
        this.out = out;
        // With this on, starting an activity that no installed component resolves fails as it
        // would on a device. That is why the two settings entries are installed next, so the
        // plug-in's settings intents resolve.
        shadowOf(app).checkActivities(true);
        // The app-details screen matches only intents whose data uses the package scheme, while
        // the notification-settings filter has no data.
        installApp("com.android.settings", "Settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package");
        installApp("com.android.settings", "Settings", Settings.ACTION_APP_NOTIFICATION_SETTINGS, null);
        // The host is created, started and resumed before attaching, so the plug-in gets a live
        // activity and screens holds it at index 0.
        screens.add(Robolectric.buildActivity(Activity.class).setup());
        activity = screens.get(0).get();
        // Engine first, then activity, the order Flutter attaches plug-ins; the activity binding
        // is a lambda that hands back the host.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, engine.getDartExecutor()));
        plugin.onAttachedToActivity(() -> activity);
        BinaryMessenger dart = engine.getDartSide();
        // Every method the plug-in invokes on Dart is logged with its arguments and answered with
        // a null success, so the plug-in's own result handlers run.
        new MethodChannel(dart, NATIVE).setMethodCallHandler((call, result) -> {
            out.accept("invokeMethod " + call.method + " " + format(call.arguments));
            result.success(null);
        });
        dart.setMessageHandler(EVENTS, (message, reply) -> out.accept("event " + format(((List<?>) message).get(0))));
        // Sends the listen call that an event-channel subscription starts with, with no reply
        // handler, so later events reach the handler above.
        dart.send(EVENTS, new MethodCall("listen", null), null);
        // Handles whatever the attach steps queued before the first script line runs.
        settle();
    }

    /** Sends the call as Dart would, lets the main looper run, and returns what came back so far. */
    public Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        // A new MethodChannel each time only wraps the messenger and the name, so nothing is kept
        // between calls.
        new MethodChannel(engine.getDartSide(), NATIVE).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.kind = "value";
                reply.value = result;
                out.accept("reply " + method + ": " + format(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.kind = "error";
                reply.code = errorCode;
                reply.message = errorMessage;
                reply.value = errorDetails;
                // Long details are cut for the log only. A 250-character details string prints its
                // first 100 characters and "...", while reply.value keeps the whole object.
                String details = format(errorDetails);
                out.accept("reply " + method + ": error " + errorCode + " " + errorMessage + " "
                        + (details.length() > 100 ? details.substring(0, 100) + "..." : details));
            }

            @Override
            public void notImplemented() {
                reply.kind = "notImplemented";
                out.accept("reply " + method + ": notImplemented");
            }
        });
        settle();
        // A plug-in that answers from another thread after settle has returned leaves kind null
        // here. The same Reply is still filled and logged when that answer comes, for example
        // during a later wait.
        if (reply.kind == null) {
            out.accept("reply " + method + ": no reply (yet)");
        }
        return reply;
    }

    /** Runs one script line. */
    public void run(String line) throws Exception {
        // The limit of 3 keeps spaces in the last word. "file notes.txt hello world" gives the
        // path notes.txt and the text "hello world". A blank line splits to a single empty word.
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            // Empty lines and a bare "#" end here. Words such as "#note" reach the default branch,
            // which also skips them.
            case "":
            case "#":
                return;
            case "call":
                // Everything after "call" is split at the first space. "call getInfo {"a":[1,2]}"
                // calls getInfo with a map {a=[1, 2]}, and "call ping" calls with null arguments.
                // It returns early because call has already settled.
                String rest = line.trim().substring(4).trim();
                int space = rest.indexOf(' ');
                call(space < 0 ? rest : rest.substring(0, space),
                        space < 0 ? null : fromJson(new JSONTokener(rest.substring(space + 1)).nextValue()));
                return;
            case "tap":
                // The text is the rest of the line, so a label with spaces can be tapped.
                tap(line.trim().substring(4));
                break;
            case "back":
                View top = topWindow();
                // A down and then an up event, as a hardware key press sends them, to the root of
                // the top window.
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "shot":
                shot(new File(words[1]));
                break;
            case "wait":
                // the time passes on the main looper, and as much real time for the app's threads
                for (long left = Long.parseLong(words[1]); left > 0; left -= 20) {
                    Thread.sleep(Math.min(20, left));
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, left)));
                    settle();
                }
                break;
            case "sim":
                sim(words[1], words[2]);
                break;
            case "network":
                network(words[1]);
                break;
            case "file":
                file(words[1], words.length > 2 ? words[2] : "");
                break;
            case "trade":
                // Split into four so the prepay data keeps its spaces; without it the prepay data
                // is null.
                String[] tradeWords = line.trim().split("\\s+", 4);
                trade(tradeWords[1], tradeWords[2], tradeWords.length > 3 ? tradeWords[3] : null);
                break;
            case "browser":
                // The app handles VIEW intents for https and, through installApp, for http too.
                installApp(words[1], words[2], Intent.ACTION_VIEW, "https");
                out.accept("installed " + words[1] + " (" + words[2] + ")");
                break;
            default:
                // Unknown commands throw, which ends the script at that line.
                if (!words[0].startsWith("#")) {
                    throw new IllegalArgumentException("unknown command: " + line);
                }
        }
        // Calls that return early above have already settled inside call.
        settle();
    }

    /** A SIM in the device: its operator (MCC+MNC) and phone number. */
    public void sim(String operator, String number) {
        // The SIM and the network operator are set to the same value, and the SIM state is READY,
        // so both readings agree.
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setNetworkOperator(operator);
        shadowOf(tm).setLine1Number(number);
        out.accept("sim " + operator + " " + number);
    }

    /** Switches the device's network and fires the registered callbacks from the system's thread. */
    public void network(String kind) throws InterruptedException {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Each call makes a Network with a new id, for both onAvailable and onLost.
        Network network = ShadowNetwork.newInstance(++networkId);
        boolean none = kind.equals("none");
        if (none) {
            // None only clears the active network info; capabilities set by earlier calls are left
            // as they are.
            shadowOf(cm).setActiveNetworkInfo(null);
        } else {
            // Any kind but "wifi" and "none" counts as mobile, so "5g" gives TYPE_MOBILE with
            // cellular transport.
            int type = kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    type, 0, true, NetworkInfo.State.CONNECTED));
            // Transport matching the type, plus INTERNET, tied to the new network, so capability
            // checks on it pass.
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(type == ConnectivityManager.TYPE_WIFI
                    ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(network, caps);
        }
        out.accept("network " + kind);
        // Callbacks run off the main thread and are joined before settle. Anything they post to
        // the main looper then runs in that settle, and their state changes are visible before
        // network returns.
        Thread system = new Thread(() -> {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                if (none) {
                    callback.onLost(network);
                } else {
                    callback.onAvailable(network);
                }
            }
        }, "ConnectivityThread");
        system.start();
        system.join();
        settle();
    }

    /** A file on the device's storage; a relative path is under external storage, {today} and {yesterday} are yyyyMMdd. */
    public File file(String path, String text) throws Exception {
        // Both days come from the clock in the default locale. "logs/{yesterday}.txt" becomes
        // logs/ followed by the previous day in yyyyMMdd form, under external storage.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = df.format(calendar.getTime());
        calendar.add(Calendar.DATE, -1);
        path = path.replace("{today}", today).replace("{yesterday}", df.format(calendar.getTime()));
        File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        // Missing parent directories are created. Files.write creates the file or overwrites its
        // whole content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        out.accept("file " + file);
        return file;
    }

    /**
     * Gives the payment gateway stand-in a trade: its token, a function code it offers and that code's
     * prepay data. The first trade starts the stand-in on loopback and points the pay SDK at it.
     */
    public void trade(String token, String funcCode, String prepayData) throws Exception {
        if (gateway == null) {
            // Only the first trade starts the gateway; later trades add to the same one.
            gateway = GatewayStandIn.start().pointSdkHere();
            out.accept("payment gateway stand-in at " + gateway.url());
        }
        gateway.trade(token).funcCode(funcCode, prepayData);
        out.accept("trade " + token + " " + funcCode + (prepayData == null ? "" : " " + prepayData));
    }

    /** An app on the device with an activity for the action (and data scheme), labelled label. */
    public void installApp(String pkg, String label, String action, String scheme) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The component is the package name plus ".Main", so the same package always maps to one
        // component.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        // Reuses an existing entry, so installing the same package again only adds a filter and
        // resets the label.
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity matches only filters with CATEGORY_DEFAULT, so without it nothing
        // would resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            // With a scheme the filter is also BROWSABLE and needs a data scheme; "https" adds
            // "http" as well, so both kinds of web link resolve.
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            filter.addDataScheme(scheme);
            if (scheme.equals("https")) {
                filter.addDataScheme("http");
            }
        }
        pm.addIntentFilterForActivity(component, filter);
    }

    /** The top window's root view: activity, dialog or popup. */
    public View topWindow() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // The last root name is the most recently added window, such as a dialog over the
        // activity. With no window at all, the index is -1 and this throws.
        return wm.getRootView(names[names.length - 1]);
    }

    /** Clicks the shown view whose text is text on the top window (or its nearest clickable parent). */
    public void tap(String text) {
        View view = find(topWindow(), text);
        // Climbs until a clickable view or the root, whose parent is not a View. If nothing on the
        // way is clickable, the root itself gets the click.
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view == null) {
            // A missing view is only logged, so the script goes on.
            out.accept("no view \"" + text + "\" on the top window");
            return;
        }
        out.accept("tap " + text);
        view.performClick();
        settle();
    }

    /**
     * Depth first in child order; hidden subtrees are skipped and the first match wins. Any view
     * can match by content description, but only a TextView by its text.
     */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Renders the top window to a PNG file. */
    public void shot(File file) throws Exception {
        View root = topWindow();
        // A window not yet laid out has zero size, which createBitmap rejects, so it becomes a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.accept("shot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /**
     * Lets the main looper run, and does what the device would with what the app did: starts the
     * app's screens and services, stops services, closes finished screens, and tells the toasts,
     * notifications and intents that leave the app.
     */
    public void settle() {
        // Repeats until a whole pass finds nothing new, because handling one item can queue more.
        // A screen created in one pass that starts a service has that service started in the next
        // pass.
        for (boolean more = true; more; ) {
            shadowOf(getMainLooper()).idle();
            more = false;
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; more = true) {
                // An explicit component is used as it is; an implicit intent is resolved through
                // the package manager, so installApp entries count.
                ComponentName target = intent.getComponent() != null ? intent.getComponent()
                        : intent.resolveActivity(app.getPackageManager());
                // Only the app's own screens are built. Intents to settings, browsers or other
                // packages, and unresolved ones with a null target, are only logged.
                if (target != null && target.getPackageName().equals(app.getPackageName())) {
                    screens.add(Robolectric.buildActivity(classOf(target, Activity.class), intent).setup());
                    out.accept("screen " + target.getShortClassName());
                } else {
                    out.accept("intent leaves the app: " + intent + " -> " + target);
                }
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; more = true) {
                ServiceController<? extends Service> service = services.get(intent.getComponent());
                if (service == null) {
                    service = Robolectric.buildService(classOf(intent.getComponent(), Service.class), intent).create();
                    services.put(intent.getComponent(), service);
                }
                // Every start, including a repeat, goes through onStartCommand with flags 0 and
                // start id 1.
                service.withIntent(intent).startCommand(0, 1);
                out.accept("service started " + intent.getComponent().getShortClassName());
            }
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; more = true) {
                // Stopping a service that was never started here is passed over without a line.
                ServiceController<? extends Service> service = services.remove(intent.getComponent());
                if (service != null) {
                    service.destroy();
                    out.accept("service stopped " + intent.getComponent().getShortClassName());
                }
            }
            for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> screen = it.next();
                if (screen.get().isFinishing()) {
                    // Finishing screens go through pause, stop and destroy and leave the list, the
                    // host activity included.
                    screen.pause().stop().destroy();
                    it.remove();
                    out.accept("screen closed " + screen.get().getLocalClassName());
                    more = true;
                }
            }
            if (StartPay.lastStarted != payApp) { // each launch sets a new String
                payApp = StartPay.lastStarted;
                out.accept("pay app started: " + payApp);
            }
            // Only the latest text is printed, so two toasts shown in one pass give one line with
            // the later text.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                out.accept("toast " + ShadowToast.getTextOfLatestToast());
            }
            for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                // Every notification still posted is scanned on each pass, and the identity set
                // lets only the new ones through.
                if (notified.add(n)) {
                    out.accept("notification [" + n.getChannelId() + "] " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> classOf(ComponentName component, Class<T> kind) {
        try {
            // A class that is not a subclass of kind makes asSubclass throw ClassCastException. A
            // class that cannot be found becomes an IllegalStateException.
            return (Class<? extends T>) Class.forName(component.getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON as Dart's codec hands it over: maps, lists, strings, numbers, booleans, null. */
    public static Object fromJson(Object json) throws Exception {
        // Converts recursively, so {"a":[1,null]} becomes a HashMap {a=[1, null]}. Key order is
        // not kept, and numbers stay as org.json parsed them.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    static String format(Object value) {
        // wrap turns maps, lists and arrays into JSON and null into JSONObject.NULL, which prints
        // "null". Strings are quoted, and the "\/" escape is undone so "a/b" prints as "a/b".
        Object json = JSONObject.wrap(value);
        return (json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json)).replace("\\/", "/");
    }
}
