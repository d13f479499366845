/*
 * Forwards each Lua-side SDK request, given as one parameter string, to a single PublisherSdk, and
 * passes each Listener answer to the matching static SDKHelper callback. onCreate must run before
 * any sdk… method, because it gives this activity to SDKHelper and builds sdk with this activity
 * as both host and listener; before that, sdk is null. Requests that expect no answer go through
 * sdk.request with a fixed name. sdkOpenWebView skips the SDK and starts a view intent for the
 * URL.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalrilin.lib.SDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.publisher.sdk.PublisherSdk;

/**
 * The game's launcher activity. SDKHelper posts each Lua request here on the UI thread, and it
 * goes to the publisher's SDK; each answer of the SDK goes back to its SDKHelper callback.
 */
public class AppActivity extends Cocos2dxActivity implements PublisherSdk.Listener {
    /**
     * Package-private so tests in the same package can reach the SDK's test controls (setPaying,
     * friends, inviters).
     */
    PublisherSdk sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDKHelper gets this activity before the SDK exists. startJoinsSdkHelperToTheActivity
        // checks that SDKHelper.s_activity is this same instance.
        SDKHelper.init(this);
        // This activity is both the host that the SDK's dialogs are built on and the Listener that
        // receives every answer.
        sdk = new PublisherSdk(this, this);
    }

    /* **********************************   SDKHelper -> SDK  ********************************** */
    public void sdkInit(String params) { sdk.init(params); }

    public void sdkLogin(String params) { sdk.login(params); }

    public void sdkPayment(String params) { sdk.pay(params); }

    /**
     * Confirmation here, and each other request(...) call below, only names a page or record for
     * the SDK and gets no Listener answer, so nothing comes back to Lua for it.
     */
    public void sdkPaymentConfirm(String params) { sdk.request("paymentConfirm", params); }

    public void sdkExchangeAccount(String params) { sdk.exchangeAccount(params); }

    public void sdkLogout(String params) { sdk.logout(params); }

    public void sdkSubmitRoleInfo(String params) { sdk.request("submitRoleInfo", params); }

    public void sdkOpenAccountCenter(String params) { sdk.openAccountCenter(params); }

    public void sdkShowExitDialog(String params) { sdk.showExitDialog(params); }

    public void sdkOpenBBS(String params) { sdk.request("openBBS", params); }

    public void doubleAccountSDKInit() { sdk.doubleAccountInit(); }

    public void doubleAccountRecord(String params) { sdk.request("doubleAccountRecord", params); }

    /**
     * Sent with an empty string, so the logged line is "customerService " with a trailing space.
     */
    public void showBBGameCustomerService() { sdk.request("customerService", ""); }

    public void facebookBindForInvite() { sdk.facebookBind(); }

    public void getFacebookFriendInfoList(String params) { sdk.facebookFriends(params); }

    public void facebookFriendInvite(String params) { sdk.facebookInvite(params); }

    public void getFacebookInviterList(String params) { sdk.facebookInviters(params); }

    /**
     * This starts the intent directly, with no SDK call. startActivity throws
     * ActivityNotFoundException when no installed app handles the intent.
     */
    public void sdkOpenWebView(String url) { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }

    public void sdkShowRealNameVerifiedView(String params) { sdk.request("realNameVerifiedView", params); }

    public void sdkTrackEvent(String params) { sdk.request("trackEvent", params); }

    public void openSocialRankView(String params) { sdk.request("socialRankView", params); }

    public void openSocialFacebookView(String params) { sdk.request("socialFacebookView", params); }

    public void openSocialVIPView(String params) { sdk.request("socialVIPView", params); }

    public void sendChatMsg(String params) { sdk.request("chatMsg", params); }

    /* **********************************   SDK -> SDKHelper  ********************************** */
    @Override
    public void onInit(boolean ok, String result) {
        // ok goes into SDKHelper's remembered init state, which getSdkInitResutl reads back,
        // before the result string reaches the Lua callback.
        SDKHelper.handlerSdkInitResult(ok);
        SDKHelper.sdkInitCallback(result);
    }

    @Override
    public void onLogin(String result) { SDKHelper.sdkLoginCallback(result); }

    @Override
    public void onPayment(String result) { SDKHelper.sdkPaymentCallback(result); }

    @Override
    public void onExchangeAccount(String result) { SDKHelper.sdkLuaExchangeAccountCallback(result); }

    @Override
    public void onLogout(String result) { SDKHelper.sdkLogoutCallback(result); }

    /**
     * Inner notices start in the SDK's own account centre, not from a Lua request. The tests show
     * them reaching handles kept from login (the fourth login handle for a switch, the third for a
     * logout) rather than a new handle.
     */
    @Override
    public void onInnerExchangeAccount(String result) { SDKHelper.sdkInnerExchangeAccountCallback(result); }

    @Override
    public void onInnerLogout(String result) { SDKHelper.sdkInnerLogoutCallback(result); }

    @Override
    public void onExit(String result) { SDKHelper.sdkExitCallback(result); }

    @Override
    public void onDoubleAccountInit(String result) { SDKHelper.doubleAccountSDKInitCallback(result); }

    @Override
    public void onFacebookBind(String result) { SDKHelper.facebookBindForInviteCallback(result); }

    @Override
    public void onFacebookFriends(String result) { SDKHelper.getFacebookFriendInfoListCallback(result); }

    @Override
    public void onFacebookInvite(String result) { SDKHelper.facebookFriendInviteCallback(result); }

    @Override
    public void onFacebookInviters(String result) { SDKHelper.getFacebookInviterListCallback(result); }
}
