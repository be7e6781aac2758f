package br.com.selsaren.database;

/**
 * The row of CONFIGURACAO_SERVIDOR (fields named after its columns; NULL read as "").
 */
public class DadosConfiguracao {

	public String tipo;
	public String imei;
	public String coletor;
	public String utilizaCertificado;
	public String host;
	public String porta;
	public String servico;
	public String hostAux;
	public String portaAux;
	public String servicoAux;
	public String utilizaCertificadoAux;
	public String utilizaServicoAux;
	public String filial;
	public String dataControleSincronismo;
}
