/*
 * Stand-in for the platform's password provider.
 */
package com.pingan.pafa.common.security;

public interface PasswordProvider {

	String getPassword(PasswordContext context);
}
