/*
 * Keeps the MANUTENCAO header rows of maintenance documents, whose items live in the MANUTENCAO_LB
 * (lubrication) and MANUTENCAO_FT (filtering) tables, linked by DOCUMENTO. novaFicha stamps a
 * start time. getContentValues later turns that time, the form values and parameter defaults into
 * a row. recuperaEstruturaFichaTransmissao merges each header with its item rows into transmission
 * records, and eliminarRegistrosAntigos deletes aged documents from all three tables in one
 * transaction. The other methods serve the DBConsulta screens, the backup view, the map and a
 * material-applied report. Static fields carry the start and last-save times between calls, and
 * codiEmpr between customizaDadosConsulta calls.
 */
package br.com.selsaren.IP.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.Versao;
import br.com.selsaren.IP.cadastro.ImpressaoIP;
import br.com.selsaren.IP.model.FichaManutencao;
import br.com.selsaren.IP.model.FichaMaterialAplicado;
import br.com.selsaren.IP.model.FiltroConsultaMaterialAplicado;
import br.com.selsaren.IP.model.TipoFichaMaterial;
import br.com.selsaren.IP.online.ConfiguracaoOnlineIP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabCausaManutFiltro;
import br.com.selsaren.IP.table.TabCausaManutencao;
import br.com.selsaren.IP.table.TabCentroDeCusto;
import br.com.selsaren.IP.table.TabCompartimento;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabExecutor;
import br.com.selsaren.IP.table.TabFiltro;
import br.com.selsaren.IP.table.TabImplOperLocal;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabJustificaOleo;
import br.com.selsaren.IP.table.TabLocalTrabalho;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.IP.table.TabMotorista;
import br.com.selsaren.IP.table.TabOperacao;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.IP.table.TabSolicitante;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.DadosDetalheConsulta;
import br.com.selsaren.gui.consulta.DadosFotoConsulta;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.gui.consulta.ListaConsulta;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.util.DataHora;
import br.com.selsaren.util.Decimal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 
 * Controla a tabela de manutencao do aparelho
 * 
 */

public class DBManutencao extends DBTab implements DBConsulta {

  /**
   * Table and column names used by the DDL script, the ContentValues keys and every query below.
   * Renaming a constant's value changes the real column, so existing databases would no longer
   * match the CREATE TABLE IF NOT EXISTS script.
   */
  public static final String         DB_MANUTENCAO        = "MANUTENCAO";
  public static final String         FLD_DOCUMENTO        = "DOCUMENTO";
  public static final String         FLD_CODIEMPR         = "CODIEMPR";
  public static final String         FLD_CODIIMPL         = "CODIIMPL";

  /**
   * The constant name and the column text differ here (the column is SOLICITANTE). Queries,
   * ContentValues and DadosConsulta keys all use the column text, not the constant name.
   */
  public static final String         FLD_CODISOLI         = "SOLICITANTE";
  public static final String         FLD_MEDICAO          = "MEDICAO";
  public static final String         FLD_CODIMOTO         = "CODIMOTO";
  public static final String         FLD_CODIEMPR_CUST    = "CODIEMPR_CUST";
  public static final String         FLD_CODICUST         = "CODICUST";
  public static final String         FLD_CODILOTR         = "CODILOTR";
  public static final String         FLD_CODITURN         = "CODITURN";
  public static final String         FLD_DATAI            = "DATAI";
  public static final String         FLD_DATAF            = "DATAF";
  public static final String         FLD_HORAI            = "HORAI";
  public static final String         FLD_HORAF            = "HORAF";
  public static final String         FLD_COLETOR          = "COLETOR";
  public static final String         FLD_CODIUSUA         = "CODIUSUA";
  public static final String         FLD_DATAHORA_I       = "DATAHORA_I";
  public static final String         FLD_DATAHORA_F       = "DATAHORA_F";
  /**
   * The column behind FLD_CODIPOAB is named CODIPOMA. The material queries filter on it as the
   * point code taken from the filter's getCodipoma.
   */
  public static final String         FLD_CODIPOAB         = "CODIPOMA";
  public static final String         FLD_CODIOPER         = "CODIOPER";
  public static final String         FLD_CODIEXEC         = "CODIEXEC";
  public static final String         FLD_NF               = "NF";
  public static final String         FLD_VALOR_NF          = "VALOR_NF";
  /**
   * These two keys are not table columns: they are absent from COLUNAS and the script.
   * getConsultaBT sets them on backup records, and getCamposExibicaoBT and getDetalhesBT read
   * them.
   */
  private static final String        FLD_TIPO_FICHA       = "TIPO_FICHA";
  private static final String        FLD_TIPO_FICHA_DESC  = "TIPO_FICHA_DESC";

  /**
   * String codes for photo use and photo status, kept as text values rather than numbers.
   */
  public static final String         UTILIZA_FOTO         = "1";
  public static final String         NAO_UTILIZA_FOTO     = "0";
  public static final String         TIROU_FOTO           = "1";
  public static final String         NAO_TIROU_FOTO       = "2";
  public static final String         AGUARDANDO_FOTO      = "3";

  /**
   * Set by customizaDadosConsulta when it sees a CODIEMPR value and read when it later formats a
   * CODIIMPL value. The implement description is therefore correct only when the company column is
   * processed before the implement column of the same row. The field is static, so all instances
   * share it.
   */
  private static String              codiEmpr;
  /**
   * Start of the ficha being filled in, set by novaFicha and possibly moved forward by
   * getContentValues. Being static, one pending ficha at a time is tracked for the whole process.
   */
  private static String              dataInicial;
  private static String              horaInicial;
  /**
   * Start date and time of the last row built by getContentValues, initialised to the clock when
   * the class loads. Each new start is checked against it so consecutive fichas keep increasing
   * start times.
   */
  private static String              data_ultima_gravacao = DataHora
                                                              .getDataAtual();
  private static String              hora_ultima_gravacao = DataHora
                                                              .getHoraAtual(false);
  /**
   * Lookup tables created lazily and cached per instance by customizaDadosConsulta. A list screen
   * formatting many rows therefore reuses one object per table instead of creating one per value.
   */
  private TabMaterial                tabMate;
  private TabPonto                   tabPoab;
  private TabImplemento              tabImpl;
  private TabCausaManutencao         tabCamaLubr;
  private TabFiltro                  tabFilt;
  private TabCompartimento           tabComp;
  private TabCausaManutFiltro        tabCamaFilt;
  private TabJustificaOleo           tabJuol;

  /**
   * Column list handed to DBTab through the constructors. The GPS names come from the inherited
   * FLD_GPS_* constants and match the DEFINICAO_COLUNAS_GPS part of the script.
   */
  public static final String[]       COLUNAS              = { FLD_DOCUMENTO,
      FLD_CODIEMPR, FLD_CODIIMPL, FLD_MEDICAO, FLD_CODIPOAB, FLD_DATAI,
      FLD_HORAI, FLD_DATAF, FLD_HORAF, FLD_DATAHORA_I, FLD_DATAHORA_F,
      FLD_COLETOR, FLD_CODIEMPR_CUST, FLD_CODICUST, FLD_CODIMOTO, FLD_CODILOTR,
      FLD_CODIOPER, FLD_CODIEXEC, FLD_NF, FLD_VALOR_NF, FLD_CODITURN,
      FLD_CODIUSUA, FLD_CODISOLI, FLD_GPS_DATA, FLD_GPS_HORA, FLD_GPS_PRECISAO,
      FLD_GPS_PROVEDOR, FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE };

  /**
   * DOCUMENTO is an autoincrement key, so each header gets its own number, which the item tables
   * store to point back at it. Dates and times are kept twice: as text pairs (DATAI/HORAI,
   * DATAF/HORAF) for display and transmission, and as DATETIME copies that the material report
   * compares as ranges.
   */
  static final String                SCRIPT_DB_MANUTENCAO = "CREATE TABLE IF NOT EXISTS "
                                                              + DB_MANUTENCAO
                                                              + " ( "
                                                              + FLD_DOCUMENTO
                                                              + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                              + FLD_COLETOR
                                                              + " INTEGER(5),   "
                                                              + FLD_DATAI
                                                              + " VARCHAR2(10), "
                                                              + FLD_HORAI
                                                              + " VARCHAR2(10), "
                                                              + FLD_DATAF
                                                              + " VARCHAR2(10), "
                                                              + FLD_HORAF
                                                              + " VARCHAR2(10), "
                                                              + FLD_CODIEMPR
                                                              + " INTEGER(5),   "
                                                              + FLD_CODIIMPL
                                                              + " VARCHAR2(10), "
                                                              + FLD_MEDICAO
                                                              + " VARCHAR2(10), "
                                                              + FLD_CODIEMPR_CUST
                                                              + " INTEGER(5),   "
                                                              + FLD_CODICUST
                                                              + " VARCHAR2(10), "
                                                              + FLD_CODIMOTO
                                                              + " INTEGER(5),   "
                                                              + FLD_CODILOTR
                                                              + " INTEGER(6),   "
                                                              + FLD_CODIOPER
                                                              + " INTEGER(5),   "
                                                              + FLD_CODIEXEC
                                                              + " INTEGER(10),  "
                                                              + FLD_CODIPOAB
                                                              + " INTEGER(5),   "
                                                              + FLD_NF
                                                              + " INTEGER(10),  "
                                                              + FLD_VALOR_NF
                                                              + " NUMERIC(12,4),"
                                                              + FLD_CODITURN
                                                              + " INTEGER(5),   "
                                                              + FLD_CODIUSUA
                                                              + " INTEGER(10),  "
                                                              + FLD_CODISOLI
                                                              + " INTEGER(10),  "
                                                              + FLD_DATAHORA_I
                                                              + " DATETIME,     "
                                                              + FLD_DATAHORA_F
                                                              + " DATETIME,     "
                                                              + DEFINICAO_COLUNAS_GPS
                                                              + " ); ";

  // Marks the start date and time of a new ficha
  public static void novaFicha() {
    // These values stay in the static fields until getContentValues reads them, so this call has
    // to come before the row of the new ficha is built.
    dataInicial = DataHora.getDataAtual();
    horaInicial = DataHora.getHoraAtual(false);
  }

  /**
   * Every constructor ends here in DBTab with this table name and column list. The public
   * no-argument form obtains its connection from DBConnection.getInstance with the IP DDL.
   */
  private DBManutencao(DBConnection sql, String tableName, String[] columns) {
    super(sql, tableName, columns);
  }

  private DBManutencao(DBConnection sql, String[] columns) {
    this(sql, DB_MANUTENCAO, columns);
  }

  public DBManutencao(DBConnection sql) {
    this(sql, COLUNAS);
  }

  public DBManutencao() {
    this(DBConnection.getInstance(new DBSqlDDL_IP()));
  }

  /**
   * Builds the row for a new header: start and end times, collector, turn and user, the form
   * fields, derived defaults and GPS data, in that order. It also advances the static last-save
   * markers, so calling it twice for one ficha shifts the second start.
   */
  @Override
  public ContentValues getContentValues(Context context, FieldsFicha fields,
      Location location) {
    // When the consistency check between the pending start and the last saved start fails, the
    // start becomes one minute after the last save. For example, a last save starting at 10:15
    // turns a rejected start into 10:16, on the date returned by adicionaMinutoInDataHora.
    if (!Global.consisteDataHoraGravacaoFicha(dataInicial, horaInicial,
        data_ultima_gravacao, hora_ultima_gravacao)) {
      DataHora novaDataHora = DataHora.adicionaMinutoInDataHora(
          data_ultima_gravacao, hora_ultima_gravacao, 1);
      dataInicial = novaDataHora.data;
      horaInicial = novaDataHora.hora;
    }
    // The end is the current clock. When comparaDataHora of end against start returns 2, the end
    // takes the start's values, so both pairs become equal; the shift above can place the start
    // later than the clock.
    String data_final = DataHora.getDataAtual();
    String hora_final = DataHora.getHoraAtual(false);
    if (DataHora.comparaDataHora(data_final, hora_final, dataInicial,
        horaInicial) == 2) {
      data_final = dataInicial;
      hora_final = horaInicial;
    }
    ContentValues values = new ContentValues();
    // A new DBConfiguracao is opened on each call only to read the collector number stored on the
    // device.
    DBConfiguracao config = new DBConfiguracao(new DBSqlDDL_IP());
    values.put(FLD_COLETOR, config.getNumeroColetor());
    values.put(FLD_DATAI, dataInicial);
    values.put(FLD_HORAI, horaInicial);
    values.put(FLD_DATAF, data_final);
    values.put(FLD_HORAF, hora_final);
    // The DATETIME columns are built from the same text pairs just stored, so the two forms of
    // each moment stay consistent.
    values.put(FLD_DATAHORA_I,
        DataHora.getDateTimeForSQLite(context, dataInicial, horaInicial, false));
    values.put(
        FLD_DATAHORA_F,
        DataHora.getDateTimeForSQLite(context, data_final, hora_final, false));

    // Turn and user come from the static Login fields at build time, not from the form.
    values.put(FLD_CODITURN, Login.LOGIN_TURNO);
    values.put(FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);

    // Values of the form fields, in the order of the ids below
    String[] valueFields = fields.recuperaValorFields(br.com.selsaren.util.Global
        .configuraArrayList(new Integer[] { Global.MD_PONTO, Global.MD_EMPRESA, Global.MD_IMPLEMENTO, Global.MD_MEDICAO, Global.MD_EMPRESA_CCUSTO, Global.MD_CCUSTO,
            Global.MD_LOCAL, Global.MD_OPERACAO, Global.MD_MOTORISTA, Global.MD_EXECUTOR, Global.MD_NF, Global.MD_VALOR_NF, Global.MD_SOLICITANTE }));

    // Indexes follow the id list above: 0 point, 1 company, 2 implement, 3 medição, then 4 to 12
    // as mapped below.
    // Get value other fields
    configureContentValue(values, FLD_CODIPOAB, valueFields[0]);
    configureContentValue(values, FLD_CODIEMPR, valueFields[1]);
    configureContentValue(values, FLD_CODIIMPL, valueFields[2]);
    configureContentValue(values, FLD_MEDICAO, valueFields[3]);
    configureContentValue(values, FLD_CODIEMPR_CUST, valueFields[4]);
    configureContentValue(values, FLD_CODICUST, valueFields[5]);
    configureContentValue(values, FLD_CODILOTR, valueFields[6]);
    configureContentValue(values, FLD_CODIOPER, valueFields[7]);
    configureContentValue(values, FLD_CODIMOTO, valueFields[8]);
    configureContentValue(values, FLD_CODIEXEC, valueFields[9]);
    configureContentValue(values, FLD_NF, valueFields[10]);
    configureContentValue(values, FLD_VALOR_NF, valueFields[11]);
    configureContentValue(values, FLD_CODISOLI, valueFields[12]);

    // Defaults run after the form values, so they only fill columns that the form left without a
    // value.
    configuraValorAtributoEspecial(values);

    // The markers move to this ficha's start only after the check above has used the old ones. The
    // next call then compares against this ficha, even if this row is never inserted.
    data_ultima_gravacao = dataInicial;
    hora_ultima_gravacao = horaInicial;

    // GPS columns go in last, through the inherited helper, from the Location given by the caller.
    configureGPSContentValue(values, location);
    return values;
  }

  /**
   * Fills derived columns that are still null. A missing company falls back to the static
   * TabImplemento.CODIEMPR. The cost company is filled only when a cost center exists. Local and
   * operation are chosen by device parameters.
   */
  private void configuraValorAtributoEspecial(ContentValues values) {

    if (values.getAsString(FLD_CODIEMPR) == null)
      configureContentValue(values, FLD_CODIEMPR, TabImplemento.CODIEMPR);

    if (values.getAsString(FLD_CODICUST) != null
        && values.getAsString(FLD_CODIEMPR_CUST) == null)
      configureContentValue(values, FLD_CODIEMPR_CUST,
          TabCentroDeCusto.CODIEMPR);

    // For the local: when TIPOLOTR equals C_LOC_GERAL the parameter CODILOTR_PADRAO is used, and
    // when it equals C_LOC_EQUIP the default local of the implement is looked up. In any other
    // case, or on IOException, the value is "0".
    if (values.getAsString(FLD_CODILOTR) == null) {
      String codigoLocal = "0";
      try {
        if ((ParametrosIP.getInstance()
            .getParam(TabParametro.FLD_TIPOLOTR)
            .equals(String.valueOf(Global.C_LOC_GERAL))))
          codigoLocal = ParametrosIP.getInstance().getParam(
              TabParametro.FLD_CODILOTR_PADRAO);
        else {
          if ((ParametrosIP.getInstance()
              .getParam(TabParametro.FLD_TIPOLOTR)
              .equals(String.valueOf(Global.C_LOC_EQUIP)))) {
            // The implement used here is the one held in TabImplemento's static fields, not the
            // CODIIMPL value just read from the form.
            TabImplOperLocal implOperLocal = new TabImplOperLocal();
            codigoLocal = implOperLocal.getLocalPadrao(
                TabImplemento.CODIEMPR, TabImplemento.CODIIMPL);
          }
        }
      } catch (IOException e) {
        codigoLocal = "0";
      }
      configureContentValue(values, FLD_CODILOTR, codigoLocal);

    }

    // Same scheme for the operation. TIPOOPER 2 takes CODIOPER_PADRAO, and 3 takes the
    // implement's default. Otherwise, or on an IOException, the value is "0".
    if (values.getAsString(FLD_CODIOPER) == null) {
      String codigoOperacao = "0";
      try {
        if (ParametrosIP.getInstance().getParam(TabParametro.FLD_TIPOOPER)
            .equals(String.valueOf(Global.C_OPER_GERAL))) {
          codigoOperacao = ParametrosIP.getInstance().getParam(
              TabParametro.FLD_CODIOPER_PADRAO);
        } else {
          if (ParametrosIP.getInstance().getParam(TabParametro.FLD_TIPOOPER)
              .equals(String.valueOf(Global.C_OPER_EQUIP)))
            codigoOperacao = new TabImplOperLocal().getOperacaoPadrao(
                TabImplemento.CODIEMPR, TabImplemento.CODIIMPL);
        }
      } catch (IOException e) {
      }
      configureContentValue(values, FLD_CODIOPER, codigoOperacao);
    }
  }

  /**
   * Builds one transmission record per header and item row pair. The layout of each header depends
   * on envio, and the item tables pick which documents qualify through listaDocumentos(envio). The
   * result is null when the table is empty or neither item table lists a document.
   */
  @Override
  public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int envio) {

    EstruturaFichaTransmissao estruturaFichaTransmissao = null;

    // Obtain documents from manutencao table
    Cursor cursor = consultar(null, null, FLD_DOCUMENTO);
    // The cursor is ordered by DOCUMENTO and closed in the finally block, which also covers the
    // early return below.
    try {
      // Check mount file header
      if (cursor.getCount() > 0) {
        // Get ids do documento Lubrificacao
        DBManutencaoLB dBManutencaoLB = new DBManutencaoLB();
        DBManutencaoFT dBManutencaoFT = new DBManutencaoFT();
        ArrayList<String> idLubri = dBManutencaoLB.listaDocumentos(envio);
        ArrayList<String> idFiltr = dBManutencaoFT.listaDocumentos(envio);
        ArrayList detalheLubri = null;
        ArrayList detalheFiltr = null;

        // Get ids do documentos
        if ((idLubri == null || idLubri.isEmpty())
            && (idFiltr == null || idFiltr.isEmpty())) {
          // No qualifying item rows at all: null is returned instead of an empty structure, so
          // callers must handle null.
          return estruturaFichaTransmissao;
        }

        estruturaFichaTransmissao = new EstruturaFichaTransmissao();

        cursor.moveToFirst();
        do {
          String documento = cursor.getString(cursor
              .getColumnIndexOrThrow(FLD_DOCUMENTO));

          // Header slots 0 to 5 are three fixed values, the collector number, the IMEI and the app
          // version. Slot 2 is overwritten per record with the item type (6 or 7) by
          // adicionaFichaListaEnvio.
          Vector<Object> vectorManutencao = new Vector<Object>();
          // A DBConfiguracao is created for every row, and the collector number and IMEI are read
          // from it again each time.
          DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_IP());
          // Insert header data manutencao
          vectorManutencao.addElement(1);
          vectorManutencao.addElement(3);
          vectorManutencao.addElement(0);
          vectorManutencao.addElement(Integer.valueOf(dbConfig.getNumeroColetor())); // Collect
          // Number
          vectorManutencao.addElement(dbConfig.getIMEI()); // IMEI
          vectorManutencao.addElement(Versao.getVersao()); // Version
          // With envio 4, only the stored collector is appended, giving a seven-slot header.
          if (envio == 4) {
            vectorManutencao.addElement(cursor
                .getString(cursor
                    .getColumnIndexOrThrow(DBManutencao.FLD_COLETOR)));
          } else if (envio == 0) {
            // With envio 0, the full header is sent. Slots 6 to 26 hold collector, user, document,
            // start and end date and time, turn, company, implement, medição, cost company, cost
            // center, driver, local, operation, executor, point, NF, NF value and applicant. Slot
            // 27 is the version and slots 28 to 33 the GPS data, which is the layout getConsultaBT
            // reads back.
            vectorManutencao.addElement(cursor
                .getString(cursor
                    .getColumnIndexOrThrow(DBManutencao.FLD_COLETOR)));
            vectorManutencao.addElement(cursor
                .getString(cursor
                    .getColumnIndexOrThrow(DBManutencao.FLD_CODIUSUA)));
            vectorManutencao.addElement(documento);// Doc
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_DATAI)));// Date init
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_HORAI)));// Time Init
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_DATAF)));// Date Finish
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_HORAF)));// Time Finish
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODITURN)));// Turn
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODIEMPR)));// Empresa
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODIIMPL)));// Frota
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_MEDICAO))); // Measurement one.
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODIEMPR_CUST))); // Empresa custo
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODICUST))); // CCusto
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODIMOTO))); // Driver
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODILOTR))); // Local
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODIOPER))); // Operacao
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODIEXEC)));// Executor
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODIPOAB)));// Ponto
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_NF))); // Invoice
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_VALOR_NF))); // Amount of the invoice.
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODISOLI))); // Applicant
            vectorManutencao.addElement(Versao.getVersao());
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(FLD_GPS_DATA)));
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(FLD_GPS_HORA)));
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(FLD_GPS_LATITUDE)));
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(FLD_GPS_LONGITUDE)));
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(FLD_GPS_PROVEDOR)));
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(FLD_GPS_PRECISAO)));
          } else if (envio == 1 || envio == 2) {
            // With envio 1 or 2, only collector, start date, start time, point and version follow
            // the fixed slots. Any other envio value leaves just the six fixed slots.
            vectorManutencao.addElement(cursor
                .getString(cursor
                    .getColumnIndexOrThrow(DBManutencao.FLD_COLETOR)));
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_DATAI)));// Date init
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_HORAI)));// Time Init
            vectorManutencao.addElement(cursor.getString(cursor
                .getColumnIndexOrThrow(DBManutencao.FLD_CODIPOAB)));// Ponto
            vectorManutencao.addElement(Versao.getVersao());
          }

          // Null values are sent as "0"
          for (int i = -1; (i = vectorManutencao.indexOf(null)) > -1;)
            vectorManutencao.setElementAt("0", i);

          // Obtain Fields from item Lubrification
          if (idLubri != null && !idLubri.isEmpty()
              && idLubri.contains(documento)) {
            if (envio == 4)
              detalheLubri = dBManutencaoLB
                  .recuperaFichaPendenciaEnvio(documento);
            else if (envio == 0)
              detalheLubri = dBManutencaoLB.recuperaFichaEnvio(documento);
            else if (envio == 1 || envio == 2)
              detalheLubri = dBManutencaoLB.recuperaFichaValidacao(documento,
                  envio);

            // Only a non-empty detail list produces records, one record per detail row.
            if (detalheLubri != null && !detalheLubri.isEmpty())
              // Adiciona detalhe Lubrification no objeto envio
              adicionaFichaListaEnvio(6, vectorManutencao,
                  detalheLubri, estruturaFichaTransmissao);
          }

          // Obtain Fields from item Filtering
          if (idFiltr != null && !idFiltr.isEmpty()
              && idFiltr.contains(documento)) {
            if (envio == 4)
              detalheFiltr = dBManutencaoFT
                  .recuperaFichaPendenciaEnvio(documento);
            else if (envio == 0)
              detalheFiltr = dBManutencaoFT.recuperaFichaEnvio(documento);
            else if (envio == 1 || envio == 2)
              detalheFiltr = dBManutencaoFT.recuperaFichaValidacao(documento,
                  envio);

            // Add detail item filtering on object envio
            if (detalheFiltr != null && !detalheFiltr.isEmpty())
              adicionaFichaListaEnvio(7, vectorManutencao,
                  detalheFiltr, estruturaFichaTransmissao);
          }
        } while (cursor.moveToNext());

      }
    } finally {
      if (cursor != null)
        cursor.close();
    }

    return estruturaFichaTransmissao;
  }

  /**
   * The clone copies the header vector, so each record gets its own list. Element 0 of each detail
   * row becomes the record's id and is not added to the vector; the rest are appended after the
   * header. For example, a 34-slot envio 0 header and a detail [id, a, b, c] give a 37-slot record
   * keyed by id.
   */
  private void adicionaFichaListaEnvio(int tipoFicha,
      Vector<Object> vectorManutencao, ArrayList<Vector<?>> detalhe,
      EstruturaFichaTransmissao estruturaFichaTransmissao) {
    for (int indexDetalhe = 0; indexDetalhe < detalhe.size(); indexDetalhe++) {
      Vector<Object> vectorDetail = (Vector<Object>) vectorManutencao.clone();
      vectorDetail.set(2, tipoFicha);
      String idImport = (String) detalhe.get(indexDetalhe).get(0);
      for (int indexField = 1; indexField < detalhe.get(indexDetalhe).size(); indexField++) {
        vectorDetail.addElement(detalhe.get(indexDetalhe).get(indexField));
      }

      estruturaFichaTransmissao.addRegistro(String.valueOf(tipoFicha),
          idImport, vectorDetail);

    }
  }

  /**
   * Deletes documents that have items listed by listaDocumentos(1), minus those listed by
   * listaDocumentos(0), and whose start date is more than diasEliminar days old. Their item rows
   * and header rows are removed inside one transaction.
   */
  @Override
  public void eliminarRegistrosAntigos(int diasEliminar) throws Exception {

    DBConnection sqlWriter = DBConnection.getInstance(new DBSqlDDL_IP());

    // Obtain ids from documents for delete in all table from manutencao
    DBManutencaoLB dBManutencaoLB = new DBManutencaoLB();
    DBManutencaoFT dBManutencaoFT = new DBManutencaoFT();
    ArrayList<String> idDocumentoLubri = dBManutencaoLB
        .listaDocumentos(1);
    ArrayList<String> idDocumentoFiltr = dBManutencaoFT
        .listaDocumentos(1);

    // A document listed in both item tables appears twice here. The IN list built below accepts
    // repeated values, so this does no harm.
    ArrayList<String> idDocumento = new ArrayList<String>();
    if (idDocumentoLubri != null)
      idDocumento.addAll(idDocumentoLubri);
    if (idDocumentoFiltr != null)
      idDocumento.addAll(idDocumentoFiltr);

    // Remove Ids not send to server yet
    ArrayList<String> idDocumentoLubriSend = dBManutencaoLB
        .listaDocumentos(0);
    ArrayList<String> idDocumentoFiltrSend = dBManutencaoFT
        .listaDocumentos(0);
    if (idDocumentoLubriSend != null)
      idDocumento.removeAll(idDocumentoLubriSend);
    if (idDocumentoFiltrSend != null)
      idDocumento.removeAll(idDocumentoFiltrSend);

    Cursor cursor = null;
    if (!idDocumento.isEmpty()) {
      StringBuilder listaDocumentos = new StringBuilder();
      Iterator<String> i = idDocumento.iterator();

      // The first id is appended before the loop so commas fall only between ids. The earlier
      // isEmpty check guarantees that next() has an element.
      listaDocumentos.append(i.next());
      while (i.hasNext()) {
        listaDocumentos.append(',');
        listaDocumentos.append(i.next());
      }
      try {
        // Select manutencao with the ids found
        cursor = consultar(FLD_DOCUMENTO + " IN ("
            + listaDocumentos.toString() + ")", null);

        // Eliminates the selected documents of all tables
        if (cursor.getCount() > 0) {
          StringBuilder documentos = new StringBuilder();

          String dataAtual = DataHora.getDataAtual();
          int diff;
          cursor.moveToFirst();
          do {
            // The age is the day difference between today and DATAI. With diasEliminar 30, a
            // document started 40 days ago gives 40 > 30 and is deleted, while one started exactly
            // 30 days ago is kept.
            diff = DataHora.diferencaEntreDatas(dataAtual,
                cursor.getString(cursor.getColumnIndexOrThrow(FLD_DATAI)));
            // If the difference is greater than days to eliminate the records,
            // you can delete the register
            if (diff > diasEliminar) {
              documentos.append(cursor.getString(cursor
                  .getColumnIndexOrThrow(FLD_DOCUMENTO)));
              documentos.append(',');
            }

          } while (cursor.moveToNext());

          if (documentos.length() > 0) {
            // Remove last comma
            documentos.deleteCharAt(documentos.length() - 1);

            try {
              // The item table objects are rebuilt on sqlWriter so their deletes run on the
              // connection that owns the transaction. Items are deleted before their header.
              sqlWriter.startTransaction();

              // Delete tables
              dBManutencaoLB = new DBManutencaoLB(sqlWriter);
              dBManutencaoLB.apagaDados(FLD_DOCUMENTO + " IN (" + documentos
                  + ")", null, false);

              dBManutencaoFT = new DBManutencaoFT(sqlWriter);
              dBManutencaoFT.apagaDados(FLD_DOCUMENTO + " IN (" + documentos
                  + ")", null, false);

              // apagaDados registros
              apagaDados(FLD_DOCUMENTO + " IN (" + documentos.toString()
                  + ")", null, false);

              // commitTransaction is reached only when all three deletes return without an
              // exception. endTransaction runs in every case.
              sqlWriter.commitTransaction();
            } finally {
              sqlWriter.endTransaction();
            }

          }
        }
      } finally {
        if (cursor != null)
          cursor.close();
      }
    }
  }

  /**
   * createFromParcel reads nothing from the Parcel and builds a new instance on the default
   * connection.
   */
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    public DBManutencao createFromParcel(Parcel in) {
      return new DBManutencao();
    }

    public DBManutencao[] newArray(int size) {
      return new DBManutencao[size];
    }
  };

  /**
   * Recreate object from stream Parcelable.
   */
  private DBManutencao(Parcel in) {
    super(in);
  }

  /**
   * Hands this header table and both item tables to the inherited generic clear routine, all on
   * one DBConnection.
   */
  @Override
  public void limparDataBase(Context context) throws Exception {

    DBConnection dbconn = DBConnection.getInstance(new DBSqlDDL_IP());

    // Create List DBs
    DBTab[] tabelas = new DBTab[2];
    tabelas[0] = new DBManutencaoLB(dbconn);
    tabelas[1] = new DBManutencaoFT(dbconn);

    // Call generic method for remove items
    limparDataBase(context, dbconn, this, tabelas);
  }

  // **************************** Implementation Collect Modules
  // ****************************

  @Override
  public String getTituloConsulta(Context context) {
    return context.getString(R.string.MOV_DIARIO);
  }

  @Override
  public int getMenuConsulta() {
    // The menu that includes a print entry is returned only when ImpressaoIP reports a print
    // layout for this screen.
    ImpressaoIP impressao = new ImpressaoIP(Global.ID_TELA_MB, -1L);
    if (impressao.fichaPossuiImpressao())
      return R.menu.menu_consulta_itens_impressao;
    return R.menu.menu_consulta_itens;
  }

  /**
   * The document number is parsed as an int for the photo key. A non-numeric DOCUMENTO would throw
   * NumberFormatException.
   */
  @Override
  public DadosFotoConsulta getDadosFotoConsulta(Context context,
      DadosConsulta dadosConsulta) {
    return new DadosFotoConsulta(Global.ID_TELA_MB,
        Integer.parseInt(getDocumento(dadosConsulta)), context
            .getString(R.string.DOC_)
            + " " + getDocumento(dadosConsulta), new ConfiguracaoOnlineIP());
  }

  /**
   * List layout: document, then date and time on one line, the point on the next, then company and
   * implement. The QUEBRA_LINHA and FIELD_SEM_LABEL keys are layout entries rather than labels.
   */
  @Override
  public DadosConsulta getCamposExibicao(Context context) {

    DadosConsulta dadosConsulta = new DadosConsulta();

    dadosConsulta.put(context.getString(R.string.IP_DOC_ABREVIADO),
        FLD_DOCUMENTO);
    dadosConsulta.put(context.getString(R.string.IP_DATA), FLD_DATAI, "");
    dadosConsulta.put("FIELD_SEM_LABEL_1", FLD_HORAI);
    dadosConsulta.put("QUEBRA_LINHA_1", "");
    dadosConsulta.put(context.getString(R.string.IP_PONTO), FLD_CODIPOAB);
    dadosConsulta.put("QUEBRA_LINHA_2", "");
    dadosConsulta.put(context.getString(R.string.IP_FROTA), FLD_CODIEMPR, "-");
    dadosConsulta.put("FIELD_SEM_LABEL_2", FLD_CODIIMPL);

    return dadosConsulta;
  }

  @Override
  public DadosConsulta getCamposOrdenacao(Context context) {

    // Sort choices offered to the list screen. Document is ordered descending so the newest
    // numbers come first.
    DadosConsulta dadosConsulta = new DadosConsulta();

    dadosConsulta.put(context.getString(R.string.IP_DOCUMENTO), FLD_DOCUMENTO
        + " DESC");
    dadosConsulta.put(context.getString(R.string.IP_DATA), FLD_DATAI);
    dadosConsulta.put(context.getString(R.string.IP_PONTO), FLD_CODIPOAB);
    dadosConsulta.put(context.getString(R.string.IP_FROTA), FLD_CODIIMPL);

    return dadosConsulta;
  }

  @Override
  public ArrayList<DadosConsulta> getConsulta(Context context,
      FiltrosSelecionados filtros) throws Exception {

    return getConsulta(context, filtros.tipoData, filtros.dataInicial,
        filtros.dataFinal, filtros.situacao, filtros.ordenacao, filtros.filtro1,
        filtros.filtro2);
  }

  /**
   * This consultation defines no extra filters. The filter 1 and filter 2 hooks below do nothing
   * or return null or 0.
   */
  @Override
  public void consisteFiltro1(Context context, String valorFiltro)
      throws Exception {
  }

  @Override
  public String getDescricaoFiltro1(String valorFiltro) {
    return null;
  }

  @Override
  public int getFieldIDFiltro1() {
    return 0;
  }

  @Override
  public String getFieldNameFiltro1() {
    return null;
  }

  @Override
  public String getTitleFiltro1(Context context) {
    return null;
  }

  @Override
  public void consisteFiltro2(Context context, String valorFiltro)
      throws Exception {
  }

  @Override
  public String getDescricaoFiltro2(String valorFiltro) {
    return null;
  }

  @Override
  public int getFieldIDFiltro2() {
    return 0;
  }

  @Override
  public String getFieldNameFiltro2() {
    return null;
  }

  @Override
  public String getTitleFiltro2(Context context) {
    return null;
  }

  /**
   * Builds the WHERE clause in the inherited whereFilter and whereValues fields. It combines the
   * date filter on DATAF with a test that the header's document has at least one lubrication or
   * filtering item matching the send status in situacao.
   */
  @Override
  public ArrayList<DadosConsulta> getConsulta(Context context,
      String tipoData, String dataInicial, String dataFinal, String situacao,
      String ordenacao, String filtro1, String filtro2) throws Exception {

    String[] selectColumns = { DB_MANUTENCAO + ".*" };
    whereFilter = new StringBuffer();
    whereValues = new ArrayList<String>();

    // The date part comes first. The status part is then appended as " AND (DOCUMENTO IN (...) OR
    // DOCUMENTO IN (...))", and the outer parentheses keep the OR from escaping the AND.
    configuraFiltroData(context, FLD_DATAF, tipoData, dataInicial, dataFinal);

    // Select documents by send status of their items
    whereFilter.append(" AND (");
    whereFilter.append(DB_MANUTENCAO).append(".").append(FLD_DOCUMENTO)
        .append(" IN (");
    // Select - Lubrification
    whereFilter
        .append("SELECT ").append("MANUTENCAO_LB").append(".")
        .append(FLD_DOCUMENTO).append("  FROM ")
        .append("MANUTENCAO_LB").append(" WHERE ")
        .append("MANUTENCAO_LB").append(".").append(FLD_DOCUMENTO)
        .append(" > 0 ");
    // Each status filter is appended inside its own sub-select, so it constrains the ENVIO column
    // of that item table only.
    configuraFiltroStatusEnvio(context, DBManutencaoLB.FLD_ENVIO, situacao);
    whereFilter.append(")");

    // Connector
    whereFilter.append(" OR ");

    // Select - Filtering
    whereFilter.append(DB_MANUTENCAO).append(".").append(FLD_DOCUMENTO)
        .append(" IN (");
    whereFilter
        .append("SELECT ").append("MANUTENCAO_FT").append(".")
        .append(FLD_DOCUMENTO).append("  FROM ")
        .append("MANUTENCAO_FT").append(" WHERE ")
        .append("MANUTENCAO_FT").append(".").append(FLD_DOCUMENTO)
        .append(" > 0 ");
    configuraFiltroStatusEnvio(context, DBManutencaoFT.FLD_ENVIO, situacao);
    whereFilter.append("))");

    // Convert arrayList in array
    String[] whereValuesArray = new String[whereValues.size()];
    for (int i = 0; i < whereValues.size(); i++) {
      whereValuesArray[i] = whereValues.get(i);
    }

    return configuraDadosConsulta(context, selectColumns, DB_MANUTENCAO,
        whereFilter.toString(), whereValuesArray, ordenacao);
  }

  /**
   * Detail lines shown for one header. Code columns are shown as "code - description" through
   * lookup tables, and optional lines are added only when their column is not empty.
   */
  @Override
  public ArrayList<DadosDetalheConsulta> getDetalhes(Context context,
      DadosConsulta dadosConsulta) {

    ArrayList<DadosDetalheConsulta> detalhes = new ArrayList<DadosDetalheConsulta>();
    detalhes.add(DadosDetalheConsulta.add(context
        .getString(R.string.IP_DOCUMENTO), dadosConsulta.getDado(FLD_DOCUMENTO)));
    detalhes.add(DadosDetalheConsulta.add(
        context.getString(R.string.IP_DTHORA) + ":",
        dadosConsulta.getDado(FLD_DATAF) + " - "
            + dadosConsulta.getDado(FLD_HORAF)));
    detalhes.add(DadosDetalheConsulta.add(
        context.getString(R.string.IP_PONTO) + ":",
        dadosConsulta.getDado(FLD_CODIPOAB)));
    detalhes.add(DadosDetalheConsulta.add(
        context.getString(R.string.IP_EMP) + ":", dadosConsulta
            .getDado(FLD_CODIEMPR)
            + " - "
            + new TabEmpresa().getDescricao(dadosConsulta
                .getDado(FLD_CODIEMPR))));
    detalhes.add(DadosDetalheConsulta.add(
        context.getString(R.string.IP_IMPLEMENTO) + ":",
        dadosConsulta.getDado(FLD_CODIIMPL)));
    detalhes.add(DadosDetalheConsulta.add(
        "1\u00ba " + context.getString(R.string.IP_MEDICAO) + ":",
        Decimal.formatDouble(dadosConsulta.getDado(FLD_MEDICAO), 1)));
    if (!dadosConsulta.getDado(FLD_CODILOTR).isEmpty()) {
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_LOCAL) + ":",
          dadosConsulta.getDado(FLD_CODILOTR)
              + " - "
              + new TabLocalTrabalho().getDescricao(dadosConsulta
                  .getDado(FLD_CODILOTR))));
    }
    if (!dadosConsulta.getDado(FLD_CODIOPER).isEmpty()) {
      detalhes
          .add(DadosDetalheConsulta.add(
              context.getString(R.string.IP_OPERACAO) + ":", dadosConsulta
                  .getDado(FLD_CODIOPER)
                  + " - "
                  + new TabOperacao().getDescricao(dadosConsulta
                      .getDado(FLD_CODIOPER))));
    }
    // The cost-center line is gated by the cost company, and its description lookup needs both
    // codes.
    if (!dadosConsulta.getDado(FLD_CODIEMPR_CUST).isEmpty()) {
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_EMPRESA) + ":",
          dadosConsulta.getDado(FLD_CODIEMPR_CUST)
              + " - "
              + new TabEmpresa().getDescricao(dadosConsulta
                  .getDado(FLD_CODIEMPR_CUST))));
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_CCUSTO) + ":",
          dadosConsulta.getDado(FLD_CODICUST)
              + " - "
              + new TabCentroDeCusto().getDescricao(dadosConsulta
                  .getDado(FLD_CODIEMPR_CUST), dadosConsulta
                  .getDado(FLD_CODICUST))));
    }

    if (!dadosConsulta.getDado(FLD_CODISOLI).isEmpty()) {
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_SOLICITANTE) + ":",
          dadosConsulta.getDado(FLD_CODISOLI) + " - "
              + new TabSolicitante().getDescricao(dadosConsulta
                .getDado(FLD_CODISOLI))));
    }

    if (!dadosConsulta.getDado(FLD_CODIMOTO).isEmpty()) {
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_MOTORISTA) + ":",
          dadosConsulta.getDado(FLD_CODIMOTO)
              + " - "
              + new TabMotorista().getDescricao(dadosConsulta
                  .getDado(FLD_CODIMOTO))));
    }

    if (!dadosConsulta.getDado(FLD_CODIEXEC).isEmpty()) {
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_EXECUTOR) + ":",
          dadosConsulta.getDado(FLD_CODIEXEC)
              + " - "
              + new TabExecutor().getDescricao(dadosConsulta
                  .getDado(FLD_CODIEXEC))));
    }

    if (!dadosConsulta.getDado(FLD_NF).isEmpty())
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_NF) + ":",
          dadosConsulta.getDado(FLD_NF)));

    if (!dadosConsulta.getDado(FLD_VALOR_NF).isEmpty())
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_VALOR) + ":",
          Decimal.formatDouble(dadosConsulta.getDado(FLD_VALOR_NF), 2)));

    return detalhes;
  }

  @Override
  public Impressao getImpressao(DadosConsulta dadosConsulta) {
    // The print object is keyed by the document parsed as long, for the same screen id used by
    // getMenuConsulta.
    return new ImpressaoIP(Global.ID_TELA_MB,
        Long.parseLong(dadosConsulta.getDado(FLD_DOCUMENTO)));
  }

  /**
   * The MANUTENCAO document with its lubricant (MANUTENCAO_LB) items, as printed by ImpressaoIP. Null when no row has this document.
   */
  public FichaManutencao getFichaManutencao(String documento) {
    Cursor c = null;
    try {
      // The query selects all columns for one document. A null cursor or an empty result both
      // return null.
      c = sql.query(DB_MANUTENCAO, null, FLD_DOCUMENTO + " = ?",
          new String[] { documento }, null, null, null);
      if (c == null || !c.moveToFirst())
        return null;
      FichaManutencao ficha = new FichaManutencao(coluna(c, FLD_DOCUMENTO),
          coluna(c, FLD_CODIPOAB), coluna(c, FLD_DATAI), coluna(c, FLD_DATAF),
          coluna(c, FLD_HORAI), coluna(c, FLD_HORAF), coluna(c, FLD_DATAHORA_I),
          coluna(c, FLD_DATAHORA_F), coluna(c, FLD_COLETOR), coluna(c, FLD_CODIEMPR),
          coluna(c, FLD_CODIIMPL), coluna(c, FLD_MEDICAO), coluna(c, FLD_CODIEMPR_CUST),
          coluna(c, FLD_CODICUST), coluna(c, FLD_CODIMOTO), coluna(c, FLD_CODILOTR),
          coluna(c, FLD_CODIOPER), coluna(c, FLD_CODIEXEC), coluna(c, FLD_NF),
          coluna(c, FLD_VALOR_NF), coluna(c, FLD_CODITURN), coluna(c, FLD_CODIUSUA),
          coluna(c, FLD_CODISOLI));
      // Only lubrication items are attached to the ficha. Filtering items are not loaded here.
      ficha.setListaFichaManutencaoItemLB(new DBManutencaoLB().getListaFichaManutencaoLB(documento));
      return ficha;
    } finally {
      if (c != null && !c.isClosed())
        c.close();
    }
  }

  /**
   * getColumnIndexOrThrow raises IllegalArgumentException when the column is absent, so a name
   * typo fails at once instead of reading a wrong column.
   */
  private static String coluna(Cursor c, String nome) {
    return c.getString(c.getColumnIndexOrThrow(nome));
  }

  @Override
  public String getDocumento(DadosConsulta dadosConsulta) {
    return dadosConsulta.getDado(FLD_DOCUMENTO);
  }

  /**
   * One layout per item type, keyed by the localized section title. The keys must match those used
   * in getConsultaItens so each item list finds its layout.
   */
  @Override
  public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {

    HashMap<String, DadosConsulta> camposExibicaoItem = new HashMap<String, DadosConsulta>();
    DadosConsulta dadosConsulta;
    // Lubrific
    dadosConsulta = new DadosConsulta();
    dadosConsulta.put(context.getString(R.string.IP_COMP_ABREVIADO),
        "CODICOMP");
    dadosConsulta.put("QUEBRA_LINHA_1", "");
    dadosConsulta.put(context.getString(R.string.IP_LUBRI_ABREVIADO),
        "CODIMATE");
    dadosConsulta.put("QUEBRA_LINHA_2", "");
    dadosConsulta.put(context.getString(R.string.IP_TIPO),
        "TIPO");
    dadosConsulta.put(context.getString(R.string.IP_QTD_ABREVIADA),
        "QTD", 2);
    dadosConsulta.put("QUEBRA_LINHA_3", "");
    dadosConsulta.put(context.getString(R.string.IP_JUSTIFICA_OLEO),
        "CODIJUOL");
    dadosConsulta.put("QUEBRA_LINHA_4", "");
    dadosConsulta.put(context.getString(R.string.IP_AMOSTRA),
        "FRASCO");
    dadosConsulta.put(context.getString(R.string.IP_FRASCO),
        "FRASCO_INFO");
    dadosConsulta.put("QUEBRA_LINHA_5", "");
    dadosConsulta.put(context.getString(R.string.IP_CAUSA),
        "CODICAMA");
    dadosConsulta.put("QUEBRA_LINHA_6", "");
    dadosConsulta.put(context.getString(R.string.IP_VALOR),
        "VALOR", 2);
    camposExibicaoItem.put(context.getString(R.string.MOV_DIARIO_LUBR),
        dadosConsulta);

    // Filter
    dadosConsulta = new DadosConsulta();
    dadosConsulta.put(context.getString(R.string.IP_FILTRO),
        "CODIFILT");
    dadosConsulta.put("QUEBRA_LINHA_1", "");
    dadosConsulta.put(context.getString(R.string.IP_TIPO),
        "TIPO");
    dadosConsulta.put("QUEBRA_LINHA_2", "");
    dadosConsulta.put(context.getString(R.string.IP_CAUSA),
        "CODICAMA");
    dadosConsulta.put("QUEBRA_LINHA_3", "");
    dadosConsulta.put(context.getString(R.string.IP_VALOR),
        "VALOR", 2);
    camposExibicaoItem.put(context.getString(R.string.MOV_DIARIO_FILTR),
        dadosConsulta);

    return camposExibicaoItem;
  }

  @Override
  public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(
      Context context, String valueDocumento, String situacao)
      throws Exception {

    // Item lists of one document, one entry per item table, keyed by the same localized titles as
    // getCamposExibicaoItem.
    HashMap<String, ArrayList<DadosConsulta>> itens = new HashMap<String, ArrayList<DadosConsulta>>();

    // Lubrification
    String[] colunasLubri = new String[] { "CODICOMP",
        "CODIMATE",
        "CASE  WHEN TIPO = 1  \tTHEN '"
            + context.getString(R.string.IP_TROCA)
            + "' WHEN TIPO = 2   \tTHEN '"
            + context.getString(R.string.IP_REMONTA)
            + "' ELSE '"
            + context.getString(R.string.IP_AMOSTRA)
            + "' END AS \"TIPO\"",
        "QTD", "FRASCO",
        "FRASCO_INFO", "CODICAMA",
        "CODIJUOL", "VALOR" };

    // Items of the document whose send status differs from situacao
    String whereFilterLubri = "DOCUMENTO = ?" + " AND "
        + DBManutencaoLB.FLD_ENVIO + " <> ?";

    String[] filterValuesLubri = new String[] { valueDocumento, situacao };
    ArrayList<DadosConsulta> itensLubri = null;
    try {
      // An exception while reading this table is swallowed, and the key then maps to null instead
      // of an empty list.
      itensLubri = configuraDadosConsulta(context, colunasLubri,
          "MANUTENCAO_LB", whereFilterLubri,
          filterValuesLubri, "ID");
    } catch (Exception e) {
    }
    itens.put(context.getString(R.string.MOV_DIARIO_LUBR), itensLubri);

    // Filter
    String[] colunasFiltr = new String[] {
        "CODIFILT",
        "CASE WHEN TIPO = 1  THEN '"
            + context.getString(R.string.IP_TROCA)
            + "' ELSE '"
            + context.getString(R.string.IP_LIMP) + "'" + " END AS \"TIPO\"",
        "CODICAMA",
        "VALOR" };

    // Items of the document whose send status differs from situacao
    String whereFilterFiltr = "DOCUMENTO = ?" + " AND "
        + DBManutencaoFT.FLD_ENVIO + " <> ?";

    String[] filterValuesFiltr = new String[] { valueDocumento, situacao };
    ArrayList<DadosConsulta> itensFiltr = null;
    try {
      itensFiltr = configuraDadosConsulta(context, colunasFiltr,
          "MANUTENCAO_FT", whereFilterFiltr,
          filterValuesFiltr, "ID");
    } catch (Exception e) {
    }
    itens.put(context.getString(R.string.MOV_DIARIO_FILTR), itensFiltr);

    return itens;
  }

  // **************************** Implementation Backup
  // ****************************

  @Override
  public ArrayList<DadosConsulta> getConsultaBT(Context context,
      ArrayList<String[]> registrosBT) throws Exception {
    // Turns backup records, laid out like the envio 0 transmission record, into DadosConsulta
    // rows. Header fields sit in slots 6 to 26 and item fields start at slot 34.
    ArrayList<DadosConsulta> dadosBT = new ArrayList<DadosConsulta>();

    for (String[] registro : registrosBT) { // For each record
      DadosConsulta dadosConsulta = new DadosConsulta();
      int tipoFicha = Integer.parseInt(registro[2]); // header slot 2: 6 or 7

      // Get Manutencao data
      dadosConsulta.put(FLD_COLETOR, registro[6]); // Coletor
      dadosConsulta.put(FLD_CODIUSUA, registro[7]); // User
      dadosConsulta.put(FLD_DOCUMENTO, registro[8]); // Document
      dadosConsulta.put(FLD_DATAI, registro[9]); // Date Init
      dadosConsulta.put(FLD_HORAI, registro[10]); // Time Init
      dadosConsulta.put(FLD_DATAF, registro[11]); // Date Finish
      dadosConsulta.put(FLD_HORAF, registro[12]); // Time Finish
      // Transmission replaced nulls with "0", so optional codes equal to "0" are turned back into
      // empty text here. For example, registro[13] = "0" gives an empty shift, which getDetalhes
      // then skips.
      dadosConsulta
          .put(
              FLD_CODITURN,
              registro[13].equals("0") ? "" : registro[13]); // Shift
      dadosConsulta.put(FLD_CODIEMPR, registro[14]); // Fleet Company
      dadosConsulta.put(FLD_CODIIMPL, registro[15]); // Vehicle
      dadosConsulta.put(FLD_MEDICAO, registro[16]); // measuring one
      dadosConsulta
          .put(
              FLD_CODIEMPR_CUST,
              registro[17].equals("0") ? ""
                  : registro[17]); // Company Cost
      dadosConsulta
          .put(
              FLD_CODICUST,
              registro[18].equals("0") ? ""
                  : registro[18]); // Cost Center
      dadosConsulta
          .put(
              FLD_CODIMOTO,
              registro[19].equals("0") ? ""
                  : registro[19]); // Driver
      dadosConsulta.put(FLD_CODILOTR, registro[20].equals("0") ? "" : registro[20]); // Local
      dadosConsulta.put(FLD_CODIOPER, registro[21].equals("0") ? "" : registro[21]); // Operation
      dadosConsulta.put(FLD_CODIEXEC, registro[22].equals("0") ? "" : registro[22]); // Performer
      dadosConsulta.put(FLD_CODIPOAB, registro[23]); // Ponto
      dadosConsulta.put(FLD_NF, registro[24].equals("0") ? "" : registro[24]); // Invoice
      dadosConsulta.put(FLD_VALOR_NF, registro[25].equals("0") ? "" : registro[25]); // Total value of the invoice.
      dadosConsulta.put(FLD_CODISOLI, registro[26].equals("0") ? "" : registro[26]); // Applicant.

      // Specific fields from type record
      if (tipoFicha == 6) {
        dadosConsulta.put(FLD_TIPO_FICHA, String.valueOf(tipoFicha));
        dadosConsulta.put(FLD_TIPO_FICHA_DESC, context
            .getString(R.string.MOV_DIARIO_LUBR));
        dadosConsulta.put("TIPO", registro[34]); // Type
        dadosConsulta.put("CODICOMP", registro[35]); // Compartment
        dadosConsulta.put("CODIMATE", registro[36]); // Material
        dadosConsulta.put("QTD", registro[37]); // Amount
        dadosConsulta.put("FRASCO", registro[38]); // Vial
        dadosConsulta.put("CODICAMA", registro[39]); // Cause of Maintenance
      } else {
        // Filtering
        dadosConsulta.put(FLD_TIPO_FICHA, String.valueOf(tipoFicha));
        dadosConsulta.put(FLD_TIPO_FICHA_DESC, context
            .getString(R.string.MOV_DIARIO_FILTR));
        dadosConsulta.put("TIPO", registro[34]); // Type
        dadosConsulta.put("CODIFILT", registro[35]); // Filter
        dadosConsulta.put("CODICAMA", registro[36]); // Cause of Maintenance
      }

      dadosBT.add(dadosConsulta);

    }

    return dadosBT;
  }

  @Override
  public DadosConsulta getCamposExibicaoBT(Context context) {
    // use same fields from consult
    DadosConsulta dadosConsulta = getCamposExibicao(context);
    dadosConsulta.put("QUEBRA_LINHA_2", "");
    dadosConsulta.put(context.getString(R.string.IP_TIPO),
        FLD_TIPO_FICHA_DESC);
    return dadosConsulta;
  }

  @Override
  public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context,
      DadosConsulta dadosConsulta) {

    // load details for ficha
    ArrayList<DadosDetalheConsulta> detalhes = getDetalhes(context,
        dadosConsulta);

    // FLD_TIPO_FICHA exists only on rows built by getConsultaBT. Other DadosConsulta rows would
    // make parseInt fail.
    int tipoFicha = Integer.parseInt(dadosConsulta
        .getDado(FLD_TIPO_FICHA));
    // load specific fields
    if (tipoFicha == 6) {
      // Type 1 shows troca, 2 remonta and anything else amostra, matching the CASE in
      // getConsultaItens.
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_TIPO) + ":",
          dadosConsulta.getDado("TIPO").equals(
              "1") ? context
              .getString(R.string.IP_TROCA)
              : dadosConsulta.getDado("TIPO").equals(
                  "2") ? context
                  .getString(R.string.IP_REMONTA) : context
                  .getString(R.string.IP_AMOSTRA)));
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_COMPARTIMENTO) + ": ",
          dadosConsulta.getDado("CODICOMP")
              + " - "
              + new TabCompartimento().getDescricao(dadosConsulta
                  .getDado("CODICOMP"))));
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_MAT) + ": ",
          dadosConsulta.getDado("CODIMATE") + " - "
              + new TabMaterial().getDescricao(dadosConsulta
              .getDado("CODIMATE"))));
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_QTD) + ":",
          Decimal.formatDouble(dadosConsulta
              .getDado("QTD"), 2)));
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_FRASCO) + ":",
          dadosConsulta.getDado("FRASCO")));
      detalhes.add(DadosDetalheConsulta
          .add(context.getString(R.string.IP_CAUSA) + ": ", dadosConsulta
              .getDado("CODICAMA")
              + " - "
              + new TabCausaManutencao().getDescricao(dadosConsulta
                  .getDado("CODICAMA"))));
    } else if (tipoFicha == 7) {
      // For filtering, type 1 shows troca and anything else limp. The cause is looked up in the
      // filtering cause table, not the lubrication one.
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_TIPO) + ":",
          dadosConsulta.getDado("TIPO").equals(
              "1") ? context
              .getString(R.string.IP_TROCA) : context
              .getString(R.string.IP_LIMP)));
      detalhes.add(DadosDetalheConsulta.add(
          context.getString(R.string.IP_FILTRO) + ": ",
          dadosConsulta.getDado("CODIFILT")
              + " - "
              + new TabFiltro().getDescricao(dadosConsulta
                  .getDado("CODIFILT"))));
      detalhes.add(DadosDetalheConsulta
          .add(context.getString(R.string.IP_CAUSA) + ": ", dadosConsulta
              .getDado("CODICAMA")
              + " - "
              + new TabCausaManutFiltro().getDescricao(dadosConsulta
                  .getDado("CODICAMA"))));
    }
    return detalhes;
  }

  // **************************** Implementation MAPA
  // ****************************

  @Override
  public List<FichaGPS> getConsultaGPS(Context context, PersonalizacaoMapa mapa)
      throws Exception {
    // Map markers use the start date, time, company and implement, filtered by the map's date
    // selection applied to DATAI. The rows are shown with a blue marker.
    String[] colunas = { FLD_DOCUMENTO, FLD_DATAI, FLD_HORAI, FLD_CODIEMPR,
        FLD_CODIIMPL, FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE };
    String[] labels = { context.getString(R.string.IP_DOC_ABREVIADO),
        context.getString(R.string.IP_DATA),
        context.getString(R.string.IP_FROTA), null };

    StringBuilder whereGPS = new StringBuilder();
    List<String> whereParams = new ArrayList<String>();
    configuraFiltroData(context, whereGPS, whereParams, FLD_DATAI,
        mapa.getSelectedFiltroData(), mapa.getSelectedDataInic(),
        mapa.getSelectedDataFina());
    String[] whereArgs = new String[whereParams.size()];
    whereParams.toArray(whereArgs);

    String[] camposDataHora = { FLD_DATAI, FLD_HORAI };
    String[] camposFrota = { FLD_CODIEMPR, FLD_CODIIMPL };
    return configuraFichasGPS(context.getString(R.string.MOV_DIARIO), colunas,
        DB_MANUTENCAO, whereGPS.toString(), whereArgs, FLD_DOCUMENTO, labels,
        FLD_DOCUMENTO, camposDataHora, camposFrota, null,
        FichaGPS.C_MARKER_BLUE);
  }

  /**
   * Replaces a code value with "code - description" and returns true when it did. Empty or blank
   * values and columns outside the list return false, leaving default handling.
   */
  @Override
  public boolean customizaDadosConsulta(Context context,
      DadosConsulta dadosConsulta, String fieldName, String fieldValue) {
    if ((fieldName.equalsIgnoreCase(FLD_CODIPOAB))
        || (fieldName.equalsIgnoreCase(FLD_CODIEMPR))
        || (fieldName.equalsIgnoreCase(FLD_CODIIMPL))
        || (fieldName.equalsIgnoreCase("CODICOMP"))
        || (fieldName.equalsIgnoreCase("CODIMATE"))
        || (fieldName.equalsIgnoreCase("CODICAMA"))
        || (fieldName.equalsIgnoreCase("CODIJUOL"))
        || (fieldName.equalsIgnoreCase("CODIFILT"))
        || (fieldName.equalsIgnoreCase("CODICAMA"))) {

      if (fieldValue != null && !fieldValue.trim().isEmpty()) {

        // For example, point "12" becomes "12 - " followed by the point description.
        if ((fieldName.equalsIgnoreCase(FLD_CODIPOAB))) {
          if (tabPoab == null)
            tabPoab = new TabPonto();
          fieldValue += " - " + tabPoab.getDescricao(fieldValue);
        } else if ((fieldName
            .equalsIgnoreCase(FLD_CODIEMPR))) {
          // Kept for the description of the following CODIIMPL
          codiEmpr = fieldValue;
        } else if ((fieldName
            .equalsIgnoreCase(FLD_CODIIMPL))) {
          if (tabImpl == null)
            tabImpl = new TabImplemento();
          fieldValue += " - " + tabImpl.getDescricao(codiEmpr, fieldValue);
        } else if ((fieldName.equalsIgnoreCase("CODIMATE"))) {
          if (tabMate == null)
            tabMate = new TabMaterial();
          fieldValue += " - " + tabMate.getDescricao(fieldValue);
        } else if ((fieldName.equalsIgnoreCase("CODICAMA"))
            || (fieldName.equalsIgnoreCase("CODICAMA"))) {
          if (tabCamaLubr == null)
            tabCamaLubr = new TabCausaManutencao();
          // Cause codes are looked up first in the lubrication cause table and, when that gives
          // null or empty text, in the filtering cause table. A final null is shown as an empty
          // description.
          String causa = tabCamaLubr.getDescricao(fieldValue);
          // Se não encontrou na tabela de lubrificação, procura na tabela de
          // filtragem
          if (causa == null || causa.isEmpty()) {
            if (tabCamaFilt == null)
              tabCamaFilt = new TabCausaManutFiltro();
            causa = tabCamaFilt.getDescricao(fieldValue);
          }

          fieldValue += " - " + (causa != null ? causa : "");
        } else if ((fieldName
            .equalsIgnoreCase("CODICOMP"))) {
          if (tabComp == null)
            tabComp = new TabCompartimento();
          fieldValue += " - " + tabComp.getDescricao(fieldValue);
        } else if ((fieldName
            .equalsIgnoreCase("CODIFILT"))) {
          if (tabFilt == null)
            tabFilt = new TabFiltro();
          fieldValue += " - " + tabFilt.getDescricao(fieldValue);
        } else if ((fieldName
            .equalsIgnoreCase("CODIJUOL"))) {
          if (tabJuol == null)
            tabJuol = new TabJustificaOleo();
          fieldValue += " - " + tabJuol.getDescricao(fieldValue);
        } else
          fieldValue = "";

        dadosConsulta.put(fieldName, fieldValue);
        return true;
      }
    }

    return false;
  }

  /**
   * Lists the distinct material codes applied at the filter's point and time window, each tagged
   * with the given type. It clears the filter's material first so the grouped query is not
   * narrowed, and that change stays on the caller's object.
   */
  private ArrayList<TipoFichaMaterial> getListTipoFichaMaterialUtilizado(
      FiltroConsultaMaterialAplicado filtroMateriais, int tipo,
      String dbMaterialApli, String fldDocumento, String fldCodiMate,
      String fldQtd) {

    ArrayList<TipoFichaMaterial> lista = new ArrayList<TipoFichaMaterial>();

    Cursor cursor = null;
    try {
      filtroMateriais.setCodimate(null);
      cursor = getCursorConsultaMaterial(filtroMateriais, true,
          dbMaterialApli, fldDocumento, fldCodiMate, fldQtd);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          // Column 0 is the grouped material code, read as an int.
          lista.add(new TipoFichaMaterial(tipo, cursor.getInt(0)));
        }
      }
    } finally {
      if (cursor != null)
        cursor.close();
    }

    return lista;
  }

  /**
   * Joins header P with item table F on the document. Rows are kept when the header's point
   * matches and its DATAHORA_I falls in the window, optionally also requiring one material with a
   * non-null quantity.
   */
  private Cursor getCursorConsultaMaterial(
      FiltroConsultaMaterialAplicado filtroMateriais, boolean deveAgrupar,
      String dbMaterialApli, String fldDocumento, String fldCodiMate,
      String fldQtd) {

    // Map: P = manutencao, F = item table
    String mapTable = DB_MANUTENCAO + " P, " + dbMaterialApli + " F";

    // Where
    StringBuilder whereMaterial = new StringBuilder(" P." + FLD_DOCUMENTO
        + " =  F." + fldDocumento + " AND  P." + FLD_CODIPOAB
        + "  = ?  AND  P." + FLD_DATAHORA_I + " >= ?  AND  P."
        + FLD_DATAHORA_I + " <= ? ");

    if (filtroMateriais.getCodimate() != null)
      whereMaterial.append(" AND  F." + fldCodiMate + " = ?  AND  F."
          + fldQtd + " IS NOT NULL ");

    ArrayList<String> whereParams = new ArrayList<String>();
    whereParams.add(filtroMateriais.getCodipoma());
    // The filter times carry no seconds. ":00" and ":59" make the end minute inclusive, so 08:00
    // to 17:30 becomes 08:00:00 to 17:30:59.
    whereParams.add(DataHora.getDateTimeForSQLite(null,
        filtroMateriais.getDataInic(), filtroMateriais.getHoraInic() + ":00",
        true));
    whereParams.add(DataHora.getDateTimeForSQLite(null,
        filtroMateriais.getDataFina(), filtroMateriais.getHoraFina() + ":59",
        true));
    if (filtroMateriais.getCodimate() != null)
      whereParams.add(filtroMateriais.getCodimate());

    String[] whereArgs = new String[whereParams.size()];
    whereParams.toArray(whereArgs);

    // The grouped form returns distinct material codes ordered by code.
    if (deveAgrupar) {
      // Select
      String[] mapColuns = new String[] { " F." + fldCodiMate };

      String campoMaterial = " F." + fldCodiMate;

      return sql.query(true, mapTable, mapColuns, whereMaterial.toString(),
          whereArgs, campoMaterial, null, campoMaterial);
    }

    // Select
    String[] mapColuns = new String[] { " F." + fldCodiMate + ",  P."
        + FLD_DOCUMENTO + ",  P." + FLD_DATAHORA_I + ", CAST( F." + fldQtd
        + " as DECIMAL)" };

    return sql.query(mapTable, mapColuns, whereMaterial.toString(),
        whereArgs, null, null, " P." + FLD_DOCUMENTO);
  }

  /**
   * Adds one display row per cursor row, closes the cursor and returns the summed quantity. For
   * example, quantities "2.5" and "1.25" give rows showing them with two decimals and a total of
   * 3.75.
   */
  private double updateListFichaMaterialAplicado(Cursor cursor,
      ArrayList<FichaMaterialAplicado> listFichaMaterialAplicado) {

    double total = 0;
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          String qtd = cursor.getString(3);
          listFichaMaterialAplicado.add(new FichaMaterialAplicado(
              cursor.getString(0), cursor.getString(1), DataHora
                  .getDateTimeFromSQLite(null, cursor.getString(2)),
              Decimal.formatBrasil(Double.parseDouble(qtd),
                  "#,###,##0.00")));
          total += Double.parseDouble(qtd);
        }
      } finally {
        if (cursor != null)
          cursor.close();
      }
    }

    return total;
  }

  /**
   * Sums column 3 of a detail cursor without building rows, then closes the cursor.
   */
  private double getTotalMaterialAplicado(Cursor cursor) {
    double total = 0;
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          total += Double.parseDouble(cursor.getString(3));
        }
      } finally {
        if (cursor != null)
          cursor.close();
      }
    }

    return total;
  }

  /**
   * Returns null when there is no filter or no point. With a material given, that single material
   * is used without a grouped query; otherwise all distinct lubrication materials in the window
   * are used. The result is detailed or totals-only according to isExibirDetalhe.
   */
  public ArrayList<FichaMaterialAplicado> getListFichaMaterialAplicado(
      FiltroConsultaMaterialAplicado filtroMateriais) {

    if (filtroMateriais == null)
      return null;
    else if (filtroMateriais.getCodipoma() == null
        || filtroMateriais.getCodipoma().trim().isEmpty())
      return null;

    ArrayList<TipoFichaMaterial> listTipoFichaMaterialUtilizado;

    // Com um material selecionado, não é necessário consultar num primeiro
    // momento quais tipos de materiais foram aplicados.
    if (filtroMateriais.getCodimate() != null
        && !filtroMateriais.getCodimate().trim().isEmpty()) {
      listTipoFichaMaterialUtilizado = new ArrayList<TipoFichaMaterial>();
      // The material code must parse as an int, or NumberFormatException is thrown.
      listTipoFichaMaterialUtilizado.add(new TipoFichaMaterial(TipoFichaMaterial.C_FICHA_LUBRIFICACAO,
          Integer.parseInt(filtroMateriais.getCodimate())));
    } else
      listTipoFichaMaterialUtilizado = getListTipoFichaMaterialUtilizado(
          filtroMateriais, TipoFichaMaterial.C_FICHA_LUBRIFICACAO, "MANUTENCAO_LB",
          "DOCUMENTO", "CODIMATE",
          "QTD");

    // Remove duplicate items and sort.
    Set<TipoFichaMaterial> set1 = new LinkedHashSet<TipoFichaMaterial>();
    // The LinkedHashSet drops repeated entries as judged by TipoFichaMaterial equality before
    // sorting.
    set1.addAll(listTipoFichaMaterialUtilizado);
    ArrayList<TipoFichaMaterial> listTipoFichaMaterialUtilizadoOrdenado = new ArrayList<TipoFichaMaterial>(
        set1);
    Collections.sort(listTipoFichaMaterialUtilizadoOrdenado);

    // Remove duplicate materials and sort list by Código Material.
    Set<Integer> set2 = new LinkedHashSet<Integer>();
    // The second set keeps just the material codes, so each material is queried once in ascending
    // code order.
    for (TipoFichaMaterial tipoFichaMaterial : listTipoFichaMaterialUtilizadoOrdenado) {
      set2.add(tipoFichaMaterial.getCodimate());
    }
    ArrayList<Integer> listMaterialUtilizadoOrdenado = new ArrayList<Integer>(
        set2);
    Collections.sort(listMaterialUtilizadoOrdenado);

    // Verifica se deve configurar lista com os respectivos detalhes ou apenas
    // com o total dos materiais.
    if (filtroMateriais.isExibirDetalhe()) {

      return createListFichaMaterialAplicadoCompleto(filtroMateriais,
          listTipoFichaMaterialUtilizadoOrdenado,
          listMaterialUtilizadoOrdenado);

    } else {

      return createListFichaMaterialAplicadoSimples(filtroMateriais,
          listTipoFichaMaterialUtilizadoOrdenado,
          listMaterialUtilizadoOrdenado);

    }
  }

  /**
   * For each material, the filter is narrowed to it and its applications are listed. The first row
   * is marked to show the material, and the last to show the total formatted as Brazilian decimal.
   * Materials with no rows contribute nothing.
   */
  private ArrayList<FichaMaterialAplicado> createListFichaMaterialAplicadoCompleto(
      FiltroConsultaMaterialAplicado filtroMateriais,
      ArrayList<TipoFichaMaterial> listTipoFichaMaterialUtilizadoOrdenado,
      ArrayList<Integer> listMaterialUtilizadoOrdenado) {

    ArrayList<FichaMaterialAplicado> listFichaMaterialAplicado = new ArrayList<FichaMaterialAplicado>();
    // Percorre lista de materiais e busca itens com respectivos detalhes de
    // aplicação.
    for (int codiMate : listMaterialUtilizadoOrdenado) {

      // Altera no filtro apenas o material desejado.
      filtroMateriais.setCodimate(String.valueOf(codiMate));

      // Lista com os materiais a serem exibidos.
      ArrayList<FichaMaterialAplicado> listMateriaisExibir = new ArrayList<FichaMaterialAplicado>();

      double total = 0;
      // LUBR
      if (listTipoFichaMaterialUtilizadoOrdenado
          .contains(new TipoFichaMaterial(TipoFichaMaterial.C_FICHA_LUBRIFICACAO, codiMate))) {
        // Add total Material Aplicado
        total += updateListFichaMaterialAplicado(
            getCursorConsultaMaterial(filtroMateriais, false,
                "MANUTENCAO_LB",
                "DOCUMENTO", "CODIMATE",
                "QTD"), listMateriaisExibir);
      }

      if (!listMateriaisExibir.isEmpty()) {
        listMateriaisExibir.get(0).setExibeMaterial(true);

        // Add total materials
        listMateriaisExibir.get(listMateriaisExibir.size() - 1)
            .setExibeTotal(true);
        listMateriaisExibir.get(listMateriaisExibir.size() - 1).setQtdTotal(
            Decimal.formatBrasil(total, "#,###,##0.00"));

        listFichaMaterialAplicado.addAll(listMateriaisExibir);
      }
    }

    return listFichaMaterialAplicado;
  }

  /**
   * Same join and window rules as the private variant, but on the fixed MANUTENCAO_LB table, with
   * the header table taken from the inherited tabela field. It also mutates nothing.
   */
  public Cursor getCursorConsultaMaterial(FiltroConsultaMaterialAplicado filtroMateriais, boolean agrupar) {

    // Map: P = this table, F = lubrification items
    String mapTable = tabela + " P, MANUTENCAO_LB F";

    // Where
    StringBuilder whereMaterial = new StringBuilder(" P." + FLD_DOCUMENTO
        + " =  F.DOCUMENTO AND  P." + FLD_CODIPOAB + "  = ?  AND  P."
        + FLD_DATAHORA_I + " >= ?  AND  P." + FLD_DATAHORA_I + " <= ? ");

    if (filtroMateriais.getCodimate() != null)
      whereMaterial.append(" AND  F.CODIMATE = ?  AND  F.QTD IS NOT NULL ");

    ArrayList<String> whereParams = new ArrayList<String>();
    whereParams.add(filtroMateriais.getCodipoma());
    whereParams.add(DataHora.getDateTimeForSQLite(null,
        filtroMateriais.getDataInic(), filtroMateriais.getHoraInic() + ":00",
        true));
    whereParams.add(DataHora.getDateTimeForSQLite(null,
        filtroMateriais.getDataFina(), filtroMateriais.getHoraFina() + ":59",
        true));
    if (filtroMateriais.getCodimate() != null)
      whereParams.add(filtroMateriais.getCodimate());

    String[] whereArgs = new String[whereParams.size()];
    whereParams.toArray(whereArgs);

    if (agrupar) {
      // Select
      String[] mapColuns = new String[] { " F.CODIMATE" };

      return sql.query(true, mapTable, mapColuns, whereMaterial.toString(),
          whereArgs, " F.CODIMATE", null, " F.CODIMATE");
    }

    // Select
    String[] mapColuns = new String[] { " F.CODIMATE,  P." + FLD_DOCUMENTO
        + ",  P." + FLD_DATAHORA_I + ", CAST( F.QTD as DECIMAL)" };

    return sql.query(mapTable, mapColuns, whereMaterial.toString(),
        whereArgs, null, null, " P." + FLD_DOCUMENTO);

  }

  /**
   * One total entry per material code. A material not found in the type list still gets an entry
   * with total 0,00. The filter is left narrowed to the last material.
   */
  private ArrayList<FichaMaterialAplicado> createListFichaMaterialAplicadoSimples(
      FiltroConsultaMaterialAplicado filtroMateriais,
      ArrayList<TipoFichaMaterial> listTipoFichaMaterialUtilizadoOrdenado,
      ArrayList<Integer> listMaterialUtilizadoOrdenado) {

    ArrayList<FichaMaterialAplicado> listFichaMaterialAplicado = new ArrayList<FichaMaterialAplicado>();
    // Percorre lista de materiais e busca total do material.

    for (int codiMate : listMaterialUtilizadoOrdenado) {

      // Altera no filtro apenas o material desejado.
      filtroMateriais.setCodimate(String.valueOf(codiMate));

      ArrayList<FichaMaterialAplicado> listMateriaisExibir = new ArrayList<FichaMaterialAplicado>();

      // LUBR
      double total = 0;
      if (listTipoFichaMaterialUtilizadoOrdenado
          .contains(new TipoFichaMaterial(TipoFichaMaterial.C_FICHA_LUBRIFICACAO, codiMate))) {

        // Add total Material Aplicado
        total += getTotalMaterialAplicado(getCursorConsultaMaterial(
            filtroMateriais, false, "MANUTENCAO_LB",
            "DOCUMENTO", "CODIMATE",
            "QTD"));
      }

      listFichaMaterialAplicado.add(new FichaMaterialAplicado(String
          .valueOf(codiMate), null, null, Decimal.formatBrasil(total,
          "#,###,##0.00")));

    }

    return listFichaMaterialAplicado;
  }

  /**
   * These interface methods have no behavior for this table. They return null, 0 or false, so
   * callers receive no content values from a hashtable, no signature data, no custom layout,
   * legend, view or menu handling.
   */
  @Override
  public ContentValues getContentValues(long id,
      Hashtable<String, String> hashtable) {
    return null;
  }

  @Override
  public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context,
      DadosConsulta dadosConsulta) {
    return null;
  }

  @Override
  public int getLayoutCabecalho() {
    return 0;
  }

  @Override
  public String getLegenda(Context context) {
    return null;
  }

  @Override
  public int getVersaoConsulta() {
    // Reports consultation version 3 to the DBConsulta caller.
    return 3;
  }

  @Override
  public View getViewItemPersonalizada(Context context,
      DadosConsulta dadosConsulta) {
    return null;
  }

  @Override
  public boolean onContextMenuItemSelected(ListaConsulta listaConsulta,
      int itemId) {
    return false;
  }

  /**
   * No single-record transmission or validation field sequence is offered here. Transmission goes
   * through recuperaEstruturaFichaTransmissao.
   */
  @Override
  public DBTab.RegistroTransmissao recuperaRegistroTransmissao(int envio,
      Cursor cursor) {
    return null;
  }

  @Override
  public int[] recuperaSequenciaCamposValidacao() {
    return null;
  }

}
