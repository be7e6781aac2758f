/*
 * Builds the ficha-type choices for a map query screen, together with the matching DBConsulta
 * sources, from which fichas the configuration enables. getTipoFichasDesc and
 * getSelectedDBConsulta test the same four flags in the same order. Label index k (k ≥ 1)
 * therefore matches consulta index k − 1, and label 0 means all types. The screen stores its
 * selected index, date filter and date range through the setters, and getSelectedDBConsulta uses
 * the index to pick its sources. The Filtro1 extra filter is not offered here.
 */
package br.com.selsaren.IP.mapa;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TableRow;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBAcoplamento;
import br.com.selsaren.IP.database.DBEngraxamento;
import br.com.selsaren.IP.database.DBHubodometro;
import br.com.selsaren.IP.database.DBLavagem;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.table.Tabela;

public class PersonalizacaoMapaIP implements PersonalizacaoMapa{

    private int          selectedIndiceTipoFicha;
    private String       selectedFiltroData;
    private String       selectedDataInic;
    private String       selectedDataFina;

    public PersonalizacaoMapaIP(){
    }

    @Override
    public String[] getTipoFichasDesc(Context contexto) {
        int i = 0;

        int qtd = recuperaQtdFicha();

        // One slot more than the enabled count, for the "all" entry at index 0.
        String []tiposFicha = new String[qtd + 1];

        tiposFicha[i++] = contexto.getString(R.string.CONSULTA_SITUACAO_TODAS);

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_MANUTENCAO)) {
            boolean informaComposicao = false;

            try {
                // A parameter value of "1" selects the LUBRIFICACAO label. An exception from
                // getParam, or a null value, is caught and leaves the default ENGRAXAMENTO.
                informaComposicao = ParametrosIP.getInstance().getParam(TabParametro.FLD_INFORMA_COMP).equals("1");
            }
            catch (Exception ex) { }

            if(informaComposicao)
                tiposFicha[i++] = contexto.getString(R.string.LUBRIFICACAO);
            else
                tiposFicha[i++] = contexto.getString(R.string.ENGRAXAMENTO);
        }

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_LAVAGEM))
            tiposFicha[i++] = contexto.getString(R.string.LAVAGEM);

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_HUBODOMETRO))
            tiposFicha[i++] = contexto.getString(R.string.LEITURA_HUBODOMETRO);

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_ACOPLAMENTO))
            tiposFicha[i++] = contexto.getString(R.string.ACOPLAMENTO);


        return tiposFicha;
    }

    @Override
    public AdapterView.OnItemSelectedListener getOnItemSelectedListenerTipoFicha() {
        // No listener is supplied, so selecting a type triggers nothing from this class.
        return null;
    }

    /**
     * Must test the same flags as both builders, because both arrays are sized from this count.
     */
    private int recuperaQtdFicha(){
        int qtd = 0;

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_MANUTENCAO))
            qtd++;

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_LAVAGEM))
            qtd++;

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_HUBODOMETRO))
            qtd++;

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_ACOPLAMENTO))
            qtd++;


        return qtd;
    }

    /**
     * There is no Filtro1, so its getters return false or null and its setters do nothing.
     */
    @Override
    public boolean possuiFiltro1() {
        return false;
    }

    @Override
    public String getInfoFiltro1() {
        return null;
    }

    @Override
    public Field getFieldFiltro1(Context contexto) {
        return null;
    }

    @Override
    public void setTableRowFiltro1(TableRow um) {

    }

    @Override
    public TableRow getTableRowFiltro1() {
        return null;
    }

    @Override
    public void setEditTextFiltro1(EditText um) {

    }

    @Override
    public Tabela getTabelaPesquisaFiltro1() {
        return null;
    }

    @Override
    public int getSelectedIndiceTipoFicha() {
        return selectedIndiceTipoFicha;
    }

    @Override
    public String getSelectedFiltroData() {
        return selectedFiltroData;
    }

    @Override
    public void setSelectedIndiceTipoFicha(int indiceTipoFicha) {
        selectedIndiceTipoFicha = indiceTipoFicha;
    }

    @Override
    public void setSelectedFiltroData(String filtroData) {
        selectedFiltroData = filtroData;
    }

    @Override
    public String getSelectedDataInic() {
        return selectedDataInic;
    }

    @Override
    public void setSelectedDataInic(String dataInic) {
        selectedDataInic = dataInic;

    }

    @Override
    public String getSelectedDataFina() {
        return selectedDataFina;
    }

    @Override
    public void setSelectedDataFina(String dataFina) {
        selectedDataFina = dataFina;
    }

    @Override
    public DBConsulta[] getSelectedDBConsulta() {

        int i = 0;
        // Sized exactly to the enabled count, with no "all" slot, unlike the label array.
        DBConsulta[] dbconsulta = new DBConsulta[recuperaQtdFicha()];

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_MANUTENCAO)) {
            boolean informaComposicao = false;

            try {
                informaComposicao = ParametrosIP.getInstance().getParam(TabParametro.FLD_INFORMA_COMP).equals("1");
            }
            catch (Exception ex) { }

            // This is the same test as for the label, so LUBRIFICACAO pairs with DBManutencao and
            // ENGRAXAMENTO with DBEngraxamento.
            if(informaComposicao)
                dbconsulta[i++] = new DBManutencao();
            else
                dbconsulta[i++] = new DBEngraxamento();
        }
        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_LAVAGEM))
            dbconsulta[i++] = new DBLavagem();

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_HUBODOMETRO))
            dbconsulta[i++] = new DBHubodometro();

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_FICHA_ACOPLAMENTO))
            dbconsulta[i++] = new DBAcoplamento();

        // Index 0 returns every enabled source. For example, with only manutencao and hubodometro
        // enabled, the labels are [all, ENGRAXAMENTO, LEITURA_HUBODOMETRO].
        if(selectedIndiceTipoFicha == 0)
            return(dbconsulta);

        // Index 2 picks dbconsulta[1], a DBHubodometro. The index must stay between 0 and the
        // enabled count.
        return(new DBConsulta[]{dbconsulta[selectedIndiceTipoFicha - 1]});

    }

    @Override
    public Parametros getParametros() {
        // The same ParametrosIP singleton that supplies the flags above.
        return ParametrosIP.getInstance();
    }

    @Override
    public PersonalizacaoTelaCampos getPersonalizacaoTelaCampos() {
        return null;
    }

    @Override
    public void consistenciaFiltro1(Context contexto) throws Exception {

    }

    /**
     * No state is written to the Parcel, so a recreated instance has index 0 and null filter and
     * dates.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    private PersonalizacaoMapaIP(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PersonalizacaoMapaIP createFromParcel(Parcel in) {
            return new PersonalizacaoMapaIP(in);
        }
        public PersonalizacaoMapaIP[] newArray(int size) {
            return new PersonalizacaoMapaIP[size];
        }
    };

    private void readFromParcel(Parcel in) {

    }
}
