/*
 * Switches an EditText between two typefaces: one while it holds text, the other while it is empty
 * and showing its hint.
 */
package br.com.util;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/* Troca a fonte do campo conforme ele tenha texto digitado ou mostre apenas a dica. */
public class CustomTextWatcher implements TextWatcher {

	private EditText campo;
	private Typeface fonteComTexto;
	private Typeface fonteVazio;

	public CustomTextWatcher(EditText campo, Typeface fonteComTexto, Typeface fonteVazio) {
		this.campo = campo;
		this.fonteComTexto = fonteComTexto;
		this.fonteVazio = fonteVazio;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// s is the whole current text, so deleting the last character by any means brings back the
		// empty-field font.
		campo.setTypeface(s.length() > 0 ? fonteComTexto : fonteVazio);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
