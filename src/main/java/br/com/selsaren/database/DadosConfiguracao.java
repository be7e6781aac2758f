package br.com.selsaren.database;

/**
 * The row of CONFIGURACAO_SERVIDOR (fields named after its columns; NULL read as "").
 */
public class DadosConfiguracao {

	public String imei;
	public String coletor;
	public String host;
	public String porta;
	public String servico;
}
