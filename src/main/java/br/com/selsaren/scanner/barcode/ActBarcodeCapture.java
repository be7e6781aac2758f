package br.com.selsaren.scanner.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.selsaren.cadastro.Field;

/**
 * Leitura de codigo de barras/QR para um campo (extra "FIELD"). Devolve o campo no extra "FIELD"
 * e o texto lido no extra "CODIGO". Nesta versao nao ha leitor: devolve RESULT_CANCELED.
 */
public class ActBarcodeCapture extends Activity {

	public static final String EXTRA_FIELD = "FIELD";
	public static final String EXTRA_CODIGO = "CODIGO";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Field field = getIntent().getParcelableExtra(EXTRA_FIELD);
		Intent retorno = new Intent();
		retorno.putExtra(EXTRA_FIELD, field);
		setResult(RESULT_CANCELED, retorno);
		finish();
	}
}
