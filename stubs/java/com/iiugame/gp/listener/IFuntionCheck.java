/*
 * Stand-in for the IIUGame SDK's function-switch listener (the outside SDK is served by no registry).
 */
package com.iiugame.gp.listener;

public interface IFuntionCheck {
    void checkFunctionOpen(String fbflag, String rateFlag, String paymentflag);
}
