// Stand-in for the publisher's SDK (its sign-in, billing and social services are not rebuilt
// here). It keeps the signed-in account in memory and answers at once through the Listener it is
// given, as JSON. Billing answers unpaid unless a test calls setPaying(true). The account centre
// and the exit dialog are plain AlertDialogs; pages and records write one Log line, tag "SDK".
package org.publisher.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PublisherSdk {
    public interface Listener {
        void onInit(boolean ok, String result);
        void onLogin(String result);
        void onPayment(String result);
        void onExchangeAccount(String result);
        void onLogout(String result);
        void onInnerExchangeAccount(String result);
        void onInnerLogout(String result);
        void onExit(String result);
        void onDoubleAccountInit(String result);
        void onFacebookBind(String result);
        void onFacebookFriends(String result);
        void onFacebookInvite(String result);
        void onFacebookInviters(String result);
    }

    public final List<String> friends = new ArrayList<>();
    public final List<String> inviters = new ArrayList<>();
    private final Activity activity;
    private final Listener listener;
    private String account;
    private int guests;
    private boolean paying;

    public PublisherSdk(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void init(String params) {
        listener.onInit(true, answer("init", true));
    }

    public void login(String params) {
        listener.onLogin(account == null ? switchAccount() : answer("account", account));
    }

    public void pay(String params) {
        listener.onPayment(answer("order", parse(params).optString("order"), "paid", paying));
    }

    public void exchangeAccount(String params) {
        listener.onExchangeAccount(switchAccount());
    }

    public void logout(String params) {
        listener.onLogout(signOut());
    }

    public void openAccountCenter(String params) {
        new AlertDialog.Builder(activity).setTitle("Account " + account)
                .setPositiveButton("Switch account", (dialog, which) -> listener.onInnerExchangeAccount(switchAccount()))
                .setNegativeButton("Log out", (dialog, which) -> listener.onInnerLogout(signOut()))
                .show();
    }

    public void showExitDialog(String params) {
        new AlertDialog.Builder(activity).setTitle("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.onExit(answer("exit", true)))
                .setNegativeButton("Stay", (dialog, which) -> listener.onExit(answer("exit", false)))
                .show();
    }

    public void doubleAccountInit() {
        listener.onDoubleAccountInit(answer("init", true));
    }

    public void facebookBind() {
        listener.onFacebookBind(answer("account", account, "bound", account != null));
    }

    public void facebookFriends(String params) {
        listener.onFacebookFriends(answer("friends", new JSONArray(friends)));
    }

    public void facebookInvite(String params) {
        JSONArray asked = parse(params).optJSONArray("friends");
        List<String> invited = new ArrayList<>();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            if (friends.contains(asked.optString(i))) {
                invited.add(asked.optString(i));
            }
        }
        listener.onFacebookInvite(answer("invited", new JSONArray(invited)));
    }

    public void facebookInviters(String params) {
        listener.onFacebookInviters(answer("inviters", new JSONArray(inviters)));
    }

    /** A page with no answer, or a record: one Log line. */
    public void request(String name, String params) {
        Log.d("SDK", name + " " + params);
    }

    private String switchAccount() {
        account = "guest" + ++guests;
        return answer("account", account);
    }

    private String signOut() {
        String answer = answer("account", account);
        account = null;
        return answer;
    }

    private static JSONObject parse(String params) {
        try {
            return new JSONObject(params);
        } catch (JSONException e) {
            throw new IllegalArgumentException(params, e);
        }
    }

    private static String answer(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return new JSONObject(map).toString();
    }
}
