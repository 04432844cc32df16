/*
 * Lists the actions a ClickEvent can carry, from opening pages to showing videos.
 */
package com.zalsabex.okey101.event;

public enum ClickAction {
    EMPTY, OPEN_FACEBOOK_PAGE, OPEN_SNG_PAGE, OPEN_OKEY_GAME, OPEN_RUMMY_GAME, OPEN_PRIVACY_POLICY, SHOW_REWARD_VIDEO,
    SHOW_ADCOLONY_VIDEO, SHOW_CHARTBOOST_VIDEO, INIT_ADMOST, TEST_HEYZAP
}
