/*
 * Stand-in for app-store billing, which is not rebuilt here. It answers unpaid: a product counts as paid
 * only after a test's own call to pay(id). A consumable is used up when bought; others stay owned, for restore.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StoreBilling {
	private static final Set<String> paid = new LinkedHashSet<String>();

	/** For tests only: the store's side of a payment. */
	public static void pay(String id) {
		paid.add(id);
	}

	static boolean purchase(String id, boolean consumable) {
		return consumable ? paid.remove(id) : paid.contains(id);
	}

	static List<String> ownedProducts() {
		return new ArrayList<String>(paid);
	}
}
