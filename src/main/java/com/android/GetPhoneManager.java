/*
 * Collects device and network details into a string map: total memory from /proc/meminfo,
 * telephony identifiers and line number, model and brand, the Wi-Fi MAC address, a version label
 * from the SDK level, an operator label derived from network type and MNC, and CPU model and
 * frequency from /proc/cpuinfo. The constructor must run first, because it caches the
 * TelephonyManager that getPhone and getPhoneType read and keeps the Activity that getMacAddress
 * and getTotalMemory need. getPhone fills one shared map field and returns that same instance.
 */
package com.android;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取手机的各种参数
 */

public class GetPhoneManager {

    private TelephonyManager mTm; // 获得手机信息的主要类
    private Activity act;

    public GetPhoneManager(Activity act) {
        this.act = act;
        mTm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Created once per instance and never cleared, so each getPhone call overwrites the same
     * eleven keys and every caller holds the same map object.
     */
    private Map<String, String> map = new HashMap<String, String>();// 定义一个HashMap存储
    // 手机的信息
    public Map<String, String> getPhone() throws Exception {
        // All values are gathered before any is stored. Exceptions from the telephony calls
        // propagate through the declared throws Exception. Null returns are stored as null values,
        // which HashMap accepts.
        String xtneirong = getTotalMemory();// 获得手机总内存
        String imei = mTm.getDeviceId(); // 获得手机的IMEI码
        String imsi = mTm.getSubscriberId(); // 获得国际移动用户识别码

        String mtype = Build.MODEL; // 手机型号
        String mtyb = Build.BRAND;// 手机制造商

        String numer = mTm.getLine1Number(); // 获得手机号码


        String macAddress = getMacAddress();

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        String systemVersion = getSdk(currentapiVersion);


        String operators = getPhoneType();// 手机运营商信息

        String[] cpu = getCpuInfo();// 获得手机CPU型号



        map.put("xtneirong", xtneirong);
        map.put("imei", imei);
        map.put("imsi", imsi);
        map.put("mtype", mtype);
        map.put("mtyb", mtyb);

        map.put("numer", numer);
        map.put("macAddress", macAddress);
        map.put("systemVersion", systemVersion);
        // getPhoneType always returns a non-null string, so appending an empty string leaves its
        // value unchanged.
        map.put("operators", operators + "");
        // cpu1 ends with a trailing space from the join in getCpuInfo. Either entry stays empty if
        // reading /proc/cpuinfo failed before it was set.
        map.put("cpu1", cpu[0]);
        map.put("cpu2", cpu[1]);

        return map;

    }

    /**
     * 获取Android 版本名
     *
     * @param sdkInt
     * @return
     */
    private String getSdk(int sdkInt) {// 获得系统版本名
        // Maps API levels 10 to 19 to version strings. For example, 21 falls to the default and
        // yields the unknown-version label.
        String currentSdk;
        switch (sdkInt) {
            case 10:
                currentSdk = "2.3.3";
                break;
            case 11:
                currentSdk = "3.0";
                break;
            case 12:
                currentSdk = "3.1";
                break;
            case 13:
                currentSdk = "3.2";
                break;
            case 14:
                currentSdk = "4.0";
                break;
            case 15:
                currentSdk = "4.0.3";
                break;
            case 16:
                currentSdk = "4.1.2";
                break;
            case 17:
            // Falls through, so API levels 17 and 18 both yield "4.3".
            case 18:
                currentSdk = "4.3";
                break;
            case 19:
                currentSdk = "4.4.2";
                break;

            default:
                currentSdk = "未知版本";
        }
        return currentSdk;
    }

    private String getPhoneType() {
        String operatorType = "";
        String operator;
        // mnc stays 0 whenever the operator string cannot be parsed, and 0 drives the fallback
        // branches below.
        int sjzs, type, mnc = 0;
        type = mTm.getNetworkType();
        operator = mTm.getNetworkOperator();
        try {
            // Drops the first three characters and parses the rest, e.g. "46001" gives mnc 1. A
            // string shorter than three characters or with non-digits throws, the exception is
            // swallowed, and mnc stays 0.
            mnc = Integer.parseInt(operator.substring(3));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
        }
        // Reduces the network type to a code from 0 to 5. EDGE and GPRS split on whether mnc is 0,
        // and any unlisted type becomes 3.
        if (type == TelephonyManager.NETWORK_TYPE_EVDO_0
                || type == TelephonyManager.NETWORK_TYPE_EVDO_A) {
            sjzs = 0;
        } else if (type == TelephonyManager.NETWORK_TYPE_CDMA
                || type == TelephonyManager.NETWORK_TYPE_1xRTT) {
            sjzs = 1;
        } else if (type == TelephonyManager.NETWORK_TYPE_EDGE) {
            if (mnc == 0)
                sjzs = 2;
            else
                sjzs = 4;
        } else if (type == TelephonyManager.NETWORK_TYPE_GPRS) {
            if (mnc == 0)
                sjzs = 2;
            else
                sjzs = 4;
        } else if (type == TelephonyManager.NETWORK_TYPE_UMTS
                || type == TelephonyManager.NETWORK_TYPE_HSDPA) {
            sjzs = 5;
        } else
            sjzs = 3;

        // With mnc 0, codes 5, 0 and 1 collapse to 3. For example, UMTS first gives 5, then
        // becomes 3.
        if (mnc == 0) {
            if ((sjzs == 5) || (sjzs == 0) || (sjzs == 1)) {
                // 没有获取到制式并且网络类型为3G或2G时，判断为TD
                sjzs = 3;
            }
        }

        // sjzs is always between 0 and 5, so exactly one of these labels is always assigned.
        if (sjzs == 0) {
            operatorType = "中国电信CDMA制式手机";
        }
        if (sjzs == 1) {
            operatorType = "中国电信CDMA2000制式手机";
        }
        if (sjzs == 2) {
            operatorType = "中国移动GSM制式手机";
        }
        if (sjzs == 3) {
            operatorType = "中国移动TD制式手机";
        }
        if (sjzs == 4) {
            operatorType = "中国联通GSM制式手机";
        }
        if (sjzs == 5) {
            operatorType = "中国联通WCDMA制式手机";
        }
        return operatorType;
    }

    private String[] getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        String line = "";
        // Both slots start empty, so a failed read returns empty strings rather than null.
        String[] cpuInfo = { "", "" }; // 1-CUP型号、2-CUP频率
        String[] fields;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr, 8192);
            line = reader.readLine();
            fields = line.split("\\s+");
            // Skips the first two whitespace-separated fields and joins the rest with trailing
            // spaces. For example, "Processor : ARMv7 rev 0" gives "ARMv7 rev 0 ".
            for (int i = 2; i < fields.length; i++) {
                cpuInfo[0] = cpuInfo[0] + fields[i] + " ";
            }
            line = reader.readLine();
            fields = line.split("\\s+");
            // Takes only the third field of the second line.
            cpuInfo[1] = cpuInfo[1] + fields[2];
            reader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }

    /**
     * Needs the Activity from the constructor to reach the Wi-Fi service.
     */
    private String getMacAddress() {
        WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    private String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String line;
        String[] fields;
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            line = reader.readLine();// 读取meminfo第一行，系统总内存大小

            // The first line has the form "MemTotal: 2048000 kB", so fields[1] holds the size in
            // kilobytes.
            fields = line.split("\\s+");
            for (String num : fields) {
                System.out.println(num);
            }

            // Multiplying by 1024L widens to long before the product is formed. For example,
            // 2048000 becomes 2097152000 bytes without int overflow.
            totalMemory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            reader.close();

        } catch (IOException e) {
        }
        // On IOException totalMemory is still 0, so the formatted zero size is returned.
        return Formatter.formatFileSize(act, totalMemory);// Byte转换为KB或者MB，内存大小规格化
    }

}
