/* Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): a header shown above the content
 * while the layout refreshes. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    /** The view that the layout shows above its content while it refreshes. */
    View getView();

    /** A refresh has started; the view is visible. */
    void onRefreshStart(RefreshLayout layout);

    /**
     * The refresh has ended.
     *
     * @return how long, in milliseconds, the view stays visible before the layout hides it
     */
    int onRefreshFinish(RefreshLayout layout, boolean success);
}
