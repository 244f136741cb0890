// Small working replacement of the XRefreshView library's OnTopRefreshTime (library not served):
// tells the pull-to-refresh container whether its content is at the top, so a pull may refresh.
package com.andview.refreshview.listener;

public interface OnTopRefreshTime {
    boolean isTop();
}
