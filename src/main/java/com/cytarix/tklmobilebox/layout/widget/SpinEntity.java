package com.cytarix.tklmobilebox.layout.widget;

/**
 * One spinner row: the value sent to the server and the name shown, which toString gives the
 * spinner's adapter.
 */
public class SpinEntity {
	/**
	 * Sent to the server and never shown.
	 */
	private String value;
	private String name;

	public SpinEntity(String value, String name) {
		this.value = value;
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}
}
