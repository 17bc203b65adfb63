/*
 * Adds nothing to OpenApiResult; it only supplies the public HttpResponse constructor under its
 * own type.
 */
package com.renvivex.studystation.library.sharedlogin.model;

import com.renvivex.open.sdk.HttpResponse;
import com.renvivex.open.sdk.OpenApiResult;

public class ExternalAppLoginGetUserInfoResult extends OpenApiResult {

	public ExternalAppLoginGetUserInfoResult(HttpResponse response) {
		super(response);
	}
}
