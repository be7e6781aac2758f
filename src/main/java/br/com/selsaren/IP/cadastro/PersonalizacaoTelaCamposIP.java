/*
 * Supplies the app-specific answers and side effects that a generic registration screen
 * (BaseTelaCadastro) asks for through the PersonalizacaoTelaCampos hooks. It fills default
 * company, point and executor values from the login and configuration, and locks the species
 * fields of the coupling screens. It shows or hides the oil-justification, value and sample fields
 * depending on volume tolerance, invoice mode and sample input. It reads QR codes into equipment
 * and sample fields. After a record is saved it either starts printing or goes on to transmission.
 * Most other hooks return fixed values or do nothing, and the class keeps no state except the
 * field set captured when defaults are applied.
 */
package br.com.selsaren.IP.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.selsaren.IP.Global;
import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.gui.menus.MenuPrincipalIP;
import br.com.selsaren.IP.model.Implemento;
import br.com.selsaren.IP.model.PadCompa;
import br.com.selsaren.IP.online.ConfiguracaoOnlineIP;
import br.com.selsaren.IP.table.ParametrosIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabFrota;
import br.com.selsaren.IP.table.TabImplCompa;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabPadCompa;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.cadastro.ListaItemAdapterUtil;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.gui.CustomSpinner;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.cadastro.TelaCadastroFragmentLista;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.model.QRCodeFrota;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.Transmissao;
import br.com.selsaren.scanner.barcode.ActBarcodeCapture;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Implements every hook of the interface; the only instance state is fieldsFicha, and every other
 * method works on the screen or field passed in.
 */
public class PersonalizacaoTelaCamposIP implements PersonalizacaoTelaCampos
{
    /**
     * Rebuilds instances through the private Parcel constructor, which reads nothing, so an
     * unparcelled instance starts with fieldsFicha null until configurarValorPadraoFields assigns
     * it again.
     */
    public static final Parcelable.Creator<PersonalizacaoTelaCamposIP> CREATOR = new Parcelable.Creator<PersonalizacaoTelaCamposIP>()
    {
        @Override
        public PersonalizacaoTelaCamposIP createFromParcel(Parcel parcel)
        {
            return new PersonalizacaoTelaCamposIP(parcel);
        }

        @Override
        public PersonalizacaoTelaCamposIP[] newArray(int size)
        {
            return new PersonalizacaoTelaCamposIP[size];
        }
    };

    /**
     * Assigned only by configurarValorPadraoFields; the other methods use their own local
     * variables or the screen argument instead of this field.
     */
    private FieldsFicha fieldsFicha = null;

    public PersonalizacaoTelaCamposIP(){}

    @Override
    public boolean isSetOnTouchListenerForDateTime()
    {
        // Gives the same answer, true, for every screen.
        return true;
    }

    @Override
    public void configurarValorPadraoFields(BaseTelaCadastro telaCadastroGeral)
    {
        // "-1" marks a value with no default; configuraValorPadrao skips any value that is null or
        // equal to "-1", so a field whose default is unset keeps its current value.
        String empresa = "-1", ponto = "-1", usuario = "-1";
        fieldsFicha = telaCadastroGeral.getFieldsFicha();

        // Company precedence is: the logged-in company when the user informs it, else the
        // configured default company when it is positive, else none. For example,
        // FLD_INFORMA_EMPRESA false and FLD_EMPRESA_PADRAO 3 gives "3", while a default of 0
        // leaves "-1".
        if( ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_INFORMA_EMPRESA) )
            empresa = Login.LOGIN_EMPRESA;
        else if( ParametrosIP.getInstance().getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO) > 0 )
            empresa = String.valueOf(ParametrosIP.getInstance().getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO));

        // Point and executor come only from the login values, and only when the matching
        // configuration flag is on.
        if( ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_PONTO) )
            ponto = Login.LOGIN_PONTO;

        if( ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_USUARIO_EXECUTOR) )
            usuario = Login.LOGIN_USUARIO_CODI;

        // Header screens 1 to 5 are processed one by one; a screen whose list is null or empty is
        // skipped inside configuraValorPadrao.
        configuraValorPadrao(fieldsFicha.getFieldsTela(1), empresa, ponto, usuario);
        configuraValorPadrao(fieldsFicha.getFieldsTela(2), empresa, ponto, usuario);
        configuraValorPadrao(fieldsFicha.getFieldsTela(3), empresa, ponto, usuario);
        configuraValorPadrao(fieldsFicha.getFieldsTela(4), empresa, ponto, usuario);
        configuraValorPadrao(fieldsFicha.getFieldsTela(5), empresa, ponto, usuario);
    }

    @Override
    public void configurarValorPadraoField(Field field)
    {
        // Uses the same precedence rules as configurarValorPadraoFields, but each else branch sets
        // "-1" explicitly because these locals start unassigned.
        String empresa, ponto, usuario;
        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_INFORMA_EMPRESA))
            empresa = Login.LOGIN_EMPRESA;
        else if(ParametrosIP.getInstance().getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO) > 0)
            empresa = String.valueOf(ParametrosIP.getInstance().getIntegerConfig(TabConfiguracao.FLD_EMPRESA_PADRAO));
        else
            empresa = "-1";

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_HABILITA_PONTO))
            ponto = Login.LOGIN_PONTO;
        else
            ponto = "-1";

        if(ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_USUARIO_EXECUTOR))
            usuario = Login.LOGIN_USUARIO_CODI;
        else
            usuario = "-1";

        // Wraps the single field in a one-element list so the same loop in configuraValorPadrao
        // handles it.
        ArrayList<Field> fieldArrayList = new ArrayList<>();
        fieldArrayList.add(field);

        configuraValorPadrao(fieldArrayList, empresa, ponto, usuario);
    }

    @Override
    public void configurarValorPadraoFieldsItem(BaseTelaCadastro telaCadastroGeral)
    {
        // Screen 100 is the item screen; passing null for all three values turns off the company,
        // point and executor branches, so only the coupling species checks can set a value here.
        configuraValorPadrao(telaCadastroGeral.getFieldsFicha().getFieldsTela(100), null, null, null);
    }

    /**
     * For each field at most one branch applies, tested in order: company, point, executor, header
     * species, item species. When a field has a company id but the company is "-1", the later
     * branches test other ids, so that field stays untouched.
     */
    private void configuraValorPadrao(ArrayList<Field> fieldArrayList, String empresa, String ponto, String usuario)
    {
        if(fieldArrayList != null && !fieldArrayList.isEmpty())
        {
            for(int cont = 0; cont < fieldArrayList.size(); cont++)
            {
                // The company branch covers six ids, including the two cost-center variants.
                if(empresa != null && !empresa.equals("-1") && (fieldArrayList.get(cont).getIdObjeto() == Global.LV_EMPRESA ||
                        fieldArrayList.get(cont).getIdObjeto() == Global.MD_EMPRESA || fieldArrayList.get(cont).getIdObjeto() == Global.EX_EMPRESA ||
                        fieldArrayList.get(cont).getIdObjeto() == Global.LH_EMPRESA || fieldArrayList.get(cont).getIdObjeto() == Global.MD_EMPRESA_CCUSTO ||
                        fieldArrayList.get(cont).getIdObjeto() == Global.EX_EMPRESA_CCUSTO))

                    fieldArrayList.get(cont).setValorCampo(empresa);

                else if(ponto != null && !ponto.equals("-1") && (fieldArrayList.get(cont).getIdObjeto() == Global.MD_PONTO || fieldArrayList.get(cont).getIdObjeto() == Global.LV_PONTO ||
                        fieldArrayList.get(cont).getIdObjeto() == Global.EX_PONTO || fieldArrayList.get(cont).getIdObjeto() == Global.LH_PONTO))

                    fieldArrayList.get(cont).setValorCampo(ponto);

                else if(usuario != null && !usuario.equals("-1") && (fieldArrayList.get(cont).getIdObjeto() == Global.MD_EXECUTOR || fieldArrayList.get(cont).getIdObjeto() == Global.EX_EXECUTOR
                        || fieldArrayList.get(cont).getIdObjeto() == Global.LV_EXECUTOR || fieldArrayList.get(cont).getIdObjeto() == Global.LH_EXECUTOR))

                    fieldArrayList.get(cont).setValorCampo(usuario);

                else if(fieldArrayList.get(cont).getIdObjeto() == Global.AC_FROTA_ESPE)
                {
                    // The header species is set to the equipment species only while the coupling
                    // equipment-species lock is on; otherwise the existing value stays.
                    if(ParametrosIP.getInstance().isAcoplamentoTravaForEspecieEqui())
                        fieldArrayList.get(cont).setValorCampo(String.valueOf(Global.ESPECIE_EQUIPAMENTO));
                }
                else if(fieldArrayList.get(cont).getIdObjeto() == Global.ACIT_FROTA_ESPE)
                {
                    // Same rule for the item species, using the implement-species lock and
                    // constant.
                    if(ParametrosIP.getInstance().isAcoplamentoTravaForEspecieImpl())
                        fieldArrayList.get(cont).setValorCampo(String.valueOf(Global.ESPECIE_IMPLEMENTO));
                }
            }
        }
    }

    @Override
    public ConfiguracaoOnline getConfiguraOnline()
    {
        // A new online configuration object is created on each call.
        return new ConfiguracaoOnlineIP();
    }

    @Override
    public Tabela getTabelaPesquisa(int idTabelaPesquisa)
    {
        // Delegates the id-to-table mapping to Global.
        return Global.getTabelaPesquisa(idTabelaPesquisa);
    }

    @Override
    public int getIDArrayFormaPesquisaCustom(Field field)
    {
        int retorno;
        // Only the coupling header and item fleet fields get a custom search-form array; 0 means
        // no custom array.
        if(field.getIdObjeto() == Global.AC_FROTA || field.getIdObjeto() == Global.ACIT_FROTA)
            retorno = R.array.id_pesq_forma_custom_frota;
        else
            retorno = 0;

        return retorno;
    }

    @Override
    public int getOrdenacaoPadraoPesquisa()
    {
        int retorno;
        // The setting is stored as text. A missing or non-numeric value makes Integer.parseInt
        // throw (null also throws NumberFormatException), and the result falls back to 0.
        try {
            retorno = Integer.parseInt(ParametrosIP.getInstance().getConfig("TIPO_ORDENACAO"));
        } catch (Exception e) {
            retorno = 0;
        }
        return retorno;
    }

    @Override
    public int getExibicaoPadraoPesquisa()
    {
        int retorno;
        // Same parsing and fallback to 0 as getOrdenacaoPadraoPesquisa, for the search display
        // mode.
        try {
            retorno = Integer.parseInt(ParametrosIP.getInstance().getConfig("TIPO_PESQUISA"));
        } catch (Exception e) {
            retorno = 0;
        }
        return retorno;
    }

    @Override
    public boolean isEditavel(Field field)
    {
        boolean retorno;
        // The listed ids are read-only on every screen, and any other id is editable.
        switch (field.getIdObjeto())
        {
            case Global.MD_EMPRESA:
            case Global.MD_IMPLEMENTO:
            case Global.MD_PONTO:
            case Global.LB_COMPARTIMENTO:
            case Global.AC_FROTA_EMPR:
            case Global.AC_FROTA_ESPE:
            case Global.AC_FROTA:
            case Global.ACIT_FROTA_EMPR:
            case Global.ACIT_FROTA_ESPE:
            case Global.ACIT_FROTA:
            case Global.TF_FILTRO:
                retorno = false;
                break;

            default:
                retorno = true;
        }
        return retorno;
    }

    @Override
    public boolean fecharTelaCadastroAposEnvioDados(BaseTelaCadastro telaCadastroGeral)
    {
        // Because this returns true, the dialog callback in acaoTransmitirDados finishes the
        // screen instead of taking the cancel path.
        return true;
    }

    @Override
    public CustomSpinner getSpinnerGroup(BaseTelaCadastro cadastro, int idObjeto, TextView view)
    {
        // Null means no custom spinner is provided for any id.
        return null;
    }

    @Override
    public Tabela getTabelaProviderPesquisa(Context context, int idTabelaPesquisa)
    {
        // Null means no custom search provider table.
        return null;
    }

    @Override
    public CustomRadioGroup getChoiceGroup(BaseTelaCadastro cadastro, int idObjeto)
    {
        // Only the lubrication and filter maintenance ids get a radio group. The inflated layout
        // root is cast to the matching subclass, so each layout's root view must be of that class.
        // Any other id returns null and skips configuracoesAdicionais.
        CustomRadioGroup retorno = null;
        if(idObjeto == Global.LB_MANUT)
            retorno = (CustomRGLubri) ((LayoutInflater)cadastro.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.radiogroup_lubrificacao, null);
        else if(idObjeto == Global.TF_MANUT)
            retorno = (CustomRGFiltro) ((LayoutInflater)cadastro.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.radiogroup_filtro, null);

        if(retorno != null)
            retorno.configuracoesAdicionais(cadastro);
        return retorno;
    }

    /**
     * Shows the oil-justification row only when visible is true and the entered volume is outside
     * the tolerance of the compartment's standard exchange volume; in every other case the row is
     * hidden and cleared. Nothing changes when the field is absent from the current screen or the
     * implement is not found.
     */
    public void configuraVisibilidadeJustificativaOleo(BaseTelaCadastro telaCadastroGeral, boolean visible)
    {
        FieldsFicha fieldsFicha = telaCadastroGeral.getFieldsFicha();
        // The same index is used for the screen's field list and for getObjetosTela(), so both
        // lists must stay in the same order. -1 means 721 is not on this screen.
        int idPosicaoCampo = fieldsFicha.localizaIndexFieldTela(telaCadastroGeral.getIDTelaAtual(), Global.LB_JUSTIFICA_OLEO);
        if(idPosicaoCampo >= 0)
        {
            Field field = fieldsFicha.getFieldsTela(telaCadastroGeral.getIDTelaAtual()).get(idPosicaoCampo);
            // The company is searched across header screens 1 to 5, while compartment and quantity
            // are searched only on the current item screen.
            Field fieldEmpr = recuperaField(fieldsFicha, Global.MD_EMPRESA);
            String empr = fieldEmpr != null ? fieldEmpr.getValorCampo() : null;
            String equi = recuperaField(fieldsFicha, Global.MD_IMPLEMENTO).getValorCampo();
            String comp = recuperaFieldItem(fieldsFicha, telaCadastroGeral.getIDTelaAtual(), Global.LB_COMPARTIMENTO).getValorCampo();
            String volu = recuperaFieldItem(fieldsFicha, telaCadastroGeral.getIDTelaAtual(), Global.LB_QTD).getValorCampo();

            // The implement is looked up by company and equipment; the company may be null when no
            // company field exists.
            Implemento implemento = new TabImplemento().getImplemento(empr, equi);

            if(implemento != null)
            {
                // justifica starts false, and any parse failure (a missing or non-numeric standard
                // volume, error percentage or typed volume) lands in the catch and hides the row.
                boolean justifica = false;
                try
                {
                    // The standard is looked up using the implement's own company and code, not
                    // the typed company text.
                    PadCompa padCompa = new TabPadCompa().getPadraoCompartimentoForTroca(
                            String.valueOf(implemento.getEmpresa()),
                            implemento.getImplemento(),
                            comp);

                    if(padCompa != null)
                    {
                        double quant = Double.parseDouble(padCompa.getQuant());
                        // The error is a percentage of the standard volume. For example, quant 10
                        // and an error volume of 5 give an error of 0.5 and an accepted range of
                        // 9.5 to 10.5. A typed 9.4 or 10.6 requires justification, while exactly
                        // 9.5 or 10.5 does not.
                        double erro = quant * Double.parseDouble(padCompa.getErroVolume()) / 100d;
                        if(Double.parseDouble(volu) < quant - erro || Double.parseDouble(volu) > quant + erro)
                            justifica = true;
                    }
                }
                catch (Exception e ) { justifica = false; }

                // visible carries whether the selected maintenance is an oil change, as computed
                // in atualizaValorFields.
                if(visible && justifica)
                {
                    getTableRow((View) telaCadastroGeral.getObjetosTela().get(idPosicaoCampo)).setVisibility(TableRow.VISIBLE);
                    field.setTipoDado(2);
                    // While shown, the field is validated and required, so the record cannot be
                    // saved without a justification.
                    field.setConsiste(true);
                    field.setObriga(true);
                }
                else
                {
                    //oculta linha
                    getTableRow((View) telaCadastroGeral.getObjetosTela().get(idPosicaoCampo)).setVisibility(TableRow.GONE);
                    // While hidden, the field is neither validated nor required, so it cannot
                    // block saving.
                    field.setTipoDado(BaseTelaCadastro.TIPO_OCULTO);
                    field.setConsiste(false);
                    field.setObriga(false);

                    // Clears both the model value and the EditText so a stale justification is not
                    // saved; the view at this position is cast to EditText.
                    field.setValorCampo("");
                    ((EditText) telaCadastroGeral.getObjetosTela().get(idPosicaoCampo)).setText("");

                }
            }
        }
    }

    /**
     * Scans header screens 1 to 5 in order and returns the first field with the id, or null. Each
     * screen's list must be non-null because the loop iterates it directly.
     */
    private Field recuperaField(FieldsFicha fieldsFicha, int idField)
    {
        for(int idTela = 1; idTela < 6; idTela++)
        {
            for(Field field : fieldsFicha.getFieldsTela(idTela))
            {
                if(field.getIdObjeto() == idField)
                    return field;
            }
        }
        return null;
    }

    /**
     * Same search as recuperaField, limited to one screen; returns null when no field has the id.
     */
    private Field recuperaFieldItem(FieldsFicha fieldsFicha, int idTela, int idField)
    {
        for(Field field : fieldsFicha.getFieldsTela(idTela))
        {
            if(field.getIdObjeto() == idField)
                return field;
        }

        return null;
    }

    /**
     * Climbs the parent chain until it reaches a TableRow. The view must sit somewhere inside a
     * TableRow.
     */
    private TableRow getTableRow(View view)
    {
        ViewParent parent = view.getParent();
        while ( !( parent instanceof TableRow ) )
            parent = parent.getParent();
        return (TableRow) parent;
    }

    @Override
    public boolean executaAlteracaoStatusLinhaTabela(BaseTelaCadastro cadastro, Field field)
    {
        // Gives the same answer, true, for every field.
        return true;
    }

    @Override
    public boolean executaSetVisibilidadeLinhasTabelaByTela(BaseTelaCadastro cadastro)
    {
        // Gives the same answer, false, for every screen.
        return false;
    }

    @Override
    public Class<?> getClassMenuPrincipal()
    {
        // The main menu activity for this app.
        return MenuPrincipalIP.class;
    }

    @Override
    public DBSqlDDL_IP getDBSqlDDL()
    {
        // A new DDL instance is returned on each call; getTituloActionBar uses it to build
        // TabConfigTela.
        return new DBSqlDDL_IP();
    }

    @Override
    public BaseAdapter getListaItemAdapter(Context context, ListaItemAdapterUtil listaItemAdapterUtil, int idFicha, ArrayList<Hashtable<String, String>> arrayListItens)
    {
        // Builds this package's ListaItemAdapter with all arguments passed through unchanged.
        return new ListaItemAdapter(context, listaItemAdapterUtil, idFicha, arrayListItens);
    }

    @Override
    public boolean isFocusable(BaseTelaCadastro telaCadastroGeral, Field field)
    {
        // Gives the same answer, true, for every field.
        return true;
    }

    @Override
    public void acaoAntesExecutarConsistencia(BaseTelaCadastro telaCadastroGeral)
    {
    }

    @Override
    public boolean acaoAntesGravarItem(BaseTelaCadastro telaCadastroGeral, int tipo)
    {
        // Returning true lets item saving proceed for every tipo.
        return true;
    }

    @Override
    public void acaoAposGravarItem(BaseTelaCadastro telaCadastroGeral)
    {

    }

    @Override
    public Hashtable<String, String> acaoAposConfigurarRegistroItem(BaseTelaCadastro telaCadastroGeral, Hashtable<String, String> registro, Hashtable<String, String> registroItem)
    {
        // Returns the item record unchanged; the header record is not used.
        return registroItem;
    }

    @Override
    public void atualizaValorField(BaseTelaCadastro telaCadastroGeral, int idField)
    {
    }

    @Override
    public boolean acaoAntesGravarRegistro(BaseTelaCadastro telaCadastroGeral)
    {
        // Returning true lets every record save proceed.
        return true;
    }

    @Override
    public void acaoAposGravarRegistro(BaseTelaCadastro telaCadastroGeral)
    {
        // Builds the print job for the record just inserted. When the form has printing,
        // PrinterActivity is started with request code 6 and transmission is not started here;
        // otherwise transmission begins at once.
        Impressao impressao = new ImpressaoIP(telaCadastroGeral.getIDFicha(), telaCadastroGeral.getGravacao().getLastIDRecordInserted());
        if(impressao.fichaPossuiImpressao())
        {
            Intent intent = new Intent(telaCadastroGeral, PrinterActivity.class);
            intent.putExtra("IMPRESSAO", impressao);
            telaCadastroGeral.startActivityForResult(intent, 6);
        }
        else
            acaoTransmitirDados(telaCadastroGeral);
    }

    @Override
    public void alteraConfiguracaoFieldsFicha(BaseTelaCadastro telaCadastroGeral)
    {
        // Only the coupling form changes its header field configuration.
        if(telaCadastroGeral.getIDFicha() == Global.ID_TELA_ACOPLAMENTO)
            alteraConfiguracaoFieldsFichaAcoplamento(telaCadastroGeral);
    }

    /**
     * When the equipment-species lock is on, marks the species field of screen 1 as locked and
     * hands the changed fields to atualizaFieldsFicha. The list passed there is empty when screen
     * 1 has no species field.
     */
    private void alteraConfiguracaoFieldsFichaAcoplamento(BaseTelaCadastro telaCadastroGeral)
    {
        if(ParametrosIP.getInstance().isAcoplamentoTravaForEspecieEqui())
        {
            ArrayList<Field> arrayList = new ArrayList<>();
            for(Field field : telaCadastroGeral.getFieldsFicha().getFieldsTela(1))
            {
                if(field.getIdObjeto() == Global.AC_FROTA_ESPE)
                {
                    field.setTipoDado(BaseTelaCadastro.TIPO_TRAVADO);
                    arrayList.add(field);
                }
            }
            telaCadastroGeral.getFieldsFicha().atualizaFieldsFicha(arrayList);
        }
    }

    /**
     * Applies the shared value-field rules to the lubrication value field.
     */
    private void alteraConfiguracaoFieldsLubr(BaseTelaCadastro telaCadastroGeral)
    {
        configFieldValor(telaCadastroGeral, Global.LB_VALOR);
    }

    /**
     * Applies the shared value-field rules to the filter value field.
     */
    private void alteraConfiguracaoFieldsFilt(BaseTelaCadastro telaCadastroGeral)
    {
        configFieldValor(telaCadastroGeral, Global.TF_VALOR);
    }

    /**
     * Returns true only when the invoice setting is 4 or 5 and the point's type code equals "2".
     * For example, setting 4 with type "2" gives true; setting 3 gives false without querying
     * TabPonto, because && stops early.
     */
    private boolean isUtilizaNotaFiscal(String ponto)
    {
        boolean retorno = false;
        String tipoPonto = String.valueOf(2);
        int informaNF = ParametrosIP.getInstance().informaNFFichaMB();
        if( (informaNF == 4 || informaNF == 5) && (new TabPonto().getTipoPoAb(ponto).equals(tipoPonto)) )
            retorno = true;

        return retorno;
    }

    @Override
    public void alteraConfiguracaoFieldsFichaItem(BaseTelaCadastro telaCadastroGeral)
    {
        // The item-form id of the current screen decides which item rules apply below.
        int idFichaItem = telaCadastroGeral.getFieldsFicha().getIDFichaItem(telaCadastroGeral.getIDTelaAtual());
        // The coupling item rules depend on the form id, while the lubrication and filter rules
        // depend on the item id; both checks run independently.
        if(telaCadastroGeral.getIDFicha() == Global.ID_TELA_ACOPLAMENTO)
            alteraConfiguracaoFieldsFichaAcoplamentoItem(telaCadastroGeral);

        // On lubrication items, the value field is configured first and then the sample field is
        // hidden.
        if(idFichaItem == Global.ID_TELA_MB_LUBR)
        {
            alteraConfiguracaoFieldsLubr(telaCadastroGeral);
            ocultaFieldAmostra(telaCadastroGeral, Global.LB_AMOSTRA, Global.LB_AMOSTRA_INFO);
        }

        if(idFichaItem == Global.ID_TELA_MB_FILT)
            alteraConfiguracaoFieldsFilt(telaCadastroGeral);
    }

    /**
     * Hides the sample field only when both the sample field and the sample-info field exist. The
     * info field stays visible, and its text later sets the hidden sample value in
     * atualizaValorFields.
     */
    private void ocultaFieldAmostra(BaseTelaCadastro telaCadastroGeral, int idFieldAmostra, int idFieldCampoBotao)
    {
        Field fieldAmostra = telaCadastroGeral.getFieldsFicha().getField(idFieldAmostra);
        Field fieldBotao = telaCadastroGeral.getFieldsFicha().getField(idFieldCampoBotao);

        if(fieldAmostra != null && fieldBotao != null)
        {
            fieldAmostra.setTipoDado(BaseTelaCadastro.TIPO_OCULTO);
            fieldAmostra.setConsiste(false);
            fieldAmostra.setObriga(false);
        }
    }

    /**
     * Mirrors alteraConfiguracaoFieldsFichaAcoplamento for the item screen (100), using the
     * implement-species lock and the item species id.
     */
    private void alteraConfiguracaoFieldsFichaAcoplamentoItem(BaseTelaCadastro telaCadastroGeral)
    {
        if(ParametrosIP.getInstance().isAcoplamentoTravaForEspecieImpl())
        {
            ArrayList<Field> arrayList = new ArrayList<>();
            for(Field field : telaCadastroGeral.getFieldsFicha().getFieldsTela(100))
            {
                if(field.getIdObjeto() == Global.ACIT_FROTA_ESPE)
                {
                    field.setTipoDado(BaseTelaCadastro.TIPO_TRAVADO);
                    arrayList.add(field);
                }
            }
            telaCadastroGeral.getFieldsFicha().atualizaFieldsFicha(arrayList);
        }
    }

    /**
     * In invoice mode, restores the field's type, validation and required flags from the
     * configured definitions, which undoes an earlier hide. Otherwise the field is hidden and made
     * optional. The filter value field is also restored from the lubrication screen definitions
     * listed below.
     */
    private void configFieldValor(BaseTelaCadastro telaCadastroGeral, int idField)
    {
        Field field = telaCadastroGeral.getFieldsFicha().getField(idField);
        // Reads the point from the header point field and passes it to isUtilizaNotaFiscal.
        boolean utilizaNotaFiscal = isUtilizaNotaFiscal(telaCadastroGeral.getFieldsFicha().getField(Global.MD_PONTO).getValorCampo());

        if(utilizaNotaFiscal)
        {
            // A second FieldsFicha built for the main and lubrication screens supplies the
            // configured definition of the field.
            FieldsFicha fieldsFichaBD = new FieldsFicha(telaCadastroGeral, new DBSqlDDL_IP(), new int[]{Global.ID_TELA_MB, Global.ID_TELA_MB_LUBR});
            Field fieldDefault = fieldsFichaBD.getField(idField);

            // If the field has no configured definition, the current field is left as it is.
            if(fieldDefault != null)
            {
                field.setTipoDado(fieldDefault.getTipoDado());
                field.setConsiste(fieldDefault.getConsiste());
                field.setObriga(fieldDefault.getObriga());
            }
        }
        else if(field != null)
        {
            field.setTipoDado(BaseTelaCadastro.TIPO_OCULTO);
            field.setConsiste(false);
            field.setObriga(false);
        }
    }

    @Override
    public void atualizaValorFields(BaseTelaCadastro telaCadastroGeral, int idField, String vlCampo)
    {
        // Reacts to a change in one field: the compartment sets the default lubricant, the
        // quantity re-evaluates the oil justification, and the sample info sets the hidden sample
        // flag.
        if(idField == Global.LB_COMPARTIMENTO)
            configuraLubrificantePadrao(telaCadastroGeral);
        else if(idField == Global.LB_QTD) {
            Field fieldLubr = recuperaFieldItem(telaCadastroGeral.getFieldsFicha(), telaCadastroGeral.getIDTelaAtual(), Global.LB_MANUT);
            String in = fieldLubr.getValorCampo();
            boolean isLubrificar;

            // The selection is compared case-insensitively with the oil-change option; a null
            // selection counts as no oil change, which hides the justification row.
            if(in != null)
                isLubrificar = in.equalsIgnoreCase(String.valueOf(CustomRGLubri.TROCA));
            else
                isLubrificar = false;

            configuraVisibilidadeJustificativaOleo(telaCadastroGeral, isLubrificar);
        }
        else if(idField == Global.LB_AMOSTRA_INFO)
        {
            FieldsFicha fieldsFicha = telaCadastroGeral.getFieldsFicha();
            Field fieldAmostra = fieldsFicha.getField(Global.LB_AMOSTRA);

                // Only while the sample field is hidden: non-empty info text sets it to "1", and
                // empty text sets it to "0". The view is then updated to match.
                if(fieldAmostra != null && fieldAmostra.getTipoDado() == BaseTelaCadastro.TIPO_OCULTO)
                {
                    fieldAmostra.setValorCampo(!vlCampo.isEmpty() ? "1" : "0");
                    atualizaValorFieldView(telaCadastroGeral.getObjetosTela(), fieldsFicha, telaCadastroGeral.getIDTelaAtual(), Global.LB_AMOSTRA, fieldAmostra.getValorCampo());
                }
        }
    }

    /**
     * Walks the screen's field list with a position counter that must line up with objetosTela. It
     * updates the first field with the id, and writes the text only when the view at that position
     * is an EditText.
     */
    private void atualizaValorFieldView(ArrayList<View> objetosTela, FieldsFicha fieldsFicha, int idTela, int idField, String vlCampo)
    {
        int posicao = -1;
        for(Field field: fieldsFicha.getFieldsTela(idTela))
        {
            posicao++;
            if(field.getIdObjeto() == idField)
            {
                field.setValorCampo(vlCampo);
                if( objetosTela.get(posicao) instanceof EditText)
                    ((EditText)objetosTela.get(posicao)).setText(vlCampo);
                break;
            }
        }
    }

    /**
     * Runs only when the compartment setting is positive. If equipment and compartment are both
     * set and the implement-compartment table returns a material, the lubricant field is set to it
     * and the screen is redrawn. The company may be null here.
     */
    private void configuraLubrificantePadrao(BaseTelaCadastro telaCadastroGeral)
    {
        if(ParametrosIP.getInstance().getIntegerConfig(TabConfiguracao.FLD_UTILIZA_COMPARTIMENTO) > 0)
        {
            String[] vlsCampo = telaCadastroGeral.getFieldsFicha().recuperaValorFields(
                    br.com.selsaren.util.Global.configuraArrayList(new Integer[]{Global.MD_EMPRESA, Global.MD_IMPLEMENTO, Global.LB_COMPARTIMENTO}));
            // recuperaValorFields returns the values in the same order as the requested ids:
            // company, equipment, compartment.
            String empr = vlsCampo[0], equi = vlsCampo[1], comp = vlsCampo[2];
            Integer material;

            if(equi != null && comp != null)
            {
                material = new TabImplCompa().getMaterial(new String[]{empr, equi, comp});

                if(material != null)
                {
                    FieldsFicha fieldsFicha = telaCadastroGeral.getFieldsFicha();
                    Field fieldLubrific = fieldsFicha.getField(Global.LB_LUBRIFICANTE);
                    fieldsFicha.getFieldsTela(telaCadastroGeral.getIDTelaAtual()).indexOf(fieldLubrific);

                    // The lubricant field is looked up across the whole form, and
                    // atualizarFieldsTela then pushes the new value to the views.
                    fieldLubrific.setValorCampo(material.toString());
                    telaCadastroGeral.atualizarFieldsTela();
                }
            }
        }
    }

    @Override
    public void configurarValorObjetosTelaItem(BaseTelaCadastro telaCadastroGeral)
    {
    }

    @Override
    public int configuraTipoTelaCadastroListaItem(BaseTelaCadastro telaCadastroGeral)
    {
        // Gives the same answer, 0, for every screen.
        return 0;
    }

    @Override
    public void customizacaoFieldsFicha(BaseTelaCadastro telaCadastroGeral)
    {
    }

    @Override
    public void tratamentoEspecialBotaoAuxiliar(BaseTelaCadastro telaCadastroGeral, int idFicha)
    {
        ((TelaCadastro)telaCadastroGeral).abrirTelaAuxiliar(idFicha);
    }

    @Override
    public boolean consistirFieldsTelaAuxiliarNoBotaoItem(BaseTelaCadastro telaCadastroGeral)
    {
        // Auxiliary screen fields are not validated when the item button is pressed.
        return false;
    }

    @Override
    public boolean permiteGravarFichaSemItem(BaseTelaCadastro telaCadastroGeral)
    {
        // A form cannot be saved without at least one item.
        return false;
    }

    @Override
    public void tratamentoEspecialBotaoItem(BaseTelaCadastro telaCadastroGeral)
    {
    }

    @Override
    public EditText tratamentoEspecialFieldEditText(BaseTelaCadastro telaCadastroGeral, EditText editText, Field field)
    {
        // The EditText is returned as received.
        return editText;
    }

    @Override
    public boolean habilitarTelaCadastroListaItem(BaseTelaCadastro telaCadastroGeral, TelaCadastroFragmentLista fragmentLista)
    {
        // The list-item fragment is enabled for every screen.
        return true;
    }

    @Override
    public boolean fieldPossuiBotaoEspecial(Field field)
    {
        // Equipment fields get a scan button when equipment QR codes are enabled, and driver
        // fields when driver QR codes are enabled. The sample-info field always gets one, and
        // every other field gets none.
        boolean retorno = false;
        if(field.getIdObjeto() == Global.LV_IMPLEMENTO || field.getIdObjeto() == Global.MD_IMPLEMENTO || field.getIdObjeto() == Global.EX_IMPLEMENTO || field.getIdObjeto() == Global.LH_IMPLEMENTO)
            retorno = ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_QRCODE_EQUI);
        else if(field.getIdObjeto() == Global.MD_MOTORISTA || field.getIdObjeto() == Global.EX_MOTORISTA)
            retorno = ParametrosIP.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_QRCODE_MOTO);
        else if(field.getIdObjeto() == Global.LB_AMOSTRA_INFO)
            retorno = true;
        return retorno;
    }

    @Override
    public int getIdImageForBotaoEspecial(Field field)
    {
        // Returns the same image id for every field.
        return -1000;
    }

    @Override
    public int fieldPossuiDescricaoComplementar(Field field)
    {
        // The coupling fleet fields return 2 and every other field returns 0.
        int retorno = 0;
        if(field.getIdObjeto() == Global.AC_FROTA || field.getIdObjeto() == Global.ACIT_FROTA)
            retorno = 2;

        return retorno;
    }

    @Override
    public void setDescricaoCustomizada(Field field, Tabela tabela, TextView textViewSimples, TextView[] textViewSapareteMulti, ParametrosPesquisa parametros)
    {
        if(field.getIdObjeto() == Global.AC_FROTA || field.getIdObjeto() == Global.ACIT_FROTA)
        {
            // With separate views, entries 0 and 1 go to the two separate views and entry 2 goes
            // to the simple view, so the array needs three entries. Otherwise only entry 0 is
            // shown. Each null entry becomes empty text, and every text is prefixed with a space.
            String[] descricoes = ((TabFrota) tabela).getDescricaoCustomizada(parametros);

            if( descricoes != null )
            {
                if(textViewSapareteMulti != null && textViewSapareteMulti.length > 0)
                {
                    textViewSapareteMulti[0].setText(String.format(" %s", descricoes[0] == null ? "" : descricoes[0]));
                    textViewSapareteMulti[1].setText(String.format(" %s", descricoes[1] == null ? "" : descricoes[1]));
                    textViewSimples.setText(String.format(" %s", descricoes[2] == null ? "" : descricoes[2]));
                }
                else
                    textViewSimples.setText(String.format(" %s", descricoes[0] == null ? "" : descricoes[0]));
            }
        }
    }

    @Override
    public void eventoBotaoEspecial(Activity activity, View button, Field field)
    {
        // Equipment and driver fields open the scanner with the field as the FIELD extra and
        // request code 3000. The sample-info field does the same through startBarcodeActivity.
        if(field.getIdObjeto() == Global.LV_IMPLEMENTO || field.getIdObjeto() == Global.MD_IMPLEMENTO || field.getIdObjeto() == Global.EX_IMPLEMENTO || field.getIdObjeto() == Global.LH_IMPLEMENTO || field.getIdObjeto() == Global.MD_MOTORISTA || field.getIdObjeto() == Global.EX_MOTORISTA)
        {
            Intent itBarcodeCapture = new Intent(activity, ActBarcodeCapture.class);
            itBarcodeCapture.putExtra("FIELD", field);
            activity.startActivityForResult(itBarcodeCapture, 3000);
        }
        else if(field.getIdObjeto() == Global.LB_AMOSTRA_INFO)
            startBarcodeActivity(activity, field);
    }

    /**
     * Starts the same scanner request as eventoBotaoEspecial, with request code 3000.
     */
    private void startBarcodeActivity(Activity activity, Field field)
    {
        Intent itBarcodeCapture = new Intent(activity, ActBarcodeCapture.class);
        itBarcodeCapture.putExtra("FIELD", field);
        activity.startActivityForResult(itBarcodeCapture, 3000);
    }

    @Override
    public boolean onActivityResultForNFCCustomizado(Activity activity, Field field, String tagNFC)
    {
        // NFC results are not handled here, for any field.
        return false;
    }

    @Override
    public void onActivityResultForTelaCustomizada(BaseTelaCadastro telaCadastroGeral, int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public boolean onActivityResultForBarCodeCustomizado(Activity activity, Field field, String tagBarCode)
    {
        // Returns true when this class handled the field (equipment or sample info) and false for
        // any other field.
        boolean retorno = true;

        if(field.getIdObjeto() == Global.LV_IMPLEMENTO || field.getIdObjeto() == Global.MD_IMPLEMENTO || field.getIdObjeto() == Global.EX_IMPLEMENTO || field.getIdObjeto() == Global.LH_IMPLEMENTO)
        {
            // Maps each equipment field to the company field with the same prefix, so the scan
            // fills the matching company.
            int idFieldEmpresa = 0;
            switch (field.getIdObjeto()) {
                case Global.LV_IMPLEMENTO:
                    idFieldEmpresa = Global.LV_EMPRESA;
                    break;
                case Global.MD_IMPLEMENTO:
                    idFieldEmpresa = Global.MD_EMPRESA;
                    break;
                case Global.EX_IMPLEMENTO:
                    idFieldEmpresa = Global.EX_EMPRESA;
                    break;
                case Global.LH_IMPLEMENTO:
                    idFieldEmpresa = Global.LH_EMPRESA;
                    break;
            }

            // When the tag is null or empty, this blank object stays in use and both views receive
            // its values, or empty text where a getter returns null.
            QRCodeFrota frota = new QRCodeFrota();

            if(tagBarCode != null && !tagBarCode.isEmpty())
            {
                // The tag is parsed as JSON. A parse failure shows an error toast, sets frota to
                // null, and later replaces it with a blank object.
                Gson gson = new GsonBuilder().create();
                try {
                    frota = gson.fromJson(tagBarCode, QRCodeFrota.class);
                }catch(Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.ERRO_LEITURA_QRCODE), Toast.LENGTH_LONG).show();
                    frota = null;
                }

                if(frota != null)
                {
                    // A company of "0" is turned into blank text before the record lookup.
                    if(frota.getEmpr().equals("0"))
                        frota.setEmpr("");

                    TabImplemento.ImplementoAux implementoAux = new TabImplemento().recuperaRegistro(frota.getEmpr(), frota.getEqui());

                    // The scan is accepted only when the record exists and the equipment is
                    // neither "0" nor blank; the company is then replaced by the record's company.
                    // Otherwise a toast names the equipment and the values are reset to blank.
                    if( implementoAux != null && !frota.getEqui().equals("0") && !frota.getEqui().trim().isEmpty())
                        frota.setEmpr(String.valueOf(implementoAux.empresa));
                    else
                    {
                        Toast.makeText(activity,
                                activity.getString(R.string.FROTA_QRCODE_INVALIDA).replace("@EQUI@", frota.getEqui()),
                                Toast.LENGTH_LONG).show();
                        frota = new QRCodeFrota();
                    }
                }
                else
                    frota = new QRCodeFrota();
            }

            // The fields are filled only when the scanner's caller is a registration screen.
            if(activity instanceof BaseTelaCadastro)
            {
                BaseTelaCadastro baseTela = (BaseTelaCadastro) activity;

                // A probe field with the company id is used with indexOf to find the company's
                // position in the screen lists.
                Field fieldEmpresa = Field.criaFieldAuxiliar(idFieldEmpresa, "");

                int idx = baseTela.getFieldsTela().indexOf(fieldEmpresa);
                if(idx >= 0) {
                    // The company field is filled first and the equipment field second, so the
                    // focus ends on the equipment field.
                    baseTela.getObjetosTela().get(idx).requestFocus();
                    baseTela.setConfigurouFocus(true);
                    ((EditText) baseTela.getObjetosTela().get(idx)).setText(frota.getEmpr() == null ? "" : frota.getEmpr());
                }

                idx = baseTela.getFieldsTela().indexOf(field);
                if(idx >= 0) {
                    baseTela.getObjetosTela().get(idx).requestFocus();
                    baseTela.setConfigurouFocus(true);
                    ((EditText) baseTela.getObjetosTela().get(idx)).setText(frota.getEqui() != null ? frota.getEqui() : "");
                }
            }
        }
        else if(field.getIdObjeto() == Global.LB_AMOSTRA_INFO)
        {
            // For sample info, the raw tag text is copied into the field's EditText only when it
            // is non-empty and the caller is a registration screen.
            if(tagBarCode != null && !tagBarCode.isEmpty() && activity instanceof BaseTelaCadastro)
            {
                BaseTelaCadastro baseTela = (BaseTelaCadastro) activity;

                int idx = baseTela.getFieldsTela().indexOf(field);
                if(idx >= 0)
                {
                    baseTela.getObjetosTela().get(idx).requestFocus();
                    baseTela.setConfigurouFocus(true);
                    ((EditText) baseTela.getObjetosTela().get(idx)).setText(tagBarCode);
                }
            }
        }
        else
            retorno = false;

        return retorno;
    }

    @Override
    public String getFieldDescricaoAuxiliar(BaseTelaCadastro cadastro, Field field, String idTabRelate)
    {
        // Returns empty text for every field.
        return "";
    }

    @Override
    public boolean utilizaCamera(BaseTelaCadastro cadastro)
    {
        // The camera is not used on any screen.
        return false;
    }

    @Override
    public Parametros getParametros()
    {
        // Returns the shared app parameters singleton.
        return ParametrosIP.getInstance();
    }

    @Override
    public String getTituloActionBar(BaseTelaCadastro cadastro, int idFicha)
    {
        // The title is read per form id from the screen configuration table.
        return new TabConfigTela(getDBSqlDDL()).getTitulo(idFicha);
    }

    @Override
    public int executaGravacaoRetornoTelaListaItens()
    {
        // Reads the configured behaviour for returning to the item list after saving.
        return ParametrosIP.getInstance().getIntegerConfig("RETORNO_LISTA_ITENS_GRAVACAO");
    }

    @Override
    public boolean utilizaTextChangedListener(Field field)
    {
        // These are the fields whose edits are watched: point, company and equipment, plus the
        // compartment, quantity and sample-info ids that atualizaValorFields reacts to.
        return field.getIdObjeto() == Global.MD_PONTO || field.getIdObjeto() == Global.MD_EMPRESA || field.getIdObjeto() == Global.MD_IMPLEMENTO || field.getIdObjeto() == Global.LB_COMPARTIMENTO || field.getIdObjeto() == Global.LB_AMOSTRA_INFO || field.getIdObjeto() == Global.LB_QTD;
    }

    @Override
    public boolean executaSetVisibilidadeLinhasTabelaByField(BaseTelaCadastro cadastro, Field field)
    {
        // Returns true for equipment, invoice, invoice value and sample fields. The value fields
        // return true only when the invoice setting is neither 4 nor 5, and every other field
        // returns false.
        boolean retorno = false;
        if(field.getIdObjeto() == Global.MD_IMPLEMENTO)
            retorno = true;
        else if( (field.getIdObjeto() == Global.LB_VALOR || field.getIdObjeto() == Global.TF_VALOR) )
        {
            retorno = ParametrosIP.getInstance().informaNFFichaMB() != 4 && ParametrosIP.getInstance().informaNFFichaMB() != 5;
        }
        else if( field.getIdObjeto() == Global.MD_NF || field.getIdObjeto() == Global.MD_VALOR_NF || field.getIdObjeto() == Global.LB_AMOSTRA )
            retorno = true;

        return retorno;
    }

    @Override
    public int describeContents() {
        // No special parcel contents.
        return 0;
    }

    /**
     * Nothing is written because the parcel constructor reads nothing back; the only field is
     * restored by configurarValorPadraoFields instead.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

    }

    private void readFromParcel(Parcel parcel)
    {
    }

    /**
     * Used only by CREATOR.
     */
    private PersonalizacaoTelaCamposIP(Parcel parcel)
    {
        readFromParcel(parcel);
    }

    @Override
    public boolean acaoAoSairDaFicha(BaseTelaCadastro cadastro)
    {
        // Gives the same answer, false, for every screen.
        return false;
    }

    @Override
    public void acaoTransmitirDados(BaseTelaCadastro cadastro) {
        // There are three outcomes. With transmission on and a connection, Transmissao starts with
        // request code 4 and no dialog is shown. With transmission on but no connection, a
        // no-signal dialog appears. With transmission off, a save-information dialog appears.
        boolean transmitir = ParametrosIP.getInstance().getBooleanConfig("TRANSMITIR_DADOS");
        String titulo = null, mensagem = null;
        boolean dialogMsg = true;

        if(transmitir)
        {
            if(br.com.selsaren.util.Global.isOnline(cadastro))
            {
                cadastro.startActivityForResult(new Intent(cadastro, Transmissao.class).putExtra("CONFIGURACAO_ONLINE", getConfiguraOnline()), 4);
                dialogMsg = false;
            }
            else
            {
                titulo = cadastro.getString(R.string.TRANSMISSAO_TITLE_ENVIO);
                mensagem = cadastro.getString(R.string.TRANSMISSAO_MSG_SEM_SINAL);
            }
        }
        else
        {
            titulo = cadastro.getString(R.string.G_INFO);
            mensagem = cadastro.getString(R.string.G_INFO_GRAVACAO);
        }

        if(dialogMsg)
        {
            // Closing the dialog finishes the screen, because fecharTelaCadastroAposEnvioDados
            // returns true in this class.
            new DialogAlerta(cadastro, titulo, mensagem, v -> {
                    if(fecharTelaCadastroAposEnvioDados(cadastro))
                    {
                        cadastro.finish();
                    }
                    else
                    {
                        ((TelaCadastro) cadastro).tratamentoBtCancelar();
                    }
            });
        }
    }
}
