/*
 * Supplies TabHost tab contents as empty, zero-size Views, so tabs can exist without content of
 * their own.
 */
package org.ralvara.megakheir.utils;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class TabFactory implements TabHost.TabContentFactory {

    private final Context objContext;

    public TabFactory(Context objContext) {
        this.objContext = objContext;
    }

    /**************************************************************
     * @Method Name: createTabContent
     * @Description: Method overridden for creating the contents of
     * tab
     **************************************************************/
    @Override
    public View createTabContent(String tag) {
        // A new View on each call, built on the constructor's Context; zero minimum size lets it
        // take no space.
        View objView = new View(objContext);
        objView.setMinimumWidth(0);
        objView.setMinimumHeight(0);
        return objView;
    }
}
