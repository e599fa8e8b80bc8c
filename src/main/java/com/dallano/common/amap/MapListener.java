/*
 * Receives each AMap location result, ends the pending request through BMapUtil.stopLocation and
 * posts the outcome as a LocationBean on the default EventBus. A usable result carries coordinates
 * rounded to six decimals, the area code and the city with status 0; a failed one carries zero
 * coordinates and the SDK error code; a null result posts nothing.
 */
package com.dallano.common.amap;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dallano.common.bean.LocationBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MapListener implements AMapLocationListener {
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null){
            System.out.println("定位信息返回 error code = "+aMapLocation.getErrorCode());
            // The result's timestamp is replaced with the local clock time of arrival.
            aMapLocation.setTime(System.currentTimeMillis());
        }
        //errCode等于0代表定位结果可用
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            Double geoLat = aMapLocation.getLatitude();
            Double geoLng = aMapLocation.getLongitude();

            // Rounds half-even to six decimals with '.' as separator, e.g. 39.9087654321 becomes
            // 39.908765; the leading zeros only pad the text.
            DecimalFormat df = new DecimalFormat("000.000000", new DecimalFormatSymbols(Locale.US));
            geoLat = Double.parseDouble(df.format(geoLat));
            geoLng = Double.parseDouble(df.format(geoLng));
            String cityCode = aMapLocation.getAdCode();

            System.out.println("geoLat = " + geoLat + " geoLgt = " + geoLng
                    + " CityCode = " + cityCode + " 国家：" + aMapLocation.getCountry());
            StringBuffer sb = new StringBuffer();
            sb.append("国    家    : " + aMapLocation.getCountry() + "\n");
            sb.append("省            : " + aMapLocation.getProvince() + "\n");
            sb.append("市            : " + aMapLocation.getCity() + "\n");
            sb.append("城市编码 : " + aMapLocation.getCityCode() + "\n");
            sb.append("区            : " + aMapLocation.getDistrict() + "\n");
            sb.append("区域 码   : " + aMapLocation.getAdCode() + "\n");
            sb.append("地    址    : " + aMapLocation.getAddress() + "\n");

            // When both coordinates are non-zero but no area code came back, "91" is used as the
            // code.
            if (((0.0 != geoLat) && geoLat != 0.0d) && ((0.0 != geoLat) && geoLat != 0.0d)
                    && ((0.0 != geoLng) && geoLng != 0.0d)
                    && ((0.0 != geoLng) && geoLng != 0.0d)
                    && TextUtils.isEmpty(cityCode)) {
                cityCode = "91";
            }
            // Stopping first clears isRequest and cancels the timeout so it cannot post a second
            // result; if the shared instance was already dropped, getInstance makes a new one and
            // the stop only resets its state.
            BMapUtil.getInstance().stopLocation();
            EventBus.getDefault().post(new LocationBean(geoLat, geoLng, cityCode, aMapLocation.getCity(),0));
        } else {
            BMapUtil.getInstance().stopLocation();
            if (aMapLocation != null){
                EventBus.getDefault().post(new LocationBean(0.0, 0.0, "", "", aMapLocation.getErrorCode()));
            }
        }
    }
}
