package com.cytarix.tklmobilebox.entity;

/**
 * Common part of every server reply: the parser fills errorCode and errorText by name, and an
 * empty or missing errorText means the call succeeded.
 */
public class BaseEntity {
	private String errorCode;
	private String errorText;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorText() {
		return errorText;
	}
}
