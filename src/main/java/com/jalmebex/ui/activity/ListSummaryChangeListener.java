/*
 * Keeps a list preference's summary showing the label of the value just chosen, by matching the
 * new value against the entry values and taking the entry at the same position.
 */
package com.jalmebex.ui.activity;

import android.preference.ListPreference;
import android.preference.Preference;

import java.util.Arrays;
import java.util.List;

/**
 * A list change listener which changes summary to the selected item.
 */
class ListSummaryChangeListener implements Preference.OnPreferenceChangeListener {

    final MainPreference owner;
    final ListPreference listPreference;

    ListSummaryChangeListener(MainPreference owner, ListPreference listPreference) {
        this.owner = owner;
        this.listPreference = listPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int index;
        final CharSequence[] entries = listPreference.getEntries();
        // Example: entry values ["0","1"] with entries ["Name","Date"] and newValue "1" give index
        // 1, so the summary becomes "Date".
        final List<CharSequence> entryValues = Arrays.asList(listPreference.getEntryValues());
        index = entryValues.indexOf(newValue);
        // A value not found gives -1 and leaves the summary unchanged; the upper check covers an
        // entries array shorter than the values.
        if (index >=0 && index < entries.length)
            listPreference.setSummary(entries[index]);
        // Always accepting lets the list store the value even when no label matched.
        return true;
    }
}
