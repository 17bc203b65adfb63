/*
 * Builds the request parameters for the external-app user-info call as a three-level tree. The
 * tree is the OpenApiParam subclass, which holds a RequestBody, which holds an
 * ExternalLoginParamDto carrying the token and appId. Each level has a builder that copies its
 * fields into a new instance through the setters. Callers nest the builders from the inside out.
 */
package com.renvivex.studystation.library.sharedlogin.model;

import com.renvivex.open.sdk.OpenApiParam;

public class ExternalAppLoginGetUserInfoParam extends OpenApiParam {

	/**
	 * Stays null unless set; the class never checks it before the param is sent.
	 */
	private RequestBody requestBody;

	public RequestBody getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(RequestBody requestBody) {
		this.requestBody = requestBody;
	}

	public static ExternalAppLoginGetUserInfoParamBuilder builder() {
		return new ExternalAppLoginGetUserInfoParamBuilder();
	}

	public static class ExternalAppLoginGetUserInfoParamBuilder {
		private RequestBody requestBody;

		public ExternalAppLoginGetUserInfoParamBuilder requestBody(RequestBody requestBody) {
			this.requestBody = requestBody;
			return this;
		}

		/**
		 * Each call returns a fresh param holding the same RequestBody reference, so one builder
		 * can produce several params that share a body.
		 */
		public ExternalAppLoginGetUserInfoParam build() {
			ExternalAppLoginGetUserInfoParam param = new ExternalAppLoginGetUserInfoParam();
			param.setRequestBody(requestBody);
			return param;
		}
	}

	/**
	 * Holds the single payload object of the request.
	 */
	public static class RequestBody {

		private ExternalLoginParamDto externalLoginParamDto;

		public ExternalLoginParamDto getExternalLoginParamDto() {
			return externalLoginParamDto;
		}

		public void setExternalLoginParamDto(ExternalLoginParamDto externalLoginParamDto) {
			this.externalLoginParamDto = externalLoginParamDto;
		}

		public static RequestBodyBuilder builder() {
			return new RequestBodyBuilder();
		}

		public static class RequestBodyBuilder {

			private ExternalLoginParamDto externalLoginParamDto;

			public RequestBodyBuilder externalLoginParamDto(ExternalLoginParamDto externalLoginParamDto) {
				this.externalLoginParamDto = externalLoginParamDto;
				return this;
			}

			/**
			 * A field that was never given to the builder is copied as null.
			 */
			public RequestBody build() {
				RequestBody param = new RequestBody();
				param.setExternalLoginParamDto(externalLoginParamDto);
				return param;
			}
		}
	}

	/**
	 * Carries the two strings the user-info endpoint needs: the login token and the app's id.
	 */
	public static class ExternalLoginParamDto {

		private String token;

		private String appId;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public static ExternalLoginParamDtoBuilder builder() {
			return new ExternalLoginParamDtoBuilder();
		}

		public static class ExternalLoginParamDtoBuilder {

			private String token;

			private String appId;

			public ExternalLoginParamDtoBuilder token(String token) {
				this.token = token;
				return this;
			}

			public ExternalLoginParamDtoBuilder appId(String appId) {
				this.appId = appId;
				return this;
			}

			/**
			 * Calling token or appId twice keeps only the last value; anything never set stays
			 * null.
			 */
			public ExternalLoginParamDto build() {
				ExternalLoginParamDto param = new ExternalLoginParamDto();
				param.setToken(token);
				param.setAppId(appId);
				return param;
			}
		}
	}
}
