/*
 * Computes distances between latitude/longitude pairs and formats them as short Chinese labels.
 * The Float getDistance rejects zero coordinates, turns the floats into doubles and gets metres
 * from distanceOfTwoPoints, which rounds the spherical-law-of-cosines result of the private
 * getDistance to two decimals; standedDistance then makes the label. calculateLineDistance
 * measures the chord between the points' unit vectors and turns it into an arc; getPointValue
 * truncates a decimal string.
 */
package com.dallano.common.amap;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 距离判断工具类.
 */
public class DistanceUtils {
    private static final double T = 3.1416;
    private static final double EARTH_RADIUS = 6378137;

    /**
     * 标准化距离.
     * @param distance
     * @return
     */
    public static String standedDistance(Float distance) {

        // Buckets metres into labels: 300 gives "500米内"; 750.5 gives "750米" by cutting the
        // fraction; 1234 gives 1.234 km cut to one decimal, "1.2公里"; 25000 gives "25公里"; 9900000
        // or more gives "1万公里外". A null argument throws on unboxing, is swallowed, and "未知" is
        // returned; NaN fails every comparison and yields an empty string.
        String standedstr = "未知";
        try {
            if (distance < 500) {
                standedstr = "500米内";
            } else if (distance < 1000) {
                standedstr = distance.toString().contains(".") ? (distance.toString()
                        .split("\\.")[0].toString() + "米")
                        : (distance + "米");
            } else if (distance < 10000) {
                Double distanceK = ((double) distance.floatValue()) / 1000;
                if (distanceK.toString().contains(".")) {
                    int point = distanceK.toString().indexOf(".");
                    standedstr = distanceK.toString().substring(0, point + 2)
                            + "公里";
                } else {
                    standedstr = distance + "公里";
                }
            } else if (distance < 9900000) {
                Double distanceW = ((double) distance.floatValue()) / 1000;
                standedstr = distanceW.toString().contains(".") ? (distanceW
                        .toString().split("\\.")[0] + "公里") : (distanceW + "公里");
            } else {
                standedstr = distance >= 9900000 ? "1万公里外" : "";
            }
        } catch (Exception e) {
        }
        return standedstr;
    }

    /**
     * 求两点距离.
     *
     * @param myLatitude  我的纬度
     * @param myLongitude 我的经度
     * @param latitude    坐标系纬度
     * @param longitude   坐标系经度
     * @return 2点距离
     */
    public static String getDistance(Float myLatitude, Float myLongitude,
                                     Float latitude, Float longitude) {
        String distance = "";
        try {
            // An exact 0.0 in any coordinate counts as unknown and yields an empty string; a null
            // argument throws on unboxing and also ends as an empty string through the catch.
            if (0.0 == myLatitude || 0.0 == myLongitude || 0.0 == latitude
                    || 0.0 == longitude) {
                return "";
            }
            // Going through String.valueOf keeps the float's shortest decimal form, so 39.9f
            // becomes 39.9 rather than the widened 39.900001525878906.
            double currlatitude = Double.parseDouble(String.valueOf(latitude));
            double currlongitude = Double.parseDouble(String.valueOf(longitude));
            distance = String.valueOf(distanceOfTwoPoints(
                    Double.parseDouble(String.valueOf(myLatitude)),
                    Double.parseDouble(String.valueOf(myLongitude)),
                    currlatitude, currlongitude));
            distance = standedDistance(Float.valueOf(distance));
        } catch (Exception e) {
            e.printStackTrace();
            distance = "";
        }
        return distance;
    }

    /**
     * 求两点距离.
     *
     * @param mlat1  当前用户纬度
     * @param mlgt1  当前用户经度
     * @param mlat2  坐标系纬度
     * @param mlgt2  坐标系经度
     * @return 两点的距离
     */
    public static double distanceOfTwoPoints(double mlat1, double mlgt1, double mlat2, double mlgt2) {
        double distance = getDistance(mlat1, mlgt1, mlat2, mlgt2);
        // Locale.US fixes '.' as the decimal separator so parseDouble can read the text back; the
        // pattern rounds half-even to two places, e.g. 1234.5678 becomes 1234.57.
        DecimalFormat format = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(format.format(distance));
    }

    /**
     * 经纬度转化成距离.
     *
     * @param lat1  当前用户纬度
     * @param lgt1  当前用户经度
     * @param lat2  坐标系纬度
     * @param lgt2  坐标系经度
     * @return 距离距离
     */
    private static double getDistance(double lat1, double lgt1, double lat2, double lgt2) {
        double radlat1;
        double radlat2;
        double radlgt1;
        double radlgt2;

        // Identical points return 0 before acos, whose argument could otherwise round just above 1
        // and give NaN.
        if (lat1 == lat2 && lgt1 == lgt2) {
            return 0d;
        }

        // Converts degrees to radians for the trigonometric functions.
        radlgt2 = lgt2 * 0.017453292519943334;
        radlgt1 = lgt1 * 0.017453292519943334;
        radlat2 = lat2 * 0.017453292519943334;
        radlat1 = 0.017453292519943334 * lat1;

        // 球面余弦公式, 地球半径按 6371 公里计
        return Math.acos(Math.sin(radlat2) * Math.sin(radlat1)
                + Math.cos(radlat2) * Math.cos(radlat1) * Math.cos(radlgt1 - radlgt2)) * 6371.0 * 1000.0;
    }


    /**
     * 计算两经纬距离.
     * @param LatA
     * @param LngA
     * @param LatB
     * @param LngB
     * @return
     */
    public static Double calculateLineDistance(double LatA, double LngA, double LatB, double LngB) {
        double radLatA = LatA * 0.01745329251994329;
        double radLngA = LngA * 0.01745329251994329;
        double radLatB = LatB * 0.01745329251994329;
        double radLngB = LngB * 0.01745329251994329;

        double SA = Math.sin(radLatA);
        double SB = Math.sin(radLngA);
        double CA = Math.cos(radLatA);
        double CB = Math.cos(radLngA);
        double sa = Math.sin(radLatB);
        double sb = Math.sin(radLngB);
        double ca = Math.cos(radLatB);
        double cb = Math.cos(radLngB);

        // a and b are the two points as 3D unit vectors; the length of a − b is the chord, and
        // asin(chord/2) is half the central angle between them.
        double[] a = new double[3];
        double[] b = new double[3];
        a[0] = CA * CB;
        a[1] = CA * SB;
        a[2] = SA;
        b[0] = ca * cb;
        b[1] = ca * sb;
        b[2] = sa;
        // 弦长换算为弧长
        double Rs = Math.asin(Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2])) / 2) * 1.27420015798544E07;
        // Narrowed to float before rounding to two decimals, so large distances keep only about
        // seven significant digits.
        float distance = (float) Rs;
        DecimalFormat format = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(format.format(distance));
    }


    /**
     * 获取一定位数的小数 string 格式输出.
     */
    public static String getPointValue(String dist, int num) {
        // Truncates rather than rounds: ("12.3456", 2) gives "12.34"; fewer than num fraction
        // digits, as in ("12.3", 2), makes substring throw StringIndexOutOfBoundsException, and a
        // string without a dot comes back unchanged.
        boolean isPoint = dist.contains(".");
        int index = dist.indexOf(".");
        if (isPoint) {
            dist = dist.substring(0, index + 1 + num);
        }
        return dist;
    }
}
