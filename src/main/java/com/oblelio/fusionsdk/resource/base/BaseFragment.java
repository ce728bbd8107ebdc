/*
 * Base for fragments whose layouts and drawables are fetched by name through CustomResourceMgmt.
 * It also offers helpers that set an image, a background and a left text drawable from resource
 * names.
 */
package com.oblelio.fusionsdk.resource.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.resource.utils.ResourceUtils;

/**
 * 按名称加载布局的Fragment基类：onCreate中给出布局名，onCreateView加载后调用initView
 */
public class BaseFragment extends Fragment {

	protected CustomResourceMgmt crMgmt;
	private String layoutName;

	/**
	 * Subclasses must call this from their own onCreate, because onCreateView needs both
	 * layoutName and crMgmt to be set here.
	 */
	public void onCreate(Bundle savedInstanceState, String layoutName) {
		super.onCreate(savedInstanceState);
		this.layoutName = layoutName;
		// Uses getActivity(), so the fragment must already be attached when onCreate runs.
		crMgmt = CustomResourceMgmt.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflater and container are ignored; the view comes from crMgmt by name.
		View view = crMgmt.getLayout(layoutName);
		initView(view);
		return view;
	}

	public void initView(View view) {
	}

	public void setImageViewSrc(ImageView imageView, String drawableName) {
		imageView.setImageDrawable(crMgmt.getDrawable(drawableName, false));
	}

	public void setViewBackgroundDRXML(View view, String drawableName) {
		ResourceUtils.setBackground(view, crMgmt.getDrawableXML(drawableName));
	}

	public void setTextViewDrawableLeft(TextView textView, String drawableName) {
		Drawable drawable = crMgmt.getDrawable(drawableName, false);
		// setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is set
		// as its bounds first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}
}
