/*
 * Stand-in for the IIUGame SDK's login listener (the outside SDK is served by no registry).
 */
package com.iiugame.gp.listener;

public interface OnLoginListener {
    void onLoginFailed(String msg);

    void onLoginSuccessful(String uid);
}
