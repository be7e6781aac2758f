package br.com.selsaren.online;

import android.content.Context;
import android.os.Parcelable;

import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.model.GUIDConfig;
import br.com.selsaren.table.Tabela;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Hooks of a module for the sync (download of tables) and the transmission (upload of fichas).
 * Parcelable: it travels to Transmissao as the extra "CONFIGURACAO_ONLINE".
 */
public interface ConfiguracaoOnline extends Parcelable {

	///////////////////////
	// Sincronismo
	///////////////////////

	/** Table id at position indice of the sync queue (0 .. getQuantidadeSinc()-1). */
	int getSincronismo(int indice);

	int getQuantidadeSinc();

	/** Web method that serves the table. */
	String getMetodoSincronismo(int tabela);

	/** 0 = main service, other = auxiliary service. */
	byte getServicoSincronismo(int tabela);

	void configuraSincronismoConfiguracaoIMEI(GUIDConfig guidConfig);

	/** Rebuilds the sync queue for the option name (R.array id_opcoes_sincronismo entry). */
	void configuraArraySincronismo(String opcao);

	/** Request header of a table download. */
	Vector<?> configuraSincronismo(String usuario);

	Vector<?> configuraSincronismo(String usuario, ArrayList<String> chaves);

	/** Request of the device registration; context must be an Activity. */
	Vector<?> configuraSincronismoIMEI(Context activity);

	/** Screen ids of the screen-config tables, null for the others. */
	String recuperaIdentificadorTela(int tabBanco);

	/** Table that loads the reply of the table id, null when unknown. */
	Tabela recuperaTabela(int id);

	/** Whether the table id is loaded in this sync. */
	boolean atualizaTabela(int tipoSinc);

	String getDescricaoSincronismo(Context context, int tabBanco);

	void setIDSincronismo(Context context, long indice);

	/** R.array id of the option labels. */
	int getIDOpcoesSincronismo();

	/** Called at the end of a sync. */
	void atualizaInfoSincronismo(Context context);

	boolean executarSincTelaProgressoAutomaticamente();

	boolean naoExecutarSincronismoComFichasPendentesParaEnvio();

	///////////////////////
	// Transmissao
	///////////////////////

	/** Fichas in the status (0 send, 4 pending, 1/2 validation); null when none. */
	ArrayList<FichaTransmissao> configuraFichasTransmissao(Context context, int status);

	/** Keeps only the validation fields of each BT record; null when there is nothing. */
	EstruturaFichaTransmissao configuraDadosValidacaoBT(EstruturaFichaTransmissao fichaBT);

	ArrayList<FichaTransmissao> configuraEnvio(Context context);

	ArrayList<FichaTransmissao> configuraPendenciaEnvio(Context context);

	ArrayList<FichaTransmissao> configuraValidacao(Context context, int status);

	/** tipoEnvio = ficha type of the record, conteudo = its id. */
	void atualizaStatusEnvio(Context context, String tipoEnvio, String conteudo, int status);

	void atualizaStatusValidacao(Context context, String tipoFicha, String conteudo, int status);

	/** Text form of the records sent. */
	String configuraStringEnvio(Vector<?> fichasEnviadas);

	String getDescricaoEnvio(Context context, int tipoEnvio);

	/** Name of the BT file of the ficha code, null when none. */
	String getArquivoEnvio(int tipoEnvio);

	void acaoAposTransmissaoDados(int status);

	int getFotoQualityFactor();

	int getFotoResizeFactor();

	///////////////////////
	// Modulo
	///////////////////////

	int getModulo();

	int getSistema();

	String getVersaoModulo();

	String getLabelVersaoModulo(Context context);

	Context getContexto();

	DBSqlDDL getDBSqlDDL();
}
