/*
 * Connects a Flutter app to Android features through a method channel, an event channel and a
 * network callback. onAttachedToEngine makes this instance the handler for "com.aixi.app/native"
 * and keeps the application context. onMethodCall sends "jverify_" and "selriVio_" names to two
 * handler singletons and dispatches every other name to window flags, settings screens, a cashier
 * payment SDK, notifications, a foreground service, log copying, browser launch, an install-link
 * lookup or face verification. The ActivityAware callbacks fill the activity field, which the
 * window, payment and face cases need. The static channel, eventSink and pendingResult are shared
 * by all instances, and network changes are pushed to Dart through the static channel on the main
 * thread.
 */
package app.selrivio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivivan.qzf.paytypesdk.base.CallBack;
import com.brivivan.qzf.paytypesdk.base.PayTypeSdk;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;
import com.zhoubianderen.zbapp.AixiApplication;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.face.RTCForegroundService;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registered once per engine; the instance keeps the application context, the current activity and
 * at most one live network callback.
 */
public class NativeBridgePlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Set in onAttachedToEngine; used for intents started with FLAG_ACTIVITY_NEW_TASK, system
     * services and file paths.
     */
    private Context context;
    /**
     * Filled only by registerNetworkMonitor, in the same call that fills networkCallback.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Non-null after the first "networkMonitor" call; registerNetworkMonitor unregisters it on the
     * next call and onDetachedFromEngine unregisters it on detach.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
  private Activity activity;
  /**
   * ConnectivityManager callbacks run off the main thread, and MethodChannel.invokeMethod must run
   * on the platform thread, so network reports are posted through this handler.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper()); // 用于在主线程回调

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
      // channel is static, so a later engine attachment replaces the one the network callback
      // reports through.
      channel = new MethodChannel(binding.getBinaryMessenger(), "com.aixi.app/native");
      channel.setMethodCallHandler(this);
      // The sink is kept in the static eventSink only between onListen and onCancel; at other
      // times it is null.
      new EventChannel(binding.getBinaryMessenger(), "com.aixi.selriVio/event").setStreamHandler(new EventChannel.StreamHandler() {
          @Override
          public void onListen(Object arguments, EventChannel.EventSink events) {
              eventSink = events;
          }

          @Override
          public void onCancel(Object arguments) {
              eventSink = null;
          }
      });
      context = binding.getApplicationContext();
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
      if (networkCallback != null) {
          // Unregisters the callback if registerNetworkMonitor ran, so no network reports go to a
          // detached channel.
          connectivityManager.unregisterNetworkCallback(networkCallback);
      }
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
      // Names with the "jverify_" or "selriVio_" prefix are routed away before the switch, so a
      // switch case starting with either prefix is never reached.
      if (call.method.startsWith("jverify_")) {
          // 处理 Jverify 的方法调用
          NoopMethodHandler.INSTANCE.onMethodCall(context, call, result);
      } else if (call.method.startsWith("selriVio_")) {
          // 处理 SelriVio 的方法调用
          SelriVioHandler.INSTANCE.onMethodCall(context,call, result);
      } else {
          // 处理其他插件的方法调用
    switch (call.method) {
      // Replies with the OS release string, for example "Android 13".
      case "getPlatformVersion":
        result.success("Android " + android.os.Build.VERSION.RELEASE);
        break;
      case "starInVideoBeauty":
        startInVideoBeauty();
        break;
      case "endInVideoBeauty":
        break;
      case "initFULive":
        break;
      case "openFULive":
        break;
      case "dismissBeautyViewController":
        break;
      case "enabledScreenOn": //保持屏幕常亮
          // The argument is unboxed from Boolean, so Dart must send a bool; true adds
          // FLAG_KEEP_SCREEN_ON and false clears it.
          if ((Boolean) call.arguments) {
              // activity is set when an activity attaches or reattaches after a configuration
              // change, so this call needs an attached activity.
              activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          } else {
              activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          }
          result.success(null);
        break;
      case "enabledScreenRecord": //防止截屏录屏
          // true clears FLAG_SECURE so the window can be captured; false sets it so screenshots
          // and recordings of the window are blocked.
          if ((Boolean) call.arguments) {
              activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
          } else {
              activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
          }
          result.success(null);
        break;
      case "androidInDebugMode":
        // Always replies false, whatever the build type.
        result.success(false);
        break;
      case "androidSupportArm64": //安卓判断是否支持64位
          // True when the device lists at least one 64-bit ABI.
          result.success(Build.SUPPORTED_64_BIT_ABIS.length > 0);
        break;
      case "toAndroidAppSettings": //跳转应用设置页面
          Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
          // fromParts builds a "package:<name>" uri, which the app-details screen uses to pick the
          // app.
          Uri uri = Uri.fromParts("package", context.getPackageName(), null);
          intent.setData(uri);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //此处必须添加新的task，否则永远跳转不过去
          context.startActivity(intent);
          result.success(null);
        break;
      case "toNotificationSettings": //跳转消息弹窗设置
          // Per-app notification settings with EXTRA_APP_PACKAGE exist only from API 26; older
          // versions open the app-details screen instead.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  // Android 8.0+
              intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
              intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
          } else {
              // 旧版本兼容（跳转到应用详情页）
              intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                      Uri.parse("package:" + context.getPackageName()));
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
          }
          result.success(null);
        break;
      case "sandPay":
        // 存储 flutter 端 调用 的 result 值
        pendingResult = result;
        String cashierUrl = call.argument("cashierUrl");
          // cashierPay gets the attached activity; the callbacks answer with a one-entry map keyed
          // "success" or "finish", or with an error carrying the SDK's code, message and extras.
          PayTypeSdk.getInstance().cashierPay(activity, cashierUrl, new CallBack() {
              @Override
              public void onSuccess(String message) {
                  pendingResult.success(Collections.singletonMap("success", message));
              }

              @Override
              public void onFinish(String message) {
                  pendingResult.success(Collections.singletonMap("finish", message));
              }

              @Override
              public void onError(String code, String message, String extras) {
                  pendingResult.error(code, message, extras);
              }
          });
        break;
      case "isSimulator":
            result.success(EmulatorDetectUtil.isEmulator(context));
        break;
      case "getAndroidOAID":
        break;
      case "displayNotification":
        // call.argument reads map keys, so any other argument type is rejected before the fields
        // are read.
        if (!(call.arguments instanceof Map)) {
          result.error("INVALID_ARGUMENT", "arguments must be a map", null);
          return;
        }

        String title = call.argument("title");
        String content = call.argument("content");
        String channelId = call.argument("channelId");
        String channelName = call.argument("channelName");
        // The "extra" argument is passed on as the image url.
        String imageUrl = call.argument("extra");
        Integer notifyId = call.argument("notifyId");

        // Only the four strings are required; the image url and notifyId may be null and are
        // passed on as they are.
        if (title == null || content == null || channelId == null || channelName == null) {
          // 参数校验
          result.error("INVALID_ARGUMENT", "title, content, channelId and channelName are required", null);
          return;
        }

        NotificationHelper.INSTANCE.showNotification(context, title, content, channelId, channelName, imageUrl, notifyId);
        result.success(null);
        break;
      case "startRTCForeground":
        // From API 31 the service is started from the application context obtained from
        // AixiApplication; this local context hides the field. Older versions start it from the
        // attached activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          Context context = AixiApplication.Companion.getContext();
          if (context == null) {
            result.error("UNAVAILABLE", "no application context", null);
            return;
          }
          Intent serviceIntent = new Intent(context, RTCForegroundService.class);
           // The argument must be a String; it reaches the service as the "rtc_content" extra.
           String rtcContent = ((String) call.arguments);
           serviceIntent.putExtra("rtc_content", rtcContent);
           context.startService(serviceIntent);
        } else {
          if (this.activity == null) {
            result.error("UNAVAILABLE", "no activity attached", null);
            return;
          }
          Intent serviceIntent = new Intent(activity, RTCForegroundService.class);
          String rtcContent = ((String) call.arguments);
          serviceIntent.putExtra("rtc_content", rtcContent);
          activity.startService(serviceIntent);
        }
        result.success(null);
        break;
      case "stopRTCForeground":
          // Uses the field context; the stop request is sent the same way whether or not the
          // service is running.
          Intent serviceIntent = new Intent(context, RTCForegroundService.class);
          context.stopService(serviceIntent);
          result.success(null);
        break;
        case "networkMonitor": //监听网络变化
            // Each call replaces the previous callback, so repeated calls still leave one
            // listener.
            registerNetworkMonitor();
            result.success(null);
            break;
      case "isNetworkAvailable": //判断网络是否可用
          ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
          if (cm != null) {
              NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
              // True only when there is an active network and it reports connected; a missing
              // ConnectivityManager gives false.
              result.success(activeNetwork != null && activeNetwork.isConnected());
          } else {
            result.success(false);
          }
        break;
      case "androidBuildInfo": //获取安卓设备信息
        // Replies with six Build fields keyed by name.
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("brand", Build.BRAND);
        deviceInfo.put("device", Build.DEVICE);
        deviceInfo.put("display", Build.DISPLAY);
        deviceInfo.put("manufacturer", Build.MANUFACTURER);
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("product", Build.PRODUCT);
        result.success(deviceInfo);
        break;
      case "getAndroidTimLogs": //获取腾讯云日志
          List<String> pathList;
          // The SDK log folder under external storage,
          // Android/data/<package>/files/log/tencent/imsdk; listFiles returns null when the folder
          // is missing or unreadable, which gives the empty list below.
          File logFileFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/files/log/tencent/imsdk");
          File[] files = logFileFolder.listFiles();
          if (files != null) {
              Calendar calendar = Calendar.getInstance();
              // Names use yyyyMMdd, and Calendar.add(DATE, -1) crosses month and year bounds, so
              // the first of a month yields the last day of the month before as yesterday.
              SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
              String today = df.format(calendar.getTime());
              calendar.add(Calendar.DATE, -1);
              String yesterday = df.format(calendar.getTime());
              pathList = collectImsdkLogs(today, yesterday, files);
          } else {
              pathList = Collections.emptyList();
          }
          result.success(pathList);
        break;
      case "viewAppStore":
        try {
          // When no app handles the market uri, startActivity throws and a toast is shown instead.
          Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
          Intent intentStars = new Intent(Intent.ACTION_VIEW, marketUri);
          intentStars.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intentStars);
        } catch (Exception e) {
            // 无应用市场处理
            Toast.makeText(context, "未安装应用市场", Toast.LENGTH_SHORT).show();
        }
        break;
      case "launchPayUrl":
          openBrowser(call, result);
        break;
      case "getUmengZID":
          String deviceID = UMConfigure.getUmengZID(context);
          result.success(deviceID);
        break;
      case "getDownloadChannel":
          // 默认渠道
          String downloadChannel = "share";
          result.success(downloadChannel);
        break;
      case "getUmengMobInstallLink":
          // The reply comes later, from onInstall or onError; onLink never answers the call.
          MobclickLink.getInstallParams(context, false, new UMLinkListener() {
              @Override
              public void onInstall(@Nullable HashMap<String, String> map, @Nullable Uri uri) {
                  Log.e("dingDang", "onInstall: " + map + ", uri: " + uri);
                  HashMap<String, Object> resultMap = new HashMap<>();
                  // A missing or empty link is answered with code -1. A non-empty one is answered
                  // with code 1 and the url.
                  if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                      resultMap.put("code", 1);
                      resultMap.put("url", uri.toString());
                  } else {
                      resultMap.put("code", -1);
                  }
                  result.success(resultMap);
              }

              @Override
              public void onLink(@Nullable String path, @Nullable HashMap<String, String> map) {}

              @Override
              public void onError(@Nullable String error) {
                  Log.e("dingDang", "onError: " + error);
                  HashMap<String, Object> resultMap = new HashMap<>();
                  // SDK errors get the same code -1 as a missing link, so Dart cannot tell the two
                  // apart.
                  resultMap.put("code", -1);
                  result.success(resultMap);
              }
          });
          break;
        case "huiYanFaceReview": { //真人认证，回验人脸
            // startCloudFaceVerify answers result later, from the SDK callbacks.
            startCloudFaceVerify(call, result);
            break;
        }
      default:
        // Names not matched above reply notImplemented.
        result.notImplemented();
        break;
    }
      }
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    // A configuration change detaches the old activity and reattaches the new one; a final
    // detach leaves this field unchanged.
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    // A new activity after a configuration change replaces the old one.
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // Stays null until reattach, so a call that uses activity during a configuration change throws
    // a NullPointerException.
    activity = null;
  }

  /**
   * Static and set in onAttachedToEngine; the network callback sends "networkMonitor" through it.
   */
  public static MethodChannel channel;
  public static EventChannel.EventSink eventSink;
  public int counter = 0;
  /**
   * Holds the Result of the last "sandPay" call for the payment callbacks.
   */
  public static Result pendingResult;
  private boolean isSandPayPreChecking = false;

    /**
     * Copies today's and yesterday's log files into <filesDir>/logs and returns the paths of the
     * copies. Names are compared lower-cased in the default locale, so "IMSDK_C_<yyyyMMdd>.XLOG"
     * matches the same as its lower-case form; other files are ignored.
     */
    private List<String> collectImsdkLogs(String today, String yesterday, File[] fileList) {
        List<String> targetFileNames = new ArrayList<>();
        targetFileNames.add(("imsdk_c_" + today + ".xlog").toLowerCase(Locale.getDefault()));
        targetFileNames.add(("imsdk_c_" + yesterday + ".xlog").toLowerCase(Locale.getDefault()));

        List<String> selectedFiles = new ArrayList<>();
        // The destination folder is created on first use.
        File internalLogDir = new File(context.getFilesDir(), "logs");
        if (!internalLogDir.exists()) {
            internalLogDir.mkdirs();
        }

        for (File file : fileList) {
            if (targetFileNames.contains(file.getName().toLowerCase(Locale.getDefault()))) {
                File targetFile = new File(internalLogDir, file.getName());
                if (!targetFile.exists()) {
                    try {
                        targetFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // FileOutputStream truncates an existing copy, so each call rewrites it. copyFile
                // only prints failures, so the path is listed whether or not the copy worked.
                copyFile(file.getAbsolutePath(), targetFile.getAbsolutePath());
                selectedFiles.add(targetFile.getAbsolutePath());
            }
        }
        return selectedFiles;
    }

    private void copyFile(String sourceFilePath, String destinationFilePath) {
        try (FileInputStream inputStream = new FileInputStream(sourceFilePath);
             FileOutputStream outputStream = new FileOutputStream(destinationFilePath)) {
            // Copies in 1 KB chunks until read returns -1 at end of stream; try-with-resources
            // closes both streams on every path.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call unregisters the previous callback, builds a new one and keeps it in the field, which
     * onDetachedFromEngine unregisters.
     */
    private void registerNetworkMonitor() {
        // Fetched on each call; onDetachedFromEngine and reportActiveNetwork also use this field.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkCallback != null) {
            // Unregisters the earlier callback so that only one is registered.
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }

        networkCallback = new ConnectivityManager.NetworkCallback() {
            // Values sent to Dart as "netWorkState": 0 none or other, 1 mobile, 2 Wi-Fi.
            private static final int NET_TYPE_NONE = 0;
            private static final int NET_TYPE_MOBILE = 1;
            private static final int NET_TYPE_WIFI = 2;

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Reports the default active network when the post runs, not the network passed
                // in.
                mainHandler.post(() -> reportActiveNetwork());
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // Each lost network that matches the request reports state 0.
                mainHandler.post(() -> reportNoNetwork());
            }

            private void reportActiveNetwork() {
                // If there is no active network when the post runs, nothing is sent. Types other
                // than mobile and Wi-Fi, such as ethernet, are sent as 0.
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    int networkType = activeNetwork.getType();
                    int mappedType;

                    // 映射系统网络类型到自定义类型
                    switch (networkType) {
                        case ConnectivityManager.TYPE_MOBILE:
                            mappedType = NET_TYPE_MOBILE;
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            mappedType = NET_TYPE_WIFI;
                            break;
                        default:
                            mappedType = NET_TYPE_NONE;
                            break;
                    }

                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("netWorkState", mappedType);
                    channel.invokeMethod("networkMonitor", resultMap);
                }
            }

            private void reportNoNetwork() {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("netWorkState", NET_TYPE_NONE);
                channel.invokeMethod("networkMonitor", resultMap);
            }
        };

        // 注册监听（要求网络具备互联网能力）
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        // The callback stays registered until the next call here or until onDetachedFromEngine.
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

  private void startInVideoBeauty() {
  }

  /**
   * Opens url with a browser. Candidates are the activities whose lower-cased label contains
   * "浏览器", "edge" or "chrome". It picks the first whose package contains a goodKey entry. Failing
   * that, it drops those whose package contains a badKey entry and picks the first left. Failing
   * that, it sets no package and the system chooses. Example: candidates p.one and p.two, no
   * goodKey, badKey "one" gives p.two.
   */
  private void openBrowser(MethodCall call, Result result){
      String url = call.argument("url");
      String goodKey = call.argument("goodKey");
      String badKey = call.argument("badKey");
      List<String> filterKey = new ArrayList<String>();
      List<String> removeKey = new ArrayList<String>();
      if(goodKey!=null && !goodKey.isEmpty()){
          // split keeps inner empty entries, so "a,,b" yields "a", "" and "b". "" is contained in
          // every package name, so the first candidate then matches; trailing empties are dropped.
          String[] goodKeys = goodKey.split(",");
          filterKey.addAll(Arrays.asList(goodKeys));
      }
      if(badKey!=null && !badKey.isEmpty()){
          String[] badKeys = badKey.split(",");
          removeKey.addAll(Arrays.asList(badKeys));
      }

      // A null url replies result false with a reason instead of an error; the key lists are
      // parsed before this check.
      if(url == null){
          Map<String, Object> resultMap = new HashMap<>();
          resultMap.put("result", false);
          resultMap.put("reason", "url未传值");
          result.success(resultMap);
          return;
      }
      PackageManager packageManager = context.getPackageManager();

      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      intent.setData(Uri.parse(url));

      // 查询所有能处理此 Intent 的应用
      List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
      List<ResolveInfo> filterResolveInfoList = new ArrayList<>();

      // 过滤名称包含"浏览器"、edge 或 chrome 的应用
      for (ResolveInfo resolveInfo : resolveInfoList) {
          String label = resolveInfo.loadLabel(packageManager).toString().toLowerCase();
          if (label.contains("浏览器") || label.contains("edge") || label.contains("chrome")) {
              filterResolveInfoList.add(resolveInfo);
          }
      }

      if (!filterResolveInfoList.isEmpty()) {
          String packageName = findMatchingPackage(filterResolveInfoList, filterKey);
          if (packageName.isEmpty()) {
              // Removal works on a copy, so the loop over the original list is not disturbed.
              // remove returns false on repeats when several bad keywords match one package.
              List<ResolveInfo> remainingBrowsers = new ArrayList<>(filterResolveInfoList);
              for (ResolveInfo info : filterResolveInfoList) {
                  String pkgName = info.activityInfo.packageName;
                  for (String badKeyword : removeKey) {
                      if (pkgName.contains(badKeyword)) {
                          remainingBrowsers.remove(info);
                      }
                  }
              }

              if (!remainingBrowsers.isEmpty()) {
                  packageName = remainingBrowsers.get(0).activityInfo.packageName;
                  intent.setPackage(packageName);
              }
          } else {
              // 设置最终的包名
              intent.setPackage(packageName);
          }
      }

      // 启动浏览器
      try {
          // On success "package" is the chosen package, or null when the system picked. A thrown
          // exception, such as no handler for the uri, gives result false with its message.
          context.startActivity(intent);
          Map<String, Object> resultMap = new HashMap<>();
          resultMap.put("result", true);
          resultMap.put("reason", "");
          resultMap.put("package", intent.getPackage());
          result.success(resultMap);
      } catch (Exception e) {
          Map<String, Object> resultMap = new HashMap<>();
          resultMap.put("result", false);
          resultMap.put("reason", "拉起浏览器异常: " + e.getLocalizedMessage());
          result.success(resultMap);
      }
  }

    /**
     * The outer loop runs over candidates, so candidate order wins over keyword order. An empty
     * keyword list or no match returns "".
     */
    private String findMatchingPackage(List<ResolveInfo> resolveInfoList, List<String> filterKey) {
        for (ResolveInfo info : resolveInfoList) {
            String pkgName = info.activityInfo.packageName;
            for (String included : filterKey) {
                if (pkgName.contains(included)) {
                    return pkgName;
                }
            }
        }
        return "";
    }

  /**
   * Builds the SDK input from the call arguments and logs in with initSdk on the attached
   * activity. Login success starts verification. Each callback path replies with success, never
   * error, using a map of "result", "msg" and a "data" map holding at least orderNo, then releases
   * the SDK.
   */
  public void startCloudFaceVerify(@NonNull MethodCall call , @NonNull final Result result) {
      Log.d("dingDang", "openCloudFaceService");
      Bundle data = new Bundle();
      String orderNo = call.argument("orderNo");
      String userId = call.argument("userId");
      String faceId = call.argument("faceId");
      String version = call.argument("version");
      String appId = call.argument("appId");
      String nonce = call.argument("nonce");
      String sign = call.argument("sdkSign");
      String iPhoneLicen = call.argument("licence");
      // The constructor takes the values in this order, which differs from the order they are read
      // above. The "sdkSign" and "licence" arguments fill the sign and licence slots.
      data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
              faceId,
              orderNo,
              appId,
              version,
              nonce,
              userId,
              sign,
              FaceVerifyStatus.Mode.GRADE,
              iPhoneLicen
      ));
      // Fixed options: Chinese UI, white colour mode, video upload on, voice prompts off, and
      // comparison against the ID card.
      data.putString("WBFaceVerifyLanguage", "WBFaceVerifyLanguage_zh_cn");
      data.putString("colorMode", "white");
      data.putBoolean("videoUpload", true);
      data.putBoolean("playVoice", false);

      data.putString("compareType", "idCard");

      Log.d("dingDang", "WbCloudFaceVerifySdk initSdk");
      WbCloudFaceVerifySdk.getInstance().initSdk(activity, data, new WbCloudFaceVerifyLoginListener() {
          @Override
          public void onLoginSuccess() {
              Log.i("dingDang", "onLoginSuccess");
              WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, new WbCloudFaceVerifyResultListener() {
                  @Override
                  public void onFinish(WbFaceVerifyResult wbFaceVerifyResult) {
                      Map<String, Object> resultMap = new HashMap<>();
                      if (wbFaceVerifyResult != null) {
                          if (wbFaceVerifyResult.isSuccess()) {
                              Log.d("dingDang", "刷脸成功! liveRate="
                                      + wbFaceVerifyResult.getLiveRate() + "; similarity=" + wbFaceVerifyResult.getSimilarity());
                              resultMap.put("result", true);
                              resultMap.put("msg", "比对成功");
                              Map<String, Object> data = new HashMap<>();
                              data.put("orderNo", orderNo);
                              data.put("similarity", wbFaceVerifyResult.getSimilarity());
                              data.put("userImageString", wbFaceVerifyResult.getUserImageString());
                              // "sus" = 1 is set only on success; failure maps leave it out.
                              data.put("sus", 1);
                              resultMap.put("data", data);
                              result.success(resultMap);

                          } else {
                              WbFaceError error = wbFaceVerifyResult.getError();
                              resultMap.put("result", false);
                              resultMap.put("msg", "认证失败");
                              Map<String, Object> data = new HashMap<>();
                              data.put("orderNo", orderNo);
                              data.put("similarity", wbFaceVerifyResult.getSimilarity());
                              if (error != null) {
                                  Log.d("dingDang","刷脸失败！domain=" + error.getDomain() + " ;result= "
                                          + error.getCode() + " ;desc=" + error.getDesc() + ";reason="
                                          + error.getReason());
                                  // The compare-server domain only adds a log line; the reply is
                                  // built the same way as for other errors.
                                  if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                      Log.d("dingDang", "对比失败，liveRate="
                                              + wbFaceVerifyResult.getLiveRate() + "; similarity="
                                              + wbFaceVerifyResult.getSimilarity());
                                  }
                                  // The user image and the SDK's error description are sent only
                                  // when an error object exists; otherwise a fixed message is
                                  // sent.
                                  data.put("userImageString", wbFaceVerifyResult.getUserImageString());
                                  data.put("errorMsg", error.getDesc());
                              } else {
                                  Log.e("dingDang", "sdk返回error为空！");
                                  data.put("errorMsg", "sdk返回error为空！");
                              }
                              resultMap.put("data", data);
                              result.success(resultMap);
                          }
                      } else {
                          Log.e("dingDang", "sdk返回结果为空！");
                          resultMap.put("result", false);
                          resultMap.put("msg", "认证失败");
                          Map<String, Object> data = new HashMap<>();
                          data.put("orderNo", orderNo);
                          data.put("errorMsg", "sdk返回结果为空！");
                          resultMap.put("data", data);
                          result.success(resultMap);
                      }
                      // Released after the reply, so the next call runs initSdk again from
                      // scratch.
                      WbCloudFaceVerifySdk.getInstance().release();
                  }
              });
          }

          @Override
          public void onLoginFailed(WbFaceError error) {
              Log.i("dingDang", "onLoginFailed!");
              if (error != null) {
                  Log.d("dingDang", "登录失败！domain=" + error.getDomain() + " ;result= " + error.getCode() + " ;desc=" + error.getDesc()
                          + ";reason=" + error.getReason());
                  Map<String, Object> resultMap = new HashMap<>();
                  // A parameter-domain error replies with a message about wrong input; any other
                  // login error replies with a generic login-failure message.
                  if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                      resultMap.put("result", false);
                      resultMap.put("msg", "认证失败");
                      Map<String, Object> data = new HashMap<>();
                      data.put("orderNo", orderNo);
                      data.put("errorMsg", "传入参数有误！");
                      resultMap.put("data", data);
                      result.success(resultMap);
                  } else {
                      resultMap.put("result", false);
                      resultMap.put("msg", "认证失败");
                      Map<String, Object> data = new HashMap<>();
                      data.put("orderNo", orderNo);
                      data.put("errorMsg", "登录刷脸sdk失败！");
                      resultMap.put("data", data);
                      result.success(resultMap);
                  }
              } else {
                  Log.e("dingDang", "sdk返回error为空！");
                  Map<String, Object> resultMap = new HashMap<>();
                  resultMap.put("result", false);
                  resultMap.put("msg", "认证失败");
                  Map<String, Object> data = new HashMap<>();
                  data.put("orderNo", orderNo);
                  data.put("errorMsg", "sdk返回error为空！");
                  resultMap.put("data", data);
                  result.success(resultMap);
              }
              // Login failure also releases the SDK, so each finished attempt leaves it released.
              WbCloudFaceVerifySdk.getInstance().release();
          }
      });
  }

}
