/*
 * Declares the start, commit and rollback calls that bracket a stateful conversation.
 */
package com.garlaria.x3s.x3sejbserver.impl;

/**
 * The conversation of a stateful X3S bean.
 */
public interface X3SStatefulIF {
	void startConversation();

	void commitConversation();

	void rollbackConversation();
}
