/*
 * Finds layouts and drawables by name. It first looks for a resource built into the app package
 * through getIdentifier, and when that returns 0 it falls back to files under "layout/" or
 * "drawable/" in assets, read through AssetsUtil. The state-drawable methods apply this choice to
 * a group of names: if any of them is packaged, only the packaged ones are used; otherwise all
 * come from assets through StateListDrawableBuilder. One instance holds the application context,
 * its Resources, package name and inflater, and shares the AssetsUtil singleton.
 */
package com.oblelio.fusionsdk.resource.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.oblelio.fusionsdk.util.JyLog;

import java.io.IOException;

public class CustomResourceMgmt {
	private static volatile CustomResourceMgmt _instance;
	private Context mContext;
	private AssetsUtil mAssetsUtil;
	private Resources mResources;
	private LayoutInflater mLayoutInflater;
	private String packageName;
	public static boolean ISENGLISH = false;

	/**
	 * The application context is stored instead of the caller's, so the singleton keeps no
	 * reference to a caller's activity. It is also the context AssetsUtil receives if this is its
	 * first use.
	 */
	private CustomResourceMgmt(Context context) {
		mContext = context.getApplicationContext();
		mAssetsUtil = AssetsUtil.getInstance(mContext);
		mResources = mContext.getResources();
		packageName = mContext.getApplicationInfo().packageName;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Same double-checked locking as AssetsUtil, so the context of the first call wins.
	 */
	public static CustomResourceMgmt getInstance(Context context) {
		if (_instance == null) {
			synchronized (CustomResourceMgmt.class) {
				if (_instance == null) {
					_instance = new CustomResourceMgmt(context);
				}
			}
		}
		return _instance;
	}

	/**
	 * In landscape, the layout-land asset is used only when that file exists. Otherwise, and in
	 * portrait, the portrait lookup runs.
	 */
	private View getLayout(String fileName, boolean isLandscape) {
		if (isLandscape) {
			if (hasLandLayout(fileName)) {
				return getLayoutLand(fileName);
			}
		}
		return getLayoutPort(fileName);
	}

	/**
	 * getIdentifier searches type "layout" with no land qualifier. A nonzero id is inflated from
	 * the package; otherwise the compiled XML at assets/layout-land/<name>.xml is inflated with no
	 * parent.
	 */
	private View getLayoutLand(String fileName) {
		int layoutId = mResources.getIdentifier(fileName, "layout", packageName);
		return layoutId == 0 ? mAssetsUtil.getLayout("layout-land/" + fileName + ".xml", null)
				: mLayoutInflater.inflate(layoutId, null);
	}

	private View getLayoutPort(String fileName) {
		int layoutId = mResources.getIdentifier(fileName, "layout", packageName);
		return layoutId == 0 ? mAssetsUtil.getLayout("layout/" + fileName + ".xml", null)
				: mLayoutInflater.inflate(layoutId, null);
	}

	/**
	 * Checks that the file exists by opening the asset and closing it at once. A missing file
	 * raises IOException, which is printed, and the method returns false.
	 */
	private boolean hasLandLayout(String fileName) {
		boolean exists = false;
		try {
			mContext.getAssets().open("layout-land/" + fileName + ".xml").close();
			exists = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return exists;
	}

	/**
	 * Builds a two-entry color list: pressed maps to colorPressed, and not selected maps to
	 * colorFocused. The first matching entry wins, so a view that is pressed and unselected gets
	 * colorPressed. Color.parseColor throws IllegalArgumentException for a string it cannot read,
	 * such as "red1".
	 */
	public ColorStateList createSelector(String colorPressed, String colorFocused) {
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { -android.R.attr.state_selected };
		int[] colors = new int[2];
		colors[0] = Color.parseColor(colorPressed);
		colors[1] = Color.parseColor(colorFocused);
		return new ColorStateList(states, colors);
	}

	public Drawable getCheckStatusDrawable(String normalDrawable, String preCheckDrawable, String prePressDrawable,
			String preUncheckDrawable, boolean isCustomed) {
		// getIdentifier returns 0 for any name not packaged as a drawable.
		int drawableNormalId = mResources.getIdentifier(normalDrawable, "drawable", packageName);
		int drawablePreCheckId = mResources.getIdentifier(preCheckDrawable, "drawable", packageName);
		int drawablePrePressId = mResources.getIdentifier(prePressDrawable, "drawable", packageName);
		int drawablePreUncheckId = mResources.getIdentifier(preUncheckDrawable, "drawable", packageName);

		// If any one packaged id exists, the drawables are taken from packaged resources, and those
		// not packaged are left out. Otherwise all four come from assets.
		if (drawableNormalId != 0 || drawablePreCheckId != 0 || drawablePrePressId != 0 || drawablePreUncheckId != 0) {
			StateListDrawable drawable = new StateListDrawable();
			// The drawable named by preUncheckDrawable is registered for pressed and checked
			// together. It is added first so that it wins over the plain checked and pressed
			// entries.
			if (drawablePreUncheckId != 0) {
				drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_checked }, mResources.getDrawable(drawablePreUncheckId));
			}
			if (drawablePreCheckId != 0) {
				drawable.addState(new int[] { android.R.attr.state_checked }, mResources.getDrawable(drawablePreCheckId));
			}
			if (drawablePrePressId != 0) {
				drawable.addState(new int[] { android.R.attr.state_pressed }, mResources.getDrawable(drawablePrePressId));
			}
			if (drawableNormalId != 0) {
				drawable.addState(new int[] {}, mResources.getDrawable(drawableNormalId));
			}
			return drawable;
		} else {
			// isCustomed switches to nine-patch file names for all four names, e.g. "bg" becomes
			// "drawable/bg.9.png" instead of "drawable/bg.png".
			String ext = (isCustomed) ? ".9.png" : ".png";
			return new AssetsUtil.StateListDrawableBuilder(mContext, "drawable/" + normalDrawable + ext)
					.setPressDrawable("drawable/" + prePressDrawable + ext)
					.setCheckedDrawable("drawable/" + preCheckDrawable + ext)
					.setPressCheckedDrawable("drawable/" + preUncheckDrawable + ext)
					.create();
		}
	}

	public Drawable getCheckStatusDrawable(String normalDrawable, String checkedDrawable, boolean isCustomed) {
		int drawableNormalId = mResources.getIdentifier(normalDrawable, "drawable", packageName);
		int drawableCheckId = mResources.getIdentifier(checkedDrawable, "drawable", packageName);

		// If only the normal id exists, getDrawable(0) throws Resources.NotFoundException. The
		// catch logs it, so the result holds only the default state.
		if (drawableNormalId != 0 || drawableCheckId != 0) {
			StateListDrawable drawable = new StateListDrawable();
			try {
				drawable.addState(new int[] { android.R.attr.state_checked }, mResources.getDrawable(drawableCheckId));
			} catch (Exception e) {
				JyLog.e(e.getMessage(), e);
			}
			if (drawableNormalId != 0) {
				drawable.addState(new int[] {}, mResources.getDrawable(drawableNormalId));
			}
			return drawable;
		} else {
			String ext = (isCustomed) ? ".9.png" : ".png";
			return new AssetsUtil.StateListDrawableBuilder(mContext, "drawable/" + normalDrawable + ext)
					.setCheckedDrawable("drawable/" + checkedDrawable + ext)
					.create();
		}
	}


	public Drawable getDrawable(String drawableName, boolean isCustomed) {
		return getDrawable(drawableName, isCustomed, DisplayMetrics.DENSITY_HIGH);
	}

	/**
	 * Packaged drawables ignore density, which only the asset fallback uses. For example, "icon"
	 * with isCustomed false falls back to "drawable/icon.png".
	 */
	public Drawable getDrawable(String drawableName, boolean isCustomed, int density) {
		int drawableId = mResources.getIdentifier(drawableName, "drawable", packageName);
		return drawableId == 0 ? mAssetsUtil.getDrawable("drawable/" + drawableName + (isCustomed ? ".9.png" : ".png"), density) : mResources.getDrawable(drawableId);
	}

	/**
	 * The asset fallback reads compiled XML at assets/drawable/<name>.xml, resolved with this
	 * instance's Resources.
	 */
	public Drawable getDrawableXML(String drawableName) {
		int drawableId = mResources.getIdentifier(drawableName, "drawable", packageName);
		return drawableId == 0 ? mAssetsUtil.getXMLDrawable(mResources, "drawable/" + drawableName + ".xml") : mResources.getDrawable(drawableId);
	}

	/**
	 * Always takes the portrait path. fileName is given without a folder or extension.
	 */
	public View getLayout(String fileName) {
		return getLayout(fileName, false);
	}

	public Drawable getStatusDrawable(String normalDrawable, String preDrawable, boolean isCustomed) {
		int drawableNormalId = mResources.getIdentifier(normalDrawable, "drawable", packageName);
		int preDrawableId = mResources.getIdentifier(preDrawable, "drawable", packageName);
		if (drawableNormalId != 0 || preDrawableId != 0) {
			StateListDrawable drawable = new StateListDrawable();
			// Pressed is added before the empty default set, because the empty set matches every
			// state and would otherwise shadow it.
			if (preDrawableId != 0) {
				drawable.addState(new int[] { android.R.attr.state_pressed }, mResources.getDrawable(preDrawableId));
			}
			if (drawableNormalId != 0) {
				drawable.addState(new int[] {}, mResources.getDrawable(drawableNormalId));
			}
			return drawable;
		} else {
			String ext = (isCustomed) ? ".9.png" : ".png";
			return new AssetsUtil.StateListDrawableBuilder(mContext, "drawable/" + normalDrawable + ext)
					.setPressDrawable("drawable/" + preDrawable + ext)
					.create();
		}
	}

	/**
	 * s is a path inside assets. The text comes back with its line breaks removed, or null when it
	 * cannot be read.
	 */
	public String getString(String s) {
		return mAssetsUtil.getString(s);
	}

	public View getYeepayLayout(Activity context, String layoutName){
		// Unlike the other lookups, this one uses the given activity's Resources, inflater and
		// package name, not the stored application context.
		Resources resources=context.getResources();
		LayoutInflater layoutInflater=context.getLayoutInflater();
		int layoutId=resources.getIdentifier(layoutName, "layout", context.getPackageName());
		if (layoutId == 0) {
			// Not a packaged resource: try the compiled layout shipped in assets
			XmlResourceParser parser = null;
			AssetManager assetManager = context.getAssets();
			try {
				parser = assetManager.openXmlResourceParser("assets/layout/"+layoutName+".xml");
				// On success the method returns here. On failure it falls through to the last
				// line, which returns null because layoutId is still 0.
				return LayoutInflater.from(context).inflate(parser, null);
			} catch (Exception ex) {
				JyLog.e(ex.getMessage(), ex);
			} finally {
				if (parser != null) {
					try {
						parser.close();
					} catch (Exception ex) {
						JyLog.e(ex.getMessage(), ex);
					}
				}
			}
		}
		return layoutId == 0 ? null : layoutInflater.inflate(layoutId, null);
	}
}
