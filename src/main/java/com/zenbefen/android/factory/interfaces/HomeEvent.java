/*
 * Lets a module page reach its host screen without knowing its class; isMenuOpen is the only
 * query.
 */
package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/** A screen that hosts a module's page: back to home, open a child page, the side menu and the bar's right button. */
public interface HomeEvent {
    void toHome();

    void gotoChild(Bundle bundle);

    boolean isMenuOpen();

    void rightClick();
}
