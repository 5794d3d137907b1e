/*
 * Wraps one string as X3S data that can travel by value, compares equal by its text and prints as
 * that text.
 */
package com.garlaria.x3s.example;

import com.garlaria.x3s.x3scommon.X3SDataImmutableIF;

import java.io.Serializable;

/**
 * A caller's own X3S data: one text.
 */
public final class X3SText implements X3SDataImmutableIF, Serializable {
	private final String text;

	public X3SText(String text) {
		this.text = text;
	}

	public boolean equals(Object other) {
		// A null text makes equals and hashCode throw NullPointerException.
		return other instanceof X3SText && ((X3SText) other).text.equals(text);
	}

	public int hashCode() {
		return text.hashCode();
	}

	public String toString() {
		return text;
	}
}
