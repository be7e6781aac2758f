/*
 * Stores hubodometer readings in the HUBODOMETRO table and serves them to the form, query list,
 * detail, Bluetooth, map and transmission code through the DBTab base and the DBConsulta contract.
 * To save a reading, call novaFicha when a form opens, then getContentValues at save time.
 * getContentValues combines the form fields, login state, collector number and location into a
 * row, and may push the start time forward based on the last saved record. That last-save time and
 * the start time are static, so every instance shares them. getConsulta builds its WHERE clause in
 * buffers inherited from DBTab, and recuperaRegistroTransmissao lays out a row per server index;
 * getConsultaBT reads the server-0 layout back.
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
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabExecutor;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabPonto;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * Tabela de Hubodômetro
 */

public class DBHubodometro extends DBTab implements DBConsulta {

    // NOME das COLUNAS
    private static final String FLD_COLETOR = "COLETOR";
    /**
     * Autoincrement primary key. It doubles as the document number shown in lists, the key sent
     * with each transmitted record, the key for old-record cleanup and the default descending
     * sort.
     */
    public static final String FLD_DOCUMENTO = "DOCUMENTO";
    private static final String FLD_DATA_I = "DATA_I";
    private static final String FLD_HORA_I = "HORA_I";
    private static final String FLD_DATA_F = "DATA_F";
    private static final String FLD_HORA_F = "HORA_F";
    private static final String FLD_CODIEMPR = "CODIEMPR";
    private static final String FLD_CODIUSUA = "CODIUSUA";
    private static final String FLD_CODIIMPL = "CODIIMPL";
    private static final String FLD_CODIPOAB = "CODIPOAB";
    private static final String FLD_CODIEXEC = "CODIEXEC";
    private static final String FLD_CODITURN = "CODITURN";
    private static final String FLD_MEDICAO = "MEDICAO";
    private static final String FLD_OBS = "OBS";
    private static final String FLD_HASH_ID = "HASH_ID";

    /**
     * Physical table name. It is reused as the FROM table in queries, as the prefix in the
     * "HUBODOMETRO.*" projection and in both DDL scripts.
     */
    private static final String DB_HUBODOMETRO = "HUBODOMETRO";    //NOME da TABELA

    /**
     * Column list handed to DBTab by the public constructor; its order differs from the CREATE
     * TABLE order. The GPS, send and validation columns are appended after the form's own columns.
     */
    public static final String[] COLUNAS = {
            FLD_DOCUMENTO, FLD_COLETOR, FLD_DATA_I, FLD_HORA_I, FLD_DATA_F, FLD_HORA_F, FLD_CODIEMPR, FLD_CODIIMPL,
            FLD_CODIPOAB, FLD_CODIEXEC, FLD_MEDICAO, FLD_OBS, FLD_CODIUSUA, FLD_CODITURN, FLD_HASH_ID,
            FLD_GPS_DATA, FLD_GPS_HORA, FLD_GPS_PRECISAO, FLD_GPS_PROVEDOR, FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE,
            FLD_ENVIO, FLD_VALIDA
    };

    /**************************** VARIÁVEIS PARA SCRIPT DE CRIAÇÃO da TABELA ****************************/
    // SCRIPT para criar TABELA
    static final String SCRIPT_DB_HUBODOMETRO =
            "CREATE TABLE " + DB_HUBODOMETRO +
                    " ( " + FLD_DOCUMENTO + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FLD_COLETOR + " INTEGER(5),   " + FLD_DATA_I + " VARCHAR2(10), " +
                    FLD_HORA_I + " VARCHAR2(10), " + FLD_DATA_F + " VARCHAR2(10), " + FLD_HORA_F + " VARCHAR2(10), " +
                    FLD_CODIEMPR + " INTEGER(5),   " + FLD_CODIIMPL + " VARCHAR2(10), " + FLD_CODIPOAB + " INTEGER(5),   " +
                    FLD_CODIEXEC + " INTEGER(10),  " + FLD_MEDICAO + " VARCHAR2(10), " + FLD_OBS + " VARCHAR2(200)," +
                    FLD_CODIUSUA + " INTEGER(10),  " + FLD_CODITURN + " INTEGER(5),   " + FLD_HASH_ID+" VARCHAR2(50), " +
                    DEFINICAO_COLUNAS_GPS+", "+DEFINICAO_COLUNAS_ENVIO+" " +
                    "); ";
    /**
     * SCRIPT PARA CRIAR COLUNA HASH_ID *
     */
    static final String SCRIPT_DB_HUBODOMETRO_ADD_COLUMN_HASH_ID =
            "ALTER TABLE " + DB_HUBODOMETRO + " ADD " + FLD_HASH_ID + " VARCHAR2(50)";


    //////////// VARIAVEIS DA CLASSE ////////////////
    private TabImplemento tabImpl;
    /**
     * Both lookup tables are created lazily by customizaDadosConsulta and kept on the instance, so
     * every row of one query reuses the same lookup object.
     */
    private TabPonto tabPoab;

    /**
     * Start date and time of the last saved row, seeded with the clock at class load.
     * getContentValues checks each new start against them and overwrites them after every save.
     */
    private static String data_ultima_gravacao = DataHora.getDataAtual(); //recebe a data atual do sistema;
    private static String hora_ultima_gravacao = DataHora.getHoraAtual(false); // recebe a hora atual do sistema;
    /**
     * Stay null until novaFicha is first called. getContentValues may replace them with the last
     * save plus one minute.
     */
    private static String dataInicial; // recebe a data atual do sistema caso seja uma nova fixa
    private static String horaInicial; // recebe a hora atual do sistema caso seja uma nova fixa
    /**
     * Set when customizaDadosConsulta sees the company column of a row and read when it sees the
     * implement column. The implement description is therefore looked up with the company of the
     * same row only if the company is visited first.
     */
    private static String codiEmpr; // Valor do último código de empresa pesquisado (exibição personalizada de campos)

    /**
     * Call when a new form is opened. The row's start then records when the form began, while
     * getContentValues takes the end time from the clock at save.
     */
    public static void novaFicha() {
        dataInicial = DataHora.getDataAtual();
        horaInicial = DataHora.getHoraAtual(false);
    }

    /**
     * Innermost constructor; the other two constructors chain down to it.
     */
    private DBHubodometro(DBConnection conn, String tableName, String[] fields) {
        super(conn, tableName, fields);
    }

    /**
     * Always binds to the shared DBConnection instance built for the IP DDL and to the HUBODOMETRO
     * table.
     */
    private DBHubodometro(String[] fields) {
        this(DBConnection.getInstance(new DBSqlDDL_IP()), DB_HUBODOMETRO, fields);
    }

    /**
     * Default constructor used by the CREATOR, with the full COLUNAS list.
     */
    public DBHubodometro() {
        this(COLUNAS);
    }

    /**
     * Builds the insert row for one save. It fixes the start and end timestamps, adds the
     * collector, a new HASH_ID, the user, the turn and zeroed send flags, and copies six form
     * fields. It fills defaults for an empty company or note, records the start as the last save
     * and adds GPS data last.
     */
    @Override
    public ContentValues getContentValues(Context context, FieldsFicha fields, Location location) {
        String dataFinal, horaFinal;

        // Caso a data/hora inicial não seja consistente com a última gravação, usa a última gravação acrescida de 1 minuto
        if (!Global.consisteDataHoraGravacaoFicha(dataInicial, horaInicial,
                data_ultima_gravacao, hora_ultima_gravacao)) {
            // Example: if the last save started at 10:15 and the consistency check fails, the
            // start becomes 10:16. Repeated quick saves then keep distinct, increasing start
            // times.
            DataHora dataHora = DataHora.adicionaMinutoInDataHora(
                    data_ultima_gravacao, hora_ultima_gravacao, 1);
            dataInicial = dataHora.data;
            horaInicial = dataHora.hora;
        }

        //////// ATRIBUI valores DATA FINAL - HORA FINAL (ajustados para a inicial conforme comparação)
        dataFinal = DataHora.getDataAtual();
        horaFinal = DataHora.getHoraAtual(false);
        // The start may have been moved past the current clock by the step above. In the case this
        // comparison flags, the end is copied from the start, so both hold the same instant.
        if(DataHora.comparaDataHora(dataFinal, horaFinal, dataInicial, horaInicial) == 2) {
            dataFinal = dataInicial;
            horaFinal = horaInicial;
        }

        ContentValues values = new ContentValues();
        // The collector number is read from configuration on every save, so a change in
        // configuration applies to the next row.
        values.put(FLD_COLETOR, new DBConfiguracao(new DBSqlDDL_IP()).getNumeroColetor());
        // 32 hexadecimal characters: a random UUID with its four dashes removed. It identifies the
        // row in the server 0, 1 and 2 transmission layouts.
        values.put(FLD_HASH_ID, UUID.randomUUID().toString().replace("-", ""));
        values.put(FLD_DATA_I, dataInicial);
        values.put(FLD_HORA_I, horaInicial);
        values.put(FLD_DATA_F, dataFinal);
        values.put(FLD_HORA_F, horaFinal);
        // User and turn come from Login's static fields as they are at save time, not when the
        // form was opened.
        values.put(FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);
        values.put(FLD_CODITURN, Login.LOGIN_TURNO);
        // New rows start as neither sent nor validated. The send-status filter in getConsulta
        // works on FLD_ENVIO.
        values.put(FLD_ENVIO, 0);
        values.put(FLD_VALIDA, 0);

        // pega os valores de todos os campo de uma ficha de hubodômetro
        String[] valoresCampos = fields.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(
                new Integer[]{Global.LH_EXECUTOR, Global.LH_PONTO, Global.LH_EMPRESA, Global.LH_IMPLEMENTO, Global.LH_MEDICAO, Global.LH_OBSERVACAO}));
        
        // The indexes follow the order of the id array above: executor, point, company, implement,
        // measurement, note. Changing that array means changing these six lines together.
        configureContentValue(values, FLD_CODIEXEC, valoresCampos[0]);        
        configureContentValue(values, FLD_CODIPOAB, valoresCampos[1]);
        configureContentValue(values, FLD_CODIEMPR, valoresCampos[2]);
        configureContentValue(values, FLD_CODIIMPL, valoresCampos[3]);
        configureContentValue(values, FLD_MEDICAO,  valoresCampos[4]);
        configureContentValue(values, FLD_OBS,      valoresCampos[5]);

        // Must run after the form values are copied, so the defaults fill only fields that stayed
        // empty.
        configuraValorAtributoEspecial(values);
        
        // The start, not the end, becomes the last save. The next getContentValues compares its
        // own start against this.
        data_ultima_gravacao = dataInicial;
        hora_ultima_gravacao = horaInicial;

        // Adds the GPS columns from the given location as the last step before the row is
        // returned.
        configureGPSContentValue(values, location);

        return values;
    }

    //Configura valor de atributo, especiais, para não ir em branco
    private void configuraValorAtributoEspecial(ContentValues vals) {
        // getAsString is null when the key is absent or holds null. A missing company falls back
        // to TabImplemento.CODIEMPR, and a missing note becomes an empty string, which getDetalhes
        // then treats as blank and hides.
        if (vals.getAsString(FLD_CODIEMPR) == null)
            configureContentValue(vals, FLD_CODIEMPR, TabImplemento.CODIEMPR);

        if (vals.getAsString(FLD_OBS) == null)
            configureContentValue(vals, FLD_OBS, "");
    }

    @Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int servidor) {
        // The transmission structure comes entirely from DBTab for the given server.
        return super.getEstruturaFichaTransmissao(servidor);
    }

    @Override
    public RegistroTransmissao recuperaRegistroTransmissao(int servidor, Cursor curRegistro) {
        // The document number is read once. It serves as the record key of the result and as a
        // field in the server-0 layout.
        String doc = curRegistro.getString(curRegistro.getColumnIndex(FLD_DOCUMENTO));
        Vector<Object> campos = new Vector<Object>();
        DBConfiguracao configuracao = new DBConfiguracao(new DBSqlDDL_IP());

        // The six header elements come first for every server: three constants, then collector
        // number, IMEI and app version from the current configuration.
        campos.addElement(1);
        campos.addElement(3);
        campos.addElement(3);
        campos.addElement(configuracao.getNumeroColetor());
        campos.addElement(configuracao.getIMEI());
        campos.addElement(Versao.getVersao());

        // Layouts by server: 0 sends 20 row fields after the header, 26 in all; 1 and 2 share a
        // five-field layout; 4 sends only the collector; any other value sends the header alone.
        switch (servidor) {
            case 0:
                // Order is positional. getConsultaBT reads indexes 6 to 17 of exactly this
                // server-0 layout, so inserting or moving a field here shifts those indexes.
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_COLETOR)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_CODIUSUA)));
                campos.addElement(doc);
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_DATA_F)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_HORA_F)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_CODIEMPR)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_CODIIMPL)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_CODIPOAB)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_CODIEXEC)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_MEDICAO)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_OBS)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_CODITURN)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_HASH_ID)));
                campos.addElement(Versao.getVersao());
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_GPS_DATA)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_GPS_HORA)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_GPS_LATITUDE)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_GPS_LONGITUDE)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_GPS_PROVEDOR)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_GPS_PRECISAO)));
                break;

            case 1:
            case 2:
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_COLETOR)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_DATA_F)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_HORA_F)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_CODIPOAB)));
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_HASH_ID)));
                break;

            case 4:
                campos.addElement(curRegistro.getString(curRegistro.getColumnIndex(FLD_COLETOR)));
                break;
            default:
                break;

        }

        // Wraps the element list with the document number as the record key.
        return new RegistroTransmissao(String.valueOf(3), doc, campos);
    }

    @Override
    public int[] recuperaSequenciaCamposValidacao() {
        return new int[]{0, 1, 2, 3, 4, 7, 8, 11};
    }

    @Override
    public void eliminarRegistrosAntigos(int qtdeDias) throws Exception {
        // Row age is judged by the start date DATA_I, with DOCUMENTO passed as the key column.
        eliminarRegistrosAntigos(qtdeDias, FLD_DOCUMENTO, FLD_DATA_I);
    }

    @Override
    public void limparDataBase(Context context) throws Exception {
        super.limparDB(context, true);
    }

    @Override
    public int getVersaoConsulta() {
        return 3;
    }

    @Override
    public String getTituloConsulta(Context context) {
        return context.getString(R.string.LEITURA_HUBODOMETRO);
    }

    @Override
    public int getMenuConsulta() {
        return R.menu.menu_consulta_detalhes;
    }

    @Override
    public String getLegenda(Context context) {
        return null;
    }

    @Override
    public int getLayoutCabecalho() {
        return 0;
    }

    /**
     * Both filter names are null, so getConsulta's checks short-circuit and never call length() on
     * filtro1 or filtro2. Those arguments may therefore be null for this table.
     */
    @Override
    public String getFieldNameFiltro1() {
        return null;
    }

    @Override
    public int getFieldIDFiltro1() {
        return 0;
    }

    @Override
    public String getTitleFiltro1(Context context) {
        return null;
    }

    @Override
    public String getFieldNameFiltro2() {
        return null;
    }

    @Override
    public int getFieldIDFiltro2() {
        return 0;
    }

    @Override
    public String getTitleFiltro2(Context context) {
        return null;
    }

    @Override
    public void consisteFiltro1(Context context, String filtro1) throws Exception {
    }

    @Override
    public void consisteFiltro2(Context context, String filtro2) throws Exception {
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
    public DadosConsulta getCamposExibicao(Context context) {
        DadosConsulta campos = new DadosConsulta();
        // Entry order sets display order. Company is placed before implement, the order
        // customizaDadosConsulta needs in order to use the row's company code.
        campos.put(context.getString(R.string.IP_DOC_ABREVIADO), FLD_DOCUMENTO);
        campos.put(context.getString(R.string.IP_DATA), FLD_DATA_F);
        campos.put("QUEBRA_LINHA_1", "");
        campos.put(context.getString(R.string.IP_PONTO), FLD_CODIPOAB);
        campos.put("QUEBRA_LINHA_2", "");
        campos.put(context.getString(R.string.IP_FROTA), FLD_CODIEMPR, "-");
        campos.put("FIELD_SEM_LABEL_1", FLD_CODIIMPL);
        campos.put("QUEBRA_LINHA_3", "");
        campos.put(context.getString(R.string.IP_MEDICAO), FLD_MEDICAO,1);
        return campos;
    }

    @Override
    public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {
        return null;
    }

    @Override
    public DadosConsulta getCamposOrdenacao(Context context) {
        DadosConsulta ordem = new DadosConsulta();
        // Values are SQL ORDER BY fragments. Descending autoincrement documents list the newest
        // saves first.
        ordem.put(context.getString(R.string.IP_DOCUMENTO), FLD_DOCUMENTO + " DESC");
        ordem.put(context.getString(R.string.IP_DATA), FLD_DATA_F);
        ordem.put(context.getString(R.string.IP_FROTA), FLD_CODIIMPL);
        return ordem;
    }

    @Override
    public View getViewItemPersonalizada(Context context, DadosConsulta campos) {
        return null;
    }

    @Override
    public ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados fConsulta) throws Exception {
        // Unpacks the selected filters into the positional overload.
        return getConsulta( context, fConsulta.tipoData, fConsulta.dataInicial, fConsulta.dataFinal,
                fConsulta.situacao, fConsulta.ordenacao, fConsulta.filtro1, fConsulta.filtro2);
    }

    @Override
    public ArrayList<DadosConsulta> getConsulta(Context context, String tipoData, String dataInicial, String dataFinal, String situacao,
                                                String ordenacao, String filtro1, String filtro2) throws Exception {
        // Selects every column of the table, GPS and send columns included.
        String[] campos = { DB_HUBODOMETRO + ".*" };

        // The inherited buffers are reset on each call. Otherwise clauses and values from a
        // previous query would pile up.
        whereFilter = new StringBuffer();
        whereValues = new ArrayList<String>();

        // define o filtro por data
        configuraFiltroData(context, FLD_DATA_F, tipoData, dataInicial, dataFinal);

        // Each clause adds one "?" placeholder and one value in the same order, keeping
        // placeholders and arguments aligned.
        if (getFieldNameFiltro1() != null && filtro1.length() > 0) {
            whereFilter.append(" AND ").append(getFieldNameFiltro1()).append(" = ? ");
            whereValues.add(filtro1);
        }

        if (getFieldNameFiltro2() != null && filtro2.length() > 0) {
            whereFilter.append(" AND ").append(getFieldNameFiltro2()).append(" = ? ");
            whereValues.add(filtro2);
        }

        // define o filtro pela situação de envio
        configuraFiltroStatusEnvio(context, FLD_ENVIO, situacao);

        // Copies the collected values, in placeholder order, into the array form that
        // configuraDadosConsulta takes.
        String[] values = new String[whereValues.size()];
        for(int ind=0; ind<whereValues.size(); ind++) {
            values[ind] = whereValues.get(ind);
        }

        return super.configuraDadosConsulta(context, campos, DB_HUBODOMETRO, whereFilter.toString(), values, ordenacao);
    }

    @Override
    public ArrayList<DadosDetalheConsulta> getDetalhes(Context context, DadosConsulta campos) {
        ArrayList<DadosDetalheConsulta> detalhes = new ArrayList<DadosDetalheConsulta>();

        // Company and executor descriptions are looked up on each call with a new lookup table,
        // unlike the cached tables in customizaDadosConsulta.
        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_DOCUMENTO), campos.getDado(FLD_DOCUMENTO)));
        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_DTHORA) + ":", campos.getDado(FLD_DATA_F) + " - " + campos.getDado(FLD_HORA_F)));

        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_PONTO) + ":", campos.getDado(FLD_CODIPOAB)));

        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_EMPRESA) + ":",
                campos.getDado(FLD_CODIEMPR) + " - " + new TabEmpresa().getDescricao(campos.getDado(FLD_CODIEMPR))));

        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_IMPLEMENTO) + ":", campos.getDado(FLD_CODIIMPL)));

        // A info de EXECUTOR pode estar em branco
        if (!campos.getDado(FLD_CODIEXEC).equals("")) {
            // Added only when the executor is not empty. getConsultaBT maps an executor of "0" to
            // "", so Bluetooth records with executor 0 also skip this line.
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_EXECUTOR) + ":",
                    campos.getDado(FLD_CODIEXEC) + " - " + new TabExecutor().getDescricao(campos.getDado(FLD_CODIEXEC))));
        }

        // The stored text is shown with two decimal places.
        detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_MEDICAO) + ":", Decimal.formatDouble(campos.getDado(FLD_MEDICAO), 2)));

        // A info de OBS pode estar em branco
        if (!campos.getDado(FLD_OBS).equals(""))
            detalhes.add(DadosDetalheConsulta.add(context.getString(R.string.IP_OBS) + ":", campos.getDado(FLD_OBS)));

        return detalhes;
    }

    @Override
    public DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta campos) {
        return null;
    }

    @Override
    public boolean onContextMenuItemSelected(ListaConsulta listaConsulta, int idMenu) {
        return false;
    }

    @Override
    public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta campos) {
        return null;
    }

    @Override
    public String getDocumento(DadosConsulta campos) {
        return null;
    }

    @Override
    public Impressao getImpressao(DadosConsulta campos) {
        return null;
    }

    @Override
    public ArrayList<DadosConsulta> getConsultaBT(Context context, ArrayList<String[]> registrosBT) throws Exception {
        // Rebuilds list rows from Bluetooth arrays in the server-0 layout, skipping the six header
        // elements. A "0" executor or turn becomes an empty string.
        ArrayList<DadosConsulta> dados = new ArrayList<DadosConsulta>();
        for (String[] registro : registrosBT) {
            DadosConsulta campos = new DadosConsulta();
            campos.put(FLD_COLETOR,     registro[6]);
            campos.put(FLD_CODIUSUA,    registro[7]);
            campos.put(FLD_DOCUMENTO,   registro[8]);
            campos.put(FLD_DATA_F,      registro[9]);
            campos.put(FLD_HORA_F,      registro[10]);
            campos.put(FLD_CODIEMPR,    registro[11]);
            campos.put(FLD_CODIIMPL,    registro[12]);
            campos.put(FLD_CODIPOAB,    registro[13]);
            campos.put(FLD_CODIEXEC,    registro[14].equals("0") ? "" : registro[14]);
            campos.put(FLD_MEDICAO,     registro[15]);
            campos.put(FLD_OBS,         registro[16]);
            campos.put(FLD_CODITURN,    registro[17].equals("0") ? "" : registro[17]);

            dados.add(campos);
        }

        return dados;
    }

    @Override
    public DadosConsulta getCamposExibicaoBT(Context context) {
        // Bluetooth records use the same columns and details as local rows, since getConsultaBT
        // fills the same keys.
        return getCamposExibicao(context);
    }

    @Override
    public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta campos) {
        return getDetalhes(context, campos);
    }

    @Override
    public List<FichaGPS> getConsultaGPS(Context context, PersonalizacaoMapa personalizacao) throws Exception {
        // The map query filters on the start date DATA_I, while the list query filters on the end
        // date DATA_F.
        String[] campos = {
                FLD_DOCUMENTO, FLD_DATA_I, FLD_HORA_I, FLD_CODIEMPR, FLD_CODIIMPL, FLD_GPS_LATITUDE, FLD_GPS_LONGITUDE
        };

        String[] labelsCampos = {
                context.getString(R.string.IP_DOC_ABREVIADO), context.getString(R.string.IP_DATA), context.getString(R.string.IP_FROTA), null
        };

        StringBuilder filtroFacultativo = new StringBuilder();
        List<String> valoresFacultativos = new ArrayList<String>();
        configuraFiltroData(context, filtroFacultativo, valoresFacultativos, FLD_DATA_I, personalizacao.getSelectedFiltroData(), personalizacao.getSelectedDataInic(), personalizacao.getSelectedDataFina());

        // The optional filter values are converted to an array in the same order their
        // placeholders were appended.
        String[] valores = new String[valoresFacultativos.size()];
        valoresFacultativos.toArray(valores);

        String[] ordenacaoData = { FLD_DATA_I, FLD_HORA_I };
        String[] ordenacaoImplemento = { FLD_CODIEMPR, FLD_CODIIMPL };

        // Markers are red and use DOCUMENTO as the id column. Points are ordered by start date and
        // time, or by company and implement.
        return super.configuraFichasGPS(context.getString(R.string.LEITURA_HUBODOMETRO), campos, DB_HUBODOMETRO,
                filtroFacultativo.toString(), valores, FLD_DOCUMENTO, labelsCampos, FLD_DOCUMENTO,
                ordenacaoData, ordenacaoImplemento, null, FichaGPS.C_MARKER_RED);
    }

    @Override
    public boolean customizaDadosConsulta(Context context, DadosConsulta campos, String nomeCampo, String valor) {
        // Returns true only for point, company or implement columns with a non-blank value.
        // Example: point "12" is stored as "12 - " plus its TabPonto description. A company is
        // remembered in codiEmpr and left unchanged, and an implement gets its description for
        // that company. For any other column it returns false and leaves the value as is.
        if ((nomeCampo.equalsIgnoreCase(FLD_CODIPOAB) || nomeCampo.equalsIgnoreCase(FLD_CODIEMPR) || nomeCampo.equalsIgnoreCase(FLD_CODIIMPL)) && (valor != null && valor.trim().length() > 0)) {
            if (nomeCampo.equalsIgnoreCase(FLD_CODIPOAB)) {
                // Created on first use and reused for the rest of this instance's rows.
                if (tabPoab == null) {
                    tabPoab = new TabPonto();
                }
                valor += " - " + tabPoab.getDescricao( valor);

            } else if (nomeCampo.equalsIgnoreCase(FLD_CODIEMPR)) {
                codiEmpr = valor;
            }
            else if (nomeCampo.equalsIgnoreCase(FLD_CODIIMPL) ) {
                if (tabImpl == null) {
                    tabImpl = new TabImplemento();
                }
                valor += " - " + tabImpl.getDescricao(codiEmpr, valor);
            } else {
                valor = "";
            }

            // Overwrites the row's value with the decorated text; the caller is told by the true
            // result.
            campos.put(nomeCampo, valor);
            return true;
        } else return false;
    }

    @Override
    public HashMap<String,ArrayList<DadosConsulta>> getConsultaItens(Context context, String documento, String chave) throws Exception{
        return null;
    }

    @Override
    public ContentValues getContentValues(long idRegistro, Hashtable<String, String> campos){
        return null;
    }

    /**** CONSTRUTOR RESPONSÁVEL PELA CRIAÇÃO do ítem a partir do PARCEL ++++++++++++++++++++++++++++++++*/
    private DBHubodometro(Parcel in) {
        // Restores state through DBTab's Parcel constructor.
        super(in);
    }

    /**
     * createFromParcel does not read the Parcel. It builds a fresh instance through the public
     * constructor, bound to the shared connection and COLUNAS.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DBHubodometro createFromParcel(Parcel in) {
            return new DBHubodometro();
        }
        // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
        public DBHubodometro[] newArray(int size) {
            return new DBHubodometro[size];
        }
    };

}
