package com.galvafen.sdk;

/**
 * The game's callback: every result of the SDK reaches the game through it, by way of
 * CallbackDispatcher.
 */
public interface IGalvaFenSDKCallBack {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, String uid, String name, String token, boolean more);

    void onPayResult(int code, String msg);

    void onUserAuthResult(int realType);

    void onLogoutResult(int code, String msg);

    void onExitResult(int code);

    void onServerListResult(int code, String data, String msg);
}
