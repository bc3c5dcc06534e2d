/*
 * Collects app, device and configuration values into one static map, CACHE, which every getter
 * here reads. init(Application) fills package metadata, version info, the keys of two asset
 * properties files, build fields and the test flag. init(Activity) fills the unique ID, Android
 * ID, IMEI and MAC, reusing values saved through GalvaFenSharedPUtils so they stay the same across
 * launches. Getters pass a fallback to DataFormatUtils.obj2Basis, and their entries stay unset
 * until the matching init has run; setOaid and put add entries at any time.
 */
package com.galvafen.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import java.util.zip.ZipFile;

public class DeviceUtils2 {

	/**
	 * Plain HashMap holding both the cache_key_* entries and every raw key copied from the
	 * properties files, so a properties key with the same name as a cache_key_* constant lands in
	 * the same slot. It is package-private, so other classes in this package can also write to it.
	 */
	static Map<Object, Object> CACHE = new HashMap<>();
	private static final String CACHE_KEY_APP_PACKAGE_NAME = "cache_key_app_package_name";
	private static final String CACHE_KEY_APP_NAME = "cache_key_app_name";

	private static final String CACHE_KEY_UNIQUE_ID = "cache_key_unique_id";
	private static final String CACHE_KEY_IMIE = "cache_key_imei";
	private static final String CACHE_KEY_MAC = "cache_key_mac";


	private static final String CACHE_KEY_MANUFACTURER = "cache_key_manufacturer";
	private static final String CACHE_KEY_MODEL = "cache_key_model";
	private static final String CACHE_KEY_OS_VERSION_CODE = "cache_key_os_version_code";

	private static final String CACHE_KEY_ANDROID_ID = "cache_key_android_id";
	private static final String CACHE_KEY_OAID = "cache_key_oaid";

	private static final String CACHE_KEY_TARGET_SDK_VERSION = "cache_key_target_sdk_version";
	private static final String CACHE_KEY_MATEDATA_APPLICATION_PROXY = "cache_key_matedata_application_proxy";
	private static final String CACHE_KEY_MATEDATA_MAIN_ACTIVITY = "cache_key_matedata_main_activity";

	// 开发人员使用的 key-value, 即 developer_config.properties 中的 key-value
	private static final String CACHE_KEY_SDK_PARAMS = "cache_key_sdk_params";

	private static final String CACHE_KEY_VERSION_CODE = "cache_key_version_code";
	private static final String CACHE_KEY_VERSION_NAME = "cache_key_version_name";

	private static final String CACHE_KEY_IS_TEST_DEVICE = "cache_key_is_test_device";


	public static void	init	( Activity activity ) {
		initActivity( activity );
	}

	public static void	init	( Application application ) {
		initApplication( application );
	}
	
	/**
	 * The unique ID comes from getIMEI, which persists under its own key (DEVICE_IMEI). It does
	 * not depend on setRealImei, so the order of these two calls does not matter.
	 */
	private static void	 initActivity	( Activity activity ) {
		setUniqueId( activity );
		setAndroidId( activity );
		setRealImei( activity );
		setMAC( activity );
	}
	private static void	 initApplication( Application application ) {
		PackageManager pm = application.getPackageManager();
		ApplicationInfo info;
		
		try {
			// Any exception in this block skips its remaining puts. An absent meta-data bundle
			// reads as one without keys.
			info	= pm.getApplicationInfo( application.getPackageName(), PackageManager.GET_META_DATA);
			// getTargetSdkVersion reads this entry and passes 23 as its fallback.
			CACHE.put( CACHE_KEY_TARGET_SDK_VERSION, info.targetSdkVersion );

			if ( info.metaData != null && info.metaData.containsKey( "GALVAFEN_APPLICATION_PROXY_NAME" ) ) {
				CACHE.put( CACHE_KEY_MATEDATA_APPLICATION_PROXY, info.metaData.getString( "GALVAFEN_APPLICATION_PROXY_NAME" ) );
			}
			
			// Unlike the proxy entry, this key is written whenever the lookup succeeds, possibly
			// with a null value.
			CACHE.put( CACHE_KEY_MATEDATA_MAIN_ACTIVITY, info.metaData == null ? null : info.metaData.getString( "XY_GAME_MAIN_ACTIVITY_NAME" ) );
			
			CACHE.put( CACHE_KEY_APP_NAME, info.loadLabel( pm ).toString( ) );
		} catch ( Exception e ) {
			LogUtils.e( e );
		}
		
		try {
            // A NameNotFoundException here leaves the package name and both version entries unset,
            // so their getters get the fallbacks "" or 0.
            PackageInfo packageInfo = pm.getPackageInfo( application.getPackageName(), 0);
            CACHE.put( CACHE_KEY_APP_PACKAGE_NAME, packageInfo.packageName );
            CACHE.put( CACHE_KEY_VERSION_CODE, packageInfo.versionCode );
            CACHE.put( CACHE_KEY_VERSION_NAME, packageInfo.versionName );
        } catch ( PackageManager.NameNotFoundException e ) {
            LogUtils.e( e );
        }


		Properties	properties	= new Properties();
		AssetManager 		assetManager= application.getAssets();

		// Both files load into the same Properties object, so a key present in both ends up with
		// the value from xy_sdk_config.properties, which is read second.
		try ( InputStreamReader reader = new InputStreamReader( assetManager.open( "xy_developer_config.properties" ), "utf-8" ) ) {
			properties.load( reader );
		} catch ( Exception e ) {
			LogUtils.e("未拷贝配置文件'xy_developer_config.properties'到assets目录下，请拷贝接入物料内的配置，或者联系SDK人员获取配置文件！");
			LogUtils.e(e);
		}

		// A missing or unreadable second file is ignored without logging, unlike the first.
		try ( InputStreamReader reader = new InputStreamReader( assetManager.open( "xy_sdk_config.properties" ), "utf-8" ) ) {
			properties.load( reader );
		} catch ( Exception e ) {
		}
			
		// Raw property keys such as XY_APP_ID, A_ID or galvafen_channel become direct CACHE keys,
		// which the getters at the end of the class read. The puts after this line run later, so
		// they override any property with the same name.
		CACHE.putAll( properties );
		CACHE.put( CACHE_KEY_SDK_PARAMS, properties );

		CACHE.put( CACHE_KEY_MANUFACTURER, StringUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER ) ;
		CACHE.put( CACHE_KEY_MODEL, StringUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL ) ;

		String	androidOSVersionCode		= Build.VERSION.RELEASE;
		// Strips an "Android " or "android " prefix, so a release string "Android 10" is cached as
		// "10". An empty release is cached as "".
		CACHE.put( CACHE_KEY_OS_VERSION_CODE, StringUtils.isEmpty(androidOSVersionCode) ? "" : androidOSVersionCode.replace("Android ", "").replace("android ", "") ) ;

		setIsTestDevice( application );
	}

	/**
	 * 获取网络状态
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns false when hasWifiPermission reports false, when there is no active network, and
		// for any state other than CONNECTED, such as CONNECTING.
		boolean isAvailable = false;
		if (PermissionManager.hasWifiPermission()) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				isAvailable = networkInfo.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return isAvailable;
	}


	public static long	now			( ) {
		// Unix time in whole seconds. Integer division drops the milliseconds, so 1700000000999 ms
		// becomes 1700000000.
		return System.currentTimeMillis() / 1000;
	}
	/************************************************************************************
	 *
	 * getter setter
	 *
	 ************************************************************************************/


	public static String GAME_LOG_TEMPLATE() {
		return DataFormatUtils.obj2Basis(CACHE.get("XY_GAME_LOG_TEMPLATE"),"{}");
	}

	public static int SHAM_VERSION_CODE() {
		return DataFormatUtils.obj2Basis(CACHE.get("SHAM_VERSION_CODE"),-1);
	}


	public static int	getTargetSdkVersion				( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_TARGET_SDK_VERSION), 23);
	}
	
	public static String	getMateDataApplicationProxy( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_MATEDATA_APPLICATION_PROXY), "");
	}
	
	public static String	getMataDataMainActivity		( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_MATEDATA_MAIN_ACTIVITY), "");
	}

	/**
	 * 应用程序名称
	 * 
	 * @return
	 */
	public static String	getAppName					( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_APP_NAME), "");
	}


	/**
	 * 应用程序PACKAGE_NAME
	 * 
	 * @return
	 */
	public static String	getAppPackageName			( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_APP_PACKAGE_NAME), "");
	}


	/**
	 * 应用程序版本名称
	 * 
	 * @return
	 */
	public static String	getAppVersionName			( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_VERSION_NAME), "");
	}

	/**
	 * 应用程序版本码
	 * 
	 * @return
	 */
	public static int		getAppVersionCode			( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_VERSION_CODE), 0);
	}

	/**
	 * 应用程序UNIQUE_ID
	 * 
	 * @return
	 */
	public static String	getUniqueId					( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_UNIQUE_ID), "");
	}

	/**
	 * 应用程序IMEI
	 * 
	 * @return
	 */
	public static String	getImei						( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_IMIE), "");
	}

	/**
	 * 应用程序MAC
	 * 
	 * @return
	 */
	public static String	getMac						( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_MAC), "");
	}



	/**
	 * 手机厂商
	 * 
	 * @return
	 */
	public static String	getManufacturer				( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_MANUFACTURER), "");
	}

	/**
	 * 手机型号
	 * 
	 * @return
	 */
	public static String	getModel					( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_MODEL), "");
	}


	/**
	 * 操作系统VERSION_CODE
	 * 
	 * @return
	 */
	public static String	getOsVersionCode			( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_OS_VERSION_CODE), "");
	}


	/**
	 * Android ID
	 * 
	 * @return
	 */
	public static String	getAndroidId				( ) {
		return DataFormatUtils.obj2Basis( CACHE.get(CACHE_KEY_ANDROID_ID), "");
	}

	/**
	 * OAID
	 * 
	 * @return
	 */
	public static String	getOaid						( ) {
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_OAID), "");
	}
	
	/**
	 * 是否是测试设备
	 * 
	 * @return
	 */
	public static boolean isTestDevices(){
		return DataFormatUtils.obj2Basis(CACHE.get(CACHE_KEY_IS_TEST_DEVICE), false);
	}

	@Deprecated
	public static Map		getSdkParams				( ) {
		// Returns the combined Properties object stored by init(Application), or null before that
		// has run.
		return (Map) CACHE.get( CACHE_KEY_SDK_PARAMS );
	}


	@SuppressWarnings("unchecked")
	public static <T>	T	getT						( Object key, T defaultValur) {
		// Reads any key, including raw property keys, with the caller's fallback. The result is
		// cast to T without a check.
		return DataFormatUtils.obj2Basis(CACHE.get(key), defaultValur);
	}
	
	
	@Deprecated
	public static void		put							( String key, String value) {
		// Writes straight into CACHE, so it can override a property or a cache_key_* value that
		// init set.
		CACHE.put( key, value );
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	private static void 	setAndroidId				( Activity activity ) {
		// Not persisted; it is read again from system settings on each init(Activity).
		String ANDROID_ID = Settings.Secure.getString( activity.getContentResolver(), Settings.Secure.ANDROID_ID);

		CACHE.put( DeviceUtils2.CACHE_KEY_ANDROID_ID, ANDROID_ID ) ;
	}

	/**
	 * 读取或获取 IMEI，取不到时生成一个并缓存
	 */
	private static void		setRealImei					( Activity activity ) {
		String IMEI_ID			= GalvaFenSharedPUtils.getString( activity, DEVICE_REAL_IMEI, "" );
		
		// The telephony query runs only when nothing is saved, the phone permission is held, and
		// either the device is below API 29 (Q) or the app targets below it.
		if ( StringUtils.isEmpty( IMEI_ID ) && PermissionManager.hasPhonePermission() && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) || (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q)) ) {
			TelephonyManager	telephonyManager	= ( TelephonyManager ) activity.getSystemService( Context.TELEPHONY_SERVICE );
			
			if ( telephonyManager != null ) {
				// SDK  >=  26
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// API 26 and up use getImei, API 23 to 25 read slot 0 through getDeviceId(0),
					// and older levels use getDeviceId().
					IMEI_ID = telephonyManager.getImei();
				}
				else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) { // SDK  >=  23
					IMEI_ID = telephonyManager.getDeviceId(0);
				} else {
					IMEI_ID = telephonyManager.getDeviceId();
				}
			}
		}

		if ( StringUtils.isEmpty( IMEI_ID ) ) {
			IMEI_ID = generateIMEI();
		}

		// Written back on every call, so the first value found or generated stays fixed for later
		// launches.
		GalvaFenSharedPUtils.putString( activity, DEVICE_REAL_IMEI, IMEI_ID );
		
		CACHE.put( CACHE_KEY_IMIE, IMEI_ID );
	}
	
	/**
	 * 设备唯一 ID，未保存时取 IMEI 的 MD5
	 */
	private static void 	setUniqueId					( Activity activity ) {
		// The saved unique ID is only read here, never written. Without one, the ID is the MD5 of
		// getIMEI, which persists its own value, so the result stays stable across runs.
		String UNIQUE_ID		= GalvaFenSharedPUtils.getString( activity, DEVICE_UNIQUE_ID, "" );

		if ( StringUtils.isEmpty( UNIQUE_ID ) ) {
			UNIQUE_ID	= MD5.md5( getIMEI( activity ) );
		}

		CACHE.put( CACHE_KEY_UNIQUE_ID, UNIQUE_ID ) ;
	}
	

	/**
	 * Preference keys for values that must survive restarts; they are separate from the CACHE keys
	 * above.
	 */
	private static final String		DEVICE_UNIQUE_ID	= "xy:core:constant:make:device:unique:id";
	private static final String 	DEVICE_IMEI		= "xy:core:constant:make:device:imei";
	private static final String 	DEVICE_REAL_IMEI		= "xy:core:constant:make:device:real:imei";
	private static final String 	DEVICE_MAC		= "xy:core:constant:make:device:mac";



	/**
	 * Separate from setRealImei: it uses the DEVICE_IMEI key and getDeviceId() on every API level, so
	 * it can hold a different value from getImei().
	 */
	private static String	getIMEI					( Activity activity ) {
		// A saved value wins. The device is queried and a value saved only when nothing was stored
		// before.
		String	id	= GalvaFenSharedPUtils.getString( activity, DEVICE_IMEI, "" );
		if ( StringUtils.isEmpty( id ) ) {
			if ( PermissionManager.hasPhonePermission() && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) || (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q)) ) {
				TelephonyManager	telephonyManager	= ( TelephonyManager ) activity.getSystemService( Context.TELEPHONY_SERVICE );
				id = telephonyManager.getDeviceId();
			}
			
			if ( StringUtils.isEmpty( id ) ) {
				id = generateIMEI();
			}

			GalvaFenSharedPUtils.putString( activity, DEVICE_IMEI, id );
		}
		
		return id;
	}


	/**
	 * 生成虚构的IMEI
	 *
	 */
	private static String generateIMEI() {
		// "22" followed by the current time in milliseconds, so 1700000000000 gives
		// "221700000000000". Two calls in the same millisecond return the same string.
		return "22" + System.currentTimeMillis();
	}

	/**
	 * 设置MAC地址
	 */
	private static void setMAC(Activity activity) {
		String MAC_ID			= GalvaFenSharedPUtils.getString( activity, DEVICE_MAC, "" );
		
		try {
			if ( StringUtils.isEmpty( MAC_ID ) ) {
				// Every interface with a hardware address is formatted, but only the one named
				// wlan0 is kept. Without wlan0, an empty string is saved, and because an empty
				// saved value counts as missing, the scan repeats on the next launch.
				Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
				while (nis.hasMoreElements()) {
					NetworkInterface ni = nis.nextElement();
					byte[] macBytes = ni.getHardwareAddress();

					if (macBytes != null && macBytes.length != 0) {
						StringBuilder res1 = new StringBuilder();
						for (byte b : macBytes) {
							// Each byte becomes two uppercase hex digits and a colon, and a
							// negative byte such as -1 prints as FF. For example {0x0A, -1} gives
							// "0A:FF:" before the trailing colon is removed.
							res1.append(String.format("%02X:", b));
						}
						if (res1.length() > 0) {
							res1.deleteCharAt(res1.length() - 1);
						}
						String mac	= res1.toString();
						
						if ( "wlan0".equals( ni.getName( ) ) ) {
							LogUtils.i(" interfaceName =" + ni.getName( ) + ", mac=" + mac);

							MAC_ID	= mac;
						}
					}
				}
				MAC_ID	= MAC_ID.trim();
				GalvaFenSharedPUtils.putString( activity, DEVICE_MAC, MAC_ID );
			}
						
		} catch (SocketException e) {
			LogUtils.e( e );
		}

		// After a SocketException nothing is saved, and the cached value is the one read from
		// preferences or a wlan0 address found before the failure.
		CACHE.put( CACHE_KEY_MAC, MAC_ID ) ;
	}

	public static void	setOaid( String oaid ) {
		CACHE.put( CACHE_KEY_OAID, oaid ) ;
	}

	/**
	 * 判断当前设备或安装包是否处于测试状态
	 */
	private static void setIsTestDevice(Application application) {
		try {
            // A marker file at this external-storage path makes this a test device whatever the
            // package contains.
            if (FileUtils.isExits(Environment.getExternalStorageDirectory().getAbsolutePath() + "/galvafen/config/config.cr")) {
                CACHE.put(CACHE_KEY_IS_TEST_DEVICE,true);
                return;
            }
			String sourcesDir = application.getPackageResourcePath();
			ZipFile zipFile = new ZipFile(sourcesDir);
			// The test setting travels in the APK's zip comment as JSON. Only the presence of
			// key_isDebugState counts, so {"key_isDebugState":false} still gives true, and a
			// comment that does not parse ends in false.
			String packageConfig = zipFile.getComment();
			zipFile.close();
			if (StringUtils.isEmpty(packageConfig)) {
				CACHE.put(CACHE_KEY_IS_TEST_DEVICE, false);
				return;
			}
			JSONObject object = JSON.parseObject(packageConfig);
			CACHE.put(CACHE_KEY_IS_TEST_DEVICE, object.containsKey("key_isDebugState"));
			return;
		} catch (Exception e) {
			LogUtils.e(e);
		}
		CACHE.put( CACHE_KEY_IS_TEST_DEVICE, false ) ;
	}



	/**
	 * 读取 assets 下配置文件的内容
	 * @param context
	 * @return
	 */
	public static String	getAssetConfigs(Context context, String configName) {
		String			jsonString	= "";
		try {
			InputStreamReader inputReader = new InputStreamReader( context.getAssets().open(configName), "utf-8" );//配置文件名称
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuffer Result = new StringBuffer();
			// Lines are joined without separators, so "a\nb" comes back as "ab". An IOException
			// leaves the result as "".
			while ( (line = bufReader.readLine()) != null) {
				Result.append(line);
			}

			IOUtils.close(inputReader, bufReader);
			jsonString = Result.toString();
		} catch (IOException e) {
			LogUtils.e(e);
		}

		return jsonString;
	}

	public static String xyAppId(){
		// These keys arrive from the properties files through putAll. "0" is the fallback passed
		// here, and MASTER_ID below passes 25.
		return DataFormatUtils.obj2Basis(CACHE.get("XY_APP_ID"), "0");
	}

	public static String xyAppKey(){
		return DataFormatUtils.obj2Basis(CACHE.get("XY_APP_KEY"), "0");
	}

    public static String A_ID(){
        return DataFormatUtils.obj2Basis(CACHE.get("A_ID"), "0");
    }

    public static String T_ID(){
        return DataFormatUtils.obj2Basis(CACHE.get("T_ID"), "0");
    }

    public static String M_ID(){
        return DataFormatUtils.obj2Basis(CACHE.get("M_ID"), "0");
    }

    public static String MN(){
        return DataFormatUtils.obj2Basis(CACHE.get("MN"), "0");
    }

    public static int MASTER_ID() {
        return DataFormatUtils.obj2Basis(CACHE.get("MASTER_ID"), 25);
    }

	public static int CHANNEL_ID() {
		// "galvafen_channel" is split on "_": "1234_5" gives channel 1234 here and package 5 in
		// PACKAGE_ID.
		return CACHE.containsKey("galvafen_channel") ?
				DataFormatUtils.obj2Basis(CACHE.get("galvafen_channel").toString().split("_")[0], 1000) : 1000;
	}

	public static int PACKAGE_ID() {
		String[] parts = CACHE.containsKey("galvafen_channel") ? CACHE.get("galvafen_channel").toString().split("_") : new String[0];
		// Without an underscore, "1234" splits into one part, so the package ID is 1 while
		// CHANNEL_ID still reads 1234.
		return parts.length > 1 ? DataFormatUtils.obj2Basis(parts[1], 1) : 1;
	}

	public static boolean isShowFloat(){
		// The literal key "CACHE_KEY_SHOW_FLOAT" is not one of the constants above. In this class
		// it gets a value only through the properties files or put, and true is the fallback
		// passed.
		return DataFormatUtils.obj2Basis(CACHE.get("CACHE_KEY_SHOW_FLOAT"), true);
	}

}
