/*
 * Collects app and device facts for the SDK: config values from a properties asset, manifest
 * metadata, package name and version, screen sizes and unit conversions, and device identifiers.
 * AssetPropConfig loads its asset once into a static map, and every one of its getters reads that
 * map. getVersionCode checks that map first, so a SHAM_VERSION_CODE entry overrides the manifest
 * version. The identifier getters getRealIMEI, getIMEI, getUniqueID and getLocalMac share one
 * pattern. Each reads a value stored through GalvaFenSharedPUtils under its own key and computes a
 * new one only when that value is empty, then writes it back, so later calls return the stored
 * value.
 */
package com.galvafen.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.permission.PermissionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

/**
 * Description :设备相关信息工具类
 */
@Deprecated
public class DeviceUtils {

    /**
     * Description :App 相关工具类
     */
    @Deprecated
    public static final class App {

        /**
         * Description :重新封装从 assets.properties 中获取配置信息工具类
         */
        @Deprecated
        public static final class AssetPropConfig {
            /**
             * Lazily filled by get() and never reset, so the asset is parsed at most once per
             * process. An absent asset caches an empty map, and it is not looked for again.
             */
            private static Map<String, String> assetPropConfig;
            /**
             * Asset file name that get() passes to getAssetPropConfig.
             */
            private static String KEY = "xy_developer_config.properties";

            /**
             * 游戏 ID
             */
            public static String A_ID(Context context) {
                // A missing or empty entry yields the string "0", never null.
                String id = get(context).get("A_ID");
                return StringUtils.isEmpty(id) ? "0" : id;
            }

            /**
             * 获取配置的渠道 ID，未配置时返回 1000
             */
            public static int CHANNEL_ID(Context context) {
                // This guard is needed because get() returns null for an absent key, and calling
                // split on null would throw.
                if (!get(context).containsKey("galvafen_channel")) return 1000;
                // Only the part before the first underscore is used. A value of "12_3" gives "12",
                // so 12 is returned, with 1000 passed to obj2Basis as its fallback.
                int channelId = DataFormatUtils.obj2Basis(get(context).get("galvafen_channel").split("_")[0], 1000);
                return channelId;
            }

            public static int MASTER_ID(Context context) {
                // There is no containsKey guard here, so an absent key hands null to obj2Basis
                // together with the fallback 25.
                return DataFormatUtils.obj2Basis(get(context).get("MASTER_ID"), 25);
            }

            /**
             * 打包出来的包 ID(MD5)
             */
            public static String MN(Context context) {
                String mn = get(context).get("MN");
                return StringUtils.isEmpty(mn) ? "0" : mn;
            }

            /**
             * 模块 ID(MD5)
             */
            public static String M_ID(Context context) {
                String id = get(context).get("M_ID");
                return StringUtils.isEmpty(id) ? "0" : id;
            }

            /**
             * 获取配置的包 ID，未配置时返回 1
             */
            public static int PACKAGE_ID(Context context) {
                if (!get(context).containsKey("galvafen_channel")) return 1;
                // Reads the cache field directly because get() on the line above has already
                // filled it. This takes the part after the first underscore, 1 when there is none.
                String[] parts = assetPropConfig.get("galvafen_channel").split("_");
                // For "12_3" the parts are ["12", "3"], so this returns 3. For "12" there is one
                // part, so it returns 1.
                return parts.length > 1 ? DataFormatUtils.obj2Basis(parts[1], 1) : 1;
            }

            /**
             * 打包出来的版本号, -1 表示未定义
             */
            public static int SHAM_VERSION_CODE(Context context) {
                // -1 is the sentinel that getVersionCode tests before it falls back to the
                // manifest.
                return DataFormatUtils.obj2Basis(get(context).get("SHAM_VERSION_CODE"), -1);
            }

            /**
             * 渠道 ID(MD5)
             */
            public static String T_ID(Context context) {
                String id = get(context).get("T_ID");
                return StringUtils.isEmpty(id) ? "0" : id;
            }

            /**
             * Returns the shared cached map itself, so a caller that changes it changes what every
             * getter above sees. getAssetPropConfig never returns null, so the null check only
             * triggers on the first call.
             */
            public static Map<String, String> get(Context context) {
                if (null == assetPropConfig) {
                    assetPropConfig = getAssetPropConfig(context, KEY);
                }
                return assetPropConfig;
            }

        }

        /**
         * 检查 assets 资源文件是否存在
         */
        public static boolean assetsExists(Context context, String assetsName) {
            boolean exists = false;
            try {
                // list("") lists only the top level of assets, so a name inside a subfolder never
                // matches. An IOException is logged and reported as absent.
                for (String name : context.getAssets().list("")) {
                    if (name.equals(assetsName)) {
                        exists = true;
                        LogUtils.d("assetsExists：" + assetsName + " 存在");
                        break;
                    }
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
            return exists;
        }

        /**
         * Returns "" when the asset is absent or reading fails.
         */
        public static String getAssetConfigs(Context context, String fileName) {
            String config = "";
            try {
                if (assetsExists(context, fileName)) {
                    InputStreamReader reader = new InputStreamReader(context.getAssets().open(fileName), "utf-8");
                    BufferedReader bufReader = new BufferedReader(reader);
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    while (null != (line = bufReader.readLine())) {
                        // readLine strips line terminators and nothing is appended between lines,
                        // so the result has all line breaks removed.
                        buffer.append(line);
                    }
                    IOUtils.close(reader, bufReader);
                    config = buffer.toString();
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
            return config;
        }

        /**
         * 得到 assets 文件夹下配置文件为 properties 的值，成功则返回 Properties 否则返回空的 Map
         */
        public static Map<String, String> getAssetPropConfig(Context context, String assetsName) {
            Properties properties = new Properties();
            Map<String, String> config = null;
            try {
                if (assetsExists(context, assetsName)) {
                    // Loading through a UTF-8 Reader means non-ASCII values are decoded as UTF-8.
                    // Properties.load(InputStream) would read them as ISO-8859-1.
                    InputStreamReader reader = new InputStreamReader(context.getAssets().open(assetsName), "utf-8");
                    properties.load(reader);
                    reader.close();
                    // Properties is a Hashtable<Object,Object>, so this raw cast works. Every
                    // value that load puts in is a String, which lets getters read them as
                    // Strings.
                    config = (Map) properties;
                }
                // A missing asset leaves config null, so an empty HashMap is substituted. Callers
                // never receive null.
                if (null == config) {
                    config = new HashMap<>();
                }
            } catch (IOException e) {
                LogUtils.e(e);
                config = new HashMap<>();
            }
            return config;
        }

        /**
         * 通过key获取AndroidManifest.xml标签中metadata指定name属性内容
         */
        public static String getMateData(Context context, String key) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // metaData is null when the manifest declares no meta-data; null is returned, the
                // same as for an absent key.
                if (appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                    // A Bundle may hold the meta-data as a number or boolean, so the raw value
                    // goes through obj2Basis with "" as fallback instead of a direct String cast.
                    return DataFormatUtils.obj2Basis(appInfo.metaData.get(key), "");
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return null;
        }


        /**
         * 获取游戏名称
         */
        public static String getName(Context context) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // loadLabel gives the manifest label. Any exception yields "".
                return context.getApplicationInfo().loadLabel(packageManager).toString();
            } catch (Exception e) {
                LogUtils.e(e);
                return "";
            }
        }

        /**
         * 获取应用的包名
         */
        public static String getPackageName(Context context) {
            try {
                // Queries PackageManager for this context's own package. Null is returned if the
                // lookup throws.
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                return packageInfo.packageName;
            } catch (Exception e) {
                LogUtils.e(e);
                return null;
            }
        }

        /**
         * 获取应用的版本号,配置文件中的 SHAM_VERSION_CODE 优先
         *
         * @param context 应用包的Context
         * @return versionCode 在清单文件中
         */
        public static int getVersionCode(Context context) {
            try {
                // If the asset sets SHAM_VERSION_CODE=105, then 105 is returned without asking
                // PackageManager. With no entry, -1 comes back and the manifest versionCode is
                // used. A failed lookup gives 0.
                int sharmCode = AssetPropConfig.SHAM_VERSION_CODE(context);
                if (sharmCode != -1) return sharmCode;
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(e);
                return 0;
            }
        }

        /**
         * 获取应用的版本号 name
         *
         * @param context 应用包的Context
         * @return versionName 在清单文件中
         */
        public static String getVersionName(Context context) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                return packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(e);
                return null;
            }
        }

        /**
         * 获得当前软件是否为横屏
         */
        public static boolean isLandscape(Context context) {
            try {
                int orientation = context.getResources().getConfiguration().orientation;
                // ORIENTATION_SQUARE and ORIENTATION_UNDEFINED fall through to the final false, as
                // do errors.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return true;
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    return false;
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return false;
        }
    }

    /**
     * Stateless pixel helpers. The converters read DisplayMetrics and round to the nearest int by
     * adding 0.5 before truncating.
     */
    @Deprecated
    public static final class Density {
        /**
         * 获得 Activity 实际屏幕高度, px
         */
        public static int getHeight(Activity activity) {
            // Reads the default display through WindowManager, not the size of the activity's own
            // view.
            return activity.getWindowManager().getDefaultDisplay().getHeight();
        }

        /**
         * 获得状态栏高度, px
         */
        public static int getStatusBarHeight(Activity activity) {
            int statusbarheight = 0;
            try {
                // Reads the framework's internal status_bar_height dimen id through reflection.
                // Field.get on a static field ignores the instance passed in. Any failure leaves
                // the result at 0.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = (Integer) clazz.getField("status_bar_height").get(object);
                statusbarheight = activity.getResources().getDimensionPixelSize(
                        height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return statusbarheight;
        }

        /**
         * 获得 Activity 实际屏幕宽度, px
         */
        public static int getWidth(Activity activity) {
            return activity.getWindowManager().getDefaultDisplay().getWidth();
        }

        /**
         * 当前屏幕是否为横向
         */
        public static <T extends Activity> boolean isLand(T activity) {
            return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        /**
         * 根据手机的分辨率 px(像素) 转成 dp,  将函数中的 Context 替换即可
         */
        public static int px2dip(Context context, float px) {
            try {
                final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
                // At density 2.0, 45px gives 22.5 + 0.5 = 23.0, which truncates to 23dp. Any
                // exception returns 0.
                return (int) (px / scale + 0.5f);
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return 0;
        }

        /**
         * 根据手机的分辨率 dip 转成 px(像素) 将函数中的 Context 替换即可
         */
        public static int dip2px(Context context, float dipValue) {
            try {
                final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
                // At density 3.0, 10dp gives 30 + 0.5 = 30.5, which truncates to 30px.
                int px = (int) (dipValue * scale + 0.5f);
                return px;
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return 0;
        }

        /**
         * 将sp值转换为px值，保证文字大小不变，使用 DisplayMetrics的scaledDensity属性
         */
        public static int sp2px(Context context, float spValue) {
            // scaledDensity includes the user's font-size setting. At density 2.0 and font scale
            // 1.15 it is 2.3, so 14sp gives 32.2 + 0.5 = 32.7, which becomes 32px.
            final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            return (int) (spValue * fontScale + 0.5F);
        }
    }

    /**
     * Storage keys for the cached identifiers, one per identifier, so each one is cached and
     * replaced on its own.
     */
    private static final String DEVICE_IMEI = "xy:core:constant:make:device:imei";
    private static final String DEVICE_REAL_IMEI = "xy:core:constant:make:device:real:imei";
    private static final String DEVICE_UNIQUE_ID = "xy:core:constant:make:device:unique:id";
    private static final String DEVICE_MAC = "xy:core:constant:make:device:mac";

    /**
     * 在 android 8.0 之前可以使用 android.telephony.TelephonyManager getDeviceId
     */
    @RequiresPermission("android.permission.READ_PHONE_STATE")
    public static String getRealIMEI(Context context) {
        // A stored value short-circuits everything below, including the permission check.
        String imei = GalvaFenSharedPUtils.getString(context, DEVICE_REAL_IMEI, "");
        if (StringUtils.isEmpty(imei)) {
            // The hardware id is read only with phone permission and when the OS is below Android
            // 10 or the app targets below 10. On Android 10 and later, apps targeting 10 cannot
            // read it.
            if (PermissionManager.hasPhonePermission() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q)) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != manager) {
                    // Picks the API by OS level: getImei on 8.0 and later, getDeviceId(0) for the
                    // first slot on 6.0 to 7.1, and getDeviceId() on older systems.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = manager.getImei();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        imei = manager.getDeviceId(0);
                    } else {
                        imei = manager.getDeviceId();
                    }
                }
            }
            if (StringUtils.isEmpty(imei)) {
                // generateIMEI produces "22" plus a 13-digit millisecond count, which is 15
                // characters and so passes illegalIMEI.
                imei = generateIMEI();
            }
            // A real id that is not 14 or 15 characters long, or is all zeros, is also replaced
            // with a generated one.
            if (illegalIMEI(imei)) {
                imei = generateIMEI();
            }
            LogUtils.d("getRealIMEI：" + imei);
            // The value is stored even when it was generated, so the same value keeps coming back
            // on later calls.
            GalvaFenSharedPUtils.putString(context, DEVICE_REAL_IMEI, imei);
        }
        return imei;
    }

    /**
     * 在 android 8.0 之前可以使用 android.telephony.TelephonyManager getDeviceId
     */
    @RequiresPermission("android.permission.READ_PHONE_STATE")
    private static String getIMEI(Context context) {
        // Cached under a key separate from getRealIMEI's. The id is read only through
        // getDeviceId(), and no length check runs here; getUniqueID applies that check.
        String imei = GalvaFenSharedPUtils.getString(context, DEVICE_IMEI, "");
        if (StringUtils.isEmpty(imei)) {
            if (PermissionManager.hasPhonePermission() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q)) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = manager.getDeviceId();
            }
            if (StringUtils.isEmpty(imei)) {
                imei = generateIMEI();
            }
            LogUtils.d("getIMEI:" + imei);
            GalvaFenSharedPUtils.putString(context, DEVICE_IMEI, imei);
        }
        return imei;
    }

    public static String getAndroidID(Context context) {
        // Returns the Settings.Secure value as is, with no caching.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getOAID(Context context) {
        // Only reads the stored value under this key, with "" when nothing is stored. This class
        // never writes that key.
        return GalvaFenSharedPUtils.getString(context, "toutiao:id:oaid", "");
    }

    @RequiresPermission("android.permission.READ_PHONE_STATE")
    public static String getUniqueID(Context context) {
        String unique = GalvaFenSharedPUtils.getString(context, DEVICE_UNIQUE_ID, "");
        if (TextUtils.isEmpty(unique)) {
            // The id is taken from getIMEI, which stores its own value first, so it shares that
            // cache.
            String uniqueIMEI = getIMEI(context);
            if (TextUtils.isEmpty(uniqueIMEI)) {
                uniqueIMEI = getAndroidID(context);
            }
            // Applies the same 14-to-15-character, not-all-zeros rule as getRealIMEI before
            // hashing.
            if (illegalIMEI(uniqueIMEI)) {
                uniqueIMEI = generateIMEI();
            }
            // What is stored and returned is the MD5.md5 result of the identifier, not the
            // identifier itself.
            unique = MD5.md5(uniqueIMEI);
            GalvaFenSharedPUtils.putString(context, DEVICE_UNIQUE_ID, unique);
        }
        return unique;
    }

    /**
     * Valid only at 14 or 15 characters and not made entirely of zeros. Digits are not checked, so
     * "000000000000000" is illegal but any 15 letters pass. "0*" also matches "", but empty is
     * already rejected by length.
     */
    private static boolean illegalIMEI(String imei) {
        return (imei == null) || (imei.length() > 15)
                || (imei.length() < 14)
                || Pattern.matches("0*", imei);
    }

    private static String generateIMEI() {
        // Based only on the current time, so two calls in the same millisecond return the same
        // value.
        return "22" + System.currentTimeMillis();
    }

    public static String getManufacturer() {
        // A null or empty value becomes "". Anything else is trimmed.
        String maf = android.os.Build.MANUFACTURER;
        if (StringUtils.isEmpty(maf)) {
            return "";
        }
        return maf.trim();
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (StringUtils.isEmpty(model)) {
            return "";
        }
        return model.trim();
    }

    public static String getOsVersionNumber() {
        String release = android.os.Build.VERSION.RELEASE;
        // Strips a leading word such as "Android 9" down to "9". Only the exact spellings "Android
        // " and "android " are removed.
        release = release.replace("Android ", "");
        release = release.replace("android ", "");
        if (StringUtils.isEmpty(release)) {
            return "";
        }
        return release.trim();
    }

    public static long now() {
        // Whole seconds since the epoch. The millisecond remainder is dropped by integer division.
        return (System.currentTimeMillis() / 1000);
    }

    public void init(Activity activity) {
    }

    /**
     * 判断是否为测试设备：外部存储中存在测试配置文件，或 APK 注释中包含 key_isDebugState
     */
    public static boolean isTestDevice(Context context) {
        try {
            // The mere existence of this file on external storage marks a test device; its
            // contents are not read.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/galvafen/config/config.cr";
            if (FileUtils.isExits(path)) {
                return true;
            }
            String apkPath = context.getPackageResourcePath();
            // The installed APK is a zip archive. Its archive comment is read, and the file is
            // closed before parsing.
            ZipFile zipFile = new ZipFile(apkPath);
            String zipComment = zipFile.getComment();
            zipFile.close();
            if (StringUtils.isEmpty(zipComment)) {
                return false;
            }
            // The comment must parse as a JSON object. Only the presence of key_isDebugState
            // matters, not its value. Text that is not JSON throws, and the catch turns it into
            // false.
            if (JSON.parseObject(zipComment).containsKey("key_isDebugState")) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public static boolean isNetworkAvailable(Context context) {
        boolean flag = false;
        // Gated on PermissionManager.hasWifiPermission. When that reports false, no check is made
        // and false is returned.
        if (PermissionManager.hasWifiPermission()) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Only the CONNECTED state counts, so a network that is still CONNECTING reports
            // false.
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                flag = true;
            }
        }
        return flag;
    }

    public static String getLocalMac(Context context) {
        String mac = GalvaFenSharedPUtils.getString(context, DEVICE_MAC, "");
        if (!TextUtils.isEmpty(mac)) {
            LogUtils.i("获取到存储的mac值：" + mac);
        } else {
            //Android 6 以上系统是没有办法直接通过 android.net.wifi.WifiInfo getMacAddress 获取 mac 的
            //但是可以通过获取网络接口来读取 mac：
            try {
                Enumeration<NetworkInterface> interfaceName = NetworkInterface
                        .getNetworkInterfaces();
                LogUtils.i(" interfaceName = " + interfaceName);
                // Every interface is formatted and logged, but only the one named wlan0 sets the
                // result. With no wlan0, mac stays "".
                while (interfaceName.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaceName.nextElement();
                    byte[] addr = networkInterface.getHardwareAddress();
                    if (addr == null || addr.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // Bytes 0x0A and 0x1B become "0A:1B:". The trailing colon is removed just
                        // below, giving "0A:1B".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String mac_s = buf.toString();
                    LogUtils.i("interfaceName=" + networkInterface.getName() + ", mac=" + mac_s);
                    //wlan0 一般是无线网卡的 mac
                    if (networkInterface.getName().equals("wlan0")) {
                        mac = mac_s;
                        LogUtils.i(" interfaceName =" + networkInterface.getName() + ", mac=" + mac_s);
                    }
                }
                mac.trim();
                LogUtils.i("储存mac值：" + mac);
                // An empty result is stored as well. Because empty counts as not cached, the next
                // call scans the interfaces again.
                GalvaFenSharedPUtils.putString(context, DEVICE_MAC, mac);
            } catch (SocketException e) {
                // On SocketException nothing is stored, and the value read at the start is
                // returned.
                LogUtils.e(e);
            }
        }
        return mac;
    }
}
