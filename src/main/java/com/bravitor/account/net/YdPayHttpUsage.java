/*
 * Builds signed form bodies for channel lookup, role events, device activation, pay-way listing,
 * order submission and order queries, then passes each to HttpResponse.sendHttpRequest with the
 * caller's HttpResponseHandler. The ext value and the channel come from the YdPay singleton at
 * call time. Signatures come from SignUtils in three forms: getSign16 over
 * PackageUtils.mapToString of the parameters, getSign over appID, json and ext, and getSign over a
 * joined string for the order query. Each signature is computed over raw values, and URL encoding
 * is applied only to what is sent.
 */
package com.bravitor.account.net;

import android.util.Log;

import com.bravitor.account.activity.YdPay;
import com.bravitor.account.util.PackageUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class YdPayHttpUsage {

	/**
	 * 获取渠道ID
	 * @param appId
	 * @param openKey
	 * @param listener
	 */
	public static void getChannelId(String appId, String openKey, HttpResponseHandler listener){
		HashMap params = new HashMap();
		params.put("appID", appId);
		params.put("ext", YdPay.getInstance().getExtInfo());

		// The one-argument URLEncoder.encode uses the platform default charset. ext goes into the
		// body unencoded, exactly as it was signed.
		String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), openKey));
		HttpResponse.sendHttpRequest("https://user.game-portal.example/api/v3/device/media/channel", PackageUtils.mapToString(params) + "&sign="+sign, listener);
	}


	/**
	 * <li>游戏业务统计日志接口</li>
	 * <li>上报以下type，其他type不上报：</li>
	 * <li>进入游戏(enterServer)</li>
	 * <li>创角(createRole)</li>
	 * <li>等级变化(levelUp)</li>
	 *
	 * @param appId
	 * @param openKey
	 * @param uid   用户ID
	 * @param userInfo  游戏内的用户信息
	 * 
	 * 
	 */

	public static void onEventCreateRole(String appId, String openKey, String uid, String userInfo, HttpResponseHandler listener){
		try {
			JSONObject contentObj = new JSONObject(userInfo);
			int actionType = 0;
			// type is mapped to actionType: createRole 1, enterServer 0, levelUp 2. Any other type
			// returns with no request and no listener call.
			String type = contentObj.getString("type");
			if (type.equals("createRole")) {
				actionType = 1;
			}else if (type.equals("enterServer")){
				actionType = 0;
			}else if (type.equals("levelUp")){
				actionType = 2;
			}else{
				return;
			}

			// "男" gives 1, "女" gives 2, and any other text gives 0.
			String gendertype = contentObj.getString("gender");
			int gender = 0;
			if (gendertype.equals("男")) {
				gender = 1;
			}else if (gendertype.equals("女")){
				gender = 2;
			}

			HashMap params = new HashMap();
			params.put("actionType", actionType); //行为类型，创角：1， 进入游戏:0 ， levelUp: 2
			params.put("appID", appId);
			params.put("openId", uid); //用户ID
			params.put("uid", uid);
			// zoneid, zonename, roleid, rolename, rolelevel, vip, gender and type are required. A
			// missing key throws JSONException, which the catch block only logs, so nothing is
			// sent and the listener is never called.
			params.put("zoneId", contentObj.getInt("zoneid"));//游戏服区服ID
			params.put("zoneName", contentObj.getString("zonename"));//游戏服区服名字
			params.put("roleId", contentObj.getString("roleid")); //游戏角色ID
			params.put("roleName", contentObj.getString("rolename"));//游戏角色名字
			params.put("roleLevel", contentObj.getInt("rolelevel"));//游戏角色等级
			params.put("vipLevel", contentObj.getInt("vip"));//游戏角色VIP等级
			params.put("gender", gender);//游戏角色性别，男 ：1 ，女：2

			//选填
			if (contentObj.has("rolecreatetime")){
				params.put("createRoleTimestamp", contentObj.getLong("rolecreatetime"));//角色创建时间，时间戳
			}else{
				if (actionType == 1){
					params.put("createRoleTimestamp", System.currentTimeMillis());
				}
			}

			params.put("channelId", YdPay.getInstance().getChannelInfo());//渠道ID
			params.put("ext", YdPay.getInstance().getExtInfo());

			// Signed before zoneName and roleName are encoded, so the signature covers the raw
			// names while the body carries their encoded forms.
			String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), openKey));

			// put replaces the existing keys, so each name appears once, in encoded form.
			params.put("zoneName",  URLEncoder.encode(params.get("zoneName").toString(),"UTF-8"));
			params.put("roleName",  URLEncoder.encode(params.get("roleName").toString(),"UTF-8"));


			Log.e("hz", "CREATE_ROLE:"+PackageUtils.mapToString(params));
			HttpResponse.sendHttpRequest("https://user.game-portal.example/api/v3/device/log/role", PackageUtils.mapToString(params) + "&sign="+sign, listener);
		} catch (Exception e) {
			Log.e("hz", "createRole error!");

		}
	}

	/**
	 * 初始化SDK
	 * @param appId
	 * @param openKey
	 * @param listener
	 * @throws Exception
	 */
	public static void initSDK(String appId, String openKey, HttpResponseHandler listener) throws Exception {
		HashMap params = new HashMap();

		// The body's json is always the empty object, and the same "{}" is passed to getSign, so
		// the signed and sent json match once the sent copy is decoded.
		String jsonStr = "{}";

        Log.e("hz","ext:  " + YdPay.getInstance().getExtInfo());
		params.put("appID", appId);
		params.put("ext", URLEncoder.encode(YdPay.getInstance().getExtInfo(),"UTF-8"));
		params.put("json", URLEncoder.encode(jsonStr, "UTF-8"));
		params.put("sign", URLEncoder.encode(SignUtils.getSign(appId, jsonStr, YdPay.getInstance().getExtInfo(), openKey),"UTF-8"));

		HttpResponse.sendHttpRequest("https://user.game-portal.example/usr/deviceActive.do", toParamsString(params), listener);
	}

	/**
	 * 获取支付方式
	 * @param appId
	 * @param productNo
	 * @param price
	 * @param openKey
	 * @param listener
	 * @throws Exception
	 */
	public static void getAllPayWay(String appId, String productNo, int price, String openKey, HttpResponseHandler listener) throws Exception {

		HashMap params = new HashMap();

		// price is stored as a JSON number under amount, while submitOrder sends amount as a
		// string.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("productNo", productNo);		   //产品id
		jsonObject.put("amount", price);


		params.put("appID", appId);
		params.put("json", URLEncoder.encode(jsonObject.toString(),"UTF-8"));
		params.put("ext", URLEncoder.encode(YdPay.getInstance().getExtInfo(),"UTF-8"));
		params.put("sign", URLEncoder.encode(SignUtils.getSign(appId, jsonObject.toString(), YdPay.getInstance().getExtInfo(),  openKey),"UTF-8"));

		HttpResponse.sendHttpRequest("https://pay.game-portal.example/pay/getAllPayWay.do", toParamsString(params), listener);
	}


	/**
	 * 提交订单(需要携带 payWay 参数)
	 * @param appId
	 * @param openKey
	 * @param orderNo
	 * @param userName
	 * @param productNo
	 * @param productName
	 * @param amount
	 * @param payWay
	 * @param userpara
	 * @param listener
	 * @throws Exception
	 */
	public static void submitOrder(String appId, String openKey, String orderNo, String userName, String productNo, String productName, String amount, String payWay, String userpara,
								   HttpResponseHandler listener) throws Exception {
		HashMap params = new HashMap();

		JSONObject jsonObj = new JSONObject();
		jsonObj.put("orderNo", orderNo);		   //订单
		jsonObj.put("userName", userName);         //用户名
		jsonObj.put("productNo", productNo);       //产品ID
		jsonObj.put("productName", productName);   //产品名
		jsonObj.put("amount", amount);             //订单金额
		jsonObj.put("payWay", payWay);			   //支付方式
		jsonObj.put("userpara", userpara);
		// The return page is fixed here and is included in the signed json.
		jsonObj.put("returnurl", "https://pay-finish.example");	//充值完成的跳转页面

		String jsonStr = jsonObj.toString();

		params.put("appID", appId);
		params.put("json", URLEncoder.encode(jsonStr, "UTF-8"));
		params.put("ext", URLEncoder.encode(YdPay.getInstance().getExtInfo(),"UTF-8"));
		params.put("sign", URLEncoder.encode(SignUtils.getSign(appId, jsonStr, YdPay.getInstance().getExtInfo(), openKey), "UTF-8"));

		HttpResponse.sendHttpRequest("https://pay.game-portal.example/pay/submitOrder.do", toParamsString(params), listener);

	}

	/**
	 * 查询订单结果
	 * @param appId
	 * @param openKey
	 * @param orderNo
	 * @param listener
	 */
	public static void orderResultQuery(String appId, String openKey, String orderNo, HttpResponseHandler listener) throws Exception {
		HashMap params = new HashMap();

		// The same nonce goes both into the signed string appID&orderNo&nonce and into the body,
		// so the two must stay in step.
		String nonceStr = getRandomNumber();
		String tempStr = appId + "&" + orderNo + "&" + nonceStr;
		params.put("appID", appId);
		params.put("orders", orderNo);
		params.put("nonceStr", nonceStr);
		params.put("sign", URLEncoder.encode(SignUtils.getSign(tempStr, openKey),"UTF-8"));
		HttpResponse.sendHttpRequest("https://pay.game-portal.example/pay/query", toParamsString(params), listener);
	}



	/**
	 * Same joining as LoginServiceProxy.toParamsString: HashMap order, the last "&" removed, and
	 * an exception on an empty map.
	 */
	public static String toParamsString(HashMap param){
		StringBuffer sb = new StringBuffer();

		Set<String> keys = param.keySet();
		for (String s : keys) {
			sb.append(s + "=" + param.get(s));
			sb.append("&");
		}
		return sb.toString().substring(0, sb.length() - 1);
	}




	/**
	 * （生成随机数）5位随机数加当前日期
	 */
	public static String getRandomNumber() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		String sdftime = sdf.format(date);
		Random random = new Random();
		// nextDouble lies in [0, 1), so times 90000 and cast gives 0 to 89999, and adding 10000
		// gives 10000 to 99999, always five digits. With the eight-digit yyyyMMdd date after it,
		// the result is thirteen characters.
		int rannum = (int) (random.nextDouble() * (99999 - 10000 + 1)) + 10000;// 获取5位随机数
		String demo = rannum + sdftime;
		return demo;
	}




}
