/*
 * Wraps a DatePickerDialog in a DialogFragment. The caller builds it with the start date,
 * registers a receiver through setListener, then shows it. When the user confirms, onDateSet
 * formats the chosen date in two ways and hands both strings to that receiver.
 */
package mobi.minoto.konicare.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Locale;

import mobi.minoto.konicare.utils.OpenDateTime;

/**
 * Date picker dialog that opens on the date given to the constructor (month is zero-based, as in
 * Calendar). A chosen date goes to the listener as a label such as "5-Maret-2024" and a value
 * such as "2024-03-05".
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	int year, month, day;
	onDateInterFace listener;

	public interface onDateInterFace {
		void onDateListener(String valueClicked, String toValue);
	}

	public DatePickerFragment(int year, int month, int day) {
		super();
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Must be called before the user can confirm a date, because onDateSet calls the listener
	 * without a null check.
	 */
	public void setListener(onDateInterFace listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// getMonth reads fixed positions, so the day and month need their leading zeros.
		String label = OpenDateTime.getMonth(String.format(Locale.US, "%02d-%02d-%04d", day, month + 1, year));
		// The picker's month is zero-based, hence the +1: month 2 with day 5 ends the value with
		// "-03-05", zero-padded so the value always has the same fixed width.
		String value = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
		listener.onDateListener(label, value);
	}
}
