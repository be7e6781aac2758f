/*
 * Builds and migrates the app's SQLCipher-encrypted database schema. onCreate runs every table
 * script first, then every index script, then an inline server-configuration table and the
 * per-activity record tables, so a fresh install gets the latest schema at once. onUpgrade instead
 * walks cumulative version steps upward from oldVersion, adding columns and backfilling defaults
 * or dropping and recreating tables. Two private helpers support those steps: one recreates the
 * configuration table at most once per helper instance through a shared flag, and the other fills
 * new combined date-time columns from separate date and hour columns.
 */
package br.com.selsaren.IP.database;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.table.TabCausaManutFiltro;
import br.com.selsaren.IP.table.TabCausaManutencao;
import br.com.selsaren.IP.table.TabCentroDeCusto;
import br.com.selsaren.IP.table.TabCompartimento;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabEspecie;
import br.com.selsaren.IP.table.TabExecutor;
import br.com.selsaren.IP.table.TabFiltro;
import br.com.selsaren.IP.table.TabFrota;
import br.com.selsaren.IP.table.TabFrotaVinculo;
import br.com.selsaren.IP.table.TabImplCompa;
import br.com.selsaren.IP.table.TabImplFiltro;
import br.com.selsaren.IP.table.TabImplOperLocal;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabJustificaOleo;
import br.com.selsaren.IP.table.TabLocalTrabalho;
import br.com.selsaren.IP.table.TabLubrEquivalente;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.IP.table.TabModeloCompartimento;
import br.com.selsaren.IP.table.TabMotorista;
import br.com.selsaren.IP.table.TabOperacao;
import br.com.selsaren.IP.table.TabPadCompa;
import br.com.selsaren.IP.table.TabPadFiltro;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.IP.table.TabPontoMaterial;
import br.com.selsaren.IP.table.TabSolicitante;
import br.com.selsaren.IP.table.TabTurno;
import br.com.selsaren.IP.table.TabUsuario;
import br.com.selsaren.IP.table.TabUsuarioSetor;
import br.com.selsaren.database.DBSqlDDLCrypto;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.util.AppPreferences;
import br.com.selsaren.util.DataHora;

import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

public class DBSqlDDL_IP_Crypto extends DBSqlDDLCrypto
{
	/**
	 * Shared by every upgrade step that calls atualizarTabConfiguracao, so that within one helper
	 * instance CONFIGURACAO is dropped and recreated only on the first call. The flag is never
	 * reset.
	 */
	private boolean atualizouTabelaConfiguracao = false;

	public DBSqlDDL_IP_Crypto()
	{
		// Takes the database name and the current schema version from DBSqlDDL_IP. onCreate and
		// onUpgrade below act on whatever version is passed here.
		super(SismaIP.contexto, DBSqlDDL_IP.getDataBaseName(), DBSqlDDL_IP.getVersaoAtual());
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// All CREATE TABLE scripts run before any of the index scripts further down, because an
		// index can only be created on a table that already exists.
		db.execSQL(TabConfigIMEI.SCRIPT_CONFIGURACAO_IMEI);

		db.execSQL(TabConfiguracao.SCRIPT_CONFIGURACAO);

		db.execSQL(TabParametro.SCRIPT_PARAMETRO);

		db.execSQL(TabCausaManutencao.SCRIPT_CAUSA_MANUTENCAO);
		db.execSQL(TabCentroDeCusto.SCRIPT_CENTRO_CUSTO);
		db.execSQL(TabCompartimento.SCRIPT_COMPARTIMENTO);
		db.execSQL(TabEmpresa.SCRIPT_EMPRESA);
		db.execSQL(TabExecutor.SCRIPT_EXECUTOR);
		db.execSQL(TabImplCompa.SCRIPT_IMPLEMENTO_COMPARTIMENTO);
		db.execSQL(TabImplemento.SCRIPT_IMPLEMENTO);
		db.execSQL(TabImplOperLocal.SCRIPT_IMPLEMENTO_OPERACAO_LOCAL);
		db.execSQL(TabLocalTrabalho.SCRIPT_LOCAL_TRABALHO);
		db.execSQL(TabLubrEquivalente.SCRIPT_LUBRIFICANTE_EQUIVALENTE);
		db.execSQL(TabMaterial.SCRIPT_MATERIAL);
		db.execSQL(TabModeloCompartimento.SCRIPT_MODELO_COMPARTIMENTO);
		db.execSQL(TabMotorista.SCRIPT_MOTORISTA);
		db.execSQL(TabOperacao.SCRIPT_OPERACAO);
		db.execSQL(TabPonto.SCRIPT_PONTO);
		db.execSQL(TabPontoMaterial.SCRIPT_PONTO_MATERIAL);
		db.execSQL(TabSolicitante.SCRIPT_SOLICITANTE);
		db.execSQL(TabTurno.SCRIPT_TURNO);
		db.execSQL(TabUsuario.SCRIPT_USUARIO);
		db.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR);

		db.execSQL(TabEspecie.SCRIPT_ESPECIE);
		db.execSQL(TabFrota.SCRIPT_FROTA);
		db.execSQL(TabFrotaVinculo.SCRIPT_FROTA_VINCULO);
		db.execSQL(TabFiltro.SCRIPT_FILTRO);
		db.execSQL(TabPadFiltro.SCRIPT_FILTRO_PADRAO);
		db.execSQL(TabImplFiltro.SCRIPT_IMPLEMENTO_FILTRO);
		db.execSQL(TabJustificaOleo.SCRIPT_JUSTIFICA_OLEO);
		db.execSQL(TabPadCompa.SCRIPT_COMPARTIMENTO_PADRAO);
		db.execSQL(TabCausaManutFiltro.SCRIPT_CAUSA_MANUTENCAO_FILTRO);

		db.execSQL(TabConfigTela.SCRIPT_CONFIGTELA);
		db.execSQL(TabConfigCampo.SCRIPT_CONFIGCAMPO);

		// Index creation starts here. Every table above must already exist; moving an index script
		// above its table's script would make execSQL fail.
		db.execSQL(TabCausaManutencao.SCRIPT_CAUSA_MANUTENCAO_INDEX);
		db.execSQL(TabCentroDeCusto.SCRIPT_CENTRO_CUSTO_INDEX);
		db.execSQL(TabCompartimento.SCRIPT_COMPARTIMENTO_INDEX);
		db.execSQL(TabEmpresa.SCRIPT_EMPRESA_INDEX);
		db.execSQL(TabExecutor.SCRIPT_EXECUTOR_INDEX);
		db.execSQL(TabImplCompa.SCRIPT_IMPLEMENTO_COMPARTIMENTO_INDEX);
		db.execSQL(TabImplemento.SCRIPT_IMPLEMENTO_INDEX);
		db.execSQL(TabImplOperLocal.SCRIPT_IMPLEMENTO_OPERACAO_LOCAL_INDEX);
		db.execSQL(TabLocalTrabalho.SCRIPT_LOCAL_TRABALHO_INDEX);
		db.execSQL(TabLubrEquivalente.SCRIPT_LUBRIFICANTE_EQUIVALENTE_INDEX);
		db.execSQL(TabMaterial.SCRIPT_MATERIAL_INDEX);
		db.execSQL(TabModeloCompartimento.SCRIPT_MODELO_COMPARTIMENTO_INDEX);
		db.execSQL(TabMotorista.SCRIPT_MOTORISTA_INDEX);
		db.execSQL(TabOperacao.SCRIPT_OPERACAO_INDEX);
		db.execSQL(TabPonto.SCRIPT_PONTO_INDEX);
		db.execSQL(TabPontoMaterial.SCRIPT_PONTO_MATERIAL_INDEX);
		db.execSQL(TabSolicitante.SCRIPT_SOLICITANTE_INDEX);
		db.execSQL(TabTurno.SCRIPT_TURNO_INDEX);
		db.execSQL(TabUsuario.SCRIPT_USUARIO_INDEX);
		db.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR_INDEX);

		db.execSQL(TabEspecie.SCRIPT_ESPECIE_INDEX);
		db.execSQL(TabFrota.SCRIPT_FROTA_INDEX_ESPE_EMPR_EQUI);
		db.execSQL(TabFrota.SCRIPT_FROTA_INDEX_IDEQUI);
		db.execSQL(TabFrotaVinculo.SCRIPT_FROTA_VINCULO_INDEX_FLD_IDEQUI_BASE);
		db.execSQL(TabFrotaVinculo.SCRIPT_FROTA_VINCULO_INDEX_FLD_IDEQUI_VINC);
		db.execSQL(TabFiltro.SCRIPT_FILTRO_INDEX);
		db.execSQL(TabPadFiltro.SCRIPT_FILTRO_PADRAO_INDEX);
		db.execSQL(TabImplFiltro.SCRIPT_IMPLEMENTO_FILTRO_INDEX);
		db.execSQL(TabJustificaOleo.SCRIPT_JUSTIFICA_OLEO_INDEX);
		db.execSQL(TabPadCompa.SCRIPT_COMPARTIMENTO_PADRAO_INDEX);
		db.execSQL(TabCausaManutFiltro.SCRIPT_CAUSA_MANUTENCAO_FILTRO_INDEX);

		// Declared inline with every column that upgrade steps 10, 11, 12 and 14 add through ALTER
		// TABLE, so a fresh install and an upgraded device end with the same columns. No row is
		// inserted here, so HASH_ID and the other columns are only filled once a row is written
		// elsewhere.
		db.execSQL("CREATE TABLE IF NOT EXISTS CONFIGURACAO_SERVIDOR ( " +
			 "TIPO INTEGER(1), " +
			 "   IMEI VARCHAR2(25), " +
			 " COLETOR INTEGER(5), " +
			 "   UTILIZA_CERTIFICADO INTEGER(1), " +
			 "   HOST VARCHAR2(40), " +
			 " PORTA INTEGER(10), " +
			 "  SERVICO VARCHAR2(40), " +
			 " ABREOS VARCHAR2(1), " +
			 "  OSINICIAL VARCHAR2(10), " +
			 " OSFINAL VARCHAR2(10), " +
			 " CODIMOPR INTEGER(5), " +
			 "   PROXIMAOS VARCHAR2(10), " +
			 " FILIAL VARCHAR2(5), " +
			 "  ESTOQUE VARCHAR2(5), " +
			 "  DATA_CONTROLE_GRAVA VARCHAR2(10), " +
			 " HORA_CONTROLE_GRAVA VARCHAR2(10), " +
			 " DATA_CONTROLE_SINCRONISMO VARCHAR2(10), " +
			 " UTILIZA_CERTIFICADO_AUX INTEGER(1), " +
			 "   UTILIZA_SERVICO_AUX INTEGER(1), " +
			 "   HOST_AUX VARCHAR2(40), " +
			 " PORTA_AUX INTEGER(10), " +
			 "  SERVICO_AUX VARCHAR2(40), " +
			 " UTILIZA_FICHA_APROVACAO_MN INTEGER(1), " +
			 "   HASH_ID VARCHAR2(10), " +
			 " DATA_LIMITE_UTILIZACAO INTEGER(1), " +
			 "   VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3), " +
			 "   VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3), " +
			 "   VERSAO_APP_WS VARCHAR2(20) " +
			 "   ); "
		);

		//Lavagem
		db.execSQL(DBLavagem.SCRIPT_DB_LAVAGEM);

		//Troca de Óleo
		db.execSQL(DBManutencao.SCRIPT_DB_MANUTENCAO);
		db.execSQL(DBManutencaoLB.SCRIPT_DB_MANUTENCAO_LB);
		db.execSQL(DBManutencaoFT.SCRIPT_DB_MANUTENCAO_FT);

		//Lubrificação
		db.execSQL(DBLubrificacao.SCRIPT_DB_LUBRIFICACAO);
		db.execSQL(DBLubrificacaoItem.SCRIPT_DB_LUBRIFICACAO_ITEM);

		//Engraxamento
		db.execSQL(DBEngraxamento.SCRIPT_DB_ENGRAXAMENTO);

		//Hubodometro
		db.execSQL(DBHubodometro.SCRIPT_DB_HUBODOMETRO);

		//Acoplamento
		db.execSQL(DBAcoplamento.SCRIPT_DB_ACOPLAMENTO);
		db.execSQL(DBAcoplamentoItem.SCRIPT_DB_ACOPLAMENTO_ITEM);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The steps below are independent ifs, not else-ifs, so each step above oldVersion runs in
		// ascending order. For example, oldVersion 9 runs the blocks for 10, 11, 12 and so on
		// through 25. Versions 17 to 19 have no block of their own and only reach the step for 20
		// onward.
		if (newVersion > oldVersion)
		{
			// Any real upgrade sets this preference. Several steps below drop and recreate tables
			// such as USUARIO, PARAMETRO, PONTO, ESPECIE and FROTA, which leaves them empty.
			new AppPreferences(SismaIP.contexto).setForcarExecucaoSincronismo(true);

			if (oldVersion < 1)
			{
				// From oldVersion 0 this helper is called by many steps, but the flag lets only
				// this first call actually drop and recreate CONFIGURACAO.
				atualizarTabConfiguracao(db);
			}

			if (oldVersion < 2)
			{
				atualizarTabConfiguracao(db);
			}

			if (oldVersion < 3)
			{
				//Engraxamento
				db.execSQL("ALTER TABLE ENGRAXAMENTO ADD CODICAMA INTEGER(5)");

				// ALTER TABLE ADD leaves the new column NULL on existing rows. Passing a null
				// where clause updates every row, so each engraxamento record gets CODICAMA "0".
				ContentValues args = new ContentValues();
				args.put("CODICAMA", "0");
				db.update("ENGRAXAMENTO", args,  null, null);
			}

			if (oldVersion < 4)
			{
				//Lavagem
				db.execSQL("ALTER TABLE LAVAGEM ADD OBS VARCHAR2(200)");

				// Backfills OBS with an empty string on every existing LAVAGEM row instead of
				// leaving it NULL.
				ContentValues args = new ContentValues();
				args.put("OBS", "");
				db.update("LAVAGEM", args,  null, null);
			}

			if (oldVersion < 5)
			{
				atualizarTabConfiguracao(db);
			}

			if (oldVersion < 6)
			{
				//Engraxamento
				db.execSQL("ALTER TABLE ENGRAXAMENTO ADD DATAHORA_I DATETIME");
				db.execSQL("ALTER TABLE ENGRAXAMENTO ADD DATAHORA_F DATETIME");
				// The new DATAHORA columns must already exist before this call writes into them.
				// ENGRAXAMENTO keeps its separate values in DATA_I/HORA_I/DATA_F/HORA_F, while
				// LUBRIFICACAO below uses DATAI/HORAI/DATAF/HORAF, which is why the helper takes
				// every column name as a parameter.
				updateDBManutencaoDataHora(db, "ENGRAXAMENTO", "DOCUMENTO", "DATA_I", "HORA_I", "DATA_F", "HORA_F", "DATAHORA_I", "DATAHORA_F");

				//Lubrificacao
				db.execSQL("ALTER TABLE LUBRIFICACAO ADD DATAHORA_I DATETIME");
				db.execSQL("ALTER TABLE LUBRIFICACAO ADD DATAHORA_F DATETIME");
				updateDBManutencaoDataHora(db, "LUBRIFICACAO", "DOCUMENTO", "DATAI", "HORAI", "DATAF", "HORAF", "DATAHORA_I", "DATAHORA_F");
			}

			if (oldVersion < 7)
			{
				atualizarTabConfiguracao(db);
			}

			if (oldVersion < 8)
			{
				atualizarTabConfiguracao(db);
			}

			if (oldVersion < 9)
			{
				atualizarTabConfiguracao(db);
			}

			if (oldVersion < 10)
			{
				// FILIAL is added to both the IMEI configuration table and CONFIGURACAO_SERVIDOR.
				// Each is backfilled with "0" on all of its rows.
				db.execSQL(TabConfigIMEI.SCRIPT_TAB_CONFIGURACAO_IMEI_ADD_COLUMN_FILIAL);

				ContentValues args = new ContentValues();
				args.put(TabConfigIMEI.FLD_FILIAL, "0");
				db.update(TabConfigIMEI.TBL_CONFIGURACAO_IMEI, args,  null, null);

				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD FILIAL VARCHAR2(5)");

				ContentValues args2 = new ContentValues();
				args2.put("FILIAL", "0");
				db.update("CONFIGURACAO_SERVIDOR", args2,  null, null);
			}

			if (oldVersion < 11)
			{
				// Gives the device a nonnegative integer identifier built from a random UUID. For
				// example, a hash of -12345 becomes "12345". The largest int, 2147483647, has ten
				// digits and fits VARCHAR2(10).
				int hashInt = UUID.randomUUID().hashCode();
				if (hashInt < 0)
					hashInt = Math.abs(hashInt);

				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD HASH_ID VARCHAR2(10)");

				ContentValues args = new ContentValues();
				args.put("HASH_ID", Integer.toString(hashInt));
				// The same HASH_ID is written to every row of CONFIGURACAO_SERVIDOR, because the
				// where clause is null.
				db.update("CONFIGURACAO_SERVIDOR", args, null, null);
			}

			if (oldVersion < 12)
			{
				atualizarTabConfiguracao(db);

				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO INTEGER(1)");
				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO_AUX INTEGER(1)");

				ContentValues args = new ContentValues();
				// Both certificate flags start as 0 on existing rows.
				args.put("UTILIZA_CERTIFICADO", 0);
				args.put("UTILIZA_CERTIFICADO_AUX", 0);
				db.update("CONFIGURACAO_SERVIDOR", args, null, null);
			}

			if (oldVersion < 13)
			{
				// Dropping CONFIGCAMPO discards all of its stored rows. The table comes back empty
				// with the current script's columns.
				db.execSQL("DROP TABLE IF EXISTS " + TabConfigCampo.TBL_CONFIGCAMPO);
				db.execSQL(TabConfigCampo.SCRIPT_CONFIGCAMPO);
			}

			if (oldVersion < 14)
			{
				// Adds the four access-limit and web-service-version columns together and
				// backfills them with empty strings or "0", matching the columns declared in
				// onCreate.
				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD DATA_LIMITE_UTILIZACAO INTEGER(1)");
				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3)");
				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3)");
				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_APP_WS VARCHAR2(20)");

				ContentValues args = new ContentValues();
				args.put("DATA_LIMITE_UTILIZACAO", "");
				args.put("VERSAO_LIMITE_ACESSO_ATUAL", "0");
				args.put("VERSAO_LIMITE_ACESSO_TOTAL", "0");
				args.put("VERSAO_APP_WS", "");
				db.update("CONFIGURACAO_SERVIDOR", args, null, null);
			}

			if (oldVersion < 15)
			{
				// USUARIO is rebuilt from scratch together with its index. Its existing rows are
				// lost.
				db.execSQL("DROP TABLE IF EXISTS " + TabUsuario.TBL_USUARIO);
				db.execSQL(TabUsuario.SCRIPT_USUARIO);
				db.execSQL(TabUsuario.SCRIPT_USUARIO_INDEX);
			}

			if (oldVersion < 16)
			{
				atualizarTabConfiguracao(db);
			}

			if (oldVersion < 17)
			{
				atualizarTabConfiguracao(db);
			}

			if (oldVersion < 20)
			{
				executaMigracaoNomeServicoBracell(db);
			}

			if (oldVersion < 21)
			{
				atualizarTabConfiguracao(db);

				// Step 21 rebuilds PARAMETRO, ESPECIE, FROTA and FROTA_VINCULO. The index scripts
				// for each rebuilt table are rerun, because dropping a table also drops its
				// indexes. The acoplamento record tables are created here for devices that predate
				// them.
				db.execSQL("DROP TABLE IF EXISTS " + TabParametro.TBL_PARAMETRO);
				db.execSQL(TabParametro.SCRIPT_PARAMETRO);

				db.execSQL("DROP TABLE IF EXISTS " + TabEspecie.TBL_ESPECIE);
				db.execSQL(TabEspecie.SCRIPT_ESPECIE);
				db.execSQL(TabEspecie.SCRIPT_ESPECIE_INDEX);

				db.execSQL("DROP TABLE IF EXISTS " + TabFrota.TBL_FROTA);
				db.execSQL(TabFrota.SCRIPT_FROTA);
				db.execSQL(TabFrota.SCRIPT_FROTA_INDEX_ESPE_EMPR_EQUI);
				db.execSQL(TabFrota.SCRIPT_FROTA_INDEX_IDEQUI);

				db.execSQL("DROP TABLE IF EXISTS " + TabFrotaVinculo.TBL_FROTA_VINCULO);
				db.execSQL(TabFrotaVinculo.SCRIPT_FROTA_VINCULO);
				db.execSQL(TabFrotaVinculo.SCRIPT_FROTA_VINCULO_INDEX_FLD_IDEQUI_BASE);
				db.execSQL(TabFrotaVinculo.SCRIPT_FROTA_VINCULO_INDEX_FLD_IDEQUI_VINC);

				db.execSQL(DBAcoplamento.SCRIPT_DB_ACOPLAMENTO);
				db.execSQL(DBAcoplamentoItem.SCRIPT_DB_ACOPLAMENTO_ITEM);
			}

			if (oldVersion < 22)
			{
				atualizarTabConfiguracao(db);

				// Creates the manutenção record tables and the filter and standard-compartment
				// reference tables for devices older than 22. Their index scripts are not run in
				// this step.
				db.execSQL(DBManutencao.SCRIPT_DB_MANUTENCAO);
				db.execSQL(DBManutencaoLB.SCRIPT_DB_MANUTENCAO_LB);
				db.execSQL(DBManutencaoFT.SCRIPT_DB_MANUTENCAO_FT);

				db.execSQL(TabFiltro.SCRIPT_FILTRO);
				db.execSQL(TabPadFiltro.SCRIPT_FILTRO_PADRAO);
				db.execSQL(TabImplFiltro.SCRIPT_IMPLEMENTO_FILTRO);
				db.execSQL(TabJustificaOleo.SCRIPT_JUSTIFICA_OLEO);
				db.execSQL(TabPadCompa.SCRIPT_COMPARTIMENTO_PADRAO);
				db.execSQL(TabCausaManutFiltro.SCRIPT_CAUSA_MANUTENCAO_FILTRO);
			}

			if (oldVersion < 23)
			{
				// PONTO is recreated without rerunning TabPonto.SCRIPT_PONTO_INDEX. PARAMETRO is
				// rebuilt here a second time for devices that already ran step 21.
				db.execSQL("DROP TABLE IF EXISTS " + TabPonto.TBL_PONTO);
				db.execSQL(TabPonto.SCRIPT_PONTO);

				db.execSQL("DROP TABLE IF EXISTS " + TabParametro.TBL_PARAMETRO);
				db.execSQL(TabParametro.SCRIPT_PARAMETRO);
			}

			if (oldVersion < 24)
			{
				atualizarTabConfiguracao(db);
			}

			if (oldVersion < 25)
			{
				// HASH_ID is added to these record tables unconditionally. Their rows keep NULL in
				// the new column, because no backfill follows.
				db.execSQL("ALTER TABLE LAVAGEM ADD HASH_ID VARCHAR2(50)");
				db.execSQL("ALTER TABLE LUBRIFICACAO_ITEM ADD HASH_ID VARCHAR2(50)");
				db.execSQL("ALTER TABLE HUBODOMETRO ADD HASH_ID VARCHAR2(50)");
				db.execSQL("ALTER TABLE ENGRAXAMENTO ADD HASH_ID VARCHAR2(50)");
				// Step 22 creates MANUTENCAO_LB/FT with HASH_ID already.
				if( oldVersion >= 22 ){
					db.execSQL("ALTER TABLE MANUTENCAO_LB ADD HASH_ID VARCHAR2(50)");
					db.execSQL("ALTER TABLE MANUTENCAO_FT ADD HASH_ID VARCHAR2(50)");
				}
			}
		}
	}

	private void executaMigracaoNomeServicoBracell(SQLiteDatabase db)
	{
	}

	/**
	 * Recreates CONFIGURACAO with the current script, discarding its rows, but only on the first
	 * call per helper instance. Later calls in the same upgrade do nothing.
	 */
	private void atualizarTabConfiguracao(SQLiteDatabase db)
	{
		if (!atualizouTabelaConfiguracao)
		{
			db.execSQL("DROP TABLE IF EXISTS CONFIGURACAO");
			db.execSQL(TabConfiguracao.SCRIPT_CONFIGURACAO);

			atualizouTabelaConfiguracao = true;
		}
	}

	/**
	 * Reads every row's separate start and end date and hour columns and writes the combined
	 * values from DataHora.getDateTimeForSQLite into the two date-time columns. Each row is
	 * matched back by campoUID.
	 */
	private void updateDBManutencaoDataHora(SQLiteDatabase db, String tabela, String campoUID, String campoDataInicial, String campoHoraInicial, String campoDataFinal, String campoHoraFinal, String campoDataHoraInicial, String campoDataHoraFinal)
	{
		Cursor crs = null;
		String documento;
		String strDataI, strHoraI;
		String strDataF, strHoraF;

		try
		{
			// The null selection returns all rows, and only the five columns needed here are
			// fetched.
			crs = db.query(tabela, new String[]{ campoUID, campoDataInicial, campoHoraInicial, campoDataFinal, campoHoraFinal }, null, null, null, null, null, null);
			if (crs != null)
			{
				while (crs.moveToNext())
				{
					// Values are read by column name through getColumnIndex, so they do not depend
					// on the order of the projection array.
					documento = crs.getString(crs.getColumnIndex(campoUID));
					strDataI = crs.getString(crs.getColumnIndex(campoDataInicial));
					strHoraI = crs.getString(crs.getColumnIndex(campoHoraInicial));
					strDataF = crs.getString(crs.getColumnIndex(campoDataFinal));
					strHoraF = crs.getString(crs.getColumnIndex(campoHoraFinal));

					String[] whereI = new String[]
					{
						documento
					};

					ContentValues values = new ContentValues();
					values.put(campoDataHoraInicial, DataHora.getDateTimeForSQLite(null, strDataI, strHoraI, false));
					values.put(campoDataHoraFinal, DataHora.getDateTimeForSQLite(null, strDataF, strHoraF, false));

					// The update targets every row whose campoUID equals this document. If several
					// rows share a DOCUMENTO value, they all end up with the values computed from
					// whichever of them the cursor visits last.
					db.update(tabela, values, campoUID + " = ?", whereI);

				}
			}
		}
		finally
		{
			// Runs even if a query or update throws, so the cursor is closed on both the normal
			// and the failing path.
			if (crs != null && !crs.isClosed())
				crs.close();
		}
	}
}
