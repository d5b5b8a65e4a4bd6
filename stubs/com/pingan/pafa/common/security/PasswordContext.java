/*
 * Stand-in for the platform's password request: the user, and whether a password must be found.
 */
package com.pingan.pafa.common.security;

public class PasswordContext {

	private final String user;
	private boolean required;

	public PasswordContext(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public boolean isRequired() {
		return required;
	}

	public PasswordContext setRequired(boolean required) {
		this.required = required;
		return this;
	}
}
