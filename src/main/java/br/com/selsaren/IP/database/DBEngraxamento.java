/*
 * Stores, transmits and lists lubrication records (fichas) kept in the ENGRAXAMENTO SQLite table,
 * on top of the DBTab base and the DBConsulta query contract. A record is built by first calling
 * novaFicha to stamp its start time and then getContentValues. getContentValues reads the screen
 * fields, fills hidden defaults for company, local and operation from parameters, and adds
 * collector, user, shift, a random hash and GPS data. recuperaRegistroTransmissao turns a stored
 * row into a value list whose header and field order getConsultaBT also depends on. The remaining
 * methods feed the query screens, detail view, printing, map markers and a material-usage cursor,
 * mostly handing SQL building to inherited helpers. Start and last-save stamps live in static
 * fields, so every instance shares them.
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
import br.com.selsaren.IP.model.FichaEngraxamento;
import br.com.selsaren.IP.model.FiltroConsultaMaterialAplicado;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabCausaManutencao;
import br.com.selsaren.IP.table.TabCentroDeCusto;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabExecutor;
import br.com.selsaren.IP.table.TabImplOperLocal;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabLocalTrabalho;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.IP.table.TabMotorista;
import br.com.selsaren.IP.table.TabOperacao;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.IP.table.TabSolicitante;
import br.com.selsaren.IP.table.TabTurno;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * Persists one table and answers the generic query screens for it. Each instance gets its
 * connection through DBConnection.getInstance with the IP DDL. The Parcelable CREATOR builds a
 * fresh default instance instead of reading parcel data.
 */
@SuppressWarnings("rawtypes")
public class DBEngraxamento extends DBTab implements DBConsulta{

    // tabela que possui as fichas de engraxamento
    public static final String DB_ENGRAXAMENTO = "ENGRAXAMENTO";

    // campo dos dados do Engraxamento
    public static final String FLD_DOCUMENTO     = "DOCUMENTO";
    public static final String FLD_COLETOR       = "COLETOR";
    public static final String FLD_DATA_I        = "DATA_I";
    public static final String FLD_HORA_I        = "HORA_I";
    public static final String FLD_DATA_F        = "DATA_F";
    public static final String FLD_HORA_F        = "HORA_F";
    public static final String FLD_CODIEMPR      = "CODIEMPR";
    public static final String FLD_CODIIMPL      = "CODIIMPL";
    public static final String FLD_MEDICAO       = "MEDICAO";
    public static final String FLD_CODIPOAB      = "CODIPOAB";
    public static final String FLD_CODISOLI      = "CODISOLI";
    public static final String FLD_CODIEXEC      = "CODIEXEC";
    public static final String FLD_CODIMOTO      = "CODIMOTO";

    /**
     * Company of the cost centre, kept apart from FLD_CODIEMPR because getDetalhes looks up the
     * cost-centre description by this value together with FLD_CODICUST.
     */
    public static final String FLD_CODIEMPR_CUST = "CODIEMPR_CUST";
    public static final String FLD_CODICUST      = "CODICUST";
    public static final String FLD_CODITURN      = "CODITURN";
    public static final String FLD_CODILOTR      = "CODILOTR";
    public static final String FLD_CODIOPER      = "CODIOPER";
    public static final String FLD_NF            = "NF";
    public static final String FLD_VALOR_NF      = "VALOR_NF";

    public static final String FLD_CODILUBR      = "CODILUBR";
    public static final String FLD_QTD           = "QTD";
    public static final String FLD_CODIUSUA      = "CODIUSUA";
    public static final String FLD_CODICAMA      = "CODICAMA";
    /**
     * DATAHORA_I and DATAHORA_F repeat the text date and time in the format produced by
     * DataHora.getDateTimeForSQLite. This lets range comparisons, as in getCursorConsultaMaterial,
     * run on one column instead of two.
     */
    public static final String FLD_DATAHORA_I    = "DATAHORA_I";
    public static final String FLD_DATAHORA_F    = "DATAHORA_F";
    /**
     * Holds a 32-character hex string, which is a random UUID with its four dashes removed.
     * getContentValues generates one for each record built, and transmission types 0, 1 and 2 send
     * it.
     */
    public static final String FLD_HASH_ID       = "HASH_ID";

    // empresa usada na descrição do implemento nas consultas
    private static String codiEmpr;

    // ultima data/hora gravação
    private static String dataInicial;
    /**
     * Start date and time of the record being entered. novaFicha sets them and getContentValues
     * may move them forward. They are static, so every instance sees the same pending start.
     */
    private static String horaInicial;
    /**
     * Start stamp of the last record built by getContentValues. It is seeded with the clock when
     * the class loads, so the first record is checked against that moment.
     */
    private static String data_ultima_gravacao = DataHora.getDataAtual();
    private static String hora_ultima_gravacao = DataHora.getHoraAtual(false);

    // colunas da tabela (precisam ter o mesmo nome das contantes dos campos)
    public static final String[] COLUNAS = {
         FLD_DOCUMENTO, FLD_COLETOR  , FLD_DATA_I    , FLD_HORA_I    , FLD_DATA_F     , FLD_HORA_F      ,
         FLD_CODIEMPR , FLD_CODIIMPL , FLD_MEDICAO   , FLD_CODIPOAB  , FLD_CODISOLI   , FLD_CODIEXEC    ,
         FLD_CODIMOTO   , FLD_CODIEMPR_CUST, FLD_CODICUST  , FLD_CODITURN  , FLD_CODILOTR   , FLD_CODIOPER,
         FLD_NF         , FLD_VALOR_NF     , FLD_CODILUBR  , FLD_QTD      , FLD_CODIUSUA   , FLD_CODICAMA,
         FLD_DATAHORA_I , FLD_DATAHORA_F   , FLD_HASH_ID, DBTab.FLD_GPS_DATA, DBTab.FLD_GPS_HORA,
		 DBTab.FLD_GPS_PRECISAO, DBTab.FLD_GPS_PROVEDOR, DBTab.FLD_GPS_LATITUDE, DBTab.FLD_GPS_LONGITUDE,
         DBTab.FLD_ENVIO, DBTab.FLD_VALIDA
    };

     // script para criação da tabela
     static final String SCRIPT_DB_ENGRAXAMENTO =
    "CREATE TABLE " + DB_ENGRAXAMENTO + " ( " +
         FLD_DOCUMENTO + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FLD_COLETOR + " INTEGER(5), " +
         FLD_DATA_I + " VARCHAR2(10), " + FLD_HORA_I + " VARCHAR2(10), " + FLD_DATA_F + " VARCHAR2(10), " + FLD_HORA_F + " VARCHAR2(10), " +
         FLD_CODIEMPR + " INTEGER(5), " +
         FLD_CODIIMPL + " VARCHAR2(10), " + FLD_MEDICAO + " VARCHAR2(10), " + FLD_CODIPOAB + " INTEGER(5), " +
         FLD_CODISOLI + " INTEGER(10), " + FLD_CODIEXEC + " INTEGER(10), " + FLD_CODIMOTO + " INTEGER(5), " +
         FLD_CODIEMPR_CUST  + " INTEGER(5), " + FLD_CODICUST + " VARCHAR2(10), " +
         FLD_CODITURN + " INTEGER(5), " + FLD_CODILOTR + " INTEGER(6), " + FLD_CODIOPER + " INTEGER(5), " +
         FLD_NF + " INTEGER(10), " + FLD_VALOR_NF + " VARCHAR2(15), " +
         FLD_CODILUBR + " INTEGER(8), " +
         FLD_QTD + " VARCHAR2(10), " +
         FLD_CODIUSUA + " INTEGER(10), " +
         FLD_CODICAMA + " INTEGER(5), " +
         FLD_DATAHORA_I + " DATETIME, " + FLD_DATAHORA_F + " DATETIME, " + FLD_HASH_ID + " VARCHAR2(50), " + DEFINICAO_COLUNAS_GPS + ", "+DEFINICAO_COLUNAS_ENVIO +" ); ";

    // scripts de atualização da tabela
    static final String SCRIPT_DB_ENGRAXAMENTO_ADD_COLUMN_FLD_CODICAMA   = "ALTER TABLE " + DB_ENGRAXAMENTO + " ADD " + FLD_CODICAMA + " INTEGER(5)";
    /**
     * Statements that add columns to an ENGRAXAMENTO table created without them; the column types
     * match those in the create script.
     */
    static final String SCRIPT_DB_ENGRAXAMENTO_ADD_COLUMN_FLD_DATAHORA_F = "ALTER TABLE " + DB_ENGRAXAMENTO + " ADD " + FLD_DATAHORA_F + " DATETIME";
    static final String SCRIPT_DB_ENGRAXAMENTO_ADD_COLUMN_FLD_DATAHORA_I = "ALTER TABLE " + DB_ENGRAXAMENTO + " ADD " + FLD_DATAHORA_I + " DATETIME";
    static final String SCRIPT_DB_ENGRAXAMENTO_ADD_COLUMN_HASH_ID        = "ALTER TABLE " + DB_ENGRAXAMENTO + " ADD " + FLD_HASH_ID + " VARCHAR2(50)";

    // tabelas usadas para descrição nas consultas
    private TabImplemento tabImpl;
    /**
     * Lookup tables used by customizaDadosConsulta for descriptions. Each is created on first use
     * and then reused by this instance for later rows.
     */
    private TabMaterial tabMate;
    private TabPonto tabPoab;

    /**
     * Must run when a new record starts, because getContentValues reads these two stamps. Until
     * novaFicha has run once, both statics are null when they reach the date checks.
     */
    public static void novaFicha(){
        dataInicial = DataHora.getDataAtual();
        horaInicial = DataHora.getHoraAtual(false);
    }
    // instancia o objeto
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        // Ignores the parcel content and returns a new instance bound to the default column set,
        // so nothing written to the parcel is restored here.
        @Override
        public DBEngraxamento createFromParcel(Parcel in) {
            return new DBEngraxamento();
        }

        @Override
        public DBEngraxamento[] newArray(int size) {
            return new DBEngraxamento[size];
        }
    };

    /**
     * Base constructor binding this object to a connection, a table name and a column list through
     * DBTab.
     */
    private DBEngraxamento( DBConnection banco, String tabela, String[] colunas ) {
        super( banco, tabela, colunas );
    }

    /**
     * Fixes the table to ENGRAXAMENTO and the connection to the one from DBConnection.getInstance
     * with the IP DDL; only the column list varies.
     */
    private DBEngraxamento( String[] colunas ) {
        this( DBConnection.getInstance(new DBSqlDDL_IP()), DB_ENGRAXAMENTO, colunas );
    }

    /**
     * Public constructor used by screens and by CREATOR; it binds every column listed in COLUNAS.
     */
    public DBEngraxamento() {
        this( COLUNAS );
    }

    /**
     * Rebuilds the base state from a parcel through the DBTab parcel constructor.
     */
    private DBEngraxamento( Parcel in ) {
        super( in );
    }

    /* M E T O D O S   G E T E R S */

    @Override
    public ContentValues getContentValues(Context context, FieldsFicha f, Location localizacao) {

        // If the pending start fails the check against the last saved start, it is moved to one
        // minute after the last saved stamp. For example, a last save at 14:05 gives a new start
        // of 14:06.
        if (!Global.consisteDataHoraGravacaoFicha(
                dataInicial, horaInicial, data_ultima_gravacao, hora_ultima_gravacao)) {

            // adiciona um minuto para diferenciar as fichas
            DataHora dh = DataHora.adicionaMinutoInDataHora(data_ultima_gravacao, hora_ultima_gravacao, 1);
            dataInicial = dh.data;
            horaInicial = dh.hora;
        }

        // recupera data/hora atual
        String dataFinal = DataHora.getDataAtual();
        String horaFinal = DataHora.getHoraAtual(false);
        // The end stamp is the current clock. When comparaDataHora returns 2 for the pair (end,
        // start), the end is replaced by the start, so both columns then hold the same date and
        // time.
        if (DataHora.comparaDataHora(dataFinal, horaFinal, dataInicial, horaInicial) == 2) {
            dataFinal = dataInicial;
            horaFinal = horaInicial;
        }


        ContentValues cv = new ContentValues();

        // recupera numero de coletor do DBConfiguração
        DBConfiguracao cfg = new DBConfiguracao(new DBSqlDDL_IP());

        // The collector number is read from configuration on every call, through a new
        // DBConfiguracao.
        cv.put(FLD_COLETOR,  cfg.getNumeroColetor());
        cv.put(FLD_HASH_ID, UUID.randomUUID().toString().replace("-", ""));

        cv.put(FLD_DATA_I, dataInicial);
        cv.put(FLD_HORA_I, horaInicial);

        cv.put(FLD_DATA_F, dataFinal);
        cv.put(FLD_HORA_F, horaFinal);

        // preenche o campo datahora (formato sqlite)
        cv.put(FLD_DATAHORA_I, DataHora.getDateTimeForSQLite(context, dataInicial, horaInicial, false));
        cv.put(FLD_DATAHORA_F, DataHora.getDateTimeForSQLite(context, dataFinal, horaFinal, false));

        // Shift and user are copied from the static Login fields at the moment of building, not
        // from the screen.
        cv.put(FLD_CODITURN, Login.LOGIN_TURNO);
        cv.put(FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);

        // situação normal
        cv.put(FLD_ENVIO, 0);

        // digitada
        cv.put(FLD_VALIDA, 0);


        // recupera o valor dos campos da tela
        String[] valor = f.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[] {
                     Global.EX_PONTO,
                     Global.EX_EMPRESA,
                     Global.EX_IMPLEMENTO,
                     Global.EX_MEDICAO,
                     Global.EX_EMPRESA_CCUSTO,
                     Global.EX_CCUSTO,
                     Global.EX_LOCAL,
                     Global.EX_OPERACAO,
                     Global.EX_MOTORISTA,
                     Global.EX_EXECUTOR,
                     Global.EX_NF,
                     Global.EX_VALOR_NF,
                     Global.EX_LUBRIFICANTE,
                     Global.EX_QUANTIDADE,
                     Global.EX_SOLICITANTE,
                     Global.EX_CAUSA
                }));

        // recupera os valores dos campos da tela


        configureContentValue(cv, FLD_CODIPOAB,        valor[0]);
        // Each valor index follows the position of its id in the list above: 0 is EX_PONTO for the
        // point, 1 is EX_EMPRESA, and so on down to 15, EX_CAUSA, which is stored in FLD_CODICAMA.
        // A new screen field must be added at the same position in both lists.
        configureContentValue(cv, FLD_CODIEMPR,        valor[1]);
        configureContentValue(cv, FLD_CODIIMPL,        valor[2]);
        configureContentValue(cv, FLD_MEDICAO,         valor[3]);
        configureContentValue(cv, FLD_CODIEMPR_CUST,   valor[4]);
        configureContentValue(cv, FLD_CODICUST,        valor[5]);
        configureContentValue(cv, FLD_CODILOTR,        valor[6]);
        configureContentValue(cv, FLD_CODIOPER,        valor[7]);
        configureContentValue(cv, FLD_CODIMOTO,        valor[8]);
        configureContentValue(cv, FLD_CODIEXEC,        valor[9]);
        configureContentValue(cv, FLD_NF,              valor[10]);
        configureContentValue(cv, FLD_VALOR_NF,        valor[11]);
        configureContentValue(cv, FLD_CODILUBR,        valor[12]);
        configureContentValue(cv, FLD_QTD,             valor[13]);
        configureContentValue(cv, FLD_CODISOLI,        valor[14]);
        // The cause code goes to FLD_CODICAMA; getDetalhes later describes it through
        // TabCausaManutencao.
        configureContentValue(cv, FLD_CODICAMA,        valor[15]);

        // Runs after every screen value is in cv, because it only fills the company, cost-centre
        // company, local and operation still missing.
        configuraValorAtributoEspecial(cv);

        // guarda a ultima data/hora gravação
        data_ultima_gravacao = dataInicial;
        // The possibly shifted start becomes the last-save stamp, so the next call compares its
        // start against this one. The static changes even if the caller never stores the returned
        // values.
        hora_ultima_gravacao = horaInicial;

        // GPS columns are filled last, from the given Location, by the inherited helper.
        configureGPSContentValue(cv, localizacao);

        return cv;
   }

    /**
     * configura valor do Atributos Especiais
     * para Engraxamento, podemos preencher de acordo com os param gerais
     * - Local de trabalho  (CAMPO OCULTO)
     * - Operação           (CAMPO OCULTO)
     * - Empresa (Centro de custo) quando existir
     *
     * @param cv
     */
    private void configuraValorAtributoEspecial( ContentValues cv ) {

        // configura o valor da empresa
        if ( cv.getAsString( FLD_CODIEMPR )==null ) {
            // A missing company falls back to the static TabImplemento.CODIEMPR value.
            configureContentValue( cv , FLD_CODIEMPR , TabImplemento.CODIEMPR );
        }

        // configura empresa do centro de custo quando houver
        if ( cv.getAsString( FLD_CODICUST )!=null ) {
            // The cost-centre company is defaulted from the static TabCentroDeCusto.CODIEMPR only
            // when a cost centre was given and its company was not.
            if ( cv.getAsString( FLD_CODIEMPR_CUST )==null ) {
                configureContentValue( cv , FLD_CODIEMPR_CUST , TabCentroDeCusto.CODIEMPR );
            }
        }

        // Both codes are read before any default is applied, so each block below runs only for a
        // value the screen did not supply.
        String codiLotr = cv.getAsString(FLD_CODILOTR);
        String codiOper = cv.getAsString(FLD_CODIOPER);

        // define o local padrao
        if ( codiLotr==null ) {

            // tipo is replaced by the FLD_TIPOLOTR parameter. When that read throws IOException,
            // or tipo matches neither C_LOC_GERAL nor C_LOC_EQUIP, the local becomes "0", which
            // getDetalhes hides just like an empty local.
            String tipo  = "0";
            try {
                // recupera o tipo do local
                tipo = ParametrosIP.getInstance().getParam(TabParametro.FLD_TIPOLOTR);

                // local padrao do sistema;
                if ( tipo.equals(String.valueOf(Global.C_LOC_GERAL)) ) {

                    // General mode uses one system-wide default local taken from the parameters.
                    codiLotr = ParametrosIP.getInstance().getParam(TabParametro.FLD_CODILOTR_PADRAO);

                    // local padrao do implemento
                } else if ( tipo.equals(String.valueOf(Global.C_LOC_EQUIP)) ) {

                    TabImplOperLocal implOperLocal = new TabImplOperLocal();
                    // Equipment mode uses the default local registered for the implement named by
                    // the static TabImplemento company and implement codes, not by the implement
                    // stored in cv.
                    codiLotr = implOperLocal.getLocalPadrao(TabImplemento.CODIEMPR, TabImplemento.CODIIMPL);

                } else {
                    codiLotr = "0";
                }

            } catch ( IOException e ) {
                codiLotr = "0";
            }

            // configura o local
            configureContentValue( cv, FLD_CODILOTR, codiLotr);
        }

        // define operacao
        if ( codiOper==null ) {

            // Same scheme as the local: tipo from FLD_TIPOOPER chooses the system default
            // operation (C_OPER_GERAL), the implement's default (C_OPER_EQUIP), or "0" for
            // anything else.
            String tipo = "0";
            try {

                // recupera o tipo da operação
                tipo = ParametrosIP.getInstance().getParam(TabParametro.FLD_TIPOOPER);

                // operacao padrao do sistema;
                if ( tipo.equals(String.valueOf(Global.C_OPER_GERAL)) ) {
                    codiOper = ParametrosIP.getInstance().getParam(TabParametro.FLD_CODIOPER_PADRAO);

                // operacao padrao do implemento
                }else if ( tipo.equals(String.valueOf(Global.C_OPER_EQUIP)) ) {
                    TabImplOperLocal implOperLocal = new TabImplOperLocal();
                    // Like the local, this lookup uses the static TabImplemento codes rather than
                    // the values in cv.
                    codiOper = implOperLocal.getOperacaoPadrao(TabImplemento.CODIEMPR, TabImplemento.CODIIMPL);
                   
                } else {
                    codiOper = "0";
                }
            } catch (IOException e) {
                // A failed parameter read stores operation "0" instead of leaving the column
                // empty.
                codiOper = "0";
            }

            // configura a operação
            configureContentValue(cv, FLD_CODIOPER, codiOper);
        }


    }

    // AQUI COMEÇA OS MÉTODOS NECESSÁRIO PARA TRANSMISSÃO

    @Override
    public RegistroTransmissao recuperaRegistroTransmissao(int tipo, Cursor cursor ) {

        // The document number is read first because every tipo returns it as the record key of the
        // RegistroTransmissao, whatever fields it adds to the list.
        String numeroDocumento = cursor.getString(cursor.getColumnIndex(FLD_DOCUMENTO));


        // recupera número do coletor e monta uma lista
        Vector valores = new Vector();
        // Every list starts with the same six-element header: protocol 1, command 3, table code 2,
        // collector number, IMEI and app version. Payload fields therefore start at index 6.
        DBConfiguracao dbConfig = new DBConfiguracao(new DBSqlDDL_IP());

        // protocolo
        valores.addElement(1);

        // adiciona o comando TABELA
        valores.addElement(3);

        // código da tabela
        valores.addElement(2);

        // número do coletor
        valores.addElement(Integer.valueOf(dbConfig.getNumeroColetor()));

        // IMEI
        valores.addElement(dbConfig.getIMEI());

        // The version string is fetched once and reused, because tipo 0 appends it a second time
        // after the hash.
        String versao = Versao.getVersao();

        valores.addElement(versao);

        // tipo 4 appends only the collector. tipo 1 or 2 append the collector, start date and
        // time, point and hash. tipo 0 appends the full record, and any other tipo yields the
        // header alone.
        if(tipo == 4){
        	valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
        }else if (tipo == 1
                || tipo == 2) {
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_DATA_I)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_HORA_I)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIPOAB)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_HASH_ID)));

        } else if(tipo == 0){
            // extrai cada campo do cursor

            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
            // tipo 0 order: user at 7, document at 8, start and end date and time at 9 to 12,
            // shift at 13, company at 14, implement at 15, and so on to CODISOLI at 28, CODICAMA
            // at 29 and the hash at 30. getConsultaBT reads indexes 6 to 28 with this same layout,
            // so the two must change together.
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIUSUA)));
            valores.addElement(numeroDocumento);
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_DATA_I)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_HORA_I)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_DATA_F)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_HORA_F)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODITURN)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIIMPL)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_MEDICAO)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIPOAB)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIEXEC)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIMOTO)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODILOTR)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIOPER)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR_CUST)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODICUST)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_NF)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_VALOR_NF)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODILUBR)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_QTD)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODISOLI)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODICAMA)));
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_HASH_ID)));

            // Second copy of the version, at index 31. It is followed by GPS date, time, latitude,
            // longitude, provider and accuracy, in that order.
            valores.addElement(versao);
            valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_DATA)));
			valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_HORA)));
			valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_LATITUDE)));
			valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_LONGITUDE)));
			valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_PROVEDOR)));
			valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_GPS_PRECISAO)));
        }

        // cria e retorna o objeto
        return new RegistroTransmissao(String.valueOf(2), numeroDocumento, valores);

    }
    @Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipo) {
        // Delegates to the inherited structure lookup for the given tipo.
        return getEstruturaFichaTransmissao(tipo);
    }

    @Override
    public int[] recuperaSequenciaCamposValidacao() {
        // Fixed list of positions, built as a new array on each call so a caller that changes it
        // cannot affect later calls.
        return new int[]{0, 1, 2, 3, 4, 7, 8, 15};
    }
    @Override
    public void eliminarRegistrosAntigos(int dias) throws Exception {
        // A record's age is measured on FLD_DATA_I, the start date, and records are identified by
        // FLD_DOCUMENTO.
        super.eliminarRegistrosAntigos( dias, FLD_DOCUMENTO, FLD_DATA_I );
    }



    /* LIMPAR UM ENGRAXAMENTO */

    @Override
    public void limparDataBase(Context context) throws Exception {
    	super.limparDB( context, true );
    }
    
    /* M É T O D O S   I M P L E M E N T A D O S   D A   I N T E R F A C E */

    @Override
    public String getTituloConsulta(Context context) {
        return context.getString(R.string.ENGRAXAMENTO);
    }

    @Override
    public int getMenuConsulta() {
        // Asks ImpressaoIP, for the lubrication screen with document -1L, only whether printing
        // applies; the answer picks which detail menu resource is used.
        ImpressaoIP imp = new ImpressaoIP(Global.ID_TELA_ENGRAXAMENTO, -1L);
        if (imp.fichaPossuiImpressao()) {
            return R.menu.menu_consulta_detalhes_impressao;
        }else {
            return R.menu.menu_consulta_detalhes;
        }
    }

    @Override
    public String getLegenda(Context context) {
        // No legend and no filter fields: the filter getters below return null or 0, and
        // getConsulta checks the field names for null before adding any filter clause.
        return null;
    }

    @Override
    public String getFieldNameFiltro1() {
        return null;
    }

    @Override
    public String getFieldNameFiltro2() {
        return null;
    }

    @Override
    public int getFieldIDFiltro1() {
        return 0;
    }

    @Override
    public int getFieldIDFiltro2() {
        return 0;
    }

    @Override
    public String getDescricaoFiltro1(String codigo) {
        return null;
    }

    @Override
    public String getDescricaoFiltro2(String codigo) {
        return null;
    }

    @Override
    public String getTitleFiltro1(Context context) {
        return null;
    }

    @Override
    public String getTitleFiltro2(Context context) {
        return null;
    }

    @Override
    public DadosConsulta getCamposExibicao(Context context) {
        // Entries are added in display order. Each FIELD_SEM_LABEL and QUEBRA_LINHA key carries
        // its own number so no two entries share a key. The hour, the implement and the line
        // breaks have no label of their own.
        DadosConsulta camposExibicao = new DadosConsulta();
        camposExibicao.put(context.getString(R.string.IP_DOC_ABREVIADO),FLD_DOCUMENTO);
	 	camposExibicao.put(context.getString(R.string.IP_DATA)         ,FLD_DATA_F);
	 	camposExibicao.put("FIELD_SEM_LABEL_1", FLD_HORA_F);
	 	camposExibicao.put("QUEBRA_LINHA_1", "");
        camposExibicao.put(context.getString(R.string.IP_PONTO)        ,FLD_CODIPOAB);
        camposExibicao.put("QUEBRA_LINHA_2", "");
        // Company and implement appear together on the Frota line, with the implement under a
        // label-less key.
        camposExibicao.put(context.getString(R.string.IP_FROTA),FLD_CODIEMPR, "-");
        camposExibicao.put("FIELD_SEM_LABEL_2", FLD_CODIIMPL);
        camposExibicao.put("QUEBRA_LINHA_3", "");
        camposExibicao.put(context.getString(R.string.IP_LUBRI_ABREVIADO), FLD_CODILUBR);
        camposExibicao.put("QUEBRA_LINHA_4", "");
        camposExibicao.put(context.getString(R.string.IP_QTD_ABREVIADO), FLD_QTD, 2);
        return camposExibicao;
    }

    @Override
    public DadosConsulta getCamposOrdenacao(Context context) {
        DadosConsulta camposOrdenacao = new DadosConsulta();
        // Document sorts descending, so with the AUTOINCREMENT key the most recently inserted
        // records come first; the other options sort by end date or implement.
        camposOrdenacao.put( context.getString(R.string.IP_DOCUMENTO)  , FLD_DOCUMENTO + " DESC" );
	 	camposOrdenacao.put( context.getString(R.string.IP_DATA)         , FLD_DATA_F );
        camposOrdenacao.put( context.getString(R.string.IP_FROTA)        , FLD_CODIIMPL );
	 	return camposOrdenacao;
    }

    @Override
    public DadosConsulta getCamposExibicaoBT(Context context) {
        // Records received over BT use the same display layout and details as local ones.
        return getCamposExibicao(context);
    }

    @Override
    public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta registro) {
        return getDetalhes(context, registro);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<DadosDetalheConsulta> getDetalhes(Context context, DadosConsulta registro) {
        ArrayList<DadosDetalheConsulta> detalhes = new ArrayList<DadosDetalheConsulta>();
	 	// Fixed rows come first; optional rows are added only when their value is not "". equals
	 	// is called directly on getDado's result, so getDado must return "" rather than null for a
	 	// missing value.
	 	detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_DOCUMENTO), registro.getDado(FLD_DOCUMENTO)));
	 	detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_DTHORA) + ":", registro.getDado(FLD_DATA_F) + " - " + registro.getDado(FLD_HORA_F)));
	 	detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_PONTO)+":", registro.getDado(FLD_CODIPOAB)));

	 	if ( !registro.getDado(FLD_CODIMOTO).equals("") ) {
	 	    detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_MOTORISTA)+":", registro.getDado(FLD_CODIMOTO) + " - " + new TabMotorista().getDescricao(registro.getDado(FLD_CODIMOTO))));
	 	}

	 	detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_EMPRESA)+":", registro.getDado(FLD_CODIEMPR) + " - " + new TabEmpresa().getDescricao(registro.getDado(FLD_CODIEMPR))));
	 	detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_IMPLEMENTO)+":", registro.getDado(FLD_CODIIMPL)));

	 	if ( !registro.getDado(FLD_MEDICAO).equals("") ) {
    			// Measurement, quantity and invoice value are stored as text and shown with two
    			// decimals through Decimal.formatDouble.
    			detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_MEDICAO)+":", Decimal.formatDouble(registro.getDado(FLD_MEDICAO),2)));
	 	}

	 	if ( !registro.getDado(FLD_CODICAMA).equals("") ) {
	 	    detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_CAUSA)+":", registro.getDado(FLD_CODICAMA) + " - " + new TabCausaManutencao().getDescricao(registro.getDado(FLD_CODICAMA))));
	 	}

	 	detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_LUBRIFICANTE)+":", registro.getDado(FLD_CODILUBR)));
        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_QTD)+":",  Decimal.formatDouble(registro.getDado(FLD_QTD),2)));

        if ( !registro.getDado(FLD_CODISOLI).equals("") ) {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_SOLICITANTE)+":", registro.getDado(FLD_CODISOLI) + " - " + new TabSolicitante().getDescricao(registro.getDado(FLD_CODISOLI))));
	 	}

        if ( !registro.getDado(FLD_CODIEXEC).equals("") ) {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_EXECUTOR)+":", registro.getDado(FLD_CODIEXEC) + " - " + new TabExecutor().getDescricao(registro.getDado(FLD_CODIEXEC))));
	 	}
        if ( !registro.getDado(FLD_CODIEMPR_CUST).equals("") ) {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_EMPRESA)+":", registro.getDado(FLD_CODIEMPR_CUST) + " - " + new TabEmpresa().getDescricao(registro.getDado(FLD_CODIEMPR_CUST))));
	 	}
        if ( !registro.getDado(FLD_CODICUST).equals("") ) {
            // The cost-centre description is looked up by the pair of cost-centre company and
            // cost-centre code, not by the code alone.
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_CCUSTO)+":", registro.getDado(FLD_CODICUST) + " - " + new TabCentroDeCusto().getDescricao(registro.getDado(FLD_CODIEMPR_CUST), registro.getDado(FLD_CODICUST))));
	 	}
        if ( !registro.getDado(FLD_CODITURN).equals("") ) {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_TURNO)+":", registro.getDado(FLD_CODITURN) + " - " + new TabTurno().getDescricao(registro.getDado(FLD_CODITURN))));
	 	}

        // "0" is also skipped here because configuraValorAtributoEspecial stores "0" when no
        // default local or operation could be found.
        if ( !registro.getDado(FLD_CODILOTR).equals("") && !registro.getDado(FLD_CODILOTR).equals("0")  ) {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_LOCAL)+":", registro.getDado(FLD_CODILOTR) + " - " + new TabLocalTrabalho().getDescricao(registro.getDado(FLD_CODILOTR))));
	 	}

        if ( !registro.getDado(FLD_CODIOPER).equals("") && !registro.getDado(FLD_CODIOPER).equals("0")  ) {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_OPERACAO)+":", registro.getDado(FLD_CODIOPER) + " - " + new TabOperacao().getDescricao(registro.getDado(FLD_CODIOPER))));
	 	}
        if ( !registro.getDado(FLD_NF).equals("") ) {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_NF)+":", registro.getDado(FLD_NF)));
	 	}
        if ( !registro.getDado(FLD_VALOR_NF).equals("") ) {
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_VALOR)+":", Decimal.formatDouble(registro.getDado(FLD_VALOR_NF),2)));
	 	}
        return detalhes;
    }

    @Override
    public Impressao getImpressao(DadosConsulta registro) {
        // Uses the record's document number as the print id. Long.parseLong throws
        // NumberFormatException if that value is empty or not numeric.
        return new ImpressaoIP(Global.ID_TELA_ENGRAXAMENTO, Long.parseLong(registro.getDado(FLD_DOCUMENTO)));
    }

    @Override
    public ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados filtros) throws Exception {
        // Unpacks the selected filters into the positional overload below.
        return getConsulta(context,
                filtros.tipoData,
                filtros.dataInicial,
                filtros.dataFinal,
                filtros.situacao,
                filtros.ordenacao,
                filtros.filtro1,
                filtros.filtro2 );
    }

    @Override
    public ArrayList<DadosConsulta> getConsultaBT(Context context, ArrayList<String[]> registros) throws Exception {
        String[] campos;
        // retorno da função
        ArrayList<DadosConsulta> consultaBT = new ArrayList<DadosConsulta>();
        DadosConsulta fichas;

        Iterator it = registros.iterator();
        while(it.hasNext()) {
            campos = (String[]) it.next();
            fichas = new DadosConsulta();

            // Indexes follow the payload layout written by recuperaRegistroTransmissao for tipo 0,
            // where index 6 is the collector after the six header values. Indexes 29 and beyond
            // are not read.
            fichas.put(FLD_COLETOR,       campos[6]);
            fichas.put(FLD_CODIUSUA,      campos[7]);
            fichas.put(FLD_DOCUMENTO,     campos[8]);
            fichas.put(FLD_DATA_I,        campos[9]);
            fichas.put(FLD_HORA_I,        campos[10]);
            fichas.put(FLD_DATA_F,        campos[11]);
            fichas.put(FLD_HORA_F,        campos[12]);
            // "0" becomes "" for optional codes, so getDetalhes, which skips empty values, hides
            // them. Company, implement, point, lubricant and quantity keep "0" as received.
            fichas.put(FLD_CODITURN,      campos[13].equals("0") ? "" : campos[13]);
            fichas.put(FLD_CODIEMPR,      campos[14]);
            fichas.put(FLD_CODIIMPL,      campos[15]);
            fichas.put(FLD_MEDICAO,       campos[16].equals("0")?"":campos[16]);
            fichas.put(FLD_CODIPOAB,      campos[17]);
            fichas.put(FLD_CODIEXEC,      campos[18].equals("0")?"":campos[18]);
            fichas.put(FLD_CODIMOTO,      campos[19].equals("0")?"":campos[19]);
            fichas.put(FLD_CODILOTR,      campos[20].equals("0")?"":campos[20]);
            fichas.put(FLD_CODIOPER,      campos[21].equals("0")?"":campos[21]);
            fichas.put(FLD_CODIEMPR_CUST, campos[22].equals("0")?"":campos[22]);
            fichas.put(FLD_CODICUST,      campos[23].equals("0")?"":campos[23]);
            fichas.put(FLD_NF,            campos[24].equals("0")?"":campos[24]);
            fichas.put(FLD_VALOR_NF,      campos[25].equals("0")?"":campos[25]);
            fichas.put(FLD_CODILUBR,      campos[26]);
            fichas.put(FLD_QTD,           campos[27]);
            fichas.put(FLD_CODISOLI,      campos[28].equals("0")?"":campos[28]);

            consultaBT.add(fichas);
        }

        return consultaBT;
    }

    @Override
    public  ArrayList<DadosConsulta> getConsulta(
            Context context,
            String tipoData,
            String dataInicial,
            String dataFinal,
            String status,
            String ordenacao,
            String filtro1,
            String filtro2
    ) throws Exception {

        String[] colunas ={ DB_ENGRAXAMENTO + ".*" };

        // whereFilter and whereValues are inherited fields reset on every call, so clauses from an
        // earlier query do not carry over. The configura helpers append to these same fields.
        whereFilter = new StringBuffer();
        whereValues = new ArrayList<String>();

        // configura o filtro de data
        configuraFiltroData(context, FLD_DATA_F, tipoData, dataInicial, dataFinal);

        // configura o filtro 1
        if (getFieldNameFiltro1()!=null && filtro1.length()>0) {
            // The field name is checked for null before filtro1.length() runs. The placeholder and
            // its value are appended together so the ? marks and the values stay in the same
            // order.
            whereFilter.append(" AND ").append(getFieldNameFiltro1()).append(" = ? ");
            whereValues.add(filtro1);
        }

        // configura o filtro 2
        if (getFieldNameFiltro2()!=null && filtro2.length()>0) {
            whereFilter.append(" AND ").append(getFieldNameFiltro2()).append(" = ? ");
            whereValues.add(filtro2);
        }

        // configura o status da ficha
        configuraFiltroStatusEnvio(context, FLD_ENVIO, status);

        // converte a ArrayList em array
        String[] args = new String[whereValues.size()];
        // The copy happens after every clause, including the date and status filters, has been
        // appended, so args lines up with all placeholders in whereFilter.
        for (int i = 0; i < whereValues.size(); i++) {
            args[i] = whereValues.get(i);
        }

        // configura a consulta
        return configuraDadosConsulta(context, colunas, DB_ENGRAXAMENTO, whereFilter.toString(), args, ordenacao);
    }

    @Override
    public int getVersaoConsulta() {
        return 3;
    }

    @Override
    public boolean customizaDadosConsulta(Context context, DadosConsulta registro, String campo, String valor) {

        // Returns true only after handling one of the four display fields. Any other field, or a
        // blank value, returns false and leaves the record unchanged.
        boolean customizado = true;

        if (!campo.equalsIgnoreCase(FLD_CODIPOAB) && !campo.equalsIgnoreCase(FLD_CODIEMPR)
                && !campo.equalsIgnoreCase(FLD_CODIIMPL) && !campo.equalsIgnoreCase(FLD_CODILUBR)) {
            return false;
        }

        // Blank includes whitespace-only text, so no description lookup runs for an empty code.
        if (valor==null || valor.trim().length()<=0) {
            return false;
        }

        if (campo.equalsIgnoreCase(FLD_CODIPOAB)) {
            if (tabPoab==null) { tabPoab = new TabPonto(); }
            // The point code becomes "code - description"; for example, "12" turns into "12 - "
            // followed by TabPonto's description.
            valor += " - " + tabPoab.getDescricao(valor);

        } else if (campo.equalsIgnoreCase(FLD_CODIEMPR)) {
            // The company is not rewritten but kept in the static codiEmpr for the implement
            // lookup. This works only when the company column of a row is handled before its
            // implement column, and all instances share the value.
            codiEmpr = valor;

        } else if (campo.equalsIgnoreCase(FLD_CODIIMPL)) {
            if (tabImpl==null) { tabImpl = new TabImplemento(); }
            // The implement description depends on the company saved by the branch above.
            valor += " - " + tabImpl.getDescricao(codiEmpr, valor);

        } else if (campo.equalsIgnoreCase(FLD_CODILUBR)) {
            if (tabMate==null) { tabMate = new TabMaterial(); }
            // The lubricant code is described through the material table.
            valor += " - " + tabMate.getDescricao(valor);

        } else {
            customizado = false;
            valor="";
        }

        // Replaces the field with the possibly extended text; for the company, the unchanged value
        // is written back.
        registro.put(campo, valor);
        return customizado;
    }


    // view personalizada, não tem,
    // implementar somente quando for necessário

    @Override
    public View getViewItemPersonalizada(Context context, DadosConsulta registro) {
        // No custom item view, context-menu actions, item lists, signature, photo, document text,
        // header layout or Hashtable-based values: the methods from here on return null, false or
        // 0.
        return null;
    }

    @Override
    public boolean onContextMenuItemSelected(ListaConsulta listaConsulta, int tipoOperacao) {
        return false;
    }

    @Override
    public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {
	 	return null;
    }

    @Override
    public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String documento, String situacao) throws Exception {
	 	return null;
    }

    @Override
    public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta registro) {
        return null;
    }

    @Override
    public DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta registro) {
        return null;
    }
    
    @Override
    public String getDocumento(DadosConsulta registro){
    	return null;
    }

    @Override
    public void consisteFiltro1(Context context, String dado) throws Exception {
    }

    @Override
    public void consisteFiltro2(Context context, String dado) throws Exception {
    }

    @Override
    public ContentValues getContentValues(long id, Hashtable<String, String> valores) {
        return null;
    }

    @Override
    public int getLayoutCabecalho() {
        return 0;
    }
    
    /**
     * método que retorna uma ArrayList com as fichas de Engraxamento, para exibição no mapa
     */
    @Override
    public List<FichaGPS> getConsultaGPS( Context context, PersonalizacaoMapa configuracao ) throws Exception {

        // campos do banco de dados
        String[] fields = {
                FLD_DOCUMENTO,       // 0
                FLD_DATA_I,          // 1
                FLD_HORA_I,          // 2
                FLD_CODIEMPR,        // 3
                FLD_CODIIMPL,        // 4
                FLD_GPS_LATITUDE,    // 5
                FLD_GPS_LONGITUDE    // 6
        };
        
        String[] fieldsLabel = { 

                context.getString( R.string.IP_DOC_ABREVIADO ),   // 0
                context.getString( R.string.IP_DATA ),            // 1
                context.getString( R.string.IP_FROTA ),           // 2
                null
        };


        StringBuilder filtro = new StringBuilder();
        List<String> filtroArgs = new ArrayList<String>();

        // The map filters on the start date FLD_DATA_I, while the list query filters on the end
        // date FLD_DATA_F.
        configuraFiltroData(context, filtro, filtroArgs, FLD_DATA_I,
                configuracao.getSelectedFiltroData(),
                configuracao.getSelectedDataInic(),
                configuracao.getSelectedDataFina()
        );

        // converte para vetor
        String[] filtrosGPS = new String[filtroArgs.size()];
        // toArray fills the pre-sized array in the order configuraFiltroData appended the values,
        // matching its placeholders.
        filtroArgs.toArray(filtrosGPS);


        // campos de data/hora
        String[] camposDataHora = { FLD_DATA_I, FLD_HORA_I };

        // campos da frota
        String[] camposFrota = { FLD_CODIEMPR, FLD_CODIIMPL };

        // configura e retorna a lista de fichas a serem exibidas no mapa (marker laranja)
        return configuraFichasGPS( context.getString(R.string.ENGRAXAMENTO), fields, DB_ENGRAXAMENTO,
                filtro.toString(), filtrosGPS, FLD_DOCUMENTO, fieldsLabel, FLD_DOCUMENTO,
                camposDataHora, camposFrota, null, FichaGPS.C_MARKER_ORANGE);


    }

    // -- Lista os Materiais e Quantidades aplicadas ----------------------------

    /**
     * Cursor contendo todos os materiais aplicados em um determinado ponto de abastecimento
     * de acordo com o filtro selecionado conforme código do material, data e hora.
     *
     * @param filtro
     * @param agrupaMaterial
     * @return
     */
    public Cursor getCursorConsultaMaterial( FiltroConsultaMaterialAplicado filtro, boolean agrupaMaterial ) {

        // Aliases the table as A for the qualified columns.
        String table = DB_ENGRAXAMENTO + " A";


        // where
        StringBuilder where = new StringBuilder();
        where.append(   " A." + FLD_CODIPOAB + "  = ? ");
        where.append(" AND  A." + FLD_DATAHORA_I + " >= ? ");
        where.append(" AND  A." + FLD_DATAHORA_I + " <= ? ");


        // argumentos
        List<String> argsList = new ArrayList<String>();
        // Arguments are added in placeholder order: point, lower bound, upper bound, then the
        // optional material.
        argsList.add(filtro.getCodipoma());
        // The minute bounds are widened to whole minutes: 08:00 to 17:30 becomes 08:00:00 to
        // 17:30:59. With >= and <=, both ends are inclusive.
        argsList.add(DataHora.getDateTimeForSQLite(null, filtro.getDataInic(), filtro.getHoraInic() + ":00", true ));
        argsList.add(DataHora.getDateTimeForSQLite(null, filtro.getDataFina(), filtro.getHoraFina() + ":59", true ));

        // filtro pelo mateiral
        if ( filtro.getCodimate()!=null ) {
            where.append("AND  A." + FLD_CODILUBR + " = ? ");
            where.append(" AND  A." + FLD_QTD + " IS NOT NULL ");
            // Filtering by material also leaves out records with no quantity.
            argsList.add(filtro.getCodimate());
        }

        // converter os argumentos
        String[] args = new String[argsList.size()];
        argsList.toArray(args);

        Cursor cursor;

        // Grouped mode returns each lubricant once, through the distinct flag, sorted by code.
        // Otherwise it returns one row per record, with lubricant, document, start stamp and
        // quantity cast to DECIMAL, ordered by document.
        if ( agrupaMaterial ) {
            String[] columns = { " A." + FLD_CODILUBR };
            cursor = sql.query(true, table , columns, where.toString(), args, null, null, " A." + FLD_CODILUBR );

        } else {
            String[] columns = { " A." + FLD_CODILUBR + ", " +
                    " A." + FLD_DOCUMENTO + ", " +
                    " A." + FLD_DATAHORA_I + ", " +
                    "CAST( A."+ FLD_QTD +" as DECIMAL)" };

            cursor = sql.query(table, columns, where.toString(), args, null, null, " A." + FLD_DOCUMENTO );
        }

        // The caller owns the returned cursor and must close it.
        return cursor;
    }



    /**
     * Returns the record with the given document, or null when the query gives no cursor or no
     * row. Only the first row is read, and DOCUMENTO is the primary key.
     */
    public FichaEngraxamento getFichaEngraxamento(final String numeroDocumento) {
        Cursor cursor = null;
        FichaEngraxamento ficha = null;

        try {
            cursor = sql.query(tabela, null, FLD_DOCUMENTO + " = ?", new String[]{numeroDocumento}, null, null, null);

            if (cursor == null) return null;

            if (!cursor.moveToFirst()) return null;


            // Every text column is copied, including the DATAHORA pair; the GPS, send and valid
            // columns are not copied.
            ficha = new FichaEngraxamento();

            ficha.setHashID(cursor.getString(cursor.getColumnIndex(FLD_HASH_ID)));
            ficha.setDocumento(cursor.getString(cursor.getColumnIndex(FLD_DOCUMENTO)));
            ficha.setColetor(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));

            ficha.setDataI(cursor.getString(cursor.getColumnIndex(FLD_DATA_I)));
            ficha.setHoraI(cursor.getString(cursor.getColumnIndex(FLD_HORA_I)));
            ficha.setDataF(cursor.getString(cursor.getColumnIndex(FLD_DATA_F)));
            ficha.setHoraF(cursor.getString(cursor.getColumnIndex(FLD_HORA_F)));

            ficha.setCodiEmpr(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)));
            ficha.setCodiImpl(cursor.getString(cursor.getColumnIndex(FLD_CODIIMPL)));
            ficha.setMedicao(cursor.getString(cursor.getColumnIndex(FLD_MEDICAO)));

            ficha.setCodiPoab(cursor.getString(cursor.getColumnIndex(FLD_CODIPOAB)));
            ficha.setCodiSoli(cursor.getString(cursor.getColumnIndex(FLD_CODISOLI)));
            ficha.setCodiExec(cursor.getString(cursor.getColumnIndex(FLD_CODIEXEC)));
            ficha.setCodiMoto(cursor.getString(cursor.getColumnIndex(FLD_CODIMOTO)));

            ficha.setCodiEmprCust(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR_CUST)));
            ficha.setCodiCust(cursor.getString(cursor.getColumnIndex(FLD_CODICUST)));

            ficha.setCodiTurn(cursor.getString(cursor.getColumnIndex(FLD_CODITURN)));
            ficha.setCodiLotr(cursor.getString(cursor.getColumnIndex(FLD_CODILOTR)));
            ficha.setCodiOper(cursor.getString(cursor.getColumnIndex(FLD_CODIOPER)));

            ficha.setNotaFiscal(cursor.getString(cursor.getColumnIndex(FLD_NF)));
            ficha.setValorNF(cursor.getString(cursor.getColumnIndex(FLD_VALOR_NF)));

            ficha.setCodiLubr(cursor.getString(cursor.getColumnIndex(FLD_CODILUBR)));
            ficha.setQtd(cursor.getString(cursor.getColumnIndex(FLD_QTD)));

            ficha.setCodiUsua(cursor.getString(cursor.getColumnIndex(FLD_CODIUSUA)));
            ficha.setCodiCama(cursor.getString(cursor.getColumnIndex(FLD_CODICAMA)));
            ficha.setDataHoraI(cursor.getString(cursor.getColumnIndex(FLD_DATAHORA_I)));
            ficha.setDataHoraF(cursor.getString(cursor.getColumnIndex(FLD_DATAHORA_F)));

        }finally {
            // The cursor is closed on every path, including the early null returns inside the try
            // block.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        return ficha;
    }
}
