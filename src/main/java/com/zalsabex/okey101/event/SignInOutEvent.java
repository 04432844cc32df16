/*
 * Carries a single SignAction, which is IN, OUT or UNKNOWN.
 */
package com.zalsabex.okey101.event;

public class SignInOutEvent {
    public SignAction signAction;

    public SignInOutEvent(SignAction signAction) {
        this.signAction = signAction;
    }

    public enum SignAction {
        IN,
        OUT,
        UNKNOWN
    }
}
