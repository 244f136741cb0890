/*
 * Declares callbacks for team-edit network results: title/abstract update, deletion, content
 * loading and errors.
 */
package com.zenbefen.android.factory.interfaces;

public interface TeamEditNetWorkInterfaces {
    void onUpdateTitleAndAbstractState(String url);
    void onDeleteState(String url);
    void ErrorState();
    void getContentInfo(String url);
    void ErrorContentInfo(String url);
}
