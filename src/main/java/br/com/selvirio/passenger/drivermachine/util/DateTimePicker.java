/*
 * Provides a two-step date-then-time picker as a DialogFragment. onCreateDialog opens a date
 * dialog seeded from the fragment's Calendar. Choosing a date stores it and opens a time dialog;
 * choosing a time completes the Calendar and reports it through the ICallback. Cancelling either
 * dialog reports null instead. The Calendar is the only state, and both steps share it.
 */
package br.com.selvirio.passenger.drivermachine.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import java.util.Calendar;

/**
 * Seleção de data e hora (agendamento).
 */
public class DateTimePicker {

	/**
	 * Pede a data (a partir de hoje) e em seguida a hora.
	 * Ao confirmar chama callback(null, data escolhida); ao cancelar, callback(null, null).
	 * Quem chama fecha o fragment.
	 */
	public static class DateTimePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

		private ICallback callback;
		/**
		 * Created at the current instant, so the dialogs open on today's date and the current
		 * time.
		 */
		private final Calendar calendar = Calendar.getInstance();

		public DateTimePickerFragment() {
		}

		public void setCallback(ICallback callback) {
			this.callback = callback;
		}

		public Calendar getCalendar() {
			return calendar;
		}

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			// Past days are disabled; moving the minimum back one second keeps the current moment
			// from falling before it.
			dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
			return dialog;
		}

		@Override
		public void onCancel(@NonNull DialogInterface dialog) {
			super.onCancel(dialog);
			responder(false);
		}

		@Override
		public void onDateSet(DatePicker view, int ano, int mes, int dia) {
			// Only year, month and day change; hour and minute keep their earlier values, which
			// preselect the time dialog.
			calendar.set(ano, mes, dia);
			TimePickerDialog dialogHora = new TimePickerDialog(requireActivity(), this,
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					DateFormat.is24HourFormat(requireActivity()));
			// The time dialog is shown on its own, outside the fragment, so it needs its own
			// listener to report a cancel as null.
			dialogHora.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					responder(false);
				}
			});
			dialogHora.show();
		}

		@Override
		public void onTimeSet(TimePicker view, int hora, int minuto) {
			calendar.set(Calendar.HOUR_OF_DAY, hora);
			calendar.set(Calendar.MINUTE, minuto);
			// Seconds and milliseconds are zeroed, so choosing 14:35 yields exactly 14:35:00.000.
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			responder(true);
		}

		private void responder(boolean confirmado) {
			// When no callback has been set, the result is dropped without notice.
			if (callback != null) {
				callback.callback(null, confirmado ? calendar.getTime() : null);
			}
		}
	}
}
