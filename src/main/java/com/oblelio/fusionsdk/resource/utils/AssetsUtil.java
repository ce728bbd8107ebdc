/*
 * Loads drawables, inflated layouts and text from files in the app's assets folder, through the
 * Resources and AssetManager of the context given to the first getInstance call. Each loader opens
 * the asset, converts it, and closes the stream or parser in a finally block. When a file is
 * missing or unreadable, the loader logs the error and returns null instead of throwing. The
 * nested builder collects one asset path per view state, and create loads each path through the
 * shared instance into a single StateListDrawable, in a fixed order of precedence.
 */
package com.oblelio.fusionsdk.resource.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil
{
	private static final String LOG_TAG = CustomResourceMgmt.class.getSimpleName();

	/**
	 * Lazily created singleton. It is volatile so that a thread reading it outside the lock in
	 * getInstance sees a fully constructed object.
	 */
	private static volatile AssetsUtil mAssetsUtil = null;

	Context mContext;
	AssetManager mAssetManager;
	Resources mResources;

	private AssetsUtil(Context context) {
		mContext = context;
		mResources = mContext.getResources();
		mAssetManager = mResources.getAssets();
	}

	/**
	 * Double-checked locking: the unlocked read handles the usual case, and the second null check
	 * inside the lock stops two threads that both saw null from each building an instance. Only
	 * the first caller's context is used, and later context arguments are ignored.
	 */
	public static AssetsUtil getInstance(Context context) {
		if (mAssetsUtil != null) {
			return mAssetsUtil;
		}
		synchronized (AssetsUtil.class) {
			if (mAssetsUtil == null) {
				mAssetsUtil = new AssetsUtil(context);
			}
		}
		return mAssetsUtil;
	}

	/**
	 * Reads the stream as UTF-8, one line at a time. readLine drops line terminators, so the lines
	 * are joined with nothing between them: "a\nb" becomes "ab". On an IOException, the text read
	 * so far is returned, which is empty if nothing was read.
	 */
	private String getStringFromInputStream(InputStream a_is) {
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			br = new BufferedReader(new InputStreamReader(a_is, "UTF-8"));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "" + e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Loads the asset as if it were made for high density (240 dpi).
	 */
	public Drawable getDrawable(String fileName) {
		return getDrawable(fileName, DisplayMetrics.DENSITY_HIGH);
	}

	/**
	 * The density set on TypedValue tells createFromResourceStream what density the bitmap was
	 * made for, so it is scaled to the screen: at 240, a 48 px image on a 480 dpi screen reports
	 * 96 px. fileName is relative to the assets folder, e.g. "drawable/icon.png". Any exception,
	 * including a missing file, is logged and gives null.
	 */
	public Drawable getDrawable(String fileName, int density) {
		Drawable ret = null;
		InputStream is = null;
		try {
			is = mAssetManager.open(fileName);
			TypedValue value = new TypedValue();
			value.density = density;
			ret = Drawable.createFromResourceStream(mResources, value, is, null);
			return ret;
		} catch (Exception ex) {
			Log.d(LOG_TAG, "", ex);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
		return ret;
	}

	/**
	 * openXmlResourceParser takes a path from the package root, hence the "assets/" prefix. It
	 * reads only compiled binary XML. When root is non-null, the inflated views are attached to it
	 * and root itself is returned; on failure the method returns null.
	 */
	public View getLayout(String fileName, ViewGroup root) {
		XmlResourceParser parser = null;
		try {
			parser = mAssetManager.openXmlResourceParser("assets/" + fileName);
			return LayoutInflater.from(mContext).inflate(parser, root);
		} catch (Exception ex) {
			Log.e(LOG_TAG, "", ex);
		} finally {
			if (parser != null) {
				try {
					parser.close();
				} catch (Exception ex) {
				}
			}
		}

		return null;
	}

	/**
	 * Returns the whole asset as one string with its line breaks removed, or null when the file
	 * cannot be opened.
	 */
	public String getString(String fileName) {
		String res = null;
		InputStream is = null;
		try {
			is = mAssetManager.open(fileName);
			res = getStringFromInputStream(is);
			return res;
		} catch (Exception ex) {
			Log.w(LOG_TAG, "" + ex);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
		return res;
	}

	/**
	 * Parses a compiled drawable XML, such as a selector or shape, from assets. The resources
	 * passed in, not this instance's, resolve any references inside the file. Returns null on
	 * failure.
	 */
	public Drawable getXMLDrawable(Resources resources, String fileName) {
		Drawable ret = null;
		XmlResourceParser parser = null;
		try {
			parser = mAssetManager.openXmlResourceParser("assets/"+fileName);
			ret = Drawable.createFromXml(resources, parser);
		} catch (Exception ex) {
			Log.d(LOG_TAG, "", ex);
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		return ret;
	}

	/**
	 * Holds asset paths, relative to the assets folder, for each view state. Null or empty paths
	 * are skipped, and create loads the others at the default high density.
	 */
	public static class StateListDrawableBuilder {
		private Context mContext;
		private String mNormalDrawable;
		private String mPressedDrawable;
		private String mPressedCheckedDrawable;
		private String mPressedUncheckedDrawable;
		private String mFocusedDrawable;
		private String mUnFocusedDrawable;
		private String mCheckedDrawable;
		private String mUncheckedDrawable;
		private String mSelectedDrawable;
		private String mUnSelectedDrawable;

		public StateListDrawableBuilder(Context context, String normalDrawable) {
			mContext = context;
			mNormalDrawable = normalDrawable;
		}

		public StateListDrawableBuilder setPressDrawable(String pressedDrawable) {
			mPressedDrawable = pressedDrawable;
			return this;
		}

		public StateListDrawableBuilder setPressCheckedDrawable(String pressedCheckedDrawable) {
			mPressedCheckedDrawable = pressedCheckedDrawable;
			return this;
		}

		public StateListDrawableBuilder setPressUncheckedDrawable(String pressedUncheckedDrawable) {
			mPressedUncheckedDrawable = pressedUncheckedDrawable;
			return this;
		}

		public StateListDrawableBuilder setFocusedDrawable(String focusedDrawable) {
			mFocusedDrawable = focusedDrawable;
			return this;
		}

		public StateListDrawableBuilder setUnFocusedDrawable(String unFocusedDrawable) {
			mUnFocusedDrawable = unFocusedDrawable;
			return this;
		}

		public StateListDrawableBuilder setCheckedDrawable(String checkedDrawable) {
			mCheckedDrawable = checkedDrawable;
			return this;
		}

		public StateListDrawableBuilder setUncheckedDrawable(String uncheckedDrawable) {
			mUncheckedDrawable = uncheckedDrawable;
			return this;
		}

		public StateListDrawableBuilder setSelectedDrawable(String selectedDrawable) {
			mSelectedDrawable = selectedDrawable;
			return this;
		}

		public StateListDrawableBuilder setUnSelectedDrawable(String unSelectedDrawable) {
			mUnSelectedDrawable = unSelectedDrawable;
			return this;
		}

		/**
		 * StateListDrawable uses the first added state set that matches the view's current states.
		 * So the more specific sets are added first, and the empty set, which matches anything,
		 * goes last as the fallback. For example, a pressed and checked view with both a
		 * pressed-checked and a checked image shows the pressed-checked one; if they were added
		 * the other way round, it would show the checked one. A minus sign before an attribute
		 * means that state must be absent.
		 */
		public StateListDrawable create() {
			AssetsUtil assetsUtil = AssetsUtil.getInstance(mContext);
			StateListDrawable stateListDrawable = new StateListDrawable();
			// A path whose file fails to load gives null, and its state is left out just like an
			// unset one.
			Drawable normalDrawable = !TextUtils.isEmpty(mNormalDrawable) ? assetsUtil.getDrawable(mNormalDrawable) : null;
			Drawable pressDrawable = !TextUtils.isEmpty(mPressedDrawable) ? assetsUtil.getDrawable(mPressedDrawable) : null;
			Drawable pressedCheckedDrawable = !TextUtils.isEmpty(mPressedCheckedDrawable) ? assetsUtil.getDrawable(mPressedCheckedDrawable) : null;
			Drawable pressedUnCheckedDrawable = !TextUtils.isEmpty(mPressedUncheckedDrawable) ? assetsUtil.getDrawable(mPressedUncheckedDrawable) : null;
			Drawable focusedDrawable = !TextUtils.isEmpty(mFocusedDrawable) ? assetsUtil.getDrawable(mFocusedDrawable) : null;
			Drawable unfocusedDrawable = !TextUtils.isEmpty(mUnFocusedDrawable) ? assetsUtil.getDrawable(mUnFocusedDrawable) : null;
			Drawable checkedDrawable = !TextUtils.isEmpty(mCheckedDrawable) ? assetsUtil.getDrawable(mCheckedDrawable) : null;
			Drawable uncheckedDrawable = !TextUtils.isEmpty(mUncheckedDrawable) ? assetsUtil.getDrawable(mUncheckedDrawable) : null;
			Drawable selectedDrawable = !TextUtils.isEmpty(mSelectedDrawable) ? assetsUtil.getDrawable(mSelectedDrawable) : null;
			Drawable unselectedDrawable = !TextUtils.isEmpty(mUnSelectedDrawable) ? assetsUtil.getDrawable(mUnSelectedDrawable) : null;
			if (pressedCheckedDrawable != null) {
				stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_checked },
						pressedCheckedDrawable);
			}
			if (pressedUnCheckedDrawable != null) {
				stateListDrawable.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_checked },
						pressedUnCheckedDrawable);
			}
			if (checkedDrawable != null) {
				stateListDrawable.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);
			}
			if (uncheckedDrawable != null) {
				stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, uncheckedDrawable);
			}
			if (pressDrawable != null) {
				stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
			}
			if (focusedDrawable != null) {
				stateListDrawable.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
			}
			if (unfocusedDrawable != null) {
				stateListDrawable.addState(new int[] { -android.R.attr.state_focused }, unfocusedDrawable);
			}
			if (selectedDrawable != null) {
				stateListDrawable.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
			}
			if (unselectedDrawable != null) {
				stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, unselectedDrawable);
			}
			if (normalDrawable != null) {
				stateListDrawable.addState(new int[] {}, normalDrawable);
			}
			return stateListDrawable;
		}
	}
}
