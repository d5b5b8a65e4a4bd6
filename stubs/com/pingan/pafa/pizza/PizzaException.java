/*
 * Stand-in for the config center's exception.
 */
package com.pingan.pafa.pizza;

public class PizzaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PizzaException(String message) {
		super(message);
	}

	public PizzaException(String message, Throwable cause) {
		super(message, cause);
	}
}
