package br.com.selsaren.gui.dialogs;

import android.app.Activity;
import android.widget.Toast;

import br.com.selsaren.IP.R;
import br.com.selsaren.database.DBTab;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reset dos dados do aparelho. Pede confirmacao e entao limpa cada tabela e exclui os arquivos
 * da pasta da aplicacao com as extensoes informadas. O construtor exibe o dialogo.
 */
public class DialogReset {

	private final Activity activity;
	private final ArrayList<DBTab> tabelas;
	private final Runnable aoConcluir;
	private final String[] extensoes;

	/**
	 * aoConcluir (pode ser null) e executado depois de um reset sem erros.
	 */
	public DialogReset(Activity activity, ArrayList<DBTab> tabelas, Runnable aoConcluir, String[] extensoes) {
		this.activity = activity;
		this.tabelas = tabelas;
		this.aoConcluir = aoConcluir;
		this.extensoes = extensoes;

		new DialogAlerta(activity, activity.getString(R.string.mnu_reset), activity.getString(R.string.mnu_reset_confirma),
				v -> executaReset(), null);
	}

	private void executaReset() {
		StringBuilder sbErro = new StringBuilder();

		if (tabelas != null) {
			for (DBTab tabela : tabelas) {
				try {
					tabela.limparDataBase(activity);
				} catch (Exception e) {
					sbErro.append(e.getMessage()).append("\n");
				}
			}
		}

		File[] arquivos = activity.getFilesDir().listFiles();

		if (extensoes != null && arquivos != null) {
			for (File arquivo : arquivos) {
				if (arquivo.isFile() && possuiExtensao(arquivo.getName()) && !arquivo.delete())
					sbErro.append(activity.getString(R.string.mnu_arquivo_nao_excluido, arquivo.getName())).append("\n");
			}
		}

		if (sbErro.length() > 0) {
			new DialogAlerta(activity, activity.getString(R.string.mnu_reset), activity.getString(R.string.mnu_reset_erro, sbErro.toString().trim()), true);
			return;
		}

		Toast.makeText(activity, R.string.mnu_reset_ok, Toast.LENGTH_SHORT).show();

		if (aoConcluir != null)
			aoConcluir.run();
	}

	/**
	 * O nome termina com a extensao; tambem vale o nome sem o ultimo sufixo (".txt"), pois os
	 * arquivos de Bluetooth se chamam "xxx_bt.txt".
	 */
	private boolean possuiExtensao(String nome) {
		String nomeMinusc = nome.toLowerCase(Locale.ROOT);
		int ponto = nomeMinusc.lastIndexOf('.');
		String semSufixo = ponto > 0 ? nomeMinusc.substring(0, ponto) : nomeMinusc;

		for (String extensao : extensoes) {
			if (extensao == null || extensao.isEmpty())
				continue;

			String ext = extensao.toLowerCase(Locale.ROOT);

			if (nomeMinusc.endsWith(ext) || semSufixo.endsWith(ext))
				return true;
		}

		return false;
	}
}
