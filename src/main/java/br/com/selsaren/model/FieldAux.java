package br.com.selsaren.model;

import android.widget.EditText;

/**
 * Um campo avulso montado numa linha (TableRow) por BaseFieldsAux: rotulo, texto, pesquisa e
 * descricao.
 */
public class FieldAux {

	private final EditText editText;

	FieldAux(EditText editText) {
		this.editText = editText;
	}

	/**
	 * O texto digitado no campo.
	 */
	public String getValorCampo() {
		return editText.getText().toString();
	}
}
