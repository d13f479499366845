/*
 * Drives AppActivity under Robolectric by calling SDKHelper's static entry points as Lua would,
 * then asserting on Log output. The Lua bridge stub writes "call <handle> <value>" and "release
 * <handle>" under tag "Lua", and PublisherSdk.request writes "<name> <params>" under tag "SDK".
 * Each test launches a fresh activity, so it gets a fresh SDK whose first signed-in account is
 * guest1, and setup also clears SDKHelper's init flag. Answers from dialogs need click() to press
 * a button and run the main looper. Together the tests pin which handles are answered once and
 * released, which are kept for later notices, and which earlier handles a new request releases.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zalrilin.lib.SDKHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Each job as the Lua scripts call it through SDKHelper, read where it reaches Lua (tag "Lua"). */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Fresh for each test from launchGame; its sdk field gives the tests the stub's controls.
     */
    private AppActivity activity;

    /** Launches the manifest's launcher activity, as the host does. */
    static AppActivity launchGame() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher entry; the assert then fails the test if that entry is
        // not AppActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through onCreate, onStart and onResume, so SDKHelper is
        // joined and the SDK is built before any test body runs.
        return Robolectric.buildActivity(AppActivity.class, launch).setup().get();
    }

    static List<String> logs(String tag) {
        // Only the message texts, in the order they were logged since the last reset.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Before
    public void start() {
        activity = launchGame();
        // Clears the init flag, so each test starts as though init has not yet answered;
        // loginAnswersOnlyAfterInit depends on this.
        SDKHelper.handlerSdkInitResult(false);
    }

    /**
     * Leaves guest1 signed in, with handle 1 answered and login handles 2, 3 and 4 kept for later
     * notices; the reset hides these lines so each assertion starts empty.
     */
    private void login() {
        // Init comes first because login answers only after init has reported.
        SDKHelper.sdkInit("{}", 0);
        SDKHelper.sdkLogin("{}", 1, 2, 3, 4);
        ShadowLog.reset();
    }

    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The dialog's click is delivered through the main looper, so idling it runs the listener
        // before the test reads the logs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startJoinsSdkHelperToTheActivity() {
        assertSame(activity, SDKHelper.s_activity);
    }

    @Test
    public void sdkInitAnswersLuaAndIsRemembered() {
        SDKHelper.sdkInit("{}", 11);
        // The stub answers {"init":true}; the handle is called once and then released.
        assertEquals(List.of("call 11 {\"init\":true}", "release 11"), logs("Lua"));
        assertTrue(SDKHelper.getSdkInitResutl());
    }

    @Test
    public void loginAnswersOnlyAfterInit() {
        SDKHelper.sdkLogin("{}", 21, 22, 23, 24);
        // Before init, login calls no handle and releases all four.
        assertEquals(List.of("release 21", "release 22", "release 23", "release 24"), logs("Lua"));
        SDKHelper.sdkLogoutCallback("{}");
        // A later logout notice finds handle 22 already released, so nothing is called.
        assertFalse(logs("Lua").contains("call 22 {}"));
        SDKHelper.sdkInit("{}", 0);
        SDKHelper.sdkLogin("{}", 21, 22, 23, 24);
        // After init the same login is answered on handle 21 with the first guest account.
        assertTrue(logs("Lua").containsAll(List.of("call 21 {\"account\":\"guest1\"}", "release 21")));
    }

    @Test
    public void paymentStaysUnpaidUnlessTheTestPays() {
        SDKHelper.sdkPayment("{\"order\":\"A1\"}", 31);
        SDKHelper.sdkPaymentConfirm("{\"order\":\"A1\"}");
        // A new SDK answers unpaid, so A1 comes back paid false; the confirmation only logs under
        // "SDK" and gives Lua no answer.
        activity.sdk.setPaying(true);
        SDKHelper.sdkPayment("{\"order\":\"A2\"}", 32);
        assertEquals(List.of("call 31 {\"order\":\"A1\",\"paid\":false}", "release 31",
                "call 32 {\"order\":\"A2\",\"paid\":true}", "release 32"), logs("Lua"));
        assertEquals(List.of("paymentConfirm {\"order\":\"A1\"}"), logs("SDK"));
    }

    @Test
    public void luaExchangeAccountAnswersOnce() {
        SDKHelper.sdkExchangeAccount("{}", 41);
        // Handle 41 gets the switch to guest1 and is released, so the direct callback that follows
        // reaches nothing.
        SDKHelper.sdkLuaExchangeAccountCallback("{}");
        assertEquals(List.of("call 41 {\"account\":\"guest1\"}", "release 41"), logs("Lua"));
    }

    @Test
    public void logoutHandleIsKeptForEveryNotice() {
        login();
        SDKHelper.sdkLogout("{}", 51);
        SDKHelper.sdkLogoutCallback("{}");
        // sdkLogout releases logout handle 2 kept from login and keeps 51. The SDK's answer
        // (signed-out guest1) and the later notice both call 51, and 51 is never released.
        assertEquals(List.of("release 2", "call 51 {\"account\":\"guest1\"}", "call 51 {}"), logs("Lua"));
    }

    @Test
    public void accountCentreSwitchAndLogoutReachTheKeptHandles() {
        login();
        SDKHelper.sdkOpenAccountCenter("{}");
        click(DialogInterface.BUTTON_POSITIVE);
        SDKHelper.sdkOpenAccountCenter("{}");
        click(DialogInterface.BUTTON_NEGATIVE);
        SDKHelper.sdkInnerExchangeAccountCallback("{}");
        SDKHelper.sdkInnerLogoutCallback("{}");
        // Switch makes guest2 and calls handle 4; Log out then signs guest2 out and calls handle
        // 3. The direct callbacks reach the same handles again, since neither is released after
        // use.
        assertEquals(List.of("call 4 {\"account\":\"guest2\"}", "call 3 {\"account\":\"guest2\"}", "call 4 {}",
                "call 3 {}"), logs("Lua"));
    }

    @Test
    public void nextLoginReleasesTheKeptHandles() {
        login();
        SDKHelper.sdkLogin("{}", 5, 6, 7, 8);
        // The second login releases 2, 3 and 4 before answering on 5. The stub still holds guest1,
        // so no new account is made.
        assertEquals(List.of("release 2", "release 3", "release 4", "call 5 {\"account\":\"guest1\"}", "release 5"),
                logs("Lua"));
    }

    @Test
    public void exitDialogAnswersThePlayersChoiceOnce() {
        SDKHelper.sdkShowExitDialog("{}", 91);
        // The second request releases 91 unanswered and keeps 92.
        SDKHelper.sdkShowExitDialog("{}", 92);
        click(DialogInterface.BUTTON_POSITIVE);
        SDKHelper.sdkExitCallback("{}");
        // Exit on the latest dialog answers 92 and releases it, so the direct callback that
        // follows reaches nothing.
        assertEquals(List.of("release 91", "call 92 {\"exit\":true}", "release 92"), logs("Lua"));
    }

    @Test
    public void requestsWithNoAnswerReachTheSdk() {
        // SUBMIT_TYPE_CREATE_ROLE is 1, as the expected line shows.
        SDKHelper.sdkSubmitRoleInfo("{\"type\":" + SDKHelper.SUBMIT_TYPE_CREATE_ROLE + "}");
        SDKHelper.sdkOpenBBS("b");
        SDKHelper.showBBGameCustomerService();
        SDKHelper.sdkShowRealNameVerifiedView("r");
        SDKHelper.openSocialRankView("k");
        SDKHelper.openSocialFacebookView("f");
        SDKHelper.openSocialVIPView("v");
        SDKHelper.doubleAccountRecord("d");
        SDKHelper.trackEvent("t");
        SDKHelper.sendChatMsg("c");
        // Each request logs one line at once, in call order.
        assertEquals(List.of("submitRoleInfo {\"type\":1}", "openBBS b", "customerService ", "realNameVerifiedView r",
                "socialRankView k", "socialFacebookView f", "socialVIPView v", "doubleAccountRecord d",
                "trackEvent t", "chatMsg c"), logs("SDK"));
    }

    @Test
    public void doubleAccountInitAnswersOnce() {
        SDKHelper.doubleAccountSDKInit("{}", 111);
        SDKHelper.doubleAccountSDKInitCallback("{}");
        // Answered and released at the request, so the direct callback adds nothing.
        assertEquals(List.of("call 111 {\"init\":true}", "release 111"), logs("Lua"));
    }

    @Test
    public void facebookBindBindsTheSignedInAccount() {
        login();
        SDKHelper.facebookBindForInvite("{}", 121);
        // bound is true because login left guest1 signed in.
        assertEquals(List.of("call 121 {\"account\":\"guest1\",\"bound\":true}", "release 121"), logs("Lua"));
    }

    @Test
    public void facebookFriendListHoldsTheSdksFriends() {
        activity.sdk.friends.add("ann");
        SDKHelper.getFacebookFriendInfoList("{}", 131);
        // The stub's public friends list comes back as a JSON array.
        assertEquals(List.of("call 131 {\"friends\":[\"ann\"]}", "release 131"), logs("Lua"));
    }

    @Test
    public void facebookInviteAnswersTheFriendsInvited() {
        activity.sdk.friends.add("ann");
        SDKHelper.facebookFriendInvite("{\"friends\":[\"ann\",\"zed\"]}", 141);
        // zed is not in the stub's friend list, so only ann comes back as invited.
        assertEquals(List.of("call 141 {\"invited\":[\"ann\"]}", "release 141"), logs("Lua"));
    }

    @Test
    public void facebookInviterListHoldsTheSdksInviters() {
        activity.sdk.inviters.add("cat");
        SDKHelper.getFacebookInviterList("{}", 151);
        assertEquals(List.of("call 151 {\"inviters\":[\"cat\"]}", "release 151"), logs("Lua"));
    }

    @Test
    public void webViewOpensTheUrl() {
        SDKHelper.sdkOpenWebView("https://example.com/page");
        // Robolectric records the started intent instead of launching anything, so the test reads
        // it back here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/page", intent.getDataString());
    }

    @Test
    public void oneShotHandlesReachNothingOnASecondAnswer() {
        SDKHelper.sdkInit("{}", 161);
        SDKHelper.sdkLogin("{}", 162, 2, 3, 4);
        SDKHelper.sdkPayment("{\"order\":\"A3\"}", 163);
        SDKHelper.facebookBindForInvite("{}", 164);
        SDKHelper.getFacebookFriendInfoList("{}", 165);
        SDKHelper.facebookFriendInvite("{}", 166);
        SDKHelper.getFacebookInviterList("{}", 167);
        ShadowLog.reset();
        // Each handle above was answered and released at its request; login's 2, 3 and 4 are kept,
        // but login answers on 162. So none of these direct callbacks calls or releases anything.
        SDKHelper.sdkInitCallback("{}");
        SDKHelper.sdkLoginCallback("{}");
        SDKHelper.sdkPaymentCallback("{}");
        SDKHelper.facebookBindForInviteCallback("{}");
        SDKHelper.getFacebookFriendInfoListCallback("{}");
        SDKHelper.facebookFriendInviteCallback("{}");
        SDKHelper.getFacebookInviterListCallback("{}");
        assertEquals(List.of(), logs("Lua"));
    }
}
