/*
 * Prints one Impressao and then finishes. onCreate reads the extra, picks a bonded device and
 * connects an RFCOMM socket on a background thread. On success, imprimir runs on the UI thread,
 * lets the Impressao write through this activity's send methods and finishes with the result.
 * Every failure path finishes with RESULT_CANCELED and a toast. The socket and output stream are
 * shared by these steps and cleared by fecharConexao, after which the send methods write nothing.
 */
package br.com.selsaren.bluetooth.printerZJ5802;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import br.com.selsaren.IP.R;
import br.com.selsaren.bluetooth.printerZJ5802.command.PrinterCommand;
import br.com.selsaren.cadastro.Impressao;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.UUID;

/**
 * Imprime a Impressao recebida no extra "IMPRESSAO" na primeira impressora Bluetooth pareada
 * (perfil serial SPP). Devolve RESULT_OK quando imprimiu e RESULT_CANCELED quando nao.
 */
public class PrinterActivity extends Activity {

	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord to open the serial connection.
	 */
	private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** Verdadeiro quando a impressora conectada e uma DDP350 (texto com marcas {b}, {br}...). */
	public static boolean isDDP350 = false;

	private Impressao impressao;
	/**
	 * Set by the connecting thread and read on the UI thread. This field and saida are null
	 * whenever no connection is open.
	 */
	private BluetoothSocket socket;
	private OutputStream saida;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra there is nothing to print, so the activity ends before touching
		// Bluetooth.
		impressao = getIntent().getParcelableExtra("IMPRESSAO");
		if (impressao == null) {
			encerrar(getString(R.string.cad_impressao_invalida), RESULT_CANCELED);
			return;
		}

		BluetoothDevice impressora = getImpressoraPareada();
		if (impressora == null) {
			encerrar(getString(R.string.cad_impressora_nao_pareada), RESULT_CANCELED);
			return;
		}

		Toast.makeText(this, R.string.cad_impressora_conectando, Toast.LENGTH_SHORT).show();
		// A conexao bloqueia, por isso roda fora da thread da tela; a impressao volta para ela.
		new Thread(() -> {
			try {
				String nome = impressora.getName();
				// isDDP350 is static, so the value from the last connection stays visible to any
				// code that reads it. The test looks for "DDP" anywhere in the device name,
				// ignoring case.
				isDDP350 = nome != null && nome.toUpperCase().contains("DDP");
				socket = impressora.createRfcommSocketToServiceRecord(UUID_SPP);
				// Blocks until the socket connects or throws IOException, which is why this runs
				// off the UI thread.
				socket.connect();
				saida = socket.getOutputStream();
				// Printing is posted only after saida is set, so imprimir finds the stream already
				// in place.
				runOnUiThread(this::imprimir);
			} catch (IOException | SecurityException e) {
				fecharConexao();
				// Toasts and finish have to run on the UI thread, so the failure is posted there
				// after the connection is closed.
				runOnUiThread(() -> encerrar(getString(R.string.cad_impressora_erro_conexao) + " " + e.getMessage(), RESULT_CANCELED));
			}
		}).start();
	}

	private BluetoothDevice getImpressoraPareada() {
		try {
			BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
			// A missing or disabled adapter means no printer, which onCreate reports as not
			// paired.
			if (adapter == null || !adapter.isEnabled())
				return null;
			Set<BluetoothDevice> pareados = adapter.getBondedDevices();
			if (pareados == null || pareados.isEmpty())
				return null;
			// Takes whichever bonded device the set's iterator yields first. Nothing checks that
			// this device is a printer.
			return pareados.iterator().next();
		} catch (SecurityException e) {
			// A missing Bluetooth permission is treated the same as having no paired device.
			return null;
		}
	}

	private void imprimir() {
		try {
			// Printers other than the DDP350 receive the code page command first, so the text
			// encoded by getBytes is read in that code page.
			if (!isDDP350)
				sendDataByte(PrinterCommand.POS_Set_CodePage_1252);
			// Receives this activity, whose public send methods below are what write to the
			// socket.
			impressao.imprimir(this);
			if (saida != null)
				saida.flush();
			// RESULT_OK is reached once imprimir and flush return without an exception.
			encerrar(null, RESULT_OK);
		} catch (Exception e) {
			encerrar(getString(R.string.cad_impressora_erro_envio) + " " + e.getMessage(), RESULT_CANCELED);
		} finally {
			// The connection is closed after the result is set, whether printing succeeded or not.
			fecharConexao();
		}
	}

	private void encerrar(String mensagem, int resultado) {
		if (mensagem != null)
			Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
		setResult(resultado);
		finish();
	}

	private void fecharConexao() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException ignored) {
		}
		// Nulling both fields makes later send calls return without writing, and makes a second
		// call to this method do nothing.
		socket = null;
		saida = null;
	}

	@Override
	protected void onDestroy() {
		// Closes a connection that is still open if the activity is destroyed before imprimir
		// finishes.
		fecharConexao();
		super.onDestroy();
	}

	/**
	 * Envia bytes a impressora. Sem conexao ou com falha de envio, nada e impresso.
	 */
	public void sendDataByte(byte[] dados) {
		if (saida == null || dados == null)
			return;
		try {
			saida.write(dados);
		} catch (IOException e) {
			// A write error closes the connection, and later calls then return silently because
			// saida is null.
			fecharConexao();
		}
	}

	public void sendDataString(String texto) {
		if (texto == null)
			return;
		// The text is encoded by getBytes with PrinterCommand.charsetName.
		sendDataByte(getBytes(texto));
	}

	/**
	 * Envia texto com marcas de formatacao ({w}, {h}, {b}, {center}, {left}, {reset}, {br}),
	 * traduzidas em comandos ESC/POS.
	 */
	public void sendDataStringBuffer(StringBuffer buffer) {
		if (buffer == null)
			return;
		String texto = buffer.toString();
		StringBuilder trecho = new StringBuilder();
		// Holds the GS ! n size bits: {w} sets 0x10 and {h} sets 0x01, and both stay set until
		// {reset} clears them.
		int tamanho = 0; // bits de GS ! n
		int pos = 0;
		while (pos < texto.length()) {
			char c = texto.charAt(pos);
			// A marker runs from '{' to the next '}'. With no closing brace fim is -1, and the
			// brace is printed as plain text.
			int fim = c == '{' ? texto.indexOf('}', pos) : -1;
			// An empty pair "{}" yields an empty marker, which matches nothing and is printed as
			// text.
			String marca = fim > pos ? texto.substring(pos + 1, fim) : null;
			byte[] comando = null;
			if ("br".equals(marca)) {
				// {br} only adds a newline to the pending text and sends no command.
				trecho.append('\n');
			} else if ("b".equals(marca)) {
				comando = new byte[]{0x1B, 'E', 0x01};
			} else if ("w".equals(marca)) {
				tamanho |= 0x10;
				comando = new byte[]{0x1D, '!', (byte) tamanho};
			} else if ("h".equals(marca)) {
				tamanho |= 0x01;
				comando = new byte[]{0x1D, '!', (byte) tamanho};
			} else if ("center".equals(marca)) {
				comando = new byte[]{0x1B, 'a', 0x01};
			} else if ("left".equals(marca)) {
				comando = new byte[]{0x1B, 'a', 0x00};
			} else if ("reset".equals(marca)) {
				tamanho = 0;
				comando = new byte[]{0x1D, '!', 0x00, 0x1B, 'E', 0x00};
			} else {
				// Nao e marca conhecida: vai como texto
				trecho.append(c);
				// For an unknown marker such as {x}, only the '{' is consumed here, and the rest
				// of the marker follows as text one character at a time.
				pos++;
				continue;
			}
			// Pending text is sent before the command, so the formatting applies only to text
			// after the marker. For example, "A{w}{h}B" sends A, then GS ! 0x10, an empty string,
			// GS ! 0x11, and finally B.
			if (comando != null) {
				sendDataString(trecho.toString());
				trecho.setLength(0);
				sendDataByte(comando);
			}
			pos = fim + 1;
		}
		// Sends whatever text follows the last marker.
		sendDataString(trecho.toString());
	}

	private byte[] getBytes(String texto) {
		try {
			return texto.getBytes(PrinterCommand.charsetName);
		} catch (UnsupportedEncodingException e) {
			// If the named charset is not supported, the platform's default charset is used
			// instead.
			return texto.getBytes();
		}
	}
}
