package br.com.selsaren.cadastro;

import android.content.Context;

import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.table.TabConfigCampo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Campos de uma ficha, por tela. idTela[0] e a tela principal, dividida nas paginas 1..5 (coluna
 * PAGINA); as telas de item idTela[1], idTela[2] ... ficam nas chaves 100, 200, 300 ...
 */
public class FieldsFicha {

	private static final int PRIMEIRA_PAGINA = 1;
	private static final int ULTIMA_PAGINA = 5;

	private final int[] idTela;
	// Chave da tela -> campos, na ordem das chaves
	private final Map<Integer, ArrayList<Field>> telas = new LinkedHashMap<Integer, ArrayList<Field>>();
	// Chave da tela de item -> itens gravados nela
	private final Map<Integer, ArrayList<Hashtable<String, String>>> itens = new LinkedHashMap<Integer, ArrayList<Hashtable<String, String>>>();
	// Caminhos das fotos tiradas na ficha
	private final ArrayList<String> fotos = new ArrayList<String>();

	public FieldsFicha(Context context, DBSqlDDL ddl, int[] idTela) {
		this.idTela = idTela;
		TabConfigCampo tabConfigCampo = new TabConfigCampo(ddl);

		// Tela principal: uma chave por pagina com campos
		for (int pagina = PRIMEIRA_PAGINA; pagina <= ULTIMA_PAGINA; pagina++)
			telas.put(pagina, new ArrayList<Field>());
		for (Field field : tabConfigCampo.getCamposTela(idTela[0])) {
			int pagina = Math.max(PRIMEIRA_PAGINA, Math.min(ULTIMA_PAGINA, field.getPagina()));
			telas.get(pagina).add(field);
		}
		for (int pagina = PRIMEIRA_PAGINA; pagina <= ULTIMA_PAGINA; pagina++) {
			if (telas.get(pagina).isEmpty())
				telas.remove(pagina);
		}

		// Telas de item: 100, 200, 300 ...
		for (int i = 1; i < idTela.length; i++)
			telas.put(i * 100, tabConfigCampo.getCamposTela(idTela[i]));
	}

	/**
	 * Chaves das telas em ordem: paginas da tela principal que tem campos, depois 100, 200 ...
	 */
	public int[] getChavesTelas() {
		int[] chaves = new int[telas.size()];
		int i = 0;
		for (Integer chave : telas.keySet())
			chaves[i++] = chave;
		return chaves;
	}

	/**
	 * Campos da tela (lista viva); vazia, nunca null, para chave inexistente.
	 */
	public ArrayList<Field> getFieldsTela(int chave) {
		ArrayList<Field> fields = telas.get(chave);
		return fields != null ? fields : new ArrayList<Field>();
	}

	/**
	 * Primeiro campo com o id, procurando em todas as telas; null se nao houver.
	 */
	public Field getField(int idObjeto) {
		for (ArrayList<Field> fields : telas.values()) {
			for (Field field : fields) {
				if (field.getIdObjeto() == idObjeto)
					return field;
			}
		}
		return null;
	}

	/**
	 * Posicao do campo na tela; -1 se nao estiver nela.
	 */
	public int localizaIndexFieldTela(int chave, int idObjeto) {
		ArrayList<Field> fields = getFieldsTela(chave);
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).getIdObjeto() == idObjeto)
				return i;
		}
		return -1;
	}

	/**
	 * Substitui, em todas as telas, os campos de mesmo id pelos informados.
	 */
	public void atualizaFieldsFicha(ArrayList<Field> novos) {
		if (novos == null)
			return;
		for (Field novo : novos) {
			for (ArrayList<Field> fields : telas.values()) {
				int idx = fields.indexOf(novo);
				if (idx >= 0)
					fields.set(idx, novo);
			}
		}
	}

	/**
	 * Id da ficha exibida na chave: idTela[0] nas paginas 1..5, idTela[n] na chave n*100; 0 se
	 * nenhuma.
	 */
	public int getIDFichaItem(int chave) {
		if (chave >= PRIMEIRA_PAGINA && chave <= ULTIMA_PAGINA)
			return idTela[0];
		if (chave % 100 == 0) {
			int n = chave / 100;
			if (n >= 1 && n < idTela.length)
				return idTela[n];
		}
		return 0;
	}

	/**
	 * Valores dos campos na ordem pedida; null para campo ausente ou vazio.
	 */
	public String[] recuperaValorFields(ArrayList<Integer> ids) {
		String[] valores = new String[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			Integer id = ids.get(i);
			Field field = id != null ? getField(id) : null;
			String valor = field != null ? field.getValorCampo() : null;
			valores[i] = (valor == null || valor.isEmpty()) ? null : valor;
		}
		return valores;
	}

	/**
	 * Itens gravados na tela de item (lista viva, criada vazia quando preciso).
	 */
	public ArrayList<Hashtable<String, String>> getArrayListItem(int chave) {
		ArrayList<Hashtable<String, String>> lista = itens.get(chave);
		if (lista == null) {
			lista = new ArrayList<Hashtable<String, String>>();
			itens.put(chave, lista);
		}
		return lista;
	}

	/**
	 * Caminhos das fotos da ficha (lista viva).
	 */
	public ArrayList<String> getFotos() {
		return fotos;
	}
}
