/*
 * Builds a DatePickerDialog from the fragment's argument bundle. setCallBack has to run before the
 * dialog is created, because onCreateDialog reads ondateSet at that moment.
 */
package bgu.ee.projects;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A date picker dialog that opens on the year, month and day of its arguments and answers the
 * listener given to setCallBack.
 */
public class DatePickerFragment extends DialogFragment {
	OnDateSetListener ondateSet;

	public void setCallBack(OnDateSetListener ondate) {
		ondateSet = ondate;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// A missing key reads as 0. The month goes in unchanged, so callers give it zero-based, as
		// DatePickerDialog counts months.
		return new DatePickerDialog(getActivity(), ondateSet, args.getInt("year"),
				args.getInt("month"), args.getInt("day"));
	}
}
