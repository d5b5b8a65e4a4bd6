/*
 * Stand-in for the host application container's unchecked exception.
 */
package com.pingan.pafa.papp;

public class PAppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PAppException(String message) {
		super(message);
	}
}
