/*
 * Callback that receives an EditTextBackEvent and its text when a back event happens on it.
 */
package org.ralvara.megakheir.views.listeners;

import org.ralvara.megakheir.views.controls.EditTextBackEvent;

public interface EditTextBackEventListener {

    public abstract void onBackEvent(EditTextBackEvent editText, String text);
}
