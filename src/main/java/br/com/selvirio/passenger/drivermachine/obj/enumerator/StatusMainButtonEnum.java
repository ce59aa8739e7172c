/*
 * Describes the states of the main button and resolves, for each state, the text, icon, text
 * colour and ripple background to show. Every method switches on the integer code given in the
 * constant list, so codes 1 to 11 must stay matched to the cases. A few states depend on whether
 * the app is set up for motorcycle taxi or executive taxi.
 */
package br.com.selvirio.passenger.drivermachine.obj.enumerator;

import android.content.Context;

import androidx.annotation.NonNull;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.util.Util;

public enum StatusMainButtonEnum {
	CHAMAR(1)
	,CANCELAR(2)
	,CONCLUIR(3)
	,ENTRAR(4)
	,INFO(5)
	,MAPA(6)
	,CONFIRMAR(7)
	,CORRIDA(8)
	,AVALIAR(9)
	,AVANCAR(10)
	,CALCULAR(11)
	;

	private int status;

	StatusMainButtonEnum(int status){
		this.status = status;
	}

	/**
	 * Returns a string resource ID, or 0 only for a code with no case, which none of the declared
	 * constants has.
	 */
	public int getText(Context ctx){
		switch (status) {
			case 1:
				return R.string.mainbuttonChamar;
			case 2:
				return R.string.mainbuttonCancelar;
			case 3:
				return R.string.mainbuttonConcluir;
			case 4:
				// Motorcycle taxi is checked first, so it wins if both checks are true; otherwise
				// executive is checked, then the generic label is used.
				return Util.isMotoTaxi(ctx) ? R.string.mainbuttonEntrarMoto : Util.isTaxiExecutivo(ctx) ? R.string.mainbuttonEntrarCarro : R.string.mainbuttonEntrar;
			case 5:
				return R.string.mainbuttonInfo;
			case 6:
				return R.string.mainbuttonMapa;
			case 7:
				return R.string.mainbuttonConfirmar;
			case 8:
				return R.string.mainbuttonCorrida;
			case 9:
				return R.string.mainbuttonAvaliar;
			case 10:
				return R.string.mainbuttonAvancar;
			case 11:
				return R.string.mainbuttonCalcular;
			default:
				return 0;
		}
	}

	public int getDrawable(Context ctx){
		switch (status) {
			case 1:
				return R.drawable.ic_main_arrow;
			case 2:
				return R.drawable.ic_button_cancel;
			case 3:
				return R.drawable.tabbarconcluirxml;
			case 4:
				return R.drawable.ic_button_confirm;
			case 5:
				return R.drawable.ic_button_details;
			case 6:
				return R.drawable.tabbarmapaxml;
			case 7:
				return R.drawable.ic_button_confirm;
			case 8:
				// Uses the same order as the ENTRAR label: motorcycle first, then executive, then
				// the default icon.
				return Util.isMotoTaxi(ctx) ? R.drawable.tabbarmotochamarxml : Util.isTaxiExecutivo(ctx) ? R.drawable.tabbarcarrochamarxml : R.drawable.tabbarchamarxml;
			case 9:
				return R.drawable.ic_button_details;
			case 10:
				return R.drawable.ic_main_arrow;
			case 11:
				return R.drawable.tabbarcalcxml;
			default:
				return 0;
		}
	}

	/**
	 * CANCELAR, ENTRAR and INFO use fixed colour resources; every other state takes the theme's
	 * accent colour through Util.getAttributeColor.
	 */
	public int getTextColor(@NonNull Context ctx){
		switch (status) {
			case 2:
				return R.color.color_btn_red;
			case 4:
				return R.color.color_btn_green;
			case 5:
				return R.color.color_info;
			default:
				return Util.getAttributeColor(ctx, R.attr.themeColorAccent);
		}
	}

	/**
	 * Same split as getTextColor: three fixed ripples, and the rest come from the theme attribute.
	 */
	public int getRippleDrawable(@NonNull Context ctx){
		switch (status) {
			case 2:
				return R.drawable.ripple_main_button_cancel;
			case 4:
				return R.drawable.ripple_main_button_confirm;
			case 5:
				return R.drawable.ripple_main_button_details;
			default:
				return Util.getAttributeDrawable(ctx, R.attr.rippleMainButtonBackground);
		}
	}
}
