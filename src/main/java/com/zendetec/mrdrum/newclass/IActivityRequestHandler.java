/*
 * Declares platform callbacks for ads, music search and permission checks, plus one permission
 * code.
 */
package com.zendetec.mrdrum.newclass;

public interface IActivityRequestHandler {

    public static final int WRITE_EXTERNAL_STORAGE = 1;

    public void showAds(boolean show);

    public void searchMusic();

    // Check for permission
    public boolean checkPermission(int type , boolean force);
}
