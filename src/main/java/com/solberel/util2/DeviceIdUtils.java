/*
 * Builds a device identifier by joining whichever of the IMEI, Android ID, hardware serial and a
 * build-derived UUID are available, hashing the result with SHA-1 and rendering the hash as
 * upper-case hex. The private getters each catch their own exceptions, so a missing permission or
 * an unsupported call only drops that part. buildHardwareDeviceId is the single public entry
 * point, and it returns 40 hex characters unless hashing fails.
 */
package com.solberel.util2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * 用于获取设备唯一标识码的工具类
 */
public class DeviceIdUtils {

    /**
     * 将字节数组转换成16进制字符串
     */
    private static String toHex(byte[] bytes) {
        // Each byte is masked with 0xFF so negative bytes become 0 to 255. Single-digit values get
        // a leading zero, which keeps every byte at two characters.
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String tmp = Integer.toHexString(bytes[i] & 0xFF);
            if (tmp.length() == 1) {
                ret.append("0");
            }
            ret.append(tmp);
        }
        // A fixed locale keeps upper-casing from depending on the device's default locale.
        return ret.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * 获取android id ，设备第一次启动时产生和存储的64bit的一个数，当设备被wipe后改变。建议使用。
     */
    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 通过累加手机的硬件信息形成一个字符串，获取其sha1值作为设备的标识码。
     */
    public static String buildHardwareDeviceId(Context context) {
        // Parts are appended in a fixed order (IMEI, Android ID, serial, UUID), and each non-empty
        // part is followed by "|" except the last. Changing which parts are present or their order
        // changes the resulting hash.
        StringBuilder sbBuilder = new StringBuilder();
        String imei = getImei(context);
        String androidId = getAndroidId(context);
        String sn = getSerialNumber();
        String uuid = buildUuid().replace("-", "");

        if (imei != null && imei.length() > 0) {
            sbBuilder.append(imei);
            sbBuilder.append("|");
        }
        if (androidId != null && androidId.length() > 0) {
            sbBuilder.append(androidId);
            sbBuilder.append("|");
        }
        if (sn != null && sn.length() > 0) {
            sbBuilder.append(sn);
            sbBuilder.append("|");
        }
        if (uuid != null && uuid.length() > 0) {
            sbBuilder.append(uuid);
        }
        // The UUID part always contributes 32 characters, so this check passes on every call.
        if (sbBuilder.length() > 0) {
            try {
                byte[] hash = sha1(sbBuilder.toString());
                String tmpDeviceId = toHex(hash);
                if (tmpDeviceId != null && tmpDeviceId.length() > 0) {
                    return tmpDeviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 获得设备硬件标识
     *
     * @return 设备硬件标识
     */
    private static String buildUuid() {
            // The fixed prefix and the Build fields are joined. Their String.hashCode becomes the
            // high 64 bits of the UUID, and the serial's hashCode becomes the low 64 bits.
            String m_szDevIDShort = "100001" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.ID + Build.MODEL + Build.PRODUCT
                + Build.SERIAL;
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), Build.SERIAL.hashCode());
            return deviceUuid.toString();
    }

    /**
     * 生成160bit的sha1值 20byte
     */
    private static byte[] sha1(String s) {
        try {
            // The digest covers the UTF-8 bytes of the joined string and yields 20 bytes.
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
            return digest.digest();
        } catch (Exception e) {
            // On failure this returns an empty array. toHex turns it into "", so buildHardwareDeviceId
            // returns null.
            return "".getBytes();
        }
    }

    /**
     * 获取手机IMEI
     * 需要在AndroidManifest.xml中加上<uses-permission android:></uses-permission>权限，和获得READ_PHONE_STATE的运行时权限。
     * 注意：此方式获取的IMEI有可能为null，所以一定要判断。
     */
    private static String getImei(Context context) {
        try {
            // Any exception, for example one raised when the phone-state permission is missing,
            // yields "". getDeviceId itself may also return null, and the caller skips that case.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取手机序列号
     * android8以前直接通过Build.SERIAL获取,8.0以上由于权限控制需要READ_PHONE_STATE权限。
     * 注意：个别手机的序列号是固定，如定制机。假如某机器序列号为 CGM8035Z35906，所有这类设备都采用此号。
     */
    private static String getSerialNumber() {
        String serialNumber = null;
        try {
            // Below API 26 this stays null and the caller leaves the serial out. From 26 up,
            // getSerial may throw without permission, and that is caught here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serialNumber = Build.getSerial();
             }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serialNumber;
    }

}
