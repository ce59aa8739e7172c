/* Stand-in do SingleDateAndTimePickerDialog do florent37 (com.github.florent37:singledateandtimepicker, não
 * disponível aqui): um substituto pequeno feito com widgets do próprio Android. display() mostra um
 * AlertDialog com o título, um DatePicker (a partir da data mínima) e um TimePicker de 24 h (quando horas ou
 * minutos são exibidos); OK fecha e entrega a Date escolhida (não antes da mínima) ao Listener,
 * Cancelar/Voltar fecham sem resposta. A cor principal tinge os botões; bottomSheet() põe o diálogo no pé
 * da tela com a altura dada; curved() (rodas arredondadas) não tem efeito visual aqui. */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Each display() call builds a new dialog and new pickers, and dataEscolhida() reads the date from
 * them, so it is only valid after display(). OK sets okPressionado before calling close(), and
 * close() calls the Listener only when that flag is set and then clears it, so a close() from app
 * code just dismisses the dialog. Without a TimePicker the chosen Date is that day at 00:00:00.000
 * because clear() resets the time fields. For example, if only hours are shown, the minute starts
 * at 0.
 */
public class SingleDateAndTimePickerDialog {

	public interface Listener {
		void onDateSelected(Date date);
	}

	private final Builder opcoes;
	private Listener listener;
	private Date dataPadrao;
	private AlertDialog dialogo;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private boolean okPressionado;

	private SingleDateAndTimePickerDialog(Builder opcoes) {
		this.opcoes = opcoes;
		this.listener = opcoes.listener;
		this.dataPadrao = opcoes.dataPadrao;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setDefaultDate(Date date) {
		this.dataPadrao = date;
	}

	public boolean isDisplaying() {
		return dialogo != null && dialogo.isShowing();
	}

	public void display() {
		Context ctx = opcoes.contexto;
		Calendar inicial = Calendar.getInstance();
		if (dataPadrao != null)
			inicial.setTime(dataPadrao);

		LinearLayout conteudo = new LinearLayout(ctx);
		conteudo.setOrientation(LinearLayout.VERTICAL);
		conteudo.setGravity(Gravity.CENTER_HORIZONTAL);
		if (opcoes.bottomSheet && opcoes.altura != null)
			conteudo.setMinimumHeight(opcoes.altura);

		if (opcoes.titulo != null) {
			TextView titulo = new TextView(ctx);
			titulo.setText(opcoes.titulo);
			titulo.setTextColor(opcoes.corTitulo);
			titulo.setGravity(Gravity.CENTER);
			int margem = (int) (16 * ctx.getResources().getDisplayMetrics().density);
			titulo.setPadding(margem, margem, margem, margem / 2);
			conteudo.addView(titulo);
		}

		datePicker = new DatePicker(ctx);
		if (opcoes.dataMinima != null)
			datePicker.setMinDate(opcoes.dataMinima.getTime());
		datePicker.updateDate(inicial.get(Calendar.YEAR), inicial.get(Calendar.MONTH), inicial.get(Calendar.DAY_OF_MONTH));
		conteudo.addView(datePicker);

		timePicker = null;
		if (opcoes.mostrarHoras || opcoes.mostrarMinutos) {
			timePicker = new TimePicker(ctx);
			timePicker.setIs24HourView(true);
			timePicker.setHour(inicial.get(Calendar.HOUR_OF_DAY));
			timePicker.setMinute(opcoes.mostrarMinutos ? inicial.get(Calendar.MINUTE) : 0);
			conteudo.addView(timePicker);
		}

		okPressionado = false;
		dialogo = new AlertDialog.Builder(ctx)
				.setView(conteudo)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						okPressionado = true;
						close();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		if (opcoes.bottomSheet && dialogo.getWindow() != null)
			dialogo.getWindow().setGravity(Gravity.BOTTOM);
		dialogo.show();
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(opcoes.corPrincipal);
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(opcoes.corPrincipal);
	}

	public void close() {
		if (dialogo == null)
			return;
		if (dialogo.isShowing())
			dialogo.dismiss();
		if (okPressionado) {
			okPressionado = false;
			if (listener != null)
				listener.onDateSelected(dataEscolhida());
		}
	}

	private Date dataEscolhida() {
		Calendar escolhida = Calendar.getInstance();
		escolhida.clear();
		escolhida.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		if (timePicker != null) {
			escolhida.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
			escolhida.set(Calendar.MINUTE, timePicker.getMinute());
		}
		Date data = escolhida.getTime();
		if (opcoes.dataMinima != null && data.before(opcoes.dataMinima))
			return opcoes.dataMinima;
		return data;
	}

	public static class Builder {
		private final Context contexto;
		private boolean bottomSheet;
		private Integer altura;
		private int corPrincipal = Color.BLACK;
		private int corTitulo = Color.BLACK;
		private String titulo;
		private Date dataPadrao;
		private Date dataMinima;
		private boolean mostrarHoras, mostrarMinutos;
		private Listener listener;

		public Builder(Context context) {
			this.contexto = context;
		}

		public Builder bottomSheet() {
			bottomSheet = true;
			return this;
		}

		public Builder curved() {
			return this;
		}

		public Builder mainColor(int color) {
			corPrincipal = color;
			return this;
		}

		public Builder titleTextColor(int color) {
			corTitulo = color;
			return this;
		}

		public Builder bottomSheetHeight(Integer height) {
			altura = height;
			return this;
		}

		public Builder title(String title) {
			titulo = title;
			return this;
		}

		public Builder defaultDate(Date date) {
			dataPadrao = date;
			return this;
		}

		public Builder minDateRange(Date date) {
			dataMinima = date;
			return this;
		}

		public Builder displayHours(boolean display) {
			mostrarHoras = display;
			return this;
		}

		public Builder displayMinutes(boolean display) {
			mostrarMinutos = display;
			return this;
		}

		public Builder listener(Listener listener) {
			this.listener = listener;
			return this;
		}

		public SingleDateAndTimePickerDialog build() {
			return new SingleDateAndTimePickerDialog(this);
		}
	}
}
