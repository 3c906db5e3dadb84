/*
 * Lifecycle hooks that BaseFragment calls from onViewCreated: initView first, then initData.
 */
package com.alvivo.uu.base;

import android.view.View;

public interface BaseFragmentInterface {

	public abstract void initView(View contentView);

	public abstract void initData();
}
