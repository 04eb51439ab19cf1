/*
 * The callbacks the game implements, with each nested interface covering the outcomes of one kind
 * of call. Every pay outcome carries the order id.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

/**
 * The game's callbacks for the SDK's answers.
 */
public interface IOneSDKAPICallback {

    /**
     * Used by the lifecycle and role calls, which have no result beyond completion.
     */
    interface ICompleteCallback {
        void onComplete();
    }

    interface IInitCallback {
        void onInitSucceed();

        void onInitFailed(String msg);
    }

    interface ILoginCallback {
        /**
         * Success gives the user id and the token together.
         */
        void onLoginSucceed(String userId, String token);

        void onLoginFailed(String msg);

        void onLoginCancelled();
    }

    interface ILogoutCallback {
        void onLogoutSucceed();

        void onLogoutFailed(String msg);
    }

    interface IPayCallback {
        void onPaySucceed(String orderId);

        void onPayFailed(String orderId, String msg);

        void onPayCancelled(String orderId);

        void onPayUnkown(String orderId, String msg);
    }

    /**
     * Back key: the channel showed its own exit view (and the player confirmed), or the game must
     * show its own.
     */
    interface IExitCallback {
        /**
         * When the channel showed its own exit view, the game shows none of its own.
         */
        void onChannelHasExitView();

        void onGameHasExitView();
    }
}
