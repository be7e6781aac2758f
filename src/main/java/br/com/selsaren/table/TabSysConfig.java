/*
 * Base for a module's single-row CONFIGURACAO table. A subclass builds its column list with
 * getColunas, which puts the 24 generic columns first and the module's columns after them. It then
 * fills one row array: valuesGenerico writes slots 0..23 from a Configuracao and returns the index
 * where the module's values start. atualizaTabelaJSON then replaces the stored row.
 */
package br.com.selsaren.table;

import android.content.Context;

import br.com.selsaren.IP.R;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.model.Configuracao;

/**
 * Base da tabela CONFIGURACAO (uma unica linha): as 24 colunas genericas vem primeiro, seguidas
 * das colunas do modulo.
 */
public abstract class TabSysConfig extends Tabela {

	private static final String[] COLUNAS_GENERICAS = new String[] {
			"CONSISTE_DATA",
			"NUMERO_DIAS",
			"TIPO_PESQUISA",
			"TIPO_ORDENACAO",
			"SINCRONISMO",
			"TRANSMITIR_DADOS",
			"EXIBIR_DESCRICAO",
			"CONFIRMAR_DATA_HORA",
			"HABILITA_LOGIN",
			"HABILITA_PESQUISA_LOGIN",
			"TIPO_TECLADO_LOGIN_SENHA",
			"EXIBIR_BT_CONSULTA_ONLINE",
			"EXIBIR_BT_MAPA",
			"CONECTAR_PLAYSERVICE_GPS",
			"TIPO_SINCRONISMO",
			"NOME_EMPRESA",
			"TELA_SINC_AUTOMATICA",
			"RETORNO_LISTA_ITENS_GRAVACAO",
			"JSON_CONFIG_GPS",
			"SALVAR_DADOS_LOGIN",
			"DIR_DOWNLOAD_APP_FROM_FILE_INI",
			"ALTURA_LINHA_LISTA_PESQ",
			"UTILIZA_LOGOUT_INATIVIDADE",
			"PAD_TEMPO_LOGOUT_INATIVIDADE" };

	public TabSysConfig(DBSqlDDL ddl, String tabela, String[] colunas) {
		super(ddl, tabela, colunas);
	}

	/**
	 * Colunas genericas seguidas das colunas do modulo.
	 */
	public static String[] getColunas(String[] colunasModulo) {
		// Example: a module with 3 columns gets a 27-entry array, with its columns at positions
		// 24..26.
		String[] todas = new String[COLUNAS_GENERICAS.length + colunasModulo.length];
		System.arraycopy(COLUNAS_GENERICAS, 0, todas, 0, COLUNAS_GENERICAS.length);
		System.arraycopy(colunasModulo, 0, todas, COLUNAS_GENERICAS.length, colunasModulo.length);
		return todas;
	}

	/**
	 * Preenche linha[0..23] com os campos genericos e devolve a posicao das colunas do modulo.
	 */
	protected int valuesGenerico(String[] linha, Configuracao cfg) {
		// The order here must match COLUNAS_GENERICAS, because getContent pairs colunas[i] with
		// linha[i]. The linha array needs at least 24 slots.
		linha[0] = cfg.consiste_data;
		linha[1] = cfg.numero_dias;
		linha[2] = cfg.tipo_pesquisa;
		linha[3] = cfg.tipo_ordenacao;
		linha[4] = cfg.sincronismo;
		linha[5] = cfg.transmitir_dados;
		linha[6] = cfg.exibir_descricao;
		linha[7] = cfg.confirmar_data_hora;
		linha[8] = cfg.habilita_login;
		linha[9] = cfg.habilita_pesquisa_login;
		linha[10] = cfg.tipo_teclado_login_senha;
		linha[11] = cfg.exibir_bt_consulta_online;
		linha[12] = cfg.exibir_bt_mapa;
		linha[13] = cfg.conectar_playservice_gps;
		linha[14] = cfg.tipo_sincronismo;
		linha[15] = cfg.nome_empresa;
		linha[16] = cfg.tela_sinc_automatica;
		linha[17] = cfg.retorno_lista_itens_gravacao;
		linha[18] = cfg.json_config_gps;
		linha[19] = cfg.salvar_dados_login;
		linha[20] = cfg.dir_download_app_from_file_ini;
		linha[21] = cfg.altura_linha_lista_pesq;
		linha[22] = cfg.utiliza_logout_inatividade;
		linha[23] = cfg.pad_tempo_logout_inatividade;
		// Returns 24, the first index for the module's own values.
		return COLUNAS_GENERICAS.length;
	}

	/**
	 * Substitui a linha unica da tabela. Roda dentro da transacao aberta por quem chama.
	 */
	protected void atualizaTabelaJSON(Context context, String[] linha) throws Exception {
		// Deleting with no where clause removes every row, so after the insert the table holds
		// only this one. getContent stops at the shorter of colunas and linha, so columns beyond
		// the end of linha are not set.
		sql.delete(tabela, null, null);
		if (sql.insert(tabela, getContent(linha)) == -1)
			throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
	}
}
