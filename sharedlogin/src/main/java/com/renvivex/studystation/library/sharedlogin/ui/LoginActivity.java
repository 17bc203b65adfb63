/*
 * Shows a consent dialog that names the host app and shows its icon. Declining reports
 * USER_DECLINED at once. Agreeing starts a SharedLoginAuthTask, shows a loading overlay and waits
 * for the callback. A successful JSON reply becomes a StudyStationAccount with a decrypted phone.
 * Every path reports exactly one result through StudyStationSharedLogin.setSharedLoginResult
 * before finishing.
 */
package com.renvivex.studystation.library.sharedlogin.ui;

import android.app.Activity;
import android.graphics.Outline;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.renvivex.studystation.library.sharedlogin.ErrorCode;
import com.renvivex.studystation.library.sharedlogin.R;
import com.renvivex.studystation.library.sharedlogin.SharedLoginAuthTask;
import com.renvivex.studystation.library.sharedlogin.StudyStationAccount;
import com.renvivex.studystation.library.sharedlogin.StudyStationSharedLogin;
import com.renvivex.studystation.library.sharedlogin.StudyStationSharedLoginOptions;
import com.renvivex.studystation.library.sharedlogin.common.AESHelper;
import com.renvivex.studystation.library.sharedlogin.common.HttpTask;
import com.renvivex.studystation.library.sharedlogin.common.Utils;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharedlogin_activity_login);
		View layoutContainer = findViewById(R.id.layoutContainer);
		// Clips the container to a rounded rectangle with a 32dp corner radius, recomputed from
		// the view's current size whenever the outline is requested.
		layoutContainer.setClipToOutline(true);
		layoutContainer.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				float radius = Utils.dp2px(LoginActivity.this, 32);
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		SimpleAppIconView appIconView = findViewById(R.id.appIconView);
		appIconView.setImageDrawable(Utils.getAppIcon(this));
		((TextView) findViewById(R.id.textViewName)).setText(Utils.getAppName(this));
		findViewById(R.id.textViewDisagree)
				.setOnClickListener(v -> {
					StudyStationSharedLogin.setSharedLoginResult(this, null, ErrorCode.USER_DECLINED, "");
					finish();
				});
		findViewById(R.id.textViewAgree)
				.setOnClickListener(v -> new SharedLoginAuthTask(new HttpTask.Callback() {
					@Override
					public void onLoading() {
						// The callback can arrive after the activity started closing, for example
						// after a decline; the guard keeps it from touching views or reporting a
						// second result.
						if (isFinishing()) {
							return;
						}
						findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinished(int errorCode, String result) {
						if (isFinishing()) {
							return;
						}
						// A NO_ERROR code with a null body is passed through the else branch with
						// that code unchanged.
						if (errorCode == ErrorCode.NO_ERROR && result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								StudyStationAccount account = new StudyStationAccount();
								account.setNickname(jsonObject.optString("userName", ""));
								account.setAvatar(jsonObject.optString("avatar", ""));
								// Missing keys default to empty strings, so a reply without
								// encryptedPhone yields an empty phone rather than a decryption
								// attempt.
								account.setPhone(decryptPhone(jsonObject.optString("encryptedPhone", "")));
								account.setExtraData(jsonObject.optString("infoExtAsString", ""));
								if (account.isValid()) {
									StudyStationSharedLogin.setSharedLoginResult(LoginActivity.this, account, ErrorCode.NO_ERROR, "");
								} else {
									// The raw reply is returned as the message so the caller can
									// see what failed validation.
									StudyStationSharedLogin.setSharedLoginResult(LoginActivity.this, null, ErrorCode.UNKNOWN_ERROR, result);
								}
							} catch (Exception e) {
								// Malformed JSON and decryption failures both land here as
								// UNKNOWN_ERROR carrying the exception text.
								StudyStationSharedLogin.setSharedLoginResult(LoginActivity.this, null, ErrorCode.UNKNOWN_ERROR, e.toString());
							}
						} else {
							StudyStationSharedLogin.setSharedLoginResult(LoginActivity.this, null, errorCode, result);
						}
						finish();
					}
				}).requestAuth(this));
	}

	/**
	 * Reads the app id and secret key from the global options, so shared login must be configured
	 * before this runs. The key is the app id forced to 16 characters. The IV is the Base64 of the
	 * secret key's bytes forced to 16 characters. The phone arrives as Base64 ciphertext.
	 */
	private String decryptPhone(String encryptedPhone) {
		// Empty input returns early, without reading the options or decrypting.
		if (encryptedPhone.isEmpty()) {
			return "";
		}
		StudyStationSharedLoginOptions options = StudyStationSharedLogin.getOptions();
		String appId = options.getAppId();
		String secretKey = options.getSecretKey();
		String secretKeyBase64 = Base64.encodeToString(secretKey.getBytes(), Base64.NO_WRAP);
		String encryptKey = Utils.toLength(appId, 16);
		String encryptIv = Utils.toLength(secretKeyBase64, 16);
		return AESHelper.decrypt(Base64.decode(encryptedPhone.getBytes(), Base64.NO_WRAP), encryptKey, encryptIv);
	}

	// Back is ignored; the user has to agree or disagree.
	@Override
	public void onBackPressed() {
	}
}
