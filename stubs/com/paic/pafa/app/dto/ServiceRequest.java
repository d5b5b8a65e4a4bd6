/*
 * Stand-in for the host framework's service request: a named service id, a session and a live
 * parameter map. Only the members this library calls.
 */
package com.paic.pafa.app.dto;

import java.util.HashMap;
import java.util.Map;

public class ServiceRequest {

	private final Map parameters;
	private String requestedServiceID;
	private SessionDTO sessionDTO;
	private Control control;

	public ServiceRequest(Map parameters) {
		this.parameters = parameters == null ? new HashMap() : parameters;
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	/** The live parameter map: changes made through it are seen by the request. */
	public Map getParameters() {
		return parameters;
	}

	public String getRequestedServiceID() {
		return requestedServiceID;
	}

	public void setRequestedServiceID(String requestedServiceID) {
		this.requestedServiceID = requestedServiceID;
	}

	public SessionDTO getSessionDTO() {
		return sessionDTO;
	}

	public void setSessionDTO(SessionDTO sessionDTO) {
		this.sessionDTO = sessionDTO;
	}

	public void setControl(Control control) {
		this.control = control;
	}
}
