/*
 * Builds an NMEA GGA sentence from the drone's latest position, satellite count and altitude held
 * in GlobalVariable.
 */
package com.evralix.api.rtk;

import com.evralix.common.GlobalVariable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UtilNtrip {

    /**
     * 由飞机当前位置生成 NMEA GGA 语句（含校验和与回车换行）
     */
    public static String getGGA() {
        // The time is formatted in UTC as HHmmss, and the hundredths are fixed at .00.
        SimpleDateFormat format = new SimpleDateFormat("HHmmss.00", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        double lat = GlobalVariable.GPS_Lat;
        double lon = GlobalVariable.GPS_Lon;
        // The fix quality is fixed at 1 and HDOP at 1.0. altitude_drone is divided by 100, so
        // 12345 becomes 123.45 with M units. The satellite count is padded to two digits.
        String body = String.format(Locale.US, "GPGGA,%s,%s,%s,%s,%s,1,%02d,1.0,%.2f,M,0.0,M,,",
                format.format(new Date()), degreesToNmea(Math.abs(lat), 2), lat < 0 ? "S" : "N",
                degreesToNmea(Math.abs(lon), 3), lon < 0 ? "W" : "E", GlobalVariable.satellite_drone,
                GlobalVariable.altitude_drone / 100.0);
        // The NMEA checksum is the XOR of every character between the $ and the *, and it is
        // printed as two uppercase hex digits.
        int checksum = 0;
        for (char c : body.toCharArray()) {
            checksum ^= c;
        }
        return String.format(Locale.US, "$%s*%02X\r\n", body, checksum);
    }

    /**
     * 度 转 度分（ddmm.mmmmm）
     */
    private static String degreesToNmea(double degrees, int degreeDigits) {
        // For example, 22.54 gives 22 degrees and 0.54 × 60 = 32.4 minutes, formatted as
        // "2232.40000". A longitude of 113.93 with 3 degree digits gives "11355.80000".
        int whole = (int) degrees;
        double minutes = (degrees - whole) * 60;
        return String.format(Locale.US, "%0" + degreeDigits + "d%08.5f", whole, minutes);
    }
}
