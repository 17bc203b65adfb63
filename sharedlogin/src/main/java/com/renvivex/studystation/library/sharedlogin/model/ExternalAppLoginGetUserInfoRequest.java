/*
 * Describes the POST call that turns an ExternalAppLoginGetUserInfoParam into an
 * ExternalAppLoginGetUserInfoResult. The no-argument constructor sets the server, path and method.
 */
package com.renvivex.studystation.library.sharedlogin.model;

import com.renvivex.open.sdk.OpenApiRequest;

public class ExternalAppLoginGetUserInfoRequest extends
		OpenApiRequest<ExternalAppLoginGetUserInfoParam, ExternalAppLoginGetUserInfoResult> {

	public ExternalAppLoginGetUserInfoRequest(ExternalAppLoginGetUserInfoParam param) {
		// Runs the endpoint setup first, then attaches the param as the business model.
		this();
		setBizModel(param);
	}

	public ExternalAppLoginGetUserInfoRequest() {
		setServerUrl("https://openapi.renvivex.com");
		setPath("/renvivex-study-machine/external-app-login/get-user-info");
		setHttpMethod("POST");
	}

	@Override
	public Class<ExternalAppLoginGetUserInfoResult> getResponseClass() {
		return ExternalAppLoginGetUserInfoResult.class;
	}

	@Override
	public Class<ExternalAppLoginGetUserInfoParam> getDomainClass() {
		return ExternalAppLoginGetUserInfoParam.class;
	}
}
