/*
 * Stand-in for the host framework's per-thread call context: the thread's current session, made
 * on first use with a new id.
 */
package com.paic.pafa.utils;

import com.paic.pafa.app.dto.SessionDTO;

import java.util.UUID;

public class MDCUtil {

	private static final ThreadLocal<SessionDTO> CURRENT = new ThreadLocal<SessionDTO>();

	public static SessionDTO peek() {
		if (CURRENT.get() == null) {
			CURRENT.set(new SessionDTO(UUID.randomUUID().toString().replace("-", "")));
		}
		return CURRENT.get();
	}

	/** The given session, else the thread's current one. */
	public static SessionDTO peekSessionDTO(SessionDTO session) {
		return session != null ? session : peek();
	}
}
