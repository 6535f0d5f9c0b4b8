package com.tallarix.common.oglml;

/**
 * Stand-in for the panel host's type: a list provider that can reload its choices in the
 * background.
 */
public interface IListProvider2 extends IListProvider {
	void reloadOptions(ListCallback callback);

	interface ListCallback {
		void listRefreshed(String[] choices);
	}
}
