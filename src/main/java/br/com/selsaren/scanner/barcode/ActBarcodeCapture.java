package br.com.selsaren.scanner.barcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import br.com.selsaren.IP.R;
import br.com.selsaren.cadastro.Field;

/**
 * Leitura de codigo de barras/QR para um campo (extra "FIELD"). A foto vem do aplicativo de camera
 * do aparelho (ACTION_IMAGE_CAPTURE, miniatura no extra "data") e e decodificada com o zxing.
 * Devolve o campo no extra "FIELD" e o texto lido no extra "CODIGO" com RESULT_OK; sem foto ou
 * sem codigo legivel devolve RESULT_CANCELED.
 */
public class ActBarcodeCapture extends Activity {

	public static final String EXTRA_FIELD = "FIELD";
	public static final String EXTRA_CODIGO = "CODIGO";

	private static final int REQ_CAMERA = 1;

	private Field field;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		field = getIntent().getParcelableExtra(EXTRA_FIELD);
		if (savedInstanceState != null)
			return;
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
		} catch (ActivityNotFoundException e) {
			encerra(getString(R.string.qr_sem_camera), null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQ_CAMERA)
			return;
		Bitmap foto = resultCode == RESULT_OK && data != null ? data.getParcelableExtra("data") : null;
		if (foto == null) {
			encerra(null, null);
			return;
		}
		String codigo = decodifica(foto);
		encerra(codigo == null ? getString(R.string.qr_codigo_ilegivel) : null, codigo);
	}

	/** Texto do codigo na imagem, ou null se nao ha codigo legivel. */
	static String decodifica(Bitmap foto) {
		int largura = foto.getWidth(), altura = foto.getHeight();
		int[] pixels = new int[largura * altura];
		foto.getPixels(pixels, 0, largura, 0, 0, largura, altura);
		Map<DecodeHintType, Object> dicas = new EnumMap<>(DecodeHintType.class);
		dicas.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(largura, altura, pixels))), dicas).getText();
		} catch (Exception e) {
			return null;
		}
	}

	private void encerra(String mensagem, String codigo) {
		if (mensagem != null)
			Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
		Intent retorno = new Intent();
		retorno.putExtra(EXTRA_FIELD, field);
		if (codigo != null)
			retorno.putExtra(EXTRA_CODIGO, codigo);
		setResult(codigo != null ? RESULT_OK : RESULT_CANCELED, retorno);
		finish();
	}
}
