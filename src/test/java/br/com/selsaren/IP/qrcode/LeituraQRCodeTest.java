package br.com.selsaren.IP.qrcode;

import static br.com.selsaren.IP.Telas.campo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.Telas;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.gui.menus.MenuPrincipalIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.scanner.barcode.ActBarcodeCapture;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigTela;

/**
 * The scan button of a form field: TelaCadastro opens ActBarcodeCapture (request 3000), which takes a
 * picture from the camera app and decodes it with zxing; the text read goes back to the form.
 */
public class LeituraQRCodeTest extends TesteApp {

	private final DBSqlDDL_IP ddl = new DBSqlDDL_IP();

	@Before
	public void cadastros() throws Exception {
		new TabImplemento().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"1\",\"implemento\":\"TR-10\",\"descricao\":\"TRATOR\"}]");
	}

	/** Opens from its menu tile a form whose screens (id, then field ids) are given. */
	private TelaCadastro abrir(int tile, String configuracao, Object... telas) throws Exception {
		for (int t = 0; t < telas.length; t += 2) {
			new TabConfigTela(ddl).atualizaTabela(SismaIP.contexto, "[{\"ID_TELA\":" + telas[t] + ",\"TITULO\":\"F\"}]");
			StringBuilder json = new StringBuilder("[");
			for (String id : ((String) telas[t + 1]).split(","))
				json.append(json.length() > 1 ? "," : "").append("{\"ID_TELA\":").append(telas[t]).append(",\"ID_OBJETO\":").append(id)
						.append(",\"PAGINA\":1,\"LABEL\":\"L").append(id).append("\",\"TIPO_DADO\":0,\"TAMANHO\":20,\"OBRIGA\":0,\"CONSISTE\":0}");
			new TabConfigCampo(ddl).atualizaTabela(SismaIP.contexto, json.append("]").toString());
		}
		new TabConfiguracao().atualizaTabela(SismaIP.contexto, configuracao);
		MenuPrincipalIP menu = Robolectric.buildActivity(MenuPrincipalIP.class).setup().get();
		menu.findViewById(tile).performClick();
		return (TelaCadastro) Telas.seguir(menu);
	}

	private static View botaoQR(TelaCadastro tela, int id) {
		return Telas.botao((View) campo(tela, id).getParent(), "QR");
	}

	/** Picture of a QR code holding texto (null: a blank picture). */
	private static Bitmap foto(String texto) throws Exception {
		int lado = 240;
		int[] pixels = new int[lado * lado];
		BitMatrix m = texto == null ? null : new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, lado, lado);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = m != null && m.get(i % lado, i / lado) ? Color.BLACK : Color.WHITE;
		return Bitmap.createBitmap(pixels, lado, lado, Bitmap.Config.ARGB_8888);
	}

	/** Taps the field's QR button, the camera app answers with the picture, the reader's result goes back to the form. */
	private static ActBarcodeCapture ler(TelaCadastro tela, int id, String texto) throws Exception {
		botaoQR(tela, id).performClick();
		ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
		assertEquals(3000, pedido.requestCode);
		ActBarcodeCapture leitor = Robolectric.buildActivity(ActBarcodeCapture.class, pedido.intent).setup().get();
		Intent camera = shadowOf(leitor).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(leitor).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", foto(texto)));
		assertTrue(leitor.isFinishing());
		shadowOf(tela).receiveResult(pedido.intent, shadowOf(leitor).getResultCode(), shadowOf(leitor).getResultIntent());
		return leitor;
	}

	@Test
	public void qrDeEquipamentoConhecidoPreencheEmpresaEEquipamento() throws Exception {
		TelaCadastro tela = abrir(R.id.item_lavagem, "[{\"utiliza_ficha_lavagem\":\"1\",\"utilizar_qrcode_equi\":\"1\"}]", 11, "601,602");
		assertNull(botaoQR(tela, 601));

		ler(tela, 602, "{\"empr\":\"1\",\"equi\":\"TR-10\"}");

		assertEquals("1", campo(tela, 601).getText().toString());
		assertEquals("TR-10", campo(tela, 602).getText().toString());
		assertEquals("1|TR-10", tela.getFieldsFicha().getField(601).getValorCampo() + "|" + tela.getFieldsFicha().getField(602).getValorCampo());
	}

	@Test
	public void qrDeEquipamentoDesconhecidoERecusadoELimpaOsCampos() throws Exception {
		TelaCadastro tela = abrir(R.id.item_lavagem, "[{\"utiliza_ficha_lavagem\":\"1\",\"utilizar_qrcode_equi\":\"1\"}]", 11, "601,602");
		campo(tela, 601).setText("1");
		campo(tela, 602).setText("TR-10");

		ler(tela, 602, "{\"empr\":\"1\",\"equi\":\"XX-9\"}");

		assertEquals("Frota XX-9 do QR Code não encontrada.", ShadowToast.getTextOfLatestToast());
		assertEquals("", campo(tela, 601).getText().toString() + campo(tela, 602).getText().toString());
	}

	@Test
	public void codigoLidoNoMotoristaENoFrascoVaiParaOCampo() throws Exception {
		TelaCadastro tela = abrir(R.id.item_lubrificacao, "[{\"utiliza_ficha_manutencao\":\"1\",\"utilizar_qrcode_moto\":\"1\"}]",
				12, "700,701,702,708", 13, "712,719");
		assertNull(botaoQR(tela, 702));
		// the driver is not handled by the app: the form fills the field itself
		ler(tela, 708, "77");
		assertEquals("77", tela.getFieldsFicha().getField(708).getValorCampo());
		Telas.clicar(tela, "Próximo");

		// the item screen has the frasco (719) and no sample field (716)
		ler(tela, 719, "FR-0042");

		assertEquals("FR-0042", campo(tela, 719).getText().toString());
		assertEquals("FR-0042", tela.getFieldsFicha().getField(719).getValorCampo());
	}

	@Test
	public void fotoSemCodigoLegivelECancelada() throws Exception {
		TelaCadastro tela = abrir(R.id.item_lavagem, "[{\"utiliza_ficha_lavagem\":\"1\",\"utilizar_qrcode_equi\":\"1\"}]", 11, "601,602");
		campo(tela, 602).setText("TR-10");

		ActBarcodeCapture leitor = ler(tela, 602, null);

		assertEquals(Activity.RESULT_CANCELED, shadowOf(leitor).getResultCode());
		assertEquals("Nenhum código legível na foto.", ShadowToast.getTextOfLatestToast());
		assertEquals("TR-10", campo(tela, 602).getText().toString());
	}
}
