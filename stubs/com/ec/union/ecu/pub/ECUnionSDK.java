// Stand-in for the union SDK: sign-in, payment, missing orders, quit dialog, reports and the
// activity's lifecycle. No server is reached; every call is written as one log line under the tag
// "ECUnionSDK". Payment answers unpaid unless a test's own call sets the next answer.
package com.ec.union.ecu.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.ec.union.ecu.spg.intface.IECELoginResultListener;
import com.ec.union.ecu.spg.intface.IECEPayResultListener;
import com.ec.union.ecu.spg.intface.IECQuitResultListener;
import com.ec.union.ecu.spg.intface.IMissingRewardResultListener;
import com.ec.union.ecu.spg.model.PayInfo;
import com.ec.union.ecu.spg.model.PaymentResultInfo;
import com.ec.union.ecu.spg.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ECUnionSDK {
    private static final String TAG = "ECUnionSDK";
    private static boolean nextPayPaid = false;
    private static boolean nextPayCancelled = false;
    private static final List<String> missingOrders = new ArrayList<String>();

    /** For tests only: the next pay is answered as paid. */
    public static void setNextPayPaid() {
        nextPayPaid = true;
    }

    /** For tests only: the next pay is answered as cancelled. */
    public static void setNextPayCancelled() {
        nextPayCancelled = true;
    }

    /** For tests only: a paid order whose reward was not delivered. */
    public static void addMissingOrder(String payCode) {
        missingOrders.add(payCode);
    }

    public static void onMainActivityCreate(Activity activity) {
        log("onMainActivityCreate", activity);
    }

    public static void login(Activity activity, IECELoginResultListener listener) {
        log("login", activity);
        // Sign-in here succeeds at once with the same fixed guest user and never calls onFailure,
        // unlike a real sign-in, which can fail.
        listener.onSuccess(new UserInfo("guest", "Guest"));
    }

    public static void pay(Activity activity, PayInfo payInfo, IECEPayResultListener listener) {
        log("pay", activity, payInfo.getCpOrderId(), payInfo.getPayCode());
        boolean paid = nextPayPaid;
        boolean cancelled = nextPayCancelled;
        nextPayPaid = false;
        nextPayCancelled = false;
        if (paid) {
            listener.onSuccess(new PaymentResultInfo(payInfo.getPayCode()));
        } else if (cancelled) {
            listener.onCancel();
        } else {
            listener.onFailure("not paid");
        }
    }

    public static void checkMissingOrders(Activity activity, IMissingRewardResultListener listener) {
        log("checkMissingOrders", activity);
        if (missingOrders.isEmpty()) {
            listener.onFailure("no missing orders");
            return;
        }
        List<String> orders = new ArrayList<String>(missingOrders);
        missingOrders.clear();
        for (String payCode : orders) {
            listener.onSuccess(new PaymentResultInfo(payCode));
        }
    }

    public static void quit(Activity activity, final IECQuitResultListener listener) {
        log("quit", activity);
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", (dialog, which) -> listener.onQuit())
                .setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
                .show();
    }

    public static void jumpSpecialArea(Activity activity) {
        log("jumpSpecialArea", activity);
    }

    public static void reportUserGameInfoData(Activity activity, Map<String, String> map) {
        log("reportUserGameInfoData", activity, map);
    }

    public static void onEventObject(Activity activity, String eventId, Map<String, Object> map) {
        log("onEventObject", activity, eventId, map);
    }

    public static void onStart(Activity activity) {
        log("onStart", activity);
    }

    public static void onRestart(Activity activity) {
        log("onRestart", activity);
    }

    public static void onResume(Activity activity) {
        log("onResume", activity);
    }

    public static void onPause(Activity activity) {
        log("onPause", activity);
    }

    public static void onStop(Activity activity) {
        log("onStop", activity);
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent", activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult", activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", activity, requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }

    private static void log(String call, Activity activity, Object... args) {
        StringBuilder line = new StringBuilder(call).append(' ').append(activity.getClass().getSimpleName());
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        Log.i(TAG, line.toString());
    }
}
