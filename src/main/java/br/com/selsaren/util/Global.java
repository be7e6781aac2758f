package br.com.selsaren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the framework and the modules.
 */
public class Global {

	/** Field separator of the lines of a received Bluetooth file. */
	private static final String SEPARADOR_BT = "|";

	/** The field ids as a list for FieldsFicha.recuperaValorFields, in the given order. */
	public static ArrayList<Integer> configuraArrayList(Integer[] ids) {
		ArrayList<Integer> lista = new ArrayList<Integer>();
		if (ids != null)
			lista.addAll(Arrays.asList(ids));
		return lista;
	}

	public static void exibeMensagemToast(Context context, String mensagem) {
		Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Records of a received Bluetooth file in the app's files dir: one record per non-empty line,
	 * fields split on "|". Null when the file is absent or cannot be read.
	 */
	public static ArrayList<String[]> recuperaDadosBT(Context context, String arquivo) {
		if (context == null || arquivo == null)
			return null;
		File file = new File(context.getFilesDir(), arquivo);
		if (!file.exists())
			return null;
		ArrayList<String[]> linhas = new ArrayList<String[]>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
			String linha;
			while ((linha = reader.readLine()) != null) {
				if (linha.trim().isEmpty())
					continue;
				linhas.add(linha.split(Pattern.quote(SEPARADOR_BT), -1));
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return linhas;
	}

	/** True when the active network reaches the internet. */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		Network rede = cm.getActiveNetwork();
		if (rede == null)
			return false;
		NetworkCapabilities capacidades = cm.getNetworkCapabilities(rede);
		return capacidades != null && capacidades.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
	}
}
