package com.cytarix.tklmobilebox.entity;

/**
 * Carries the reply class a page wants into LoadDataTask, and the parsed reply back to the page's
 * listener.
 */
public class CommonClass {
	private Class<?> myclass;
	private Object obj;

	public CommonClass(Class<?> myclass) {
		this.myclass = myclass;
	}

	public Class<?> getMyclass() {
		return myclass;
	}

	/**
	 * Null until setObj is called; the caller casts it to the class given by getMyclass.
	 */
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
