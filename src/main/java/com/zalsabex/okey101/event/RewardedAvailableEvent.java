/*
 * Carries a CHECK or RESULT status together with an availability flag. The one-argument
 * constructor leaves isAvailable false.
 */
package com.zalsabex.okey101.event;

public class RewardedAvailableEvent {
    public CheckStatus checkStatus;
    public boolean isAvailable;

    public RewardedAvailableEvent(CheckStatus checkStatus) {
        this.checkStatus = checkStatus;
    }

    public RewardedAvailableEvent(CheckStatus checkStatus, boolean isAvailable) {
        this.checkStatus = checkStatus;
        this.isAvailable = isAvailable;
    }

    public enum CheckStatus {
        CHECK,
        RESULT
    }
}
