/*
 * Chat login user whose fixed id is the given mobile number.
 */
package com.torlelio.nurse.im.core;

/**
 * 即时通讯的登录用户(手机号)
 */
public class ClientUser {
	private final String userId;

	public ClientUser(String mobile) {
		this.userId = mobile;
	}
}
