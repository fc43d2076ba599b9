/*
 * Checkout screen driven by a request/response chain. onCreate validates the intent extras, fills
 * in the order views, and asks for pay ways. payWayHandler fills payWays and enables the button.
 * submitOrder posts through submitHandler, which records the order and starts the web-pay screen.
 * onActivityResult maps its outcome. payWays, selected, outTradeNo and resultSent are shared by
 * the handlers, the adapter and the exit paths. Every exit path goes through sendResult, so YdPay
 * receives at most one result per checkout.
 */
package com.bravitor.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收银台：YdPay.pay 打开，展示订单和金额（元），向支付服务取可用的支付方式，
 * 提交所选方式的订单后打开 YdWebPayActivity 完成支付，并把结果交给 YdPay.onPayResult。
 *
 * 支付服务的应答（与 pay/query 相同，字段在顶层）：
 * getAllPayWay.do → {"statusCode":200,"payWays":[{"payWay":"Z"},...]}；
 * submitOrder.do  → {"statusCode":200,"outTradeNo":"...","payUrl":"..."}；失败时 statusInfo 为说明。
 */
public class YdCheckoutActivity extends Activity {
    private static final String TAG = "YdCheckoutActivity";
    /**
     * Only results returned for this request code are handled in onActivityResult.
     */
    private static final int REQUEST_WEB_PAY = 100;

    private String userId;
    private String orderId;
    private String orderName;
    private String productNo;
    /**
     * Amount in fen (hundredths of a yuan). A missing extra gives 0, which onCreate rejects; 600
     * displays as "6.00" followed by the currency unit.
     */
    private int price;
    private String userpara;

    private ListView payList;
    private Button payButton;
    /**
     * Pay-way codes in the order the server lists them; the adapter and submitOrder both index
     * into this list with selected.
     */
    private final List<String> payWays = new ArrayList<String>();
    /**
     * Index of the chosen row; reset to 0 after each successful load and set by row clicks.
     */
    private int selected = 0;
    /**
     * Empty until a submit response supplies a trade number, so a cancel before submitting reports
     * "" here.
     */
    private String outTradeNo = "";
    /**
     * Set by the first sendResult so later exit paths cannot report a second result.
     */
    private boolean resultSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before the first ResUtils name lookup in this activity.
        ResUtils.setPkgName(this, getPackageName());
        setContentView(ResUtils.getLayout("yd_pay"));

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        orderId = intent.getStringExtra("orderId");
        orderName = intent.getStringExtra("orderName");
        productNo = intent.getStringExtra("productNo");
        price = intent.getIntExtra("price", 0);
        userpara = intent.getStringExtra("userpara");
        // A missing userpara becomes "", so submitOrder always sends a non-null value.
        if (userpara == null) {
            userpara = "";
        }
        // All four strings must be non-empty and the price positive. The explicit return is needed
        // because failAndFinish only schedules finishing, and without it the views below would be
        // bound for a rejected order.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderName) || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(productNo) || price <= 0) {
            failAndFinish(getString(ResUtils.getString("ydpay_launch_checkout_failure_param_notice")));
            return;
        }

        ((TextView) findViewById(ResUtils.getId("activity_user_order_info_name"))).setText(orderName);
        // 金额以分传入，按元显示
        ((TextView) findViewById(ResUtils.getId("activity_user_order_info_price"))).setText(
                String.format(Locale.CHINA, "%.2f", price / 100.0) + getString(ResUtils.getString("ydpay_rmb_unit")));
        ((TextView) findViewById(ResUtils.getId("activity_user_order_info_notice"))).setText(
                getString(ResUtils.getString("ydpay_text_checkout_order_notice_1")) + orderId
                        + getString(ResUtils.getString("ydpay_text_checkout_order_notice_2")));

        payList = (ListView) findViewById(ResUtils.getId("pay_list"));
        payList.setAdapter(payWayAdapter);
        // Tapping a row stores its index and redraws the list, so only that row's checkbox shows
        // as checked.
        payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                payWayAdapter.notifyDataSetChanged();
            }
        });

        payButton = (Button) findViewById(ResUtils.getId("pay_button"));
        // Stays disabled until a non-empty pay-way list arrives, so submitOrder never runs against
        // an empty list.
        payButton.setEnabled(false);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
        findViewById(ResUtils.getId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndFinish();
            }
        });

        ToastUtils.showShort(this, getString(ResUtils.getString("ydpay_checkout_launching_notice")));
        try {
            // An exception thrown while starting the request ends the checkout as a failure at
            // once.
            YdPayHttpUsage.getAllPayWay(YdPay.APPID, productNo, price, YdPay.DEVELOPER_KEY, payWayHandler);
        } catch (Exception e) {
            Log.e(TAG, "getAllPayWay error: " + e);
            failAndFinish(getString(ResUtils.getString("ydpay_launch_checkout_failure_notice")));
        }
    }

    /**
     * Bound to the main looper, so these callbacks run on the UI thread and can touch views
     * directly.
     */
    private final HttpResponseHandler payWayHandler = new HttpResponseHandler(Looper.getMainLooper()) {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            Log.e(TAG, "getAllPayWay response: " + response);
            // If the user already closed the checkout, the late response is dropped; this skips
            // the toast and view updates that sendResult's guard alone would not prevent.
            if (isFinishing()) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(response);
                // A missing statusCode throws and falls to the generic failure below; a non-200
                // code shows statusInfo, or the generic text when statusInfo is absent.
                if (obj.getInt("statusCode") != 200) {
                    failAndFinish(obj.optString("statusInfo",
                            getString(ResUtils.getString("ydpay_launch_checkout_failure_notice"))));
                    return;
                }
                // One malformed entry, or a missing payWays array, throws and fails the whole
                // checkout.
                JSONArray ways = obj.getJSONArray("payWays");
                payWays.clear();
                for (int i = 0; i < ways.length(); i++) {
                    payWays.add(ways.getJSONObject(i).getString("payWay"));
                }
                if (payWays.isEmpty()) {
                    failAndFinish(getString(ResUtils.getString("ydpay_launch_checkout_failure_notice")));
                    return;
                }
                // Each new list starts with its first pay way selected.
                selected = 0;
                payWayAdapter.notifyDataSetChanged();
                payButton.setEnabled(true);
            } catch (Exception e) {
                Log.e(TAG, "getAllPayWay parse error: " + e);
                failAndFinish(getString(ResUtils.getString("ydpay_launch_checkout_failure_notice")));
            }
        }

        @Override
        public void onFailure(int code) {
            Log.e(TAG, "getAllPayWay onFailure errorCode: " + code);
            if (isFinishing()) {
                return;
            }
            failAndFinish(getString(ResUtils.getString("ydpay_launch_checkout_failure_notice")));
        }
    };

    private void submitOrder() {
        // Guards the index into payWays.
        if (selected < 0 || selected >= payWays.size()) {
            return;
        }
        // Disabled while the request is in flight to block double submission; the failure paths
        // re-enable it.
        payButton.setEnabled(false);
        try {
            // The price is sent as its decimal fen string, e.g. 600 becomes "600".
            YdPayHttpUsage.submitOrder(YdPay.APPID, YdPay.DEVELOPER_KEY, orderId, userId, productNo, orderName,
                    String.valueOf(price), payWays.get(selected), userpara, submitHandler);
        } catch (Exception e) {
            Log.e(TAG, "submitOrder error: " + e);
            payButton.setEnabled(true);
            ToastUtils.showShort(this, getString(ResUtils.getString("ydpay_goto_pay_failure_notice")));
        }
    }

    private final HttpResponseHandler submitHandler = new HttpResponseHandler(Looper.getMainLooper()) {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            Log.e(TAG, "submitOrder response: " + response);
            if (isFinishing()) {
                return;
            }
            // Default message, replaced by statusInfo when the server answers without success.
            String failure = getString(ResUtils.getString("ydpay_goto_pay_failure_notice"));
            try {
                JSONObject obj = new JSONObject(response);
                String url = obj.optString("payUrl");
                // Success needs both statusCode 200 and a non-empty payUrl; a 200 without a payUrl
                // counts as a failure.
                if (obj.getInt("statusCode") == 200 && !TextUtils.isEmpty(url)) {
                    String payWay = payWays.get(selected);
                    // Kept so the final result JSON carries the trade number.
                    outTradeNo = obj.optString("outTradeNo");
                    if (!TextUtils.isEmpty(outTradeNo)) {
                        // 记下已提交的订单，YdPay.queryPayResult 之后按交易号查询结果
                        JSONObject order = new JSONObject();
                        order.put("orderId", orderId);
                        order.put("productNo", productNo);
                        // amount is in fen and time is milliseconds since the epoch.
                        order.put("amount", price);
                        order.put("payWay", payWay);
                        order.put("time", System.currentTimeMillis());
                        PreferenceUtils.setPrefJsonNoWriteOver("pay_order", outTradeNo, order);
                    }
                    Intent intent = new Intent(YdCheckoutActivity.this, YdWebPayActivity.class);
                    intent.putExtra("action", "pay");
                    intent.putExtra("payWay", payWay);
                    intent.putExtra("url", url);
                    startActivityForResult(intent, REQUEST_WEB_PAY);
                    // Returning here leaves the button disabled while the web-pay screen is open.
                    return;
                }
                failure = obj.optString("statusInfo", failure);
            } catch (Exception e) {
                Log.e(TAG, "submitOrder parse error: " + e);
            }
            // Re-enabled so the user can retry with the same or another pay way.
            payButton.setEnabled(true);
            ToastUtils.showShort(YdCheckoutActivity.this, failure);
        }

        @Override
        public void onFailure(int code) {
            Log.e(TAG, "submitOrder onFailure errorCode: " + code);
            if (isFinishing()) {
                return;
            }
            payButton.setEnabled(true);
            ToastUtils.showShort(YdCheckoutActivity.this, getString(ResUtils.getString("ydpay_goto_pay_failure_notice")));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_WEB_PAY) {
            return;
        }
        // Each web-pay outcome is passed on with the same code and a localized message, and the
        // checkout then closes whatever the outcome, so a failed payment is not retried here.
        if (resultCode == YdWebPayActivity.RESULT_PAY_FINISH) {
            sendResult(YdWebPayActivity.RESULT_PAY_FINISH, getString(ResUtils.getString("ydpay_action_pay_succ")));
        } else if (resultCode == YdWebPayActivity.RESULT_PAY_FAIL) {
            sendResult(YdWebPayActivity.RESULT_PAY_FAIL, getString(ResUtils.getString("ydpay_goto_pay_failure_notice")));
        } else {
            // 返回键（RESULT_PAY_CANCEL）或关闭按钮（未设结果）都算取消
            sendResult(YdWebPayActivity.RESULT_PAY_CANCEL, getString(ResUtils.getString("ydpay_action_pay_cancel")));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is treated exactly like the close button.
        cancelAndFinish();
    }

    private void cancelAndFinish() {
        sendResult(YdWebPayActivity.RESULT_PAY_CANCEL, getString(ResUtils.getString("ydpay_action_pay_cancel")));
        finish();
    }

    private void failAndFinish(String msg) {
        // Toast first, then the failure result, then close.
        ToastUtils.showShort(this, msg);
        sendResult(YdWebPayActivity.RESULT_PAY_FAIL, msg);
        finish();
    }

    /** 每次收银只回调一次结果。 */
    private void sendResult(int code, String msg) {
        // A later exit path, such as a back press after an error, returns here without notifying
        // YdPay.
        if (resultSent) {
            return;
        }
        resultSent = true;
        // Result shape: {"code":…,"msg":…,"orderId":…,"outTradeNo":…}, with outTradeNo "" if no
        // order was submitted.
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("msg", msg);
            ret.put("orderId", orderId);
            ret.put("outTradeNo", outTradeNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        YdPay.getInstance().onPayResult(code, ret.toString());
    }

    /**
     * Reads payWays and selected directly, so every change to either must be followed by
     * notifyDataSetChanged.
     */
    private final BaseAdapter payWayAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return payWays.size();
        }

        @Override
        public Object getItem(int position) {
            return payWays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses recycled rows and inflates a row only when none is offered.
            if (view == null) {
                view = getLayoutInflater().inflate(ResUtils.getLayout("ydpay_item_checkout_channel"), parent, false);
            }
            String payWay = payWays.get(position);
            ImageView icon = (ImageView) view.findViewById(ResUtils.getId("activity_user_order_info_channel_item_icon"));
            TextView name = (TextView) view.findViewById(ResUtils.getId("activity_user_order_info_channel_item_name"));
            CheckBox checkBox = (CheckBox) view.findViewById(ResUtils.getId("right_checkbox"));
            icon.setImageResource(ResUtils.getDrawable(payWayIcon(payWay)));
            name.setText(payWayName(payWay));
            // The single-choice look comes from redrawing every row against selected.
            checkBox.setChecked(position == selected);
            return view;
        }
    };

    /** 支付方式代码：Z 支付宝，W 微信，B 银联，Q QQ 钱包（与 YdWebPayActivity 中的判断一致）。 */
    private static String payWayIcon(String payWay) {
        // Codes match case-insensitively; any other code gets the generic icon.
        if ("Z".equalsIgnoreCase(payWay)) {
            return "ydpay_alipay";
        } else if ("W".equalsIgnoreCase(payWay)) {
            return "ydpay_wechatpay";
        } else if ("B".equalsIgnoreCase(payWay)) {
            return "ydpay_bankpay";
        } else if ("Q".equalsIgnoreCase(payWay)) {
            return "ydpay_qqpay";
        }
        return "ydpay_app";
    }

    /**
     * Unknown codes are shown as the raw code text.
     */
    private String payWayName(String payWay) {
        if ("Z".equalsIgnoreCase(payWay)) {
            return getString(ResUtils.getString("ydpay_sdk_checkout_activity_zhifubao"));
        } else if ("W".equalsIgnoreCase(payWay)) {
            return getString(ResUtils.getString("ydpay_sdk_checkout_activity_weixin"));
        } else if ("B".equalsIgnoreCase(payWay)) {
            return getString(ResUtils.getString("ydpay_sdk_checkout_activity_yinlian"));
        } else if ("Q".equalsIgnoreCase(payWay)) {
            return getString(ResUtils.getString("ydpay_sdk_checkout_activity_qqphone"));
        }
        return payWay;
    }
}
