/*
 * Keeps one logged-in user across the SDK. A login, a silent login or a switch ends in
 * LoginCallback, which puts the user into CoreInnerSDK and the token into shared preferences under
 * KEY_TOKEN. Later requests (role data, real-name checks and PayManager's orders) are built by
 * userRequest from that uid and token, so they only name a user after a login. Logout and a
 * refused silent login clear the token, which sends the next silent login down the guest path.
 * Results reach the game through CoreInnerSDK.onResult with CallbackDispatcher codes, and
 * createDialog builds each dialog from a named layout.
 */
package com.galvafen.sdk.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.CallbackDispatcher;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.MapUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.model.bean.GalvaFenUserModel;
import com.galvafen.sdk.model.bean.UserType;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.utils.http.param.BLRequestParam;

/**
 * The account side of the SDK: login and silent login, the account center and its float button,
 * logout, exit, role data and real-name authentication. Runs on the main thread (the proxy posts
 * these calls there); server replies arrive there too.
 */
public class AccountManager {
    /**
     * Written on each successful login and emptied by logout and by a refused silent login.
     * silenceLogin and userRequest read it, with "" as the default when nothing is kept.
     */
    private static final String KEY_TOKEN = "galvafen:user:token";
    /**
     * Holds the enum name of the user type from the last login, or NORMAL when the reply had none.
     */
    private static final String KEY_USER_TYPE = "galvafen:user:type:new";

    private static AccountManager instance;
    /**
     * The float button now on the content view, or null. showFloatMenu and hideFloatMenu keep it
     * so that a new button replaces the old one instead of stacking.
     */
    private View floatView;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * A first login: closing the dialog reports LOGIN_FAIL, and a good login reports
     * LOGIN_SUCCESS.
     */
    public void login() {
        showLoginDialog(false);
    }

    /**
     * The kept token logs the same user in again; without one the device logs in as a guest.
     */
    public void silenceLogin() {
        Activity context = CoreInnerSDK.getInstance().getContext();
        String token = GalvaFenSharedPUtils.getString(context, KEY_TOKEN, "");
        BLRequestParam request = new BLRequestParam();
        // An emptied token and a never-written one both take the guest path, so after logout the
        // device logs in as a guest.
        if (StringUtils.isEmpty(token)) {
            request.put("device_id", DeviceUtils2.getUniqueId());
            // Both paths pass no dialog, so LoginCallback reports a refusal to the game as
            // LOGIN_FAIL instead of waiting for another try.
            HttpUtils.getInstance().httpPost(Constant.SDK.URL.GUEST_LOGIN, request, new LoginCallback(null, CallbackDispatcher.LOGIN_SUCCESS));
        } else {
            request.put("token", token);
            HttpUtils.getInstance().httpPost(Constant.SDK.URL.TOKEN_LOGIN, request, new LoginCallback(null, CallbackDispatcher.LOGIN_SUCCESS));
        }
    }

    /**
     * A switch keeps the current user when the dialog is closed; a first login reports a failure.
     */
    private void showLoginDialog(final boolean switching) {
        final Activity context = CoreInnerSDK.getInstance().getContext();
        final Dialog dialog = createDialog(context, "xy_dialog_login");
        final EditText account = dialog.findViewById(GalvaFenResourceUtils.getId(context, "xy_login_account"));
        final EditText password = dialog.findViewById(GalvaFenResourceUtils.getId(context, "xy_login_password"));
        dialog.findViewById(GalvaFenResourceUtils.getId(context, "xy_login_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed; the password is sent exactly as typed, spaces
                // included.
                String name = account.getText().toString().trim();
                String pwd = password.getText().toString();
                // Empty input is caught locally with a toast, and no request is made.
                if (StringUtils.isEmpty(name, pwd)) {
                    GalvaFenToast.showToastShort(context, GalvaFenResourceUtils.getString(context, "xy_account_input_empty"));
                    return;
                }
                BLRequestParam request = new BLRequestParam();
                request.put("account", name);
                request.put("password", pwd);
                // The same dialog goes into the callback, which dismisses it only on success. When
                // switching, the success code is SWITCH_LOGIN_SUCCESS, so the game can tell a
                // switch from a first login.
                HttpUtils.getInstance().httpPost(Constant.SDK.URL.LOGIN, request,
                        new LoginCallback(dialog, switching ? CallbackDispatcher.SWITCH_LOGIN_SUCCESS : CallbackDispatcher.LOGIN_SUCCESS));
            }
        });
        // Only a first login reports a cancel; a cancelled switch sends no result at all.
        if (!switching) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    CoreInnerSDK.getInstance().onResult(CallbackDispatcher.LOGIN_FAIL, "login cancelled");
                }
            });
        }
        dialog.show();
    }

    /**
     * Without a dialog (silent login) a refusal is reported as a failed login; with one, the
     * dialog stays open for another try.
     */
    private class LoginCallback extends SDKCallback {
        /**
         * Null for silent login, which selects the failure branch in onFail.
         */
        final Dialog dialog;
        final int successCode;

        LoginCallback(Dialog dialog, int successCode) {
            this.dialog = dialog;
            this.successCode = successCode;
        }

        @Override
        public void onSuccess(Object data) {
            // The reply data must be a JSONObject, and fastjson maps its keys onto the properties
            // of GalvaFenUserModel.
            GalvaFenUserModel user = ((JSONObject) data).toJavaObject(GalvaFenUserModel.class);
            if (dialog != null) {
                dialog.dismiss();
            }
            Activity context = CoreInnerSDK.getInstance().getContext();
            // The user is set and the token kept before onResult, so code run from the game's
            // success callback already finds getSdkUserId and userRequest filled in.
            CoreInnerSDK.getInstance().setUserInfo(user);
            GalvaFenSharedPUtils.putString(context, KEY_TOKEN, user.getToken());
            // A reply without a user type is stored as NORMAL.
            GalvaFenSharedPUtils.putString(context, KEY_USER_TYPE, (user.getUserType() == null ? UserType.NORMAL : user.getUserType()).name());
            // Stores tag 2200 as a game-data row without sending it at once.
            GameDataSDK.getInstance().addTag(2200);
            // The game receives a JSON string such as {"uid":"...","name":"...","token":"..."},
            // built from the model's sdkUserID, userName and token.
            JSONObject result = new JSONObject();
            result.put("uid", user.getSdkUserID());
            result.put("name", user.getUserName());
            result.put("token", user.getToken());
            CoreInnerSDK.getInstance().onResult(successCode, result.toJSONString());
        }

        @Override
        public void onFail(int code, String msg) {
            // The error message is shown in every case. With a dialog, that toast is all that
            // happens, and the user can submit again.
            GalvaFenToast.showToastShort(CoreInnerSDK.getInstance().getContext(), msg);
            if (dialog == null) {
                // NETWORK_ERROR and DATA_ERROR leave the token kept, so a later silent login can
                // retry with it. Any other code empties it, and the next silent login goes in as a
                // guest.
                if (code != NETWORK_ERROR && code != DATA_ERROR) { // the server refused the kept token
                    GalvaFenSharedPUtils.putString(CoreInnerSDK.getInstance().getContext(), KEY_TOKEN, "");
                }
                CoreInnerSDK.getInstance().onResult(CallbackDispatcher.LOGIN_FAIL, msg);
            }
        }
    }

    /**
     * Switch account and logout, for the logged-in user.
     */
    public void showAccountCenter() {
        // With no logged-in user the center does not open, and nothing is reported.
        if (CoreInnerSDK.getInstance().getSdkUserId() == null) {
            return;
        }
        Activity context = CoreInnerSDK.getInstance().getContext();
        final Dialog dialog = createDialog(context, "xy_dialog_account_center");
        dialog.findViewById(GalvaFenResourceUtils.getId(context, "xy_account_switch")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoginDialog(true);
            }
        });
        dialog.findViewById(GalvaFenResourceUtils.getId(context, "xy_account_logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                logout();
            }
        });
        dialog.show();
    }

    /**
     * Fixed answers telling the game that the account center, switch login and logout are offered.
     */
    public boolean hasAccountCenter() {
        return true;
    }

    public boolean hasSwitchLogin() {
        return true;
    }

    /**
     * A button on the game activity's content view; no system overlay is needed.
     */
    public void showFloatMenu() {
        // Removing any earlier button first keeps at most one on screen. If the device check then
        // fails, the menu stays hidden.
        hideFloatMenu();
        if (!DeviceUtils2.isShowFloat()) {
            return;
        }
        Activity activity = CoreInnerSDK.getInstance().getContext();
        Button button = new Button(activity);
        button.setText(GalvaFenResourceUtils.getString(activity, "xy_account_float"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountCenter();
            }
        });
        // android.R.id.content is the FrameLayout that holds the activity's layout, so the button
        // sits over the game at the left edge, centred vertically.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        floatView = button;
    }

    public void hideFloatMenu() {
        // A button that is already detached is not removed again, and the field is cleared either
        // way.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    /**
     * Entirely local: no request reaches the server. The user and the token are cleared before
     * LOGOUT_SUCCESS, so the game's handler sees no user.
     */
    public void logout() {
        CoreInnerSDK.getInstance().setUserInfo(null);
        GalvaFenSharedPUtils.putString(CoreInnerSDK.getInstance().getContext(), KEY_TOKEN, "");
        hideFloatMenu();
        CoreInnerSDK.getInstance().onResult(CallbackDispatcher.LOGOUT_SUCCESS, "logout success");
    }

    public boolean hasLogout() {
        return true;
    }

    public void exit() {
        Activity context = CoreInnerSDK.getInstance().getContext();
        // Exit waits for the player's confirmation. The cancel button has no listener and only
        // closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(GalvaFenResourceUtils.getString(context, "xy_account_exit_message"))
                .setPositiveButton(GalvaFenResourceUtils.getString(context, "xy_account_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tag 5000 is stored, then 5050 is stored and sent at once on
                        // GameDataSDK's background thread. The send therefore starts before
                        // EXIT_SUCCESS reaches the game.
                        GameDataSDK.getInstance().addTag(5000);
                        GameDataSDK.getInstance().addTag(5050, true);
                        CoreInnerSDK.getInstance().onResult(CallbackDispatcher.EXIT_SUCCESS, "exit");
                    }
                })
                .setNegativeButton(GalvaFenResourceUtils.getString(context, "xy_account_cancel"), null)
                .show();
    }

    /**
     * Sends the role data with the logged-in user; nothing is sent before a login.
     */
    public void submitExtraData(UserExtraData extraData) {
        // Role data sent before a login is only logged, and the game gets no result.
        if (CoreInnerSDK.getInstance().getSdkUserId() == null) {
            LogUtils.e("submitExtraData before login");
            return;
        }
        // uid and token go in first, followed by every field of the role data as obj2map converts
        // it.
        BLRequestParam request = userRequest();
        request.putAll(MapUtils.obj2map(extraData));
        // The reply is ignored on success. A failure is only logged and never reported to the
        // game.
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.ROLE_DATA, request, new SDKCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e("submitExtraData: " + code + " " + msg);
            }
        });
    }

    public boolean isUserAuthAvailable() {
        return CoreInnerSDK.getInstance().getSdkUserId() != null;
    }

    public boolean isAuthQueryAvailable() {
        return CoreInnerSDK.getInstance().getSdkUserId() != null;
    }

    /**
     * authType 1 asks the phone, 2 the name and ID number, 3 all three.
     */
    public void userAuth(int authType, final AuthUser.IAuthBindListener listener) {
        final Activity context = CoreInnerSDK.getInstance().getContext();
        final Dialog dialog = createDialog(context, "xy_dialog_auth");
        // Worked through: authType 1 gives askPhone true and askId false, and 2 gives the reverse.
        // 3, or any other value such as 0, asks for all three.
        final boolean askPhone = authType != 2;
        final boolean askId = authType != 1;
        final EditText phone = dialog.findViewById(GalvaFenResourceUtils.getId(context, "xy_auth_phone"));
        final EditText name = dialog.findViewById(GalvaFenResourceUtils.getId(context, "xy_auth_name"));
        final EditText idCard = dialog.findViewById(GalvaFenResourceUtils.getId(context, "xy_auth_id_card"));
        phone.setVisibility(askPhone ? View.VISIBLE : View.GONE);
        name.setVisibility(askId ? View.VISIBLE : View.GONE);
        idCard.setVisibility(askId ? View.VISIBLE : View.GONE);
        final String type = String.valueOf(authType);
        dialog.findViewById(GalvaFenResourceUtils.getId(context, "xy_auth_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneText = phone.getText().toString().trim();
                String nameText = name.getText().toString().trim();
                String idText = idCard.getText().toString().trim();
                // Only the shown fields must be filled, so for authType 2 an empty phone box is
                // fine.
                if ((askPhone && StringUtils.isEmpty(phoneText)) || (askId && StringUtils.isEmpty(nameText, idText))) {
                    GalvaFenToast.showToastShort(context, GalvaFenResourceUtils.getString(context, "xy_account_input_empty"));
                    return;
                }
                BLRequestParam request = userRequest();
                request.put("type", type);
                if (askPhone) {
                    request.put("phone", phoneText);
                }
                if (askId) {
                    request.put("name", nameText);
                    request.put("id_card", idText);
                }
                HttpUtils.getInstance().httpPost(Constant.SDK.URL.AUTH_BIND, request, new SDKCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The dialog closes only on success. Each failed try shows a toast and
                        // calls onBind(0) while the dialog stays open, so a listener can hear 0
                        // several times before a 1.
                        dialog.dismiss();
                        listener.onBind(1);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        GalvaFenToast.showToastShort(context, msg);
                        listener.onBind(0);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * type 1048577 asks about the phone, 1048578 about the ID number.
     */
    public void queryAuth(int type, final AuthUser.IAuthQueryListener listener) {
        BLRequestParam request = userRequest();
        request.put("type", String.valueOf(type));
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AUTH_QUERY, request, new SDKCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject result = (JSONObject) data;
                // A bind value of 1 gives 1. Any other value, or a missing key (which getIntValue
                // reads as 0), gives 0, and the whole reply goes along as the message.
                listener.onQuery(result.getIntValue("bind") == 1 ? 1 : 0, result.toJSONString());
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed request reads as not bound, with the error text as the message.
                listener.onQuery(0, msg);
            }
        });
    }

    /**
     * The server's status: 1 adult, 2 minor, anything else not verified.
     */
    public void getUserAuth() {
        // The answer reaches the game as one of three onResult codes, not as a return value; a
        // missing status reads as 0 and counts as not verified.
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.USER_AUTH, userRequest(), new SDKCallback() {
            @Override
            public void onSuccess(Object data) {
                int status = ((JSONObject) data).getIntValue("status");
                if (status == 1) {
                    CoreInnerSDK.getInstance().onResult(CallbackDispatcher.USER_ADULT, "user adulthood");
                } else if (status == 2) {
                    CoreInnerSDK.getInstance().onResult(CallbackDispatcher.USER_MINOR, "user minor");
                } else {
                    CoreInnerSDK.getInstance().onResult(CallbackDispatcher.USER_NOT_VERIFIED, "user not verified");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed request only shows a toast, and no code reaches the game.
                GalvaFenToast.showToastShort(CoreInnerSDK.getInstance().getContext(), msg);
            }
        });
    }

    /**
     * A request naming the logged-in user: its uid and the kept token.
     */
    BLRequestParam userRequest() {
        // Shared by this class and PayManager. The token is "" when none is kept.
        BLRequestParam request = new BLRequestParam();
        request.put("uid", CoreInnerSDK.getInstance().getSdkUserId());
        request.put("token", GalvaFenSharedPUtils.getString(CoreInnerSDK.getInstance().getContext(), KEY_TOKEN, ""));
        return request;
    }

    private Dialog createDialog(Context context, String layout) {
        // The style and the layout are found by resource name, so these names must exist in the
        // app's resources.
        Dialog dialog = new Dialog(context, GalvaFenResourceUtils.getStyle(context, "xy_dialog"));
        dialog.setContentView(GalvaFenResourceUtils.getLayout(context, layout));
        return dialog;
    }
}
