/*
 * Serializable carrier of nineteen nullable strings, grouped by name into launch, app, colour,
 * login, home-page and mine-page settings, five of them with a Dark suffix. It holds no logic:
 * each field has a getter that returns it and a setter that replaces it, and toString prints a
 * subset for logging.
 */
package com.dornenex.mvpbase.api;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * one, and instances serialized before such a change will fail to deserialize after it.
 */
public final class AppConfigVo implements Serializable {
    /**
     * Every field starts as null, and nothing in this class checks or normalises what a setter
     * stores.
     */
    @Nullable
    private String launchPage;
    @Nullable
    private String launchTopIcon;
    @Nullable
    private String launchBottomIcon;
    @Nullable
    private String appIcon;
    @Nullable
    private String appType;
    @Nullable
    private String colorScheme;
    //app 换肤
    @Nullable
    private String homePageDark;
    /**
     * Five fields carry the Dark suffix. loginBgImageDark, homePageTitleNormalColorDark and
     * homePageTitleSelectedColorDark pair by name with fields further down, while homePageDark and
     * minePageDark have no unsuffixed partner here.
     */
    @Nullable
    private String minePageDark;
    @Nullable
    private String loginBgImageDark;
    @Nullable
    private String homePageTitleNormalColorDark;
    @Nullable
    private String homePageTitleSelectedColorDark;
    /**
     * These are the unsuffixed partners of the Dark fields above; any choice between the two sets
     * is made outside this class.
     */
    @Nullable
    private String loginBgImage;
    @Nullable
    private String homePageTitleImage;
    @Nullable
    private String minePageTitleImage;
    @Nullable
    private String homePageTitleNormalColor;
    @Nullable
    private String homePageTitleSelectedColor;

    /**
     * No rule ties appName or loginTitle to any other field; each may be set or left null on its
     * own.
     */
    @Nullable
    private String appName;
    @Nullable
    private String loginTitle;

    @Nullable
    private String aboutAppIcon;

    /**
     * Getters hand back the stored String reference; since String is immutable, callers can't
     * change the config through it.
     */
    @Nullable
    public final String getLaunchPage() {
        return this.launchPage;
    }

    /**
     * Setters accept null, which clears a value. Nothing is notified of the change, so code that
     * already copied the old value won't see the update.
     */
    public final void setLaunchPage(@Nullable String launchPage) {
        this.launchPage = launchPage;
    }

    @Nullable
    public final String getLaunchTopIcon() {
        return this.launchTopIcon;
    }

    public final void setLaunchTopIcon(@Nullable String launchTopIcon) {
        this.launchTopIcon = launchTopIcon;
    }

    @Nullable
    public final String getLaunchBottomIcon() {
        return this.launchBottomIcon;
    }

    public final void setLaunchBottomIcon(@Nullable String launchBottomIcon) {
        this.launchBottomIcon = launchBottomIcon;
    }

    @Nullable
    public final String getAppIcon() {
        return this.appIcon;
    }

    public final void setAppIcon(@Nullable String appIcon) {
        this.appIcon = appIcon;
    }

    @Nullable
    public final String getAppType() {
        return this.appType;
    }

    public final void setAppType(@Nullable String appType) {
        this.appType = appType;
    }

    /**
     * colorScheme is one of the five fields that toString leaves out, along with homePageDark,
     * minePageDark and the two Dark title colours.
     */
    @Nullable
    public final String getColorScheme() {
        return this.colorScheme;
    }

    public final void setColorScheme(@Nullable String colorScheme) {
        this.colorScheme = colorScheme;
    }

    @Nullable
    public final String getHomePageDark() {
        return this.homePageDark;
    }

    public final void setHomePageDark(@Nullable String homePageDark) {
        this.homePageDark = homePageDark;
    }

    @Nullable
    public final String getMinePageDark() {
        return this.minePageDark;
    }

    public final void setMinePageDark(@Nullable String minePageDark) {
        this.minePageDark = minePageDark;
    }

    @Nullable
    public final String getLoginBgImageDark() {
        return this.loginBgImageDark;
    }

    public final void setLoginBgImageDark(@Nullable String loginBgImageDark) {
        this.loginBgImageDark = loginBgImageDark;
    }

    @Nullable
    public final String getHomePageTitleNormalColorDark() {
        return this.homePageTitleNormalColorDark;
    }

    public final void setHomePageTitleNormalColorDark(@Nullable String homePageTitleNormalColorDark) {
        this.homePageTitleNormalColorDark = homePageTitleNormalColorDark;
    }

    @Nullable
    public final String getHomePageTitleSelectedColorDark() {
        return this.homePageTitleSelectedColorDark;
    }

    public final void setHomePageTitleSelectedColorDark(@Nullable String homePageTitleSelectedColorDark) {
        this.homePageTitleSelectedColorDark = homePageTitleSelectedColorDark;
    }

    @Nullable
    public final String getLoginBgImage() {
        return this.loginBgImage;
    }

    /**
     * This sets only the unsuffixed login background; loginBgImageDark is left unchanged, so
     * changing both takes both setters.
     */
    public final void setLoginBgImage(@Nullable String loginBgImage) {
        this.loginBgImage = loginBgImage;
    }

    @Nullable
    public final String getMinePageTitleImage() {
        return this.minePageTitleImage;
    }

    public final void setMinePageTitleImage(@Nullable String minePageTitleImage) {
        this.minePageTitleImage = minePageTitleImage;
    }

    @Nullable
    public final String getHomePageTitleImage() {
        return this.homePageTitleImage;
    }

    public final void setHomePageTitleImage(@Nullable String homePageTitleImage) {
        this.homePageTitleImage = homePageTitleImage;
    }

    @Nullable
    public final String getHomePageTitleNormalColor() {
        return this.homePageTitleNormalColor;
    }

    public final void setHomePageTitleNormalColor(@Nullable String homePageTitleNormalColor) {
        this.homePageTitleNormalColor = homePageTitleNormalColor;
    }

    @Nullable
    public final String getHomePageTitleSelectedColor() {
        return this.homePageTitleSelectedColor;
    }

    /**
     * The Dark variant of this colour is stored separately in homePageTitleSelectedColorDark, and
     * setting one leaves the other as it was.
     */
    public final void setHomePageTitleSelectedColor(@Nullable String homePageTitleSelectedColor) {
        this.homePageTitleSelectedColor = homePageTitleSelectedColor;
    }

    @Nullable
    public final String getAppName() {
        return appName;
    }

    public final void setAppName(@Nullable String appName) {
        this.appName = appName;
    }

    @Nullable
    public final String getLoginTitle() {
        return loginTitle;
    }

    public final void setLoginTitle(@Nullable String loginTitle) {
        this.loginTitle = loginTitle;
    }

    @Nullable
    public final String getAboutAppIcon() {
        return aboutAppIcon;
    }

    public final void setAboutAppIcon(@Nullable String aboutAppIcon) {
        this.aboutAppIcon = aboutAppIcon;
    }

    /**
     * Prints fourteen of the nineteen fields in a fixed order through string concatenation, so a
     * null field prints as the text null instead of failing.
     */
    @Override
    @NotNull
    public String toString() {
        return "AppConfigVo(launchPage=" + this.launchPage + ", launchTopIcon=" + this.launchTopIcon + ", launchBottomIcon=" + this.launchBottomIcon + ", appIcon=" + this.appIcon + "), " +
                "appType=" + this.appType + ", homePageTitleImage=" + this.homePageTitleImage + ", minePageTitleImage=" + this.minePageTitleImage + "" +
                " , homePageTitleNormalColor=" + this.homePageTitleNormalColor + ", homePageTitleSelectedColor=" + this.homePageTitleSelectedColor + ", appName=" + this.appName
                + ", loginTitle = " + loginTitle + ", loginBgImage = " + loginBgImage + ", loginBgImageDark = " + loginBgImageDark + " , aboutAppIcon = " + aboutAppIcon +")";
    }
}
