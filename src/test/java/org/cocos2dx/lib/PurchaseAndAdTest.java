/*
 * Tests that AndroidJNI's purchase and restore calls reach the game through InAppPurchased and
 * hide the ad layout on success. They also check that the engine's callbacks undo AISActivity's
 * pause cover and flags. StoreBilling.pay marks a product as paid before it is bought.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calleria.cocos2dx.jni.AndroidJNI;

import java.util.List;

import org.junit.Test;

/** Buy, restore, and the cover and flags that the engine's callbacks clear. */
public class PurchaseAndAdTest extends AppTest {
	@Test
	public void paidProductReachesGameAndHidesAds() {
		StoreBilling.pay("game.all");
		// The id follows a YES or NO prefix; restore reports its non-consumable products with NO,
		// so YES here marks a consumable.
		AndroidJNI.AndroidPurchaseInApp("YESgame.all");
		assertEquals(List.of("InAppPurchased(YESgame.all)"), calls());
		assertEquals(View.GONE, AISActivity.adLayout.getVisibility());
	}

	@Test
	public void unpaidProductGetsMessageAndAdsStay() {
		AndroidJNI.AndroidPurchaseInApp("NOgame.ads");
		// The prefix is stripped in the failure message, and the ads stay visible.
		assertEquals(List.of("InAppPurchased(Purchase failed: game.ads)"), calls());
		assertEquals(View.VISIBLE, AISActivity.adLayout.getVisibility());
	}

	@Test
	public void restoreHandsOnOwnedProducts() {
		StoreBilling.pay("game.level2");
		AndroidJNI.restorePurchase();
		// game.level2 was paid but never bought, so it still counts as owned and is reported with
		// NO.
		assertEquals(List.of("InAppPurchased(NOgame.level2)"), calls());
	}

	@Test
	public void resumeCallbackRemovesPauseCover() {
		// pause() sets the black background and the cover flag, and resume() clears neither.
		controller.pause().resume();
		assertNotNull(AISActivity.adLayout.getBackground());
		assertTrue(AISActivity.isCoverShown());
		AndroidJNI.cocosResumeCallback();
		assertNull(AISActivity.adLayout.getBackground());
		assertFalse(AISActivity.isCoverShown());
	}

	@Test
	public void taskbarCallbackRemovesCoverAndClearsFlags() {
		controller.pause().resume();
		AISActivity.setIsNeedToShowDialog(true);
		AISActivity.setIsAppFinished(true);
		AndroidJNI.taskbarRemoveCallback();
		assertNull(AISActivity.adLayout.getBackground());
		assertFalse(AISActivity.isCoverShown() || AISActivity.isNeedToShowDialog || AISActivity.isAppFinished);
	}
}
