/*
 * Static helpers that read device, SIM and telephony details, find external storage and its free
 * space, convert pixel sizes and date strings, and map a small index to a drawable. The telephony
 * readers share one TelephonyManager cached in a static field by getTelephonyManager, so the
 * Context passed on the first such call is the one used afterwards; getCarrier looks the service
 * up itself instead. Most readers turn a null from the platform into a fixed fallback string, so
 * callers get a non-null value, while getUserPhoneId and getPhoneLoaction pass null through.
 */
package com.sellatec.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sellatec.train.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SystemTools {

	// 获取当前系统语言
	public static String getSysLanguage() {
		return Locale.getDefault().getLanguage();
	}

	// 获取手机型号
	public static String getModel() {
		return Build.MODEL;
	}

	// 获取当前Android系统的版本号
	public static String getSysRelease() {
		return Build.VERSION.RELEASE;
	}

	// 返回手机SIM卡的串号
	private static TelephonyManager telephonyManager = null;

	/**
	 * Returns the SIM serial, or an empty string when the platform returns null, so callers never
	 * get null here.
	 */
	public static String readSimSerialNum(Context mContext) {
		String strname = "";
		TelephonyManager mTelManager = getTelephonyManager(mContext);
		strname = mTelManager.getSimSerialNumber(); // 取出SIM卡

		if (strname == null) {
			strname = "";
		}
		return strname;
	}

	/**
	 * Creates the shared manager on the first call only and returns the cached instance on every
	 * later call, ignoring the Context passed then.
	 */
	private static TelephonyManager getTelephonyManager(Context mContext) {
		if (null == telephonyManager) {
			telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// 取出手机状态的服务
			return telephonyManager;
		} else
			return telephonyManager;
	}

	// 返回手机串号。识别设备的唯一标识
	public static String readTelephoneSerialNum(Context mContext) {
		String strname = "";
		TelephonyManager mTelManager = getTelephonyManager(mContext);
		strname = mTelManager.getDeviceId();

		// A null device ID becomes a fixed all-zero string, so callers can't tell a missing ID
		// from that literal value.
		if (strname == null) {
			strname = "000000000000000";
		}
		return strname;
	}

	// 返回当前时间
	public static String getNowTime() {
		// Digits only, 24-hour clock, each field zero-padded: year, month, day, hour, minute,
		// second run together into 14 characters.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sDateFormat.format(Calendar.getInstance().getTime());
		return date;
	}

	// 获取运营商
	public static String getCarrier(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The IMSI prefix is matched against a few fixed codes; a null or empty IMSI, or any other
		// prefix, falls through to the unrecognised-carrier text.
		String imsi = telManager.getSubscriberId();
		if (imsi != null && imsi.length() > 0) {
			// The first two prefixes give the same result.
			if (imsi.startsWith("46000") || imsi.startsWith("46002"))
				return "China Mobile";
			else if (imsi.startsWith("46001"))
				return "China Unicom";
			else if (imsi.startsWith("46003"))
				return "China Telecom";
		}
		return "未能识别";
	}

	// 获取SD卡的可用容量
	@SuppressWarnings("deprecation")
	public static long getSDSize() {
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		StatFs sf = new StatFs(sdcardPath);
		// blockSize is a long, so the int block count is widened and the product is computed in
		// long without int overflow.
		long blockSize = sf.getBlockSize();
		return sf.getAvailableBlocks() * blockSize;

	}

	// 获取SD卡路径
	public static String getSDPath() {
		String sdDir = "";
		// Returns an empty string unless external storage is mounted, so callers must check for
		// empty before building paths on it.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdDir = Environment.getExternalStorageDirectory().getPath();
		}
		return sdDir;
	}

	// 获取电话状态
	public static int getPhoneState(Context mContext) {
		int iPhoneState;
		TelephonyManager mTelManager = getTelephonyManager(mContext);
		iPhoneState = mTelManager.getCallState(); // 获取通话状态

		return iPhoneState;
	}

	// 获取通话呼叫Location，无法获取时返回null
	public static CellLocation getPhoneLoaction(Context mContext) {
		CellLocation phoneLocation;
		TelephonyManager mTelManager = getTelephonyManager(mContext);
		phoneLocation = mTelManager.getCellLocation();
		return phoneLocation;
	}

	// 获取通话呼叫设备版本信息
	public static String getDeviceSoftVersion(Context mContext) {
		String deviceSoftVersion;
		TelephonyManager mTelManager = getTelephonyManager(mContext);
		deviceSoftVersion = mTelManager.getDeviceSoftwareVersion();
		if (null == deviceSoftVersion) {
			deviceSoftVersion = "not available";
		}
		return deviceSoftVersion;
	}

	// 获取电话号码
	public static String getPhoneNumber(Context mContext) {
		String number;
		TelephonyManager mTelManager = getTelephonyManager(mContext);
		number = mTelManager.getLine1Number();

		if (null == number) {
			// A null line number is replaced by a fixed digit string, never by an empty one.
			number = "12322344345";
		}
		return number;
	}

	// 获取SIM卡的国家和网络代码
	public static String getSimCode(Context mContext) {
		String strSIMCode = "";

		TelephonyManager mTelManager = getTelephonyManager(mContext);
		// The operator code is read only when the SIM is ready; in any other SIM state the result
		// stays empty.
		if (mTelManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			strSIMCode = mTelManager.getSimOperator();
		}

		if (strSIMCode == null) {
			strSIMCode = "";
		}
		return strSIMCode;

	}

	// 获取SIM卡提供商
	public static String getSimPrivatorName(Context mContext) {
		String strSIMCode = "";

		TelephonyManager mTelManager = getTelephonyManager(mContext);
		// Same rule as getSimCode: the name is read only for a ready SIM, otherwise empty.
		if (mTelManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			strSIMCode = mTelManager.getSimOperatorName();
		}

		if (strSIMCode == null) {
			strSIMCode = "";
		}
		return strSIMCode;

	}

	// 获取用户IMSI
	public static String getUserPhoneId(Context mContext) {
		TelephonyManager telManager = getTelephonyManager(mContext);
		// Unlike the other readers, the subscriber ID is returned unchanged, so it may be null.
		return telManager.getSubscriberId();
	}

	// 获取手机屏幕分辨率
	public static DisplayMetrics getDisplayMetrics(Activity mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills a new DisplayMetrics from the activity's default display; the Activity is needed
		// for its WindowManager.
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	// 把Pixels分辨率转换成dip 分辨率
	public static int PixelsToDip(Context context, int number) {
		// Divides by density and truncates toward zero: with density 2.0, 75 pixels gives 37.5,
		// returned as 37.
		return (int) (number / context.getResources().getDisplayMetrics().density);
	}

	// 格式化字符串把-转成/
	public static String formatString(String time) {
		// Keeps only the text before the first space and turns every hyphen into a slash, e.g.
		// "ab-cd ef" gives "ab/cd"; a null argument throws.
		String date = time.split(" ")[0];
		return date.replaceAll("-", "/");
	}

	// 格式化字符串去掉秒 把-转成/
	public static String formatString2(String time) {
		// Parses a full timestamp with seconds, reprints it without them and swaps hyphens for
		// slashes; if parsing fails, the original text is returned with hyphens swapped and
		// seconds kept.
		SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dataString = "";
		try {
			Date date = format0.parse(time);
			Log.i("SystemTools", "ddddd on formatString2 parse success");
			dataString = format.format(date);
			Log.i("SystemTools", "ddddd on formatString2 parse success dataString = " + dataString);
			if (dataString != null) {
				return dataString.replaceAll("-", "/");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time.replace("-", "/");
	}

	// 格式化字符串去掉秒 把-转成/
	public static String formatString3(String time) {
		SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Same as formatString2 except the output year has only two digits.
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
		String dataString = "";
		try {
			Date date = format0.parse(time);
			Log.i("SystemTools", "ddddd on formatString2 parse success");
			dataString = format.format(date);
			Log.i("SystemTools", "ddddd on formatString2 parse success dataString = " + dataString);
			if (dataString != null) {
				return dataString.replaceAll("-", "/");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time.replace("-", "/");
	}

	/**
	 * Indexes 1 to 9 pick the drawable with the matching number; any other value, including 0,
	 * negatives and 10, gets example10.
	 */
	public static int getBitmapResourceId(int index) {
		int bitmapResourceId;
		switch (index) {
		case 1:
			bitmapResourceId = R.drawable.example1;
			break;
		case 2:
			bitmapResourceId = R.drawable.example2;
			break;
		case 3:
			bitmapResourceId = R.drawable.example3;
			break;
		case 4:
			bitmapResourceId = R.drawable.example4;
			break;
		case 5:
			bitmapResourceId = R.drawable.example5;
			break;
		case 6:
			bitmapResourceId = R.drawable.example6;
			break;
		case 7:
			bitmapResourceId = R.drawable.example7;
			break;
		case 8:
			bitmapResourceId = R.drawable.example8;
			break;
		case 9:
			bitmapResourceId = R.drawable.example9;
			break;
		default:
			bitmapResourceId = R.drawable.example10;
			break;
		}
		return bitmapResourceId;
	}
}
