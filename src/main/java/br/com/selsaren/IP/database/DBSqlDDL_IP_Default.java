/*
 * Builds and migrates the app's local SQLite schema. The constructor hands the app context,
 * database name and current version to the superclass. onCreate runs every table script, then the
 * index scripts, then the inline CONFIGURACAO_SERVIDOR definition and the DB* record tables.
 * onUpgrade runs numbered steps in ascending order, each guarded by oldVersion < N, so a device
 * several versions behind runs every step it missed. Several steps share atualizarTabConfiguracao,
 * whose instance flag limits the CONFIGURACAO rebuild to once per helper instance, and step 6 uses
 * updateDBManutencaoDataHora to merge split date and time columns into combined ones.
 */
package br.com.selsaren.IP.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
import br.com.selsaren.database.DBSqlDDLDefault;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.util.AppPreferences;
import br.com.selsaren.util.DataHora;

import java.util.UUID;

public class DBSqlDDL_IP_Default extends DBSqlDDLDefault {

	/**
	 * Set by the first atualizarTabConfiguracao call and never reset, so later calls on the same
	 * instance, within one upgrade or after it, skip the drop and recreate.
	 */
	private boolean atualizouTabelaConfiguracao = false;

	/**
	 * The version passed here is the newVersion that onUpgrade later compares against the stored
	 * oldVersion.
	 */
	public DBSqlDDL_IP_Default() {
		super( SismaIP.contexto, DBSqlDDL_IP.getDataBaseName(), DBSqlDDL_IP.getVersaoAtual() );

	}

	/**
	 * Builds the full current schema in one pass for a fresh database, so onUpgrade's steps do not
	 * run for it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Configuration and parameter tables come first and get no index scripts below.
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

		// Index scripts run only after every table script, since SQLite cannot create an index on
		// a table that does not exist yet.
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
		// Frota and its link table each get two indexes, where every other table gets one.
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

        // Every column that upgrade steps 10, 11, 12 and 14 add to CONFIGURACAO_SERVIDOR is
        // already listed here, so a fresh table matches an upgraded one. Under SQLite type
        // affinity, VARCHAR2(n) gets TEXT affinity and INTEGER(n) gets INTEGER affinity, and the
        // lengths are not enforced.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS CONFIGURACAO_SERVIDOR (");
        sb.append(" TIPO INTEGER(1),   ");
        sb.append(" IMEI VARCHAR2(25), ");
        sb.append(" COLETOR INTEGER(5),   ");
        sb.append(" UTILIZA_CERTIFICADO INTEGER(1),   ");
        sb.append(" HOST VARCHAR2(40), ");
        sb.append(" PORTA INTEGER(10),  ");
        sb.append(" SERVICO VARCHAR2(40), ");
        sb.append(" ABREOS VARCHAR2(1),  ");
        sb.append(" OSINICIAL VARCHAR2(10), ");
        sb.append(" OSFINAL VARCHAR2(10), ");
        sb.append(" CODIMOPR INTEGER(5),   ");
        sb.append(" PROXIMAOS VARCHAR2(10), ");
        sb.append(" FILIAL VARCHAR2(5),  ");
        sb.append(" ESTOQUE VARCHAR2(5),  ");
        sb.append(" DATA_CONTROLE_GRAVA VARCHAR2(10), ");
        sb.append(" HORA_CONTROLE_GRAVA VARCHAR2(10), ");
        sb.append(" DATA_CONTROLE_SINCRONISMO VARCHAR2(10), ");
        sb.append(" UTILIZA_CERTIFICADO_AUX INTEGER(1),   ");
        sb.append(" UTILIZA_SERVICO_AUX INTEGER(1),   ");
        sb.append(" HOST_AUX VARCHAR2(40), ");
        sb.append(" PORTA_AUX INTEGER(10),  ");
        sb.append(" SERVICO_AUX VARCHAR2(40), ");
        sb.append(" UTILIZA_FICHA_APROVACAO_MN INTEGER(1),   ");
        sb.append(" HASH_ID VARCHAR2(10), ");
		sb.append(" DATA_LIMITE_UTILIZACAO INTEGER(1),   ");
		sb.append(" VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3),   ");
		sb.append(" VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3),   ");
		sb.append(" VERSAO_APP_WS VARCHAR2(20)   ");
        sb.append("); ");

        db.execSQL(sb.toString());

		// These DB* scripts create the record tables, which upgrade steps 3, 4, 6 and 25 later
		// alter.
		db.execSQL(DBLavagem.SCRIPT_DB_LAVAGEM);
		db.execSQL(DBManutencao.SCRIPT_DB_MANUTENCAO);
		db.execSQL(DBManutencaoLB.SCRIPT_DB_MANUTENCAO_LB);
		db.execSQL(DBManutencaoFT.SCRIPT_DB_MANUTENCAO_FT);

		db.execSQL(DBLubrificacao.SCRIPT_DB_LUBRIFICACAO);
		db.execSQL(DBLubrificacaoItem.SCRIPT_DB_LUBRIFICACAO_ITEM);
		db.execSQL(DBEngraxamento.SCRIPT_DB_ENGRAXAMENTO);
		db.execSQL(DBHubodometro.SCRIPT_DB_HUBODOMETRO);

		db.execSQL(DBAcoplamento.SCRIPT_DB_ACOPLAMENTO);
		db.execSQL(DBAcoplamentoItem.SCRIPT_DB_ACOPLAMENTO_ITEM);

	}

	/**
	 * Steps are independent if blocks in ascending order, not an else-if chain. For example,
	 * oldVersion 20 runs steps 21, 22, 23, 24 and 25, and oldVersion 17, 18 or 19 also runs step
	 * 20 because no step 18 or 19 exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// When newVersion is not above oldVersion, nothing here runs, so no schema change is made
		// and no sync is forced.
		if( newVersion > oldVersion ){

			// Any real upgrade sets the forced-sync preference before the schema steps run, so it
			// is set even if a later step throws.
			new AppPreferences( SismaIP.contexto ).setForcarExecucaoSincronismo(true);

			// Steps 1 and 2 both rebuild CONFIGURACAO, but the flag limits that to one drop and
			// recreate.
			if( oldVersion < 1 ){
				atualizarTabConfiguracao( db );
			}

			if( oldVersion < 2 ){
				atualizarTabConfiguracao(db);
			}

			if( oldVersion < 3 ){
				// ALTER TABLE leaves existing rows NULL in the new column, so the update with null
				// where clause gives every row "0". Under INTEGER affinity SQLite stores that
				// string as the integer 0.
				db.execSQL("ALTER TABLE ENGRAXAMENTO ADD CODICAMA INTEGER(5)");

				ContentValues values = new ContentValues();
				values.put("CODICAMA", "0");
				db.update("ENGRAXAMENTO", values, null, null);
			}

			if( oldVersion < 4 ){
				// Same pattern as step 3: add the column, then fill every existing row with an
				// empty string so none stay NULL.
				db.execSQL("ALTER TABLE LAVAGEM ADD OBS VARCHAR2(200)");

				ContentValues values = new ContentValues();
				values.put("OBS", "");
				db.update("LAVAGEM", values, null, null);
			}

			if( oldVersion < 5 ){
				atualizarTabConfiguracao(db);
			}

			if( oldVersion < 6 ){
				// The DATETIME columns must exist before updateDBManutencaoDataHora writes them.
				// The two tables name their source columns differently (DATA_I versus DATAI), so
				// each call passes its own names.
				db.execSQL("ALTER TABLE ENGRAXAMENTO ADD DATAHORA_I DATETIME");
				db.execSQL("ALTER TABLE ENGRAXAMENTO ADD DATAHORA_F DATETIME");

				updateDBManutencaoDataHora(db, "ENGRAXAMENTO", "DOCUMENTO", "DATA_I", "HORA_I",
						"DATA_F", "HORA_F", "DATAHORA_I", "DATAHORA_F");

				db.execSQL("ALTER TABLE LUBRIFICACAO ADD DATAHORA_I DATETIME");
				db.execSQL("ALTER TABLE LUBRIFICACAO ADD DATAHORA_F DATETIME");

				updateDBManutencaoDataHora(db, "LUBRIFICACAO", "DOCUMENTO", "DATAI", "HORAI",
						"DATAF", "HORAF", "DATAHORA_I", "DATAHORA_F");

			}

			if( oldVersion < 7 ){
				atualizarTabConfiguracao(db);
			}

			if( oldVersion < 8 ){
				atualizarTabConfiguracao(db);
			}

			if( oldVersion < 9 ){
                atualizarTabConfiguracao(db);
            }

			if( oldVersion < 10 ){
				// FILIAL is added to two tables, and each gets "0" in every existing row.
				db.execSQL( TabConfigIMEI.SCRIPT_TAB_CONFIGURACAO_IMEI_ADD_COLUMN_FILIAL );

				ContentValues values = new ContentValues();
				values.put( TabConfigIMEI.FLD_FILIAL, "0" );
				db.update( TabConfigIMEI.TBL_CONFIGURACAO_IMEI, values, null, null );

				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD FILIAL VARCHAR2(5)");

				ContentValues values2 = new ContentValues();
				values2.put("FILIAL", "0");
				db.update("CONFIGURACAO_SERVIDOR", values2, null, null );
			}

			if( oldVersion < 11 ){
				// A single value is computed, so every CONFIGURACAO_SERVIDOR row receives the same
				// HASH_ID. A negative hash such as -12345 is stored as "12345". The largest int,
				// 2147483647, has ten digits and fits the column's declared width of 10.
				int hashcode = UUID.randomUUID().hashCode();
				if( hashcode < 0 ){
					hashcode = Math.abs( hashcode );
				}
				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD HASH_ID VARCHAR2(10)");

				ContentValues values = new ContentValues();
				values.put("HASH_ID", Integer.toString( hashcode ));
				db.update("CONFIGURACAO_SERVIDOR", values, null, null);

			}

            if( oldVersion < 12 ){
                // This step rebuilds CONFIGURACAO and also adds both certificate flags, defaulting
                // them to 0 for existing rows.
                atualizarTabConfiguracao(db);

                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO INTEGER(1)");
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO_AUX INTEGER(1)");

                ContentValues values = new ContentValues();
                values.put("UTILIZA_CERTIFICADO", 0);
                values.put("UTILIZA_CERTIFICADO_AUX", 0 );
                db.update("CONFIGURACAO_SERVIDOR", values, null, null);
            }

            if( oldVersion < 13 ){
                // The drop discards every CONFIGCAMPO row. The table is then recreated empty from
                // the current script.
                db.execSQL("DROP TABLE IF EXISTS " + TabConfigCampo.TBL_CONFIGCAMPO );
                db.execSQL( TabConfigCampo.SCRIPT_CONFIGCAMPO );
            }


            if( oldVersion < 14 ){
            	db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD DATA_LIMITE_UTILIZACAO INTEGER(1)");
				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3)");
				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3)");
				db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_APP_WS VARCHAR2(20)");

				ContentValues values = new ContentValues();
				// Existing rows get empty strings for the date and app-version columns and "0" for
				// both access-version counters.
				values.put("DATA_LIMITE_UTILIZACAO", "");
				values.put("VERSAO_LIMITE_ACESSO_ATUAL", "0" );
				values.put("VERSAO_LIMITE_ACESSO_TOTAL", "0" );
				values.put("VERSAO_APP_WS", "" );

				db.update("CONFIGURACAO_SERVIDOR", values, null, null);

            }

            if( oldVersion < 15 ){

				// Dropping the user table loses its rows, so both the table and its index are
				// recreated from the current scripts.
				db.execSQL("DROP TABLE IF EXISTS " + TabUsuario.TBL_USUARIO );
				db.execSQL(TabUsuario.SCRIPT_USUARIO);
				db.execSQL(TabUsuario.SCRIPT_USUARIO_INDEX);

            }
			if( oldVersion < 16 ){
				atualizarTabConfiguracao(db);
			}
			if( oldVersion < 17 ){
				atualizarTabConfiguracao(db);
			}

			if( oldVersion < 20 ){
				executaMigracaoNomeServicoBracell( db );
			}
			if( oldVersion < 21 ){
				atualizarTabConfiguracao(db);

				// Each dropped table is recreated from its current script, and where onCreate
				// indexes that table the same index scripts run again. The DBAcoplamento scripts
				// then add those tables to databases older than version 21.
				db.execSQL("DROP TABLE IF EXISTS " + TabParametro.TBL_PARAMETRO );
				db.execSQL(TabParametro.SCRIPT_PARAMETRO);

				db.execSQL("DROP TABLE IF EXISTS " + TabEspecie.TBL_ESPECIE );
				db.execSQL(TabEspecie.SCRIPT_ESPECIE);
				db.execSQL(TabEspecie.SCRIPT_ESPECIE_INDEX);

				db.execSQL("DROP TABLE IF EXISTS " + TabFrota.TBL_FROTA );
				db.execSQL(TabFrota.SCRIPT_FROTA);
				db.execSQL(TabFrota.SCRIPT_FROTA_INDEX_ESPE_EMPR_EQUI);
				db.execSQL(TabFrota.SCRIPT_FROTA_INDEX_IDEQUI);

				db.execSQL("DROP TABLE IF EXISTS " + TabFrotaVinculo.TBL_FROTA_VINCULO );
				db.execSQL(TabFrotaVinculo.SCRIPT_FROTA_VINCULO);
				db.execSQL(TabFrotaVinculo.SCRIPT_FROTA_VINCULO_INDEX_FLD_IDEQUI_BASE);
				db.execSQL(TabFrotaVinculo.SCRIPT_FROTA_VINCULO_INDEX_FLD_IDEQUI_VINC);

				db.execSQL( DBAcoplamento.SCRIPT_DB_ACOPLAMENTO );
				db.execSQL( DBAcoplamentoItem.SCRIPT_DB_ACOPLAMENTO_ITEM );
			}

			if( oldVersion < 22 ){
				atualizarTabConfiguracao(db);

				// Databases older than version 22 get the maintenance, filter, oil-justification
				// and default-compartment tables here. These are the same scripts onCreate runs
				// for a fresh database.
				db.execSQL( DBManutencao.SCRIPT_DB_MANUTENCAO );
				db.execSQL( DBManutencaoLB.SCRIPT_DB_MANUTENCAO_LB );
				db.execSQL( DBManutencaoFT.SCRIPT_DB_MANUTENCAO_FT );
				db.execSQL(TabFiltro.SCRIPT_FILTRO);
				db.execSQL(TabPadFiltro.SCRIPT_FILTRO_PADRAO);
				db.execSQL(TabImplFiltro.SCRIPT_IMPLEMENTO_FILTRO);
				db.execSQL(TabJustificaOleo.SCRIPT_JUSTIFICA_OLEO);
				db.execSQL(TabPadCompa.SCRIPT_COMPARTIMENTO_PADRAO);
				db.execSQL(TabCausaManutFiltro.SCRIPT_CAUSA_MANUTENCAO_FILTRO);

			}

			if( oldVersion < 23 ){

				// For oldVersion below 21, PARAMETRO is dropped and recreated twice, in step 21
				// and again here. The end result is one empty table built from the current script.
				db.execSQL("DROP TABLE IF EXISTS " + TabPonto.TBL_PONTO );
				db.execSQL(TabPonto.SCRIPT_PONTO);

				db.execSQL("DROP TABLE IF EXISTS " + TabParametro.TBL_PARAMETRO );
				db.execSQL(TabParametro.SCRIPT_PARAMETRO);

			}

			if( oldVersion < 24 ){
				atualizarTabConfiguracao(db);
			}

			if( oldVersion < 25 ){
				// Rows that already exist keep NULL in the new HASH_ID columns, because no update
				// follows these ALTERs.
				db.execSQL("ALTER TABLE LAVAGEM ADD HASH_ID VARCHAR2(50)");
				db.execSQL("ALTER TABLE LUBRIFICACAO_ITEM ADD HASH_ID VARCHAR2(50)");
				db.execSQL("ALTER TABLE HUBODOMETRO ADD HASH_ID VARCHAR2(50)");
				db.execSQL("ALTER TABLE ENGRAXAMENTO ADD HASH_ID VARCHAR2(50)");
				// Step 22 creates MANUTENCAO_LB/FT with HASH_ID already.
				if( oldVersion >= 22 ){
					// ALTER TABLE ADD of a column that already exists fails in SQLite. For
					// oldVersion 21 the guard is false, because step 22 just created the tables.
					// For oldVersion 23 the columns are added here.
					db.execSQL("ALTER TABLE MANUTENCAO_LB ADD HASH_ID VARCHAR2(50)");
					db.execSQL("ALTER TABLE MANUTENCAO_FT ADD HASH_ID VARCHAR2(50)");
				}
			}

		}

	}

	/**
	 * Drops and recreates CONFIGURACAO from its current script, so any rows in it are discarded.
	 * The flag lets many version steps request this while the rebuild happens at most once.
	 */
	private void atualizarTabConfiguracao(SQLiteDatabase db){
		if( ! atualizouTabelaConfiguracao ){
			db.execSQL("DROP TABLE IF EXISTS CONFIGURACAO");
			db.execSQL(TabConfiguracao.SCRIPT_CONFIGURACAO);
			atualizouTabelaConfiguracao = true;
		}

	}

	/**
	 * Reads the key, start date and time, and end date and time from every row, builds a combined
	 * start and end value with DataHora.getDateTimeForSQLite, and writes them back to the rows
	 * matching that key. Rows that share a key are all overwritten on each pass, so the last such
	 * row the cursor returns sets their final values.
	 */
	private void updateDBManutencaoDataHora(SQLiteDatabase db, String tableName, String fld_documento, String fld_dataI, String fld_horaI, String fld_dataF, String fld_horaF, String fld_DataHoraInicio, String fld_DataHoraFim){

		Cursor c = null;
		try {
			// Passing null for selection and ordering reads every row in the order SQLite returns
			// them.
			c = db.query(tableName, new String[]{fld_documento, fld_dataI, fld_horaI, fld_dataF, fld_horaF},
					null, null, null, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					String whereArgs[] = {c.getString(c
							.getColumnIndex(fld_documento))};

					String dataI = c.getString(c.getColumnIndex(fld_dataI));
					String horaI = c.getString(c.getColumnIndex(fld_horaI));
					String dataF = c.getString(c.getColumnIndex(fld_dataF));
					String horaF = c.getString(c.getColumnIndex(fld_horaF));

					ContentValues values = new ContentValues();

					values.put(fld_DataHoraInicio, DataHora.getDateTimeForSQLite(null, dataI, horaI, false));
					values.put(fld_DataHoraFim, DataHora.getDateTimeForSQLite(null, dataF, horaF, false));
					db.update(tableName, values,
							fld_documento + " = ?", whereArgs);
				}
			}
		}finally {
			// The finally block closes the cursor even when a conversion or update throws partway
			// through the loop.
			if( c != null && ! c.isClosed() ){
				c.close();
			}
		}
	}

	private void executaMigracaoNomeServicoBracell( SQLiteDatabase db ){
		// Intentionally does nothing.
	}

}
