/*
 * Carries a failed service's message back to the caller as a checked exception.
 */
package com.garlaria.x3s.exceptions;

/**
 * Thrown by an X3S bean when a service fails. Its repository ID on the wire is
 * "IDL:com/garlaria/x3s/exceptions/X3SEx:1.0".
 */
public class X3SException extends Exception {
	public X3SException(String message) {
		super(message);
	}
}
