// Stand-in for xUtils 2's annotation (not served); read by ViewUtils.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int value();
}
