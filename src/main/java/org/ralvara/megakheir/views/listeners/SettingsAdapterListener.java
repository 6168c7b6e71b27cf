/*
 * Single callback reporting, as a Boolean, whether a language change took effect.
 */
package org.ralvara.megakheir.views.listeners;

public interface SettingsAdapterListener {
    public abstract void languageChanged(Boolean objLanguageChange);
}
