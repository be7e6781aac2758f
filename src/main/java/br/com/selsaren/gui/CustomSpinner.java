package br.com.selsaren.gui;

import android.content.Context;
import android.widget.Spinner;

/**
 * Lista de escolha personalizada de um campo da tela de cadastro.
 */
public class CustomSpinner extends Spinner {

	public CustomSpinner(Context context) {
		super(context);
	}
}
