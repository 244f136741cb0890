/*
 * Weex fragment that only supplies its local script path, weexJs/ModWeexStyle5.js.
 */
package com.zenbefen.android.factory;

public class ModWeexStyle5Fragment extends ModWeexBaseFragment {

	@Override
	public String getLocalWeexRes() {
		return "weexJs/ModWeexStyle5.js";
	}
}
