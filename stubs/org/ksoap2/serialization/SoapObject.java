/*
 * Stand-in for the ksoap2 variant that SoapConnection is built on, which no registry serves:
 * own code written from its callers. A named list of properties: a request's parameters, or an
 * element read from a reply.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

import org.brinonix.util.SoapConnection;

public class SoapObject {
	private String namespace;
	private String name;
	private List<String> names = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/**
	 * Null for a name that is not there; the case of the name is ignored while
	 * SoapConnection.isIgnoreCase is true.
	 */
	public Object getProperty(String name) {
		for (int i = 0; i < names.size(); i++) {
			String n = names.get(i);
			if (SoapConnection.isIgnoreCase ? n.equalsIgnoreCase(name) : n.equals(name)) {
				return values.get(i);
			}
		}
		// ksoap2 throws a RuntimeException for a missing name; this stub returns null.
		return null;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < names.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
