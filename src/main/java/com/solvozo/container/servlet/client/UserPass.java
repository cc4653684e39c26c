/*
 * Holds a user id and password, set by the constructor and read back through the getters.
 */
package com.solvozo.container.servlet.client;

/**
 * @exclude
 */
public class UserPass {
	private String userId;
	private String password;

	public UserPass(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public String getUserId() {
		return userId;
	}
}
