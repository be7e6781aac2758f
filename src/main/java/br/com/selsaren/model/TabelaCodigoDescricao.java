package br.com.selsaren.model;

/**
 * Elemento JSON {"codigo": ..., "descricao": ...} das tabelas de codigo/descricao.
 */
public class TabelaCodigoDescricao {

	private String codigo;
	private String descricao;

	public TabelaCodigoDescricao() {
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}
}
