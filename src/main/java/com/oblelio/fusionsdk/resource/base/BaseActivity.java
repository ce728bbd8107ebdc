/*
 * Base for activities whose layouts come from CustomResourceMgmt by name rather than by resource
 * id; subclasses pass that name to the two-argument onCreate.
 */
package com.oblelio.fusionsdk.resource.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;

/**
 * 按名称加载布局的Activity基类：加载布局后依次调用initView和setViewStyle
 */
public class BaseActivity extends Activity {

	protected CustomResourceMgmt crMgmt;

	/**
	 * crMgmt is set before the layout is fetched and before initView runs, so initView overrides
	 * can already use setImageViewSrc.
	 */
	protected void onCreate(Bundle savedInstanceState, String layoutName) {
		super.onCreate(savedInstanceState);
		crMgmt = CustomResourceMgmt.getInstance(this);
		View view = crMgmt.getLayout(layoutName);
		setContentView(view);
		initView(view);
		setViewStyle();
	}

	public void initView(View view) {
	}

	public void setViewStyle() {
	}

	/**
	 * Valid only after onCreate has set crMgmt; the drawable is looked up by name with false as
	 * the second argument.
	 */
	public void setImageViewSrc(ImageView imageView, String drawableName) {
		imageView.setImageDrawable(crMgmt.getDrawable(drawableName, false));
	}
}
