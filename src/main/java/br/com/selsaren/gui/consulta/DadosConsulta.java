package br.com.selsaren.gui.consulta;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Key/value pairs in insertion order. As a data row: column name -> value. As a display or
 * sort configuration: label -> column name, optionally with a separator written after the value
 * (the next entry follows on the same line) or the decimal places to show.
 * Keys are unique; "QUEBRA_LINHA_n" marks a line break and "FIELD_SEM_LABEL_n" a value without
 * a label.
 */
public class DadosConsulta implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, String> dados = new LinkedHashMap<String, String>();
	private final HashMap<String, String> separadores = new HashMap<String, String>();
	private final HashMap<String, Integer> casasDecimais = new HashMap<String, Integer>();

	public DadosConsulta() {
	}

	public void put(String chave, String valor) {
		dados.put(chave, valor);
	}

	public void put(String label, String campo, String separador) {
		dados.put(label, campo);
		separadores.put(label, separador);
	}

	public void put(String label, String campo, int casas) {
		dados.put(label, campo);
		casasDecimais.put(label, casas);
	}

	/** The value of the key, or "" when absent or null. */
	public String getDado(String chave) {
		String valor = dados.get(chave);
		return valor == null ? "" : valor;
	}

	/** All entries in insertion order. */
	public LinkedHashMap<String, String> getDados() {
		return dados;
	}

	/** The separator given with the entry, or null. */
	public String getSeparador(String chave) {
		return separadores.get(chave);
	}

	/** The decimal places given with the entry, or -1. */
	public int getCasasDecimais(String chave) {
		Integer casas = casasDecimais.get(chave);
		return casas == null ? -1 : casas;
	}
}
