/*
 * Shows a date selector's view inside a fragment. onCreate restores the theme resource,
 * DateSelector and CalendarConstraints from saved state or from the arguments. onSaveInstanceState
 * writes them back under the same three keys. onCreateView relies on those fields already being
 * set.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateSelector;

public final class DatePickerFragment<S> extends SelectionFragment {

    public int themeResId;
    public DateSelector dateSelector;
    public CalendarConstraints constraints;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation there is no saved state, so the arguments bundle supplies the values.
        // If that is also null, the reads below throw NullPointerException.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        themeResId = savedInstanceState.getInt("THEME_RES_ID_KEY");
        dateSelector = savedInstanceState.getParcelable("DATE_SELECTOR_KEY");
        constraints = savedInstanceState.getParcelable("CALENDAR_CONSTRAINTS_KEY");
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Cloning the inflater with a ContextThemeWrapper makes every view the selector inflates
        // use themeResId rather than the host's theme.
        LayoutInflater themedLayoutInflater =
                layoutInflater.cloneInContext(new ContextThemeWrapper(getContext(), themeResId));
        return dateSelector.e(
                themedLayoutInflater,
                viewGroup,
                constraints,
                new SelectionCallback(this, (byte) 1));
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("THEME_RES_ID_KEY", themeResId);
        bundle.putParcelable("DATE_SELECTOR_KEY", dateSelector);
        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
    }
}
