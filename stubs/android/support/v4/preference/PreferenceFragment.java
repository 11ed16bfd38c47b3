// Stand-in for a support-library preference fragment, which is not served here: a support
// Fragment that shows preferences from XML in a ListView. Android's own android.preference
// classes do the work: PreferenceManager inflates the XML and stores values in the default
// shared preferences, and the PreferenceScreen fills the list and handles clicks (a click runs
// the preference's OnPreferenceClickListener; a two-state preference toggles, runs its
// OnPreferenceChangeListener and stores the new value).
package android.support.v4.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class PreferenceFragment extends Fragment {
    // Request codes from here up are the preferences' own, for activities they start.
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private PreferenceScreen mPreferenceScreen;
    private ListView mList;

    /** Adds the preferences of an XML resource; may be called before the view exists. */
    public void addPreferencesFromResource(int preferencesResId) {
        if (mPreferenceManager == null) {
            mPreferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
        }
        mPreferenceScreen = mPreferenceManager.inflateFromResource(getActivity(), preferencesResId, mPreferenceScreen);
        bindPreferences();
    }

    /** The preference with that key, or null. */
    public Preference findPreference(CharSequence key) {
        return mPreferenceScreen == null ? null : mPreferenceScreen.findPreference(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(getActivity());
        mList.setId(android.R.id.list);
        bindPreferences();
        return mList;
    }

    @Override
    public void onDestroyView() {
        mList = null;
        super.onDestroyView();
    }

    private void bindPreferences() {
        if (mList != null && mPreferenceScreen != null) {
            mPreferenceScreen.bind(mList);
        }
    }
}
