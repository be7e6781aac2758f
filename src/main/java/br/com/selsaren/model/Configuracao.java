package br.com.selsaren.model;

/**
 * Configuracoes comuns a todos os modulos (elemento JSON da tabela CONFIGURACAO). Os nomes dos
 * campos sao as chaves JSON; a ordem e a das colunas genericas de TabSysConfig. O modulo estende
 * esta classe com os seus campos e soma a quantidade em getQtdConfig.
 */
public class Configuracao {

	public String consiste_data;
	public String numero_dias;
	public String tipo_pesquisa;
	public String tipo_ordenacao;
	public String sincronismo;
	public String transmitir_dados;
	public String exibir_descricao;
	public String confirmar_data_hora;
	public String habilita_login;
	public String habilita_pesquisa_login;
	public String tipo_teclado_login_senha;
	public String exibir_bt_consulta_online;
	public String exibir_bt_mapa;
	public String conectar_playservice_gps;
	public String tipo_sincronismo;
	public String nome_empresa;
	public String tela_sinc_automatica;
	public String retorno_lista_itens_gravacao;
	public String json_config_gps;
	public String salvar_dados_login;
	public String dir_download_app_from_file_ini;
	public String altura_linha_lista_pesq;
	public String utiliza_logout_inatividade;
	public String pad_tempo_logout_inatividade;

	public Configuracao() {
	}

	/**
	 * Quantidade de colunas da linha de configuracao (aqui, as 24 genericas).
	 */
	public int getQtdConfig() {
		return 24;
	}
}
