/*
 * Gson target for the theme-list reply, read from its result field.
 */
package com.pelvano.immanager.api.response;

import com.pelvano.immanager.model.YmTheme;

import java.util.List;

public class ThemeListResponse {
	public List<YmTheme> result;
}
