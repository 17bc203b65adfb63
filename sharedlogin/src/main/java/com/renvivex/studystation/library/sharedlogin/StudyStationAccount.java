/*
 * Plain holder for the account a shared login returns. Every field starts as "", so getters never
 * return null unless a setter was given null.
 */
package com.renvivex.studystation.library.sharedlogin;

/**
 * StudyStationAccount 共享登录成功后得到的 StudyStation 账户信息
 */
public class StudyStationAccount {
    private String nickname = "";
    private String avatar = "";
    private String phone = "";
    private String extraData = "";

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * 手机号不为空时账户有效
     */
    public boolean isValid() {
        // Only the phone decides validity: the null check covers setPhone(null), and "" is also
        // invalid.
        return phone != null && !phone.isEmpty();
    }
}
