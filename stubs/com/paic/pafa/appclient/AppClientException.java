/*
 * Stand-in for the host framework's unchecked exception of a failed service client call.
 */
package com.paic.pafa.appclient;

public class AppClientException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AppClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
