/*
 * Reads named system dimension resources in pixels and caches each one in a slot, so later calls
 * skip the lookup.
 */
package app.util2;

import android.content.res.Resources;

public class ResourceDimens {
	private static Resources resources;
	/**
	 * -1 marks an empty slot; a failed lookup stores 0, which is then cached like any other value.
	 */
	private static int[] cachedHeights ={-1,-1,-1,-1};

	private static int getDimension(String id) {
		if (resources == null) {
			resources = Resources.getSystem();
		}
		// The id is looked up in the android package; 0 means not found, and the method returns 0
		// pixels.
		int resId = resources.getIdentifier(id, "dimen", "android");
		if (resId > 0) {
			return resources.getDimensionPixelSize(resId);
		}
		return 0;
	}

	private static int getCachedDimension(int idx,String id){
		if(-1 !=cachedHeights[idx]){
			return cachedHeights[idx];
		}else{
			return cachedHeights[idx] = getDimension(id);
		}
	}
	


	// ------------status bar--------------
	public static int getStatusBarHeight() {
		return getCachedDimension(0, "status_bar_height");
	}

   
}
