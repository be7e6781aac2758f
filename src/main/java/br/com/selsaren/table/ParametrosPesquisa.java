package br.com.selsaren.table;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Filtros de uma pesquisa, chaveados pelos ids R.integer.* (CAMPO, EMPRESA, IMPLEMENTO ...).
 */
public class ParametrosPesquisa {

	private final Map<Integer, String> parametros = new LinkedHashMap<Integer, String>();

	public ParametrosPesquisa() {
	}

	public void addParametro(int chave, String valor) {
		parametros.put(chave, valor);
	}

	public void removeParametro(int chave) {
		parametros.remove(chave);
	}

	/**
	 * O proprio mapa (alteracoes refletem aqui).
	 */
	public Map<Integer, String> get() {
		return parametros;
	}

	/**
	 * Valor da chave ou null.
	 */
	public String getInfo(int chave) {
		return parametros.get(chave);
	}

	public int size() {
		return parametros.size();
	}
}
