package com.zalsabex.okey101.module;

import com.zalsabex.okey101.game.base.User;

/**
 * Holds a single User instance, created when the module is constructed.
 */
public class DataModule {
	public User user;


	public DataModule() {
		user = new User();
	}

}
