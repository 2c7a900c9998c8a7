/*
 * Adds a single success flag to BaseEntity; it reads false until setSuccess is called.
 */
package com.cytarix.tklmobilebox.entity;

public class CommonEntity extends BaseEntity {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean isSuccess) {
		this.success = isSuccess;
	}
}
