/*
 * Shows a screen in the shared footer layout whose start button opens EstimarTarifaSaidaActivity.
 * Both the footer's main button and a completed back-key press return to MainPassageiroActivity
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.FooterControllerActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusMainButtonEnum;

public class CalculadoraActivity extends FooterControllerActivity {

	private Button btnBackHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setContentView() {
		setContentView(R.layout.calculadora);
	}

	@Override
	protected void doMainButtonPressed() {
		Intent myIntent = new Intent(this, MainPassageiroActivity.class);
		// If MainPassageiroActivity is already in the task, the activities above it, this one
		// included, are finished instead of stacking a new copy on top.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(myIntent);
	}

	// Abortar chamada de tela: já existe tela da calculadora sendo ativada
	@Override
	protected void doCalculadoraPressed() {
		// nenhuma acao deve ser efetuada
	}

	protected void inicializarView() {
		super.inicializarView();
		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setVisibility(View.GONE);

		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.estimarTarifa);

		// Sets the main button to MAPA and shows the calculator footer icon in its pressed state.
		setMainButton(StatusMainButtonEnum.MAPA);
		imgCalculadora.setImageResource(R.drawable.tabbarcalculadorapress);

		Button btnIniciar = (Button) this.findViewById(R.id.btnIniciar);
		btnIniciar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(CalculadoraActivity.this, EstimarTarifaSaidaActivity.class);
				CalculadoraActivity.this.startActivity(it);
			}
		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press is consumed and tracked; repeats fall through
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Navigation runs on key up only when onKeyDown tracked the press and it was not canceled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			back();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Does the same navigation as doMainButtonPressed.
	 */
	private void back() {
		Intent myIntent = new Intent(this, MainPassageiroActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(myIntent);
	}
}
