/*
 * Stand-in for the host framework's exception of a call the controller could not complete.
 */
package com.paic.pafa.app.biz.ac;

public class ApplicationControllerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationControllerException(String message, Throwable cause) {
		super(message, cause);
	}
}
