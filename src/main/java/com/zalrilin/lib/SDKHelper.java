/*
 * Connects Lua game code, through Cocos2dxLuaJavaBridge, to SDK operations exposed by AppActivity.
 * Lua calls a static request method, which may store a Lua function handle and then runs the
 * matching activity method on the UI thread. When the activity reports back through a *Callback
 * method, that method switches to the GL thread and calls the stored Lua function with the result
 * string. Most handles are one-shot and are released after firing. The logout, inner-logout and
 * inner-account-exchange handles stay registered until replaced. init must run before any other
 * method, because every method dereferences s_activity.
 */
package com.zalrilin.lib;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class SDKHelper {
    public static AppActivity s_activity = null; // 游戏入口activity
    /**
     * Each handle field below holds a Lua function reference from the bridge, and 0 means none is
     * held. A non-zero handle is released before it is overwritten, so the bridge never keeps a
     * reference that this class has lost.
     */
    private static int s_init_callback_id = 0; // sdk初始化回调ID
    private static int s_login_callback_id = 0; // 登陆回调ID
    private static int s_payment_callback_id = 0; // 支付回调ID
    private static int s_logout_callback_id = 0; // 切换账号回调ID
    private static int s_inner_logout_callback_id = 0; // 内部注销账号回调
    private static  int s_inner_account_exchange_callback_id = 0; // sdk内部账号变更回调函数
    private static int s_exit_callback_id = 0; // 退出回调函数
    private static int s_lua_account_exchange_callback_id = 0; // 账号变更回调,lua层对应的函数
    private static int s_double_account_sdk_callback_id = 0; // 双账号sdk初始化回调函数

    private static int s_obb_file_check_callback_id = 0; // 检测obb文件回调函数
    private static int s_obb_download_callback_id = 0; // 下载obb文件回调函数

    private static int s_facebook_bind_for_invite_callback_id = 0; // facebook游戏Friend应用邀请回调函数
    private static int s_get_facebook_friend_info_list_callback_id = 0; // 拉取facebook好友列表回调函数
    private static int s_facebook_friend_invite_callback_id = 0; // facebook好友发起邀请回调函数
    private static int s_get_facebook_inviter_callback_id = 0; // 获取邀请者回调函数

    public static int SUBMIT_TYPE_NONE = 0; // 无操作
    public static int SUBMIT_TYPE_CREATE_ROLE = 1; // 创建角色
    public static int SUBMIT_TYPE_ENTER_GAME = 2; // 进入游戏
    public static int SUBMIT_TYPE_ROLE_UPGRADE = 3; // 角色升级
    public static int SUBMIT_TYPE_UPDATE_START = 4; // 整包更新开始
    public static int SUBMIT_TYPE_UPDATE_END = 5; // 更新结束
    public static int SUBMIT_TYPE_NEW_GUIDE_START = 6; // 新手引导开始
    public static int SUBMIT_TYPE_NEW_GUIDE_END = 7; // 新手引导结束
    public static int SUBMIT_TYPE_FIRST_ENTER_GAME = 8; // 第一次玩(新注册)
    public static int SUBMIT_TYPE_VIP_UPGRADE = 9; // VIP升级
    public static int SUBMIT_TYPE_FINISH_PURCHASE = 10; // 完成购买礼包
    public static int SUBMIT_TYPE_ENTER_NATION_WAR = 11; // 进入国战


    /**
     * Must be called before any request or callback method, since each of them calls s_activity
     * without a null check.
     */
    public static void init(AppActivity activity) {
        s_activity = activity;
    }

    /**
     * Returns the value last passed to handlerSdkInitResult, or false if that method has not run
     * yet.
     */
    public static boolean getSdkInitResutl() {
        return s_sdk_init_result;
    }

    /**
     * Gate read by sdkLogin: while it is false, login requests are refused and their handles
     * released. sdkInitCallback does not touch it, so only handlerSdkInitResult changes it.
     */
    private static boolean s_sdk_init_result = false;

    // 记录SDK初始化结果
    public static void handlerSdkInitResult(boolean sdk_init_result){
        // A later call with false closes the gate again for subsequent sdkLogin calls but leaves
        // already stored handles in place.
        s_sdk_init_result = sdk_init_result;
    }

    /* **********************************   c++调用java  ********************************** */
    public static void sdkInit(final String params, int initCallbackId) {
        // The request string is logged unchanged.
        Log.d("Java", "===>>> params:" + params);
        // If an earlier init is still waiting for its result, its Lua function is released and
        // will never be called. Only the newest handle receives sdkInitCallback.
        if (s_init_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_init_callback_id);
        }
        s_init_callback_id = initCallbackId;
        // The SDK call is moved onto the Android UI thread. params is final so the Runnable can
        // capture it.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkInit(params);
            }
        });
    }

    /**
     * The four handles are kept only if the SDK initialised. If it did not, the method releases
     * them and returns, and no login request is made.
     */
    public static void sdkLogin(final String params, int loginCallbackId, int logoutCallbackId,
                                int sdkInnerLogoutCallbackId,  int sdkInnerAccountExchangeCallbackId) {
        if(!s_sdk_init_result) { // 没有初始化成功的话，不允许调用登陆函数
            Log.d("Java", "===>>> sdkLogin: the sdk is not init success");
            // Only non-zero incoming handles are released, because 0 means Lua passed no function.
            // The stored fields keep their previous handles, so an earlier successful login's
            // logout and inner-logout listeners stay active.
            for (int callbackId : new int[] {loginCallbackId, logoutCallbackId, sdkInnerLogoutCallbackId,
                    sdkInnerAccountExchangeCallbackId}) {
                if (callbackId != 0) {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                }
            }
            return;
        }
        // The four handles are swapped one after another, each old one released first. After this
        // block all four fields refer to the handles from this call, even where a handle is 0.
        if (s_login_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_login_callback_id);
        }
        s_login_callback_id = loginCallbackId;

        // This field is shared with sdkLogout, so whichever of the two methods runs last decides
        // which Lua function sdkLogoutCallback reaches.
        if (s_logout_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_logout_callback_id);
        }
        s_logout_callback_id = logoutCallbackId;

        // The inner-logout and inner-account-exchange handles are never released after firing, so
        // they receive every notification until the next sdkLogin replaces them.
        if (s_inner_logout_callback_id != 0) { // 内部注销回调函数
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_inner_logout_callback_id);
        }
        s_inner_logout_callback_id = sdkInnerLogoutCallbackId;

        if(s_inner_account_exchange_callback_id != 0) { // 账号变更回调函数
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_inner_account_exchange_callback_id);
        }
        s_inner_account_exchange_callback_id = sdkInnerAccountExchangeCallbackId;

        // The SDK is called only after all handles are stored, so a result cannot arrive before
        // its handle is in place.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkLogin(params);
            }
        });
    }

    /**
     * Releases the previous handle before replacing it. sdkPaymentCallback fires the handle once
     * and then clears it.
     */
    public static void sdkPayment(final String params, int paymentCallbackId) {
        // Example: if handle 3 is still pending and Lua calls with 5, handle 3 is released and 5
        // is stored. The next sdkPaymentCallback calls 5 and resets the field to 0, so a second
        // result would find 0 and be dropped.
        if (s_payment_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_payment_callback_id);
        }
        s_payment_callback_id = paymentCallbackId;
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkPayment(params);
            }
        });
    }

    /**
     * Registers no handle, so nothing in this class reports this call's outcome back to Lua.
     */
    public static void sdkPaymentConfirm(final String params) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkPaymentConfirm(params);
            }
        });
    }

    public static void sdkExchangeAccount(final String params, int luaAccountExchangeCallbackId) {
        // One-shot handle that is fired and cleared by sdkLuaExchangeAccountCallback. It is
        // separate from the inner-account-exchange handle set during login.
        if (s_lua_account_exchange_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_lua_account_exchange_callback_id);
        }
        s_lua_account_exchange_callback_id = luaAccountExchangeCallbackId;
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkExchangeAccount(params);
            }
        });
    }

    // * 调用SDK的切换账号接口。
    public static void sdkLogout(final String params, int logoutCallbackId) {
        // Overwrites the logout handle set by sdkLogin. The old one is released even if it came
        // from login.
        if (s_logout_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_logout_callback_id);
        }
        s_logout_callback_id = logoutCallbackId;
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkLogout(params);
            }
        });
    }

    // * 上传玩家信息给SDK。
    public static void sdkSubmitRoleInfo(final String params) {
        // Fire-and-forget: no handle is stored, and params passes to the activity unchanged.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkSubmitRoleInfo(params);
            }
        });
    }

    // * 打开账号管理页面
    public static void sdkOpenAccountCenter(final String params) {
        // Fire-and-forget UI call with no Lua result path.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkOpenAccountCenter(params);
            }
        });
    }

    // * 退出游戏弹窗口
    public static void sdkShowExitDialog(final String params, int exitCallbackId) {
        // A newer exit request releases the pending handle, so only the latest dialog's result
        // reaches Lua.
        if (s_exit_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_exit_callback_id);
        }
        s_exit_callback_id = exitCallbackId;
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkShowExitDialog(params);
            }
        });
    }

    public static void sdkExitCallback(final String params) {
        // The Lua call is made on the GL thread, where the bridge's Lua calls run. The handle is
        // cleared after one use, and a second result is ignored.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_exit_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_exit_callback_id, params);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(s_exit_callback_id);
                    s_exit_callback_id = 0;
                }
            }
        });
    }

    public static void sdkOpenBBS(final String params) {
        // Fire-and-forget UI call.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkOpenBBS(params);
            }
        });
    }

    /* ********************************   java调用c++   ****************************** */

    public static void sdkInitCallback(final String params) {
        // Delivers the result only. It does not update s_sdk_init_result, so the login gate
        // depends on handlerSdkInitResult being called separately.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_init_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_init_callback_id, params);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(s_init_callback_id);
                    s_init_callback_id = 0;
                }
            }
        });
    }

    public static void sdkLoginCallback(final String params) {
        // One-shot: the login handle is released and set to 0 after the first result, so another
        // sdkLogin is needed to hear a second login.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_login_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_login_callback_id, params);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(s_login_callback_id);
                    s_login_callback_id = 0;
                }
            }
        });
    }

    public static void sdkInnerExchangeAccountCallback(final String params) { // SDK内部账号变更回调函数
        // Not released after calling, so every account change the SDK reports reaches the same Lua
        // function until sdkLogin swaps it.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_inner_account_exchange_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_inner_account_exchange_callback_id, params);
                }
            }
        });
    }

    public static void sdkLuaExchangeAccountCallback(final String params) { // 账号变更回调函数
        // One-shot counterpart to sdkExchangeAccount, released after the first result.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_lua_account_exchange_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_lua_account_exchange_callback_id, params);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(s_lua_account_exchange_callback_id);
                    s_lua_account_exchange_callback_id = 0;
                }
            }
        });
    }

    public static void sdkPaymentCallback(final String params) {
        // The switch to the GL thread happens before the field is read, so a sdkPayment that
        // replaced the handle in the meantime decides which function receives this result.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_payment_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_payment_callback_id, params);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(s_payment_callback_id);
                    s_payment_callback_id = 0;
                }
            }
        });
    }

    public static void sdkLogoutCallback(final String params) {
        // Persistent: called on every logout notification and never released here. Only sdkLogin
        // or sdkLogout replace and release it.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_logout_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_logout_callback_id, params);
                }
            }
        });
    }

    // 注销帐号通知
    public static void sdkInnerLogoutCallback(final String params) {
        // Persistent like the logout handle: each inner-logout notification calls the same Lua
        // function.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if(s_inner_logout_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_inner_logout_callback_id, params);
                }
            }
        });
    }

    /* ************************** 双账号SDK 接口 ************************************* */

    // 双账号sdk初始化
    public static void doubleAccountSDKInit(final String params, int callback_id) {
        // Same release-then-replace rule as the other request methods. The handle is cleared by
        // doubleAccountSDKInitCallback.
        if (s_double_account_sdk_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_double_account_sdk_callback_id);
        }
        s_double_account_sdk_callback_id = callback_id;
        // params is not forwarded. The activity's doubleAccountSDKInit takes no arguments.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() { s_activity.doubleAccountSDKInit(); }
        });
    }

    public static void doubleAccountSDKInitCallback(final String params) {
        // One-shot: fires the double-account handle once, then releases it and zeroes the field.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_double_account_sdk_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_double_account_sdk_callback_id, params);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(s_double_account_sdk_callback_id);
                    s_double_account_sdk_callback_id = 0;
                }
            }
        });
    }

    public static void doubleAccountRecord(final String params) {
        // Fire-and-forget: passes params straight to the activity.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() { s_activity.doubleAccountRecord(params); }
        });
    }

    // 展示游戏客服接口
    public static void showBBGameCustomerService() {
        // Takes no parameters and registers no handle.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.showBBGameCustomerService();
            }
        });
    }

    /* **************************** Facebook应用请求  game Friend ***********************************/

    public static void facebookBindForInvite(final String params, int callback_id) {
        // Stores the handle that facebookBindForInviteCallback fires once.
        if (s_facebook_bind_for_invite_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_facebook_bind_for_invite_callback_id);
        }
        s_facebook_bind_for_invite_callback_id = callback_id;
        // As in doubleAccountSDKInit, params is not passed on. The activity method takes none.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.facebookBindForInvite();
            }
        });
    }

    public static void facebookBindForInviteCallback(final String params) {
        // One-shot delivery, after which the handle is released and zeroed.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_facebook_bind_for_invite_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_facebook_bind_for_invite_callback_id, params);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(s_facebook_bind_for_invite_callback_id);
                    s_facebook_bind_for_invite_callback_id = 0;
                }
            }
        });
    }

    // 拉取facebook好友列表
    public static void getFacebookFriendInfoList(final String params, int callback_id) {
        // The handle is released and replaced if another request starts before the previous result
        // arrives. Only the latest Lua function receives the list.
        if (s_get_facebook_friend_info_list_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_get_facebook_friend_info_list_callback_id);
        }
        s_get_facebook_friend_info_list_callback_id = callback_id;
        // The friend-list request runs on the UI thread, and the result comes back through
        // getFacebookFriendInfoListCallback.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.getFacebookFriendInfoList(params);
            }
        });

    }

    public static void getFacebookFriendInfoListCallback(final String params) {
        // Fires the friend-list handle once and then clears it, so a late duplicate result is
        // dropped.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_get_facebook_friend_info_list_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_get_facebook_friend_info_list_callback_id, params);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(s_get_facebook_friend_info_list_callback_id);
                    s_get_facebook_friend_info_list_callback_id = 0;
                }
            }
        });
    }

    // facebook好友发起邀请
    public static void facebookFriendInvite(final String params, int callback_id) {
        // A pending invite handle is released if a new invite starts first, and the older invite's
        // result then goes to the new handle.
        if (s_facebook_friend_invite_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_facebook_friend_invite_callback_id);
        }
        s_facebook_friend_invite_callback_id = callback_id;
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.facebookFriendInvite(params);
            }
        });

    }

    public static void facebookFriendInviteCallback(final String params) {
        // One-shot delivery of the invite result to Lua.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_facebook_friend_invite_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_facebook_friend_invite_callback_id, params);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(s_facebook_friend_invite_callback_id);
                    s_facebook_friend_invite_callback_id = 0;
                }
            }
        });
    }

    // 获取邀请者列表
    public static void getFacebookInviterList(final String params, int callback_id) {
        // Same replace rule: only the most recent inviter request's Lua function is kept.
        if (s_get_facebook_inviter_callback_id != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_get_facebook_inviter_callback_id);
        }
        s_get_facebook_inviter_callback_id = callback_id;
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.getFacebookInviterList(params);
            }
        });
    }

    public static void getFacebookInviterListCallback(final String params) {
        // Fires the inviter handle once, then releases it and sets it to 0.
        s_activity.runOnGLThread(new Runnable() {
            public void run() {
                if (s_get_facebook_inviter_callback_id != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_get_facebook_inviter_callback_id, params);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(s_get_facebook_inviter_callback_id);
                    s_get_facebook_inviter_callback_id = 0;
                }
            }
        });
    }

    public static void sdkOpenWebView(final String url) {
        // The url string goes to the activity unchanged on the UI thread. No result handle is
        // kept.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkOpenWebView(url);
            }
        });
    }

    // 展示防沉迷相关页面
    public static void sdkShowRealNameVerifiedView(final String params) {
        // Fire-and-forget UI call.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkShowRealNameVerifiedView(params);
            }
        });
    }

    // 发送统计消息
    public static void trackEvent(final String params) {
        // Lua's trackEvent maps to the activity's sdkTrackEvent. No result is returned to Lua.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.sdkTrackEvent(params);
            }
        });
    }

    // 排行榜
    public static void openSocialRankView(final String params) {
        // The three social-view methods below each forward params on the UI thread without a
        // result handle.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() { s_activity.openSocialRankView(params); }
        });
    }

    // Facebook
    public static void openSocialFacebookView(final String params) {
        // Same forwarding pattern as openSocialRankView.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() { s_activity.openSocialFacebookView(params); }
        });
    }

    // VIP
    public static void openSocialVIPView(final String params) {
        // Same forwarding pattern as openSocialRankView.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() { s_activity.openSocialVIPView(params); }
        });
    }

    // 发送聊天消息
    public static void sendChatMsg(final String params) {
        // Fire-and-forget: the message params go to the activity, and nothing is reported back to
        // Lua.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() { s_activity.sendChatMsg(params); }
        });
    }
}
