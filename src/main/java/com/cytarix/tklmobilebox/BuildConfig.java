package com.cytarix.tklmobilebox;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
