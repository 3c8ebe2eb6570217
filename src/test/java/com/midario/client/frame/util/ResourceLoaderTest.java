package com.midario.client.frame.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {

	@Test
	public void eachStorageReadsBackWhatWasSavedUnderItsPath() {
		Context context = RuntimeEnvironment.getApplication();
		for (byte storage = 2; storage <= 5; storage++) {
			// NetRequest saves a download under the path's name, ClientEngine loads by its path
			ResourcePath path = PathUtils.parse(PathUtils.SCHEMES[storage] + ":///pages/a.lua");
			assertEquals(storage, path.type);
			ResourceLoader.save(context, new byte[] { storage }, path.name, storage);
			assertArrayEquals(new byte[] { storage }, ResourceLoader.load(context, path.path, path.type));
		}
		assertNull(ResourceLoader.load(context, "/pages/b.lua", (byte) 2));

		ResourcePath asset = PathUtils.parse("/images/noimg.png");
		assertEquals(0, asset.type);
		assertNotNull(ResourceLoader.load(context, asset.path, (byte) 1));

		PathUtils.clearDirectory(PathUtils.getPath(context, "", (byte) 4));
		assertNull(ResourceLoader.load(context, "/pages/a.lua", (byte) 4));
		assertNotNull(ResourceLoader.load(context, "/pages/a.lua", (byte) 3));
		ResourceLoader.release();
		assertNull(ResourceLoader.load(context, "/pages/a.lua", (byte) 5));
	}
}
