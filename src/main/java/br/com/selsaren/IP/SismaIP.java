/*
 * Starts the app by plugging its own DDL, customization, sync-menu, login, online-configuration
 * and parameter objects into ActivityPrincipal before the base class's onCreate runs. It also
 * supplies the cleanup of old form records, which runs a local-table pass and a BT pass and
 * reports both passes' errors together.
 */
package br.com.selsaren.IP;

import android.os.Bundle;

import br.com.selsaren.ActivityPrincipal;
import br.com.selsaren.IP.cadastro.PersonalizacaoTelaCamposIP;
import br.com.selsaren.IP.configuracao.ConfPersonalizadaIP;
import br.com.selsaren.IP.database.DBAcoplamento;
import br.com.selsaren.IP.database.DBEngraxamento;
import br.com.selsaren.IP.database.DBHubodometro;
import br.com.selsaren.IP.database.DBLavagem;
import br.com.selsaren.IP.database.DBLubrificacao;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.database.DBManutencaoFT;
import br.com.selsaren.IP.database.DBManutencaoLB;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.login.LoginConfiguracaoIP;
import br.com.selsaren.IP.online.ConfiguracaoMenuSincronismoIP;
import br.com.selsaren.IP.online.ConfiguracaoOnlineIP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.database.DBTab;

public class SismaIP extends ActivityPrincipal {

	/**
	 * Sets the inherited contexto field to this activity at construction, before onCreate runs.
	 */
	public SismaIP() {
		contexto = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Os objetos estaticos devem ser atribuidos antes do onCreate do ActivityPrincipal
		dbSqlDDL = new DBSqlDDL_IP();
		configPersonalizada = new ConfPersonalizadaIP();
		personalizacaoTelaCampos = new PersonalizacaoTelaCamposIP();
		configuracaoMenuSincronismo = new ConfiguracaoMenuSincronismoIP();
		loginConfiguracao = new LoginConfiguracaoIP();
		configOnline = new ConfiguracaoOnlineIP();
		parametros = ParametrosIP.getInstance();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Deletes old records from eight local form tables, then runs the BT cleanup for eight form
	 * codes. Each pass returns its error text instead of stopping, and if either buffer has text,
	 * one Exception carrying both messages is thrown.
	 */
	@Override
	public void eliminarRegistrosAntigos(int qtdeDias) throws Exception {
		StringBuffer sbErro;
		StringBuffer sbErroBT;

		DBTab[] tabelas = {new DBLavagem(), new DBEngraxamento(), new DBLubrificacao(), new DBHubodometro(), new DBAcoplamento(),
						   new DBManutencao(), new DBManutencaoLB(), new DBManutencaoFT()};

		sbErro = eliminarRegistros(qtdeDias, tabelas);
		// The form codes and string resources are parallel arrays, so each code pairs with the
		// label at the same index (FICHA_ENGRAXAMENTO with ENGRAXAMENTO_BT); edit both arrays
		// together.
		sbErroBT = eliminarRegistrosBT(this, new ConfiguracaoOnlineIP(), qtdeDias, new int[]{Global.FICHA_ENGRAXAMENTO, Global.FICHA_LUBRIFICACAO,
				Global.FICHA_LAVAGEM, Global.FICHA_HUBODOMETRO, Global.FICHA_ACOPLAMENTO, Global.FICHA_MANUTENCAO, Global.FICHA_MANUTENCAO_LUBR,
				Global.FICHA_MANUTENCAO_FILT}, new int[]{R.string.ENGRAXAMENTO_BT, R.string.LUBRIFICACAO_BT,
				R.string.LAVAGEM_BT, R.string.LEITURA_HUBODOMETRO_BT, R.string.ACOPLAMENTO_BT, R.string.MANUTENCAO_BT,  R.string.MANUTENCAO_LB_BT, R.string.MANUTENCAO_FT_BT});

		if(sbErro.length() > 0 || sbErroBT.length() > 0) {
			throw new Exception(sbErro + " " + sbErroBT.toString());
		}
	}
}
