/*
 * Stand-in for the IIUGame SDK's Google Pay listener (the outside SDK is served by no registry).
 */
package com.iiugame.gp.listener;

public interface GooglePayListener {
    void success(String result);

    void cancel(String result);
}
