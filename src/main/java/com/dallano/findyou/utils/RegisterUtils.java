/*
 * Provides static helpers for a registration flow: regex checks on passwords and digit strings,
 * and lookups that turn a province name or a numeric area code into city code arrays and display
 * names. It also builds spinner adapters from those arrays and maps education and salary labels to
 * numeric code strings and back. The province and city lookups rely on parallel string-array
 * resources. The province name array and the province code array share positions, and each
 * province's city name array lines up, position by position, with its city code array. getCityName
 * ties these together: it goes from a code prefix to a province position, then through the two
 * name-based lookups to a city name. No state is kept between calls, and each method reads its
 * resources afresh from the given Context.
 */
package com.dallano.findyou.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.dallano.findyou.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterUtils {
	public static final String OTHERCOUNTRYCODE="90";

	/**
	 * Returns true only when the whole password is one or more ASCII letters or digits. So
	 * "abc123" passes, while "abc 123", "abc_1" and the empty string fail. The pattern is compiled
	 * anew on every call, and a null argument reaches Pattern.matcher, which throws
	 * NullPointerException.
	 */
	public static boolean vaildPassword(String password){
		Pattern p = Pattern.compile( "[0-9a-zA-Z]+");
		Matcher m = p.matcher(password);
		return m.matches();
	}
	/**
	 * Full-string match of ASCII digits: "2024" gives true, while "20a4" and "" give false. Unlike
	 * hasDigit, a single non-digit anywhere makes the result false.
	 */
	public static boolean hasAllDigit(String data){
		Pattern p = Pattern.compile( "[0-9]+");
		Matcher m = p.matcher(data);
		return m.matches();
	}
	/**
	 * True when at least one digit appears anywhere, so "ab3c" gives true and "abc" gives false.
	 * matches() must cover the whole input, and '.' does not cross line terminators by default. So
	 * a digit is only found in input without line breaks, and "ab\n3" gives false.
	 */
	public static boolean hasDigit(String content) {
	    boolean flag = false;
	    Pattern p = Pattern.compile(".*\\d+.*");
	    Matcher m = p.matcher(content);
	    if (m.matches()) flag = true;
	      return flag;
	}
	/**
	 * Maps a province display name to its array of city codes by comparing the name against
	 * register_province_temp position by position. Each evaluated condition reads
	 * listProvince[index++], so the first test reads position 0, the second position 1, and so on
	 * up to position 32, stopping at the first match. The branch order must stay in step with the
	 * resource order, or every later province reads the wrong array. An unmatched name returns
	 * null, and a null name throws on equals.
	 */
	public static String[] getCityArrayByProvinceName(Context context,String provinceName){
         String[] listProvince = context.getResources().getStringArray(R.array.register_province_temp);
	     int index =0;
	     String[] cityArrayNumber  = null;
		 // Example: for a name equal to listProvince[4], the first four tests fail and raise index
		 // to 4, and the fifth test reads position 4 and succeeds. If the resource held fewer than
		 // 33 entries, an unmatched name would run past its end and throw
		 // ArrayIndexOutOfBoundsException.
		 if(provinceName.equals(listProvince[index++])){//北京市
			 cityArrayNumber = context.getResources().getStringArray(R.array.beijing_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//上海市
			 cityArrayNumber = context.getResources().getStringArray(R.array.shanghai_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//天津市
			 cityArrayNumber = context.getResources().getStringArray(R.array.tianjin_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//重庆市
			 cityArrayNumber = context.getResources().getStringArray(R.array.chongqing_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//广东省
			 cityArrayNumber = context.getResources().getStringArray(R.array.guangdong_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//江苏省
			 cityArrayNumber = context.getResources().getStringArray(R.array.jiangsu_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//浙江省
			 cityArrayNumber = context.getResources().getStringArray(R.array.zhejiang_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//安徽省
			 cityArrayNumber = context.getResources().getStringArray(R.array.anhui_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//福建省
			 cityArrayNumber = context.getResources().getStringArray(R.array.fujian_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//甘肃省
			 cityArrayNumber = context.getResources().getStringArray(R.array.gansu_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//广西壮族
			 cityArrayNumber = context.getResources().getStringArray(R.array.guangxi_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//贵州省
			 cityArrayNumber = context.getResources().getStringArray(R.array.guizhou_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//海南省
			 cityArrayNumber = context.getResources().getStringArray(R.array.hainan_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//河北省
			 cityArrayNumber = context.getResources().getStringArray(R.array.hebei_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//河南省
			 cityArrayNumber = context.getResources().getStringArray(R.array.henan_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//黑龙江
			 cityArrayNumber = context.getResources().getStringArray(R.array.heilongjiang_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//湖北省
			 cityArrayNumber = context.getResources().getStringArray(R.array.hubei_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//湖南省
			 cityArrayNumber = context.getResources().getStringArray(R.array.hunan_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//吉林省
			cityArrayNumber = context.getResources().getStringArray(R.array.jilin_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//江西省
			 cityArrayNumber = context.getResources().getStringArray(R.array.jiangxi_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//辽宁省
			cityArrayNumber = context.getResources().getStringArray(R.array.liaoning_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//内蒙古
			cityArrayNumber = context.getResources().getStringArray(R.array.neimenggu_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//宁夏回族
			cityArrayNumber = context.getResources().getStringArray(R.array.ningxia_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//青海省
			cityArrayNumber = context.getResources().getStringArray(R.array.qinghai_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//山东省
			cityArrayNumber = context.getResources().getStringArray(R.array.shandong_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//山西省
			cityArrayNumber = context.getResources().getStringArray(R.array.shanxi_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//陕西省
			cityArrayNumber = context.getResources().getStringArray(R.array.shan_xi_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//四川省
			cityArrayNumber = context.getResources().getStringArray(R.array.sichuan_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//西藏
			cityArrayNumber = context.getResources().getStringArray(R.array.xizang_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//新疆
			cityArrayNumber = context.getResources().getStringArray(R.array.xinjiang_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//云南省
			cityArrayNumber = context.getResources().getStringArray(R.array.yunnan_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//香港
			cityArrayNumber = context.getResources().getStringArray(R.array.xianggang_city_temp_num);
		}else if(provinceName.equals(listProvince[index++])){//澳门
			cityArrayNumber = context.getResources().getStringArray(R.array.aomen_city_temp_num);
		}

		// null here means the name matched none of the 33 positions; getCityAdapter and
		// getCityName check for it before use.
		return cityArrayNumber;
	}
	
	/**
	 * Same position-by-position chain as getCityArrayByProvinceName, but it returns the city
	 * display names instead of codes. The two methods must keep identical branch order.
	 * getCityName pairs their results by array position, taking the name at position j as the
	 * label of the code at position j.
	 */
	public static String[] getCityArrayNameByProvinceName(Context context,String provinceName){
        String[] listProvince = context.getResources().getStringArray(R.array.register_province_temp);
	    int index =0;
	    String[] cityArray  = null;
		 if(provinceName.equals(listProvince[index++])){//北京市
			 cityArray = context.getResources().getStringArray(R.array.beijing_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//上海市
			 cityArray = context.getResources().getStringArray(R.array.shanghai_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//天津市
			 cityArray = context.getResources().getStringArray(R.array.tianjin_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//重庆市
			 cityArray = context.getResources().getStringArray(R.array.chongqing_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//广东省
			 cityArray = context.getResources().getStringArray(R.array.guangdong_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//江苏省
			 cityArray = context.getResources().getStringArray(R.array.jiangsu_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//浙江省
			 cityArray = context.getResources().getStringArray(R.array.zhejiang_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//安徽省
			 cityArray = context.getResources().getStringArray(R.array.anhui_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//福建省
			 cityArray = context.getResources().getStringArray(R.array.fujian_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//甘肃省
			 cityArray = context.getResources().getStringArray(R.array.gansu_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//广西壮族
			 cityArray = context.getResources().getStringArray(R.array.guangxi_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//贵州省
			 cityArray = context.getResources().getStringArray(R.array.guizhou_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//海南省
			 cityArray = context.getResources().getStringArray(R.array.hainan_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//河北省
			 cityArray = context.getResources().getStringArray(R.array.hebei_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//河南省
			 cityArray = context.getResources().getStringArray(R.array.henan_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//黑龙江
			 cityArray = context.getResources().getStringArray(R.array.heilongjiang_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//湖北省
			 cityArray = context.getResources().getStringArray(R.array.hubei_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//湖南省
			 cityArray = context.getResources().getStringArray(R.array.hunan_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//吉林省
			 cityArray = context.getResources().getStringArray(R.array.jilin_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//江西省
			 cityArray = context.getResources().getStringArray(R.array.jiangxi_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//辽宁省
			 cityArray = context.getResources().getStringArray(R.array.liaoning_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//内蒙古
			 cityArray = context.getResources().getStringArray(R.array.neimenggu_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//宁夏回族
			 cityArray = context.getResources().getStringArray(R.array.ningxia_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//青海省
			 cityArray = context.getResources().getStringArray(R.array.qinghai_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//山东省
			 cityArray = context.getResources().getStringArray(R.array.shandong_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//山西省
			 cityArray = context.getResources().getStringArray(R.array.shanxi_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//陕西省
			 cityArray = context.getResources().getStringArray(R.array.shan_xi_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//四川省
			 cityArray = context.getResources().getStringArray(R.array.sichuan_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//西藏
			 cityArray = context.getResources().getStringArray(R.array.xizang_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//新疆
			 cityArray = context.getResources().getStringArray(R.array.xinjiang_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//云南省
			 cityArray = context.getResources().getStringArray(R.array.yunnan_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//香港
			 cityArray = context.getResources().getStringArray(R.array.xianggang_city_temp);
		}else if(provinceName.equals(listProvince[index++])){//澳门
			 cityArray = context.getResources().getStringArray(R.array.aomen_city_temp);
		}
		// Returns null for a province name not found among the first 33 positions.
		return cityArray;
	}
	/**
	 * Builds a spinner adapter over one province's city names, using the platform's simple spinner
	 * item and drop-down layouts. For an unknown province the name lookup yields null, and the
	 * method returns null rather than an empty adapter, so callers must test the result.
	 */
	public static  ArrayAdapter getCityAdapter(Context context,String provinceName) {
		
		String[] cityName = getCityArrayNameByProvinceName(context,provinceName);
		ArrayAdapter adapter=null;
		if(cityName!=null){
			adapter = new ArrayAdapter(context,android.R.layout.simple_spinner_item, cityName);
                    adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		}
		
		return adapter;
	}

	/**
	 * 根据省份名称 加载城市名称
	 */
	public static  ArrayAdapter getCityAdapterTwo(Context context,String provinceName) {

		// Unlike getCityAdapter, the list here always gets a leading R.string.bu_xian entry. The
		// province is also matched by fixed positions 0 to 33 rather than a running counter.
		List<String> mCityList = new ArrayList<String>();
		mCityList.clear();

		String[] cityName = null;
		String[] stringArray = context.getResources().getStringArray(R.array.register_province_temp);
		// Positions 0 to 3 and position 33 map to an empty city array, so for those provinces the
		// adapter holds only the bu_xian entry. Each position from 4 to 32 loads the same city
		// name array that getCityArrayNameByProvinceName uses for that position.
		if(provinceName.equals(stringArray[0])){//北京市
			cityName = new String[] {};
		}else if(provinceName.equals(stringArray[1])) {//上海市
			cityName = new String[] {};
		}else if(provinceName.equals(stringArray[2])) {//天津市
			cityName = new String[] {};
		}else if(provinceName.equals(stringArray[3])) {//重庆市
			cityName = new String[] {};
		}else if(provinceName.equals(stringArray[4])) {//广东省
			cityName = context.getResources().getStringArray(R.array.guangdong_city_temp);
		}else if(provinceName.equals(stringArray[5])) {//江苏省
			cityName = context.getResources().getStringArray(R.array.jiangsu_city_temp);
		}else if(provinceName.equals(stringArray[6])) {//浙江省
			cityName = context.getResources().getStringArray(R.array.zhejiang_city_temp);
		}else if(provinceName.equals(stringArray[7])) {//安徽省
			cityName = context.getResources().getStringArray(R.array.anhui_city_temp);
		}else if(provinceName.equals(stringArray[8])) {//福建省
			cityName = context.getResources().getStringArray(R.array.fujian_city_temp);
		}else if(provinceName.equals(stringArray[9])) {//甘肃省
			cityName = context.getResources().getStringArray(R.array.gansu_city_temp);
		}else if(provinceName.equals(stringArray[10])) {//广西壮族
			cityName = context.getResources().getStringArray(R.array.guangxi_city_temp);
		}else if(provinceName.equals(stringArray[11])) {//贵州省
			cityName = context.getResources().getStringArray(R.array.guizhou_city_temp);
		}else if(provinceName.equals(stringArray[12])) {//海南省
			cityName = context.getResources().getStringArray(R.array.hainan_city_temp);
		}else if(provinceName.equals(stringArray[13])) {//河北省
			cityName = context.getResources().getStringArray(R.array.hebei_city_temp);
		}else if(provinceName.equals(stringArray[14])) {//河南省
			cityName = context.getResources().getStringArray(R.array.henan_city_temp);
		}else if(provinceName.equals(stringArray[15])) {//黑龙江
			cityName = context.getResources().getStringArray(R.array.heilongjiang_city_temp);
		}else if(provinceName.equals(stringArray[16])) {//湖北省
			cityName = context.getResources().getStringArray(R.array.hubei_city_temp);
		}else if(provinceName.equals(stringArray[17])) {//湖南省
			cityName = context.getResources().getStringArray(R.array.hunan_city_temp);
		}else if(provinceName.equals(stringArray[18])) {//吉林省
			cityName = context.getResources().getStringArray(R.array.jilin_city_temp);
		}else if(provinceName.equals(stringArray[19])) {//江西省
			cityName = context.getResources().getStringArray(R.array.jiangxi_city_temp);
		}else if(provinceName.equals(stringArray[20])) {//辽宁省
			cityName = context.getResources().getStringArray(R.array.liaoning_city_temp);
		}else if(provinceName.equals(stringArray[21])) {//内蒙古
			cityName = context.getResources().getStringArray(R.array.neimenggu_city_temp);
		}else if(provinceName.equals(stringArray[22])) {//宁夏回族
			cityName = context.getResources().getStringArray(R.array.ningxia_city_temp);
		}else if(provinceName.equals(stringArray[23])) {//青海省
			cityName = context.getResources().getStringArray(R.array.qinghai_city_temp);
		}else if(provinceName.equals(stringArray[24])) {//山东省
			cityName = context.getResources().getStringArray(R.array.shandong_city_temp);
		}else if(provinceName.equals(stringArray[25])) {//山西省
			cityName = context.getResources().getStringArray(R.array.shanxi_city_temp);
		}else if(provinceName.equals(stringArray[26])) {//陕西省
			cityName = context.getResources().getStringArray(R.array.shan_xi_city_temp);
		}else if(provinceName.equals(stringArray[27])) {//四川省
			cityName = context.getResources().getStringArray(R.array.sichuan_city_temp);
		}else if(provinceName.equals(stringArray[28])) {//西藏
			cityName = context.getResources().getStringArray(R.array.xizang_city_temp);
		}else if(provinceName.equals(stringArray[29])) {//新疆
			cityName = context.getResources().getStringArray(R.array.xinjiang_city_temp);
		}else if(provinceName.equals(stringArray[30])) {//云南省
			cityName = context.getResources().getStringArray(R.array.yunnan_city_temp);
		}else if(provinceName.equals(stringArray[31])) {//香港
			cityName = context.getResources().getStringArray(R.array.xianggang_city_temp);
		}else if(provinceName.equals(stringArray[32])) {//澳门
			cityName = context.getResources().getStringArray(R.array.aomen_city_temp);
		}else if(provinceName.equals(stringArray[33])){//台湾
			cityName = new String[] {};
		}else if(context.getText(R.string.other_country).equals(provinceName)){
			cityName = new String[] {};
		}else{
			cityName = context.getResources().getStringArray(R.array.beijing_city_temp);
		}
		ArrayAdapter adapter=null;
		if(cityName!=null){
			// Arrays.asList only wraps the array; addAll then copies its items into mCityList
			// after the bu_xian entry at index 0. For a province whose city array is [A, B], the
			// adapter's list becomes [bu_xian text, A, B]. Spinner position 0 is therefore the
			// extra entry, and position k maps to cityName[k-1].
			List<String> mList = Arrays.asList(cityName);
			mCityList.add(0,context.getResources().getString(R.string.bu_xian));
			mCityList.addAll(mList);
			adapter = new ArrayAdapter(context,android.R.layout.simple_spinner_item, mCityList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		}

		return adapter;
	}
	/**
	 * 获取到省份的名称
	 * 
	 * @param context
	 * @param number
	 * @return 
	 */
	public static String getProvineceNameByNumber(Context context, String number,int index) {
		String needNumber = "不限";
		// The two resources are parallel: the code at position i in register_province_temp_num
		// belongs to the name at position i in register_province_temp.
		String[] comm_result = context.getResources().getStringArray(R.array.register_province_temp);
		String[] provineceArray=context.getResources().getStringArray(R.array.register_province_temp_num);
		// Linear scan for an exact, whole-string match of the code; the first match wins and ends
		// the loop. If nothing matches, or the code array is empty, the result stays "不限". A null
		// number throws on equals as soon as the array has an entry.
		for(int i=0;i<provineceArray.length;i++){
			if (number.equals(provineceArray[i])) {
				needNumber = comm_result[i];
				break;
			}else{
				needNumber="不限";
			}
		}
		return needNumber;
	}
	/**
	 * 获取城市的名称
	 * 
	 * @param context
	 * @param number
	 * @return
	 */
	public static String getCityName(Context context, String number) {
		// Default result when the code is empty, shorter than two characters, non-numeric, or its
		// prefix matches no province.
		String destination = context.getString(R.string.location_noknow);
		if (!TextUtils.isEmpty(number)&&number.length()>=2&&IdCheckUtil.isNumeric(number)) {
			// The first two characters select the province, so a code shorter than two
			// characters gives location_noknow.
			String fristFlag = number.substring(0, 2);
            String[]listProvince = context.getResources().getStringArray(R.array.register_province_temp);
			String[] listProvines = context.getResources().getStringArray(
					R.array.register_province_temp_num);
			// Finds the province whose code equals the two-character prefix. Its position i then
			// selects the province name, and that name drives both name-based lookups, so all
			// three province-level resources must share the same order.
			for (int i = 0; i < listProvines.length; i++) {
				if (fristFlag.equals(listProvines[i])) {
					String needNumber = "";
					String[] cityArrayNumber = RegisterUtils.getCityArrayByProvinceName(context, listProvince[i]);
					String[] cityArrayName = RegisterUtils.getCityArrayNameByProvinceName(context, listProvince[i]);
					if(cityArrayName != null&&cityArrayNumber!=null) {
						// The whole number, not only its tail, is compared with each city code,
						// and the matching position j selects the name from the parallel name
						// array. Example: if the province's code array were [c0, c1, c2] and
						// number equals c1, the result ends with cityArrayName[1].
						for(int j=0;j<cityArrayNumber.length;j++){
							if (number.equals(cityArrayNumber[j])) {
								needNumber = cityArrayName[j];
								break;
							}
						}
					}
					// Returns as soon as the first province matches, even if no city matched. In
					// that case needNumber is still empty, so the result is the province name
					// followed by a single space.
					return listProvince[i] + " "+ needNumber;
				}
			}
		}

		return destination;
	}
	/**
	 * Turns an education code into its label: "1" to "5" each map to their own label, and any
	 * other input, including "6" and null, gives "博士后". Because the literal is the receiver of
	 * equals, a null number does not throw.
	 */
	public static String selectNumberToEducation(String number){
		String databaseEduation="";
		if ("1".equals(number)) {
			databaseEduation = "不限";
		} else if ("2".equals(number)) {
			databaseEduation = "专科以上";
		} else if ("3".equals(number)) {
			databaseEduation = "本科以上";
		} else if ("4".equals(number)) {
			databaseEduation = "硕士以上";
		} else if ("5".equals(number)) {
			databaseEduation = "博士以上";
		} else {
			databaseEduation = "博士后";
		}
		return databaseEduation;
	}
	/**
	 * Inverse of selectNumberToEducation for the same six labels: "3" gives "本科以上" and maps back
	 * to "3". Any unknown label, including null, maps to "6", so a code such as "9" comes back as
	 * "6" after a round trip.
	 */
	public static String selectEducation(String number) {
		String databaseEduation = "";
		if ("不限".equals(number)) {
			databaseEduation = "1";
		} else if ("专科以上".equals(number)) {
			databaseEduation = "2";
		} else if ("本科以上".equals(number)) {
			databaseEduation = "3";
		} else if ("硕士以上".equals(number)) {
			databaseEduation = "4";
		} else if ("博士以上".equals(number)) {
			databaseEduation = "5";
		} else {
			databaseEduation = "6";
		}
		return databaseEduation;
	}
	/**
	 * Same code scheme as selectEducation, but for the registration labels, which drop the 以上
	 * suffix and use 专科以下 for code "1". Unknown or null input gives "6".
	 */
	public static String selectRegisterEducation(String number) {
		String databaseEduation = "";
		if ("专科以下".equals(number)) {
			databaseEduation = "1";
		} else if ("专科".equals(number)) {
			databaseEduation = "2";
		} else if ("本科".equals(number)) {
			databaseEduation = "3";
		} else if ("硕士".equals(number)) {
			databaseEduation = "4";
		} else if ("博士".equals(number)) {
			databaseEduation = "5";
		} else {
			databaseEduation = "6";
		}
		return databaseEduation;
	}

	/**
	 * Maps a salary label to a code from "0" (暂时保密) through "14" (5万-10万), in the order the labels
	 * are tested. Any other label, including null, gives "15". For example, "2000左右" returns "3".
	 * Labels must match character for character, since the comparison is String.equals.
	 */
	public static String selectSalary(String number) {
		String databaseSalary = "";
		if ("暂时保密".equals(number)) {
			databaseSalary = "0";
		} else if ("1000以下".equals(number)) {
			databaseSalary = "1";
		} else if ("1000左右".equals(number)) {
			databaseSalary = "2";
		} else if ("2000左右".equals(number)) {
			databaseSalary = "3";
		} else if ("3000左右".equals(number)) {
			databaseSalary = "4";
		} else if ("4000左右".equals(number)) {
			databaseSalary = "5";
		} else if ("5000左右".equals(number)) {
			databaseSalary = "6";
		} else if ("6000左右".equals(number)) {
			databaseSalary = "7";
		} else if ("7000左右".equals(number)) {
			databaseSalary = "8";
		} else if ("8000左右".equals(number)) {
			databaseSalary = "9";
		} else if ("9000左右".equals(number)) {
			databaseSalary = "10";
		} else if ("1万-2万".equals(number)) {
			databaseSalary = "11";
		} else if ("2万-3万".equals(number)) {
			databaseSalary = "12";
		} else if ("3万-5万".equals(number)) {
			databaseSalary = "13";
		} else if ("5万-10万".equals(number)) {
			databaseSalary = "14";
		} else {
			databaseSalary = "15";
		}
		return databaseSalary;
	}
}
