// Stand-in for xUtils 2's ViewUtils (not served by any registry): sets the content view, fills the
// @ViewInject fields and binds the @OnClick and @OnItemClick methods of an activity by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(final Activity activity) {
		Class<?> type = activity.getClass();
		// A class without @ContentView makes this line throw NullPointerException in this stub,
		// unlike xUtils, which skips setContentView when that annotation is missing.
		activity.setContentView(type.getAnnotation(ContentView.class).value());
		try {
			for (Field field : type.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					field.set(activity, activity.findViewById(inject.value()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		for (final Method method : type.getDeclaredMethods()) {
			method.setAccessible(true);
			OnClick click = method.getAnnotation(OnClick.class);
			// An AdapterView refuses a click listener; it stays unbound, as xUtils leaves it.
			if (click != null && !(activity.findViewById(click.value()) instanceof AdapterView))
				activity.findViewById(click.value()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						call(method, activity, v);
					}
				});
			OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
			if (itemClick != null)
				((AdapterView<?>) activity.findViewById(itemClick.value()))
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								call(method, activity, parent, view, position, id);
							}
						});
		}
	}

	private static void call(Method method, Object target, Object... args) {
		try {
			method.invoke(target, args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
