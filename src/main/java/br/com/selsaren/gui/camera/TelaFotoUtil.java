package br.com.selsaren.gui.camera;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBTab;

import java.util.ArrayList;

/**
 * Gravacao das fotos de uma ficha.
 */
public class TelaFotoUtil {

	/**
	 * Grava em dbFoto cada arquivo de fotos, ligado ao documento da ficha (e ao item, quando
	 * item > 0). Uma falha lanca Exception, para quem grava desfazer a transacao.
	 *
	 * @param tabela         tabela do documento
	 * @param campoDocumento coluna do documento na tabela
	 * @param campoItem      coluna do item (null quando a foto e do cabecalho)
	 */
	public static void gravarFotos(Context contexto, int coletor, DBTab tabela, DBFoto dbFoto, int idFicha, long documento,
								   int item, String campoDocumento, String campoItem, ArrayList<String> fotos) throws Exception {
		if (fotos == null)
			return;
		for (String arquivo : fotos) {
			if (arquivo == null || arquivo.isEmpty())
				continue;
			if (dbFoto.inserir(coletor, idFicha, documento, item, arquivo) == -1)
				throw new Exception(contexto.getString(R.string.cad_erro_gravar_foto) + " [" + arquivo + "]");
		}
	}
}
