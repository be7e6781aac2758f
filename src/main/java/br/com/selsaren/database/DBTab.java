package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.util.DataHora;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Base of the ficha tables (header and item tables of the modules).
 *
 * Send status: ENVIO 0 = not sent, 1 = sent. The transmission type picks the records:
 * 0 (send) and 4 (pending) read ENVIO = 0; 1 and 2 (validation) read ENVIO = 1.
 * Header tables without ENVIO (parent/child pairs) take the status from their item table.
 *
 * Consulta filters: dates are "dd/MM/yyyy" (an empty date is an open bound); situacao is the
 * ENVIO value to leave out, the same rule getConsultaItens applies to the items.
 */
public abstract class DBTab implements Parcelable {

	public static final String FLD_ENVIO = "ENVIO";
	public static final String FLD_VALIDA = "VALIDA";

	public static final String FLD_GPS_DATA = "GPS_DATA";
	public static final String FLD_GPS_HORA = "GPS_HORA";
	public static final String FLD_GPS_PRECISAO = "GPS_PRECISAO";
	public static final String FLD_GPS_PROVEDOR = "GPS_PROVEDOR";
	public static final String FLD_GPS_LATITUDE = "GPS_LATITUDE";
	public static final String FLD_GPS_LONGITUDE = "GPS_LONGITUDE";

	/** Column definitions for a CREATE TABLE, without a trailing comma. */
	public static final String DEFINICAO_COLUNAS_GPS =
			FLD_GPS_DATA + " VARCHAR2(10), " +
			FLD_GPS_HORA + " VARCHAR2(10), " +
			FLD_GPS_PRECISAO + " VARCHAR2(20), " +
			FLD_GPS_PROVEDOR + " VARCHAR2(20), " +
			FLD_GPS_LATITUDE + " VARCHAR2(30), " +
			FLD_GPS_LONGITUDE + " VARCHAR2(30)";

	/** Column definitions for a CREATE TABLE, without a trailing comma. */
	public static final String DEFINICAO_COLUNAS_ENVIO =
			FLD_ENVIO + " INTEGER(1), " +
			FLD_VALIDA + " INTEGER(1)";

	private static final String ENVIO_PENDENTE = "0";
	private static final String ENVIO_ENVIADO = "1";

	protected DBConnection conexao;
	protected DBSqlDML sql;
	protected String tabela;
	protected String[] colunas;

	/** Where clause and its values built by the configuraFiltro* helpers, in placeholder order. */
	protected StringBuffer whereFilter = new StringBuffer();
	protected ArrayList<String> whereValues = new ArrayList<String>();

	/**
	 * One record to transmit: chave = ficha type code, documento = record id, registro = the
	 * positional values. Item tables give (null, null, values) with values[0] = item id.
	 */
	public static class RegistroTransmissao {
		private final String chave;
		private final String documento;
		private final Vector<?> registro;

		public RegistroTransmissao(String chave, String documento, Vector<?> registro) {
			this.chave = chave;
			this.documento = documento;
			this.registro = registro;
		}

		public String getChave() {
			return chave;
		}

		public String getDocumento() {
			return documento;
		}

		public Vector<?> getRegistro() {
			return registro;
		}
	}

	protected DBTab(DBConnection conexao, String tabela, String[] colunas) {
		this.conexao = conexao;
		this.sql = new DBSqlDML(conexao);
		this.tabela = tabela;
		this.colunas = colunas;
	}

	/** Rebuilds table and columns, on the connection already open for the app database. */
	protected DBTab(Parcel parcel) {
		String nomeBanco = parcel.readString();
		this.tabela = parcel.readString();
		this.colunas = parcel.createStringArray();
		this.conexao = DBConnection.getInstanciaAberta(DBSqlDDL.getDataBaseName() != null ? DBSqlDDL.getDataBaseName() : nomeBanco);
		this.sql = (conexao != null) ? new DBSqlDML(conexao) : null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(DBSqlDDL.getDataBaseName());
		dest.writeString(tabela);
		dest.writeStringArray(colunas);
	}

	///////////////////////
	// Written by each table
	///////////////////////

	/** Header row of a new ficha from the form fields; the caller inserts it. */
	public abstract ContentValues getContentValues(Context context, FieldsFicha fields, Location location);

	/** Item row of document "chave" from form values keyed by field id. */
	public abstract ContentValues getContentValues(long chave, Hashtable<String, String> campos);

	public abstract RegistroTransmissao recuperaRegistroTransmissao(int tipo, Cursor cursor);

	/** Records to transmit for the type, or null when there are none. */
	public abstract EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipo);

	public abstract int[] recuperaSequenciaCamposValidacao();

	public abstract void eliminarRegistrosAntigos(int dias) throws Exception;

	public abstract void limparDataBase(Context context) throws Exception;

	///////////////////////
	// Item tables override these
	///////////////////////

	/** Item vectors of document idDoc for the transmission type. */
	public ArrayList<Vector<?>> recuperaItemTransmissao(String idDoc, int tipo) {
		return new ArrayList<Vector<?>>();
	}

	/** Documents that have items in the state the transmission type reads. */
	public ArrayList<String> recuperaDocumentoEnvio(int tipo) {
		return new ArrayList<String>();
	}

	/** Documents whose items are all sent (may be purged). */
	public ArrayList<String> recuperaDocumentoExclusaoDBFilho() {
		return new ArrayList<String>();
	}

	public int getQtdItemTransmissao(String idDoc) {
		return 0;
	}

	/** Consulta hook: true when it stored its own value for the column in "consulta". */
	public boolean customizaDadosConsulta(Context context, DadosConsulta consulta, String campo, String valor) {
		return false;
	}

	///////////////////////
	// Gravacao
	///////////////////////

	/** Id of the new row, or -1 when the insert fails. */
	public long inserir(ContentValues valores) {
		return sql.insert(tabela, valores);
	}

	/** Updates the rows matching where (e.g. the send status after a transmission). */
	public int atualizar(ContentValues valores, String where, String[] args) {
		return sql.update(tabela, valores, where, args);
	}

	/** A null value is stored as NULL; any other value (also "") as it is. */
	protected void configureContentValue(ContentValues valores, String campo, String valor) {
		if (valor == null)
			valores.putNull(campo);
		else
			valores.put(campo, valor);
	}

	/** The 6 GPS columns from the fix (date "dd/MM/yyyy", time "HH:mm:ss"); all NULL without one. */
	protected void configureGPSContentValue(ContentValues valores, Location location) {
		if (location == null) {
			valores.putNull(FLD_GPS_DATA);
			valores.putNull(FLD_GPS_HORA);
			valores.putNull(FLD_GPS_PRECISAO);
			valores.putNull(FLD_GPS_PROVEDOR);
			valores.putNull(FLD_GPS_LATITUDE);
			valores.putNull(FLD_GPS_LONGITUDE);
			return;
		}
		Date momento = new Date(location.getTime());
		valores.put(FLD_GPS_DATA, new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(momento));
		valores.put(FLD_GPS_HORA, new SimpleDateFormat("HH:mm:ss", Locale.US).format(momento));
		valores.put(FLD_GPS_PRECISAO, String.valueOf(location.getAccuracy()));
		valores.put(FLD_GPS_PROVEDOR, location.getProvider());
		valores.put(FLD_GPS_LATITUDE, String.valueOf(location.getLatitude()));
		valores.put(FLD_GPS_LONGITUDE, String.valueOf(location.getLongitude()));
	}

	///////////////////////
	// Leitura e exclusao
	///////////////////////

	protected Cursor consultar(String where, String[] args) {
		return consultar(where, args, null);
	}

	protected Cursor consultar(String where, String[] args, String orderBy) {
		return sql.query(tabela, colunas, where, args, null, null, orderBy);
	}

	protected int getQtdReg(String where, String[] args) {
		Cursor cursor = null;
		try {
			cursor = sql.query(tabela, new String[] { "COUNT(*)" }, where, args, null, null, null);
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			fecha(cursor);
		}
	}

	/** Deletes the rows matching where; transacaoPropria = false inside a caller's transaction. */
	public int apagaDados(String where, String[] args, boolean transacaoPropria) {
		if (!transacaoPropria)
			return sql.delete(tabela, where, args);
		conexao.startTransaction();
		try {
			int qtd = sql.delete(tabela, where, args);
			conexao.commitTransaction();
			return qtd;
		} finally {
			conexao.endTransaction();
		}
	}

	/** Deletes every row; transacaoPropria = false when a parent clears it in its transaction. */
	protected void limparDB(Context context, boolean transacaoPropria) throws Exception {
		apagaDados(null, null, transacaoPropria);
	}

	/** Clears the items, then the header, in one transaction. */
	protected void limparDataBase(Context context, DBConnection conexao, DBTab pai, DBTab[] filhos) throws Exception {
		conexao.startTransaction();
		try {
			if (filhos != null) {
				for (DBTab filho : filhos)
					filho.limparDataBase(context);
			}
			pai.limparDB(context, false);
			conexao.commitTransaction();
		} finally {
			conexao.endTransaction();
		}
	}

	/** Deletes the sent records whose date is more than "dias" days before today. */
	protected void eliminarRegistrosAntigos(int dias, String campoDocumento, String campoData) throws Exception {
		ArrayList<String> documentos = new ArrayList<String>();
		String dataAtual = DataHora.getDataAtual();
		Cursor cursor = null;
		try {
			cursor = sql.query(tabela, new String[] { campoDocumento, campoData }, FLD_ENVIO + " = ?",
					new String[] { ENVIO_ENVIADO }, null, null, null);
			while (cursor.moveToNext()) {
				if (DataHora.diferencaEntreDatas(dataAtual, cursor.getString(1)) > dias)
					documentos.add(cursor.getString(0));
			}
		} finally {
			fecha(cursor);
		}
		if (documentos.isEmpty())
			return;

		conexao.startTransaction();
		try {
			for (String documento : documentos)
				sql.delete(tabela, campoDocumento + " = ?", new String[] { documento });
			conexao.commitTransaction();
		} finally {
			conexao.endTransaction();
		}
	}

	/**
	 * Deletes header and items of the documents whose items are all sent and whose header date is
	 * more than "dias" days before today, in one transaction.
	 */
	protected void eliminarRegistrosAntigosPaiFilho(int dias, DBConnection conexao, DBTab pai, DBTab filho,
			String campoDocumento, String campoData) throws Exception {
		ArrayList<String> enviados = filho.recuperaDocumentoExclusaoDBFilho();
		if (enviados == null || enviados.isEmpty())
			return;
		HashSet<String> candidatos = new HashSet<String>(enviados);

		ArrayList<String> documentos = new ArrayList<String>();
		String dataAtual = DataHora.getDataAtual();
		Cursor cursor = null;
		try {
			cursor = pai.sql.query(pai.tabela, new String[] { campoDocumento, campoData }, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String documento = cursor.getString(0);
				if (candidatos.contains(documento) && DataHora.diferencaEntreDatas(dataAtual, cursor.getString(1)) > dias)
					documentos.add(documento);
			}
		} finally {
			fecha(cursor);
		}
		if (documentos.isEmpty())
			return;

		conexao.startTransaction();
		try {
			for (String documento : documentos) {
				String[] args = new String[] { documento };
				filho.apagaDados(campoDocumento + " = ?", args, false);
				pai.apagaDados(campoDocumento + " = ?", args, false);
			}
			conexao.commitTransaction();
		} finally {
			conexao.endTransaction();
		}
	}

	/** Documents whose rows in this (item) table are all sent. */
	protected ArrayList<String> recuperaDocumentoExclusaoDBFilho(String campoDocumento) {
		String where = FLD_ENVIO + " = ? AND " + campoDocumento + " NOT IN (SELECT " + campoDocumento
				+ " FROM " + tabela + " WHERE " + FLD_ENVIO + " = ?)";
		return leDocumentos(campoDocumento, where, new String[] { ENVIO_ENVIADO, ENVIO_PENDENTE });
	}

	///////////////////////
	// Transmissao
	///////////////////////

	/** ENVIO value read by a transmission type: 1 and 2 (validation) the sent, others the unsent. */
	private static String getEnvioTransmissao(int tipo) {
		return (tipo == 1 || tipo == 2) ? ENVIO_ENVIADO : ENVIO_PENDENTE;
	}

	/** One record per row of this table in the type's send state; null when none. */
	protected EstruturaFichaTransmissao getEstruturaFichaTransmissao(int tipo) {
		EstruturaFichaTransmissao estrutura = null;
		Cursor cursor = null;
		try {
			cursor = sql.query(tabela, null, FLD_ENVIO + " = ?", new String[] { getEnvioTransmissao(tipo) },
					null, null, getCampoOrdem());
			while (cursor.moveToNext()) {
				RegistroTransmissao registro = recuperaRegistroTransmissao(tipo, cursor);
				if (registro == null || registro.getRegistro() == null)
					continue;
				if (estrutura == null)
					estrutura = new EstruturaFichaTransmissao();
				estrutura.addRegistro(registro.getChave(), registro.getDocumento(), registro.getRegistro());
			}
		} finally {
			fecha(cursor);
		}
		return estrutura;
	}

	/**
	 * One record per item of the documents that have items in the type's send state: the header
	 * values followed by the item's values from index 1; the item's index 0 (its id) is the record
	 * id. Null when none.
	 */
	protected EstruturaFichaTransmissao getEstruturaFichaTransmissaoPaiFilho(int tipo, DBTab filho, String campoLigacao) {
		ArrayList<String> documentos = filho.recuperaDocumentoEnvio(tipo);
		if (documentos == null || documentos.isEmpty())
			return null;

		EstruturaFichaTransmissao estrutura = null;
		for (String documento : documentos) {
			Cursor cursor = null;
			try {
				cursor = sql.query(tabela, null, campoLigacao + " = ?", new String[] { documento }, null, null, null);
				if (!cursor.moveToFirst())
					continue;
				RegistroTransmissao cabecalho = recuperaRegistroTransmissao(tipo, cursor);
				if (cabecalho == null || cabecalho.getRegistro() == null)
					continue;
				ArrayList<Vector<?>> itens = filho.recuperaItemTransmissao(documento, tipo);
				if (itens == null)
					continue;
				for (Vector<?> item : itens) {
					if (item == null || item.isEmpty())
						continue;
					Vector<Object> registro = new Vector<Object>(cabecalho.getRegistro());
					for (int i = 1; i < item.size(); i++)
						registro.add(item.get(i));
					if (estrutura == null)
						estrutura = new EstruturaFichaTransmissao();
					estrutura.addRegistro(cabecalho.getChave(), String.valueOf(item.get(0)), registro);
				}
			} finally {
				fecha(cursor);
			}
		}
		return estrutura;
	}

	/** Vectors of the rows with campoDocumento = documento in the type's send state, in id order. */
	protected ArrayList<Vector<?>> getItemTransmissao(String campoDocumento, String documento, int tipo) {
		ArrayList<Vector<?>> itens = new ArrayList<Vector<?>>();
		Cursor cursor = null;
		try {
			cursor = sql.query(tabela, null, campoDocumento + " = ? AND " + FLD_ENVIO + " = ?",
					new String[] { documento, getEnvioTransmissao(tipo) }, null, null, getCampoOrdem());
			while (cursor.moveToNext()) {
				RegistroTransmissao registro = recuperaRegistroTransmissao(tipo, cursor);
				if (registro != null && registro.getRegistro() != null)
					itens.add(registro.getRegistro());
			}
		} finally {
			fecha(cursor);
		}
		return itens;
	}

	/** Documents with rows in the type's send state (0/4 unsent, 1/2 sent). */
	protected ArrayList<String> getDocumentoEnvio(int tipo, String campoDocumento) {
		return leDocumentos(campoDocumento, FLD_ENVIO + " = ?", new String[] { getEnvioTransmissao(tipo) });
	}

	private ArrayList<String> leDocumentos(String campoDocumento, String where, String[] args) {
		ArrayList<String> documentos = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = sql.query(true, tabela, new String[] { campoDocumento }, where, args, null, null, campoDocumento);
			while (cursor.moveToNext())
				documentos.add(cursor.getString(0));
		} finally {
			fecha(cursor);
		}
		return documentos;
	}

	/** First column (the key) as the default order. */
	private String getCampoOrdem() {
		return (colunas != null && colunas.length > 0) ? colunas[0] : null;
	}

	///////////////////////
	// Consulta
	///////////////////////

	/**
	 * Appends the date bounds on campoData to whereFilter/whereValues. It always leaves a complete
	 * first condition ("1 = 1" when the clause was empty), so callers may append " AND ...".
	 * tipoData is not read: the bounds given are applied.
	 */
	protected void configuraFiltroData(Context context, String campoData, String tipoData, String dataInicial, String dataFinal) {
		whereFilter.append(montaFiltroData(whereFilter.length() == 0, campoData, dataInicial, dataFinal, whereValues));
	}

	/** Same as above, on the caller's clause and values. */
	protected void configuraFiltroData(Context context, StringBuilder where, List<String> args, String campoData,
			String tipoData, String dataInicial, String dataFinal) {
		where.append(montaFiltroData(where.length() == 0, campoData, dataInicial, dataFinal, args));
	}

	/** Dates are stored "dd/MM/yyyy", so they are compared as yyyyMMdd. */
	private static String montaFiltroData(boolean inicio, String campoData, String dataInicial, String dataFinal, List<String> args) {
		StringBuilder filtro = new StringBuilder();
		if (inicio)
			filtro.append(" 1 = 1 ");
		String expressao = "(substr(" + campoData + ",7,4) || substr(" + campoData + ",4,2) || substr(" + campoData + ",1,2))";
		String inicial = getDataFiltro(dataInicial);
		if (inicial != null) {
			filtro.append(" AND ").append(expressao).append(" >= ? ");
			args.add(inicial);
		}
		String fim = getDataFiltro(dataFinal);
		if (fim != null) {
			filtro.append(" AND ").append(expressao).append(" <= ? ");
			args.add(fim);
		}
		return filtro.toString();
	}

	/** "dd/MM/yyyy" to "yyyyMMdd"; null when empty or unreadable. */
	private static String getDataFiltro(String data) {
		String dataHora = DataHora.getDateTimeForSQLite(null, data, null, false);
		return dataHora == null ? null : dataHora.substring(0, 10).replace("-", "");
	}

	/** Appends " AND campoEnvio <> ?" (situacao = the status to leave out); nothing when empty. */
	protected void configuraFiltroStatusEnvio(Context context, String campoEnvio, String situacao) {
		if (situacao == null || situacao.trim().isEmpty())
			return;
		whereFilter.append(" AND ").append(campoEnvio).append(" <> ? ");
		whereValues.add(situacao);
	}

	/**
	 * One DadosConsulta per row, column name -> value (NULL as ""), in cursor column order.
	 * Each column goes through customizaDadosConsulta first; the raw value is stored when it
	 * returns false.
	 */
	protected ArrayList<DadosConsulta> configuraDadosConsulta(Context context, String[] colunas, String tabela,
			String where, String[] args, String orderBy) throws Exception {
		ArrayList<DadosConsulta> lista = new ArrayList<DadosConsulta>();
		Cursor cursor = null;
		try {
			cursor = sql.query(tabela, colunas, vazioParaNulo(where), args, null, null, vazioParaNulo(orderBy));
			String[] nomes = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				DadosConsulta dados = new DadosConsulta();
				for (int i = 0; i < nomes.length; i++) {
					String valor = cursor.isNull(i) ? "" : cursor.getString(i);
					if (!customizaDadosConsulta(context, dados, nomes[i], valor))
						dados.put(nomes[i], valor);
				}
				lista.add(dados);
			}
		} finally {
			fecha(cursor);
		}
		return lista;
	}

	/**
	 * Map markers of the rows that have a GPS position (columns GPS_LATITUDE/GPS_LONGITUDE in
	 * "colunas"). The text has one line per group, labels[i] + ": " + values:
	 * 0 the document, 1 camposDataHora (joined by " "), 2 grupo2 and 3 grupo3 (joined by " - ";
	 * grupo3 may be null).
	 */
	protected List<FichaGPS> configuraFichasGPS(String titulo, String[] colunas, String tabela, String where,
			String[] args, String orderBy, String[] labels, String campoDocumento, String[] camposDataHora,
			String[] grupo2, String[] grupo3, float marcador) throws Exception {
		List<FichaGPS> fichas = new ArrayList<FichaGPS>();
		Cursor cursor = null;
		try {
			cursor = sql.query(tabela, colunas, vazioParaNulo(where), args, null, null, vazioParaNulo(orderBy));
			while (cursor.moveToNext()) {
				Double latitude = getCoordenada(cursor, FLD_GPS_LATITUDE);
				Double longitude = getCoordenada(cursor, FLD_GPS_LONGITUDE);
				if (latitude == null || longitude == null)
					continue;
				String documento = getValor(cursor, campoDocumento);
				StringBuilder descricao = new StringBuilder();
				adicionaLinha(descricao, getLabel(labels, 0), documento);
				adicionaLinha(descricao, getLabel(labels, 1), juntaValores(cursor, camposDataHora, " "));
				adicionaLinha(descricao, getLabel(labels, 2), juntaValores(cursor, grupo2, " - "));
				adicionaLinha(descricao, getLabel(labels, 3), juntaValores(cursor, grupo3, " - "));
				fichas.add(new FichaGPS(titulo, descricao.toString(), latitude, longitude, marcador));
			}
		} finally {
			fecha(cursor);
		}
		return fichas;
	}

	private static Double getCoordenada(Cursor cursor, String campo) {
		String valor = getValor(cursor, campo);
		if (valor.trim().isEmpty())
			return null;
		try {
			return Double.valueOf(valor.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String getValor(Cursor cursor, String campo) {
		int indice = (campo == null) ? -1 : cursor.getColumnIndex(campo);
		if (indice < 0 || cursor.isNull(indice))
			return "";
		return cursor.getString(indice);
	}

	private static String juntaValores(Cursor cursor, String[] campos, String separador) {
		if (campos == null)
			return null;
		StringBuilder valores = new StringBuilder();
		for (String campo : campos) {
			if (valores.length() > 0)
				valores.append(separador);
			valores.append(getValor(cursor, campo));
		}
		return valores.toString();
	}

	private static String getLabel(String[] labels, int indice) {
		return (labels != null && indice < labels.length) ? labels[indice] : null;
	}

	private static void adicionaLinha(StringBuilder texto, String label, String valor) {
		if (valor == null)
			return;
		if (texto.length() > 0)
			texto.append('\n');
		if (label != null)
			texto.append(label).append(": ");
		texto.append(valor);
	}

	private static String vazioParaNulo(String texto) {
		return (texto == null || texto.trim().isEmpty()) ? null : texto;
	}

	private static void fecha(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}
}
