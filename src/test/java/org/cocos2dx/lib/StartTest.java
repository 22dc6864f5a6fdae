/*
 * Smoke test that the launcher activity starts as AISActivity and that onCreate filled every
 * static field: instances, renderer, store code, strings, the ad layout and the image loader.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

/** The README's start command runs this. */
public class StartTest extends AppTest {
	@Test
	public void launcherActivityIsUp() {
		assertTrue(activity instanceof AISActivity);
		assertSame(activity, Cocos2dxActivity.me);
		assertSame(activity, AISActivity.instance);
		assertNotNull(Cocos2dxActivity.renderer);
		assertEquals("2", Cocos2dxActivity.myStore);
		assertEquals("Share", Cocos2dxActivity.share);
		assertEquals("Save to Gallery", Cocos2dxActivity.savetogallery);
		assertEquals("Choose an option", Cocos2dxActivity.chooseoption);
		assertEquals("Image saved successfully", Cocos2dxActivity.imagesavedsuccessfully);
		// isShown needs the whole view chain to be attached and visible, which the visible() step
		// of setup provides.
		assertTrue(AISActivity.adLayout.isShown());
		assertTrue(ImageLoader.getInstance().isInited());
		System.out.println("App up: " + activity.getClass().getName());
	}
}
